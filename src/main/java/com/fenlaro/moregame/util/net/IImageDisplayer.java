/*
 * Contract for showing a thumbnail from a URL in an ImageView, either at once or through a queue.
 */
package com.fenlaro.moregame.util.net;

import android.widget.ImageView;

public interface IImageDisplayer {
	
	public void displayThumbImage(String pUrl, ImageView mImageView);
	
	public void queueThumbImage(String pUrl, final ImageView mImageView);

}
