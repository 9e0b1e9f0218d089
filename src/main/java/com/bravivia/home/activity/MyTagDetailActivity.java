/*
 * Shows the items attached to one tag, chosen by the "id" intent extra, in a pull-to-refresh list,
 * and opens the right detail screen when a row is tapped. Because setContentView triggers
 * onContentChanged, that callback finds the views, sets up the toolbar, list and listeners, and
 * sends the first MyTagDetailRequest. Pulling down or up calls refresh on the same request object.
 * Results arrive through EventBus at onEventMainThread, which swaps mList and refreshes the
 * adapter. The adapter and the click handler both read mList.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.MyTagDetailInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyTagDetailRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyTagDetailActivity extends AppCompatActivity {
    /**
     * Replaced as a whole by each result event rather than appended to, so the adapter and the
     * click handler always read the latest list.
     */
    private ArrayList<MyTagDetailInfo> mList = new ArrayList<>();
    private PullToRefreshListView mPullList;
    private MyTagDetailRequest mRequest;
    private TagDetailAdapter mAdapter;
    /**
     * Taken from the "id" intent extra and sent as the labelId parameter of the request.
     */
    private String mId;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView calls onContentChanged, so all view lookup and the first request happen
        // there, not here.
        setContentView(R.layout.activity_my_tab);
    }

    @Override
    protected void onResume() {
        // Events are received only between onResume and onStop. The isRegistered checks stop a
        // second register or unregister when the activity is resumed or stopped more than once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mPullList = (PullToRefreshListView) findViewById(R.id.listView);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.title);

        initToolbar();

        initListView();

        bindPullEvent();

        mAdapter = new TagDetailAdapter();
        mPullList.getRefreshableView().setAdapter(mAdapter);
        mPullList.getRefreshableView().setDivider(null);

        // The first load is sent only after the adapter is attached, so the result event always
        // has an adapter to notify.
        mRequest = new MyTagDetailRequest(this);
        mId = getIntent().getStringExtra("id");
        mRequest.addParam("labelId", mId);
        mRequest.send();
    }
    private void initToolbar(){
        // The toolbar's own title is blanked so that only the centred custom TextView shows a
        // title.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        //重新設置布局參數
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mToolbarTitle.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        mToolbarTitle.setLayoutParams(lp);

        mToolbarTitle.setText("标签列表");

        mToolbar.setNavigationIcon(R.drawable.navi_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initListView(){
        // BOTH turns on both pull-down and pull-up, each wired to mRequest in bindPullEvent.
        mPullList.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void bindPullEvent() {
        mPullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions are shifted by one because the pull-to-refresh list places its
                // header before the data rows; position 1 maps to mList index 0.
                MyTagDetailInfo info = mList.get(position - 1);

                String url = null;
                Intent intent = new Intent(MyTagDetailActivity.this, DetailWebViewActivity.class);
                // Two of the types set url and fall through to the shared launch below. The others
                // start their screen directly and return. An unmatched type leaves url null, so
                // the click does nothing.
                switch (info.getType()) {
                    case "任务":
                        url = getString(R.string.base_matterdetail_url, info.getId());
                        intent.putExtra("dataType", "1");
                        break;
                    case "项目":
                        // Each of these cases passes a fixed type code and the row id to
                        // loadWebForResult, with request code 0.
                        DetailWebViewActivity.loadWebForResult(MyTagDetailActivity.this, "20", info.getId(), 0);
                        return;
                    case "客户":
                        DetailWebViewActivity.loadWebForResult(MyTagDetailActivity.this, "01", info.getId(), 0);
                        return;
                    case "工作报告":
                        // Reuses the same intent but points it at the report screen, which is
                        // started without waiting for a result.
                        intent.setClass(MyTagDetailActivity.this, NewReportDetailActivity.class);
                        intent.putExtra("id", info.getId());
                        intent.putExtra("dataType", "9");
                        startActivity(intent);
                        return;
                    case "订单":
                        DetailWebViewActivity.loadWebForResult(MyTagDetailActivity.this, "04", info.getId(), 0);
                        return;
                    case "联系人":
                        DetailWebViewActivity.loadWebForResult(MyTagDetailActivity.this, "02", info.getId(), 0);
                        return;
                    case "商机":
                        DetailWebViewActivity.loadWebForResult(MyTagDetailActivity.this, "03", info.getId(), 0);
                        return;
                    case "审批":
                        url = getString(R.string.matter_detail_approve_url, info.getId());
                        intent.putExtra("dataType", "2");
                        break;
                    default:
                        break;
                }
                if (url != null) {
                    // The string resources hold only the path with the id filled in, and the root
                    // host is prefixed here. For a task row, for example, the result is the host
                    // followed by the formatted matter-detail path.
                    url = BasicHttpRequest.getRootHost() + url;
                    intent.putExtra("url", url);
                    startActivityForResult(intent, 0);
                }
            }
        });

        mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes true for pull-down and false for pull-up; the outcome comes back as an
                // event to onEventMainThread.
                mRequest.refresh(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mRequest.refresh(false);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(MyTagDetailRequest mRequest) {
        mList = mRequest.getTagDetailInfoList();
        mAdapter.notifyDataSetChanged();
        // The list jumps back to the top only when the request reports a page reset.
        if (mRequest.isResetPage()) {
            mPullList.getRefreshableView().smoothScrollToPosition(0);
        }
        // Stops the pull indicator, whichever direction started it.
        mPullList.onRefreshComplete();
    }


    /**
     * Reads mList from the activity on every call, so swapping the field and calling
     * notifyDataSetChanged is enough to show new data.
     */
    class TagDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public MyTagDetailInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A row is inflated only when no recycled view is supplied; otherwise the supplied
                // view is refilled.
                convertView = LayoutInflater.from(MyTagDetailActivity.this).inflate(R.layout.item_tag_detail, null, true);
            }
            MyTagDetailInfo info = getItem(position);
            TextView name = ViewHolder.get(convertView, R.id.name);
            TextView type = ViewHolder.get(convertView, R.id.type);
            TextView time = ViewHolder.get(convertView, R.id.time);
            TextView person = ViewHolder.get(convertView, R.id.person);

            name.setText(info.getName());
            type.setText(info.getType());
            // The time is formatted with Util.dealTime only when the item has one.
            if (info.getTime() != null)
                time.setText(Util.dealTime(info.getTime(), true));
            person.setText(info.getPerson());

            return convertView;
        }

    }

}
