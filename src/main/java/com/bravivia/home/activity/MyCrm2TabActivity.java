/*
 * Serves as a base screen for CRM lists with a sub-header and a pull-to-refresh list that can be
 * pulled both ways. Pulling down or up calls overridable hooks that do nothing here, so subclasses
 * supply the loading. Clicks on the left and right buttons arrive as View events on the EventBus
 * and are routed by view id to two more empty hooks.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.CrmCustomerSubHead;

import org.greenrobot.eventbus.Subscribe;

public class MyCrm2TabActivity extends BaseActionBarActivity{
    private CrmCustomerSubHead mCrmSubHead;
    private PullToRefreshListView mPullListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_2tab);

        // The inherited left button is given empty text.
        setLeftBtnText("");

        mCrmSubHead = (CrmCustomerSubHead) findViewById(R.id.subHead);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Mode BOTH enables both pull-down refresh and pull-up loading, each sent to its own hook
        // below.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = mPullListView.getRefreshableView();
        listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        // One-pixel dividers, left out above headers and below footers.
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                onPullUpRefresh();
            }
        });
    }

    /**
     * Empty by default; subclasses override these two hooks to load more or reload.
     */
    protected void onPullUpRefresh() {}

    protected void onPullDownRefresh() {}

    protected void setLeftButtonText(String text) { }
    /**
     * 左侧按钮点击时调用
     */
    protected void onTabLeftBtnClick(View v) {
    }

    protected void searchButtonClick(View v) {
    }

    /**
     * 右侧按钮点击时调用
     */
    protected void onTabRightBtnClick(View v) {
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    protected ListAdapter getCrm2TabListAdapter() {
        return null;
    }

    public CrmCustomerSubHead getSubHead() {
        return mCrmSubHead;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return mPullListView;
    }

    /***
     * 用于监听按钮的点击事件
     * @param v
     */
    @Subscribe
    public void onEventMainThread(View v) {
        // Only the leftButton and rightButton ids are routed; any other view is ignored.
        switch (v.getId()) {
            case R.id.leftButton:
                onTabLeftBtnClick(v);
                break;
            case R.id.rightButton:
                onTabRightBtnClick(v);
                break;
            default:
                break;
        }
    }
}
