/*
 * Loads images from URLs into ImageViews off the UI thread, with a soft-reference memory cache and
 * a file cache in front of the network. displayImage records the URL each view wants, shows a
 * cached bitmap or a placeholder, and pushes a request onto a shared stack. A single worker thread
 * pops requests, reads the cached file or downloads and saves it, and posts the result on the UI
 * thread only if the view still wants that URL. clearQueue stops the worker for good.
 */
package com.fenlaro.moregame.util.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageLoader {

	private FileCache mFileCache;
	private MemoryCache mMemoryCache = new MemoryCache();
	private ImageLoadQueue mImgLoadQueue = new ImageLoadQueue();
	private ImageLoaderThread mImgLoaderThread = new ImageLoaderThread();

	private int mDefaultResourceId = 0;

	/**
	 * Holds the latest URL requested per view. The weak keys let views be collected. The worker
	 * compares against this map, so a view recycled for another URL never shows a stale image.
	 */
	private Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context mContext, int mIdDirCache,
			int idDefaultResource) {
		this.mDefaultResourceId = idDefaultResource;

		// The priority is set before start; the thread itself starts lazily with the first queued
		// request.
		mImgLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		mFileCache = new FileCache(mContext, mIdDirCache);
	}

	public void displayImage(String url, ImageView mImageView) {
		mImageViews.put(mImageView, url);
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		} else {
			queueImage(url, mImageView);
			mImageView.setImageResource(mDefaultResourceId);
		}
	}

	public void displayImage(String url, ImageView mImageView, int defaultId) {
		// After clearQueue, this overload does nothing: it neither records the URL nor sets the
		// placeholder.
		if (mImgLoadQueue != null) {
			mImageViews.put(mImageView, url);
			Bitmap bitmap = mMemoryCache.get(url);
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
			} else {
				queueImage(url, mImageView);
				mImageView.setImageResource(defaultId);
			}
		}
	}

	private void queueImage(String url, ImageView imgView) {
		if (mImgLoadQueue != null) {
			// This ImageView may be used for other images before. So there
			// may be some old tasks in the queue. We need to discard them.
			mImgLoadQueue.clear(imgView);
			ImageLoad imageLoad = new ImageLoad(url, imgView);
			// Requests go on a stack, so the most recently requested image is loaded first.
			synchronized (mImgLoadQueue.mQueueImageLoad) {
				mImgLoadQueue.mQueueImageLoad.push(imageLoad);
				mImgLoadQueue.mQueueImageLoad.notifyAll();
			}

			// start this thread if it is not started.
			if (mImgLoaderThread.getState() == Thread.State.NEW) {
				mImgLoaderThread.start();
			}
		}
	}

	/**
	 * Tries the file cache first. On a miss, it downloads the image and writes it as lossless PNG
	 * to the file the FileCache gives for this URL, so a later call reads it from disk.
	 */
	private Bitmap getBitmap(String url) {
		File cacheFile = mFileCache.getFile(url);
		Bitmap bitmap = decodeFile(cacheFile, false);
		if (bitmap != null) {
			return bitmap;
		}

		try {
			System.out.println("--------------->mPath=" + cacheFile.getParent());
			final URI mUri = URI.create(url);
			// A failed download returns null and writes no file. A failed write lands in the
			// catch, so even a downloaded bitmap is discarded and null returned.
			bitmap = DownloadUtils.downloadImage(mUri);
			if (bitmap == null)
				return null;
			OutputStream os = new FileOutputStream(cacheFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * With hasReduce set, only the bounds are read first, and the size is halved until another
	 * halving would put either side under 70 pixels. Example: 400x300 becomes 200x150 (scale 2),
	 * then 100x75 (scale 4); 50x37 would fall under 70, so inSampleSize is 4. A missing file
	 * throws FileNotFoundException, so null is returned.
	 */
	private Bitmap decodeFile(File file, boolean hasReduce) {
		Bitmap bitmap = null;
		FileInputStream in;
		try {
			if (hasReduce) {
				final BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				in = new FileInputStream(file);
				BitmapFactory.decodeStream(in, null, option );
				in.close();
				
				int widthTmp = option.outWidth, heightTmp = option.outHeight;
				int scale = 1;
				while (true) {
					if (widthTmp / 2 < 70 || heightTmp / 2 < 70)
						break;
					widthTmp /= 2;
					heightTmp /= 2;
					scale *= 2;
				}

				final BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
				sampleOptions.inSampleSize = scale;
				in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in, null, sampleOptions);
			} else {
				in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in, null, null);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void clearCache() {
		mFileCache.clearCache();
	}
	
	
	/**
	 * Stops the loader thread and clears the queue
	 */
	public void clearQueue() {
		try {
			
			if (mImgLoadQueue != null) {
				if (mImgLoaderThread != null) {
					// The interrupt wakes a waiting worker with InterruptedException. A worker
					// that is in the middle of a load leaves the loop at its next
					// Thread.interrupted check.
					mImgLoaderThread.interrupt();
				}
				mImgLoadQueue.mQueueImageLoad.clear(); 
				mImgLoadQueue.mQueueImageLoad = null;
				mImgLoadQueue = null;
				mImgLoaderThread = null;
			}
		} catch (Exception ex) {
			Log.e("IMAGELOADERMOREGAME", "Error in imageloader moregame");
			ex.printStackTrace();
		}
		
	}


	protected class BitmapDisplayer implements Runnable {

		private Bitmap mBitmap;
		private ImageView mImageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			mBitmap = b;
			mImageView = i;
		}

		@Override
		public void run() {
			// A failed load falls back to the constructor's placeholder, even when the request
			// came through the overload that takes its own defaultId.
			if (mBitmap != null) {
				mImageView.setImageBitmap(mBitmap);
			} else {
				mImageView.setImageResource(mDefaultResourceId);
			}
		}

	}

	protected static class ImageLoad {

		private String mImgUrl;
		private ImageView mImageView;

		public ImageLoad(String url, ImageView img) {
			this.mImgUrl = url;
			this.mImageView = img;
		}

	}

	protected static class ImageLoadQueue {
		
		private Stack<ImageLoad> mQueueImageLoad = new Stack<ImageLoad>();

		/**
		 * Removes the first queued load for this imageView.
		 */
		public void clear(ImageView image) {
			// Only the first match is removed; queueImage calls this before each push for the same
			// view.
			if (mQueueImageLoad != null) {
				// Held from the search to the remove, so the loader thread cannot pop in between.
				synchronized (mQueueImageLoad) {
					if (mQueueImageLoad.size() > 0) {
						int index = 0;
						boolean isHasToRemove = false;
						final int size = mQueueImageLoad.size();
						for (int i = 0; i < size; i++) {
							if (mQueueImageLoad.get(i).mImageView == image) {
								index = i;
								isHasToRemove = true;
								break;
							}
						}
						if (isHasToRemove) {
							mQueueImageLoad.remove(index);
						}
					}
				}
			}
		}
	}

	protected class ImageLoaderThread extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					final int size = mImgLoadQueue.mQueueImageLoad.size();

					if (size == 0) {
						synchronized (mImgLoadQueue.mQueueImageLoad) {
							// Woken by notifyAll in queueImage. The queue is checked again under
							// the lock, so a request pushed since the size was read is not missed.
							// An interrupt here throws InterruptedException and ends the thread.
							if (mImgLoadQueue.mQueueImageLoad.isEmpty())
								mImgLoadQueue.mQueueImageLoad.wait();
						}
					} else if (size > 0) {
						ImageLoad imgLoad;
						synchronized (mImgLoadQueue.mQueueImageLoad) {
							imgLoad = mImgLoadQueue.mQueueImageLoad.pop();
						}

						// The load runs outside the lock, so the UI thread can keep queueing
						// meanwhile.
						final Bitmap bmp = getBitmap(imgLoad.mImgUrl);
						// A null result is cached as well; get then returns null, so the URL is
						// tried again on the next display.
						mMemoryCache.put(imgLoad.mImgUrl, bmp);
						final String mImgId = mImageViews.get(imgLoad.mImageView);
						// Example: a list row asked for a.png and then for b.png, so a.png is
						// cached but not shown in that row.
						if (mImgId != null && mImgId.equals(imgLoad.mImgUrl)) {
							final BitmapDisplayer bd = new BitmapDisplayer(bmp, imgLoad.mImageView);
							// The view's context must be an Activity for the result to be posted
							// to the UI thread.
							final Activity activity = (Activity) imgLoad.mImageView
									.getContext();
							activity.runOnUiThread(bd);
						}
					}
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
