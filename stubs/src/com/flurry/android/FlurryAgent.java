// Stand-in for the Flurry analytics library (not rebuilt here).
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flurry analytics library, which is not rebuilt here. It sends nothing; it only
 * keeps what the app handed it: the running session's API key, page views, events and errors.
 */
public final class FlurryAgent {

	/** API key of the running session, or null when no session runs. */
	public static String sessionApiKey;
	public static int pageViews;
	public static final List<String> events = new ArrayList<String>();
	public static final List<String> errors = new ArrayList<String>();

	private FlurryAgent() {
	}

	/**
	 * Ignores the context and only stores the key, where Flurry itself starts a reporting session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		sessionApiKey = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionApiKey = null;
	}

	public static void onPageView() {
		pageViews++;
	}

	public static void onEvent(String eventId) {
		events.add(eventId);
	}

	public static void onError(String errorId, String message, String errorClass) {
		errors.add(errorId + ": " + message + " (" + errorClass + ")");
	}
}
