/*
 * Keeps bitmaps by URL through soft references, so the garbage collector may reclaim them under
 * memory pressure, after which get returns null.
 */
package com.fenlaro.moregame.util.net;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
	private HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public Bitmap get(String id) {
		if (!mCache.containsKey(id)) {
			return null;
		}
		
		SoftReference<Bitmap> mRef = mCache.get(id);
		return mRef.get();
	}
	
	public void put(String id, Bitmap bitmap) {
		mCache.put(id, new SoftReference<Bitmap>(bitmap));
	}
	
	
	public void clear() {
		mCache.clear();
	}
}
