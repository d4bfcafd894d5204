package com.fenlaro.moregame.util.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLUtil {

	/**
	 * The DOM of the text, or null when it is null or does not parse.
	 */
	public static Document parseXml(String mData) {
		if (mData == null) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(mData)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
