/*
 * Main-menu entry that opens PayMainActivity_ from the context stored by MainmenuItemInfo.
 */
package com.bravivia.home.info;

import android.content.Context;

import com.bravivia.home.pay.PayMainActivity_;

public class CompsettingItemInfo extends MainmenuItemInfo {

	public CompsettingItemInfo(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		PayMainActivity_.intent(getContext()).start();
	}

}
