/*
 * Presents games one page at a time in a MoreGameView, with the current game's icon, name and
 * category above it and buttons to install, open a web page or quit. GetDataTask reads a cached
 * more_game_one.xml, or downloads and caches it, then hands the filtered list to the view. The
 * view reports pages through onChangePage and onPreChangePage, which refresh the header and
 * mCurrentPackageGame, the package that install acts on. Quit finishes with
 * RESULT_CODE_SELECT_MORE_GAME and Back with RESULT_CANCELED.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlaro.moregame.newversion.R;
import com.fenlaro.moregame.util.AndroidMarketUtils;
import com.fenlaro.moregame.util.AppFilterUtils;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.moregame.util.net.DownloadUtils;
import com.fenlaro.morgame.gameitem.GameItemOne;
import com.fenlaro.morgame.gameitem.ParsingMoreGameOneItem;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class MoreGameOneActivity extends Activity implements
		IOnChangePageListener {
	private ImageView mIconImgView;
	private TextView mGameName, mCategory;
	private Button btMore, btInstall, btQuit;
	public MoreGameView mMoreGameView;
	private String mDirPath;
	private ParsingMoreGameOneItem mParsingGameOneItem;
	private ArrayList<GameItemOne> mListGameItem = new ArrayList<GameItemOne>();
	private ProgressBar mProgressBar;
	/**
	 * Written only by the page callbacks, so it stays null until the view reports a first page.
	 */
	private String mCurrentPackageGame;
	protected static final String FENLARO_WEB_MOREGAME = "http://apps.example/";
	private boolean isAppInAmazon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.moregame_one_layout);

		mIconImgView = (ImageView) findViewById(R.id.imgv_game_icon);
		mGameName = (TextView) findViewById(R.id.tv_name);
		mCategory = (TextView) findViewById(R.id.tv_description);

		btMore = (Button) findViewById(R.id.buttonMore);
		btInstall = (Button) findViewById(R.id.buttonInstall);
		btQuit = (Button) findViewById(R.id.buttonQuit);
		
		isAppInAmazon = getIntent().getBooleanExtra(MoregameManager.KEY_APP_IN_AMAZON, false);

		btQuit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(MoregameManager.RESULT_CODE_SELECT_MORE_GAME);
				finish();
			}
		});

		btInstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After either helper call the activity finishes without setting a result, so the
				// caller receives RESULT_CANCELED.
				if (isAppInAmazon) {
					AndroidMarketUtils.openAmazonAppstoreInBrowser(MoreGameOneActivity.this, mCurrentPackageGame);
				} else {
					AndroidMarketUtils.openAppInAndroidMarket(
							MoreGameOneActivity.this, mCurrentPackageGame);
				}
				finish();
			}
		});

		btMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidMarketUtils.openCustomWebPageInBrowser(
						MoreGameOneActivity.this, FENLARO_WEB_MOREGAME);
				finish();
			}
		});

		mMoreGameView = (MoreGameView) findViewById(R.id.list_game_ones);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		// Registered before the data task runs, because setListMoregameItem notifies the listener
		// of the first page only if one is set.
		mMoreGameView.setOnChangePageListener(this);

		if (Utils.hasSDcard()) {
			mDirPath = Environment.getExternalStorageDirectory()
					+ getString(R.string.dir_cache);
		} else {
			mDirPath = getCacheDir().toString();
		}

		mParsingGameOneItem = new ParsingMoreGameOneItem(this);

		new GetDataTask(this).execute();
	}

	@Override
	public void onChangePage(GameItemOne mGameItemOne) {
		// The header changes only while the view's static loader exists. After
		// MoreGameView.destroy, page changes leave the header and mCurrentPackageGame as they
		// were.
		if (mMoreGameView.getImageLoader() != null) {
			mCurrentPackageGame = mGameItemOne.getPackageName();
			mMoreGameView.getImageLoader().displayImage(
					mGameItemOne.getUrlIcon(), mIconImgView,
					R.drawable.mg_photo_default);
			mGameName.setText(mGameItemOne.getNameGame());
			mCategory.setText(mGameItemOne.getCategory());
		}
	}
	
	/**
	 * Receives the first game after setImageForPage(0) has already sent it to onChangePage, so the
	 * header is filled with the same data twice.
	 */
	@Override
	public void onPreChangePage(GameItemOne mGameItemOne) {
		if (mMoreGameView.getImageLoader() != null) {
			mCurrentPackageGame = mGameItemOne.getPackageName();
			mMoreGameView.getImageLoader().displayImage(
					mGameItemOne.getUrlIcon(), mIconImgView,
					R.drawable.mg_photo_default);
			mGameName.setText(mGameItemOne.getNameGame());
			mCategory.setText(mGameItemOne.getCategory());
		}
	}

	public class GetDataTask extends AsyncTask<Void, Void, Void> {
		private Context mContext;

		public GetDataTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				String mStringData = DownloadUtils.readString(mContext,
						mDirPath + "/more_game_one.xml");
				// A null cached read triggers a download from URL_MORE_GAME_ONE. Only a non-null
				// download is parsed and saved as more_game_one.xml.
				if (mStringData == null) {
					URI mUri = new URI(MoregameManager.URL_MORE_GAME_ONE);
					mStringData = DownloadUtils.downloadString(mUri);
					if (mStringData != null) {
						mListGameItem = mParsingGameOneItem
								.parsingData(mStringData);
						DownloadUtils.saveString(mContext, mDirPath,
								"more_game_one.xml", mStringData);
					}
				} else {
					mListGameItem = mParsingGameOneItem
							.parsingData(mStringData);
				}
			} catch (ClientProtocolException e) {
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
			// The list passes through AppFilterUtils.filterGameOne before it becomes pages.
			if (mListGameItem != null) {
				mMoreGameView.setListMoregameItem(AppFilterUtils.filterGameOne(mContext,
						mListGameItem));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and consumes the key. Other keys go to the default handling,
		// and its return value is passed on.
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			consume = true;
		}else{
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

}
