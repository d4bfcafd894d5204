package com.fenlaro.moregame.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AndroidMarketUtils {
	
	/**
	 * The query goes into the market URI as given, so reserved characters in it such as "&" or "#"
	 * are read as URI syntax.
	 */
	public static void openAndSubmitSearchQueryToMarket(Context mContext, String query) {
		Intent openMarketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=" + query));
		// If no installed app handles the market scheme, startActivity throws
		// ActivityNotFoundException, and nothing here catches it.
		mContext.startActivity(openMarketIntent);
	}

	
	/**
	 * Same search as above, with the "pub:" prefix that limits results to one publisher.
	 */
	public static void openAndSubmitSearchPublisherToMarket(Context mContext, String pub) {
		Intent openMarketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:" + pub));
		mContext.startActivity(openMarketIntent);
	}


	/**
	 * Open an app in market
	 * @param mContext
	 * @param pPackageName
	 */
	public static void openAppInAndroidMarket(Context mContext, String pPackageName) {
		Intent openMarketIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + pPackageName));
		mContext.startActivity(openMarketIntent);
	}

	/**
	 * Open a custom web page in the browser
	 * @param mContext
	 * @param url
	 */
	public static void openCustomWebPageInBrowser(Context mContext, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(i);
	}
	
	/**
	 * Open the download page of Amazon Appstore in web broswer
	 * @param mContext
	 * @param mPackagename
	 */
	public static void openAmazonAppstoreInBrowser(Context mContext, String mPackagename) {
		String mUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + mPackagename;
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Open the download page of Amazon Appstore in Amazon Appstore application installed
	 * @param mContext
	 * @param mPackagename
	 */
	public static void openAppInAmazonAppStore(Context mContext, String mPackagename) {
		// The amzn scheme resolves only when the Amazon Appstore app is installed; otherwise
		// startActivity throws ActivityNotFoundException.
		String mUrl = "amzn://apps/android?p=" + mPackagename;
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}
	
	
	/**
	 * Open view list all application of developer in a web browers
	 * @param mContext
	 */
	public static void showAllAppOnAmazonInBrowser(Context mContext) {
		// Uses this app's own package name, so the listing is for the publisher of the running
		// app.
		String mUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + mContext.getPackageName() +"&showAll=1";
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}
	
	/**
	 * Open view list all application of developer in Amazon Appstore app installled
	 * @param mContext
	 */
	public static void showAllAppInAmazonAppStore(Context mContext) {
		String mUrl = "amzn://apps/android?p=" + mContext.getPackageName() + "&showAll=1";
		Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		mContext.startActivity(mIntent);
	}
}
