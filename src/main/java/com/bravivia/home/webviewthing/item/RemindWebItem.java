package com.bravivia.home.webviewthing.item;

import android.content.Context;

import com.bravivia.home.utils.Util;

/**
 * 催办: sends a reminder on the matter for now.
 */
public class RemindWebItem extends BaseWebItem {

	public RemindWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// The reminder is set for the moment the item runs.
		sendRemind(Util.getnormalTime(System.currentTimeMillis()), "已催办");
	}
}
