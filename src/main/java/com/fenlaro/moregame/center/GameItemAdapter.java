/*
 * Feeds a ListView with one row per GameItem: its name, an icon loaded through a shared
 * ImageLoader, an alternating divider image and an install button. getView inflates game_item_row
 * only when no recycled view is offered, and keeps the child views in a ViewHolder stored as the
 * row's tag. The ImageLoader sits in a static field that each new adapter overwrites and that
 * destroy nulls, so getView skips icons once destroy has run. The install button reads isInAmazon
 * at click time, so setInAmazon may be called after the adapter is attached.
 */
package com.fenlaro.moregame.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.moregame.newversion.R;
import com.fenlaro.moregame.util.AndroidMarketUtils;
import com.fenlaro.moregame.util.net.ImageLoader;
import com.fenlaro.morgame.gameitem.GameItem;

import java.util.ArrayList;

public class GameItemAdapter extends BaseAdapter {
	private ArrayList<GameItem> mListGameItem = new ArrayList<GameItem>();
	public static ImageLoader mImageLoader;
	private Context mContext;
	private boolean isInAmazon=false;

	public GameItemAdapter(Context mContext, ArrayList<GameItem> mListGameItem) {
		super();
		this.mContext = mContext;
		this.mListGameItem = mListGameItem;
		mImageLoader = new ImageLoader(mContext, R.string.dir_cache,
				R.drawable.mg_photo_default);
	}

	public int getCount() {
		return mListGameItem.size();
	}

	public Object getItem(int position) {
		return mListGameItem.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so after setListGameItems the same id can name a different game.
		return position;
	}

	public void setInAmazon(boolean isInAmazon) {
		this.isInAmazon = isInAmazon;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final GameItem mGameItem = mListGameItem.get(position);
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.game_item_row,
					null);
			mHolder.mGameItemIcon = (ImageView) convertView
					.findViewById(R.id.image_moregame);
			mHolder.mGameItemName = (TextView) convertView
					.findViewById(R.id.text_moregame);
			mHolder.mDevider = (ImageView) convertView
					.findViewById(R.id.image_divider);
			mHolder.mButton = (Button) convertView
					.findViewById(R.id.button_install);
			convertView.setTag(mHolder);

		} else {
			// A recycled row already carries the ViewHolder that was set as its tag when it was
			// first inflated.
			mHolder = (ViewHolder) convertView.getTag();
			mHolder.mGameItemIcon = (ImageView) convertView
					.findViewById(R.id.image_moregame);
			mHolder.mGameItemName = (TextView) convertView
					.findViewById(R.id.text_moregame);
			mHolder.mDevider = (ImageView) convertView
					.findViewById(R.id.image_divider);
			mHolder.mButton = (Button) convertView
					.findViewById(R.id.button_install);

		}
		mHolder.mGameItemName.setText(mGameItem.getNameGame());
		if (mImageLoader != null) {
			mImageLoader.displayImage(mGameItem.getUrlIcon(),
					mHolder.mGameItemIcon);
		}
		// The divider is set on every bind because a recycled row keeps the image from its last
		// position. For example, a row first shown at 3 gets line1, and when reused at 4 it
		// switches to line2.
		if (position % 2 == 0) {
			mHolder.mDevider.setImageResource(R.drawable.line2);
		} else {
			mHolder.mDevider.setImageResource(R.drawable.line1);
		}
		
		// A new listener replaces the row's previous one on each bind and captures this position's
		// mGameItem, so a click acts on the game now shown.
		mHolder.mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isInAmazon) {
					AndroidMarketUtils.openAmazonAppstoreInBrowser(mContext, mGameItem.getPackageName());
				}else {
					AndroidMarketUtils.openAppInAndroidMarket(mContext, mGameItem.getPackageName());
				}
				
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public ImageView mGameItemIcon;
		public TextView mGameItemName;
		public ImageView mDevider;
		public Button mButton;

	}

	/**
	 * Empties the loader's queue and drops the shared loader. Adapters built afterward create a
	 * new one, while existing adapters stop loading icons.
	 */
	public static void destroy() {
		if (mImageLoader != null) {
			mImageLoader.clearQueue();
			mImageLoader = null;
		}
	}

	/**
	 * Swaps the list reference without notifying observers, so the caller decides when the
	 * ListView refreshes.
	 */
	public void setListGameItems(ArrayList<GameItem> mListGameItems) {
		mListGameItem = mListGameItems;
	}
}
