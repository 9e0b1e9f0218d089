/*
 * Loads the industry groups from the industrys.xml asset on a background thread and hands them to
 * a listener on the thread that owns the handler. start saves the listener, then either posts at
 * once when isReaded is set or parses first and posts afterwards. handleMessage passes the shared
 * industrys list to whichever listener is stored when the message arrives, so a later start
 * replaces the earlier listener. One instance is shared through getInstance.
 */
package com.bravivia.home.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.info.IndustryGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Industrys {
	private static final int INDUSTRYS_SUCCESS = 1;
	private static Industrys mInstance;
	List<IndustryGroup> industrys = new ArrayList<>();
	private boolean isReaded = false;

	public static Industrys getInstance() {
		if (null == mInstance) mInstance = new Industrys();
		return mInstance;
	}

	public interface OnIndustrysListener {
		void complete(List<IndustryGroup> mIndustrysGroups);
	}

	public void start(final Context context, OnIndustrysListener listener) {
		mIndustrysListener = listener;
		if (isReaded) {
			mHandler.sendEmptyMessage(INDUSTRYS_SUCCESS);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					industrys = getAllIndustry(context, false);
					mHandler.sendEmptyMessage(INDUSTRYS_SUCCESS);
				}
			}).start();
		}
	}

	private OnIndustrysListener mIndustrysListener = null;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INDUSTRYS_SUCCESS && null != mIndustrysListener) mIndustrysListener.complete(industrys);
		}
	};

	/**
	 * Each industry start tag creates a group named by its value attribute and given its code
	 * attribute, and the group is added at the matching end tag. A parse or read error is logged
	 * and the groups read so far are returned.
	 */
	private List<IndustryGroup> getAllIndustry(Context context, boolean needChild) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		IndustryGroup industryGroup = null;
		List<IndustryGroup> industrys = new ArrayList<IndustryGroup>();
		try {
			InputStream is = context.getAssets().open("industrys.xml");
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("industry".equals(tag)) {
						industryGroup = new IndustryGroup();
						industryGroup.setName(xmlPullParser.getAttributeValue(null, "value"));
						industryGroup.setCode(xmlPullParser.getAttributeValue(null, "code"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("industry".equals(tag) && null != industryGroup) {
						industrys.add(industryGroup);
					}
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtils.d("XmlPullParserException " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return industrys;
	}
}
