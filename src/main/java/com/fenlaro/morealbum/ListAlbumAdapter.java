/*
 * Shows each album as a row with its cover image and its name, with the first character
 * upper-cased. It reuses recycled rows through an AlbumHolder kept in the view's tag, and reads
 * the same list that ListAlbumActivity fills, without copying it.
 */
package com.fenlaro.morealbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.adcenter.R;

import java.util.ArrayList;

public class ListAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ItemAlbum> mListItemAlbum;

	public ListAlbumAdapter(Context mContext, ArrayList<ItemAlbum> mListItemAlbum) {
		this.mContext = mContext;
		this.mListItemAlbum = mListItemAlbum;
	}

	@Override
	public int getCount() {
		return mListItemAlbum.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItemAlbum.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable per album.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemAlbum mAlbum = mListItemAlbum.get(position);
		AlbumHolder mHolder;
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout_ attributes on the row's root are not applied.
			convertView = mLayoutInflater.inflate(R.layout.row_album, null);
			mHolder = new AlbumHolder();
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_preview);
			mHolder.mNameAlbum = (TextView) convertView.findViewById(R.id.name_album);
			convertView.setTag(mHolder);
		} else {
			mHolder = (AlbumHolder) convertView.getTag();
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_preview);
			mHolder.mNameAlbum = (TextView) convertView.findViewById(R.id.name_album);

		}
		// Needs a non-null, non-empty name, since substring(0, 1) throws otherwise. Example: a
		// downloaded folder named animals shows as Animals, while the Default album stays Default.
		String mDisplayName1 = mAlbum.getNameAlbum().substring(0, 1);
		String mDisplayName2 = mAlbum.getNameAlbum().substring(1);
		String mNameAlbumDisplay = mDisplayName1.toUpperCase() + mDisplayName2;
		mHolder.mNameAlbum.setText(mNameAlbumDisplay);
		// When the album has no bitmap, the ImageView is cleared, so a recycled row does not keep
		// another album's cover.
		if (mAlbum.getBitmap() != null)
			mHolder.mImageView.setImageBitmap(mAlbum.getBitmap());
		else
			mHolder.mImageView.setImageDrawable(null);

		return convertView;
	}

	protected class AlbumHolder {
		public TextView mNameAlbum;
		public ImageView mImageView;

	}
}
