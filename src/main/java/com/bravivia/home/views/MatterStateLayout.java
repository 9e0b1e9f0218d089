/*
 * Builds a bar of three MatterStateView tabs (waitView, willDoneView, isDoneView) with an
 * indicator image beneath them. The indicator's tag holds the selected tab, and onLayout keeps the
 * indicator aligned under that tab at the bottom of its parent. A click makes that tab the
 * selected one: the tab becomes unclickable, the indicator moves to it, and the clicked View is
 * posted on the default EventBus. setCount fills in the tabs' numbers.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;

public class MatterStateLayout extends LinearLayout implements View.OnClickListener{

	private static String TAG = "MatterStateLayout";
	private ImageView indicatorView;
	/**
	 * Holds a dp value until init converts it to pixels in place.
	 */
	private int indicatorHeight = 2;   // dp
	private RelativeLayout.LayoutParams indicatorParams;
	private MatterStateView waitView;
	TabWidget mTabWidget;

	public MatterStateLayout(Context context) {
		super(context);
		init();
	}

	public MatterStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MatterStateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MatterStateLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	protected void onFinishInflate() {
	}
	
	private void init(){
		// The layout is inflated without a root, then added with explicit
		// MATCH_PARENT/WRAP_CONTENT params.
		View v = inflate(getContext(), R.layout.view_matter_statelayout, null);
		addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		waitView = (MatterStateView) findViewById(R.id.waitView);
		waitView.setOnLayoutChangedListener(new MatterStateView.OnLayoutChangedListener() {
			
			@Override
			public void onLayoutChanged(boolean changed, int left, int top, int right,
					int bottom) {			}
		});
		waitView.setOnClickListener(this);
		findViewById(R.id.willDoneView).setOnClickListener(this);
		findViewById(R.id.isDoneView).setOnClickListener(this);
		
		indicatorView = (ImageView) findViewById(R.id.indicatorView);
		// waitView starts as the selected tab that the indicator follows.
		indicatorView.setTag(waitView);
		indicatorHeight = Util.dip2px(getContext(), indicatorHeight);
		// waitView has not been laid out yet, so its width is 0 here, and onLayout later sets the
		// indicator's real bounds from the tag view.
		indicatorParams = new RelativeLayout.LayoutParams(waitView.getWidth(), Util.dip2px(getContext(), 1.0F));
		indicatorView.setLayoutParams(indicatorParams);
	}
	
	public void setCount(int[] count){
		// Index 0 goes to waitView, 1 to willDoneView and 2 to isDoneView; arrays shorter than 3
		// are ignored, as are any extra elements.
		if(count.length >= 3){
			((MatterStateView)findViewById(R.id.willDoneView)).setNumText(String.valueOf(count[1]));
			((MatterStateView)findViewById(R.id.isDoneView)).setNumText(String.valueOf(count[2]));
			((MatterStateView)findViewById(R.id.waitView)).setNumText(String.valueOf(count[0]));
		}
	}

	@Override
	public void onClick(View v) {
		((MatterStateView) findViewById(R.id.willDoneView)).setClickable(true);
		((MatterStateView) findViewById(R.id.isDoneView)).setClickable(true);
		((MatterStateView) findViewById(R.id.waitView)).setClickable(true);
		// The selected tab is made unclickable so clicking it again posts nothing.
		v.setClickable(false);
		indicatorView.layout(v.getLeft(), indicatorView.getTop(), v.getRight(), indicatorView.getBottom());
		indicatorView.setTag(v);
		// Subscribers receive the tab View itself and have to tell the tabs apart, for example by
		// id.
		EventBus.getDefault().post(v);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout:" + l + "\n" + t + "\n" + r + "\n" + b);
		View tagView = (View) indicatorView.getTag();
		if(tagView != null){
			// The indicator sits on the parent's bottom edge, so a parent bottom of 120 px with
			// indicatorHeight 6 px gives top 114 and bottom 120.
			int top = ((ViewGroup)indicatorView.getParent()).getBottom() - indicatorHeight;
			int bottom = ((ViewGroup)indicatorView.getParent()).getBottom();
			indicatorView.layout(tagView.getLeft(), top, tagView.getRight(), bottom);
		}
	}
}
