/*
 * Holds the five text fields of one game entry, which ParsingMoreGameListItem copies from the
 * attributes of a gameinfo element; the class only stores these values and checks none of them.
 */
package com.fenlaro.morgame.gameitem;

/**
 * class GameItem to store information game
 *
 */
public class GameItem {
	private String nameGame;
	private String packageName;
	/**
	 * Kept as the attribute's raw text; nothing here turns it into a number.
	 */
	private String ratedStar;
	private String urlIcon;
	private String downloadURI;

	public String getNameGame() {
		return nameGame;
	}

	public void setNameGame(String nameGame) {
		this.nameGame = nameGame;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getRatedStar() {
		return ratedStar;
	}

	public void setRatedStar(String ratedStar) {
		this.ratedStar = ratedStar;
	}

	public String getUrlIcon() {
		return urlIcon;
	}

	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
	}

	public String getDownloadURI() {
		return downloadURI;
	}

	public void setDownloadURI(String downloadURI) {
		this.downloadURI = downloadURI;
	}
}
