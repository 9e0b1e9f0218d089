/*
 * Shows a checkable list of customers fetched by a CustomerTreeRequest and returns the checked
 * ones to the caller as a JSON string. onCreate builds the request with its callbacks, reads the
 * optional preselected codes, inflates the layout and calls afterView, which wires the list and
 * sends the request. The request must exist first because afterView calls send on it. Each
 * customer's check flag lives on its MyCrmCustomerInfo object, which the success callback, the
 * click listener, the adapter and rightBtnClick all read or flip. The intent extras "singleSelect"
 * and "allowNull" change how clicks and confirmation behave.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.request.CustomerTreeRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCustomerActivity extends BaseActionBarActivity {

    PullToRefreshListView mPullListView;
    ListView mListView;

    /**
     * Created with the activity, so afterView can attach it before any data arrives; it shows no
     * rows until refresh is called.
     */
    private MyCustomerTreeAdapter mAdapter = new MyCustomerTreeAdapter();
    private List<String> mSelectIds = new ArrayList<>();
    private CustomerTreeRequest mCustomerTreeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBtnText("选择客户");
        setRightBtnText("确定");

        // The success callback checks every customer whose code equals one of mSelectIds before
        // handing the list to the adapter, so earlier choices reappear checked; the error callback
        // adds a toast and never touches the adapter.
        mCustomerTreeRequest = new CustomerTreeRequest() {
            @Override
            public void onError(String errorInfo, int errorCode) {
                super.onError(errorInfo, errorCode);
                Util.showToast("获取客户列表失败，请稍后再试", SelectCustomerActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                for (MyCrmCustomerInfo customerInfo : getCustomerInfos()) {
                    for (String id : mSelectIds) {
                        if (customerInfo.getCustomerCode().equals(id)) {
                            customerInfo.setCheck(true);
                        }
                    }
                }
                mAdapter.refresh(getCustomerInfos());
            }
        };

        // The list from the intent replaces the empty default, and it is read again when the
        // request succeeds, so a caller that passes no "selectIds" keeps the empty default.
        ArrayList<String> selectIds = getIntent().getStringArrayListExtra("selectIds");
        if (selectIds != null) {
            mSelectIds = selectIds;
        }

        setContentView(R.layout.activity_select_customer_tree);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        afterView();
    }

    void afterView() {

        mListView = mPullListView.getRefreshableView();

        // Pull-to-refresh is turned off, so the only load is the send at the end of afterView.
        mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyCrmCustomerInfo selectInfo = (MyCrmCustomerInfo)mAdapter.getItem(i-1);

                /**
                 * 单选
                 */
                if (getIntent().getBooleanExtra("singleSelect", false)) {
                    // In single-select mode every customer with a different code is unchecked
                    // first, and then the toggle below flips the clicked one. Example: A checked,
                    // click B gives A cleared and B checked; clicking the checked A again clears
                    // it and leaves nothing selected.
                    List<MyCrmCustomerInfo> list = mAdapter.getCustomerInfos();
                    
                    /**
                     * 重置选中状态，设置选中项
                     */
                    for (MyCrmCustomerInfo customerInfo : list) {
                        if (!customerInfo.getCustomerCode().equals(selectInfo.getCustomerCode())) {
                            customerInfo.setCheck(false);
                        }
                    }
                }

                selectInfo.setCheck(!selectInfo.isChecked());
                mAdapter.notifyDataSetChanged();
            }
        });

        mCustomerTreeRequest.send();
    }

    @Override
    public void rightBtnClick(View view) {
        // Collects each checked customer as {"name", "code"} in adapter order. Unless "allowNull"
        // is true, an empty selection shows a toast and keeps the screen open; otherwise the array
        // string goes back under "result" with RESULT_OK, even when it is "[]".
        JSONArray resultArray = new JSONArray();

        try {
            for (MyCrmCustomerInfo customerInfo : mAdapter.getCustomerInfos()) {
                if (customerInfo.isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", customerInfo.getName());
                    jsonObject.put("code", customerInfo.getCustomerCode());
                    resultArray.put(jsonObject);
                }
            }

            if (!getIntent().getBooleanExtra("allowNull", false) && resultArray.length() == 0) {
                Util.showToast("请选择一个客户.", this);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("result", resultArray.toString());
            setResult(RESULT_OK, intent);
            finish();

        } catch (JSONException e) {
            // A JSON error leaves the screen open with no result set.
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own list, refilled by refresh with the same MyCrmCustomerInfo objects the request
     * returned, so flags flipped through the adapter are the ones rightBtnClick reads.
     */
    class MyCustomerTreeAdapter extends BaseAdapter {

        public MyCustomerTreeAdapter() {
        }

        private List<MyCrmCustomerInfo> customerInfos = new ArrayList<>();

        public void refresh(List<MyCrmCustomerInfo> customerInfos) {
            this.customerInfos.clear();
            this.customerInfos.addAll(customerInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return customerInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return customerInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener works from positions, not ids.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyCrmCustomerInfo customerInfo = customerInfos.get(i);

            // A recycled row is reused as is, so both the check box and the name are set from the
            // current item on every call to clear what the previous item left.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.view_select_customer_tree_item, null);
            }

            CheckBox checkBox = ViewHolder.get(view, R.id.checkBox);
            TextView nameTextView = ViewHolder.get(view, R.id.nameTextView);

            checkBox.setChecked(customerInfo.isChecked());
            nameTextView.setText(customerInfo.getName());

            return view;
        }

        public List<MyCrmCustomerInfo> getCustomerInfos() {
            return customerInfos;
        }
    }
}
