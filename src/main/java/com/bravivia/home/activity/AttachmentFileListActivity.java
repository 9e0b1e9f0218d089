package com.bravivia.home.activity;

import android.os.Bundle;

/**
 * The attachment list opened from web detail pages: extra "bundle" holds the record id, which
 * BrowseFileListActivity reads as "dataId"; "progressId" is passed on as it is.
 */
public class AttachmentFileListActivity extends BrowseFileListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null && !getIntent().hasExtra("dataId")) {
			getIntent().putExtra("dataId", bundle.getString("id"));
		}
		super.onCreate(savedInstanceState);
	}
}
