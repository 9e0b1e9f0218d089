/*
 * Shows a checkable list of one customer's opportunities, fetched by an OpportTreeRequest, and
 * returns the checked ones to the caller as a JSON string. onCreate builds the request, passes it
 * the "customerId" extra, reads the preselected ids and calls afterView, which wires the list and
 * sends the request. Check state lives on each OpportInfo object, shared by the success callback,
 * the click listener, the adapter and rightBtnClick. The "singleSelect" extra makes a click
 * replace the selection instead of adding to it.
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
import com.bravivia.home.info.OpportInfo;
import com.bravivia.home.request.OpportTreeRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOpportActivity extends BaseActionBarActivity {

    PullToRefreshListView mPullListView;
    ListView mListView;

    private MyOpportTreeAdapter mAdapter = new MyOpportTreeAdapter();
    private List<String> mSelectIds = new ArrayList<>();
    private OpportTreeRequest mOpportTreeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBtnText("选择商机");
        setRightBtnText("确定");

        // On error only a toast is added and the adapter keeps its empty list.
        mOpportTreeRequest = new OpportTreeRequest() {
            @Override
            public void onError(String errorInfo, int errorCode) {
                super.onError(errorInfo, errorCode);
                Util.showToast("获取客户列表失败，请稍后再试", SelectOpportActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                // Items whose OId appears in the preselected ids start out checked; a missing
                // "selectIds" extra leaves mSelectIds empty for this loop.
                for (OpportInfo opportInfo : getOpportInfos()) {
                    for (String id : mSelectIds) {
                        if (opportInfo.getOId().equals(id)) {
                            opportInfo.setCheck(true);
                        }
                    }
                }
                mAdapter.refresh(getOpportInfos());
            }
        };

        // The customer id has to be set here, before afterView sends the request; a missing extra
        // passes null.
        mOpportTreeRequest.setCustomerId(getIntent().getStringExtra("customerId"));

        ArrayList<String> selectIds = getIntent().getStringArrayListExtra("selectIds");
        mSelectIds = selectIds != null ? selectIds : new ArrayList<String>();

        setContentView(R.layout.activity_select_customer_tree);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        afterView();
    }

    void afterView() {

        mListView = mPullListView.getRefreshableView();

        // Pull-to-refresh is off, so the only load is the send at the end of afterView.
        mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OpportInfo selectInfo = (OpportInfo)adapterView.getItemAtPosition(i);

                /**
                 * 单选
                 */
                if (getIntent().getBooleanExtra("singleSelect", false)) {
                    // In single-select mode every row, the clicked one included, is unchecked
                    // before the toggle, so the toggle always leaves exactly the clicked row
                    // checked; clicking an already checked row keeps it checked rather than
                    // clearing the selection.
                    List<OpportInfo> list = mAdapter.getOpportInfos();

                    /**
                     * 重置选中状态
                     */
                    for (OpportInfo opportInfo : list) {
                        opportInfo.setCheck(false);
                    }
                }

                selectInfo.setCheck(!selectInfo.isChecked());
                mAdapter.notifyDataSetChanged();
            }
        });

        mOpportTreeRequest.send();
    }

    @Override
    public void rightBtnClick(View view) {
        // Collects each checked opportunity as {"name": its content, "id": its OId}. There is no
        // empty-selection check, so confirming with nothing checked returns "[]" with RESULT_OK.
        JSONArray resultArray = new JSONArray();

        try {
            for (OpportInfo opportInfo : mAdapter.getOpportInfos()) {
                if (opportInfo.isChecked()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", opportInfo.getContent());
                    jsonObject.put("id", opportInfo.getOId());
                    resultArray.put(jsonObject);
                }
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
     * Keeps its own list, refilled by refresh with the same OpportInfo objects the request
     * returned, so flags flipped through the adapter are what rightBtnClick sees.
     */
    class MyOpportTreeAdapter extends BaseAdapter {

        public MyOpportTreeAdapter() {
        }

        private List<OpportInfo> opportInfos = new ArrayList<>();

        public void refresh(List<OpportInfo> opportInfos) {
            this.opportInfos.clear();
            this.opportInfos.addAll(opportInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return opportInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return opportInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; clicks are resolved by position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OpportInfo opportInfo = opportInfos.get(i);

            if (view == null) {
                // Recycled rows are reused and fully rebound from the current item, so a stale
                // check mark is overwritten.
                view = getLayoutInflater().inflate(R.layout.view_select_customer_tree_item, null);
            }

            CheckBox checkBox = ViewHolder.get(view, R.id.checkBox);
            TextView nameTextView = ViewHolder.get(view, R.id.nameTextView);

            checkBox.setChecked(opportInfo.isChecked());
            nameTextView.setText(opportInfo.getContent());

            return view;
        }

        public List<OpportInfo> getOpportInfos() {
            return opportInfos;
        }
    }
}
