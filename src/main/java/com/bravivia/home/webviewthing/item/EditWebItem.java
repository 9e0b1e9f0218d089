/*
 * Opens MatterEditorActivity with all the extras plus the title 编辑. It is started for NEED_RELOAD,
 * so the web screen can reload when it returns.
 */
package com.bravivia.home.webviewthing.item;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.MatterEditorActivity;

/**
 * 编辑: opens the matter editor.
 */
public class EditWebItem extends BaseWebItem {

	public EditWebItem(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		Intent intent = newIntent(MatterEditorActivity.class);
		intent.putExtra("title", "编辑");
		start(intent, NEED_RELOAD);
	}
}
