/*
 * Lists picture albums in a grid and opens the paint screen with a picture picked from the chosen
 * album. onCreate wires the back button and starts GetDataTask. Off the UI thread, that task fills
 * mListItem with the built-in Default album first, then one entry per non-empty folder under the
 * downloaded directory, and collects drawable resource ids. The adapter and the grid and
 * more-albums click handlers are attached only in onPostExecute, so those views do nothing while
 * loading. The back button, back key, more-albums button and album clicks each start another
 * activity and finish this one, and onDestroy recycles the album bitmaps.
 */
package com.fenlaro.morealbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.fenlaro.adcenter.R;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.download.Start;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

import us.kidapps.paint.PaintActivity;

public class ListAlbumActivity extends Activity implements IAdCenterConstants {
	public static final String KEY_IMG_SRC = "imgSrc";
	public static final String KEY_DIR_SRC = "dirSrc";
	public static final String DEFAULT = "Default";
	public static final String IMAGE_THUMB_PREFIX = "thumb_";
	public static final String IMAGE_PREFIX = "image_";

	public static final String SHARED_PREFS = "shared prefs";
	/**
	 * Filled only by GetDataTask.doInBackground. Index 0 always holds the Default album because it
	 * is added first, and the item click handler relies on that.
	 */
	private ArrayList<ItemAlbum> mListItem = new ArrayList<ItemAlbum>();
	private ArrayList<Integer> mListResIdDrawble = new ArrayList<Integer>();
	/**
	 * Scratch list for randomLoadResIdDownload. That method only appends to it, so the list must
	 * be cleared before each call, as the click handler does.
	 */
	private ArrayList<String> mTempListName = new ArrayList<String>();
	private Random mRandom = new Random();
	private ProgressDialog mProgressDialog;

