package com.fenlaro.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenlaro.adcenter.R;

/*
 * Copyright / Term of Service activity
 * Show with button Back
 */
public class TOSActivity extends Activity {

	private Button buttonBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyright);

		buttonBack = (Button) findViewById(R.id.win_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// The result must be set before finish() so the starting activity receives
				// RESULT_CANCELED with an empty intent.
				setResult(RESULT_CANCELED, mIntent);
				finish();
			}
		});
	}
}
