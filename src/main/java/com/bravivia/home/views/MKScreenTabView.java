/*
 * Builds a horizontal white row of equally weighted tabs. Each addTabView call wraps either a
 * caller-supplied view or a new TextView in a horizontal LinearLayout, adds a thin vertical
 * divider image after it, stores the caller's tag on the wrapper and appends the wrapper to this
 * row. Text tabs get an id made from a base constant plus the number of children present when they
 * were added, and setText recomputes that id from the same index. The enable and visibility
 * helpers also address wrappers by index, so callers must track the order in which tabs were
 * added.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

public class MKScreenTabView extends LinearLayout {
	/**
	 * Base for text-tab ids: the TextView of the tab at index i gets this value plus i.
	 */
	private static final int CHLID_TEXT_ID = 10031394;
	
	private LayoutParams mVerticalLineParams;
	/**
	 * One instance is passed for every tab's content and every wrapper, so a positive width or
	 * height given to addTabView(View, ...) changes it for the tabs added after that call as well.
	 */
	private LayoutParams childParams;
	private int mVerticalLineResources = R.color.vertical_line_color;
	
	private OnChildClickListener mChildClickListener;
	
	
	public MKScreenTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MKScreenTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MKScreenTabView(Context context) {
		this(context, null);
	}
	
	/**
	 * The index must point at a tab built by the text overload, because only those TextViews carry
	 * an id from getTextViewId.
	 */
	public final void setText(int index, String text){
		View childView = this.getChildAt(index);
		TextView tv=(TextView) childView.findViewById(getTextViewId(index));
		tv.setText(text);
	}
	
	private final void init(Context context){
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		childParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		childParams.weight = 1;
		
		// The divider is 1 pixel wide and 30 dp tall.
		mVerticalLineParams = new LayoutParams(1,Util.dip2px(getContext(), 30));
		mVerticalLineParams.gravity = Gravity.CENTER_HORIZONTAL;
		mChildClick = new OnClickListener() {
			
			@Override
			public void onClick(View v){
				if(mChildClickListener != null){
					mChildClickListener.onChidClick(v, v.getTag());
				}
				
			}
		};
	};
	
	private android.view.View.OnClickListener mChildClick ;
	
	
	public void addTabView(View v,int width,int height,Object tag){
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(mVerticalLineResources);
		iv.setScaleType(ScaleType.FIT_XY);
		int h = Util.dip2px(getContext(), 5);
		iv.setPadding(0, h, 0, h);
		LinearLayout child = new LinearLayout(getContext());
		child.setOrientation(HORIZONTAL);
		// Only positive sizes are written, so 0 or a negative value keeps whatever the shared
		// params already hold.
		if(width > 0){
			childParams.width = width;
		}
		if(height > 0){
			childParams.height = height;
		}
		
		child.addView(v, childParams);
		child.addView(iv, mVerticalLineParams);
		child.setTag(tag);
		this.addView(child, childParams);
	}	
	
	public void addTabView(String text,int rightResources,int width,int height,Object tag){
		
		TextView tv = new TextView(getContext());
		// Only a positive resource id adds a right drawable; here width and height size that
		// drawable's bounds, not the tab.
		if(rightResources > 0){
			Drawable rDrawable = Util.getDrawable(rightResources, getContext());
			rDrawable.setBounds(0, 0, width, height);
			tv.setCompoundDrawables(null, null, rDrawable, null);
		}
		tv.setText(text);
		// getDimension returns pixels, so the size is set in pixel units.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.m_text_size));
		tv.setBackgroundColor(Color.TRANSPARENT);
		// The id comes from the child count before this tab is appended; for example, the third
		// tab added sees a count of 2 and gets base + 2, which matches setText(2, ...).
		tv.setId(getTextViewId(getChildCount()));
		
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(mVerticalLineResources);
		iv.setScaleType(ScaleType.FIT_XY);
		// 5 dp of top and bottom padding shortens the visible divider inside its 30 dp slot.
		int h = Util.dip2px(getContext(), 5);
		iv.setPadding(0, h, 0, h);
		LinearLayout child = new LinearLayout(getContext());
		child.setOrientation(HORIZONTAL);
		child.addView(tv,childParams);
		child.addView(iv, mVerticalLineParams);
		child.setTag(tag);
		this.addView(child, childParams);
	}
	
	
	
	
	public final void setItemEnable(boolean enable,int index){
		// An index at or beyond the current child count is ignored.
		if(index < getChildCount()){
			View child = getChildAt(index);
			setChildItemEnable(enable, child);
		}
	}
	
	public final void setItemVisiable(boolean visiable,int index){
		if(index < getChildCount()){
			View child = getChildAt(index);;
			child.setVisibility(visiable ? VISIBLE :GONE);
		}
	}
	
	/**
	 * Recurses through the wrapper and all of its descendants, setting both enabled and selected,
	 * so state-dependent drawables on the inner views follow the tab.
	 */
	private void setChildItemEnable(boolean enable,View child){
		child.setEnabled(enable);					
		child.setSelected(enable);
		if(child instanceof ViewGroup){
			ViewGroup childGroup = (ViewGroup) child;
			for(int i = 0 ; i < childGroup.getChildCount();i++){
				View v = childGroup.getChildAt(i);					
				setChildItemEnable(enable, v);
			}
		}else{
			return;
		}
	}
	
	private int getTextViewId(int index){
		return CHLID_TEXT_ID + index;
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setOnChidClickListener(OnChildClickListener clickListener){
		mChildClickListener = clickListener;
	}
	
	public interface OnChildClickListener{
		void onChidClick(View v,Object tag);
	}
	
}
