/*
 * Lists the user's visible CRM opportunities as a pull-to-refresh list of checkboxes and passes
 * the tapped one's name and id to the host activity through RelationlFragment.MyCallBackValue.
 * onCreateView sends the first request, and rows are filled when EventBus delivers a
 * MyCrmOpportRequest event between onResume and onStop; each such event replaces every row.
 * Pull-down and pull-up call refresh(true) and refresh(false) on the request held in
 * mOpportRequest, which searchContact swaps for a name-filtered one. A tap leaves only the tapped
 * opportunity checked, and becoming hidden clears every check flag.
 */
package com.bravivia.home.checkwork.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.OpportInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyCrmOpportRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class RelationlFragment2 extends RelationlFragmentBase implements BasicHttpRequest.OnBaseResponseCallback {
    private List<String> mSelectIds = new ArrayList<>();
    ListView mListView;
    PullToRefreshListView mPullListView;
    private MyOpportTreeAdapter mAdapter;
    private ListView mList;
    /**
     * Host activity cast in onAttach; if it does not implement RelationlFragment.MyCallBackValue,
     * the cast throws ClassCastException at attach time.
     */
    RelationlFragment.MyCallBackValue callBackValue;
    /**
     * The request pull-to-refresh acts on; searchContact replaces it.
     */
    private MyCrmOpportRequest mOpportRequest;
    /**
     * Set in onCreate; setUserVisibleHint only clears flags once this is true, since before
     * onCreate the adapter does not exist yet.
     */
    protected boolean isCreated = false;
    /**
     * Inflater kept for the adapter's getView; rows can only be built after onCreateView.
     */
    private LayoutInflater layout;
    private View myFragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }


    private void stringToArrayList(String[] s, ArrayList<String> list){
        for (String str:s){
            list.add(str);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBackValue =(RelationlFragment.MyCallBackValue) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout=inflater;
        myFragmentView = (View)inflater.inflate(R.layout.fragment_relation,container,false);

        initSerch(myFragmentView);

        mAdapter = new MyOpportTreeAdapter();

        // First page (begin=1) of meVisible opportunities; the rows appear when a
        // MyCrmOpportRequest event reaches onEventMainThread.
        mOpportRequest = new MyCrmOpportRequest(getContext());
        mOpportRequest.addParam("begin", "1");
        mOpportRequest.addParam("navi", "meVisible");
        mOpportRequest.send();

        mPullListView = (PullToRefreshListView)myFragmentView.findViewById(R.id.listView);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        // Mode.BOTH enables pull-down and pull-up, which bindPullRefreshListEvent maps to
        // refresh(true) and refresh(false).
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's getItemAtPosition counts the pull-to-refresh header row itself,
                // so the raw position is used with no offset.
                final OpportInfo oInfo = (OpportInfo)parent.getItemAtPosition(position);
                // Clearing every flag first keeps at most one opportunity checked.
                for(OpportInfo mInfo :mAdapter.getOpportInfos()){
                    mInfo.setCheck(false);
                }

                // The flag was just cleared by the loop, so this always sets it to true.
                oInfo.setCheck(oInfo.isChecked() ? false : true);
                // Name is sent before id, the order MyCallBackValue receives on every tap.
                callBackValue.SendMessageName(oInfo.getOpportunityName());
                callBackValue.SendMessageCode(oInfo.getOId());
                mAdapter.notifyDataSetChanged();
            }
        });
        bindPullRefreshListEvent();

        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws on a second registration of the same subscriber, and onResume can
        // repeat, so registration is checked first.
        if(!EventBus.getDefault().isRegistered(RelationlFragment2.this)){
            EventBus.getDefault().register(RelationlFragment2.this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering here means events posted while stopped are not delivered to this fragment.
        if(EventBus.getDefault().isRegistered(RelationlFragment2.this)){
            EventBus.getDefault().unregister(RelationlFragment2.this);
        }
        super.onStop();
    }

    /**
     * Without a threadMode, EventBus runs this on the posting thread. Every row is replaced by the
     * request's current list, then the refresh indicator is stopped.
     */
    @Subscribe
    public void onEventMainThread(MyCrmOpportRequest mCrmOpportRequest){
        mAdapter.refresh(mCrmOpportRequest.getOpportInfoList());
        mPullListView.onRefreshComplete();
    }

    /**
     * Receives every RequestFailedInfo posted while registered, not only those from
     * mOpportRequest; stopping the indicator ends the pull gesture's refreshing state.
     */
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo){
        Util.showToast(failedInfo.getErrorMessage(),getContext());
        mPullListView.onRefreshComplete();
    }

    //刷新list的监听
    private void bindPullRefreshListEvent() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullUpRefresh();
            }
        });
    }

    private void onPullUpRefresh(){
        // Uses the current request, so after a search later pulls keep its name filter.
        mOpportRequest.refresh(false);
    }

    private void onPullDownRefresh(){
        mOpportRequest.refresh(true);
    }

    /**
     * Holds its own list of opportunities, each shown as one checkbox row.
     */
    class MyOpportTreeAdapter extends BaseAdapter{

        public void refresh(List<OpportInfo> data){
            // Clear then copy: the list object is the adapter's own, but the items and their check
            // flags are shared. A null list throws NullPointerException after the old rows are
            // gone.
            opportInfos.clear();
            opportInfos.addAll(data);
            notifyDataSetChanged();
        }

        private List<OpportInfo> opportInfos = new ArrayList<>();

        public MyOpportTreeAdapter(){
        }

        @Override
        public int getCount() {
            return opportInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return opportInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows share id 0; selection goes by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OpportInfo mOpportInfo = opportInfos.get(position);
            if(convertView == null){
                // Inflates only when no recycled row is given.
                convertView = layout.inflate(R.layout.view_select_customer_tree_item,null);
            }
            CheckBox checkBox = ViewHolder.get(convertView,R.id.checkBox);
            // Check state and text are set on every call so a recycled row does not keep the
            // previous item's values.
            checkBox.setChecked(mOpportInfo.isChecked());
            checkBox.setText(mOpportInfo.getOpportunityName());
            return convertView;
        }

        public List<OpportInfo> getOpportInfos(){
            // The live list, not a copy; the click handler and setUserVisibleHint change its flags
            // in place.
            return opportInfos;
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String errorMsg, int responseCode) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            if (!isVisibleToUser) {
                // Only the flags are cleared; no redraw is requested, so rows show the change the
                // next time they are drawn.
                for(OpportInfo mInfo :mAdapter.getOpportInfos()){
                    mInfo.setCheck(false);
                }
            }

        } else {
            Log.d("fasfasfas", "6666");
        }
    }


    @Override
    protected void searchContact(String keywords) {
        currentKeywords = keywords;
        // A null or empty keyword shows a toast asking for one and leaves the request and rows
        // unchanged.
        if (!TextUtils.isEmpty(currentKeywords)){
            // Same begin and navi as the first request plus a name filter; it replaces
            // mOpportRequest, so later pulls act on the search.
            mOpportRequest = new MyCrmOpportRequest(getContext());
            mOpportRequest.addParam("begin", "1");
            mOpportRequest.addParam("navi", "meVisible");
            mOpportRequest.addParam("name", currentKeywords);
            mOpportRequest.send();
        }else {
            Util.showToast("请输入搜索关键字",getActivity());
        }
    }
}
