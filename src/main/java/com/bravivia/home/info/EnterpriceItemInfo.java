/*
 * Main-menu entry that opens EnterpriceMainActivity_ through its static intent builder, using the
 * stored context.
 */
package com.bravivia.home.info;

import android.content.Context;

import com.bravivia.home.enterprise.EnterpriceMainActivity_;

public class EnterpriceItemInfo extends MainmenuItemInfo {

	public EnterpriceItemInfo(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		EnterpriceMainActivity_.intent(getContext()).start();
	}

}
