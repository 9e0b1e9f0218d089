/*
 * Shows the discussion thread for one record, given by the dataId and dataType extras, and lets
 * the user post a comment or a reply through a DiscussLayout input. The right button and row
 * clicks both go through onDiscussChange, which toggles the input and sets the target id on the
 * send request. Sending posts the text, and a successful post reloads the list through the list
 * request. Pull-down reloads the list and pull-up loads more. Touch dispatch hides the input and
 * keyboard when a down touch passes the layout's own hide check.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerViewBase;
import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.R;
import com.bravivia.home.adapter.DiscussItemAdapter;
import com.bravivia.home.info.DiscussInfo;
import com.bravivia.home.interf.OnDiscussClickListener;
import com.bravivia.home.request.DiscussListRequest;
import com.bravivia.home.request.SendDiscussRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.DiscussLayout;

public class NewDiscussActivity extends BaseActionBarActivity {
    private PullToRefreshRecyclerViewBase mPullRecyclerView;
    private DiscussItemAdapter mDiscussAdapter;
    private DiscussLayout mDiscussLayout;
    /**
     * Both values must arrive as intent extras, and onCreate throws if either one is missing.
     */
    private String dataId, dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRightBtnText("评论");
        setContentView(R.layout.activity_new_discuss);

        mPullRecyclerView = (PullToRefreshRecyclerViewBase) findViewById(R.id.listView);
        mDiscussLayout = (DiscussLayout) findViewById(R.id.discussLayout);

        RecyclerView recyclerView = mPullRecyclerView.getRefreshableView();

        this.dataId = getIntent().getStringExtra("dataId");
        this.dataType = getIntent().getStringExtra("dataType");

        if (dataId == null || dataType == null)
            throw new NullPointerException("dataId 和 dataType 都不能为空！");

        // Both requests are usable here because field initializers run before onCreate.
        mSendDiscussRequest.setDataType(dataType);
        // The list request gets dataType as a plain parameter, while the send request gets it
        // through setDataType.
        mDiscussRequest.setDataId(dataId);
        mDiscussRequest.addParam("dataType", dataType);
        mDiscussAdapter = new DiscussItemAdapter();

        mDiscussAdapter.setOnDisucussClickListener(new OnDiscussClickListener<DiscussInfo>() {
            @Override
            public void onDiscussClick(DiscussInfo discussInfo, String id, String name, Boolean isReply) {
                // A row click forwards its id and name, so the name becomes the input text and
                // isReply chooses which id the send request targets.
                onDiscussChange(isReply, id, name);
            }
        });
        mDiscussLayout.setOnDiscussLayoutListener(new DiscussLayout.OnDiscussLayoutListener() {
            @Override
            public void onSendClick(String text) {
                // The post goes to whichever target onDiscussChange last set.
                mSendDiscussRequest.setContent(text);
                mSendDiscussRequest.send();
            }
        });

        recyclerView.setAdapter(mDiscussAdapter);

        mPullRecyclerView.setOnRefreshListener(new MyDiscussRefreshStatic());

        // Shows the refresh indicator before the first load; both list-request callbacks call
        // onRefreshComplete to clear it.
        mPullRecyclerView.setRefreshing();
        mDiscussRequest.refresh();
    }

    @Override
    public void rightBtnClick(View v) {
        // Comments on the record itself. The empty text leaves any draft already in the input
        // untouched.
        onDiscussChange(false, dataId, "");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down touch that the layout's check flags closes the keyboard and hides the input, then
        // is still dispatched normally so the tap reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && DiscussLayout.isShouldHideInputForDiscussLayout(mDiscussLayout, ev)) {
            if (mDiscussLayout.isShown()) {
                Util.hiddenSoftBorad(this);
                LogUtils.d("dispatchTouchEvent 评论框框有希望被gone掉啦");
                mDiscussLayout.setVisibility(View.INVISIBLE);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other events take the default route: the window first, then onTouchEvent if nothing
        // consumed them. This route does not call onUserInteraction.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        return onTouchEvent(ev);
    }

    private void onDiscussChange(Boolean isReply, String id, String text) {
        // Each call toggles visibility, so tapping the same button twice opens and then closes the
        // input.
        if (!mDiscussLayout.isShown()) {
            mDiscussLayout.setVisibility(View.VISIBLE);
        } else {
            mDiscussLayout.setVisibility(View.INVISIBLE);
        }
        // A reply targets a discussion id; otherwise the id is set as the data id.
        if (isReply) {
            mSendDiscussRequest.setDiscussId(id);
        } else {
            mSendDiscussRequest.setDataId(id);
        }
        if (!TextUtils.isEmpty(text)) {
            mDiscussLayout.setText(text);
        }
    }

    /* 评论字段 *************************************************** */
    private SendDiscussRequest mSendDiscussRequest = new SendDiscussRequest() {
        @Override
        public void onError(String msg, int code) {
            super.onError(msg, code);
            Util.showToast(msg, NewDiscussActivity.this.getBaseContext());
        }

        @Override
        public void onSuccess(String jsonStr) {
            super.onSuccess(jsonStr);
            // A successful post reloads the list so the new comment appears.
            mDiscussRequest.refresh();
        }
    };

    private DiscussListRequest mDiscussRequest = new DiscussListRequest() {

        @Override
        public void onError(String msg, int code) {
            super.onError(msg, code);
            mPullRecyclerView.onRefreshComplete();
            // One error code marks the list as complete without a toast, and every other error is
            // shown to the user. Both paths stop the refresh indicator first.
            if (code == 6544) {
                mPullRecyclerView.setIsComplete(true);
            } else {
                Util.showToast(msg, NewDiscussActivity.this);
            }
        }

        @Override
        public void onSuccess(String jsonStr) {
            super.onSuccess(jsonStr);
            mPullRecyclerView.onRefreshComplete();
            // Hands the request's parsed list to the adapter after each success.
            mDiscussAdapter.refresh(this.mDiscussInfoList);
        }
    };

    /**
     * Pull-down reloads the list through refresh, and pull-up fetches further items through
     * addMore.
     */
    class MyDiscussRefreshStatic implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            mDiscussRequest.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            mDiscussRequest.addMore();
        }
    }
}
