/*
 * Shows the terms-of-use and privacy layout. When the back button is pressed, it closes with
 * RESULT_CANCELED and an empty intent, so a caller that started it for a result receives a cancel.
 */
package com.fenlaro.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenlaro.adcenter.R;

public class CopyrightActivity extends Activity {

	private Button buttonBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.touandprivacy);
		
		buttonBack = (Button) this.findViewById(R.id.win_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				
				CopyrightActivity.this.setResult(RESULT_CANCELED, mIntent);
				CopyrightActivity.this.finish();
			}
		});
	}
}
