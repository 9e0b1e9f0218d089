/*
 * Header bar with a sort area and a filter area, inflated from view_crm_sub_head in the
 * constructor. Each tap on an area flips a boolean and calls a hook: the sort toggle swaps the
 * direction icon, and the filter toggle calls showFilterMenu or hideFilterMenu, which are empty
 * here for subclasses to fill. Subclasses set icons and texts through the protected setters and
 * can reset either toggle with the flag setters.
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

public class BaseCrmSubHeadView extends LinearLayout implements View.OnClickListener{

    private RelativeLayout mSortLayout;
    private ImageView mSortIcon;
    /**
     * Shows the sort direction; empty until the first sort tap.
     */
    private ImageView mSortRuleFlag;
    private TextView mSortRuleName;
    private ImageView mSortMenuState;

    private RelativeLayout mFilterLayout;
    private ImageView mFilterIcon;
    private TextView mFilterRuleName;
    private ImageView mFilterMenuState;

    // true 为降序 false 为升序
    private boolean mIsSortMenuShown = false;

    private boolean mIsFilterMenuShown = false;

    public BaseCrmSubHeadView(Context context) {
        // Passes null attributes, so a view made in code gets the same inflation and click wiring.
        this(context, null);
    }

    public BaseCrmSubHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_crm_sub_head, this, true);

        mSortLayout = (RelativeLayout) findViewById(R.id.sortLayout);
        mSortIcon = (ImageView) findViewById(R.id.sortIcon);
        mSortRuleName = (TextView) findViewById(R.id.sortRuleName);
        mSortRuleFlag = (ImageView) findViewById(R.id.sortRuleFlag);
        mSortMenuState = (ImageView) findViewById(R.id.sortMenuState);

        mFilterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
        mFilterIcon = (ImageView) findViewById(R.id.filterIcon);
        mFilterRuleName = (TextView) findViewById(R.id.filterRuleName);
        mFilterMenuState = (ImageView) findViewById(R.id.filterMenuState);

        mSortLayout.setOnClickListener(this);
        mFilterLayout.setOnClickListener(this);
    }

    /**
     * Starting from false, a tap shows the descending icon and sets the flag true; the next tap
     * shows ascending and sets it false, and so on.
     */
    protected void onSortLayoutClicked() {
        if (mIsSortMenuShown) {
            AscSort();
            mIsSortMenuShown = !mIsSortMenuShown;
        } else {
            DesSort();
            mIsSortMenuShown = !mIsSortMenuShown;
        }
    }

    protected void AscSort() {
        setSortRuleFlage(R.drawable.icon_sort_asc);
    }

    protected void DesSort(){
        setSortRuleFlage(R.drawable.icon_sort_des);
    }

    protected void setSortIcon(int resId) {
        mSortIcon.setImageResource(resId);
    }

    protected void setSortRuleName(String context) {
        mSortRuleName.setText(context);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, such as an
     * unknown color name.
     */
    protected void setSortRuleNameColor(String colorString) {
        mSortRuleName.setTextColor(Color.parseColor(colorString));
    }

    protected void setSortRuleFlage(int resId) {
        mSortRuleFlag.setImageResource(resId);
    }

    protected void setSortMenuStateIcon(int resId) {
        mSortMenuState.setImageResource(resId);

    }

    /**
     * The first tap calls showFilterMenu and sets the flag; the next calls hideFilterMenu and
     * clears it.
     */
    protected void onFilterLayoutClicked() {
        if (mIsFilterMenuShown) {
            hideFilterMenu();
            mIsFilterMenuShown = !mIsFilterMenuShown;
        } else {
            showFilterMenu();
            mIsFilterMenuShown = !mIsFilterMenuShown;
        }
    }

    protected void showFilterMenu() {

    }

    protected void hideFilterMenu() {

    }

    protected void setmFilterIcon(int resId) {
        mFilterIcon.setImageResource(resId);
    }

    protected void setmFilterRuleName(String context) {
        mFilterRuleName.setText(context);
    }

    protected void setmFilterMenuStateIcon(int resId) {
        mFilterMenuState.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sortLayout:
                onSortLayoutClicked();
                this.postInvalidate();
                break;
            case R.id.filterLayout:
                onFilterLayoutClicked();
                this.postInvalidate();
                break;
            default:
                break;
        }
    }

    protected boolean ismIsSortMenuShown() {
        return mIsSortMenuShown;
    }

    /**
     * Setting this false makes the next sort tap show descending again.
     */
    protected void setmIsSortMenuShown(boolean mIsSortMenuShown) {
        this.mIsSortMenuShown = mIsSortMenuShown;
    }

    protected boolean ismIsFilterMenuShown() {
        return mIsFilterMenuShown;
    }

    /**
     * Setting this false makes the next filter tap call showFilterMenu.
     */
    protected void setmIsFilterMenuShown(boolean mIsFilterMenuShown) {
        this.mIsFilterMenuShown = mIsFilterMenuShown;
    }
}
