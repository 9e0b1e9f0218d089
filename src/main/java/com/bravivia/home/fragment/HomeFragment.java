package com.bravivia.home.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.bravivia.home.R;
import com.bravivia.home.activity.ApplicationMatterSearchActivity;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.request.MatterHomeRequest;
import com.bravivia.home.request.MatterHomeRequest.MatterType;
import com.bravivia.home.request.MatterSearchRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.MatterStateLayout;
import com.bravivia.home.views.TopSearchView.OnTopSearchListener;
import com.bravivia.home.views.TopSearchView_;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BasePullListFragment implements OnItemClickListener {
    private static String TAG = "HomeFragment";
    private ListView mListView;
    private int todoKey;
    private LayoutInflater mInflater;
    private MatterType mMatterType;
    /**
     * Kept across onCreateView calls so headers, adapter and the first request are built once;
     * later calls return this same view.
     */
    private View mFragmentView;
    private MatterStateLayout matterStateLayout; //未处理、已完成、将完成 View
    public MatterAdapterMap adapterCache = new MatterAdapterMap(); // 保存界面，防止切换时，重新刷新
    /**
     * One request per list key, so each list keeps its own paging state; entries are created
     * lazily by refreshData.
     */
    public MatterRequestCache requestCache = new MatterRequestCache();
    HomeAdapter mAdapter;
    List<Map<String, ?>> baseDataList = new ArrayList<Map<String, ?>>();
    private MatterHomeRequest homeRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        // Only the first creation builds the view; returning from the back stack skips this block
        // and adds no duplicate headers.
        if (mFragmentView == null) {
            Log.d(TAG, "onCreateView");
            mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
            ListView listView = super.getRefreshListView().getRefreshableView();
            matterStateLayout = new MatterStateLayout(getActivity());
            mListView = super.getRefreshListView().getRefreshableView();
            // The search header is added before matterStateLayout, so the state bar sits below the
            // search bar in the list.
            mListView.addHeaderView(TopSearchView_.build(this.getActivity()).setEditenable(false).setOnTopSearchListener(new OnTopSearchListener() {
                public void onSearchButtonClick(View v) {
                    Log.d(TAG, "searchBgButton clicked!");
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ApplicationMatterSearchActivity.class);
                    intent.putExtra("dataType", "0");
                    Bundle search = new Bundle();
                    // If mMatterType matches none of the three types, the bundle is sent without a
                    // state.
                    if (MatterType.todo.equals(mMatterType)) {
                        search.putString("state", MatterSearchRequest.MatterSearchState.DOING.toString());
                    } else if (MatterType.done.equals(mMatterType)) {
                        search.putString("state", MatterSearchRequest.MatterSearchState.DONE.toString());
                    } else if (MatterType.copy.equals(mMatterType)){
                        search.putString("state", MatterSearchRequest.MatterSearchState.MINE_COPY.toString());
                    }
                    intent.putExtra("search", search);
                    startActivity(intent);
                }
            }));

            mListView.addHeaderView(matterStateLayout);
            // First load shows the pending tab under key "1". The adapter is registered and set on
            // the list before the request is sent, so its callbacks find the adapter by tag.
            mMatterType = MatterType.todo;
            todoKey = 1;
            this.adapterCache.refreshData(String.valueOf(todoKey));
            homeRequest = requestCache.refreshData(String.valueOf(todoKey), false);
            homeRequest.send();
            mListView.setOnItemClickListener(HomeFragment.this);
            Drawable divider = Util.getDrawable(R.drawable.divider_main, this.getActivity());
            listView.setDivider(divider);
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
        }

        return mFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onTabViewChange(int id) {
        Log.d(TAG, "onTabViewChange view id:" + id);
        int todoType = -1;
        switch (id) {
            case R.id.waitView:
                todoType = 1;
                break;
            case R.id.willDoneView:
                todoType = 3;
                break;
            case R.id.isDoneView:
                todoType = 2;
                break;
        }
        todoKey = todoType;
        // The adapter is switched before sending so the result lands in the list now shown. The
        // cached request comes back flagged as a refresh, so a tab switch reloads that list.
        adapterCache.refreshData(String.valueOf(todoType));
        homeRequest = requestCache.refreshData(String.valueOf(todoType), false);
        homeRequest.send();
    }

    @Override
    public void onPullDownRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down sets the refresh flag before sending. Pull-up sends without touching it, so
        // MatterHomeRequest decides from the flag whether to load more.
        homeRequest.setIsRefresh(true);
        homeRequest.send();
    }

    @Override
    public void onPullUpRefresh(PullToRefreshBase<ListView> refreshView) {
        homeRequest.send();
    }

    @Override
    public ListAdapter listAdapter() {
        mAdapter = new HomeAdapter();
        this.adapterCache.put("todo", mAdapter);

        return mAdapter;
    }

    @Override
    public Mode getPullRefreshMode() {
        return Mode.BOTH;
    }

    class MatterRequestCache extends HashMap<String, MatterHomeRequest> {
        private static final long serialVersionUID = -5172469187114766480L;

        /**
         * Returns the cached request for key, or builds one. The key is read as a MatterType name
         * when isMatterChange is true and as an integer otherwise; a key that does not fit throws
         * from valueOf. isMatterChange matters only when the request is first built. Either way
         * the request is flagged as a refresh.
         */
        public MatterHomeRequest refreshData(String key, Boolean isMatterChange) {
            MatterHomeRequest mHomeRequest = requestCache.get(key);
            if (mHomeRequest == null) {
                mHomeRequest = new MHomeRequest();
                if (isMatterChange)
                    mHomeRequest.chanegMatterType(MatterType.valueOf(key));
                else
                    mHomeRequest.changeTodoType(Integer.valueOf(key));

                // The tag equals the adapter cache key, which is how the callbacks find their
                // adapter.
                mHomeRequest.putTag(key);
                this.put(key, mHomeRequest);
            }
            mHomeRequest.setIsRefresh(true);
            return mHomeRequest;
        }
    }

    class MHomeRequest extends MatterHomeRequest{

        private Boolean isTodo = false;

        @Override
        public void onError(String message, int code) {
            getProgressBar().setVisibility(View.GONE);
            Log.d(TAG, "onError Event message:" + message + "code:" + code);
            super.onError(message, code);
            // Code 6544 means no more data, so further pull-up loading is disabled. Codes 406 and
            // 911 show no toast. In every case the adapter is refilled with the request's current
            // list and the refresh is ended.
            if (6544 == code) {
                //获取的json数据没有更多的数据了，设置加载完成后，不能在上拉加载
                getRefreshListView().setIsComplete(true);
            } else if (406 != code && 911 != code) {
                Util.showToast(message, getActivity());
                getProgressBar().setVisibility(View.GONE);
                getRefreshListView().onRefreshComplete();
            }
            ((HomeAdapter)adapterCache.get((String)(getTag()))).refresh(getMatterHomeInfoList());
            getRefreshListView().onRefreshComplete();
        }

        @Override
        public void onSuccess(String data) {
            super.onSuccess(data);
            getProgressBar().setVisibility(View.GONE);
            if (isTodo())
                matterStateLayout.setCount(getCountData());
            ((HomeAdapter)adapterCache.get((String)(getTag()))).refresh(getMatterHomeInfoList());
            getRefreshListView().onRefreshComplete();
        }

        @Override
        protected void pareSend() {
            super.pareSend();
            // The progress bar appears only when the request reports a matter-type change.
            // Load-more is re-enabled then, undoing a 6544 stop.
            if (getProgressBar() != null && isMatterChange()) {
                getProgressBar().setVisibility(View.VISIBLE);
                getRefreshListView().setIsComplete(false);
            }
        }

        @Override
        public void chanegMatterType(MatterType matterType) {
            super.chanegMatterType(matterType);
            if(MatterType.todo.equals(matterType))
                isTodo = true;
            else isTodo = false;
        }

        @Override
        public void changeTodoType(int todoType) {
            super.changeTodoType(todoType);
            isTodo = true;
        }

        private Boolean isTodo() {
            return isTodo;
        }
    }

    /**
     * 处理不同数据，使用不同adapter
     */
    class MatterAdapterMap extends HashMap<String, HomeAdapter> {
        private static final long serialVersionUID = 3577799144885206260L;
        public String tag;

        /**
         * Records key as the active tag, creates the adapter on first use, and attaches it to the
         * list when the list exists. It also makes it mAdapter. For example, the will-done tab
         * passes "3".
         */
        public void refreshData(String key) {
            HomeAdapter adapter = this.get(key);
            tag = key;
            if (adapter == null) {
                adapter = new HomeAdapter();
                this.put(key, adapter);
            }
            if (getRefreshListView() != null) {
                getRefreshListView().getRefreshableView().setAdapter(adapter);
            }
            mAdapter = adapter;
        }

        /**
         * Re-attaches the adapter of the last key, if any key was set.
         */
        public void refreshData() {
            if (tag != null)
                refreshData(tag);
        }

        public String getTag() {
            return tag;
        }
    }

    class CacheMatterInfoMap extends HashMap<String, List<MatterHomeInfo>> {
        private static final long serialVersionUID = -8470473837264472763L;
        public String tag;

        /**
         * Only records the key; the map's contents are not touched here.
         */
        public void refreshData(String key) {
            tag = key;
        }

        public void refreshData() {
            if (tag != null)
                refreshData(tag);
        }

        public String getTag() {
            return tag;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so subtracting the header count gives the adapter
        // index; a negative result means a header was tapped.
        if (position - getRefreshListView().getRefreshableView().getHeaderViewsCount() < 0) {
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // The "matterType" argument holds a MatterType constant name; when it is absent nothing
        // changes. This method uses the list from getRefreshListView directly, so the list must
        // already exist.
        String typeStr = args.getString("matterType");
        if (typeStr != null) {
            mMatterType = MatterType.valueOf(typeStr);
            this.adapterCache.refreshData(typeStr);
            homeRequest = requestCache.refreshData(typeStr, true);
            Log.d(TAG, "onEventMainThread matterType call!");

            // Copy and done lists have no state tabs, so the state bar is removed; other types
            // restore it.
            if (MatterType.copy.equals(mMatterType) || MatterType.done.equals(mMatterType)) {
                getRefreshListView().getRefreshableView().removeHeaderView(matterStateLayout);
            } else {
                // state header not attached yet: re-add it and switch back to the todo list
                if (getRefreshListView().getRefreshableView().getHeaderViewsCount() < 3) {
                    getRefreshListView().getRefreshableView().addHeaderView(matterStateLayout);
                    homeRequest = requestCache.refreshData(String.valueOf(todoKey), false);
                    matterStateLayout.setCount(homeRequest.getCountData());
                    adapterCache.refreshData(String.valueOf(todoKey));

                }
            }
            homeRequest.send();
        }
    }

    private class HomeAdapter extends BaseAdapter {
        private List<MatterHomeInfo> matterHomeList = new ArrayList<MatterHomeInfo>();
        /**
         * Formats creation times as month-day hour:minute, e.g. "03-07 14:05".
         */
        private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

        public HomeAdapter() {
            super();
        }

        /**
         * Copies into the adapter's own list, so later changes to the request's list do not alter
         * rows until the next refresh.
         */
        void refresh(List<MatterHomeInfo> matterHomeList) {
            this.matterHomeList.clear();
            this.matterHomeList.addAll(matterHomeList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return matterHomeList.size();
        }

        @Override
        public Object getItem(int position) {
            return matterHomeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so the id passed to onItemClick carries no information.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MatterHomeInfo info = matterHomeList.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_arrange_item, null);
            }
            ImageView headView = (ImageView) ViewHolder.get(convertView, R.id.headView);
            TextView itemMatterTextView = (TextView) ViewHolder.get(convertView, R.id.itemMatterText);
            TextView nameTextView = (TextView) ViewHolder.get(convertView, R.id.creatorTextView);
            TextView timeTextView = (TextView) ViewHolder.get(convertView, R.id.creatTimeTextView);
            TextView contentTextView = (TextView) ViewHolder.get(convertView, R.id.matterTextView);
            ImageView planView = (ImageView) ViewHolder.get(convertView, R.id.matterPlanView);
            ImageView remidView = (ImageView) ViewHolder.get(convertView, R.id.matterRemindView);
            ImageView attView = (ImageView) ViewHolder.get(convertView, R.id.matterAttView);
            View view = (View) ViewHolder.get(convertView, R.id.lineView);
            // The bottom line is shown only under the last row.
            if(position == matterHomeList.size() - 1)
                view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.GONE);
            // An arrange type of "0" gets the fixed personal-matter label. Otherwise data types 1,
            // 2 and 9 map to task, approval and work-report labels, and any other type leaves the
            // label empty.
            if("0".equals(info.getArrangeType()))
                itemMatterTextView.setText("个人事项");
            else itemMatterTextView.setText(getItemMatterText(info.getDataType()));
            nameTextView.setText(info.getCreatorName());
            timeTextView.setText(mDateFormat.format(info.getCreatTime()));
            contentTextView.setText(info.getMatterContent());
            planView.setVisibility(info.isPlan() ? View.VISIBLE : View.GONE);
            remidView.setVisibility(info.isRemind() ? View.VISIBLE : View.GONE);
            attView.setVisibility(info.isAttachment() ? View.VISIBLE : View.GONE);
            Util.setHeadImage(getActivity(), info.getCreatorCode(), headView, 200);
            return convertView;
        }
        /**
         * 获取事项 名称
         */
        private String getItemMatterText(String dataType) {
            return "1".equals(dataType) ? "任务" : "2".equals(dataType) ? "审批"
                    : "9".equals(dataType) ? "工作报告" : "";
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2457 reloads the current list, and the request code is ignored.
        switch (resultCode) {
            case 2457:
                homeRequest.setIsRefresh(true);
                homeRequest.send();
        }
    }

    @Override
    public void onDestroyView() {
        // Only the current request's task is cancelled before the view is destroyed; other cached
        // requests are left as they are.
        homeRequest.cancelTask();
        super.onDestroyView();
    }

}
