package com.fenlaro.parsingjson;

/**
 * An update message: where the new build comes from (0 market, 1 server, 2 both), the server
 * link, the publisher and the new package name.
 */
public class UpdateObject {
	private String mLink = "";
	private String mPublisher = "";
	private String mNewPackageName = "";
	private int mUpdateFrom;

	public UpdateObject(String link, String publisher, String newPackageName, int updateFrom) {
		mLink = link;
		mPublisher = publisher;
		mNewPackageName = newPackageName;
		mUpdateFrom = updateFrom;
	}

	public String getLink() {
		return mLink;
	}

	public String getPublisher() {
		return mPublisher;
	}

	public String getNewPackageName() {
		return mNewPackageName;
	}

	public int getUpdateFrom() {
		return mUpdateFrom;
	}
}
