package com.fenlaro.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Turns the push service's broadcasts, handed on by C2DMBroadcastReceiver, into calls: a
 * REGISTRATION answer into onRegistered, onError or onUnregistered, a RECEIVE into onMessage.
 */
public abstract class C2DMBaseReceiver extends Service {
	private static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String EXTRA_UNREGISTERED = "unregistered";
	private static final String EXTRA_ERROR = "error";

	/**
	 * @param senderId the sender the app registers with; the push service checks it, so nothing
	 *            here keeps it
	 */
	public C2DMBaseReceiver(String senderId) {
	}

	public abstract void onRegistered(Context context, String registrationId);

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	public abstract void onMessage(Context context, Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
				handleRegistration(intent);
			} else if (C2DM_INTENT.equals(intent.getAction())) {
				onMessage(this, intent);
			}
		}
		return START_NOT_STICKY;
	}

	private void handleRegistration(Intent intent) {
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(EXTRA_ERROR);
		if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
			C2DMessaging.setRegistrationId(this, "");
			onUnregistered(this);
		} else if (error != null) {
			onError(this, error);
		} else if (registrationId != null) {
			C2DMessaging.setRegistrationId(this, registrationId);
			onRegistered(this, registrationId);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
