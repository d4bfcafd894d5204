/*
 * Makes a set of CheckBox views behave like a radio group. Selecting a box unchecks every member
 * and remembers the chosen one. Saving passes the remembered box to an IConfigSettingListener,
 * which decides what to persist. Misuse, such as a null box, an empty group, a box that is not a
 * member, or saving before any selection, prints a stack trace and returns instead of throwing.
 * The expected order is: add boxes, select one, set the listener, save, then clear.
 */
package com.fenlaro.adcenter.configmanager;

import android.content.Context;
import android.widget.CheckBox;

import java.util.ArrayList;

public class GroupCheckBox implements IAdCenterConstants {

	private Context mContext;
	private CheckBox mSelectedCheckBox;
	private ArrayList<CheckBox> mListCheckBoxs;
	private IConfigSettingListener mConfigSettingListener;

	public GroupCheckBox(Context mContext) {
		this.mContext = mContext;
		mListCheckBoxs = new ArrayList<CheckBox>();
	}

	public void addCheckBox(CheckBox mCheckBox) {
		if (mCheckBox == null) {
			new Exception("Dev: " + "CheckBox cannot null").printStackTrace();
			return;
		}

		// Duplicates are ignored, so each box is unchecked only once per selection.
		if (!mListCheckBoxs.contains(mCheckBox)) {
			mListCheckBoxs.add(mCheckBox);
		}
	}

	public void removeCheckBox(CheckBox mCheckBox) {
		if (mCheckBox == null) {
			new Exception("Dev: " + "CheckBox cannot null").printStackTrace();
			return;
		}

		if (mListCheckBoxs.contains(mCheckBox)) {
			// Removing the currently selected box does not reset mSelectedCheckBox, so a later
			// save still reports that box.
			mListCheckBoxs.remove(mCheckBox);
		}
	}

	public void selectedCheckBox(CheckBox mSelectedCheckBox) {

		if (mSelectedCheckBox == null) {
			new Exception("Dev: " + "selected checkBox cannot null").printStackTrace();
			return;
		}

		if (mListCheckBoxs.size() == 0) {
			new Exception("Dev: no checkbox in list").printStackTrace();
			return;
		}

		if (mListCheckBoxs.contains(mSelectedCheckBox)) {
			// Every member is unchecked, the chosen one included, and then only the chosen one is
			// checked, so exactly one box stays checked.
			for (CheckBox mCheckBox : mListCheckBoxs) {
				mCheckBox.setChecked(false);
			}
			this.mSelectedCheckBox = mSelectedCheckBox;
			mSelectedCheckBox.setChecked(true);
		} else {
			new Exception("Dev: " + "list don't have mSelectedCheckBox").printStackTrace();
		}

	}

	public void setConfigSettingListener(IConfigSettingListener mConfigSettingListener) {
		this.mConfigSettingListener = mConfigSettingListener;
	}

	/**
	 * lưu setting cho nhóm checkbox
	 */
	public void saveSettingForSelectedCheckBox() {
		if (mSelectedCheckBox == null) {
			new Exception("Dev: " + "no checkBox selected").printStackTrace();
			return;
		}
		// Without a listener, saving does nothing after the selection check.
		if (mConfigSettingListener != null) {
			mConfigSettingListener.onSettingListener(mSelectedCheckBox);
		}
	}

	/**
	 * xóa rác
	 */
	public void clear() {
		mListCheckBoxs.clear();
		// The list reference itself is dropped, so clear must be the last call made on the group.
		mListCheckBoxs = null;
	}

}
