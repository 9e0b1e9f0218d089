/*
 * Inflates a label TextView and a number TextView into a LinearLayout, with chained setters for
 * the label, number text and number color. The attribute-set constructor reads the label and
 * number color from the MatterHome styleable. Each layout pass is forwarded to an optional
 * listener, which MatterStateLayout registers.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;

public class MatterStateView extends LinearLayout {

	private TextView strTextView, numTextView;
	
	OnLayoutChangedListener onLayoutChangedListener = null;

	public MatterStateView(Context context) {
		super(context);
		init();
	}
	
	public MatterStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MatterHome);
		// Indexes 0 and 1 follow the attribute order declared in R.styleable.MatterHome.
		String strText = a.getString(0);
		// When the attribute is missing, the number text is drawn in transparent color.
		int numColor = a.getColor(1, Color.TRANSPARENT);
		strTextView.setText(strText);
		numTextView.setTextColor(ColorStateList.valueOf(numColor));
	}
	
	/**
	 * This constructor ignores attrs, so neither the label nor the number color comes from XML.
	 */
	public MatterStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		View v = inflate(getContext(), R.layout.view_matter_state, null);
		addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		strTextView = (TextView) findViewById(R.id.strTextView);
		numTextView = (TextView) findViewById(R.id.numTextView);
	}
	
	/**
	 * Returns this so that calls can be chained, for example setStrText(...).setNumText(...).
	 */
	public MatterStateView setStrText(CharSequence text){
		strTextView.setText(text);
		return this;
	}
	
	public MatterStateView setNumColor(int color){
		numTextView.setTextColor(ColorStateList.valueOf(color));
		return this;
	}
	
	public MatterStateView setNumText(CharSequence text){
		numTextView.setText(text);
		return this;
	}
	
	  
	 @Override      
	 protected void onLayout(boolean changed, int l, int t, int r, int b) {
		 super.onLayout(changed, l, t, r, b);
		 // Runs on every layout pass after the children are placed, and is skipped while no
		 // listener is set.
		 if(onLayoutChangedListener != null) onLayoutChangedListener.onLayoutChanged(changed, l, t, r, b);
	 }
	 
	 public void setOnLayoutChangedListener(OnLayoutChangedListener onLayoutChangedListener) {
		this.onLayoutChangedListener = onLayoutChangedListener;
	}
	 
	public static interface OnLayoutChangedListener{
		 void onLayoutChanged(boolean changed, int l, int t, int r, int b);
	 }
}
