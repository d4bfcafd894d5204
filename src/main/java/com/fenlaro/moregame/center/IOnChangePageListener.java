package com.fenlaro.moregame.center;

import com.fenlaro.morgame.gameitem.GameItemOne;

/**
 * MoreGameView calls onChangePage for each page shown, and onPreChangePage after a new list is
 * set.
 */
public interface IOnChangePageListener {
	public void onChangePage(GameItemOne mGameItem);
	public void onPreChangePage(GameItemOne mGameItemOne);
}
