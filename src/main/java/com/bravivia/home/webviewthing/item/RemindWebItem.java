package com.bravivia.home.webviewthing.item;

import android.content.Context;

import com.bravivia.home.request.DoRemindRequest;
import com.bravivia.home.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 催办: sends a reminder on the matter for now.
 */
public class RemindWebItem extends BaseWebItem {

	public RemindWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		final Context context = getContext();
		new DoRemindRequest() {
			@Override
			public void onSuccess(String response) {
				Util.showToast("已催办", context);
			}
		}.addDataid(getDataId()).addRemindTime(now).addContent(getContent()).send();
	}
}
