package com.bravivia.home.file;

import com.bravivia.home.file.preview.DocumentViewActivityV2;

/**
 * Shows one attachment known by its id (mId) and file name (name) through the document screen.
 * The extras are read by BrowseFileActivity_.
 */
public class BrowseFileActivity extends DocumentViewActivityV2 {

	String mId;

	String name;

	@Override
	protected void afterViews() {
		String title = name == null ? "" : name;
		String ext = title.contains(".") ? title.substring(title.lastIndexOf('.') + 1) : "";
		myPreview = preview(mId, title, ext, 0);
		myPreview.setSize(null);
		super.afterViews();
	}
}
