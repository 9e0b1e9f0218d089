/*
 * Main-menu entry that opens MinePersonDetailActivity for the user code given at construction.
 */
package com.bravivia.home.info;

import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.MinePersonDetailActivity;

public class MainMenuPersonSettingItem extends MainmenuItemInfo {

	
	private String userCode;
	
	public MainMenuPersonSettingItem(Context context, String userCode) {
		super(context);
		this.userCode = userCode;
	}

	@Override
	public void todo() {
		Intent intent = new Intent(getContext(), MinePersonDetailActivity.class);
		// The code travels under the "userCode" extra key, which the target screen has to read
		// with the same key.
		intent.putExtra("userCode", userCode);
		getContext().startActivity(intent);
	}

}
