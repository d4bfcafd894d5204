package com.fenlaro.moregame.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.fenlaro.provider.IProviderConstants;
import com.fenlaro.provider.ItemInfo;
import com.fenlaro.provider.RubyProviderDAO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Static helpers for store links, storage and network checks, the ad-free key check, date strings
 * and boolean preferences.
 */
public class Common implements IProviderConstants {
	/*
	 * Package name of Color Me
	 */
	public static final String COLOR_ME_PACKAGE = "us.prileto.duanmauv1c";
	/*
	 * Flurry API KEY
	 */
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	public static final String FLURRY_API_KEY_DEV = "YOUR_FLURRY_API_KEY_DEV";

	public static final String DISABLE_CLOSE_APP_BUTTON_IN_GAME = "DISABLE_CLOSE_APP_BUTTON_IN_GAME";

	public static final int MOREGAME_LIST_FINISHED = 1000;
	public static final int MOREGAME_LIST_DISMISS = 2000;
	public static final String FISTTIME_CHECK_AD_FREE = "firttime_adkey";
	/*
	 * Logs the state of the external storage
	 */
	public static void checkMediaStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			Log.i("DEBUG", "mExternalStorageAvailable = mExternalStorageWriteable = true;");
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			Log.i("DEBUG", "mExternalStorageAvailable = true; mExternalStorageWriteable = false;");
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			Log.i("DEBUG", "mExternalStorageAvailable = mExternalStorageWriteable = false;");
		}
	}

	public static void openAndSubmitSearchQueryToMarket(Activity act, String searchQuery) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + searchQuery));
		act.startActivity(intent);
	}

	/*
	 * Start Market application and open the page is used to download an app to
	 * the device.
	 * 
	 * @param act: The activity which currently active and open the Google
	 * Market.
	 * 
	 * @param pPackageName: The package name of the application which will be
	 * downloaded. If you want to download PrileTo, the pPackageName will be
	 * like this: "us.prileto.duanmauv1c"
	 */
	public static void openAppInAndroidMarket(Activity act, String pPackageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + pPackageName));
		act.startActivity(intent);
	}

	public static void openCustomWebPageInBrowser(Activity act, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		act.startActivity(intent);
	}

	public static boolean hasSDcard() {
		// True only for MEDIA_MOUNTED. Read-only media returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/*
	 * Ad-free key check
	 */

	public static final String SIGNATURE_FENLARO = "android.content.pm.Signature@38a2eb17";

	public static final String NAME_PACKAGE_CHECK_HIDE_AD = "com.fenlaro.adfreekey.pro";

	public static final String SHARED_KEY = "outofdate";

	/**
	 * Ads are hidden only when the key package has a launcher activity, is signed like this app,
	 * and its last stored out-of-date has not passed.
	 */
	public static boolean isHideAd(Context mContext) {

		boolean hideAd = false;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Only packages with a launcher activity are listed, so a key package without one is
		// treated as not installed.
		List<ResolveInfo> mApps = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);

		for (ResolveInfo mRes : mApps) {
			if (mRes.activityInfo.packageName.equals(NAME_PACKAGE_CHECK_HIDE_AD)) {
				/*
				 * Check mNamePackage with me
				 */
				String mSignaturePckHideAd = getSignature(mContext, NAME_PACKAGE_CHECK_HIDE_AD);
				String mSignatureThisPackage = getSignature(mContext, mContext.getPackageName());

				if (mSignaturePckHideAd.equals(mSignatureThisPackage)) {
					/*
					 * Check date list
					 */
					ArrayList<ItemInfo> mListDateInfos = RubyProviderDAO.getAllOutOfDates(mContext);
					boolean outOfdate = checkOutOfDate(mListDateInfos);
					if (!outOfdate) {
						hideAd = true;
					}

				} else {
					hideAd = false;
				}
				// Stops at the first match, so the loop's else branch can never override the
				// result.
				break;

			} else
				hideAd = false;
		}

		return hideAd;
	}

	public static String getSignature(Context mContext, String mNamePackage) {
		String signature = null;
		try {
			PackageInfo appInfo = mContext.getPackageManager().getPackageInfo(mNamePackage,
					PackageManager.GET_SIGNATURES);
			// Only the first signer is compared. A missing package gives null.
			signature = appInfo.signatures[0].toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signature;
	}

	public static boolean checkSignatureMatch(Context mContext, String mNamePackage1, String mNamePackage2) {
		PackageManager manager = mContext.getPackageManager();
		// Zero is PackageManager.SIGNATURE_MATCH: both packages are installed and signed alike.
		// Any other result, including a missing package, gives false.
		return manager.checkSignatures(mNamePackage1, mNamePackage2) == 0;
	}

	/**
	 * Get current date as a d/M/yyyy string.
	 */
	public static String getCurrentDate() {
		// Get current time by default.
		DateTime mDt = new DateTime();
		String mTimeStr = getTimeString(mDt);
		return mTimeStr;
	}

	/**
	 * Get the date deltaMonth months after the current date as a d/M/yyyy
	 * string.
	 */
	public static String getNextDate(int deltaMonth) {
		// Get current time by default.
		DateTime mDt = new DateTime();

		DateTime mFormatTime;

		// Zero returns today. plusMonths clamps to the month's end, so 31 January plus one month
		// gives the last day of February. Negative values go back.
		if (deltaMonth == 0)
			mFormatTime = mDt;
		else
			mFormatTime = mDt.plusMonths(deltaMonth);

		return getTimeString(mFormatTime);
	}

	private static String getTimeString(DateTime mDt) {
		// Get day
		String mDay = String.valueOf(mDt.getDayOfMonth());
		// Get month in year
		String mMonthName = String.valueOf(mDt.getMonthOfYear());
		// Get year
		String mYear = String.valueOf(mDt.getYear());
		// Day and month are not zero-padded: day 5 of month 3 gives "5/3/" followed by the year.
		String mTotalTimeStr = mDay + "/" + mMonthName + "/" + mYear;

		return mTotalTimeStr;
	}

	/**
	 * Check if the device is connected in the Internet.
	 * 
	 * @param mContext
	 */
	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Check out of date: whether the current date is after the out-of-date of
	 * the last entry in the list
	 * 
	 * @return boolean true if out of date, vice versa
	 */
	public static boolean checkOutOfDate(ArrayList<ItemInfo> mListDateInfos) {
		// A null or empty list counts as not out of date, so isHideAd hides ads when no entry is
		// stored.
		if (mListDateInfos != null) {
			int size = mListDateInfos.size();
			if (size > 0) {

				// Only the last element is checked, in whatever order the list arrives.
				ItemInfo mInfo = mListDateInfos.get(size - 1);

				DateTime mDtOutOfDate = parsingDate(mInfo.getNewOutOfDate());

				DateTime mCurrentDateTime = getCurrentDateTime();

				if (mCurrentDateTime.isAfter(mDtOutOfDate)) {
					/*
					 * Out of date
					 */
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Return date time
	 * 
	 * @param mString
	 */
	public static DateTime parsingDate(String mString) {
		if (mString == null) {
			Exception ex = new Exception("Dev: parsing date null");
			ex.printStackTrace();
			return null;
		} else {
			// Parsing yields midnight in the default zone. checkOutOfDate therefore treats the
			// out-of-date day itself as expired from its first moment. Text that does not match
			// the pattern throws.
			DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
			DateTime time = DateTime.parse(mString, fmt);
			return time;
		}
	}

	/**
	 * Get current time.
	 */
	public static DateTime getCurrentDateTime() {
		DateTime mDateTime = new DateTime();
		return mDateTime;
	}

	/**
	 * Check mDate1 is lower than mDate2
	 * 
	 * @param mDate1
	 * @param mDate2
	 */
	public static boolean isLessThan(DateTime mDate1, DateTime mDate2) {
		// Strictly before: equal instants return false.
		if (mDate1.isBefore(mDate2)) {
			return true;
		}
		return false;
	}

	public static final String KEY_ONE_PRODUCTID = "com.fenlaro.adkeyone";

	private static final String FIRSTTIME_SHARED_KEY = "firsttimekey_shared";

	public static final String MORE_GAME_LIST_URL = "MORE_GAME_LIST_URL";

	/**
	 * Save setting
	 * 
	 * @param mContext
	 * @param pKey
	 * @param pValue
	 */
	public static void saveSetting(Context mContext, String pKey, boolean pValue) {
		// All settings share one private preferences file. commit writes synchronously, and its
		// success flag is ignored.
		SharedPreferences.Editor mEditor = mContext.getSharedPreferences(FIRSTTIME_SHARED_KEY, Context.MODE_PRIVATE).edit();

		mEditor.putBoolean(pKey, pValue);

		mEditor.commit();
	}

	/**
	 * Get setting from shared
	 * 
	 * @param mContext
	 * @param pKey
	 */
	public static boolean getSetting(Context mContext, String pKey, boolean mDefaultValue) {

		SharedPreferences mSharePreferences = mContext.getSharedPreferences(FIRSTTIME_SHARED_KEY, Context.MODE_PRIVATE);

		return mSharePreferences.getBoolean(pKey, mDefaultValue);
	}

	/**
	 * Return formated date
	 */
	public static String getBuyingTimedDate() {
		DateTime mDt = new DateTime();
		// Get day
		String mDay = String.valueOf(mDt.getDayOfMonth());
		// Get month in year
		String mMonthName = String.valueOf(mDt.getMonthOfYear());
		// Get year
		String mYear = String.valueOf(mDt.getYear());

		String mHours = String.valueOf(mDt.getHourOfDay());

		// Hours and minutes are padded to two digits, day and month are not. 9:05 on day 5 of
		// month 3 gives "5/3/" plus the year, then " at 09:05".
		if (mHours.length() == 1)
			mHours = "0" + mHours;

		String mMinutes = String.valueOf(mDt.getMinuteOfHour());

		if (mMinutes.length() == 1)
			mMinutes = "0" + mMinutes;
		String mTimeStr = mDay + "/" + mMonthName + "/" + mYear + " at " + mHours + ":" + mMinutes;
		return mTimeStr;
	}

	// AIR Push config
	public static final String APP_IDS_AIRPUSH_DEV = "YOUR_AIRPUSH_APP_ID";

	public static final String APP_IDS_AIRPUSH = "YOUR_AIRPUSH_APP_ID";

	public static final String APIKEY_AIRPUSH = "YOUR_AIRPUSH_API_KEY";
}
