package com.fenlaro.net.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

public class DownloadUtils {

	private static final int MAX_DOWNLOAD_RETRIES = 10;

	private static final Pattern URI_FILENAME_PATTERN = Pattern
			.compile("[^/]+$");

	public static String downloadString(URI mUri) throws ClientProtocolException, IOException {
		return download(mUri, new StringResponseHandler(), MAX_DOWNLOAD_RETRIES);
	}

	public static <T> T download(URI mUri,
			ResponseHandler<T> mResponceHandler, int maxRetries)
			throws ClientProtocolException, IOException {
		T result = null; // Always initialize the output to null.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Retries up to maxRetries times after recoverable I/O errors; false means a request
			// already sent in full is not retried.
			client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
					maxRetries, false));
			// ClientProtocolException and the IOException thrown for 5xx are caught below too, so
			// callers get null rather than an exception.
			result = client.execute(new HttpGet(mUri), mResponceHandler);
		} catch (IOException ex) {
			// Network errors are logged and null is returned.
			ex.printStackTrace();
		} finally {
			// Each call has its own client, so its connections are closed here.
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Put String to file mNameFile in directory mPath
	 * 
	 * @param mPath
	 * @param mNameFile
	 * @param mData
	 * @return true only when the whole string was written
	 */
	public static boolean saveString(Context mContext, String mPath, String mNameFile,
			String mData) {
		// Null or empty data writes nothing and leaves any existing file as it was.
		if (mData == null || mData.equals(""))
			return false;
		File mDirectory = new File(mPath);
		if (!mDirectory.exists())
			mDirectory.mkdirs();

		try {
			File newTextFile = new File(mPath + "/" + mNameFile);
			// FileWriter replaces any existing file and encodes with the platform default charset.
			FileWriter fw = new FileWriter(newTextFile);
			try {
				fw.write(mData);
			} finally {
				fw.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Get string from file in it's path
	 * 
	 * @param mPath
	 * @return data if successful
	 */
	public static String readString(Context mContext, String mPath) {

		try {
			File mFile = new File(mPath);
			// A missing file or read error returns null; every line read gets a trailing newline.
			if (mFile.exists()) {
				FileInputStream fstream = new FileInputStream(mFile);
				// Get the object of DataInputStream
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				String strLine;
				StringBuilder mStrBuilder = new StringBuilder();
				try {
					// Read File Line By Line
					while ((strLine = br.readLine()) != null) {
						mStrBuilder.append(strLine + "\n");
					}
				} finally {
					br.close();
					in.close();
				}
				return mStrBuilder.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getFileName(String mUrl) {
		// Takes the trailing run of non-slash characters: ".../img/icon.png?v=2" gives
		// "icon.png?v=2"; a URL ending in "/" throws.
		Matcher mMatcher = URI_FILENAME_PATTERN.matcher(mUrl);
		if (!mMatcher.find()) {
			throw new IllegalArgumentException("uri");
		} else {
			return mMatcher.group();
		}
	}
}
