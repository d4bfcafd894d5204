/*
 * Shows a grid of thumbnails for one downloaded album and passes the chosen image to
 * PaintActivity. onCreate reads the album name from the "nameAlbum" extra and starts ShowTask. On
 * a background thread the task checks storage and fills mListItems with the "Default" entry plus
 * each file whose name starts with "thumb_". Back on the UI thread it binds that list to the grid.
 * Tapping a thumbnail opens the image whose name has "thumb_" swapped for "image_", while the back
 * button and back key open a random non-thumbnail file from the same album folder.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.fenlaro.adcenter.R;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.download.Start;
import com.fenlaro.imgprocesing.ImageProcessUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import us.kidapps.paint.PaintActivity;

public class ShowDownloadedActivity extends Activity implements
		IAdCenterConstants {
	private static final String TAG = "ShowDownloadActivity";

	public static final String DIR_RESOURCE = "DIR_RESOURCE";

	public static final String IMAGE_RESOURCE = "IMAGE_RESOURCE";

	public static final String IMAGE_THUMB_PREFIX = "thumb_";

	public static final String IMAGE_PREFIX = "image_";

	private GridView mGridview;

	/**
	 * Filled by addNewItem during doInBackground, then read by the adapter and the item click
	 * handler; grid positions index straight into it, so the order of adds is the order shown.
	 */
	private ArrayList<ItemAlbum> mListItems = new ArrayList<ItemAlbum>();

	private String mNameResource;

	public GridViewAdapter mGridViewAdapter;

	/**
	 * Scratch list for randomLoadResIdDownload, which only appends to it, so each caller clears it
	 * first.
	 */
	private ArrayList<String> mTempListName = new ArrayList<String>();

	/**
	 * Static, so the last value written by checkSdCard is seen by every instance; addNewItem reads
	 * it to pick the album folder.
	 */
	public static boolean isHasSdCard = false;

	private ProgressDialog mProgressDialog;

	private Button mBtMoreAlbum;

	private Button mBtBack;
	/**
	 * Opens the Start activity and finishes this one, so back from there does not return here.
	 */
	public View.OnClickListener listenerButtonMoreAlbum = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(ShowDownloadedActivity.this, Start.class);
			startActivity(it);
			ShowDownloadedActivity.this.finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_new);
		mGridview = (GridView) findViewById(R.id.start_new_grid);
		mBtMoreAlbum = (Button) findViewById(R.id.bt_morealbum1);
		mBtMoreAlbum.setOnClickListener(listenerButtonMoreAlbum);
		mBtBack = (Button) findViewById(R.id.bt_back);
		mBtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mintent = new Intent(ShowDownloadedActivity.this,
						PaintActivity.class);
				// An album named "Default" gets no extras, and neither does a folder with no
				// usable image, so PaintActivity starts with no source.
				if (!mNameResource.equals("Default")) {
					mTempListName.clear();
					String mImgSrc = randomLoadResIdDownload(mNameResource);
					if (!mImgSrc.equals("Default")) {
						mintent.putExtra("dirSrc", mNameResource);
						mintent.putExtra("imgSrc", mImgSrc);
					}
				}
				startActivity(mintent);
				finish();

			}
		});
		mNameResource = getIntent().getStringExtra("nameAlbum");
		mProgressDialog = new ProgressDialog(ShowDownloadedActivity.this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		// Items load off the UI thread; the grid has no adapter or click listener until
		// onPostExecute runs.
		new ShowTask(this).execute();
	}

	public class ShowTask extends AsyncTask<Void, Void, Void> {

		private Context mContext;

		public ShowTask(Context c) {
			mContext = c;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage("Please wait...");
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Sets the static isHasSdCard flag, which every addNewItem call and the path below
			// read.
			checkSdCard();
			// Tried first, so when a file named "Default" exists in the folder it becomes item 0
			// of the grid.
			addNewItem("Default");
			String mPath = null;
			if (isHasSdCard) {
				mPath = Environment.getExternalStorageDirectory()
						+ getString(R.string.dir) + "/downloaded/"
						+ mNameResource;
			} else {
				mPath = "/data/data/" + getPackageName()
						+ getString(R.string.dir) + "/downloaded/"
						+ mNameResource;
			}

			File mFile = new File(mPath);

			if (mFile.exists()) {
				String[] mListFile = mFile.list();
				int size = mListFile.length;
				for (int i = 0; i < size; i++) {
					String mNameFile = mListFile[i];
					// Only thumbnails become grid items; full "image_" files are reached later by
					// renaming the clicked thumbnail's name.
					if (mNameFile.startsWith(IMAGE_THUMB_PREFIX)) {
						addNewItem(mNameFile);
					}
				}
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.cancel();
			mGridViewAdapter = new GridViewAdapter(mContext, mListItems);
			mGridview.setAdapter(mGridViewAdapter);
			mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ItemAlbum mItemAlbum = mListItems.get(position);
					// Every "thumb_" is replaced, e.g. "thumb_cat.png" becomes "image_cat.png";
					// the "Default" item has no prefix and is passed on unchanged.
					String mNameImgSrc = mItemAlbum.getNameAlbum().replace(
							IMAGE_THUMB_PREFIX, IMAGE_PREFIX);

					Intent resultIntent = new Intent(ShowDownloadedActivity.this,
							PaintActivity.class);
					resultIntent.putExtra("dirSrc", mNameResource);
					resultIntent.putExtra("imgSrc", mNameImgSrc);
					startActivity(resultIntent);
					ShowDownloadedActivity.this.finish();

				}
			});
		}

	}

	/**
	 * Builds the same folder path as doInBackground and adds an item only when that file exists,
	 * so a missing name is skipped without error.
	 */
	private void addNewItem(String mNameImg) {

		String mPath = null;
		if (isHasSdCard) {
			mPath = Environment.getExternalStorageDirectory()
					+ getString(R.string.dir) + "/downloaded/" + mNameResource;
		} else {
			mPath = "/data/data/" + getPackageName() + getString(R.string.dir)
					+ "/downloaded/" + mNameResource;
		}

		File mFile = new File(mPath, mNameImg);

		if (mFile.exists()) {

			InputStream mInputStream = ImageProcessUtils.decodeImage(mFile,
					PaintActivity.mPositionDecode);

			// The stream returned for the file is decoded with default options into the bitmap the
			// item holds.
			Bitmap mBitmap = BitmapFactory.decodeStream(mInputStream, null,
					null);

			ItemAlbum mNewAlbum = new ItemAlbum();
			mNewAlbum.setNameAlbum(mNameImg);
			mNewAlbum.setBitmap(mBitmap);
			mListItems.add(mNewAlbum);
		}
	}

	public void checkSdCard() {
		// True only for MEDIA_MOUNTED, so read-only or removed storage selects the app data folder
		// instead.
		isHasSdCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls destroy on every loaded item when the activity ends.
		for (ItemAlbum item : mListItems) {
			item.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same path as the back button; returning true keeps the default back handling from also
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mintent = new Intent(ShowDownloadedActivity.this,
					PaintActivity.class);
    		if (!mNameResource.equals("Default")) {
    			mTempListName.clear();
    			String mImgSrc = randomLoadResIdDownload(mNameResource);
    			if (!mImgSrc.equals("Default")) {
    				mintent.putExtra("dirSrc", mNameResource);
        			mintent.putExtra("imgSrc", mImgSrc);
    			}
    		}
    		startActivity(mintent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Picks a random non-thumbnail image file name from the album's
	 * download directory, or returns "Default" if there is none.
	 */
	private String randomLoadResIdDownload(String mNameAlbum) {
		String mPath = null;
		// Uses ListAlbumActivity's storage check rather than isHasSdCard, so it does not depend on
		// ShowTask having run.
		if (ListAlbumActivity.checkSdCard()) {
			mPath = Environment.getExternalStorageDirectory()
					+ getString(R.string.dir) + "/downloaded/" + mNameAlbum;
		} else {
			mPath = "/data/data/" + getPackageName() + getString(R.string.dir)
					+ "/downloaded/" + mNameAlbum;
		}

		File mFile = new File(mPath);
		if (mFile.exists()) {
			String[] mListNameFile = mFile.list();
			int size = mListNameFile.length;
			if (size != 0) {
				for (int i = 0; i < size; i++) {
					String nameFile = mListNameFile[i];
					// Any name without the thumb_ prefix is a candidate, which includes full
					// images and extra files.
					if (!nameFile.startsWith(IMAGE_THUMB_PREFIX)) {
						mTempListName.add(nameFile);
					}
				}
				// Example: files "thumb_a.png", "image_a.png", "icon.png" leave only "image_a.png"
				// here, so that one is always chosen.
				if (mTempListName.contains("icon.png"))
					mTempListName.remove("icon.png");
				if (mTempListName.isEmpty())
					return "Default";
				Random mRandom = new Random();
				int mIndexImgSelected = 0;
				// nextInt(n) yields 0 to n-1 with equal chance, so each remaining candidate is
				// equally likely.
				mIndexImgSelected = mRandom.nextInt(mTempListName.size());
				return mTempListName.get(mIndexImgSelected);
			} else
				return "Default";

		} else {
			// A missing album folder shows a short toast and falls back to "Default", which the
			// callers treat as no image.
			Toast.makeText(this, "File not found!Load Resource default",
					Toast.LENGTH_SHORT).show();
			return "Default";
		}
	}
}
