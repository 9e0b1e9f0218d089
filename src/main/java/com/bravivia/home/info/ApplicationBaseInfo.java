package com.bravivia.home.info;

import android.content.Context;

public class ApplicationBaseInfo {
	private int icoResId;
	private String title;
	
	public ApplicationBaseInfo(int resId, String title) {
		this.icoResId = resId;
		this.title = title;
	}
	
	public int getResId() {
		return icoResId;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Does nothing by default, so a plain entry is inert when tapped.
	 */
	public void todo(Context context) {
		
	}
}
