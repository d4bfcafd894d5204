package com.fenlaro.moregame.util.net;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * The more-game screens' downloads and kept copies: the same work as com.fenlaro.net.utils'
 * DownloadUtils, which does it, with the image download besides.
 */
public class DownloadUtils {
	
	private static final int MAX_DOWNLOAD_RETRIES = 10;
	
	/**
	 * Every IOException, ClientProtocolException included, is caught and printed, so the result is
	 * null on failure despite the throws clause.
	 */
	public static <T> T download(final URI mUri, ResponseHandler<T> mResponceHandler, int maxRetries) throws ClientProtocolException, IOException {
		return com.fenlaro.net.utils.DownloadUtils.download(mUri, mResponceHandler, maxRetries);
	}
	
	public static Bitmap downloadImage(URI mUri) throws ClientProtocolException,IOException {
		return download(mUri, new BitmapHttpResponseHander(), MAX_DOWNLOAD_RETRIES);
	}
	
	public static String downloadString(URI mUri) throws ClientProtocolException, IOException {
		return download(mUri, new StringResponseHandler(), MAX_DOWNLOAD_RETRIES);
	}
	

	public static void saveString(Context mContext, String mPath, String mNameFile, String mData) {
		// Null or empty data writes nothing and leaves any existing file untouched.
		com.fenlaro.net.utils.DownloadUtils.saveString(mContext, mPath, mNameFile, mData);
	}
	
	public static String readString(Context mContext, String mPath) {
		// Every line, including the last, gets "\n", and "\r\n" endings become "\n". A missing
		// file or a read error returns null.
		return com.fenlaro.net.utils.DownloadUtils.readString(mContext, mPath);
	}
	
	/**
	 * Calculate filename from url
	 * @param mUrl
	 * @return file name calculated from url
	 */
	public static String getFileName(final String mUrl) {
		return com.fenlaro.net.utils.DownloadUtils.getFileName(mUrl);
	}
}
