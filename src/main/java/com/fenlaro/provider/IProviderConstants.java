package com.fenlaro.provider;

import android.net.Uri;

/**
 * Where the ad-free key app publishes its out-of-date entries through its content provider.
 */
public interface IProviderConstants {
	String AUTHORITY = "com.fenlaro.adfreekey.pro.provider";
	Uri CONTENT_URI_OUT_OF_DATE = Uri.parse("content://" + AUTHORITY + "/outofdate");
	String COLUMN_OUT_OF_DATE = "outofdate";
}
