/*
 * Launch screen: shows the start layout and runs GetData with no message, so no dialog appears.
 * GetData later opens Home and finishes this activity.
 */
package com.fenlaro.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenlaro.adcenter.R;

public class Start extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		new GetData(this, null).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the back key after finishing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
