/*
 * Header bar with a sort toggle and a filter toggle. A click on one side flips its shown flag and
 * asks the matching ISort or IFilter callback to show or hide its menu. It also restyles that
 * side's icon, label colour and arrow. The other side's flag is cleared and its styling reset, so
 * after a click at most one flag is set. setSortListener and setFilterListener must be called
 * before the first click because the show and hide methods call those callbacks directly. Every
 * label set through setSortRuleName is also copied to the static MYTITLE.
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

public class ApplicationSubHeadView extends LinearLayout
		implements View.OnClickListener {
	/**
	 * Hex strings for Color.parseColor: the first colours the active side's label, the second the
	 * inactive one.
	 */
	private static final String COLOR_MENU_SHOWN = "#3399FF";
	private static final String COLOR_MENU_HIDE = "#000000";
	private RelativeLayout mSortLayout;
	private ImageView mSortIcon;
	private TextView mSortRuleName;
	private ImageView mSortMenuState;
	private RelativeLayout mFilterLayout;
	private ImageView mFilterIcon;
	private TextView mFilterRuleName;
	private ImageView mFilterMenuState;
	private boolean mIsSortMenuShown = false;
	private boolean mIsFilterMenuShown = false;
	private boolean mIsFilterConditionNeedToReset = false;
	/**
	 * Static, so it holds the last sort label set by any instance of this view.
	 */
	public static String MYTITLE;

	public ApplicationSubHeadView(Context context) {
		this(context, null);
	}

	public ApplicationSubHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_apply_sub_head,
				this, true);
		mSortLayout = (RelativeLayout) findViewById(R.id.sortLayout);
		mSortIcon = (ImageView) findViewById(R.id.sortIcon);
		mSortRuleName = (TextView) findViewById(R.id.sortRuleName);
		mSortMenuState = (ImageView) findViewById(R.id.sortMenuState);
		mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
		mFilterIcon = (ImageView) findViewById(R.id.filterIcon);
		mFilterRuleName = (TextView) findViewById(R.id.filterRuleName);
		mFilterMenuState = (ImageView) findViewById(R.id.filterMenuState);
		mSortLayout.setOnClickListener(this);
		mFilterLayout.setOnClickListener(this);
	}

	/**
	 * Example: with the filter menu open, a sort click shows the sort menu, and showSortMenu hides
	 * the filter through IFilter.hide(false). It then sets the sort flag, clears the filter flag
	 * and resets the filter styling.
	 */
	protected void onSortLayoutClicked() {
		if (mIsSortMenuShown) {
			hideSortMenu();
			hideSortMenuActions();
		} else {
			showSortMenu(false);
			showSortMenuActions();
		}
		mIsSortMenuShown = !mIsSortMenuShown;
		// The flag is only cleared here, never set, so this has the same effect as assigning
		// false.
		if (mIsFilterMenuShown) {
			mIsFilterMenuShown = !mIsFilterMenuShown;
		}
		hideFilterMenuActions();
	}

	public void showSortMenu(boolean isNeedToReverse) {
		// Opening sort always closes filter. isNeedToReverse is passed to IFilter.hide unchanged,
		// and the click path always passes false.
		sort.show();
		filter.hide(isNeedToReverse);
	}

	public void hideSortMenu() {
		sort.hide();
	}

	public void setSortIcon(int resId) {
		mSortIcon.setImageResource(resId);
	}

	public void setSortRuleName(String context) {
		mSortRuleName.setText(context);
		MYTITLE = context;
	}

	public void setSortRuleNameColor(String colorString) {
		mSortRuleName.setTextColor(Color.parseColor(colorString));
	}

	public void setSortMenuStateIcon(int resId) {
		mSortMenuState.setImageResource(resId);
	}

	protected void onFilterLayoutClicked() {
		if (mIsFilterMenuShown) {
			// Closing the filter with its own toggle passes true. Hiding it because the sort menu
			// opened passes false.
			hideFilterMenu(true);
			hideFilterMenuActions();
		} else {
			showFilterMenu();
			showFilterMenuActions();
		}
		mIsFilterMenuShown = !mIsFilterMenuShown;
		if (mIsSortMenuShown) {
			mIsSortMenuShown = !mIsSortMenuShown;
		}
		hideSortMenuActions();
	}

	public void showFilterMenu() {
		mIsFilterConditionNeedToReset = false;
		filter.show();
		sort.hide();
	}

	public void hideFilterMenu(boolean isNeedToReverse) {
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
		switch (v.getId()) {
		case R.id.sortLayout:
			onSortLayoutClicked();
			// postInvalidate requests a redraw and may be called from any thread.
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
	 * These setters change only the flags, not the menus or the styling, so a caller that closes a
	 * menu some other way can keep isMenuShown accurate.
	 */
	public void setFilterMenuShown(boolean isFilterMenuShown) {
		mIsFilterMenuShown = isFilterMenuShown;
	}

	public void setSortMenuShown(boolean isSortMenuShown) {
		mIsSortMenuShown = isSortMenuShown;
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
		postInvalidate();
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
		postInvalidate();
	}

	public void modifySubHeadText(String sortRule, int sortRuleType) {
		if (sortRuleType == 0) {
			setSortRuleName(sortRule);
		} else {
			setSortRuleName(sortRule);
		}
	}

	private ISort sort;
	private IFilter filter;

	public void setSortListener(ISort sort) {
		this.sort = sort;
	}

	public void setFilterListener(IFilter filter) {
		this.filter = filter;
	}

	public interface ISort {
		public void show();

		public void hide();
	};

	public interface IFilter {
		public void show();

		public void hide(boolean isNeedToReverse);
	};
	
	public boolean isMenuShown() {
		return mIsFilterMenuShown || mIsSortMenuShown;
	}
}
