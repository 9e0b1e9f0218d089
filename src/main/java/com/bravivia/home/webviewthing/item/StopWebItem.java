package com.bravivia.home.webviewthing.item;

import android.content.Context;

/**
 * 终止: closes the matter as stopped (终止).
 */
public class StopWebItem extends BaseWebItem {

	public StopWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// Finish flag "2" marks the matter as stopped; the toast waits for success.
		sendFinish("2", "已终止");
	}
}
