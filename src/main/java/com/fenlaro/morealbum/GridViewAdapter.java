/*
 * Shows each ItemAlbum's bitmap as one grid cell. It inflates item_img_album only when no recycled
 * view is offered, and it keeps the ImageView in a holder stored as the view's tag.
 */
package com.fenlaro.morealbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlaro.adcenter.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is held by reference, not copied, so changes made by its owner appear once the grid
	 * refreshes.
	 */
	private ArrayList<ItemAlbum> mListItems;

	public GridViewAdapter(Context mContext, ArrayList<ItemAlbum> mListItems) {
		this.mContext = mContext;
		this.mListItems = mListItems;

	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an album's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemAlbum mAlbum = mListItems.get(position);
		ImageInAlbumHolder mHolder;
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout_ attributes on the cell's root are not applied.
			convertView = mLayoutInflater.inflate(R.layout.item_img_album, null);
			mHolder = new ImageInAlbumHolder();
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ImageInAlbumHolder) convertView.getTag();
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_item);
		}

		mHolder.mImageView.setImageBitmap(mAlbum.getBitmap());

		return convertView;
	}

	protected class ImageInAlbumHolder {
		public ImageView mImageView;

	}
}
