/*
 * Base frame for a pull-to-refresh RecyclerView list. Once the layout is bound, afterViews takes
 * the inner RecyclerView, adds a divider, allows pulling from both ends and wires a listener that
 * forwards each pull to pullDownRefresh or pullUpRefresh. Subclasses override those empty hooks,
 * and onCreate for their own setup.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerViewBase;
import com.bravivia.home.R;
import com.bravivia.home.decoration.DividerItemDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_app_pull_list)
public class BaseAppPulllistGroup extends FrameLayout {

    @ViewById(R.id.listView)
    PullToRefreshRecyclerViewBase mPullListView;
    protected RecyclerView mListView;

    public BaseAppPulllistGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAppPulllistGroup(Context context) {
        super(context);
    }

    protected void onCreate(){

    }

    @AfterViews
    void afterViews(){

        mListView = mPullListView.getRefreshableView();
        mListView.addItemDecoration(new DividerItemDecoration(
                getContext(), 1));
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(createRefreshLister());

        // Called last, so a subclass can already use mListView and the wired listener.
        onCreate();
    }

    /**
     * Overriding this replaces the forwarding listener, and the two pull hooks are then no longer
     * called.
     */
    protected PullToRefreshBase.OnRefreshListener2<RecyclerView> createRefreshLister(){
        return new AppPullListRefreshInfo();
    }

    class AppPullListRefreshInfo implements PullToRefreshBase.OnRefreshListener2<RecyclerView>{

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            // A pull from the top lands here and a pull from the bottom in onPullUpToRefresh, each
            // handing over the refresh view.
            pullDownRefresh(refreshView);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            pullUpRefresh(refreshView);
        }
    }

    protected void pullUpRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    protected void pullDownRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }
}
