/*
 * Static helpers around one private preferences file, plus a few device and package lookups. Each
 * setter writes one key and calls commit(), and each getter reads that key back with a fixed
 * default, so values survive restarts and can be read as soon as the setter returns. The
 * store-opening methods only build a VIEW intent from a URL and start it on the given context.
 * C2DMReceiver relies on the online check, version code, device id and the registration and
 * analytics-id setters when it posts its registration, and on the update-string setter when a push
 * message arrives.
 */
package com.fenlaro.adcenter.configmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.List;

public class ConfigManager implements IAdCenterConstants {

	/**
	 * lưu setting
	 * 
	 * @param mContext
	 * @param mKey
	 * @param mValue
	 */
	public static void saveSetting(Context mContext, String mKey, String mValue) {
		// Every method here opens the same file name in MODE_PRIVATE, so all keys from
		// IAdCenterConstants share one namespace and the same key string always maps to the same
		// value.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(mKey, mValue);
		// commit() writes to disk before it returns, so a getSetting call right after this one
		// sees the new value.
		editor.commit();
	}

	/**
	 * lấy setting thoe key
	 * 
	 * @param mContext
	 * @param mKey
	 * @param mDefValue
	 *            giá trị mặc định trả về nếu không có key này
	 * @return
	 */
	public static String getSetting(Context mContext, String mKey, String mDefValue) {
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE);
		// Returns mDefValue when the key was never saved; a key saved with a non-string type makes
		// getString throw ClassCastException.
		return mSharedPreferences.getString(mKey, mDefValue);
	}

	/**
	 * 
	 * mở market, đã fill tên app
	 * 
	 * @param mContext
	 * @param pPackageName
	 */
	public static void openAppInAndroidMarket(Context mContext, String pPackageName) {

		// The package name is appended without encoding, so it must already be a plain package id;
		// startActivity throws ActivityNotFoundException if nothing can handle the URL.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + pPackageName));
		mContext.startActivity(intent);

	}

	/**
	 * mở market search theo publisher
	 * 
	 * @param mContext
	 * @param pub
	 */
	public static void openAndSubmitSearchPublisherToMarket(Context mContext, String pub) {
		// The market search URL with the pub: prefix limits the results to that publisher name.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + pub));
		mContext.startActivity(intent);
	}

	/**
	 * mở amazon bằng trình duyệt fill tên app
	 * 
	 * @param mContext
	 * @param mPackagename
	 */
	public static void openAmazonAppstoreInBrowser(Context mContext, String mPackagename) {
		// An http URL, so it resolves to a browser even when no store app is installed.
		String mUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + mPackagename;
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}

	/**
	 * 
	 * mở amazon fill tên app, no search
	 * 
	 * @param mContext
	 * @param mPackagename
	 */
	public static void openAppInAmazonAppStore(Context mContext, String mPackagename) {
		// The amzn scheme resolves only if an app handles it; otherwise startActivity throws
		// ActivityNotFoundException.
		String mUrl = "amzn://apps/android?p=" + mPackagename;
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}

	/**
	 * check xem máy có hideAdKey không
	 * 
	 * @param mContext
	 * @param mCurrentPackageName
	 *            : tên package của app này
	 * @return
	 */
	public static boolean hasAdFreeKeys(Context mContext, String mCurrentPackageName) {
		boolean hasHideApp = false;
		// Only activities that have a launcher entry are listed, so the key package counts only if
		// it shows a launcher icon.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mApps = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);
		for (ResolveInfo mRes : mApps) {
			// The loop stops at the first activity of the key package, whether or not its
			// signature matches, so the result comes from that single check.
			if (mRes.activityInfo.packageName.equals(PACKAGE_RUBY_HIDE_AD)) {
				// True only if the key package and this app are signed with matching certificates,
				// so an installed look-alike with another signature leaves the result false.
				if (ConfigManager.checkSignatureMatch(mContext, PACKAGE_RUBY_HIDE_AD, mCurrentPackageName))
					hasHideApp = true;
				break;
			}
		}

		return hasHideApp;
	}

	/**
	 * 
	 * trả về chuỗi signature của 1 app
	 * 
	 * @param mContext
	 * @param mNamePackage
	 * @return
	 */
	public static String getSignature(Context mContext, String mNamePackage) {
		String mSignature = null;

		try {
			PackageInfo appInfo = mContext.getPackageManager().getPackageInfo(mNamePackage, PackageManager.GET_SIGNATURES);
			// Only the first signature is used. toCharsString gives its hex text. The method
			// returns null when the package is not installed.
			mSignature = appInfo.signatures[0].toCharsString();

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return mSignature;
	}

	/**
	 * 
	 * check xem 2 app có chung chữ kí không
	 * 
	 * @param mContext
	 * @param mNamePackage1
	 *            của app này
	 * @param mNamePackage2
	 *            của app khác muốn check
	 * @return hai chữ kí có giống nhau không
	 */
	public static boolean checkSignatureMatch(Context mContext, String mNamePackage1, String mNamePackage2) {
		PackageManager manager = mContext.getPackageManager();
		// checkSignatures returns SIGNATURE_MATCH only when both packages exist and their
		// certificates match; a missing package or a mismatch returns other codes, so the result
		// is false.
		return manager.checkSignatures(mNamePackage1, mNamePackage2) == PackageManager.SIGNATURE_MATCH;
	}

	/**
	 * lấy mã device id
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDeviceId(Context mContext) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs the READ_PHONE_STATE permission and can return null on devices without telephony;
		// C2DMReceiver sends the value as is.
		return mTelephonyMgr.getDeviceId();
	}

	/**
	 * check xem máy có nối mạng không
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, so the null check comes first; a
		// network that is still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * set xem user đã click link update hàng loạt chưa
	 * 
	 * @param mContext
	 * @param updated
	 */
	public static void setClickUpdated(Context mContext, boolean updated) {
		SharedPreferences.Editor mEditor = mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE).edit();
		mEditor.putBoolean(KEY_CLICK_APP_UPDATED, updated);
		mEditor.commit();
	}

	/**
	 * get xem user đã click link update hàng loạt chưa
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean getClickUpdated(Context mContext) {
		// False until setClickUpdated(true) has been saved.
		return mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE).getBoolean(KEY_CLICK_APP_UPDATED, false);
	}

    /**
     * set xem có bản update mới hay không
     * @param mContext
     * @param updated
     */
	public static void setUpdated(Context mContext, boolean updated) {
		SharedPreferences.Editor mEditor = mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE).edit();
		mEditor.putBoolean(KEY_HAS_NEW_UPDATE, updated);
		mEditor.commit();
	}

    /**
     * get hasUpdate hay không
     * @param mContext
     * @return
     */
	public static boolean getUpdated(Context mContext) {
		return mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE).getBoolean(KEY_HAS_NEW_UPDATE, false);
	}

	/**
	 * The display label of the running app, which C2DMReceiver uses in the notification title. A
	 * failed lookup is swallowed and the method returns "(unknown)" instead.
	 */
	public static String getNameApp(Context mContext) {
		final PackageManager pm = mContext.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(mContext.getPackageName(), 0);

		} catch (final NameNotFoundException e) {
		}

		return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
	}

	/**
	 * Only a boolean saying whether the server accepted the registration is stored, not the id
	 * itself.
	 */
	public static void setRegistrationId(Context mContext, boolean registered) {
		SharedPreferences.Editor mEditor = mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE).edit();
		mEditor.putBoolean(KEY_REG_C2DM_ID, registered);
		mEditor.commit();
	}

	public static boolean hasRegistrationId(Context mContext) {
		return mContext.getSharedPreferences(AD_CENTERS_SHARPREFS, Context.MODE_PRIVATE).getBoolean(KEY_REG_C2DM_ID, false);
	}

	public static void setPublisher(Context mContext, String mValue) {
		saveSetting(mContext, KEY_PUBLISHER_ID, mValue);
	}

	public static String getPublisher(Context mContext) {
		// Returns the fixed default string until setPublisher has saved a value.
		return getSetting(mContext, KEY_PUBLISHER_ID, "examplepublisher");
	}

	public static void setPublisherAmazon(Context mContext, String mValue) {
		saveSetting(mContext, KEY_PUBLISHER_AMAZON_ID, mValue);
	}

	public static String getPublisherAmazon(Context mContext) {
		return getSetting(mContext, KEY_PUBLISHER_AMAZON_ID, "examplepublisheramazon");
	}

	public static void saveStringUpdate(Context mContext, String mValue) {
		saveSetting(mContext, KEY_UPDATE_DATA, mValue);
	}

	public static String getStringUpdate(Context mContext) {
		// An empty string means no push payload has been saved yet.
		return getSetting(mContext, KEY_UPDATE_DATA, "");
	}

	/**
	 * check máy có sdcard không
	 * 
	 * @return
	 */
	public static boolean hasSDcard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

    /**
     * lấy tên package, default là package của app đang show
     * @param mContext
     * @return
     */
	public static String getPackageName(Context mContext) {
		// Falls back to the running app's own package, so the result equals getPackageName() until
		// setPackageName is called.
		return getSetting(mContext, KEY_PACKAGE_NAME, mContext.getPackageName());
	}

	public static void setPackageName(Context mContext, String mPackageName) {
		saveSetting(mContext, KEY_PACKAGE_NAME, mPackageName);
	}

    /**
     * get version code cảu app đang chạy
     * @param mContext
     * @return
     */
	public static int getVersionCode(Context mContext) {
		// Stays 0 if the app's own package info cannot be read.
		int versionCode = 0;
		try {
			PackageInfo pinfo;
			pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	public static String getFlurryId(Context mContext) {
		// Empty until C2DMReceiver saves either the id from the server or its fixed default.
		return getSetting(mContext, KEY_FLURRY_ID, "");
	}

	public static void setFlurryId(Context mContext, String mValue) {
		saveSetting(mContext, KEY_FLURRY_ID, mValue);
	}
}
