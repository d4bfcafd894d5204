package com.fenlaro.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request with URL-encoded parameters through java.net (which honours the JVM's proxy
 * settings) and keeps the answer's body.
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private final String mUrl;
	private final StringBuilder mParams = new StringBuilder();
	private String mResponse;

	public RestClient(String url) {
		mUrl = url;
	}

	public void addParams(String name, String value) throws UnsupportedEncodingException {
		if (mParams.length() > 0) {
			mParams.append('&');
		}
		mParams.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	/**
	 * The parameters go after the URL, which may already end in "?". A failed request leaves the
	 * response null.
	 */
	public void excute(RequestMethod method) throws UnsupportedEncodingException {
		String mFullUrl = mUrl;
		if (mParams.length() > 0) {
			mFullUrl += (mUrl.endsWith("?") ? "" : "?") + mParams;
		}
		mResponse = null;
		HttpURLConnection mConnection = null;
		try {
			mConnection = (HttpURLConnection) new URL(mFullUrl).openConnection();
			mConnection.setRequestMethod(method.name());
			InputStream mInput = mConnection.getInputStream();
			ByteArrayOutputStream mBody = new ByteArrayOutputStream();
			byte[] mBuffer = new byte[1024];
			int count;
			while ((count = mInput.read(mBuffer)) != -1) {
				mBody.write(mBuffer, 0, count);
			}
			mInput.close();
			mResponse = mBody.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}

	public String getResponse() {
		return mResponse;
	}
}
