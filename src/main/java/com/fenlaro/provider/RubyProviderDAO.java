package com.fenlaro.provider;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Reads the out-of-date entries that the ad-free key app publishes through its content provider.
 */
public class RubyProviderDAO implements IProviderConstants {

	/**
	 * The entries in the provider's order; an empty list when the key app is absent.
	 */
	public static ArrayList<ItemInfo> getAllOutOfDates(Context mContext) {
		ArrayList<ItemInfo> mList = new ArrayList<ItemInfo>();
		Cursor mCursor = mContext.getContentResolver().query(CONTENT_URI_OUT_OF_DATE,
				new String[] { COLUMN_OUT_OF_DATE }, null, null, null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				mList.add(new ItemInfo(mCursor.getString(0)));
			}
			mCursor.close();
		}
		return mList;
	}
}
