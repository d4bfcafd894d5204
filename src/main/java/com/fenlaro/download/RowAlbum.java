/*
 * One catalogue row: inflates the rowalbum layout into itself and keeps the game's values in
 * public fields. It shows the icon read from a file, the title, the info, a rating, and a status
 * button whose background is the status value used as a drawable resource id. setTextBar then
 * updates the progress bar and its label.
 */
package com.fenlaro.download;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenlaro.adcenter.R;

public class RowAlbum extends LinearLayout {

	public String id, iconPath, title, subtitle, info, ziplink, rate;
	public int status;
	public ImageView icon;
	public TextView titletv, infotv, progressText;
	public Button statusbtn;
	public ProgressBar bar;
	public RatingBar rating;

	Context context;

	/**
	 * status is a drawable resource id, applied directly as the button background.
	 */
	public void setStatus(int s) {
		status = s;
		statusbtn.setBackgroundResource(status);
	}

	public int getStatus() {
		return status;
	}

	public String getZipLink() {
		return ziplink;
	}

	/**
	 * per is the progress value; invalidate asks for a redraw.
	 */
	public void setTextBar(String s, int color, int per) {
		progressText.setText(s);
		progressText.setTextColor(color);
		bar.setProgress(per);
		bar.invalidate();
		
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subtitle;
	}

	public String getInfo() {
		return info;
	}

	public String getID() {
		return id;
	}

	public RowAlbum(Context c, String id0, String icon0, String t0, String sub, String in0,
			String zip0, int status0, String rate0) {
		super(c);
		context = c;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.rowalbum, this, true);

		icon = (ImageView) findViewById(R.id.icon);
		titletv = (TextView) findViewById(R.id.title);
		infotv = (TextView) findViewById(R.id.info);
		statusbtn = (Button) findViewById(R.id.status);
		rating = (RatingBar) findViewById(R.id.rating);
		bar = (ProgressBar) findViewById(R.id.progress);
		progressText = (TextView)findViewById(R.id.progress_text);

		id = id0;
		iconPath = icon0;
		title = t0;
		subtitle = sub;
		info = in0;
		ziplink = zip0;
		status = status0;
		rate = rate0;
		try
		{
			// An Error while decoding, such as running out of memory, retries at inSampleSize 2:
			// half the width and height, a quarter of the pixels.
			icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
		}
		catch(Error e)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			icon.setImageBitmap(BitmapFactory.decodeFile(iconPath,options));
		}
		titletv.setText(title);
		infotv.setText(info);
		statusbtn.setBackgroundResource(status);
		// Scales the rate by 3/5, e.g. "5" gives 3.0 stars and "2.5" gives 1.5; a null or
		// non-number rate throws.
		rating.setRating(Float.parseFloat(rate) * 3 / 5);
	}

	public void clear() {
		icon.destroyDrawingCache();
		// Drops the image so the icon bitmap is no longer held by this view.
		icon.setImageDrawable(null);
	}

}
