/*
 * AndroidAnnotations binds this tab bar through the generated MyAgreementTabView_, which inflates
 * view_myagreement_tab, assigns the @ViewById fields and then calls afterView. Each of the three
 * buttons carries a string tag, and the indicator's tag holds the selected button. A click moves
 * the indicator under the clicked button, makes that button unclickable and reports its tag to the
 * listener.
 */
package com.bravivia.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravivia.home.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@SuppressLint("NewApi")
@EViewGroup(R.layout.view_myagreement_tab)
public class MyAgreementTabView extends RelativeLayout implements View.OnClickListener{
	
	@ViewById
	Button
		noWirteButton, doingButton, noBeginButton;
	
	@ViewById
	ImageView indicatorView;
	
	OnTabChangeListener onTabChangeListener;
	
	public MyAgreementTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyAgreementTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAgreementTabView(Context context) {
		super(context);
	}
	
	@AfterViews
	void afterView(){
		// noWirteButton starts as the selected tab but stays clickable until the first click on
		// any tab.
		indicatorView.setTag(noWirteButton);
		noWirteButton.setOnClickListener(this);
		// The tags are "01" for noWirteButton, "02" for noBeginButton and "03" for doingButton,
		// and these strings reach the listener.
		noWirteButton.setTag("01");
		noBeginButton.setOnClickListener(this);
		noBeginButton.setTag("02");
		doingButton.setOnClickListener(this);
		doingButton.setTag("03");
	}
	   
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View tagView = (View) indicatorView.getTag();
		if(tagView != null){
			// Only the horizontal span follows the selected button; the indicator's top and bottom
			// stay as they are.
			indicatorView.layout(tagView.getLeft(), indicatorView.getTop(), 
					tagView.getRight(),  indicatorView.getBottom());
		}
	}
	
	@Override
	public void onClick(View v) {
		((View)indicatorView.getTag()).setClickable(true);
		indicatorView.layout(v.getLeft(), indicatorView.getTop(), 
				v.getRight(),  indicatorView.getBottom());
		indicatorView.setTag(v);
		v.setClickable(false);
		// The tag is the String that afterView set, and nothing is reported while no listener is
		// set.
		if(onTabChangeListener != null) onTabChangeListener.onTabChage((String) v.getTag());
	}
	
	public void setOnTabChangeListener(OnTabChangeListener tabChangeListener){
		this.onTabChangeListener = tabChangeListener;
	}
	
	public static interface OnTabChangeListener{
		void onTabChage(String tag);
	}
}
