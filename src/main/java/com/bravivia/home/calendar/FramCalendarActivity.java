package com.bravivia.home.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.activity.MatterHomeSearchActivity;
import com.bravivia.home.adapter.MatterHomeInfoAdapter1;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MatterHomeRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.TopSearchView;
import com.bravivia.home.views.TopSearchView_;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FramCalendarActivity extends BaseActionBarActivity{

    /**
     * One request instance serves the first load, pull-down refresh and pull-up paging, and comes
     * back as the success event.
     */
    private MatterHomeRequest mMatterRequest;       //待办请求
    private ProgressBar               mProgressBar;           //加载进度
    private PullToRefreshListView     mPullListView;          //事项列表
    private MatterHomeInfoAdapter1     mMatterAdapter;         //待办事项Adapter
    /**
     * The ListView wrapped inside mPullListView; the header and adapter attach here, not to the
     * pull wrapper.
     */
    private ListView                 mListView;              //事项展示列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        //标题设置
        setTitleBtnText("未计划的事项");

        //列表设置
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView = mPullListView.getRefreshableView();

        mMatterAdapter = new MatterHomeInfoAdapter1(this);

        //初始化请求
        mMatterRequest = new MatterHomeRequest();
        mMatterRequest.initWorkAllRequest("todo");

        //设置刷新: pull-down refreshes, pull-up loads the next page
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH is what lets both the pull-down and pull-up callbacks of the listener fire.
        mPullListView.setOnRefreshListener(new OnMatterPullRefreshListener());

        //添加搜索栏
        mListView.addHeaderView(TopSearchView_.build(this).setOnTopSearchListener(new TopSearchView.OnTopSearchListener() {
            @Override
            public void onSearchButtonClick(View v) {
                //跳转搜索页面
                Intent intent = new Intent(FramCalendarActivity.this, MatterHomeSearchActivity.class);
                intent.putExtra("matterType", "todo");//待办
                startActivity(intent);
            }
        }));

        //设置listview
        mListView.setAdapter(mMatterAdapter);

        //显示进度条
        mProgressBar.setVisibility(View.VISIBLE);
        //开始请求待办列表
        mMatterRequest.send();
    }

    /**
     * Plays the slide-back animation whenever this screen finishes, placed after super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        //从左滑入
        overridePendingTransition(R.anim.my_slide_in_left, R.anim.my_slide_out_right);
    }

    @Override
    public void rightBtnClick(View v) {

        // Only defers to the base activity.
        super.rightBtnClick(v);
    }

    //-------------------------------------------------Event ----------------------------------------------//
    /**
     *请求失败接受处理
     */
    @Subscribe
    public void onEventMainThread(RequestFailedInfo requestFailedInfo) {
        //提示错误
        Util.showToast(requestFailedInfo.getErrorMessage(), this);
        // Failure and success both reset the progress bar and the pull state, so a failed pull
        // does not leave the list stuck refreshing.
        mProgressBar.setVisibility(View.GONE);
        mPullListView.onRefreshComplete();
    }

    /**
     *请求成功接受处理
     */
    @Subscribe
    public void onEventMainThread(MatterHomeRequest request) {
        //更新显示列表
        mMatterAdapter.refresh(request.getMatterHomeInfoList());
        //隐藏加载进度条
        mProgressBar.setVisibility(View.GONE);
        // Ends the pull animation, whether this load started from onCreate or from a pull.
        mPullListView.onRefreshComplete();
    }

    /**
     * Unregistering here means events posted while the screen is stopped are not delivered to it.
     */
    @Override
    protected void onStop() {

        //退到后台时注销事件
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        // EventBus throws if a subscriber registers twice, so registration is guarded by
        // isRegistered.
        super.onResume();

        //未注册时
        if(!EventBus.getDefault().isRegistered(this)) {
            //注册事件
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 下拉刷新监听
     */
    private class OnMatterPullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //刷新状态
            mMatterRequest.setIsRefresh(true);
            // Sending right after setting the refresh flag keeps this send a refresh, unlike the
            // pull-up send.
            mMatterRequest.send();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //获取下一页的消息
            mMatterRequest.send();
        }
    }
}
