package com.bravivia.home.webviewthing.item;

import android.content.Context;
import android.text.TextUtils;

import com.bravivia.home.request.DoRemindRequest;
import com.bravivia.home.utils.Util;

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
		if (TextUtils.isEmpty(time)) {
			return;
		}
		final Context context = getContext();
		new DoRemindRequest() {
			@Override
			public void onSuccess(String response) {
				Util.showToast("已设置计划", context);
			}
		}.addDataid(getDataId()).addRemindTime(time).addContent(getContent()).send();
	}
}
