/*
 * Shows one chosen filter as a chip with two text fields, a field title and its selected value.
 * Both constructors inflate the same layout into this view before looking up the two text views,
 * so the setters work only after construction.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;

public class CrmFilterItemView extends LinearLayout{
	
	private TextView mField,mDetail;
	
	public CrmFilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.view_crm_filter_item, this, true);
		initView();
	}
	
	public CrmFilterItemView(Context context){
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.view_crm_filter_item, this, true);
		initView();
	}

	/*
	 * 设置筛选条件项标题
	 */
	public void setFieldText(String fieldName){
		mField.setText(fieldName);
		postInvalidate();
	}
	
	/*
	 * 设置筛选条件项的筛选条件
	 */
	public void setDetailText(String detailName){
		mDetail.setText(detailName);
		postInvalidate();
	}
	
	/**
	 * Must run after inflation, because both lookups search the children that the inflate call
	 * attached to this view.
	 */
	private void initView(){
		mField = (TextView)findViewById(R.id.field);
		mDetail = (TextView)findViewById(R.id.detail);
	}
}