	private GridView mGridViewAlbum;
	private Button mBtMoreAlbum;
	private Button mBtBack;
	private ListAlbumAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_album);
		mGridViewAlbum = (GridView) findViewById(R.id.list_album);
		mBtMoreAlbum = (Button) findViewById(R.id.bt_more_album);
		mBtBack = (Button) findViewById(R.id.bt_ls_back);
		mBtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishAndReturnLastActivity();
			}
		});
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		// The dialog is not cancelable, so the user waits until the task's onPostExecute dismisses
		// it.
		mProgressDialog.setCancelable(false);
		new GetDataTask(this).execute(new Void[1]);

	}

	private void addNewItem(String mNameAlbum) {
		// The Default album uses the bundled icon resource instead of a folder.
		if (mNameAlbum.equals(DEFAULT)) {
			ItemAlbum mNewAlbum = new ItemAlbum();
			mNewAlbum.setNameAlbum(mNameAlbum);
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			mNewAlbum.setBitmap(mBitmap);
			mListItem.add(mNewAlbum);
		} else {
			String mPath;
			// Albums live on external storage when it is mounted, otherwise under the app's
			// private data directory. The same rule is repeated in doInBackground and
			// randomLoadResIdDownload, so a change must be made in all three places.
			if (checkSdCard()) {
				mPath = Environment.getExternalStorageDirectory() + getString(R.string.dir)
						+ "/downloaded/" + mNameAlbum;
			} else {
				mPath = "/data/data/" + getPackageName() + getString(R.string.dir)
						+ "/downloaded/" + mNameAlbum;
			}
			final File mFolderAlbum = new File(mPath);

			// A missing or empty folder produces no entry.
			if (!(mFolderAlbum.exists() && mFolderAlbum.isDirectory())) {
				return;
			}

			final String[] mStrAll = mFolderAlbum.list();
			final int size = mStrAll.length;
			if (size == 0) {
				return;
			}
			final ItemAlbum mNewAlbum = new ItemAlbum();
			mNewAlbum.setNameAlbum(mNameAlbum);
			// The entry is added before its cover is loaded. An album without icon.png, or one
			// whose icon fails to decode, keeps a null bitmap, which ListAlbumAdapter shows as an
			// empty image.
			mListItem.add(mNewAlbum);

			final File mFile = new File(mPath, "icon.png");
			if (mFile.exists()) {
				try {

					FileInputStream mInputStream = new FileInputStream(mFile);
					Bitmap mBitmap = BitmapFactory.decodeStream(mInputStream);
					mInputStream.close();
					mNewAlbum.setBitmap(mBitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	public static boolean checkSdCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;

		public GetDataTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a background thread. The Default entry goes in first so that it lands at
			// index 0.
			addNewItem(DEFAULT);
			checkSdCard();
			String mPath;
			if (checkSdCard()) {
				mPath = Environment.getExternalStorageDirectory() + getString(R.string.dir)
						+ "/downloaded";
			} else {
				mPath = "/data/data/" + getPackageName() + getString(R.string.dir)
						+ "/downloaded";
			}

			final File mFile = new File(mPath);
			// If the downloaded directory does not exist, only the Default album is listed.
			if (mFile.exists()) {
				final String[] mListFile = mFile.list();
				final int size = mListFile.length;
				for (int i = 0; i < size; i++) {
					addNewItem(mListFile[i]);
				}
			}
			loadResourceIdDrawable();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.cancel();
			mListAdapter = new ListAlbumAdapter(ListAlbumActivity.this, mListItem);
			mGridViewAlbum.setAdapter(mListAdapter);
			mBtMoreAlbum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(ListAlbumActivity.this, Start.class);
					startActivity(it);
					finish();
				}
			});
			mGridViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					ItemAlbum mItem = mListItem.get(position);
					// Position 0 is the Default album, which goes to PaintActivity with only its
					// name as KEY_DIR_SRC.
					if (position != 0) {
						mTempListName.clear();
						// When the album yields no usable image, the intent carries the Default
						// album's name and no KEY_IMG_SRC, just like a click on position 0.
						String imgSrc = randomLoadResIdDownload(mItem.getNameAlbum());
						Intent it = new Intent(ListAlbumActivity.this, PaintActivity.class);
						if (!imgSrc.equals(DEFAULT)) {
							it.putExtra(KEY_IMG_SRC, imgSrc);
							it.putExtra(KEY_DIR_SRC, mItem.getNameAlbum());
						} else
							it.putExtra(KEY_DIR_SRC, mListItem.get(0).getNameAlbum());

						startActivity(it);
						finish();
					} else {
						Intent it = new Intent(ListAlbumActivity.this, PaintActivity.class);
						it.putExtra(KEY_DIR_SRC, mItem.getNameAlbum());
						startActivity(it);
						finish();
					}

				}
			});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every cover bitmap, so nothing may draw them after this point.
		for (ItemAlbum item : mListItem) {
			item.destroy();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void loadResourceIdDrawable() {
		// Reads the static int fields of that R.drawable class by reflection; getInt(null) works
		// because the fields are static. Only names starting with "image" are kept, in the order
		// getDeclaredFields returns them, which Java does not specify.
		Field[] drawables = us.prileto.princess.u.R.drawable.class.getDeclaredFields();
		int size = drawables.length;
		for (int i = 0; i < size; i++) {
			if (!drawables[i].getName().startsWith("image"))
				continue;
			try {
				int value = drawables[i].getInt(null);
				mListResIdDrawble.add(value);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	// Picks a random image file (no thumbnails, no icon) from the downloaded album folder.
	private String randomLoadResIdDownload(String mNameAlbum) {
		String mPath;
		if (checkSdCard()) {
			mPath = Environment.getExternalStorageDirectory() + getString(R.string.dir)
					+ "/downloaded/" + mNameAlbum;

		} else {
			mPath = "/data/data/" + getPackageName() + getString(R.string.dir)
					+ "/downloaded/" + mNameAlbum;
		}

		final File mFile = new File(mPath);
		if (mFile.exists()) {
			final String[] mListNameFile = mFile.list();
			final int size = mListNameFile.length;
			// Returns the DEFAULT marker when nothing usable is found, and the caller compares
			// against it with equals.
			if (size == 0)
				return DEFAULT;
			// Example: a folder with icon.png, thumb_a.png, image_a.png and image_b.png leaves
			// image_a.png and image_b.png, and nextInt(2) picks one of them with equal chance.
			for (int i = 0; i < size; i++) {
				String nameFile = mListNameFile[i];
				if (nameFile.startsWith(IMAGE_THUMB_PREFIX))
					continue;
				mTempListName.add(nameFile);
			}

			if (mTempListName.contains("icon.png"))
				mTempListName.remove("icon.png");

			if (mTempListName.isEmpty())
				return DEFAULT;

			int mIndexImgSelected = mRandom.nextInt(mTempListName.size());
			return mTempListName.get(mIndexImgSelected);

		} else {
			// Only a missing album folder shows a toast. An empty or icon-only folder falls back
			// to DEFAULT without any message.
			Toast.makeText(ListAlbumActivity.this, "File not found!" + "Load Resource default", Toast.LENGTH_SHORT)
					.show();
			return DEFAULT;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route as the back button instead of the default back
		// navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAndReturnLastActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishAndReturnLastActivity() {
		// Opens PaintActivity and closes this screen, so this activity does not stay behind it.
		Intent mintent = new Intent(this, PaintActivity.class);
		startActivity(mintent);
		finish();
	}
}
