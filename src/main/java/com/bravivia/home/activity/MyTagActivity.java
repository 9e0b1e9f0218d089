/*
 * Shows the user's tags as a pull-to-refresh list. Each row has a coloured count circle and a
 * title, and tapping it opens a detail screen for that tag's id. The views are wired in
 * onContentChanged, which setContentView triggers during onCreate, and the first request is sent
 * from there. Results come back through EventBus: a MyTagRequest event replaces the shown list,
 * and a RequestFailedInfo event empties it and shows a toast. The screen is registered for these
 * events from onResume until onStop.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.MyTagInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MyTagRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CircleNum;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyTagActivity extends AppCompatActivity {
    private PullToRefreshListView mPullList;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private MyTagRequest mRequest;
    private TagAdapter mAdapter;
    /**
     * Replaced by the request's own list on success; the adapter reads this field on every call,
     * so it follows the swap.
     */
    private ArrayList<MyTagInfo> mList = new ArrayList<>();
    private ImageView mEmptyFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tab);
    }

    @Override
    protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        mPullList = (PullToRefreshListView) findViewById(R.id.listView);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.title);
        mEmptyFlag = (ImageView) findViewById(R.id.none);

        initToolbar();
        initListView();
        bindPullEvent();

        mAdapter = new TagAdapter();
        mPullList.getRefreshableView().setAdapter(mAdapter);
        mRequest = new MyTagRequest(this);
        // Sent after the adapter is attached, so the first result has a list view to update.
        mRequest.send();
    }

    private void initToolbar() {
        // The built-in title is blanked so that only the centred custom TextView shows a title.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mToolbarTitle.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        mToolbarTitle.setLayoutParams(lp);
        mToolbarTitle.setText("我的标签");
        mToolbar.setNavigationIcon(R.drawable.navi_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        // Only pull-down is enabled, which is why onPullUpToRefresh can stay empty.
        mPullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullList.getRefreshableView().setDivider(null);
    }

    private void bindPullEvent() {
        mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mRequest.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * Row colours cycle by position: position 7 gives 7 % 5 = 2, which picks the third colour.
     */
    private final String[] mColors = new String[]{"#588BF3","#57B3DB","#EE801E","#5470B4","#AA8CBD",};
    class TagAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MyTagInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(MyTagActivity.this).inflate(R.layout.item_my_tag, null, true);
            }
            final MyTagInfo info = getItem(position);

            LinearLayout linear = ViewHolder.get(convertView, R.id.roott);
            CircleNum circle = ViewHolder.get(convertView, R.id.circleNum);
            TextView name = ViewHolder.get(convertView, R.id.name);

            // A new listener is set on every bind, so a recycled row opens the tag it now shows
            // and not the one it showed before.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MyTagActivity.this, MyTagDetailActivity.class);
                    i.putExtra("id", info.getId());
                    startActivity(i);
                }
            });

            circle.setParam(mColors[position % 5], info.getNum());
            name.setText(info.getTitle());
            return convertView;
        }
    }

    @Subscribe
    public void onEventMainThread(MyTagRequest request){
        // The list reference itself is swapped, and the empty marker is shown only for a
        // zero-length result.
        mList = request.getTagInfoList();
        if (mList.size() == 0){
            mEmptyFlag.setVisibility(View.VISIBLE);
        }else{
            mEmptyFlag.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        // Ends the refresh indicator whether the load came from a pull or from the first send.
        mPullList.onRefreshComplete();
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo){
        // Clears whichever list mList currently refers to, so after a failure the list shows no
        // rows alongside the empty marker.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mPullList.onRefreshComplete();
        mEmptyFlag.setVisibility(View.VISIBLE);
        Util.showToast(failedInfo.getErrorMessage(), this);
    }
}
