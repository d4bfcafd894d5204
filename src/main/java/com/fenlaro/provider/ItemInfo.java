package com.fenlaro.provider;

/**
 * One out-of-date entry of the ad-free key app, a d/M/yyyy date string.
 */
public class ItemInfo {
	private String mNewOutOfDate;

	public ItemInfo(String newOutOfDate) {
		mNewOutOfDate = newOutOfDate;
	}

	public String getNewOutOfDate() {
		return mNewOutOfDate;
	}
}
