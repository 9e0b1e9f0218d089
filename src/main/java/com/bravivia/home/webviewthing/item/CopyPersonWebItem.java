package com.bravivia.home.webviewthing.item;

import android.content.Context;

/**
 * 抄送人: opens the approval opinion screen (state "copy").
 */
public class CopyPersonWebItem extends BaseWebItem {

	public CopyPersonWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// Uses the same state as CopyApproveWebItem; only the title tells them apart.
		openApprove("copy", "抄送人");
	}
}
