package com.fenlaro.moregame.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;

import com.fenlaro.moregame.center.MoregameManager;
import com.fenlaro.moregame.newversion.R;
import com.fenlaro.moregame.util.Utils;
import com.fenlaro.moregame.util.net.DownloadUtils;

import java.net.URI;

/**
 * Downloads both more-game feeds into the kept copies that the more-game screens read first, then
 * stops.
 */
public class MoregameService extends Service {

	private AsyncTask<Void, Void, Void> mTask;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String mDirPath = Utils.hasSDcard()
				? Environment.getExternalStorageDirectory() + getString(R.string.dir_cache)
				: getCacheDir().toString();
		mTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				saveFeed(MoregameManager.URL_MORE_GAME_LIST, mDirPath, "more_game_list.xml");
				saveFeed(MoregameManager.URL_MORE_GAME_ONE, mDirPath, "more_game_one.xml");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				stopSelf();
			}
		}.execute();
		return START_NOT_STICKY;
	}

	private void saveFeed(String mUrl, String mDirPath, String mNameFile) {
		try {
			DownloadUtils.saveString(this, mDirPath, mNameFile, DownloadUtils.downloadString(new URI(mUrl)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onDestroy();
	}
}
