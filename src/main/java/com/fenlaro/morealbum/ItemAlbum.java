/*
 * Holds an album's name and cover bitmap. destroy recycles the bitmap and drops the reference, so
 * a second call does nothing and getBitmap then returns null.
 */
package com.fenlaro.morealbum;

import android.graphics.Bitmap;

public class ItemAlbum {
    private String mNameAlbum;
    private Bitmap mBitmap;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getNameAlbum() {
        return mNameAlbum;
    }

    public void setNameAlbum(String mNameAlbum) {
        this.mNameAlbum = mNameAlbum;
    }

    public void destroy() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

}
