/*
 * Ties an Activity to ad selection screens, AdMob loading, an ad-free check, push registration, a
 * delayed update-check alarm and Flurry sessions. The constructor works only when online: it
 * starts C2DM registration if no registration id is stored or the Flurry id is empty, then
 * schedules the alarm. onDestroyScheduleCheckUpdate undoes that scheduling and shares the alarm
 * fields with it. isHideAd hides ads only when a launcher app from the fixed package has the same
 * first signature as this app and the last stored expiry date has not passed.
 */
package com.fenlaro.adcenter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fenlaro.adcenter.configmanager.ConfigManager;
import com.fenlaro.adcenter.configmanager.IAdCenterConstants;
import com.fenlaro.c2dm.C2DMessaging;
import com.fenlaro.moregame.Utility.Common;
import com.fenlaro.checkupdate.AlarmReceiver;
import com.fenlaro.provider.ItemInfo;
import com.fenlaro.provider.RubyProviderDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

public class AdCenterManager implements IAdCenterConstants {

	/**
	 * Serves as context for settings and registration, and starts screens for a result.
	 */
	private Activity mContext;
	public static final String KEY_APP_IN_AMAZON = "key_app_in_amazon";

	/**
	 * The three alarm fields are set by onScheduleCheckUpdate and cleared by
	 * onDestroyScheduleCheckUpdate, so they stay null while offline.
	 */
	private AlarmManager mAlarmManager;
	private PendingIntent pendingIntent;
	private AlarmReceiver mAlarmReceiver;

	public AdCenterManager(Activity context) {
		mContext = context;
		// register for C2DM push messages
		System.out.println("------->C2DM=" + ConfigManager.hasRegistrationId(mContext));
		if (ConfigManager.isOnline(mContext)) {
			// Either a missing registration id or an empty Flurry id is enough to register again.
			if (!ConfigManager.hasRegistrationId(mContext) || ConfigManager.getFlurryId(mContext).equals("")) {
				Log.w("C2DM", "start registration process");
				C2DMessaging.register(mContext, "push-sender@adcenter.example");
			}
			onScheduleCheckUpdate();
		}
	}

	public void show() {
		Intent mIt = new Intent(mContext, FenlaroAdCenterActivity.class);
		// Both screens use REQUEST_CODE_SELECT_AD, so a result handler can tell them apart only by
		// the extra.
		mContext.startActivityForResult(mIt, REQUEST_CODE_SELECT_AD);
	}

	/**
	 * Opens the same screen as show, but with KEY_APP_IN_AMAZON set to true.
	 */
	public void showAppInAmazon() {
		Intent mIt = new Intent(mContext, FenlaroAdCenterActivity.class);
		mIt.putExtra(KEY_APP_IN_AMAZON, true);
		mContext.startActivityForResult(mIt, REQUEST_CODE_SELECT_AD);
	}

	/**
	 * Test mode follows the flag, the fixed device ids are added every time, and the request is
	 * loaded into the view before it is returned.
	 */
	public AdRequest initAdMob(AdView mAdView, boolean isTestMode) {
		AdRequest adRequest = new AdRequest();
		adRequest.setTesting(isTestMode);
		adRequest.addTestDevice("354957034270622");
		adRequest.addTestDevice("356716047170718");
		adRequest.addTestDevice("99000052107633");
		adRequest.addTestDevice("354635031583540");
		mAdView.loadAd(adRequest);
		return adRequest;

	}

	/**
	 * Falls back to the AdMob constant when no selection has been saved.
	 */
	public String getLastConfig() {
		return ConfigManager.getSetting(mContext, KEY_AD_SELECTED, AD_CENTERS_ADMOB);
	}

	public static final String NAME_PACKAGE_CHECK_HIDE_AD = "com.fenlaro.adfreekey.pro";

