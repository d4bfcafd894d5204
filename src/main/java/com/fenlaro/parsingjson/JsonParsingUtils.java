package com.fenlaro.parsingjson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON of the update messages and of the registration server's answers.
 */
public class JsonParsingUtils {

	private static final String KEY_LINK = "link";
	private static final String KEY_PUBLISHER = "publisher";
	private static final String KEY_NEW_PACKAGE = "newpackage";
	private static final String KEY_UPDATE_FROM = "updatefrom";
	private static final String KEY_REGISTERED = "registered";
	private static final String KEY_FLURRY_ID = "flurryid";

	/**
	 * An update message, e.g. {"link":"http://…/new.apk","publisher":"pub","newpackage":"a.b",
	 * "updatefrom":1}; null when the text is null or not such an object.
	 */
	public static UpdateObject parseDataUpdate(String mData) {
		JSONObject mJson = toJson(mData);
		if (mJson == null) {
			return null;
		}
		return new UpdateObject(mJson.optString(KEY_LINK, ""), mJson.optString(KEY_PUBLISHER, ""),
				mJson.optString(KEY_NEW_PACKAGE, ""), mJson.optInt(KEY_UPDATE_FROM, 0));
	}

	/**
	 * The registration answer's "registered" flag; false for a null or bad answer.
	 */
	public static boolean parseRegIdRespone(String mRespone) {
		JSONObject mJson = toJson(mRespone);
		return mJson != null && mJson.optBoolean(KEY_REGISTERED, false);
	}

	/**
	 * The registration answer's Flurry id; "" for a null or bad answer.
	 */
	public static String parseFlurryIdRespone(String mRespone) {
		JSONObject mJson = toJson(mRespone);
		return mJson == null ? "" : mJson.optString(KEY_FLURRY_ID, "");
	}

	private static JSONObject toJson(String mData) {
		if (mData == null) {
			return null;
		}
		try {
			return new JSONObject(mData);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
