package com.bravivia.home.webviewthing.item;

import android.content.Context;

/**
 * 完成: closes the matter as done (办结).
 */
public class FinishWebItem extends BaseWebItem {

	public FinishWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// Finish flag "1" marks the matter as done; the toast waits for success.
		sendFinish("1", "已办结");
	}
}
