/*
 * Shows a project's tracking entries in a pull-to-refresh list and lets the user reply to an entry
 * through a comment box that slides over the list. onCreate wires everything up: pulls call
 * refresh or addMore on the ProjectTrackRequest, and its response callback hands the current user
 * and the track list to the adapter and stops the spinners. One SendDiscussRequest serves every
 * row. A row's discuss click stores the target id and the row's ProjectTrackInfo on it, and the
 * send button adds the text and sends it. The right button opens an editor to add a track, and a
 * sent result reloads the list.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerViewBase;
import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.R;
import com.bravivia.home.adapter.ProjectTrackAdapter;
import com.bravivia.home.decoration.DividerItemDecoration;
import com.bravivia.home.info.ProjectTrackInfo;
import com.bravivia.home.interf.OnDiscussClickListener;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.ProjectTrackRequest;
import com.bravivia.home.request.SendDiscussRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.DiscussLayout;
import com.bravivia.home.views.ResizeLayout;
import com.bravivia.home.views.TRelativeLayout;

public class ProjectTrackActivity extends BaseActionBarActivity {
    private DiscussLayout mDiscussLayout;
    private TRelativeLayout mTRelativeLayout;
    //适配器
    private ProjectTrackAdapter mTrackAdapter;
    private ProgressBar mProgressBar;
    private PullToRefreshRecyclerViewBase pullToRecyclerView;
    private RecyclerView mRecyclerView;
    //request
    private ProjectTrackRequest mTrackRequest;
    private SendDiscussRequest mSendDiscussRequest;
    private ResizeLayout mResizeLayout;
    /**
     * Read from the "projectId" extra in onCreate and used both for loading and as the dataId when
     * adding a track; it is null if the extra is absent.
     */
    String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("项目跟踪");
        getRightButton().setVisibility(View.GONE);
        setContentView(R.layout.activity_project_track);


        mTrackRequest = new ProjectTrackRequest(this);
        mTrackAdapter = new ProjectTrackAdapter();
        //设置好评论业务
        mSendDiscussRequest = new SendDiscussRequest() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The tag is the ProjectTrackInfo stored by the last discuss click, so a
                // successful send reloads the discussion of that row only; the null check covers a
                // send with no tag set.
                ProjectTrackInfo info = (ProjectTrackInfo) getTag();
                if (null != info) {
                    info.requestDiscuss();
                }
            }

            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                // Errors with code 6544 are not shown to the user; any other code toasts its
                // message.
                if (6544 != code) {
                    Util.showToast(message, ProjectTrackActivity.this);
                }
            }
        };

        mTRelativeLayout = (TRelativeLayout) findViewById(R.id.tLayout);
        //设置ResizeLayout相关
        mResizeLayout = (ResizeLayout) findViewById(R.id.resizeLayout);
        mResizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
            }
        });
        //绑定相关设置
        pullToRecyclerView = (PullToRefreshRecyclerViewBase) findViewById(R.id.listView);
        //设置上下拉刷新功能
        pullToRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull down restarts from the first page and pull up asks for more. Both end in the shared
        // response callback below, which calls onRefreshComplete.
        pullToRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mTrackRequest.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mTrackRequest.addMore();
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mDiscussLayout = (DiscussLayout) findViewById(R.id.discussLayout);
        //初始化相关界面
        mRecyclerView = pullToRecyclerView.getRefreshableView();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mTrackAdapter);
        mTrackAdapter.setOnDiscussClickListener(new OnDiscussClickListener<ProjectTrackInfo>() {
            @Override
            public void onDiscussClick(ProjectTrackInfo info, String discussItemId, String replyId, Boolean hasValidateReply) {

                // Each discuss click flips the box's visibility, so tapping a second time hides it
                // again, but the ids and tag below are still replaced.
                if (!mDiscussLayout.isShown()) {
                    mDiscussLayout.setVisibility(View.VISIBLE);
                } else {
                    mDiscussLayout.setVisibility(View.INVISIBLE);
                }
                //重新设置 dataId
                if (hasValidateReply) {
                    //如果有合法的回复Id
                    mSendDiscussRequest.setDiscussId(discussItemId);
                } else {
                    // Without a valid reply id the clicked id goes in as the data id; with one it
                    // goes in as the discuss id.
                    mSendDiscussRequest.setDataId(discussItemId);
                }
                // Kept so onSuccess of the send request knows which row to refresh.
                mSendDiscussRequest.setTag(info);
                //填充默认内容
                if (!TextUtils.isEmpty(replyId)) {
                    // The box is filled only when replyId is non-empty; otherwise it keeps its
                    // current text, which is "" after a send.
                    mDiscussLayout.setText(replyId);
                }
            }
        });
        mDiscussLayout.setOnDiscussLayoutListener(new DiscussLayout.OnDiscussLayoutListener() {
            @Override
            public void onSendClick(String content) {
                // Empty input shows a toast and returns, leaving the box open and nothing sent.
                if (TextUtils.isEmpty(content)) {
                    Util.showToast("请先输入要回复的内容", ProjectTrackActivity.this);
                    return;
                }
                mSendDiscussRequest.setContent(content);
                mSendDiscussRequest.send();
                // After sending, the keyboard is closed and the box is cleared and hidden so the
                // next click starts empty.
                Util.hiddenSoftBorad(ProjectTrackActivity.this);
                mDiscussLayout.setText("");
                mDiscussLayout.setVisibility(View.INVISIBLE);
            }
        });

        projectId = getIntent().getStringExtra("projectId");
        mTrackRequest.setProjectId(this.projectId);
        mTrackRequest.setOnBaseReponseCallback(new BasicHttpRequest.OnBaseResponseCallback() {
            @Override
            public void onSuccess() {
                // The add button is hidden in onCreate and only made visible here, for users who
                // may change data; no later refresh hides it again.
                if (mTrackRequest.mCurrentUser.couloadChangeData()) {
                    setRightBtnText("添加跟踪");
                    getRightButton().setVisibility(View.VISIBLE);
                }
                mTrackAdapter.setCurrentUser(mTrackRequest.mCurrentUser);
                // The adapter gets the request's whole track list, whether the load was a refresh
                // or addMore.
                mTrackAdapter.refresh(mTrackRequest.mProjectTracks);
                mProgressBar.setVisibility(View.GONE);
                // Called on both success and error so the pull header stops spinning whichever way
                // the load ends.
                pullToRecyclerView.onRefreshComplete();
            }

            @Override
            public void onError(String message, int code) {
                if (6544 != code)
                    Util.showToast(message, ProjectTrackActivity.this);
                mProgressBar.setVisibility(View.GONE);
                pullToRecyclerView.onRefreshComplete();
            }
        });
        // The progress bar covers only the first load; later loads show the pull header instead.
        mProgressBar.setVisibility(View.VISIBLE);
        mTrackRequest.refresh();
    }

    @Override
    public void rightBtnClick(View v) {
        super.rightBtnClick(v);
        //添加跟踪
        Intent intent = new Intent(this, BaseEditContentActivity.class);
        intent.putExtra("dataId", projectId);
        // The editor gets the project id as dataId together with the fixed type "11".
        intent.putExtra("dataType", "11");
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result equal to RESULT_SENT reloads the list; the request code is not checked.
        if (resultCode == BaseEditContentActivity.RESULT_SENT) {
            mTrackRequest.refresh();
        }
    }

    /**
     * 按下点落在评论框之外时收起键盘并隐藏评论框
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res;
        // Only a press-down counts, so moves and lifts from the same gesture go through the else
        // branch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && DiscussLayout.isShouldHideInputForDiscussLayout(mDiscussLayout, ev)) {//判断是不是本次要消耗
            if (mDiscussLayout.isShown()) {
                //收起键盘
                Util.hiddenSoftBorad(ProjectTrackActivity.this);
                LogUtils.d("dispatchTouchEvent 评论框框有希望被gone掉啦");
                mDiscussLayout.setVisibility(View.INVISIBLE);
            }
            // The press still goes through normal dispatch, so it also reaches the view underneath
            // the box.
            res = super.dispatchTouchEvent(ev);
        } else {
            //获取超级窗口
            final Window superWindow = this.getWindow();

            // Sends the event to the window first and falls back to onTouchEvent. Unlike
            // super.dispatchTouchEvent, this path does not call onUserInteraction.
            if (superWindow.superDispatchTouchEvent(ev)) {
                res = true;
            } else{
                //交给ACTIVITY的onTouchEvent处理
                res = onTouchEvent(ev);
            }
        }
        return res;
    }
}
