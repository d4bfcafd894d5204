/*
 * Parses game XML into GameItemOne objects, taking the category and preview image attributes
 * instead of the rating, and keeps the last result for access by index. Call parsingData before
 * getListData or getData; without a successful parse they give zero and null.
 */
package com.fenlaro.morgame.gameitem;

import android.content.Context;

import com.fenlaro.moregame.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParsingMoreGameOneItem extends ParsingListData<GameItemOne>
		implements IConstantTagName {
	private Context mContext;
	private ArrayList<GameItemOne> mListGameItem;

	public ParsingMoreGameOneItem(Context mContext) {
		this.mContext = mContext;
	}

	public ArrayList<GameItemOne> parsingData(String mStringData) {

		Document mDocument = XMLUtil.parseXml(mStringData);
		if (mDocument != null) {
			// Assigned even when null, so a failed parse drops the list from any earlier call.
			mListGameItem = parsingDataFrom(mDocument);
			return mListGameItem;
		} else
			return null;
	}

	public int getListData() {
		return mListGameItem != null ? mListGameItem.size() : 0;
	}

	public GameItemOne getData(int mNumberItem) {
		// Indexes straight into the list, so an out-of-range index throws
		// IndexOutOfBoundsException.
		return mListGameItem != null ? mListGameItem.get(mNumberItem) : null;
	}

	private ArrayList<GameItemOne> parsingDataFrom(Document inputDOM) {

		try {
			ArrayList<GameItemOne> data = new ArrayList<GameItemOne>();
			Document dom = inputDOM;

			// Lay danh sach cac game

			NodeList mListGameDataInfo = dom.getDocumentElement().getElementsByTagName(GAME);

			int sizeInfo = mListGameDataInfo.getLength();

			for (int k = 0; k < sizeInfo; k++) {
				GameItemOne mGameItem = new GameItemOne();

				// If a game has no gameinfo, item(0) is null and the first getAttribute throws;
				// the catch below then discards every game parsed so far.
				Element mGameInfoElement = (Element) ((Element) mListGameDataInfo.item(k)).getElementsByTagName(GAME_INFO).item(0);
				mGameItem.setCategory(mGameInfoElement.getAttribute(CATEGORY));
				mGameItem.setPackageName(mGameInfoElement.getAttribute(PACKAGE_NAME));
				mGameItem.setNameGame(mGameInfoElement.getAttribute(GAME_NAME));
				mGameItem.setDownloadURI(mGameInfoElement.getAttribute(DOWNLOAD_URL));
				mGameItem.setImgPrevUrl1(mGameInfoElement.getAttribute(URL_PREV_1));
				mGameItem.setImgPrevUrl2(mGameInfoElement.getAttribute(URL_PREV_2));
				mGameItem.setUrlIcon(mGameInfoElement.getAttribute(ICON_URL));
				data.add(mGameItem);
			}

			return data;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ee) {
			}
			return null;
		}

	}
}
