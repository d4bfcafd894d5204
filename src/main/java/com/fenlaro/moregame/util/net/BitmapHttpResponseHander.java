/*
 * Turns an HTTP response body into a Bitmap for the download helpers, optionally subsampled to
 * save memory.
 */
package com.fenlaro.moregame.util.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlaro.net.utils.BaseHttpResponseHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class BitmapHttpResponseHander extends BaseHttpResponseHandler<Bitmap> {
	
	/** 1 decodes the image at full size; a caller sets more to reduce memory use. */
	private int mInSampleSize = 1;
	
	public BitmapHttpResponseHander() {
		super();
	}
	
	public void setInSampleSize(int inSampleSize) {
		this.mInSampleSize = inSampleSize;
	}
	
	public int getInSampleSize() {
		return mInSampleSize;
	}
	@Override
	protected Bitmap handleResponseInternal(HttpResponse response) throws IOException {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A value of 2 decodes at half width and half height, so a 200x100 image comes out as
			// 100x50.
			options.inSampleSize = mInSampleSize;
			bitmap = BitmapFactory.decodeStream(response.getEntity().getContent(), null, options);
		} catch(Exception ex) {
			// A decode failure is printed and yields null rather than an exception, so callers
			// must check for null.
			ex.printStackTrace();
		}
		return bitmap;
	}
}
