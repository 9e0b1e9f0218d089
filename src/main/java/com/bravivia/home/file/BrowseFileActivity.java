package com.bravivia.home.file;

import com.bravivia.home.file.preview.DocumentViewActivityV2;
import com.bravivia.home.utils.Util;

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
		myPreview = preview(mId, title, Util.getExtension(title), 0);
		// preview() turns the unknown size 0 into "0KB"; null hides the size in the info line.
		myPreview.setSize(null);
		super.afterViews();
	}
}
