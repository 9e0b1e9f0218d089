/*
 * Title bar that shows either a dropdown center button or a plain title, along with a head area
 * and a right button. Clicking the center button toggles its selected state and opens a popup of
 * three filter items. Picking an item writes that item's label and key onto the center button,
 * closes the popup and posts the button on the EventBus; closing the popup clears the selected
 * state. Clicks on the head layout and the right button are posted as the clicked View. The right
 * button's rotation is chosen from its selected state, so setRightButtonSelect must be called
 * before startRightAnim.
 */
package com.bravivia.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bravivia.home.R;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainCustomView extends RelativeLayout implements View.OnClickListener {

	ImageView headView, moreTipsView;
	TopScreenPopMenu mPopMenu;
	Button centerButton;
	Button titleButton;
	TextSrcView rightButton;
	LinearLayout titleLayout;

	RotateAnimation openAnim;
	RotateAnimation closeAnim;

	private static String TAG = "MainCustomView";


	@SuppressLint("NewApi")
	public MainCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MainCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainCustomView(Context context) {
		super(context);
		init();
	}

	private void init() {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The layout is inflated without a parent and then added with explicit MATCH_PARENT by
		// WRAP_CONTENT params, which take the place of any params on the layout's root.
		this.addView(inflate(getContext(), R.layout.view_main_custom, null),
				param);

		titleButton = (Button)findViewById(R.id.titleButton);
		rightButton = (TextSrcView)findViewById(R.id.rightButton);
		centerButton = (Button) findViewById(R.id.centerButton);
		centerButton.setOnClickListener(this);
		findViewById(R.id.headLayout).setOnClickListener(this);
		findViewById(R.id.rightButton).setOnClickListener(this);
		
		headView = (ImageView) findViewById(R.id.headView);
		moreTipsView = (ImageView) findViewById(R.id.moreTipView);

		// Each item pairs a display label with a key that later ends up in the center button's
		// tag; the first item starts selected, and its label is the button's initial text.
		ArrayList<MainCustomPopItem> popItems = new ArrayList<MainCustomView.MainCustomPopItem>();
		MainCustomPopItem todoItem = new MainCustomPopItem("我的在办", "doing");
		todoItem.setSelect(true);
		popItems.add(todoItem);
		popItems.add(new MainCustomPopItem("我的已办", "did"));
		popItems.add(new MainCustomPopItem("抄送给我", "copy"));
		
		centerButton.setText(popItems.get(0).content);
		
		// The arrow is sized to 14 by 10 dp through setBounds, because setCompoundDrawables draws
		// with the bounds exactly as given.
		Drawable rightConoer = getContext().getResources().getDrawable(R.drawable.angle_up_down);
		int w = Util.dip2px(getContext(), 14);
		int h = Util.dip2px(getContext(), 10);
		rightConoer.setBounds(0, 0, w, h);
		centerButton.setSelected(false);
		centerButton.setCompoundDrawablePadding(10);
		centerButton.setCompoundDrawables(null, null, rightConoer, null);
		
		initPopMenu(popItems);
		initRightAnim();
	}
	
	/**
	 * A null title brings back the dropdown button; a non-null title hides it with INVISIBLE, so
	 * it still keeps its space in the layout.
	 */
	public void changeTitle(CharSequence titleStr){
		if(titleStr == null){
			centerButton.setVisibility(View.VISIBLE);
			titleButton.setVisibility(View.INVISIBLE);
		}else{
			centerButton.setVisibility(View.INVISIBLE);
			titleButton.setVisibility(View.VISIBLE);
			titleButton.setText(titleStr);
		}
		
	}
	
	/**
	 * The tag is stored even when the text is null, and a null text hides the button.
	 */
	public void changeRightText(CharSequence text,int tag){
		rightButton.setTag(tag);
		if(text == null){
			rightButton.setVisibility(View.INVISIBLE);
		}else{
			rightButton.setVisibility(View.VISIBLE);
		}
		rightButton.setText(text);
	}

	/**
	 * Makes the right button visible, switches it to source display and stores the tag.
	 */
	public void showRightSrc(boolean isSrc,int tag){
		rightButton.setTag(tag);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setSrc(true);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.centerButton:
			// The selected state is flipped before the menu opens; the dismiss listener set in
			// initPopMenu returns it to false.
			centerButton.setSelected(!centerButton.isSelected());
			mPopMenu.pop(this);
			break;
		default:
			// head layout and right button clicks are forwarded to subscribers
			EventBus.getDefault().post(v);
			break;
		}
	}

	public View getLeftView() {

		return findViewById(R.id.headLayout);
	}

	/**
	 * Alpha is applied only when both the head and the tip image have drawables; Drawable.setAlpha
	 * takes 0 (transparent) to 255 (opaque).
	 */
	public void setLeftDrawableAlpha(int alpha) {
		Drawable headSrc = headView.getDrawable();
		Drawable moreTips = moreTipsView.getDrawable();
		if (headSrc != null && moreTips != null) {
			Log.d(TAG, "setLeftDrawableAlpha alpha:" + alpha);
			headSrc.setAlpha(alpha);
			moreTips.setAlpha(alpha);
		}

	}
	
	public void setHeadView(String code) {
		Util.setHeadImageWithOutClick(getContext(), code, headView);
	}

	private void initPopMenu(List<MainCustomPopItem> popItems) {
		mPopMenu = new TopScreenPopMenu.Builder(getContext()).addItem(popItems)
				.build();
		mPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				centerButton.setSelected(false);
			}
		});
	}

	private void initRightAnim() {
		// Rotates 0 to 135 degrees around the button's center over 500 ms; setFillAfter keeps the
		// final angle, so the button stays turned until closeAnim rotates it from 135 back to 0.
		openAnim = new RotateAnimation(0, 135, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		openAnim.setDuration(500);
		openAnim.setFillAfter(true);

		closeAnim = new RotateAnimation(135,0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
		closeAnim.setDuration(500);
		closeAnim.setFillAfter(true);
	}
	
	public void setRightButtonSelect(boolean select){
		rightButton.setSelected(select);
	}
	
	public void startRightAnim(){
		if(rightButton.isSelected()){
			rightButton.startAnimation(openAnim);
		}else{
			rightButton.startAnimation(closeAnim);
		}
	}

	/**
	 * An inner, non-static class, so itemClick can reach the enclosing view's centerButton and
	 * mPopMenu.
	 */
	public class MainCustomPopItem extends NeoPopItem<String> {

		public MainCustomPopItem(String content, String item) {
			super(content, item);
		}

		@Override
		public void itemClick() {
			// An item with a null key does nothing, and the menu stays open.
			if (item != null) {
				centerButton.setText(content);
				centerButton.setTag(item);
				mPopMenu.dismiss();
				if ("doing".equals(item)) {
					
					//TODO 在办
					
				} else if ("did".equals(item)) {
					//TODO 已办
					
					
				} else if ("copy".equals(item)) {
					
					//TODO 抄送给我
					
				}
				// Subscribers can read the chosen key, such as "did", from the posted button's
				// tag.
				EventBus.getDefault().post(centerButton);
			}
		}

	}
}
