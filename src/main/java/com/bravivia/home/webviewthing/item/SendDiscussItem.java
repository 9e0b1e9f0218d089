package com.bravivia.home.webviewthing.item;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.DiscussActivity;

/**
 * 添加评论: opens DiscussActivity, which posts through SendDiscussRequest. A discussId makes it a
 * reply (to atUser); otherwise the comment goes to dataId/dataType.
 */
public class SendDiscussItem extends BaseNativeItem {

	/** TestWebViewActivity.ADD_DISCUSS */
	private static final int ADD_DISCUSS = 7;

	private String atUser;
	private String dataType;
	private String discussId;
	private String dataId;
	/**
	 * Defaults to true, so the "reload" extra is true unless setReload(false) is called.
	 */
	private boolean reload = true;

	public SendDiscussItem(Context context) {
		super(context);
	}

	public void setAtUser(String atUser) {
		this.atUser = atUser;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public void setReload(boolean reload) {
		this.reload = reload;
	}

	@Override
	public void todo() {
		// Values the page gave win over the extras the screen set.
		Intent intent = newIntent(DiscussActivity.class);
		// These puts come after newIntent's copy, so a non-null value replaces the extra of the
		// same key; a null one keeps it.
		if (dataId != null) {
			intent.putExtra("dataId", dataId);
		}
		if (dataType != null) {
			intent.putExtra("dataType", dataType);
		}
		if (discussId != null) {
			intent.putExtra("discussId", discussId);
		}
		if (atUser != null) {
			intent.putExtra("atUser", atUser);
		}
		intent.putExtra("reload", reload);
		// ADD_DISCUSS (7) differs from ADD_PROGRESS (6) and NEED_RELOAD (12), so the web screen
		// can tell the results apart.
		start(intent, ADD_DISCUSS);
	}
}
