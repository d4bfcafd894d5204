/*
 * Sends a background version check for the app. Each start of the service builds a GetDataTask
 * from the package name and device id. If the device is online, that task sends one GET to
 * URL_CHECK_UPDATE and then hands its start id back to stopSelf. Only the task of the most recent
 * start is held in mAsyncTask, and that is the task onDestroy or onLowMemory cancel. The response
 * of the request is not read.
 */
package com.fenlaro.checkupdate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.net.utils.RestClient;

import java.io.UnsupportedEncodingException;

/**
 * Started-only service that sends one version-check request per start and stops itself once the
 * request of its latest start has finished.
 */
public class UpdateService extends Service implements IAdCenterConstants {
	/**
	 * Set in onCreate, which runs before any onStart, so onStart can read it for every task.
	 */
	private Context mContext;
	private AsyncTask<Void, Void, Void> mAsyncTask;

	public UpdateService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start
		// intents.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		String mPackageName = mContext.getPackageName();
		String mDeviceId = ConfigManager.getDeviceId(mContext);
		// Each start replaces mAsyncTask, so onDestroy and onLowMemory cancel only the most recent
		// task.
		mAsyncTask = new GetDataTask(mContext, mPackageName, mDeviceId, startId).execute((Void) null);
	}

	@Override
	public void onDestroy() {
		try {
			if (mAsyncTask != null) {
				mAsyncTask.cancel(true);
			}
		} catch (Exception e) { e.printStackTrace();}
		
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		try {
			if (mAsyncTask != null) {
				mAsyncTask.cancel(true);
			}
			// stopSelf with no id ends the service even if later starts are pending, unlike the
			// id-based stop in onPostExecute.
			this.stopSelf();
		} catch (Exception e) { e.printStackTrace();}
		
		super.onLowMemory();
	}
	
	
	public class GetDataTask extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private String mPackageName;
		private String mDeviceId;
		/**
		 * The startId of the onStart call that created this task, passed back to stopSelf when the
		 * task finishes.
		 */
		private int mStartId;

		public GetDataTask(Context context, String mPackageName, String mDeviceId, int mStartId) {
			this.mContext = context;
			this.mPackageName = mPackageName ;
			this.mDeviceId = mDeviceId;
			this.mStartId = mStartId;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// When offline, no request is sent, but onPostExecute still runs and stops the service
			// for this start.
			boolean isOnline = ConfigManager.isOnline(mContext);
			if (isOnline == false) {
				return null;
			}

			try {
				RestClient mRestClient = new RestClient(URL_CHECK_UPDATE);
				mRestClient.addParams("packagename", this.mPackageName);
				mRestClient.addParams("deviceId", this.mDeviceId);
				// The value returned by excute is not used; the only effect is that the request is
				// sent.
				mRestClient.excute(RestClient.RequestMethod.GET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Stops the service only if no later start has come in since this task's start.
			UpdateService.this.stopSelf(mStartId);
		}
	}
}
