/*
 * Shows a screen where the user picks which of two ad networks, AdMob or Moblicx, the app should
 * use, and keeps the two checkboxes and their Active/Inactive labels in step. onCreate finds the
 * views and puts both checkboxes into a GroupCheckBox that has this activity as its setting
 * listener. It then reads the saved choice through initSetting. Tapping an icon opens
 * ShowInfomationActivity for that network. Confirm saves the selection and returns RESULT_OK, and
 * Buy opens a store page chosen by a flag from the launching intent.
 */
package com.fenlaro.adcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.GroupCheckBox;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.adcenter.configmanager.IConfigSettingListener;

public class FenlaroAdCenterActivity extends Activity implements
		IAdCenterConstants, IConfigSettingListener, OnClickListener {

	/**
	 * Both checkboxes go into mGroupCheckBox, and every handler below marks exactly one of them
	 * Active and the other Inactive.
	 */
	private CheckBox mAdMobSelected;
	private CheckBox mMoblicxSelected;

	private Button mBtBuy;
	private Button mBtConfirm;

	private ImageView mIconAdMob;
	private ImageView mIconMoblicx;
	private ImageView mIconNoAd;

	private TextView mStatusAdMob;
	private TextView mStatusMoblicx;

	private GroupCheckBox mGroupCheckBox;

	/**
	 * Read once from the launching intent's AdCenterManager.KEY_APP_IN_AMAZON extra and defaults
	 * to false when the extra is absent; it only decides which store method the Buy button calls.
	 */
	private boolean isAppInAmazon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_center);

		// initial resource
		mIconAdMob = (ImageView) findViewById(R.id.icon_admob);
		mIconMoblicx = (ImageView) findViewById(R.id.icon_moblicx);
		mIconNoAd = (ImageView) findViewById(R.id.icon_noad);

		mStatusAdMob = (TextView) findViewById(R.id.admob_status);
		mStatusMoblicx = (TextView) findViewById(R.id.moblicx_status);

		mAdMobSelected = (CheckBox) findViewById(R.id.admob_select_checkbox);
		mMoblicxSelected = (CheckBox) findViewById(R.id.moblicx_select_checkbox);

		mBtBuy = (Button) findViewById(R.id.btbuy_noad);
		mBtConfirm = (Button) findViewById(R.id.bt_confirm);

		// Both boxes must be added, and the listener set, before initSetting runs at the end of
		// onCreate, because that method selects through this group.
		mGroupCheckBox = new GroupCheckBox(this);
		mGroupCheckBox.addCheckBox(mAdMobSelected);
		mGroupCheckBox.addCheckBox(mMoblicxSelected);
		mGroupCheckBox.setConfigSettingListener(this);

		isAppInAmazon = getIntent().getBooleanExtra(AdCenterManager.KEY_APP_IN_AMAZON, false);
		// Unchecking AdMob never leaves both boxes off, because the else branch selects Moblicx
		// instead. For example, tapping an already checked AdMob box unchecks it, so Moblicx
		// becomes selected and shown Active while AdMob shows Inactive.
		mAdMobSelected.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mAdMobSelected.isChecked()) {
					mGroupCheckBox.selectedCheckBox(mAdMobSelected);
					mStatusMoblicx.setText("Inactive");
					mStatusMoblicx.setTextColor(getResources().getColor(
							R.color.ad_color_inactive));
					mStatusAdMob.setText("Active");
					mStatusAdMob.setTextColor(getResources().getColor(
							R.color.ad_color_active));

				} else {
					mGroupCheckBox.selectedCheckBox(mMoblicxSelected);
					mStatusAdMob.setText("Inactive");
					mStatusAdMob.setTextColor(getResources().getColor(
							R.color.ad_color_inactive));
					mStatusMoblicx.setText("Active");
					mStatusMoblicx.setTextColor(getResources().getColor(
							R.color.ad_color_active));

				}
			}
		});

		// Mirrors the AdMob handler with the roles swapped, so a tap on Moblicx either confirms it
		// or hands the selection back to AdMob.
		mMoblicxSelected.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mMoblicxSelected.isChecked()) {
					mGroupCheckBox.selectedCheckBox(mMoblicxSelected);
					mStatusAdMob.setText("Inactive");
					mStatusAdMob.setTextColor(getResources().getColor(
							R.color.ad_color_inactive));
					mStatusMoblicx.setText("Active");
					mStatusMoblicx.setTextColor(getResources().getColor(
							R.color.ad_color_active));
				} else {
					mGroupCheckBox.selectedCheckBox(mAdMobSelected);
					mStatusMoblicx.setText("Inactive");
					mStatusMoblicx.setTextColor(getResources().getColor(
							R.color.ad_color_inactive));
					mStatusAdMob.setText("Active");
					mStatusAdMob.setTextColor(getResources().getColor(
							R.color.ad_color_active));
				}
			}
		});

		mBtConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// implement setting
				mGroupCheckBox.saveSettingForSelectedCheckBox();
				Intent mIt = new Intent();
				setResult(RESULT_OK, mIt);
				finish();
			}
		});

		mBtBuy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both branches pass the same package name; isAppInAmazon only changes whether the
				// market app or a browser page is opened.
				if (!isAppInAmazon){
					ConfigManager.openAppInAndroidMarket(FenlaroAdCenterActivity.this, "com.fenlaro.adfreekey.pro");
				} else {
					ConfigManager.openAmazonAppstoreInBrowser(FenlaroAdCenterActivity.this, "com.fenlaro.adfreekey.pro");
				}
			}
		});

		// All three icons share this activity's onClick, which tells them apart by identity.
		mIconAdMob.setOnClickListener(this);
		mIconMoblicx.setOnClickListener(this);
		mIconNoAd.setOnClickListener(this);

		// get data from configs
		initSetting();
	}

	@Override
	public void onSettingListener(View v) {
		if (v.equals(mAdMobSelected)) {
			ConfigManager.saveSetting(FenlaroAdCenterActivity.this,
					KEY_AD_SELECTED, AD_CENTERS_ADMOB);
		} else if (v.equals(mMoblicxSelected)) {
			ConfigManager.saveSetting(FenlaroAdCenterActivity.this,
					KEY_AD_SELECTED, AD_CENTERS_MOBLICX);
		}
	}

	private void initSetting() {
		// AD_CENTERS_ADMOB is the default, so with nothing stored AdMob starts selected. A stored
		// value matching neither constant leaves the boxes and labels as the layout defines them.
		String mValue = ConfigManager.getSetting(
				FenlaroAdCenterActivity.this, KEY_AD_SELECTED, AD_CENTERS_ADMOB);
		if (mValue.equals(AD_CENTERS_ADMOB)) {
			mGroupCheckBox.selectedCheckBox(mAdMobSelected);
			mStatusMoblicx.setText("Inactive");
			mStatusMoblicx.setTextColor(getResources().getColor(
					R.color.ad_color_inactive));
			mStatusAdMob.setText("Active");
			mStatusAdMob.setTextColor(getResources().getColor(
					R.color.ad_color_active));

		} else if (mValue.equals(AD_CENTERS_MOBLICX)) {
			mGroupCheckBox.selectedCheckBox(mMoblicxSelected);
			mStatusAdMob.setText("Inactive");
			mStatusAdMob.setTextColor(getResources().getColor(
					R.color.ad_color_inactive));
			mStatusMoblicx.setText("Active");
			mStatusMoblicx.setTextColor(getResources().getColor(
					R.color.ad_color_active));

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes BACK so the key does nothing here, which leaves Confirm as the on-screen way
		// out; every other key goes to the default handling.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(
				keyCode, event);
	}

	public void showInfomationAdCenters(final String mKey) {
		Intent mIntent = new Intent(this, ShowInfomationActivity.class);
		// Any key other than the two networks, including AD_CENTERS_NOAD itself, sends the no-ad
		// variant.
		if (mKey.equals(AD_CENTERS_ADMOB)) {
			mIntent.putExtra(KEY_INTENT_ADCENTER, AD_CENTERS_ADMOB);
		} else if (mKey.equals(AD_CENTERS_MOBLICX)) {
			mIntent.putExtra(KEY_INTENT_ADCENTER, AD_CENTERS_MOBLICX);
		} else {
			mIntent.putExtra(KEY_INTENT_ADCENTER, AD_CENTERS_NOAD);
		}

		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, and mIconNoAd is the only other view registered, so the
		// last branch serves it.
		if (v.equals(mIconAdMob)) {
			showInfomationAdCenters(AD_CENTERS_ADMOB);
		} else if (v.equals(mIconMoblicx)) {
			showInfomationAdCenters(AD_CENTERS_MOBLICX);
		} else {
			showInfomationAdCenters(AD_CENTERS_NOAD);
		}
	}

	@Override
	protected void onDestroy() {
		// The group is cleared before super.onDestroy, and the field is nulled, so nothing may use
		// mGroupCheckBox after this point.
		mGroupCheckBox.clear();
		mGroupCheckBox = null;
		super.onDestroy();
	}
}
