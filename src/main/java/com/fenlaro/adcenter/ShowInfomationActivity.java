/*
 * Shows a fixed information text for one ad option, chosen by the KEY_INTENT_ADCENTER string
 * extra, with a close button and the back key both ending the screen.
 */
package com.fenlaro.adcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenlaro.adcenter.configmanager.IAdCenterConstants;

public class ShowInfomationActivity extends Activity implements
		IAdCenterConstants {

	private TextView mTextInfo;
	private Button mBtClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Placed even before super.onCreate, and in any case before setContentView, which is the
		// point after which window features can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info_adcenter);

		mTextInfo = (TextView) findViewById(R.id.content_ad);
		mBtClose = (Button) findViewById(R.id.bt_close);

		String mKindAdCenter = getIntent().getStringExtra(KEY_INTENT_ADCENTER);
		// This screen also knows AD_CENTERS_AIRPUSH. Any value not matched, such as
		// AD_CENTERS_NOAD, falls through to the no-ad text.
		if (mKindAdCenter.equals(AD_CENTERS_ADMOB)) {
			mTextInfo.setText(getString(R.string.admob_content));
		} else if (mKindAdCenter.equals(AD_CENTERS_AIRPUSH)) {
			mTextInfo.setText(getString(R.string.airpush_content));

		} else if (mKindAdCenter.equals(AD_CENTERS_MOBLICX)) {
			mTextInfo.setText(getString(R.string.moblicx_content));
		} else {
			mTextInfo.setText(getString(R.string.noad_content));
		}

		mBtClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag = true;
		// BACK explicitly finishes this screen and reports the key as handled; other keys use the
		// default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isFlag = true;
			finish();
		} else {
			isFlag = super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}
}
