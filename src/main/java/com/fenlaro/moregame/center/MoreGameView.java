/*
 * A horizontal pager that inflates one more_game_item page per game into a single horizontal
 * LinearLayout and scrolls by whole widths of itself. A fling moves one page, clamped at both
 * ends; releasing without a fling snaps to the nearest page. Either way, setImageForPage loads
 * that page's two previews and reports its game to the listener. mCurrentGameIndex is the page
 * cursor shared by these paths, and the static image loader is replaced by each new instance and
 * cleared for all by destroy.
 */
package com.fenlaro.moregame.center;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlaro.moregame.newversion.R;
import com.fenlaro.moregame.util.net.ImageLoader;
import com.fenlaro.morgame.gameitem.GameItemOne;

import java.util.ArrayList;

public class MoreGameView extends HorizontalScrollView {

	private IOnChangePageListener mOnChangePageListener;
	private LinearLayout mParentMoreGameLayout;
	/**
	 * Kept equal to the number of pages in mListGameLayout. The fling handler clamps the index to
	 * mNumberImage - 1.
	 */
	private int mNumberImage;
	private int mCurrentGameIndex = 0;
	public static ImageLoader mImgLoader;
	private GestureDetector mGestureDetector;
	private Context mContext;
	private ArrayList<GameItemOne> mListGameItems;
	private ArrayList<LinearLayout> mListGameLayout = new ArrayList<LinearLayout>();
	/**
	 * A fling counts only if the finger moved at least 30 pixels horizontally with a horizontal
	 * velocity of at least 300 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 30;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	private static final int RIGHT_TO_LEFT = -1;
	private static final int LEFT_TO_RIGHT = 1;
	private int mDirection = 0;

	public MoreGameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public MoreGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MoreGameView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		mParentMoreGameLayout = new LinearLayout(mContext);
		mParentMoreGameLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mParentMoreGameLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(mParentMoreGameLayout);
		mImgLoader = new ImageLoader(mContext, R.string.dir_cache,
				R.drawable.screen_shot_land);
		mGestureDetector = new GestureDetector(
				new MyGestureDetectorListener());
	}

	public void setListMoregameItem(ArrayList<GameItemOne> list) {
		mListGameItems = list;
		// An empty list rebuilds nothing and fires no callback, although mListGameItems already
		// refers to it.
		if (mListGameItems.size() != 0) {
			// The new pages replace any existing ones.
			setNumberImage(mListGameItems.size());
			smoothScrollTo(0, 0);
			scrollTo(0, 0);
			setImageForPage(0);
			if (mOnChangePageListener != null) {
				mOnChangePageListener.onPreChangePage(list.get(0));
			}
		}
	}

	public void setNumberImage(int numberImage) {
		if (numberImage != 0) {
			mNumberImage = numberImage;
			// Old pages are cleared from both the layout and mListGameLayout, so page i in each
			// matches item i of the list.
			mParentMoreGameLayout.removeAllViews();
			mListGameLayout.clear();
			for (int i = 0; i < numberImage; i++) {
				LinearLayout featureLayout = (LinearLayout) (View
						.inflate(getContext(), R.layout.more_game_item, null));
				featureLayout.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				mParentMoreGameLayout.addView(featureLayout);
				mListGameLayout.add(featureLayout);
			}
		}
	}

	public void setImageForPage(int currentGame) {
		// Returns before any pages exist or after destroy has cleared the loader. An index past
		// the list lands in the catch below, after mCurrentGameIndex has already been set.
		if (mListGameLayout == null || mListGameLayout.size() == 0
				|| mImgLoader == null) {
			return;
		}
				
		try {				
			mCurrentGameIndex = currentGame;
			LinearLayout featureLayout = mListGameLayout.get(currentGame);		
			ImageView mImageView1 = (ImageView) featureLayout
			.findViewById(R.id.img_prev_1);
			ImageView mImageView2 = (ImageView) featureLayout
					.findViewById(R.id.img_prev_2);
			GameItemOne mGameItemOne = mListGameItems.get(currentGame);
			mImgLoader.displayImage(mGameItemOne
					.getImgPrevUrl1(), mImageView1);
			mImgLoader.displayImage(mGameItemOne
					.getImgPrevUrl2(), mImageView2);
			if (mOnChangePageListener != null) {
				mOnChangePageListener.onChangePage(mGameItemOne);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			try {
				if (Math.abs(e1.getX() - e2.getX()) >= SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY) {

					// A leftward finger move (start x greater than end x) advances. For example,
					// at index 2 of 5 pages in a 480-pixel view, the next index is 3 and the
					// scroll target is 1440; on the last page the index stays put.
					if ((e1.getX() - e2.getX()) > 0) {
						mDirection = LEFT_TO_RIGHT;
						int mScreenWidth = getMeasuredWidth();
						mCurrentGameIndex = (mCurrentGameIndex < (mNumberImage - 1)) ? mCurrentGameIndex + 1
								: (mNumberImage - 1);
						int scrollPos = mCurrentGameIndex
								* mScreenWidth;
						smoothScrollTo(scrollPos, 0);
						scrollTo(scrollPos, 0);
						setImageForPage(mCurrentGameIndex);

					} else if ((e1.getX() - e2.getX()) < 0) {
						mDirection = RIGHT_TO_LEFT;
						int mScreenWidth = getMeasuredWidth();
						mCurrentGameIndex = (mCurrentGameIndex > 0) ? mCurrentGameIndex - 1
								: 0;
						int scrollPos = mCurrentGameIndex
								* mScreenWidth;
						smoothScrollTo(scrollPos, 0);
						scrollTo(scrollPos, 0);
						setImageForPage(mCurrentGameIndex);
					}
					// Returning true makes onTouchEvent treat the release as consumed, so the snap
					// branch does not run for a fling.
					return true;
				}
			} catch (Exception e) {
				Log.e("Fling",
						"There was an error processing the Fling event:"
								+ e.getMessage());
			}
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consume = true;
		if (mGestureDetector.onTouchEvent(ev)) {
			consume = true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// snap to the page nearest to the current scroll position
			int scrollX = getScrollX();
			int featureWidth = getMeasuredWidth();
			// Adding half a width rounds to the nearest page. With width 480 and scrollX 700, (700
			// + 240) / 480 = 1 and the view settles at 480; scrollX 730 gives page 2 at 960.
			mCurrentGameIndex = ((scrollX + (featureWidth / 2)) / featureWidth);
			int scrollTo = mCurrentGameIndex * featureWidth;
			smoothScrollTo(scrollTo, 0);
			scrollTo(scrollTo, 0);
			setImageForPage(mCurrentGameIndex);
		} else {
			consume = super.onTouchEvent(ev);
		}
		return consume;
	}

	public ImageLoader getImageLoader() {
		return mImgLoader;
	}

	public void setOnChangePageListener(IOnChangePageListener l) {
		mOnChangePageListener = l;
	}
	
	/**
	 * Nulls the static loader after clearing its queue. Views created later build a new one, while
	 * existing views stop loading previews.
	 */
	public static void destroy() {
		try {
			if (mImgLoader != null) {
				System.out.println("------>kestrel one");
				mImgLoader.clearQueue();
				mImgLoader = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
