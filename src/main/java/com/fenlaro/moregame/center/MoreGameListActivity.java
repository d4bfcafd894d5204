/*
 * Shows a full-screen, title-less list of games parsed from a cached more_game_list.xml, or
 * downloaded and then cached when the read returns null. onCreate wires the buttons, picks the
 * cache directory and starts GetDataTask. The task's background step fills mListGameItem, and its
 * UI-thread step hides the progress bar and attaches a GameItemAdapter over the filtered list. Yes
 * finishes with RESULT_CODE_SELECT_MORE_GAME, while No and Back finish with RESULT_CANCELED.
 */
package com.fenlaro.moregame.center;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenlaro.moregame.newversion.R;
import com.fenlaro.moregame.util.AndroidMarketUtils;
import com.fenlaro.moregame.util.AppFilterUtils;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.moregame.util.net.DownloadUtils;
import com.fenlaro.morgame.gameitem.GameItem;
import com.fenlaro.morgame.gameitem.ParsingMoreGameListItem;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class MoreGameListActivity extends Activity {
	private ListView mListMoreGame;

	public GameItemAdapter mGameItemAdapter;
	private Button mBtYes, mBtNo;
	private Button mBtAppStore;
	protected static final String FENLARO_WEB_MOREGAME = "http://apps.example/";

	private ArrayList<GameItem> mListGameItem = new ArrayList<GameItem>();
	private ParsingMoreGameListItem mParsingListGameItem;
	private ProgressBar mProgressBar;
	private String mDirPath;
	/**
	 * Read from the launching intent's KEY_APP_IN_AMAZON extra, defaulting to false. It is passed
	 * to the adapter to choose which AndroidMarketUtils helper the install buttons call.
	 */
	private boolean isAppInAmazon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.moregame_layout);

		mListMoreGame = (ListView) findViewById(R.id.list);
		mBtYes = (Button) findViewById(R.id.buttonYes);
		mBtNo = (Button) findViewById(R.id.buttonNo);
		mBtAppStore = (Button) findViewById(R.id.buttonAppStore);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mProgressBar.setIndeterminate(true);
		
		isAppInAmazon = getIntent().getBooleanExtra(MoregameManager.KEY_APP_IN_AMAZON, false);

		mParsingListGameItem = new ParsingMoreGameListItem(this);

		mBtYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(MoregameManager.RESULT_CODE_SELECT_MORE_GAME);
				finish();
			}
		});

		mBtNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		mBtAppStore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidMarketUtils.openCustomWebPageInBrowser(
						MoreGameListActivity.this, FENLARO_WEB_MOREGAME);
			}
		});

		// mDirPath must be set before GetDataTask starts, because doInBackground builds the file
		// path from it. With an SD card it is the external storage root plus the dir_cache string;
		// otherwise it is the app's internal cache directory.
		if (Utils.hasSDcard()) {
			mDirPath = Environment.getExternalStorageDirectory()
					+ getString(R.string.dir_cache);
		} else {
			mDirPath = getCacheDir().toString();
		}

		new GetDataTask(this).execute();
	}

	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;

		public GetDataTask(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Get data
			try {
				String mStringData = DownloadUtils.readString(mContext,
						mDirPath + "/more_game_list.xml");
				// A null read leads to a fetch from URL_MORE_GAME_LIST. Only a non-null download
				// is parsed and then saved under the same file name, so the next launch reads it
				// without the network.
				if (mStringData == null) {
					URI mUri = new URI(MoregameManager.URL_MORE_GAME_LIST);
					mStringData = DownloadUtils.downloadString(mUri);
					if (mStringData != null) {
						mListGameItem = mParsingListGameItem
								.parsingData(mStringData);
						DownloadUtils.saveString(mContext, mDirPath,
								"more_game_list.xml", mStringData);
					}
				} else {
					mListGameItem = mParsingListGameItem
							.parsingData(mStringData);
				}
			} catch (ClientProtocolException e) {
				// Failures are only printed. mListGameItem keeps whatever it held when the
				// exception was thrown, which is the initial empty list unless parsing had already
				// finished.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressBar.setVisibility(View.GONE);
			// A null list skips the adapter, leaving the ListView empty with the progress bar
			// already hidden.
			if (mListGameItem != null) {
				mGameItemAdapter = new GameItemAdapter(mContext, AppFilterUtils.filterGameList(mContext,
						mListGameItem));
				mGameItemAdapter.setInAmazon(isAppInAmazon);
				mListMoreGame.setAdapter(mGameItemAdapter);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like No. Returning true stops the default Back handling from also
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
