/*
 * Offers an app update described by a JSON "payload" intent extra that is parsed into an
 * UpdateObject. The screen closes at once when ConfigManager's stored update string is empty.
 * initSetting enables the market and/or server download buttons according to the object's update
 * source. A server download is confirmed in a dialog, checked for connectivity and an SD card, and
 * then run by DownloadFile into a directory on external storage. Closing, declining or starting a
 * download calls saveSetting, which stores the publisher and new package name and empties the
 * update string.
 */
package com.fenlaro.adcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.net.utils.DownloadFile;
import com.fenlaro.parsingjson.JsonParsingUtils;
import com.fenlaro.parsingjson.UpdateObject;

public class UpdateActivity extends Activity {

	/**
	 * Dialog ids handed to showDialog and turned into alert dialogs by onCreateDialog.
	 */
	protected static final int DIALOG_LOSE_CONNECTION = 0;

	protected static final int DIALOG_NO_HAS_SDCARD = 1;

	/**
	 * Compared against UpdateObject.getUpdateFrom in initSetting to decide which download buttons
	 * are enabled.
	 */
	protected static final int DOWNLOAD_FROM_MARKET = 0;

	protected static final int DOWNLOAD_FROM_SERVER = 1;

	protected static final int DOWNLOAD_FROM_BOTH = 2;

	private UpdateObject mUpdateObject;

	private Button mBtClose;

	private Button mBtDownloadMarket;

	private Button mBtDownloadServer;

	private Button mBtAppStore;

	/**
	 * Assigned only when an SD card is present, so it stays null otherwise; the download branch
	 * checks hasSDcard again before it uses the path.
	 */
	private String mPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// An empty stored update string means there is nothing to offer, so the activity ends
		// before any layout is set. saveSetting writes exactly that empty value.
		if (ConfigManager.getStringUpdate(this).equals("")) {
			finish();
			return;
		}
		setContentView(R.layout.ad_update_layout);

		Intent mIntent = getIntent();
		if (null != mIntent) {
			String mUpdateStr = mIntent.getStringExtra("payload");
			mUpdateObject = JsonParsingUtils.parseDataUpdate(mUpdateStr);
		}

		mBtDownloadMarket = (Button) findViewById(R.id.bt_download_market);
		mBtDownloadServer = (Button) findViewById(R.id.bt_download_server);
		mBtAppStore = (Button) findViewById(R.id.bt_up_appstore);
		mBtClose = (Button) findViewById(R.id.bt_up_close);

		// Has to run after the payload is parsed and the buttons are found, because it reads
		// mUpdateObject and enables or disables those buttons.
		initSetting();

		mBtClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveSetting();
				finish();
			}
		});

		mBtAppStore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String mPublisher = ConfigManager
						.getPublisher(UpdateActivity.this);
				ConfigManager.openAndSubmitSearchPublisherToMarket(
						UpdateActivity.this, mPublisher);
			}
		});

		mBtDownloadMarket.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConfigManager.openAppInAndroidMarket(UpdateActivity.this,
						ConfigManager.getPackageName(UpdateActivity.this));
			}
		});
		mBtDownloadServer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is shown only for a non-empty link containing "http"; any other link
				// makes the tap do nothing.
				if (!mUpdateObject.getLink().equals("")
						&& mUpdateObject.getLink().contains("http")) {
					showDownloadDialog();
				}
			}
		});

		if (ConfigManager.hasSDcard()) {
			mPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ getString(R.string.dir_apk);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows BACK, so the user must leave through Close or one of the dialog's buttons.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(
				keyCode, event);
	}

	public void saveSetting() {
		// Empties the stored update string, so onCreate will finish immediately until a new one is
		// saved, and records the publisher and package that the App Store and market buttons later
		// read.
		ConfigManager
				.setPublisher(UpdateActivity.this, mUpdateObject.getPublisher());
		ConfigManager.saveStringUpdate(UpdateActivity.this, "");
		ConfigManager.setPackageName(UpdateActivity.this, mUpdateObject.getNewPackageName());
	}

	public void showDownloadDialog() {
		new AlertDialog.Builder(UpdateActivity.this)
				.setTitle("Warning")
				.setMessage(getString(R.string.download_info))
				.setIcon(android.R.drawable.stat_sys_warning)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked before storage, so a device with neither sees
						// only the lost-connection dialog. saveSetting runs only once a download
						// has actually started.
						if (!ConfigManager.isOnline(UpdateActivity.this)) {
							showDialog(DIALOG_LOSE_CONNECTION);
						} else if (!ConfigManager.hasSDcard()) {
							showDialog(DIALOG_NO_HAS_SDCARD);
						} else {
							// The target is mPath, which was set because the SD-card check just
							// passed, and execute gets a one-element Void array.
							new DownloadFile(UpdateActivity.this, mUpdateObject
									.getLink(), mPath)
									.execute(new Void[1]);
							saveSetting();
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveSetting();
					}
				})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning true consumes every key, including BACK, so the dialog can
						// only be left through OK or No.
						return true;
					}
				}).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		// Ids other than the two constants return null.
		switch (id) {
		case DIALOG_LOSE_CONNECTION:
			mDialog = createDialog(R.string.warning, R.string.lose_internet);
			break;
		case DIALOG_NO_HAS_SDCARD:
			mDialog = createDialog(R.string.warning, R.string.lose_sdcard);
			break;
		}
		return mDialog;
	}

	private Dialog createDialog(int mTitle, int mMessage) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(mTitle)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(mMessage).setCancelable(false).setPositiveButton(
						android.R.string.ok, null);
		return mBuilder.create();
	}

	private void initSetting() {
		// Values other than 0, 1 or 2 match no branch and leave both buttons in their layout
		// state.
		int mDownloadFrom = mUpdateObject.getUpdateFrom();
		if (mDownloadFrom == DOWNLOAD_FROM_MARKET) {
			mBtDownloadMarket.setEnabled(true);
			mBtDownloadServer.setEnabled(false);
		} else if (mDownloadFrom == DOWNLOAD_FROM_SERVER) {
			mBtDownloadMarket.setEnabled(false);
			mBtDownloadServer.setEnabled(true);
		} else if (mDownloadFrom == DOWNLOAD_FROM_BOTH) {
			mBtDownloadMarket.setEnabled(true);
			mBtDownloadServer.setEnabled(true);
		}
	}

}
