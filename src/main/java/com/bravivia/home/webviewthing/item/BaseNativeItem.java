package com.bravivia.home.webviewthing.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * A native action asked for by a web page ("nativecall" of the right nav, showprogress,
 * showdiscuss). Instances are made by reflection through a (Context) constructor, which every
 * subclass declares itself; the screen fills the extras (dataId, dataType...) and calls todo().
 */
public abstract class BaseNativeItem {

	private Context mContext;
	/**
	 * Keys are the extra names; a null value may be stored, but newIntent skips it.
	 */
	private HashMap<String, String> mExtras = new HashMap<String, String>();

	public BaseNativeItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setExtra(String key, String value) {
		// A later value for the same key replaces the earlier one.
		mExtras.put(key, value);
	}

	public String getExtra(String key) {
		return mExtras.get(key);
	}

	/**
	 * 执行本地动作
	 */
	public abstract void todo();

	/**
	 * An intent for the screen with every extra already copied in.
	 */
	protected Intent newIntent(Class<?> clz) {
		Intent intent = new Intent(mContext, clz);
		for (Map.Entry<String, String> e : mExtras.entrySet()) {
			// An extra set to null is left out, so the started screen sees it as absent.
			if (e.getValue() != null) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		return intent;
	}

	/**
	 * From an activity the screen is started for requestCode, so the web screen's
	 * onActivityResult can call the page back.
	 */
	protected void start(Intent intent, int requestCode) {
		// Only an activity can receive a result; from any other context the request code is
		// dropped.
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(intent, requestCode);
		} else {
			// Android requires a new task when an activity is started from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
