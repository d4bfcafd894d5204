/*
 * Removes games that are already installed on the device from a list that will be shown to the
 * user. Each public method asks the PackageManager for every launcher activity and gathers the
 * list items whose package name matches one of them. It then builds a new, shuffled list of the
 * remaining items, using the private equals-based lookup helpers. The two public methods do the
 * same work, one for GameItem lists and one for GameItemOne lists.
 */
package com.fenlaro.moregame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fenlaro.morgame.gameitem.GameItem;
import com.fenlaro.morgame.gameitem.GameItemOne;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filter list application will be shown in more game list 
 */
public class AppFilterUtils {
	
	/**
	 * A new shuffled list comes back only when at least one item is installed. If none is, the
	 * caller's own list is returned unchanged and unshuffled. A null list yields null after a
	 * printed stack trace. Example: input [A, B, C] with only A installed gives [B, C] in random
	 * order, and if all three are installed the result is an empty list.
	 */
	public static ArrayList<GameItem> filterGameList(Context mContext, ArrayList<GameItem> mListNeedFilters) {
		ArrayList<GameItem> mListFilterGames;
		if (null != mListNeedFilters) {
			int size = mListNeedFilters.size();
			final PackageManager packageManager = mContext.getPackageManager();
			
			ArrayList<GameItem> mListGameInPhones = new ArrayList<GameItem>();
					
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Only apps with a launcher entry count as installed. A package with several launcher
			// activities appears once per activity, which is why the contains check below keeps
			// the installed list free of duplicates.
			final List<ResolveInfo> mListApps = packageManager.queryIntentActivities(mainIntent, 0);
			
			String mPackageName;

			for (ResolveInfo app : mListApps) {
				mPackageName = app.activityInfo.packageName;
				
				for (int i=0; i<size; i++) {
					GameItem mGameItem = mListNeedFilters.get(i);
					if ((mGameItem.getPackageName().equals(mPackageName)) 
																&&
						(!mListGameInPhones.contains(mGameItem)) ) {
						
						mListGameInPhones.add(mGameItem);
					}
				}
			}
			if (mListGameInPhones.size() != 0)  {
				mListFilterGames = new ArrayList<GameItem>();
				for (int i = 0; i < size; i++) {
					GameItem mGameItem = mListNeedFilters.get(i);
					boolean inPhone = checkGameInList(mGameItem, mListGameInPhones);
					if (!inPhone) {
						mListFilterGames.add(mGameItem);
					}
				}
				Collections.shuffle(mListFilterGames);
				mListGameInPhones.clear();
				return mListFilterGames;
			} else {
				return mListNeedFilters;
			}
		} else {
			new Exception("List Filter App can not null! ").printStackTrace();
			return null;
		}
	}


	/**
	 * Same steps as filterGameList, for GameItemOne items, including returning the input list
	 * itself when nothing is installed.
	 */
	public static ArrayList<GameItemOne> filterGameOne(Context mContext, ArrayList<GameItemOne> mListNeedFilters) {
		ArrayList<GameItemOne> mListFilterGames;
		if (null != mListNeedFilters) {
			int size = mListNeedFilters.size();
			final PackageManager packageManager = mContext.getPackageManager();
					
			ArrayList<GameItemOne> mListGameInPhones = new ArrayList<GameItemOne>();
					
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			final List<ResolveInfo> mListApps = packageManager.queryIntentActivities(mainIntent, 0);
			
			String mPackageName;

			for (ResolveInfo app : mListApps) {
				mPackageName = app.activityInfo.packageName;
				
				for (int i=0; i<size; i++) {
					GameItemOne mGameItem = mListNeedFilters.get(i);
					if ((mGameItem.getPackageName().equals(mPackageName)) 
																&&
						(!mListGameInPhones.contains(mGameItem)) ) {
						
						mListGameInPhones.add(mGameItem);
					}
				}
			}

			
			if (mListGameInPhones.size() != 0)  {
				mListFilterGames = new ArrayList<GameItemOne>();
				for (int i=0; i<size; i++) {
					GameItemOne mGameItem = mListNeedFilters.get(i);
					boolean inPhone = checkGameInOne(mGameItem, mListGameInPhones);
					if (!inPhone) {
						mListFilterGames.add(mGameItem);
					}
				}
				//shuffle list
				Collections.shuffle(mListFilterGames);
				mListGameInPhones.clear();
				return mListFilterGames;
			} else {
				return mListNeedFilters;
			}
		} else {
			new Exception("List Filter App can not null! ").printStackTrace();
			return null;
		}
	}
	
	

	/**
	 * @param mGameItem
	 * @param mListGameItems
	 * @return true if game exists in the list otherwise false
	 */
	private static boolean checkGameInList(GameItem mGameItem, ArrayList<GameItem> mListGameItems) {
		// Membership is decided by the item's equals, the same test that contains uses when the
		// installed list is built, so both steps agree on what counts as one game.
		boolean flag = false;
		
		if (mListGameItems.size() != 0) {
		
			for (GameItem mGame : mListGameItems) {
				if (mGameItem.equals(mGame)) {
					flag = true;
					break;
				} 
			}
		}
		return flag;
	}
	
	/**
	 * The same linear scan for GameItemOne; an empty list returns false without looping.
	 */
	private static boolean checkGameInOne(GameItemOne mGameItem, ArrayList<GameItemOne> mListGameItems) {
		boolean flag = false;
		
		if (mListGameItems.size() != 0) {
		
			for (GameItemOne mGame : mListGameItems) {
				if (mGameItem.equals(mGame)) {
					flag = true;
					break;
				} 
			}
		}
		return flag;
	}
	
}
