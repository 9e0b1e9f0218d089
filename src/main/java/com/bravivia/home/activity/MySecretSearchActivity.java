/*
 * Runs a keyword search or an advanced search over the same records as the tabbed list, narrowed
 * to the state chosen by the launching tab. onCreate reads the tab index, turns off advanced
 * search in the search view and creates a request. That request's error and success callbacks end
 * the loading state, toggle the empty marker and push mSecrets into the adapter. search, refresh
 * and addMore delegate to the request. The advanced search opens a web form, and its JSON result
 * is turned into a parameter map. Each row shows the record title and a creation time whose format
 * depends on how far back that time lies.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.bravivia.home.R;
import com.bravivia.home.info.MySecretInfo;
import com.bravivia.home.request.MySecretRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MySecretSearchActivity extends NormalSearchActivity {

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so this screen has to be started with extras; if the
        // "type" key is absent the value is 0, the notFinished state.
        type = getIntent().getExtras().getInt("type");
        Log.d("fasfas", "type" + type);

        mSearchView.setCanSeniorSearch(false);

        mSearchRequest = new MySecretRequest(){

            @Override
            public void onError(String errMsg, int errCode) {
                super.onError(errMsg, errCode);
                // The adapter is refilled even on failure, so it matches whatever mSecrets still
                // holds.
                mAdapter.refresh(mSecrets);
                requestOK();
                // Only error code 6544 also marks the pull list complete; other errors just show
                // the toast.
                if (6544 == errCode){
                    getPullListView().setIsComplete(true);
                }
                Util.showToast(errMsg, MySecretSearchActivity.this);
            }

            @Override
            public void onSuccess(String state) {
                super.onSuccess(state);
                requestOK();
                // The empty marker is shown only when the request left no records.
                if (mSecrets.size() == 0){
                    mEmptyFlag.setVisibility(View.VISIBLE);
                }else{
                    mEmptyFlag.setVisibility(View.GONE);
                }
                mAdapter.refresh(mSecrets);
            }
        };

        mRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts list headers, so they are subtracted to index the adapter's
                // own list; a tap on a header gives a negative index and is ignored.
                position = position - mRefreshView.getHeaderViewsCount();
                if (position < 0) return;
                MySecretInfo item = (MySecretInfo) mAdapter.getItem(position);
                Intent i = DetailWebViewActivity.loadWebIntent(MySecretSearchActivity.this, getResources().getString(R.string.base_matterdetail_url, item.getMMid()), item.getMMid(), "1");
                startActivityForResult(i, 0);
            }
        });
    }

    /**
     * Created in onCreate, so search, refresh, addMore and onDestroy all rely on onCreate having
     * run first.
     */
    private MySecretRequest mSearchRequest;

    @Override
    public void search(String searchKey) {
        super.search(searchKey);
        // Maps the tab index to the state filter; a value outside 0..2 leaves whatever state the
        // request already had.
        if (type == 0){
            mSearchRequest.setState("notFinished");
        }
        if (type == 1){
            mSearchRequest.setState("finished");
        }
        if (type == 2){
            mSearchRequest.setState("overdue");
        }
        mSearchRequest.search(searchKey);
    }

    @Override
    public void refresh() {
        mSearchRequest.refresh();
    }

    @Override
    public void addMore() {
        mSearchRequest.addMore();
    }

    @Override
    protected void onDestroy() {
        mSearchRequest.cancelTask();
        super.onDestroy();
    }

    @Override
    public void seniorClick() {
        super.seniorClick();
        DetailWebViewActivity.loadWebForResult(SENIOR_SEARCH,this,getString(R.string.matter_senior_search_url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled form leaves the current results as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SENIOR_SEARCH:
                    String result = data.getStringExtra("result");
                    if (result != null) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Flattens the top-level JSON object into a string map. optString
                            // turns numbers, arrays and nested objects into text, so {"a":1}
                            // becomes a → "1".
                            Iterator it = obj.keys();
                            HashMap<String, String> params = new HashMap<String, String>();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                params.put(key, obj.optString(key));
                            }
                            changeListAdapter(mAdapter);
                            seniorPrpare();
                            mSearchRequest.seinorSearch(params);
                        } catch (JSONException e) {
                            LogUtils.d("onActivityResult SENIOR_SEARCH jsonexception:" + e.getMessage());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // EventBus registration lasts only while the screen is in the foreground; the isRegistered
        // checks keep it from registering or unregistering twice.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onResume();

    }

    private SecretSearchAdapter mAdapter;

    @Override
    public ListAdapter getResultListAdapter() {
        // Built lazily and then kept, so the request callbacks, item clicks and the list all share
        // this one adapter.
        if (mAdapter == null) {
            mAdapter = new SecretSearchAdapter();
        }
        return mAdapter;
    }

    /**
     * Month-day format shared at activity level; it is assigned again each time a
     * SecretSearchAdapter is constructed.
     */
    private SimpleDateFormat mMdDateFormat1;

    class SecretSearchAdapter extends BaseAdapter {
        private List<MySecretInfo> mSecrets = new ArrayList<>();
        private SimpleDateFormat mMdDateFormat = new SimpleDateFormat("MM-dd ");
        private Date mDate;

        public SecretSearchAdapter() {
            mMdDateFormat1 = new SimpleDateFormat("MM-dd");
            mDate = new Date();
        }

        public void refresh(List<MySecretInfo> secrets) {
            // Clears and then copies, so the adapter keeps its own list rather than holding the
            // caller's; passing an empty list empties the rows.
            if (mSecrets.size() > 0) {
                mSecrets.clear();
            }
            mSecrets.addAll(secrets);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mSecrets.size();
        }

        @Override
        public Object getItem(int position) {
            return mSecrets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MySecretInfo secret = mSecrets.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_mysecret_item, null);
            }

            SimpleDateFormat simple = new SimpleDateFormat("HH:mm");
            SimpleDateFormat old = new SimpleDateFormat("yyyy");
            SimpleDateFormat simpleold = new SimpleDateFormat("yyyy MM-dd ");
            // One Date is reused for every row and set to this row's creation time in
            // milliseconds.
            mDate.setTime(secret.getCreateTime());

            ImageView headView = ViewHolder.get(convertView, R.id.headView);
            TextView itemMatterTextView=ViewHolder.get(convertView,R.id.itemMatterText);
            TextView creatorTextView = ViewHolder.get(convertView, R.id.creatorTextView);

            Calendar cd1 = Calendar.getInstance();
            Calendar cd2 = Calendar.getInstance();
            try {
                // Formatting to "MM-dd" and parsing back drops the year and the time of day, so
                // the two calendars compare month and day only.
                cd1.setTime(mMdDateFormat1.parse(mMdDateFormat1.format(mDate)));
                cd2.setTime(mMdDateFormat1.parse(mMdDateFormat1.format(System.currentTimeMillis())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int data = cd1.compareTo(cd2);
            // A record from the same month and day as now shows its time as HH:mm, and one from an
            // earlier month-day shows "MM-dd ".
            if (data == 0){
                itemMatterTextView.setText(simple.format(mDate));
            }else if (data < 0){
                itemMatterTextView.setText(mMdDateFormat.format(mDate));
            }
            try {
                // The second pass keeps only the year. A record from an earlier year overrides the
                // text with "yyyy MM-dd ", so a record from a year ago today first gets HH:mm and
                // then the dated form.
                cd1.setTime(old.parse(old.format(mDate)));
                cd2.setTime(old.parse(old.format(System.currentTimeMillis())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            data = cd1.compareTo(cd2);
            if (data < 0){
                itemMatterTextView.setText(simpleold.format(mDate));
            }

            creatorTextView.setText(secret.getTitle());

            return convertView;
        }
    }
}
