/*
 * Header that shows an avatar, a name and an organization line. Clicks on the avatar, and on the
 * optional button once setMiliaoVisiable has run, are posted as the clicked View on the EventBus.
 * An XML text color is applied to both text lines only when the two-argument constructor runs.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class MainMenuHeadView extends RelativeLayout {
	
	TextView mNameTextView,mOrgTextView;
	ImageView mHeadView;
	
	/**
	 * Delegates to the two-argument constructor, where null attrs leave attribute 0 unset, so the
	 * default text colors remain.
	 */
	public MainMenuHeadView(Context context) {
		this(context, null);
	}

	public MainMenuHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		TypedArray mAttArray = context.obtainStyledAttributes(attrs, R.styleable.mainMenuHead);
		// Attribute 0 is read as an int and is applied only when the layout sets it.
		int textColor = mAttArray.getInt(0, -1);
		if(mAttArray.hasValue(0)){
			mNameTextView.setTextColor(ColorStateList.valueOf(textColor));
			mOrgTextView.setTextColor(ColorStateList.valueOf(textColor));
		}
		
	}

	/**
	 * This constructor does not read the styled attribute, so an XML text color has no effect on
	 * this path.
	 */
	public MainMenuHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		View addView = inflate(getContext(), R.layout.view_main_menu_head,
				null);
		// Added with the default layout params of this RelativeLayout.
		addView(addView);
		mNameTextView = (TextView) findViewById(R.id.nameTextView);
		mOrgTextView = (TextView) findViewById(R.id.orgTextView);
		mHeadView = (ImageView)findViewById(R.id.headView);
		mHeadView.setOnClickListener(mainMenuHeadClickListener);
		
	}
	
	
	/**
	 * This field initializer runs after super() and before the constructor body, so the listener
	 * already exists when init attaches it.
	 */
	private OnClickListener mainMenuHeadClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			EventBus.getDefault().post(v);
		}
	};
	
	/**
	 * Loads the avatar for userCode through Util and fills the name and organization lines.
	 */
	public void setData(String userCode, String minName, String position, String orgNames){
		Util.setHeadImage(getContext(), userCode, mHeadView);
		mNameTextView.setText(minName);
		mOrgTextView.setText(orgNames);
	}
	
	public void setUserCode(String userCode){
		
	}
	
	public void setPosts(String posts){
		
	}
	
	public void setMineName(String miName){
		mNameTextView.setText(miName);
	}
	
	public void setOrgs(String orgs){
		mOrgTextView.setText(orgs);
	}
	
	/**
	 * Each call sets the button's visibility again and attaches the shared listener, so a click
	 * posts the button on the EventBus.
	 */
	public void setMiliaoVisiable(Boolean visiable){
		ImageButton btn = (ImageButton) findViewById(R.id.miliaoButton);
		
		btn.setVisibility(visiable ? VISIBLE :GONE);
		btn.setOnClickListener(mainMenuHeadClickListener);
	}
	
}
