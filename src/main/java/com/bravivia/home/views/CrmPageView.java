/*
 * Builds a horizontal tab bar in which each column stacks an icon over a single-line label, and
 * weight 1 gives the columns equal width. addItem appends a column and attaches the current child
 * click listener to its icon. The two changeTab overloads mark one column as selected, either by
 * index on the column layouts or by view on the icons found through SRC_ID.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

/**
 * 封装成可set tag的Horizontal LinearLayout 的tab视图
 *  
 */
public class CrmPageView extends LinearLayout {

	/**
	 * Id given to every icon so that changeTab(View) can find the icon inside each column; since
	 * all icons share it, the lookup is done column by column.
	 */
	private static final int SRC_ID = 10031668;

	/**
	 * Shared by every label and column added later, so init has to finish setting them before the
	 * first addItem.
	 */
	LinearLayout.LayoutParams mRootParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams mSrcParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private OnClickListener mChildClickListener;

	public CrmPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CrmPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CrmPageView(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		mRootParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mRootParams.weight = 1;

		mRootParams.setMargins(0, 0, 0, Util.dip2px(getContext(), 20));
		mSrcParams.setMargins(0, 0, 0, Util.dip2px(getContext(), 10));

		mSrcParams.gravity = Gravity.CENTER_HORIZONTAL;
		mSrcParams.width = Util.dip2px(getContext(), 35);
		mSrcParams.height = Util.dip2px(getContext(), 35);

	}

	public void addItem(String content, int icoId, boolean selected, Object tag) {
		TextView tv = new TextView(getContext());
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		ImageView srcView = new ImageView(getContext());
		srcView.setImageResource(icoId);
		srcView.setTag(tag);
		srcView.setId(SRC_ID);
		srcView.setSelected(selected);
		layout.addView(srcView, mSrcParams);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setSingleLine();
		tv.setTextColor(getResources().getColor(R.color.neo_text_color));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.s_text_size));
		tv.setText(content);
		// Captures whatever listener is set at this moment, so setOnClildClickListener must be
		// called before addItem for the icons to respond.
		srcView.setOnClickListener(mChildClickListener);
		tv.setSelected(selected);
		tv.setFocusable(false);
		tv.setFocusableInTouchMode(false);
		layout.addView(tv, mRootParams);
		addView(layout, mRootParams);
	}

	public void changeTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == position) {
				child.setSelected(true);
			} else {
				child.setSelected(false);
			}
		}
	}

	public void changeTab(View v) {
		// Index among the direct children; a view that is not a column gives -1, so every icon is
		// deselected and only v itself is marked selected.
		int position = indexOfChild(v);
		for (int i = 0; i < getChildCount(); i++) {
			View src = getChildAt(i).findViewById(SRC_ID);
			if (i == position) {
				src.setSelected(true);
			} else {
				src.setSelected(false);
			}
		}
		v.setSelected(true);
	}

	public void setOnClildClickListener(OnClickListener listener) {
		mChildClickListener = listener;
	}

}
