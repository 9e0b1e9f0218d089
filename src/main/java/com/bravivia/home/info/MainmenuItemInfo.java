package com.bravivia.home.info;

import android.content.Context;

/**
 * Menu entry that keeps the context it acts on; subclasses define what happens when it is tapped.
 */
public abstract class MainmenuItemInfo {
	Context mContext;
	public MainmenuItemInfo(Context context) {
		mContext = context;
	}
	public abstract void todo();
	
	public Context getContext() {
		return mContext;
	}
}
