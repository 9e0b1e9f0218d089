/*
 * A bottom-tab cell that inflates an icon, a label and a CircleNum badge into itself. Its setters
 * return the tab, so calls can be chained. The badge starts hidden and is shown as a red dot on
 * request.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;

public class TabItem extends LinearLayout{
    Context mContext;
    ImageView mTabIcon;
    TextView mTabName;
    CircleNum mCircleNum;

    public TabItem(Context context) {
        super(context);
        // Inflated with attach set to true, so the layout's views become children of this
        // LinearLayout and findViewById in initView can find them.
        LayoutInflater.from(context).inflate(R.layout.item_main_activity_tab, this, true) ;
        mContext = context;
        initView();
    }

    private void initView() {
        mTabIcon = (ImageView) findViewById(R.id.tab_icon);
        mTabName = (TextView) findViewById(R.id.tab_name);
        mCircleNum = (CircleNum) findViewById(R.id.circleNum);
        // The badge starts with its number hidden, so showDot only needs to set its colour and
        // make it visible.
        mCircleNum.hideNum();
    }

    public TabItem setIcon(int resId) {
        mTabIcon.setImageResource(resId);
        return this;
    }

    public TabItem setName(String name) {
        mTabName.setText(name);
        return this;
    }

    public TabItem setNameColor(int colorResId) {
        // Takes a colour resource id, not a colour value, and resolves it through the tab's
        // context.
        mTabName.setTextColor(ContextCompat.getColor(mContext, colorResId));
        return this;
    }

    public TabItem showDot() {
        // Passes red and 0 to the badge before showing it; the badge's number stays hidden from
        // initView.
        mCircleNum.setParam("#FF0000", 0);
        mCircleNum.setVisibility(View.VISIBLE);
        return this;
    }

    public TabItem hideDot() {
        mCircleNum.setVisibility(View.GONE);
        return this;
    }
}
