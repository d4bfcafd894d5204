/*
 * Holds one player's profile: name, level for each mode (Kid, Normal, Hard), current mode, running
 * totals of moves and times, and the current game name, plus shared key and value constants used
 * with the configuration file. createProfile rebuilds a profile from a "#@#"-separated string;
 * setLevel records a finished game.
 */
package com.fenlaro.download;

public class Profile {
	public static final String MEDIA_NAME_BUILD_IN_VALUE = "BUILDIN";
	public static final String MEDIA_NAME_SD_CARD_VALUE = "SDCARD";
	/**
	 * Same string as MEDIA_NAME_BUILD_IN_VALUE, so a stored value matches both.
	 */
	public static final String MEDIA_NAME_INTERNAL_VALUE = "BUILDIN";
	public static final String CURRENT_MEDIA_STORAGE_KEYNAME = "currentMediaStorage";
	public static final String IS_DOWNLOAD_ACTIVITY_FIRST_LOAD = "isDownloadActivityFirstLoad";

	public static final String INSANE_MODE = "Hard";
	public static final String KID_MODE = "Kid";
	public static final String NORMAL_MODE = "Normal";
	public static final String BUILD_IN_GAME_NAME = "build-in";
	public static final String CURRENT_GAME_NAME_KEYNAME = "currentGameName";
	public static final String CONFIGURATION_FILE_NAME = "colorme.txt";
	protected static final String IS_PLAY_FIRST_TIME_KEYNAME = "isPlayFirstTime";
	/**
	 * Passed to String.split as a regular expression; "#@#" has no special characters, so it
	 * splits literally.
	 */
	public static String spliter = "#@#";
	public static final int RETURN_FROM_DOWNLOAD_ACTIVITY_REQUEST_CODE = 6545;

	String playerName;
	int kidLevel;
	int insaneLevel;
	int normalLevel;
	String currentMode;
	int totalTimes = 0;
	int totalMoves = 0;
	String currentGameName;
	
	// Create a new profile from the data string
	public static Profile createProfile(String src){
		Profile p = null;
		if(src!=null){
			String splits [];
			splits = src.split(spliter);
			if(splits.length >=6){
				p = new Profile();
				p.setPlayerName(splits[0]);
				p.setKidLevel(Integer.parseInt(splits[1]));
				p.setNormalLevel(Integer.parseInt(splits[2]));
				p.setInsaneLevel(Integer.parseInt(splits[3]));
				p.setCurrentMode(splits[4]);
				if (splits.length == 8) {
					p.setTotalMoves(Integer.parseInt(splits[5]));
					p.setTotalTimes(Integer.parseInt(splits[6]));
					p.setCurrentGameName(splits[7]);
				}
			}
		}
		return p;
	}
	/**
	 * Leaves every level at 0 and the names and mode null.
	 */
	public Profile (){}
	
	// Create a new profile with default mode and level
	public Profile(String name){
		playerName = name;
		kidLevel = 1;
		insaneLevel = 1;
		normalLevel = 1;
		currentMode = Profile.NORMAL_MODE;
		currentGameName = Profile.BUILD_IN_GAME_NAME;
	}
	
	/**
	 * Lists only modes above level 1: kid 3, normal 1, hard 2 gives "Kid(3) | Hard(2)"; kid 2
	 * alone gives "Kid(2)" once the trailing " | " is cut, and all at 1 gives "".
	 */
	public String getDesc(){
		StringBuffer strBuffer = new StringBuffer();
		if(this.kidLevel>1)
			strBuffer.append(Profile.KID_MODE+"("+this.kidLevel+") | ");
		if(this.normalLevel>1)
			strBuffer.append(Profile.NORMAL_MODE+"("+this.normalLevel+") | ");
		if(this.insaneLevel>1)
			strBuffer.append(Profile.INSANE_MODE+"("+this.insaneLevel+")");
		String desc = strBuffer.toString();
		// Cut the last part of desc
		if (desc.endsWith(" | "))
			desc = desc.substring(0, desc.length() - 3);
		return desc;
	}
	public int getInsaneLevel() {
		return insaneLevel;
	}
	public int getKidLevel() {
		return kidLevel;
	}
	
	// get level of input game mode
	public int getLevel(String gameMode){
		if(Profile.KID_MODE.equals(gameMode))
			return this.kidLevel;
		if(Profile.INSANE_MODE.equals(gameMode))
			return this.insaneLevel;
		return this.normalLevel;
	}
	public int getNormalLevel() {
		return normalLevel;
	}
	public String getPlayerName() {
		return playerName;
	}
	public int getTotalMoves() {
		return totalMoves;
	}
	public String getCurrentGameName() {
		return this.currentGameName;
	}
	public int getTotalTimes() {
		return totalTimes;
	}
	public void setCurrentMode(String currentMode) {
		this.currentMode = currentMode;
	}
	public void setCurrentGameName(String currentGameName) {
		this.currentGameName = currentGameName;
	}
	
	public void setInsaneLevel(int insaneLevel) {
		this.insaneLevel = insaneLevel;
	}
	public void setKidLevel(int kidLevel) {
		this.kidLevel = kidLevel;
	}
	/**
	 * Overwrites the level of the given mode, with Normal for any other value, and adds move and
	 * time to the running totals.
	 */
	public void setLevel(String gameMode, int level, int move, int time){
		if(Profile.KID_MODE.equals(gameMode))
			this.kidLevel = level;
		else if(Profile.INSANE_MODE.equals(gameMode))
			this.insaneLevel = level;
		else this.normalLevel = level;
		this.totalMoves += move;
		this.totalTimes += time;
	}
	public void setNormalLevel(int normalLevel) {
		this.normalLevel = normalLevel;
	}
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	public void setTotalMoves(int totalMoves) {
		this.totalMoves = totalMoves;
	}
	public void setTotalTimes(int totalTime) {
		this.totalTimes = totalTime;
	}
	public String getCurrentMode() {
		return currentMode;
	}
}
