package com.bravivia.home.webviewthing.item;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.BaseEditContentActivity;

/**
 * 更新进展: opens BaseEditContentActivity, which posts through AddProgressReuqest for the
 * dataId/dataType extras ("isprivate" is passed on as well).
 */
public class AddProgressNativeItem extends BaseNativeItem {

	/** TestWebViewActivity.ADD_PROGRESS */
	private static final int ADD_PROGRESS = 6;

	/**
	 * Sent as the "secret" extra; false unless setIsSecret is called.
	 */
	private boolean isSecret;
	/**
	 * Defaults to true, so the "reload" extra is true unless the caller turns it off.
	 */
	private boolean isReload = true;

	public AddProgressNativeItem(Context context) {
		super(context);
	}

	public void setIsSecret(boolean isSecret) {
		this.isSecret = isSecret;
	}

	public void setIsReload(boolean isReload) {
		this.isReload = isReload;
	}

	@Override
	public void todo() {
		Intent intent = newIntent(BaseEditContentActivity.class);
		intent.putExtra("secret", isSecret);
		intent.putExtra("reload", isReload);
		// Started for ADD_PROGRESS so the web screen's onActivityResult can tell this result from
		// the others.
		start(intent, ADD_PROGRESS);
	}
}
