package com.zaldara.epic.yixin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bravivia.home.views.NoScrollGridView;

/**
 * GridView that takes the full height of its rows, so it can sit inside a scrolling parent
 * (the measuring is NoScrollGridView's).
 */
public class WrapContentHeightGridView extends NoScrollGridView {

	public WrapContentHeightGridView(Context context) {
		super(context);
	}

	/**
	 * The constructor taking an AttributeSet is the one used when the view is inflated from XML.
	 */
	public WrapContentHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
