/*
 * Lays out tabs in mTabLayout and keeps at most one of them selected. Tabs added with
 * addIndaticator carry a String tag and send clicks to setCurrentItem(View). That method moves the
 * selected state from the previous tab and reports the tag and view to the listener. setup selects
 * the first tab without notifying anyone.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * 水平tab栏，支持item自定义的功能，每一个item的tag可以自定义，用来唯一标识tab
 */
@EViewGroup(R.layout.layout_horizon_tabbar)
public class HorizonTabBarLayout extends LinearLayout {

    @ViewById(R.id.tabLayout)
    LinearLayout mTabLayout;
    private List<View> indicators = new ArrayList<View>();

    private View mSelectTab = null;
    private OnTabBarChangedListener mTabBarChanegdListener;

    public HorizonTabBarLayout(Context context) {
        super(context);
    }

    public HorizonTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void afterView() {

    }

    /**
     * 添加一个tab，可以自定义每一个tab的样式
     * 
     * @param tag
     *            唯一指定tab
     * @param indicator
     *            tab的view
     */
    public void addIndaticator(String tag, View indicator) {
        indicator.setTag(tag);

        TextView textView = new TextView(getContext());
        textView.setText("测试一下");

        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1f;
        indicator.setOnClickListener(mChildClickListener);
        // The tab is added to mTabLayout, where setup and setCurrentItem(int) look for tabs.
        mTabLayout.addView(indicator, lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Sets up the tab bar
     */
    public void setup() {
        // With no tabs, nothing is selected, so call this after the tabs are added. The listener
        // is not notified here.
        if (mTabLayout.getChildCount() > 0) {
            mSelectTab = mTabLayout.getChildAt(0);
            mSelectTab.setSelected(true);
        }
    }

    public void setCurrentItem(int index) {
        // index must run from 0 to the tab count minus one. Outside that range getChildAt returns
        // null, and the private setCurrentItem uses the view directly.
        View view = mTabLayout.getChildAt(index);
        setCurrentItem(view);
    }

    private OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setCurrentItem(v);
        }
    };

    // 点击child并执行
    private void setCurrentItem(View v) {
        // Clicking the tab that is already selected deselects and reselects it, and the listener
        // is still notified.
        if (mSelectTab != null) {
            mSelectTab.setSelected(false);
        }

        v.setSelected(true);
        mSelectTab = v;
        // The tag is cast to String, which holds for tabs added through addIndaticator.
        String tempTag = (String) v.getTag();

        if (mTabBarChanegdListener != null) {
            mTabBarChanegdListener.onTabChange(tempTag, v);
        }
    }

    public void setOnHorizonTabBarChangeListener(OnTabBarChangedListener l) {
        mTabBarChanegdListener = l;
    }

    public interface OnTabBarChangedListener {
        public void onTabChange(String tag, View view);
    }
}
