package com.bravivia.home.webviewthing.item;

import android.content.Context;

/**
 * 处理: opens the approval opinion screen (state "both").
 */
public class ProcessWebItem extends BaseWebItem {

	public ProcessWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// Among these items, "both" is the only state asking for approval and copy together.
		openApprove("both", "处理");
	}
}
