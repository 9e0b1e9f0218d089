/*
 * App-grid entry whose action opens the check-work screen through the static intent builder of
 * CheckWorkActivity_.
 */
package com.bravivia.home.info;

import android.content.Context;

import com.bravivia.home.checkwork.CheckWorkActivity_;

public class CheckworkAppInfo extends ApplicationBaseInfo {

	public CheckworkAppInfo(int resId, String title) {
		super(resId, title);
	}

	@Override
	public void todo(Context context) {
		CheckWorkActivity_.intent(context).start();
	}

}
