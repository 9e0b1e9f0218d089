package com.bravivia.home.webviewthing.item;

import android.content.Context;

/**
 * 修改审批: opens the approval opinion screen (state "approve").
 */
public class ChangeApproveWebItem extends BaseWebItem {

	public ChangeApproveWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		// The screen is started for NEED_RELOAD, so the page reloads once it returns.
		openApprove("approve", "修改审批");
	}
}
