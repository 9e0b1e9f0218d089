package com.bravivia.home.webviewthing.item;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.ApproveDetailActivity;
import com.bravivia.home.request.AddProgressReuqest;
import com.bravivia.home.request.DoRemindRequest;
import com.bravivia.home.request.FileItem;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

/**
 * An entry of a matter's operation menu (CacheUtil.WebMenuItems, keyed by the menu code). It works
 * on the matter named by the "dataId"/"dataType" extras; a screen it opens is started for
 * TestWebViewActivity.NEED_RELOAD, so the page is reloaded afterwards.
 */
public abstract class BaseWebItem extends BaseNativeItem {

	/** TestWebViewActivity.NEED_RELOAD */
	protected static final int NEED_RELOAD = 12;

	public BaseWebItem(Context context) {
		super(context);
	}

	protected String getDataId() {
		return getExtra("dataId");
	}

	protected String getDataType() {
		return getExtra("dataType");
	}

	protected String getContent() {
		String content = getExtra("content");
		// Never null, so the requests always get a content string, empty when the page gave none.
		return content == null ? "" : content;
	}

	/**
	 * Opens the approval opinion screen in a state of ApproveDetailActivity (approve, copy, both).
	 */
	protected void openApprove(String state, String title) {
		Intent intent = newIntent(ApproveDetailActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("title", title);
		start(intent, NEED_RELOAD);
	}

	/**
	 * Posts a progress entry carrying the finish flag ("1" 办结, "2" 终止) and the "content" extra.
	 */
	protected void sendFinish(String finish, final String doneText) {
		// Captured before the request because the callback runs after this method has returned.
		final Context context = getContext();
		new AddProgressReuqest(getDataId(), getDataType()) {
			@Override
			public void onSuccess(String data) {
				// The base handling runs first; the toast shows only when the post succeeded.
				super.onSuccess(data);
				Util.showToast(doneText, context);
			}
		}.addContent(getContent()).setFinish(finish).uploadPath(new ArrayList<FileItem>()).send();
	}

	/**
	 * Sets a reminder on the matter at time ("yyyy-MM-dd HH:mm") with the "content" extra.
	 */
	protected void sendRemind(String time, final String doneText) {
		// Captured for the asynchronous callback.
		final Context context = getContext();
		new DoRemindRequest() {
			@Override
			public void onSuccess(String response) {
				// The toast shows only on success; a failure gives no feedback here.
				Util.showToast(doneText, context);
			}
		}.addDataid(getDataId()).addRemindTime(time).addContent(getContent()).send();
	}
}
