/*
 * Holds one game entry as ParsingMoreGameOneItem reads it from a gameinfo element: the fields of
 * GameItem without the rating, plus a category and two preview image addresses. Every field is a
 * plain string copied from an attribute through its setter, and none is checked.
 */
package com.fenlaro.morgame.gameitem;

public class GameItemOne {
	private String category;
	private String packageName;
	private String nameGame;
	private String downloadURI;
	/**
	 * Filled from the imgPrevURL1 attribute, and the next field from imgPrevURL2.
	 */
	private String imgPrevUrl1;
	private String imgPrevUrl2;
	private String urlIcon;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getNameGame() {
		return nameGame;
	}

	public void setNameGame(String nameGame) {
		this.nameGame = nameGame;
	}

	public String getDownloadURI() {
		return downloadURI;
	}

	public void setDownloadURI(String downloadURI) {
		this.downloadURI = downloadURI;
	}

	public String getImgPrevUrl1() {
		return imgPrevUrl1;
	}

	public void setImgPrevUrl1(String imgPrevUrl1) {
		this.imgPrevUrl1 = imgPrevUrl1;
	}

	public String getImgPrevUrl2() {
		return imgPrevUrl2;
	}

	public void setImgPrevUrl2(String imgPrevUrl2) {
		this.imgPrevUrl2 = imgPrevUrl2;
	}

	public String getUrlIcon() {
		return urlIcon;
	}

	public void setUrlIcon(String urlIcon) {
		this.urlIcon = urlIcon;
	}

}
