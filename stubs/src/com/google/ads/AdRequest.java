// Stand-in for AdMob's ad request (not rebuilt here).
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the AdMob ad request, which is not rebuilt here: it only holds the test mode and
 * the test devices that the app sets.
 */
public class AdRequest {

	private boolean testing;
	private final Set<String> testDevices = new LinkedHashSet<String>();

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	public boolean isTesting() {
		return testing;
	}

	public void addTestDevice(String deviceId) {
		testDevices.add(deviceId);
	}

	public Set<String> getTestDevices() {
		return testDevices;
	}
}
