package com.fenlaro.morgame.gameitem;

/**
 * Names are case-sensitive and must match the feed's XML exactly; the parsers implement this
 * interface to use them unqualified.
 */
public interface IConstantTagName {
	/** tag and attribute names shared by the game item parsers */
	final static String GAME_DATA = "gamedata";
	final static String GAME = "game";
	final static String GAME_INFO = "gameinfo";
	final static String RATE_STAR = "ratedStar";
	final static String PACKAGE_NAME = "packageName";
	final static String GAME_NAME = "gameName";
	final static String DOWNLOAD_URL = "downloadURI";
	final static String ICON_URL = "iconURL";
	
	/** extra attribute names used for GameItemOne */
	final static String CATEGORY = "category";	
	final static String URL_PREV_1 = "imgPrevURL1";
	final static String URL_PREV_2 = "imgPrevURL2";
	
}
