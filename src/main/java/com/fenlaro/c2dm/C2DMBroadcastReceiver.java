package com.fenlaro.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The manifest's receiver of the push service's REGISTRATION and RECEIVE broadcasts: it hands
 * each one to C2DMReceiver.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, C2DMReceiver.class));
	}
}