	/**
	 * Walks the launcher activities and stops at the first one from the ad-free package. It
	 * returns false if that package is absent, its signature string differs, or its expiry has
	 * passed.
	 */
	public static boolean isHideAd(Context mContext) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mApps = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
		boolean isAdsPro = false;
		for (ResolveInfo mRes : mApps) {
			if (mRes.activityInfo.packageName.equals(NAME_PACKAGE_CHECK_HIDE_AD)) {
				String mSignaturePckHideAd = getSignature(mContext, NAME_PACKAGE_CHECK_HIDE_AD);
				String mSignatureThisPackage = getSignature(mContext, mContext.getPackageName());
				if (mSignaturePckHideAd.equals(mSignatureThisPackage)) {
					ArrayList<ItemInfo> mListDateInfos = RubyProviderDAO.getAllOutOfDates(mContext);
					boolean outOfdate = checkOutOfDate(mListDateInfos);
					if (!outOfdate) {
						isAdsPro = true;
					}
				}
				break;
			}
		}
		return isAdsPro;
	}

	/**
	 * Returns the first signature's string form, or null when the package is not found.
	 */
	public static String getSignature(Context mContext, String mNamePackage) {
		PackageInfo appInfo;
		String signature = null;
		try {
			appInfo = mContext.getPackageManager().getPackageInfo(mNamePackage, PackageManager.GET_SIGNATURES);
			Signature signatures[] = appInfo.signatures;
			signature = signatures[0].toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signature;
	}

	public static boolean checkSignatureMatch(Context mContext, String mNamePackage1, String mNamePackage2) {
		PackageManager pm = mContext.getPackageManager();
		// Only an exact SIGNATURE_MATCH counts; any other result code gives false.
		if (pm.checkSignatures(mNamePackage1, mNamePackage2) == PackageManager.SIGNATURE_MATCH) {
			return true;
		}
		return false;
	}

	/**
	 * Only the last item counts. A null or empty list gives false, so no stored dates means not
	 * expired. For example, a last date one day before now gives true.
	 */
	private static boolean checkOutOfDate(ArrayList<ItemInfo> mListDateInfos) {
		if (mListDateInfos != null) {
			int size = mListDateInfos.size();
			if (size > 0) {
				ItemInfo mInfo = mListDateInfos.get(size - 1);
				DateTime mDtOutOfDate = Common.parsingDate(mInfo.getNewOutOfDate());
				DateTime mCurrentDateTime = Common.getCurrentDateTime();
				return mCurrentDateTime.isAfter(mDtOutOfDate);
			}
		}
		return false;
	}

	/**
	 * Registers a new receiver on each call and sets a one-shot alarm. For example, a call at
	 * 10:00 fires the broadcast at 10:03 and wakes the device.
	 */
	public void onScheduleCheckUpdate() {
		IntentFilter mAlarmIntentFilter = new IntentFilter();
		mAlarmIntentFilter.addAction("com.fenlaro.adcenter.ALARM_RECEIVER");
		mAlarmReceiver = new AlarmReceiver();
		mContext.registerReceiver(mAlarmReceiver, mAlarmIntentFilter);
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent mIntent = new Intent("com.fenlaro.adcenter.ALARM_RECEIVER");
		// An earlier matching pending broadcast is replaced.
		pendingIntent = PendingIntent.getBroadcast(mContext, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MINUTE, 3);
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	/**
	 * The receiver is unregistered before the alarm is cancelled. Any exception is caught and
	 * printed, so a second call does no harm.
	 */
	public void onDestroyScheduleCheckUpdate() {
		try {
			if (mAlarmReceiver != null) {
				mContext.unregisterReceiver(mAlarmReceiver);
				if (mAlarmManager != null && pendingIntent != null) {
					mAlarmManager.cancel(pendingIntent);
					mAlarmManager = null;
					pendingIntent = null;
				}
				mAlarmReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onFlurryEvent(String mEvent) {
		FlurryAgent.onEvent(mEvent);
	}

	/**
	 * A page view is logged whether the stored id or the fallback key starts the session.
	 */
	public static void onStartFlurry(Context mContext) {
		String mFlurryId = ConfigManager.getFlurryId(mContext);
		System.out.println("------------>FlurryId=" + mFlurryId);
		if (!mFlurryId.equals("")) {
			FlurryAgent.onStartSession(mContext, mFlurryId);
			FlurryAgent.onPageView();
		} else {
			FlurryAgent.onStartSession(mContext, "YOUR_FLURRY_API_KEY");
			FlurryAgent.onPageView();
		}
	}

	public static void onStopFlurry(Context mContext) {
		// Ends the session only when a stored Flurry id exists.
		if (!ConfigManager.getFlurryId(mContext).equals("")) {
			FlurryAgent.onEndSession(mContext);
		}
	}
}
