package com.fenlaro.moregame.util.net;

import android.content.Context;
import android.os.Environment;

import com.fenlaro.moregame.util.Utils;

import java.io.File;

/**
 * Disk copies of the images, one file a URL named by the URL's hashCode, in the folder that
 * ImageLoader writes: the string resource mIdDirCache under external storage, or the cache folder.
 * The resource's text is appended directly to the external storage path, so it begins with "/".
 */
public class FileCache {

	private File mCacheDir;

	public FileCache(Context mContext, int mIdDirCache) {
		if (Utils.hasSDcard()) {
			mCacheDir = new File(Environment.getExternalStorageDirectory() + mContext.getString(mIdDirCache));
		} else {
			mCacheDir = mContext.getCacheDir();
		}
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	public File getFile(String url) {
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}

	public void clearCache() {
		File[] mFiles = mCacheDir.listFiles();
		if (mFiles != null) {
			for (File mFile : mFiles) {
				mFile.delete();
			}
		}
	}
}
