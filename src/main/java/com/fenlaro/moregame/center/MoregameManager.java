/*
 * Launches the more-game screens and the background update service for a host Activity. show and
 * showInAmazon choose the list or single-game activity by index, and both start it for a result
 * under one request code. The showRandom variants pick index 0 or 1 at random. startUpdateMoreGame
 * starts the service only when online and not already flagged, using a static flag shared by all
 * instances until it is reset.
 */
package com.fenlaro.moregame.center;

import android.app.Activity;
import android.content.Intent;

import com.fenlaro.moregame.service.MoregameService;
import com.fenlaro.moregame.util.Utils;

import java.util.Random;

public class MoregameManager {

	public static final String KEY_APP_IN_AMAZON = "key_app_in_amazon";

	public static final int REQUEST_CODE_SELECT_MORE_GAME = 1000000;
	public static final int RESULT_CODE_SELECT_MORE_GAME = 1000000;

	public static final int MORE_GAME_LIST = 0;
	public static final int MORE_GAME_ONE = 1;

	/**
	 * Static and reassigned by setUrlOne, so a change applies to every instance at once.
	 */
	public static String URL_MORE_GAME_ONE = "http://moregame.example/gamedownloadabledata/moregame/more_game_one.xml";

	public static String URL_MORE_GAME_LIST = "http://moregame.example/gamedownloadabledata/moregame/more_game_list.xml";

	/**
	 * Shared by all instances; once true, startUpdateMoreGame does nothing until
	 * resetStatusUpdateMoregame clears it.
	 */
	public static boolean isDownloaded = false;

	private Activity mContext;
	private Intent mMoregameIntent;
	private Random mRandom;

	public MoregameManager(Activity context) {
		mContext = context;
		mRandom = new Random();
	}

	public void setUrlOne(String url) {
		URL_MORE_GAME_ONE = url;
	}

	public void setUrlList(String url) {
		URL_MORE_GAME_LIST = url;
	}

	/**
	 * Index 0 opens the list screen and 1 the single-game screen; any other value starts nothing.
	 */
	public void show(int moregameIndex) {
		Intent mIt = null;
		Intent mItOne = null;
		switch (moregameIndex) {
		case MORE_GAME_LIST:
			mIt = new Intent(mContext, MoreGameListActivity.class);
			mContext.startActivityForResult(mIt,
					REQUEST_CODE_SELECT_MORE_GAME);
			break;
		case MORE_GAME_ONE:
			mItOne = new Intent(mContext, MoreGameOneActivity.class);
			mContext.startActivityForResult(mItOne,
					REQUEST_CODE_SELECT_MORE_GAME);

			break;
		}
	}

	/**
	 * Same as show, but each intent carries KEY_APP_IN_AMAZON set to true.
	 */
	public void showInAmazon(int moregameIndex) {
		Intent mIt = null;
		Intent mItOne = null;
		switch (moregameIndex) {
		case MORE_GAME_LIST:
			mIt = new Intent(mContext, MoreGameListActivity.class);
			mIt.putExtra(KEY_APP_IN_AMAZON, true);
			mContext.startActivityForResult(mIt,
					REQUEST_CODE_SELECT_MORE_GAME);
			break;
		case MORE_GAME_ONE:
			mItOne = new Intent(mContext, MoreGameOneActivity.class);
			mItOne.putExtra(KEY_APP_IN_AMAZON, true);
			mContext.startActivityForResult(mItOne,
					REQUEST_CODE_SELECT_MORE_GAME);

			break;
		}
	}

	public void showRandom() {
		// nextInt(2) yields 0 or 1, matching MORE_GAME_LIST and MORE_GAME_ONE.
		int indexMoregame = mRandom.nextInt(2);
		show(indexMoregame);
	}

	public void showRandomInAmazon() {
		int indexMoregame = mRandom.nextInt(2);
		showInAmazon(indexMoregame);
	}

	public void startUpdateMoreGame() {
		if (Utils.isOnline(mContext) && !isDownloaded) {
			// Set before the service starts, so a second call, even from another instance, skips
			// the launch.
			isDownloaded = true;
			mMoregameIntent = new Intent(mContext, MoregameService.class);
			mContext.startService(mMoregameIntent);
		}
	}

	public void stopUpdateMoreGame() {
		try {
			// Null when this instance never started the service, for example because it was
			// offline or the flag was already set.
			if (mMoregameIntent != null) {
				mContext.stopService(mMoregameIntent);
			}

			MoreGameView.destroy();

			GameItemAdapter.destroy();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void resetStatusUpdateMoregame() {
		isDownloaded = false;
	}
}
