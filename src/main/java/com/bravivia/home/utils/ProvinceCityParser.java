/*
 * Reads a province-city XML asset into a map from each province's name attribute to the texts of
 * the item elements inside it.
 */
package com.bravivia.home.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 城市-省级行政区划解析器。
 * 
 */
public class ProvinceCityParser {
	private String mFileName;
	private HashMap<String, ArrayList<String>> mLocationMap;
	private Context mContext;

	/**
	 * 构造一个对象
	 * 
	 * @param fileName
	 *            要解析的文件名称
	 */
	public ProvinceCityParser(Context context, String fileName) {
		mFileName = fileName;
		mContext = context;
	}

	/**
	 * 开始解析
	 * 
	 * @return 解析结果
	 */
	public HashMap<String, ArrayList<String>> startParser() {
		String provinceName = null;
		ArrayList<String> cityNames = null;
		try {
			AssetManager am = mContext.getAssets();
			InputStream is = am.open(mFileName);
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(is, "UTF-8");
			int event = xmlParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The map is only created here, so if opening the asset fails the previous
					// result is returned, which is null on the first call.
					mLocationMap = new HashMap<String, ArrayList<String>>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("province")) {
						provinceName = xmlParser.getAttributeValue(null, "name");
						cityNames = new ArrayList<String>();
					} else if (xmlParser.getName().equals("item")) {
						// Items must follow a province start tag, which supplies the list they are
						// added to; nextText leaves the parser on the item's end tag.
						cityNames.add(xmlParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if (xmlParser.getName().equals("province")) {
						// A repeated province name replaces the earlier list.
						mLocationMap.put(provinceName, cityNames);
					}
					break;
				}
				event = xmlParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Errors are printed and the map built up to that point is returned.
		return mLocationMap;
	}

}
