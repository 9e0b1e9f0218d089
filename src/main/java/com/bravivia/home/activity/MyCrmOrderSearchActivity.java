/*
 * Lists CRM orders for a search screen whose search box, list and paging come from
 * NormalSearchActivity; this subclass routes search, refresh and load-more to a single
 * MyCrmOrderRequest. Results reach the screen as EventBus events, and the inner adapter copies the
 * request's order list on each one. Fixed parameters from the launching intent are added to the
 * request at creation and added again before every advanced search. EventBus registration starts
 * in onResume and ends in onStop, so events are handled only between those two calls.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.CrmRequestParamsMap;
import com.bravivia.home.info.MyCrmOrderInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.MyCrmOrderRequest;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCrmOrderSearchActivity extends NormalSearchActivity {
    public static final String TAG = MyCrmOrderSearchActivity.class.getSimpleName();

    MyCrmOrderRequest mOrderRequest;
    MyCrmOrderAdapter mOrderAdapter;

    CrmRequestParamsMap map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so the request already exists when the base class's setup
        // runs.
        mOrderRequest = new MyCrmOrderRequest(this);
        super.onCreate(savedInstanceState);

        // A "params" extra is required, because its map is read on the next line.
        map = (CrmRequestParamsMap) getIntent().getSerializableExtra("params");
        mOrderRequest.addParam(map.getParamsMap());

        getPullListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // skip the list's header views
                position -= getPullListView().getRefreshableView().getHeaderViewsCount();
                // Header rows give a negative index and are ignored. With one header view, for
                // example, list position 1 maps to adapter row 0.
                if (position >= 0) {
                    MyCrmOrderInfo info = (MyCrmOrderInfo) mOrderAdapter.getItem(position);
                    Log.d(TAG, "onItemClick dataId:" + info.getId());
                    // Opens the detail page for the tapped order, passing the fixed type "04" and
                    // the order's id.
                    DetailWebViewActivity.loadWebForResult(MyCrmOrderSearchActivity.this,
                            "04", info.getId(), 0);
                }
            }
        });

    }

    @Override
    public ListAdapter getResultListAdapter() {
        // Created once and then reused, so onActivityResult and the event handlers always refresh
        // the same adapter the list shows.
        if (mOrderAdapter == null) {
            mOrderAdapter = new MyCrmOrderAdapter();
        }

        return mOrderAdapter;
    }
    @Override
    public void search(String content) {
        super.search(content);
        // The base class updates its UI first, then the request is sent with the typed text.
        mOrderRequest.search(content);
    }

    @Override
    public void seniorClick() {
        super.seniorClick();
        DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH, this,
                getString(R.string.crm_agreement_senior_search_url));
    }

    @Override
    public void refresh() {
        // true is used for pull-to-refresh, and false (in addMore) for loading the next page.
        mOrderRequest.refresh(true);
    }

    @Override
    public void addMore() {
        mOrderRequest.refresh(false);
    }

    @Subscribe
    public void onEventMainThread(MyCrmOrderRequest mRequest) {
        // The event is the request itself, and the adapter shows its whole current order list
        // before the base class is told the request succeeded.
        mOrderAdapter.refresh(mRequest.getOrderInfoList());
        requestOK();
    }

    @Override
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // Even on failure the list is redrawn from whatever the request still holds, and then the
        // base class handles the failure.
        mOrderAdapter.refresh(mOrderRequest.getOrderInfoList());

        super.onEventMainThread(failedInfo);
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2457 forces a full reload for any requestCode, before RESULT_OK is checked.
        if (resultCode == 2457)
            mOrderRequest.refresh(true);
        else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SENIOR_SEARCH: {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        Log.d(TAG, "onActivityResult SENIOR_SEARCH:" + result);
                        try {
                            // The advanced-search form returns one JSON object, which is flattened
                            // into string pairs. optString turns numbers or booleans into their
                            // text form.
                            JSONObject jsonObject = new JSONObject(result);
                            Iterator iterator = jsonObject.keys();
                            HashMap<String, String> map = new HashMap<String, String>();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                map.put(key, jsonObject.optString(key));
                            }

                            // The same adapter is reattached and the base class is prepared for an
                            // advanced search before the new request goes out.
                            changeListAdapter(mOrderAdapter);
                            seniorPrpare();

                            // Old body parameters are dropped and the intent's fixed ones are
                            // re-added, so filters from an earlier search do not carry over. The
                            // local map then supplies the new filters.
                            mOrderRequest.clearBodyParams();
                            mOrderRequest.addParam(this.map.getParamsMap());
                            mOrderRequest.seniorSearch(map);
                        } catch (JSONException e) {
                            // A malformed result is only logged, and no search is sent.
                            Log.d(TAG, "onActivityResult SENIOR_SEARCH jsonexception:" + e.getMessage());
                        }
                    }
                    break;
                }

            }
        }
    }

    class MyCrmOrderAdapter extends BaseAdapter {

        private List<MyCrmOrderInfo> adapterInfoList = new ArrayList<>();

        public MyCrmOrderAdapter() {

        }

        public void refresh(List<MyCrmOrderInfo> mInfos) {
            // Clears the list and then copies the new one, so a null list leaves the adapter empty
            // rather than keeping stale rows.
            adapterInfoList.clear();

            if (mInfos != null)
                adapterInfoList.addAll(mInfos);

            refresh();
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapterInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click handler looks items up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCrmOrderInfo info = adapterInfoList.get(position);

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_crm_order_item, null);
            }

            TextView orderName = ViewHolder.get(convertView, R.id.orderName);
            TextView chargePerson = ViewHolder.get(convertView, R.id.chargePerson);
            TextView amont = ViewHolder.get(convertView, R.id.amont);
            TextView statu = ViewHolder.get(convertView, R.id.statu);
            TextView customerName = ViewHolder.get(convertView, R.id.customerName);

            orderName.setText(TextUtils.isEmpty(info.getOrderName()) ? null : info.getOrderName());
            chargePerson.setText(TextUtils.isEmpty(info.getChargePersonName()) ? null : info.getChargePersonName());
            // A non-empty amount is shown with a currency sign, and an empty one clears the field.
            amont.setText(TextUtils.isEmpty(info.getAmont()) ? null : "￥" + info.getAmont());
            if (!TextUtils.isEmpty(info.getStatus())) {
                // Only codes "01", "02" and "03" set a label. Any other non-empty code leaves the
                // view's text unchanged.
                switch (info.getStatus()) {
                    case "01":
                        statu.setText("执行中");
                        break;
                    case "02":
                        statu.setText("已完结");
                        break;
                    case "03":
                        statu.setText("意外中止");
                        break;
                }
            } else {
                statu.setText(null);
            }

            // When the order has no customer name, a fixed placeholder label is shown.
            customerName.setText(TextUtils.isEmpty(info.getCustomerName()) ? "未关联客户" : info.getCustomerName());

            return convertView;
        }
    }
}
