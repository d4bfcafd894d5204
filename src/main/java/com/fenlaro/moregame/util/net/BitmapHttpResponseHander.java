package com.fenlaro.moregame.util.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlaro.net.utils.BaseHttpResponseHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class BitmapHttpResponseHander extends BaseHttpResponseHandler<Bitmap> {
	
	private int mInSamepleSize = 2;
	
	public BitmapHttpResponseHander() {
		super();
	}
	
	public void setInSampleSize(int inSampleSize) {
		this.mInSamepleSize = inSampleSize;
	}
	
	public int getInSampleSize() {
		return mInSamepleSize;
	}
	@Override
	protected Bitmap handleResponseInternal(HttpResponse response) throws IOException {
		Bitmap bitmap = null;
		try {
			// decodeStream returns null when the content is not a decodable image, and that null
			// is returned to the caller.
			bitmap = BitmapFactory.decodeStream(response.getEntity().getContent(), null, null);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}
}
