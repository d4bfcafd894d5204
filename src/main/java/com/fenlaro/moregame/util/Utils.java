package com.fenlaro.moregame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	
	/**
	 * Every setting here shares this one private preferences file.
	 */
	private static final String TOP_GAME_PREF_KEY = "Topgamedata";
	
	/**
	 * Save setting (String type) in the shared prereferences
	 */
	public static void saveSetting(Context mContext, String pKey, String pValue, boolean isMd5Hash) {
		
		SharedPreferences mSharePreferences = mContext.getSharedPreferences(TOP_GAME_PREF_KEY,Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharePreferences.edit();
		
		// With isMd5Hash, only the hex digest is stored, so getSetting returns the hash. Compare a
		// candidate by hashing it first.
		if (isMd5Hash) {
			String md5hash = Utils.getMd5Hash(pValue);
			mEditor.putString(pKey, md5hash);
		} else {
			mEditor.putString(pKey, pValue);
		}
		// commit writes to disk synchronously on the calling thread.
		mEditor.commit();
	}
	
	
	/**
	 * Get setting (String type) in shared preferences
	 */
	public static  String getSetting(Context mContext, String pKey, String mDefaultValue) {
		SharedPreferences mSharePreferences = mContext.getSharedPreferences(TOP_GAME_PREF_KEY, Context.MODE_PRIVATE);
		return mSharePreferences.getString(pKey, mDefaultValue);
	}
	
	
	 /**
     * Calculate md5 hash.
     * @param input The string to has.
     * @return The md5 hash.
     */
    public static String getMd5Hash(String input)
    {
        String result = null;

        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // under other defaults.
            byte[] messageDigest = md.digest(input.getBytes());

            // Signum 1 keeps the number positive. toString(16) drops leading zeros, so a digest
            // starting 0x0f gives 31 characters and is padded back to 32.
            String hashtext = new BigInteger(1, messageDigest).toString(16);
            while (hashtext.length() < 32)
            {
                hashtext = "0" + hashtext;
            }

            result = hashtext;
        }
        catch (NoSuchAlgorithmException e)
        {
            // Falls through and returns null when MD5 is unavailable.
            Log.e("MD5", e.getMessage());
        }

        return result;
    }

	/**
	 * @param mContext the context used to reach the connectivity service
	 * @return <code>true</code> if there is an available data connection
	 */
	public static boolean isOnline(Context mContext) {
		 ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// A connection that is still coming up already counts as online.
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
	}
	
	public static boolean hasSDcard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getDeviceId(Context mContext) {
		// Needs the READ_PHONE_STATE permission, and the result can be null on devices without
		// telephony.
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}
	
	 /**
     * read data from InputStream and write to OutputStram
     *
     * @param os don't close streams
     * @return false when a read or write failed, so the copy is partial
     */
    public static boolean CopyStream(InputStream is, OutputStream os)
	{
	    // Neither stream is closed.
	    try {
	    	final int buffer_size=1024;
			byte[] bytes = new byte[buffer_size];
			
			for (;;) {
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
			return true;
	    }
	    catch(Exception ex){
	    	return false;
	    }
	}
    
   /**
    * Same copy loop, but a failure also prints its stack trace.
    */
   public static boolean writeStream(InputStream is, OutputStream os) {
	   	try {
	   		byte[] bytes = new byte[1024];
			
			for (;;) {
				int count = is.read(bytes, 0, 1024);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
			return true;
	   	} catch(Exception ex) {
	   		ex.printStackTrace();
	   		return false;
	   	}
   	}
}
