/*
 * Runs a header with two tabs, sort and filter, that open and close their menus through the ISort
 * and IFilter callbacks. Each tab click toggles its own shown flag, clears the other one, and
 * resets the other tab's icon and text color, so at most one flag is true after a click. Both
 * callbacks must be set before the first tab click. isMenuShown reports whether either flag is
 * set.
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

public class ApplySubHeadView extends LinearLayout implements View.OnClickListener {

	private ImageView mSortIcon;
	private TextView mSortRuleName;
	private ImageView mSortMenuState;
	private RelativeLayout mSortLayout;
	
	private boolean mIsSortMenuShown = false;
	
	private ImageView mFilterIcon;
	private TextView mFilterRuleName;
	private ImageView mFilterMenuState;
	private RelativeLayout mFilterLayout;
	
	private boolean mIsFilterMenuShown = false;
	private boolean mIsFilterConditionNeedToReset = false;
	
	/**
	 * Rule-name text colors for an open and a closed tab, parsed with Color.parseColor.
	 */
	private static final String COLOR_MENU_SHOWN = "#3399FF"; 
	private static final String COLOR_MENU_HIDE = "#000000"; 
	
	/**
	 * Delegates to the two-argument constructor, which inflates and looks up the child views.
	 */
	public ApplySubHeadView(Context context) {
		this(context, null);
	}
	
	public ApplySubHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.view_apply_sub_head, this, true);
    	this.mSortLayout = (RelativeLayout) findViewById(R.id.sortLayout);
    	this.mSortIcon = (ImageView) findViewById(R.id.sortIcon);
    	this.mSortRuleName = (TextView) findViewById(R.id.sortRuleName);
    	this.mSortMenuState = (ImageView) findViewById(R.id.sortMenuState);
    	
    	this.mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
    	this.mFilterIcon = (ImageView) findViewById(R.id.filterIcon);
    	this.mFilterRuleName = (TextView) findViewById(R.id.filterRuleName);
    	this.mFilterMenuState = (ImageView) findViewById(R.id.filterMenuState);
    	
    	this.mSortLayout.setOnClickListener(this);
    	this.mFilterLayout.setOnClickListener(this);
	}
	
	//切换排序菜单的显示状态，同时收起筛选菜单
	protected void onSortLayoutClicked() {
		
		if (mIsSortMenuShown) {
			hideSortMenu();
			hideSortMenuActions();
		} else {
			// Opening sort passes false, so the filter menu is hidden without the reverse that
			// closing it from its own tab requests with true.
			showSortMenu(false);
			showSortMenuActions();
		}
		// Toggles the sort flag, and the next lines clear the filter flag. For example, with
		// filter open, a sort tap shows sort, hides filter, and ends with sort true and filter
		// false.
		this.mIsSortMenuShown = !mIsSortMenuShown ? true: false;
		if(mIsFilterMenuShown){
			this.mIsFilterMenuShown = mIsFilterMenuShown ? !mIsFilterMenuShown : true;
		}
		hideFilterMenuActions();
	}
	
	public void showSortMenu(boolean isNeedToReverse) {
		this.sort.show();
		this.filter.hide(isNeedToReverse);
	}
	
	public void hideSortMenu() {
		this.sort.hide();
	}
	
	public void setSortIcon(int icon) {
		this.mSortIcon.setImageResource(icon);
	}
	
	public void setSortRuleName(String ruleName) {
		this.mSortRuleName.setText(ruleName);
	}
	
	public void setSortRuleNameColor(String color) {
		this.mSortRuleName.setTextColor(Color.parseColor(color));
	}
	
	public void setSortMenuStateIcon(int icon) {
		this.mSortMenuState.setImageResource(icon);
	}
	
	protected void onFilterLayoutClicked() {
		
		if (mIsFilterMenuShown) {
			hideFilterMenu(true);
			hideFilterMenuActions();
		}  else {
			showFilterMenu();
			showFilterMenuActions();
		}
		
		// Follows the same pattern as the sort tab: the filter flag flips, the sort flag is
		// cleared, and the sort tab's visuals are reset even if it was already closed.
		this.mIsFilterMenuShown = mIsFilterMenuShown ? !mIsFilterMenuShown : true;
		
		if (mIsSortMenuShown) {
			this.mIsSortMenuShown = mIsSortMenuShown? !mIsSortMenuShown : true;
		}
		
		hideSortMenuActions();
	}
	
	public void showFilterMenu() {
		this.mIsFilterConditionNeedToReset = false;
		this.filter.show();
		this.sort.hide();
	}
	
	public void hideFilterMenu(boolean isNeedToReverse) {
		this.filter.hide(isNeedToReverse);
	}
	
	public void setFilterIcon(int icon) {
		this.mFilterIcon.setImageResource(icon);
	}
	
	public void setFilterRuleName(String ruleName) {
		this.mFilterRuleName.setText(ruleName);
	}
	
	public void setFilterRuleNameColor(String color) {
		this.mFilterRuleName.setTextColor(Color.parseColor(color));
	}
	
	public void setFilterMenuStateIcon(int icon) {
		this.mFilterMenuState.setImageResource(icon);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves both tabs, so the view id picks the handler. Any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.sortLayout:
			onSortLayoutClicked();
			postInvalidate();
			break;
		case R.id.filterLayout:
			onFilterLayoutClicked();
			postInvalidate();
			break;
		default:
			break;
		}
	}
	
	public boolean isSortMenuShown() {
		return mIsSortMenuShown;
	}
	
	public boolean isFilterMenuShown() {
		return mIsFilterMenuShown;
	}
	
	/**
	 * Changes only the flag. No callback runs and the tab's icon and color stay as they are, so
	 * hideFilterMenuActions is needed to match them.
	 */
	public void setFilterMenuShown(boolean isFilterMenuShown) {
		this.mIsFilterMenuShown = isFilterMenuShown;
	}
	
	/**
	 * Changes only the sort flag. Use hideSortMenuActions to reset the sort tab's look.
	 */
	public void setSortMenuShown(boolean isSortMenuShown) {
		this.mIsSortMenuShown = isSortMenuShown;
	}
	
	/**
	 * Sets the open look: pressed icon, blue rule name and the shown-state arrow. Only a sort tab
	 * click calls it, while the hide counterpart is public.
	 */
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
	
	//对外开放接口，方便在外部调用
	public void modifySubHeadText(String sortRule, int sortRuleType) {
		
		if (sortRuleType == ApplySortMenu.SORT_ASC) {
			setSortRuleName(sortRule);
		} else {
			setSortRuleName(sortRule);
		}
	}
	
	private ISort sort;
	public interface ISort {
		public void show();
		public void hide();
	}
	public void setSortListener(ISort sort) {
		this.sort = sort;
	}
	
	private IFilter filter;
	public interface IFilter {
		public void show();
		public void hide(boolean isNeedToReverse);
	}
	
	public void setFilterListener(IFilter filter) {
		this.filter = filter;
	}
	
	public boolean isMenuShown() {
		return (mIsFilterMenuShown || mIsSortMenuShown);
	}
}
