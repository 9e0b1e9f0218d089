/*
 * Lists the user's visible CRM orders in a pull-to-refresh checkbox list and sends the tapped
 * order's name and id to the host activity through RelationlFragment.MyCallBackValue. The first
 * request goes out in onCreateView, and rows are replaced whenever EventBus delivers a
 * MyCrmOrderRequest event, which can only happen between onResume and onStop. Pull-down and
 * pull-up call refresh(true) and refresh(false) on mOrderRequest, the field searchContact
 * overwrites with a name-filtered request. A tap leaves only the tapped order checked, and hiding
 * the fragment clears every check flag.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.MyCrmOrderInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.MyCrmOrderRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//选择关联
public final class RelationlFragment3  extends RelationlFragmentBase implements BasicHttpRequest.OnBaseResponseCallback {


    private List<String> mSelectIds = new ArrayList<>();
    private ListView mListView;
    private PullToRefreshListView mPullListView;
    private MyOpportTreeAdapter mAdapter;
    private ListView mList;
    /**
     * The request pull-to-refresh acts on; searchContact replaces it.
     */
    private MyCrmOrderRequest mOrderRequest;
    /**
     * Host activity cast in onAttach; the cast throws ClassCastException if it does not implement
     * RelationlFragment.MyCallBackValue.
     */
    RelationlFragment.MyCallBackValue callBackValue;
    private ImageView none;
    /**
     * Set in onCreate; guards setUserVisibleHint, which can be called before the adapter exists.
     */
    protected boolean isCreated = false;
    /**
     * Inflater kept for the adapter's getView, so rows are only built after onCreateView.
     */
    private LayoutInflater layout;
    private View myFragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }


    private void stringToArrayList(String[] s, ArrayList<String> list) {
        for (String str : s) {
            list.add(str);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBackValue = (RelationlFragment.MyCallBackValue) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater;
        myFragmentView = (View) inflater.inflate(R.layout.fragment_relation, container, false);

        initSerch(myFragmentView);

        mAdapter = new MyOpportTreeAdapter();

        none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);
        mPullListView = (PullToRefreshListView) myFragmentView.findViewById(R.id.listView);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        // Mode.BOTH turns on both gestures; bindPullRefreshListEvent maps them to refresh(true)
        // and refresh(false).
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

        // First page of meVisible orders; String.valueOf(1) yields "1", the same begin value the
        // other two fragments pass as a literal.
        mOrderRequest = new MyCrmOrderRequest(getContext());
        mOrderRequest.addParam("begin", String.valueOf(1));
        mOrderRequest.addParam("navi", "meVisible");
        mOrderRequest.send();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition on the list view already accounts for the pull-to-refresh
                // header row, so the position is used as given.
                MyCrmOrderInfo oInfo = (MyCrmOrderInfo) parent.getItemAtPosition(position);
                // Clearing every flag first keeps at most one order checked.
                for (MyCrmOrderInfo mInfo : mAdapter.getOpportInfos()) {
                    mInfo.setCheck(false);
                }
                // Name then id, the order in which MyCallBackValue receives each selection.
                callBackValue.SendMessageName(oInfo.getOrderName());
                callBackValue.SendMessageCode(oInfo.getId());
                // The loop has just cleared this flag, so the toggle always ends with the tapped
                // order checked.
                oInfo.setCheck(oInfo.isChecked() ? false : true);
                Log.d("AddOutWorkActivityeee","1564654654654___"+oInfo.getOrderName()+"dsadasdas"+oInfo.getOrderCode()+"---"+oInfo.getChargePersonName()+"==="+oInfo.getId());
                // Redraws all visible rows so the cleared flags and the new check both show.
                mAdapter.notifyDataSetChanged();
            }
        });

        bindPullRefreshListEvent();
        // The adapter is attached only after the request is sent; its rows appear when a
        // MyCrmOrderRequest event calls refresh on this same adapter.
        mListView.setAdapter(mAdapter);
        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, and onResume can repeat,
        // so registration is checked first.
        if (!EventBus.getDefault().isRegistered(RelationlFragment3.this)) {
            EventBus.getDefault().register(RelationlFragment3.this);
        }
    }

    @Override
    public void onStop() {
        // Events posted after this point, while stopped, are not delivered here.
        if (EventBus.getDefault().isRegistered(RelationlFragment3.this)) {
            EventBus.getDefault().unregister(RelationlFragment3.this);
        }
        super.onStop();
    }

    /**
     * EventBus runs this on the posting thread since no threadMode is given. All rows are replaced
     * by getOrderInfoList and the refresh indicator stops.
     */
    @Subscribe
    public void onEventMainThread(MyCrmOrderRequest mCrmOrderRequest) {
        mAdapter.refresh(mCrmOrderRequest.getOrderInfoList());
        mPullListView.onRefreshComplete();
    }

    /**
     * Any RequestFailedInfo posted while registered reaches this method, whichever request failed;
     * stopping the indicator ends the refreshing state.
     */
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        Util.showToast(failedInfo.getErrorMessage(), getContext());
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

    private void onPullUpRefresh() {
        // Acts on whichever request mOrderRequest holds, so after a search the name filter carries
        // into later pulls.
        mOrderRequest.refresh(false);
    }

    private void onPullDownRefresh() {
        // Same as the pull-up handler but passes true.
        mOrderRequest.refresh(true);
    }

    /**
     * Holds its own list of orders, each shown as one checkbox row labelled with the order name.
     */
    class MyOpportTreeAdapter extends BaseAdapter {

        public void refresh(List<MyCrmOrderInfo> data) {
            // Clears then copies references, so the list object is the adapter's own while the
            // items and their check flags are shared. A null list throws NullPointerException
            // after the old rows are cleared.
            opportInfos.clear();
            opportInfos.addAll(data);
            notifyDataSetChanged();
        }

        private List<MyCrmOrderInfo> opportInfos = new ArrayList<>();

        public MyOpportTreeAdapter() {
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
            // Every row has id 0; clicks are resolved by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCrmOrderInfo mOpportInfo = opportInfos.get(position);
            if (convertView == null) {
                // Inflates only when there is no recycled row to reuse.
                convertView = layout.inflate(R.layout.view_select_customer_tree_item, null);
            }
            CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
            // Both values are set on every call so a recycled row never keeps the previous order's
            // check state or name.
            checkBox.setChecked(mOpportInfo.isChecked());
            checkBox.setText(mOpportInfo.getOrderName());
            return convertView;
        }

        public List<MyCrmOrderInfo> getOpportInfos() {
            // Returns the live list; the click handler and setUserVisibleHint change flags on its
            // items in place.
            return opportInfos;
        }
    }



    private int pageCount = 1;

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String errorMsg, int responseCode) {

    }


    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {


        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }


        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageCount++;
            mOrderRequest = new MyCrmOrderRequest(getContext()) {

                @Override
                public void onError(String errorMsg, int responseCode) {
                    super.onError(errorMsg, responseCode);
                }

                @Override
                public void onSuccess(String responseMsg) {
                    super.onSuccess(responseMsg);
                }
            };
            mOrderRequest.addParam("navi", "share2me");
            mOrderRequest.addParam("pageNo", String.valueOf(pageCount));
            mOrderRequest.send();
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            if (!isVisibleToUser) {
                // Only flags change here; no redraw is requested, so rows show it when next drawn.
                for (MyCrmOrderInfo mInfo : mAdapter.getOpportInfos()) {
                    mInfo.setCheck(false);
                }
            }

        }
    }


    @Override
    protected void searchContact(String keywords) {
        currentKeywords = keywords;
        // A null or empty keyword only shows a toast asking for one; the current request and rows
        // stay as they are.
        if (!TextUtils.isEmpty(currentKeywords)){
            // Same begin and navi as the first request plus the name filter; overwriting
            // mOrderRequest makes later pulls refresh the search results.
            mOrderRequest = new MyCrmOrderRequest(getContext());
            mOrderRequest.addParam("begin", String.valueOf(1));
            mOrderRequest.addParam("navi", "meVisible");
            mOrderRequest.addParam("name", currentKeywords);
            mOrderRequest.send();
        }else {
            Util.showToast("请输入搜索关键字",getActivity());
        }
    }
}
