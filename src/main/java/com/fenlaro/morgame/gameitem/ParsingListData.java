/*
 * Parsers turn text into a list, then report its size and items.
 */
package com.fenlaro.morgame.gameitem;

import java.util.ArrayList;

public abstract class ParsingListData<T> {

	abstract public ArrayList<T> parsingData(String mData);

	abstract public int getListData();

	abstract public T getData(int mNumberItem);
}
