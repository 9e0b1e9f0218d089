/*
 * Shows the user's visible CRM customers as a pull-to-refresh list of checkboxes and reports the
 * tapped customer to the host activity. A customer request is built and sent when the view is
 * created. Its results are applied when EventBus delivers a MyCrmCustomerRequest event, which can
 * only happen between onResume and onStop, and each such event replaces every row. Pulling down or
 * up calls refresh on whichever request object the fragment holds last, which is the name-filtered
 * one once searchContact has run. A tap clears every row's check flag, checks the tapped customer,
 * and passes its name and then its id through MyCallBackValue.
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
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyCrmCustomerRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//选择联系人
public final class RelationlFragment extends RelationlFragmentBase implements BasicHttpRequest.OnBaseResponseCallback {
    private List<String> mSelectIds = new ArrayList<>();
    ListView mListView;
    PullToRefreshListView mPullListView;
    private MyCustomerTreeAdapter mAdapter;
    /**
     * Host activity, cast in onAttach and called by the click handler.
     */
    MyCallBackValue callBackValue;
    /**
     * Set in onCreate; setUserVisibleHint can run before that and uses this flag to tell the two
     * cases apart.
     */
    protected boolean isCreated = false;
    /**
     * Inflater kept from onCreateView for the adapter's getView, so rows can only be built once
     * onCreateView has run.
     */
    private LayoutInflater layout;
    private View myFragmentView;

    /**
     * The request that pull-to-refresh acts on; searchContact replaces it with a new one.
     */
    private MyCrmCustomerRequest mCustomerRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * Implemented by the host activity to receive the chosen record; each tap calls
     * SendMessageName before SendMessageCode. RelationlFragment2 and RelationlFragment3 cast their
     * activity to this same interface.
     */
    public interface MyCallBackValue {
        public void SendMessageName(String name);
        public void SendMessageCode(String code);
    }

    private void stringToArrayList(String[] s, ArrayList<String> list){
        for (String str:s){
            list.add(str);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is cast rather than the context argument, so attaching to an activity that
        // does not implement MyCallBackValue throws ClassCastException here.
        callBackValue =(MyCallBackValue) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout=inflater;
        myFragmentView = (View)inflater.inflate(R.layout.fragment_relation,container,false);

        initSerch(myFragmentView);
        mAdapter = new MyCustomerTreeAdapter();

        // Asks for the first page (begin=1) of meVisible records; the list is filled when a
        // MyCrmCustomerRequest event reaches onEventMainThread.
        mCustomerRequest = new MyCrmCustomerRequest(getContext());
        mCustomerRequest.addParam("begin", "1");
        mCustomerRequest.addParam("navi", "meVisible");
        mCustomerRequest.send();

        mPullListView = (PullToRefreshListView)myFragmentView.findViewById(R.id.listView);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        // Mode.BOTH enables both gestures; bindPullRefreshListEvent maps pull-down to
        // refresh(true) and pull-up to refresh(false).
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the list position because the pull-to-refresh
                // list puts a header row above the data, so tapping the first customer gives
                // position 1 and index 0.
                final MyCrmCustomerInfo customerInfo = (MyCrmCustomerInfo)mAdapter.getItem(position - 1);
                // Clearing every flag first keeps at most one row checked.
                for(MyCrmCustomerInfo mInfo  :mAdapter.getCustomerInfos()){
                    mInfo.setCheck(false);
                }
                callBackValue.SendMessageName(customerInfo.getName());
                callBackValue.SendMessageCode(customerInfo.getCid());
                // The loop has just cleared this flag, so the toggle always ends with the tapped
                // row checked.
                customerInfo.setCheck(!customerInfo.isChecked());
                // Redraws all visible rows so the cleared flags show as well as the new check.
                mAdapter.notifyDataSetChanged();
            }
        });
        bindPullRefreshListEvent();

        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, and onResume can run many times,
        // hence the check.
        if(!EventBus.getDefault().isRegistered(RelationlFragment.this)){
            EventBus.getDefault().register(RelationlFragment.this);
        }
    }

    @Override
    public void onStop() {
        // After this, events posted while the fragment is stopped are not delivered here.
        if(EventBus.getDefault().isRegistered(RelationlFragment.this)){
            EventBus.getDefault().unregister(RelationlFragment.this);
        }
        super.onStop();
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event. All rows
     * are replaced with the request's current list, then the refresh indicator is stopped.
     */
    @Subscribe
    public void onEventMainThread(MyCrmCustomerRequest myCrmCustomerRequest){
        mAdapter.refresh(myCrmCustomerRequest.getCrmCustomerInfoList());
        mPullListView.onRefreshComplete();
    }

    /**
     * Any RequestFailedInfo posted while registered lands here, whichever request failed; the
     * indicator is stopped so the list does not stay in its refreshing state.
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
        // Acts on the current request, so after a search the name filter stays in effect for later
        // pulls.
        mCustomerRequest.refresh(false);
    }

    private void onPullDownRefresh(){
        mCustomerRequest.refresh(true);
    }

    /**
     * Keeps its own list of customers and renders each as one checkbox row.
     */
    class MyCustomerTreeAdapter extends BaseAdapter{

        public void refresh(List<MyCrmCustomerInfo> customerInfoList){
            // Clears first, then copies the item references in; the list object is the adapter's
            // own, but the items, and their check flags, are the same objects. A null list throws
            // NullPointerException after the old rows are already gone.
            customerInfos.clear();
            customerInfos.addAll(customerInfoList);
            notifyDataSetChanged();
        }

        private List<MyCrmCustomerInfo> customerInfos = new ArrayList<>();

        public MyCustomerTreeAdapter(){
        }

        @Override
        public int getCount() {
            return customerInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return customerInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCrmCustomerInfo customerInfo = customerInfos.get(position);
            if(convertView == null){
                // Inflates only when no recycled row is offered; a recycled row is reused as is.
                convertView = layout.inflate(R.layout.view_select_customer_tree_item,null);
            }
            CheckBox checkBox = ViewHolder.get(convertView,R.id.checkBox);
            // Both the check state and the text are set on every call because a recycled row still
            // shows the values of the item it last displayed.
            checkBox.setChecked(customerInfo.isChecked());
            checkBox.setText(customerInfo.getName());
            return convertView;
        }

        public List<MyCrmCustomerInfo> getCustomerInfos(){
            // Returns the live list, not a copy; the click handler changes check flags through it.
            return customerInfos;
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
        // Once onCreate has run, losing visibility calls onDestroyView; before that only a debug
        // line is logged.
        if (isCreated) {
            if (!isVisibleToUser) {

                onDestroyView();
            }

        } else {
            Log.d("fasfasfas", "6666");
        }
    }

    @Override
    protected void searchContact(String keywords) {
        currentKeywords = keywords;
        // A null or empty keyword only shows a toast asking for one; the current request and rows
        // stay as they are.
        if (!TextUtils.isEmpty(currentKeywords)){
            // The new request keeps begin and navi and adds the name filter; it replaces
            // mCustomerRequest, so later pulls refresh the search results.
            mCustomerRequest = new MyCrmCustomerRequest(getContext());
            mCustomerRequest.addParam("begin", "1");
            mCustomerRequest.addParam("navi", "meVisible");
            mCustomerRequest.addParam("name", currentKeywords);
            mCustomerRequest.send();
        }else {
            Util.showToast("请输入搜索关键字",getActivity());
        }
    }

}
