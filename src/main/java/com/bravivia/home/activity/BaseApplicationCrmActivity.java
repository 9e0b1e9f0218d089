/*
 * Builds a menu-style list of BaseAppCrmInfo entries supplied by a subclass through
 * getBaseAppCrmInfoList. Tapping a row calls that entry's itemClick, which does nothing unless the
 * entry overrides it. The hooks needGroup and needBottomDivider decide per entry whether the group
 * view and the bottom divider appear. An entry shows its left icon only when leftResId is above
 * zero.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseApplicationCrmActivity extends BaseActionBarActivity {

    private ListView mListView;
    private BaseAppCrmAdapter mCrmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created and filled once in onCreate; no method here refreshes it later.
        mCrmAdapter = new BaseAppCrmAdapter();

        setContentView(R.layout.activity_base_application_crm);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setHeaderDividersEnabled(false);
        // ListView's own dividers are turned off; row separation comes from the lineView,
        // groupView and bottom divider inside each item layout.
        mListView.setDivider(null);
        mListView.setAdapter(mCrmAdapter);
        mCrmAdapter.refresh(getBaseAppCrmInfoList());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseAppCrmInfo info = (BaseAppCrmInfo) parent.getItemAtPosition(position);
                // Each entry decides what a tap does, so subclasses usually create entries as
                // anonymous subclasses overriding itemClick.
                info.itemClick(view);
            }
        });

    }

    /**
     * Returning true hides the bottom divider and false shows it (see getView); with this default
     * of true, no row shows one.
     */
    protected Boolean needBottomDivider(BaseAppCrmInfo info){
        return true;
    }
    protected Boolean needGroup(BaseAppCrmInfo info) {
        return false;
    }

    protected List<BaseAppCrmInfo> getBaseAppCrmInfoList() {
        return new ArrayList<BaseAppCrmInfo>();
    }

    /**
     * Fields are protected so that anonymous subclasses created in subclasses can read them
     * directly.
     */
    class BaseAppCrmInfo {
        protected String content;
        protected String code;
        protected int leftResId;

        public BaseAppCrmInfo(String content, String code,int leftResId) {
            this.code = code;
            this.content = content;
            this.leftResId = leftResId;
        }

        protected void itemClick(View v) {

        }

        public String getContent() {
            return content;
        }

        public String getCode() {
            return code;
        }

        public int getLeftResId(){
            return leftResId;
        }

    }

    class BaseAppCrmAdapter extends BaseAdapter {

        private List<BaseAppCrmInfo> adapterCrmInfoList = new ArrayList<BaseAppCrmInfo>();

        protected void refresh(List<BaseAppCrmInfo> infoList) {
            adapterCrmInfoList.clear();
            // Clears and copies the entries, so the argument must not be null; the adapter never
            // keeps the caller's list.
            adapterCrmInfoList.addAll(infoList);
            refresh();
        }

        protected void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return adapterCrmInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterCrmInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and clicks use the item at the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseAppCrmInfo crmInfo = adapterCrmInfoList.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_base_crm_item, null);
            }
            TextView itemTextView = (TextView) ViewHolder.get(convertView, R.id.itemTextView);
            ImageView imageView = (ImageView)  ViewHolder.get(convertView, R.id.imageView);
            View lineView = ViewHolder.get(convertView, R.id.lineView);
            ImageView bottomDivider = (ImageView) ViewHolder.get(convertView, R.id.bottomDevider);
            // Only position 0 shows the top line; both states are set because rows are recycled.
            lineView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            View groupView = ViewHolder.get(convertView, R.id.groupView);
            groupView.setVisibility(needGroup(crmInfo)? View.VISIBLE:View.GONE);
            // The mapping is inverted on purpose: true gives GONE and false gives VISIBLE.
            bottomDivider.setVisibility(needBottomDivider(crmInfo)?View.GONE:View.VISIBLE);
            itemTextView.setText(crmInfo.content);
            int resId = crmInfo.getLeftResId();
            // Any id of 0 or below hides the icon, so entries built with 0 have no left image.
            if(resId >0){
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            }else{
                // The icon is hidden when there is no resource; the branch above shows it again
                // for a recycled row whose new item has an icon.
                imageView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
