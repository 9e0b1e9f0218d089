package com.bravivia.home.webviewthing.item;

import android.content.Context;

/**
 * 抄送审批: opens the approval opinion screen (state "copy").
 */
public class CopyApproveWebItem extends BaseWebItem {

	public CopyApproveWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// Uses the same state as CopyPersonWebItem; only the title tells them apart.
		openApprove("copy", "抄送审批");
	}
}
