/*
 * Parses game list XML into GameItem objects and keeps the last result for access by index.
 * parsingData must run first; until then, or after a failed parse, the getters report zero items
 * and null.
 */
package com.fenlaro.morgame.gameitem;

import android.content.Context;

import com.fenlaro.moregame.util.xml.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParsingMoreGameListItem extends ParsingListData<GameItem> implements IConstantTagName {
	private Context mContext;
	private ArrayList<GameItem> mListGameItem;

	public ParsingMoreGameListItem(Context mContext) {
		this.mContext = mContext;
	}

	public ArrayList<GameItem> parsingData(String mStringData) {

		Document mDocument = XMLUtil.parseXml(mStringData);
		if (mDocument != null) {
			// The stored list is replaced even when parsing fails, so a failure clears the results
			// of an earlier call.
			mListGameItem = parsingDataFrom(mDocument);
			return mListGameItem;
		} else
			return null;
	}

	public int getListData() {
		return mListGameItem != null ? mListGameItem.size() : 0;
	}

	public GameItem getData(int mNumberItem) {
		// An index outside 0 to getListData() minus one throws IndexOutOfBoundsException from the
		// list.
		return mListGameItem != null ? mListGameItem.get(mNumberItem) : null;
	}

	private ArrayList<GameItem> parsingDataFrom(Document inputDOM) {

		try {
			ArrayList<GameItem> data = new ArrayList<GameItem>();
			Document dom = inputDOM;

			// Lay danh sach cac game
			NodeList mListGameDataInfo = dom.getDocumentElement().getElementsByTagName(GAME);
			int sizeInfo = mListGameDataInfo.getLength();

			for (int k = 0; k < sizeInfo; k++) {
				GameItem mGameItem = new GameItem();

				// Lay thong tin cua tung game
				Element mGameInfoElement = (Element) ((Element) mListGameDataInfo.item(k)).getElementsByTagName(GAME_INFO).item(0);
				mGameItem.setRatedStar(mGameInfoElement.getAttribute(RATE_STAR));
				mGameItem.setPackageName(mGameInfoElement.getAttribute(PACKAGE_NAME));
				mGameItem.setNameGame(mGameInfoElement.getAttribute(GAME_NAME));
				mGameItem.setDownloadURI(mGameInfoElement.getAttribute(DOWNLOAD_URL));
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
