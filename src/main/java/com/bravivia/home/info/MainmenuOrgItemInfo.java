/*
 * Main-menu entry that opens ChangeOrgActivity with request code 0 and then finishes the calling
 * screen; the stored context must be an Activity for both casts.
 */
package com.bravivia.home.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravivia.home.activity.ChangeOrgActivity;

public class MainmenuOrgItemInfo extends MainmenuItemInfo {

	public MainmenuOrgItemInfo(Context context) {
		super(context);
	}

	@Override
	public void todo() {
		Intent intent = new Intent(getContext(), ChangeOrgActivity.class);
		((Activity)getContext()).startActivityForResult(intent, 0);
		((Activity)getContext()).finish();
	}

}
