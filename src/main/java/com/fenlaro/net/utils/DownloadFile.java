package com.fenlaro.net.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a link into a folder under the link's file name, then hands the file to the package
 * installer.
 */
public class DownloadFile extends AsyncTask<Void, Void, File> {

	private final Context mContext;
	private final String mLink;
	private final String mDirPath;

	public DownloadFile(Context context, String link, String dirPath) {
		mContext = context;
		mLink = link;
		mDirPath = dirPath;
	}

	@Override
	protected File doInBackground(Void... params) {
		File mDir = new File(mDirPath);
		mDir.mkdirs();
		File mFile = new File(mDir, DownloadUtils.getFileName(mLink));
		try {
			InputStream mInput = new URL(mLink).openStream();
			OutputStream mOutput = new FileOutputStream(mFile);
			byte[] mBuffer = new byte[8192];
			int count;
			while ((count = mInput.read(mBuffer)) != -1) {
				mOutput.write(mBuffer, 0, count);
			}
			mOutput.close();
			mInput.close();
			return mFile;
		} catch (IOException e) {
			e.printStackTrace();
			mFile.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File mFile) {
		if (mFile != null) {
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mIntent);
		}
	}
}
