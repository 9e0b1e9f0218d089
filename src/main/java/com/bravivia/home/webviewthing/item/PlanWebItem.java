package com.bravivia.home.webviewthing.item;

import android.content.Context;
import android.text.TextUtils;

/**
 * 计划: sets a reminder on the matter at the "remindTime" extra.
 */
public class PlanWebItem extends BaseWebItem {

	public PlanWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		String time = getExtra("remindTime");
		// Without a remind time nothing is sent and no feedback is shown.
		if (TextUtils.isEmpty(time)) {
			return;
		}
		sendRemind(time, "已设置计划");
	}
}
