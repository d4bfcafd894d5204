package com.fenlaro.moregame.util.net;

import android.content.Context;
import android.graphics.Bitmap;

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
	private static final Pattern URI_FILENAME_PATTERN = Pattern.compile("[^/]+$");
	
	/**
	 * Every IOException, ClientProtocolException included, is caught and printed, so the result is
	 * null on failure despite the throws clause.
	 */
	public static <T> T download(final URI mUri, ResponseHandler<T> mResponceHandler, int maxRetries) throws ClientProtocolException, IOException {
		DefaultHttpClient mClient;
		T result = null;
		mClient = new DefaultHttpClient();
		try {
			// Retries up to maxRetries times on recoverable I/O errors; false means a request
			// already fully sent is not retried.
			mClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(maxRetries, false));
			result = mClient.execute(new HttpGet(mUri), mResponceHandler);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Each call has its own client, so its connections are closed here.
			mClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	public static Bitmap downloadImage(URI mUri) throws ClientProtocolException,IOException {
		return download(mUri, new BitmapHttpResponseHander(), MAX_DOWNLOAD_RETRIES);
	}
	
	public static String downloadString(URI mUri) throws ClientProtocolException, IOException {
		return download(mUri, new StringResponseHandler(), MAX_DOWNLOAD_RETRIES);
	}
	

	public static void saveString(Context mContext, String mPath, String mNameFile, String mData) {
		
		// Null or empty data writes nothing and leaves any existing file untouched.
		if (mData != null && !mData.equals("")) {
			File mDirectory = new File(mPath);
			if (!mDirectory.exists()) {
				mDirectory.mkdirs();
			}
			try{
					// Create file 
					File newTextFile = new File(mPath +"/"+ mNameFile);
					// FileWriter replaces an existing file and writes in the platform default
					// charset.
					FileWriter fw = new FileWriter(newTextFile);
					try {
						fw.write(mData);
					} finally {
						fw.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
 
	}
	
	
	
	public static String readString(Context mContext, String mPath) {
		try{
			File mFile = new File(mPath);
	
			// open txt file to read
			if(mFile.exists()){
				
				FileInputStream fstream = new FileInputStream(mFile);
					
				// get the object of DataInputStream
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				
				String strLine;
					
				//Read File Line By Line
				StringBuilder mStrBuilder = new StringBuilder();
				
				try {
					while ((strLine = br.readLine()) != null)   {
						// Every line, including the last, gets "\n", and "\r\n" endings become "\n". A
						// missing file or a read error returns null.
						mStrBuilder.append(strLine + "\n");
					}
				} finally {
					br.close();
					in.close();
				}
				return mStrBuilder.toString(); 
			}
		} catch(IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Calculate filename from url
	 * @param mUrl
	 * @return file name calculated from url
	 */
	public static String getFileName(final String mUrl) {
		Matcher matcher = URI_FILENAME_PATTERN.matcher(mUrl);
		if (!matcher.find()) {
			throw new IllegalArgumentException("uri");
		}
		return matcher.group();
	}
}
