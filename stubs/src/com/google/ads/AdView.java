// Stand-in for AdMob's banner view (not rebuilt here).
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AdMob banner view, which is not rebuilt here: it shows nothing and keeps the
 * last request it was asked to load.
 */
public class AdView extends View {

	private AdRequest loadedRequest;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Passes attrs only to View, where AdMob reads ad size and unit from them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		loadedRequest = request;
	}

	public AdRequest getLoadedRequest() {
		return loadedRequest;
	}
}
