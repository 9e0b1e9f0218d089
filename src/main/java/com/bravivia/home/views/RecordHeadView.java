/*
 * Drives a header bar with three tappable sections: data range, sort and filter. Each section has
 * an icon, a label and a state arrow. A tap reaches onClick, which routes by view id to one click
 * handler. That handler flips the section's shown flag, asks the matching callback to show or hide
 * its menu, and restyles the section, while clearing the other two flags and styling them as
 * closed. The IData, ISort and IFilter callbacks must be set before the first tap, since the show
 * and hide methods call them directly.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;

public class RecordHeadView extends LinearLayout implements View.OnClickListener {
	
	private RelativeLayout mDataLayout;
	private ImageView mDataIcon;
	private TextView mDataRuleName;
	private ImageView mDataMenuState;
	
	private RelativeLayout mSortLayout;
	private ImageView mSortIcon;
	private TextView mSortRuleName;
	private ImageView mSortMenuState;
	
	private RelativeLayout mFilterLayout;
	private ImageView mFilterIcon;
	private TextView mFilterRuleName;
	private ImageView mFilterMenuState;
	
	/**
	 * Passed to Color.parseColor by the ...MenuActions methods: the first colors an open section's
	 * label, the second a closed one.
	 */
	private static final String COLOR_MENU_SHOWN = "#3399FF";
	private static final String COLOR_MENU_HIDE = "#000000";
	/**
	 * The click handlers leave at most one of these three flags true, but the public setters
	 * further down can set them in any combination.
	 */
	private boolean mIsSortMenuShown = false;
	private boolean mIsFilterMenuShown = false;
	private boolean mIsDataMenuShown = false;
	private boolean mIsFilterConditionNeedToReset = false;
	
	private IData data;
	private ISort sort;
	private IFilter filter;

	public RecordHeadView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and binds the child views and click listeners;
	 * with the one-argument constructor every child field stays null.
	 */
	public RecordHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_record_sub_head, this, true);

		mDataLayout = (RelativeLayout) findViewById(R.id.dataLayout);
		mDataIcon = (ImageView) findViewById(R.id.dataIcon);
		mDataRuleName = (TextView) findViewById(R.id.dataRuleName);
		mDataMenuState = (ImageView) findViewById(R.id.dataMenuState);
		
		mSortLayout = (RelativeLayout) findViewById(R.id.sortLayout);
		mSortIcon = (ImageView) findViewById(R.id.sortIcon);
		mSortRuleName = (TextView) findViewById(R.id.sortRuleName);
		mSortMenuState = (ImageView) findViewById(R.id.sortMenuState);
		
		mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
		mFilterIcon = (ImageView) findViewById(R.id.filterIcon);
		mFilterRuleName = (TextView) findViewById(R.id.filterRuleName);
		mFilterMenuState = (ImageView) findViewById(R.id.filterMenuState);
		
		//bing listener
		mDataLayout.setOnClickListener(this);
		mSortLayout.setOnClickListener(this);
		mFilterLayout.setOnClickListener(this);
	}

	/**
	 * 数据范围
	 */
	
	protected void onDataLayoutClicked() {
		// Closing hides only the data menu; opening goes through showDataMenu, which also hides
		// sort and passes false as the filter's isNeedToReverse.
		if(mIsDataMenuShown) {
			hideDataMenu();
			hideDataMenuActions();
		} else {
			showDataMenu(false);
			showDataMenuActions();
		}
		mIsDataMenuShown = !mIsDataMenuShown;
		
		// Whichever branch ran, the filter and sort flags end up false and both sections are
		// restyled closed; each guarded toggle amounts to assigning false.
		if(mIsFilterMenuShown) {
			mIsFilterMenuShown = !mIsFilterMenuShown;
		}
		hideFilterMenuActions();

		if(mIsSortMenuShown) {
			mIsSortMenuShown = !mIsSortMenuShown;
		}
		hideSortMenuActions();
	}
	
	public void showDataMenu(boolean isNeedToReverse){
		sort.hide();
		data.show();
		filter.hide(isNeedToReverse);
	}
	
	public void hideDataMenu(){
		data.hide();
	}
	
	public void setDataIcon(int resId) {
		mDataIcon.setImageResource(resId);
	}
	
	public void setDataRuleName(String context) {
		mDataRuleName.setText(context);
	}
	
	public void setDataRuleNameColor(String colorString) {
		mDataRuleName.setTextColor(Color.parseColor(colorString));
	}
	
	public void setDataMenuStateIcon(int resId) {
		mDataMenuState.setImageResource(resId);
	}
	
	/**
	 * 排序
	 */
	
	protected void onSortLayoutClicked() {
		// Same pattern as the data section: afterwards the filter and data flags are false and
		// their sections are styled closed.
		if(mIsSortMenuShown) {
			hideSortMenu();
			hideSortMenuActions();
		} else {
			showSortMenu(false);
			showSortMenuActions();
		}
		mIsSortMenuShown = !mIsSortMenuShown;
		
		if(mIsFilterMenuShown) {
			mIsFilterMenuShown = !mIsFilterMenuShown;
		}
		hideFilterMenuActions();

		if(mIsDataMenuShown) {
			mIsDataMenuShown = !mIsDataMenuShown;
		}
		hideDataMenuActions();
	}
	
	public void showSortMenu(boolean isNeedToReverse){
		sort.show();
		data.hide();
		filter.hide(isNeedToReverse);
	}
	
	public void hideSortMenu(){
		sort.hide();
	}
	
	public void setSortIcon(int resId) {
		mSortIcon.setImageResource(resId);
	}
	
	public void setSortRuleName(String context) {
		mSortRuleName.setText("排序");
	}
	
	public void setSortRuleNameColor(String colorString) {
		mSortRuleName.setTextColor(Color.parseColor(colorString));
	}
	
	public void setSortMenuStateIcon(int resId) {
		mSortMenuState.setImageResource(resId);
	}
	
	/**
	 * 筛选
	 */
	
	protected void onFilterLayoutClicked() {
		// Closing the filter from its own section passes true to the filter callback's hide, while
		// opening the data or sort menu passes false.
		if(mIsFilterMenuShown) {
			hideFilterMenu(true);
			hideFilterMenuActions();
		} else {
			showFilterMenu();
			showFilterMenuActions();
		}
		mIsFilterMenuShown = !mIsFilterMenuShown;
		
		if(mIsSortMenuShown) {
			mIsSortMenuShown = !mIsSortMenuShown;
		}
		if(mIsDataMenuShown) {
			mIsDataMenuShown = !mIsDataMenuShown;
		}
		hideSortMenuActions();
		hideDataMenuActions();
	}
	
	public void showFilterMenu(){
		mIsFilterConditionNeedToReset = false;
		filter.show();
		sort.hide();
		data.hide();
	}
	
	public void hideFilterMenu(boolean isNeedToReverse){
		filter.hide(isNeedToReverse);
	}
	
	public void setFilterIcon(int resId) {
		mFilterIcon.setImageResource(resId);
	}
	
	public void setFilterRuleName(String context) {
		mFilterRuleName.setText(context);
	}
	
	public void setFilterRuleNameColor(String colorString) {
		mFilterRuleName.setTextColor(Color.parseColor(colorString));
	}
	
	public void setFilterMenuStateIcon(int resId) {
		mFilterMenuState.setImageResource(resId);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each branch posts a redraw after its handler has changed the flags and icons; taps from
		// any other view are ignored.
		switch(v.getId()) {
		case R.id.sortLayout:
			onSortLayoutClicked();
			postInvalidate();
			break;
		case R.id.filterLayout:
			onFilterLayoutClicked();
			postInvalidate();
			break;	
		case R.id.dataLayout:
			onDataLayoutClicked();
			postInvalidate();
			break;
		default:
			break;
		}
	}
	
	public boolean isDataMenuShown() {
		return mIsDataMenuShown;
	}
	
	public boolean isSortMenuShown() {
		return mIsSortMenuShown;
	}
	
	public boolean isFilterMenuShown() {
		return mIsFilterMenuShown;
	}
	
	/**
	 * These setters change only the flag: no icon, color or callback is touched, so a caller
	 * closing a menu elsewhere also needs the matching hide...MenuActions to keep the section's
	 * look in step.
	 */
	public void setFilterMenuShown(boolean isFilterMenuShown) {
		mIsFilterMenuShown = isFilterMenuShown;
	}
	
	public void setSortMenuShown(boolean isSortMenuShown) {
		mIsSortMenuShown = isSortMenuShown;
	}
	
	public void setDataMenuShown(boolean isDataMenuShown) {
		mIsDataMenuShown = isDataMenuShown;
	}
	
	private void showDataMenuActions() {
		setDataIcon(R.drawable.icon_data);
		setDataRuleNameColor(COLOR_MENU_SHOWN);
		setDataMenuStateIcon(R.drawable.icon_menu_show);
	}
	
	public void hideDataMenuActions() {
		setDataIcon(R.drawable.icon_data_normal);
		setDataRuleNameColor(COLOR_MENU_HIDE);
		setDataMenuStateIcon(R.drawable.icon_menu_hide);
		this.postInvalidate();
	}
	
	private void showSortMenuActions() {
		setSortIcon(R.drawable.icon_sort_pressed);
		setSortRuleNameColor(COLOR_MENU_SHOWN);
		setSortMenuStateIcon(R.drawable.icon_menu_show);
	}
	
	public void hideSortMenuActions() {
		setSortIcon(R.drawable.icon_sort_normal);
		setSortRuleNameColor(COLOR_MENU_HIDE);
		setSortMenuStateIcon(R.drawable.icon_menu_hide);
		this.postInvalidate();
	}
	
	private void showFilterMenuActions() {
		setFilterIcon(R.drawable.icon_filter_pressed);
		setFilterRuleNameColor(COLOR_MENU_SHOWN);
		setFilterMenuStateIcon(R.drawable.icon_menu_show);
	}
	
	public void hideFilterMenuActions() {
		setFilterIcon(R.drawable.icon_filter_normal);
		setFilterRuleNameColor(COLOR_MENU_HIDE);
		setFilterMenuStateIcon(R.drawable.icon_menu_hide);
		this.postInvalidate();
	}
	
	public void modifySubHeadText(String sortRule, int sortRuleType) {
		if(sortRuleType == RecordSortMenu.SORT_ASC) {
			setSortRuleName(sortRule);	
		} else {
			setSortRuleName(sortRule);
		}
		this.postInvalidate();
	}
	
	/**
	 * Writes dataRule into the data label for either dataRuleType value, then posts a redraw.
	 */
	public void modifyDataHeadText(String dataRule, int dataRuleType) {
		if(dataRuleType == RecordSortMenu.SORT_ASC) {
			setDataRuleName(dataRule);	
		} else {
			setDataRuleName(dataRule);
		}
		this.postInvalidate();
	}
	
	public void setDataListener(IData listener) {
		data = listener;
	}	
	
	public void setSortListener(ISort listener) {
		sort = listener;
	}
	
	public void setFilterListener(IFilter listener) {
		filter = listener;
	}
	
	/**
	 * True when any of the three flags is set.
	 */
	public boolean isMenuShown() {
		 if(mIsFilterMenuShown || mIsSortMenuShown || mIsDataMenuShown) {
			 return true;
		 } else {
			 return false;
		 }
	}
	
	public interface IData{
		void show();
		void hide();
	}
	
	public interface ISort{
		void show();
		void hide();
	}
	
	/**
	 * Unlike the other two callbacks, hide receives the isNeedToReverse value passed in by
	 * showDataMenu, showSortMenu or hideFilterMenu.
	 */
	public interface IFilter{
		void show();
		void hide(boolean isNeedToReverse);
	}
}
