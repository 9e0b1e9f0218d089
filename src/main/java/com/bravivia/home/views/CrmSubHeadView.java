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

/**
 * CRM of the subhead of the UI.
 * 
 * This class handle the interface's sort and filter actions and the responds changes when 
 * clicked by displaying the sort rule and filter rule actions .
 * 
 */
public class CrmSubHeadView extends LinearLayout implements View.OnClickListener {
    
    private static final String COLOR_MENU_HIDE = "#000000";

    private static final String COLOR_MENU_SHOWN = "#3399FF";
    
    private RelativeLayout mSortLayout;
    
    private ImageView mSortIcon;
    
    private TextView mSortRuleName;
    
    private ImageView mSortMenuState;
    
    private RelativeLayout mFilterLayout;
    
    private ImageView mFilterIcon;
    
    private TextView mFilterRuleName;
    
    private ImageView mFilterMenuState;
    
    /**
     * Mark the Sort menu whether is shown.
     */
    private boolean mIsSortMenuShown = false;
    
    /**
     * Mark the filer menu whether is shown.
     */
    private boolean mIsFilterMenuShown = false;
    
    /**
     * Whether the filter condition needs to be reset.
     */
    private boolean mIsFilterConditionNeedToReset = false;
    
    /**
     * Delegates to the two-argument constructor, which inflates the layout and binds the views.
     */
    public CrmSubHeadView(Context context) {
        this(context, null);
    }
    
    public CrmSubHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Attaches the inflated layout directly to this view, so the findViewById calls below
        // search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.view_crm_sub_head, this, true);
        
        mSortLayout = (RelativeLayout)findViewById(R.id.sortLayout);
        mSortIcon = (ImageView)findViewById(R.id.sortIcon);
        mSortRuleName = (TextView)findViewById(R.id.sortRuleName);
        mSortMenuState = (ImageView)findViewById(R.id.sortMenuState);
        
        mFilterLayout = (RelativeLayout)findViewById(R.id.filterLayout);
        mFilterIcon = (ImageView)findViewById(R.id.filterIcon);
        mFilterRuleName = (TextView)findViewById(R.id.filterRuleName);
        mFilterMenuState = (ImageView)findViewById(R.id.filterMenuState);
        
