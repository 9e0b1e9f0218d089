/*
 * Draws a two-part header bar, with a sort part and a filter part, and keeps two flags that record
 * whether each part's menu counts as open. A tap on either part goes through onClick to
 * onSortLayoutClicked or onFilterLayoutClicked. That method restyles both parts, reports the
 * tapped flag's value from before the toggle to a static callback, flips that flag and clears the
 * other one, so at most one flag is true after a tap. The ISort and IFilter listeners are driven
 * only by showSortMenu, hideSortMenu and showFilterMenu, and the two static callbacks are shared
 * by every instance.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;

public class OutWorkSubHeadView extends LinearLayout implements View.OnClickListener {
    private static final String COLOR_MENU_SHOWN = "#3399FF"; // 打开菜单时的颜色（蓝色）
    private static final String COLOR_MENU_HIDE = "#000000"; // 关闭菜单时的颜色（黑色）

    public OutWorkSubHeadView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_out_sub_head, this, true);
        initView();
    }

    private RelativeLayout mSortLayout;
    private ImageView mSortIcon;
    private TextView mSortRuleName; // 排序规则的名称
    private ImageView mSortMenuState;
    private RelativeLayout mFilterLayout;
    private ImageView mFilterIcon;
    private TextView mFilterRuleName; // 筛选规则的名称
    private ImageView mFilterMenuState;
    private boolean selected = false;

    /**
     * Starts true, so the first tap on the sort part calls hideSortMenuActions, reports true to
     * callbacksor and then sets the flag to false. For the same reason, isMenuShown returns true
     * before any tap.
     */
    private boolean mIsSortMenuShown = true; // 是否显示排序规则的子界面
    private boolean mIsFilterMenuShown = false; // 是否显示筛选规则的子界面

    /**
     * Static, so the callback set last through setCallBack is shared by every instance.
     * onSortLayoutClicked calls it with no null check, so it must be set before the first sort
     * tap.
     */
    private static CallBackValueSor callbacksor;
    private static CallBackValueSorDate callbackdate;
    private String value = null;

    public interface ISort {
        void show();

        void hide();
    }

    public interface IFilter {
        void show();

        void hide(boolean isNeedToReverse);
    }

    private ISort sort;
    private IFilter filter;

    public OutWorkSubHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_out_sub_head, this, true);
        initView();
    }

    private void initView() {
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

    // 点击SortLayout
    protected void onSortLayoutClicked() {
        if (mIsSortMenuShown) {
            hideSortMenuActions();
        } else {
            showSortMenuActions();
        }

        // Passes the value from before the toggle. For example, it passes true when this tap turns
        // the flag from true to false.
        callbacksor.getMessageValue(mIsSortMenuShown);

        mIsSortMenuShown = !mIsSortMenuShown;

        // Clearing the filter flag keeps both flags from being true at once. The filter part is
        // restyled whether or not its flag was set.
        if (mIsFilterMenuShown) {
            mIsFilterMenuShown = !mIsFilterMenuShown;
        }
        hideFilterMenuActions();
    }

    /**
     * isNeedToReverse goes straight through to IFilter.hide. Both listeners are used without null
     * checks, so setSortListener and setFilterListener must have run first.
     */
    public void showSortMenu(boolean isNeedToReverse) {
        sort.show();//显示排序菜单的界面
        filter.hide(isNeedToReverse);//隐藏筛选菜单的界面
    }

    public void hideSortMenu() {
        sort.hide();
    }

    public void setSortIcon(int resId) {
        mSortIcon.setImageResource(resId);
    }

    /**
     * Besides setting the text, this restyles both parts and flips the sort flag. Calling it once
     * after a sort tap set the flag to true turns the flag back to false, and a second call
     * without a tap flips it again.
     */
    public void setSortRuleName(String context) {
        mSortRuleName.setText(context);
        hideSortMenuActions();
        hideFilterMenuActions();
        mIsSortMenuShown = !mIsSortMenuShown;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setSortRuleNameColor(String color) {
        mSortRuleName.setTextColor(Color.parseColor(color));
    }

    public void setSortMenuStateIcon(int resId) {
        mSortMenuState.setImageResource(resId);
    }

    protected void onFilterLayoutClicked() {
        if (mIsFilterMenuShown) {
            hideFilterMenuActions();
        } else {
            showFilterMenuActions();
        }

        // Follows the same pattern as the sort path: it reports the filter flag's old value to the
        // static date callback, which must be set through setCallBackDate beforehand, then flips
        // the flag and clears the sort flag.
        callbackdate.getMessageValueDate(mIsFilterMenuShown);

        mIsFilterMenuShown = !mIsFilterMenuShown;

        if (mIsSortMenuShown) {
            mIsSortMenuShown = !mIsSortMenuShown;
        }
        hideSortMenuActions();
    }

    /**
     * 是否需要重置筛选条件，默认值为false
     */
    private boolean mIsFilterConditionNeedToReset = false;

    /**
     * Shows the filter menu through the IFilter listener and hides the sort menu through the ISort
     * listener, neither of which is null-checked.
     */
    public void showFilterMenu() {
        mIsFilterConditionNeedToReset = false;


        filter.show();//显示筛选菜单的界面
        sort.hide();//隐藏排序菜单的界面
    }

    public void hideFilterMenu(boolean isNeedToReload) {
    }

    public void setFilterIcon(int resId) {
        mFilterIcon.setImageResource(resId);
    }

    public void setFilterRuleName(String context) {
        mFilterRuleName.setText(context);
    }

    public void setFilterRuleNameColor(String color) {
        mFilterRuleName.setTextColor(Color.parseColor(color));
    }

    public void setFilterMenuStateIcon(int resId) {
        mFilterMenuState.setImageResource(resId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sortLayout:
                onSortLayoutClicked();
                // Requests a redraw of the bar after the colors and icons have changed.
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

    // 设置外勤筛选菜单按钮选中状态
    public void setFilterMenuShown(boolean isFilterMenuShown) {
        // Sets only the flag, without restyling either part or calling any listener, so the bar's
        // look is not updated to match the flag here.
        this.mIsFilterMenuShown = isFilterMenuShown;
    }

    // 设置排序按钮选中状态
    public void setSortMenuShown(boolean mSortMenuShown) {
        this.mIsSortMenuShown = mSortMenuShown;
        Log.d("fsdfsdfsd", "打印" + mSortMenuShown);
    }

    private void showSortMenuActions() {
        setSortRuleNameColor(COLOR_MENU_HIDE);
        setSortMenuStateIcon(R.drawable.icon_menu_hide);
    }

    public void hideSortMenuActions() {
        setSortRuleNameColor(COLOR_MENU_HIDE);
        setSortMenuStateIcon(R.drawable.icon_menu_hide);
        this.postInvalidate();
    }

    private void showFilterMenuActions() {
        setFilterRuleNameColor(COLOR_MENU_HIDE);
        setFilterMenuStateIcon(R.drawable.icon_menu_hide);
    }

    public void hideFilterMenuActions() {
        setFilterRuleNameColor(COLOR_MENU_HIDE);
        setFilterMenuStateIcon(R.drawable.icon_menu_hide);

        this.postInvalidate();
    }

    /**
     * For either type, the header text becomes sortRule and, through setSortRuleName, the sort
     * flag flips as a side effect.
     */
    public void modifySubHeadText(String sortRule, int sortRuleType) {
        if (sortRuleType == OutWorkSortMenu.SORT_ASC) {
            setSortRuleName(sortRule);
        } else {
            setSortRuleName(sortRule);
        }
    }

    public void setSortListener(ISort sort) {
        this.sort = sort;
    }

    public void setFilterListener(IFilter filter) {
        this.filter = filter;
    }

    /**
     * True while either flag is set, including the initial state, in which the sort flag starts
     * true.
     */
    public boolean isMenuShown() {
        return mIsFilterMenuShown || mIsSortMenuShown;
    }

    public interface CallBackValueSor {

        public void getMessageValue(boolean mshow);

    }

    public interface CallBackValueSorDate {

        public void getMessageValueDate(boolean mshow);

    }

    public static void setCallBack(CallBackValueSor callback) {
        callbacksor = callback;
    }

    /**
     * Like setCallBack, this replaces the callback for all instances at once because the field is
     * static.
     */
    public static void setCallBackDate(CallBackValueSorDate callback) {
        callbackdate = callback;
    }
}