        mSortLayout.setOnClickListener(this);
        mFilterLayout.setOnClickListener(this);
    }

    /**
     * Handles clicks on the sort layout.
     */
    protected void onSortLayoutClicked() {
        // The flag is read before it flips, so true here means the menu is open and this click
        // closes it.
        if (mIsSortMenuShown) {
            hideSortMenu();
            hideSortMenuActions();
        } else {
            showSortMenu(false);
            showSortMenuActions();
        }
        
        mIsSortMenuShown = !mIsSortMenuShown;
        
        // Opening or closing the sort menu always leaves the filter flag false and its styling
        // reset, so at most one menu is marked shown.
        if (mIsFilterMenuShown) {
            mIsFilterMenuShown = !mIsFilterMenuShown;
        }
        
        hideFilterMenuActions();
    }

    /**
     * Show the sort menu.
     */
    public void showSortMenu(boolean isNeedToReverse) {
        // Both listeners must be set before the first click; sort and filter are dereferenced
        // without a null check.
        sort.show();
        // The caller's reverse flag is passed to the filter, so showing sort also closes the
        // filter panel.
        filter.hide(isNeedToReverse);
    }
    
    /**
     * Hide the sort menu.
     */
    public void hideSortMenu() {
        sort.hide();
    }
    
    /**
     * Change the sort menu icon.
     */
    public void setSortIcon(int resId) {
        mSortIcon.setImageResource(resId);
    }

    /**
     * Change the current sort rule name.
     */
    public void setSortRuleName(String context) {
        mSortRuleName.setText(context);
    }
    
    /**
     * Change the color of the current sort rule name.
     */
    public void setSortRuleNameColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty string.
        mSortRuleName.setTextColor(Color.parseColor(colorString));
    }
    
    /**
     * Change the sort menu states icon.
     */
    public void setSortMenuStateIcon(int resId) {
        mSortMenuState.setImageResource(resId);
    }

    /**
     * Handles clicks on the filter layout.
     */
    protected void onFilterLayoutClicked() {
        if (mIsFilterMenuShown) {
            hideFilterMenu(true);
            hideFilterMenuActions();
        } else {
            showFilterMenu();
            showFilterMenuActions();
        }
        
        mIsFilterMenuShown = !mIsFilterMenuShown;
        
        // Mirrors the sort handler: after a filter click the sort flag is always false and its
        // styling is reset.
        if (mIsSortMenuShown) {
            mIsSortMenuShown = !mIsSortMenuShown;
        }
        
        hideSortMenuActions();
    }

    /**
     * Show the filter menu.
     */
    public void showFilterMenu() {
        // Showing the filter menu clears the pending reset flag.
        mIsFilterConditionNeedToReset = false;
        filter.show();
        sort.hide();
    }
    
    /**
     * Hide the filter menu.
     */
    public void hideFilterMenu(boolean isNeedToReverse) {
        filter.hide(isNeedToReverse);
    }
    
    /**
     * Change the filter menu icon.
     */
    public void setFilterIcon(int resId) {
        mFilterIcon.setImageResource(resId);
    }

    /**
     * Change the current filter rule name.
     */
    public void setFilterRuleName(String context) {
        mFilterRuleName.setText(context);
    }
    
    /**
     * Change the color of the current filter rule name.
     */
    public void setFilterRuleNameColor(String colorString) {
        mFilterRuleName.setTextColor(Color.parseColor(colorString));
    }
    
    /**
     * Change the filter menu states icon.
     */
    public void setFilterMenuStateIcon(int resId) {
        mFilterMenuState.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.sortLayout:
            onSortLayoutClicked();
            // Requests a redraw after the icons and colors have changed.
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
     * These setters change only the flags, not the icons or colors, so callers must restyle the
     * views themselves to keep them in step.
     */
    public void setFilterMenuShown(boolean isFilterMenuShown) {
        this.mIsFilterMenuShown = isFilterMenuShown;
    }

    public void setSortMenuShown(boolean isSortMenuShown) {
        this.mIsSortMenuShown = isSortMenuShown;
    }

    /**
     * Use to set the actions styles of sort menu display.
     */
    private void showSortMenuActions() {
        setSortIcon(R.drawable.icon_sort_pressed);
        setSortRuleNameColor(COLOR_MENU_SHOWN);
        setSortMenuStateIcon(R.drawable.icon_menu_show);
    }
    
    /**
     * Use to set the actions styles of sort menu hidden.
     */
    public void hideSortMenuActions() {
        setSortIcon(R.drawable.icon_sort_normal);
        setSortRuleNameColor(COLOR_MENU_HIDE);
        setSortMenuStateIcon(R.drawable.icon_menu_hide);
        postInvalidate();
    }

    /**
     * Use to set the actions styles of filter menu display.
     */
    private void showFilterMenuActions() {
        setFilterIcon(R.drawable.icon_filter_pressed);
        setFilterRuleNameColor(COLOR_MENU_SHOWN);
        setFilterMenuStateIcon(R.drawable.icon_menu_show);
    }
    
    /**
     * Use to set the actions styles of filter menu hidden.
     */
    public void hideFilterMenuActions() {
        setFilterIcon(R.drawable.icon_filter_normal);
        setFilterRuleNameColor(COLOR_MENU_HIDE);
        setFilterMenuStateIcon(R.drawable.icon_menu_hide);
        postInvalidate();
    }
    
    /**
     * Modify the sub head text base on the sort rule.
     *
     * @param sortRule The sort rule name to show.
     * @param sortRuleType The sort rule type.
     */
    public void modifySubHeadText(String sortRule, int sortRuleType) {
        // Both branches set the same text, so sortRuleType currently has no effect.
        if (sortRuleType == 0) {
            setSortRuleName(sortRule);
        } else {
            setSortRuleName(sortRule);
        }
    }

    private ISort sort;

    static public interface ISort {
        public void show();

        public void hide();
    }

    private IFilter filter;

    static public interface IFilter {
        public void show();

        /**
         *
         * @param isNeedToReverse Whether the menu needs to be reversed.
         */
        public void hide(boolean isNeedToReverse);
    }
    
    public void setSortListener(ISort sort) {
        this.sort = sort;
    }

    public void setFilterListener(IFilter filter) {
        this.filter = filter;
    }

    /**
     * Get the panel whether is shown.
     *
     * @return boolean Return true if any of the sort and filter panel is shown.
     *
     */
    public boolean isMenuShown() {
        // True while either menu flag is set.
        boolean isMenuShow = false;

        if (mIsFilterMenuShown || mIsSortMenuShown) {
            isMenuShow = true;
        }

        return isMenuShow;
    }
    
}
