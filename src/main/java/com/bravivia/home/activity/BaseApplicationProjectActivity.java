/*
 * Builds a list of BaseAppProjectInfo entries supplied by a subclass through
 * getBaseAppCrmInfoList, drawn with the shared CRM item layout. Tapping a row calls that entry's
 * itemClick, which by default does nothing. Unlike the CRM variant, ListView dividers come from a
 * drawable, and the list can be replaced later through refreshAdapter. The needGroup hook decides
 * for each entry whether its group view is shown.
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
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseApplicationProjectActivity extends BaseActionBarActivity {

    private ListView mListView;
    private BaseAppCrmAdapter mCrmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCrmAdapter = new BaseAppCrmAdapter();

        setContentView(R.layout.activity_base_application_project);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setHeaderDividersEnabled(true);
        // The second call overrides the first, so header dividers end up disabled.
        mListView.setHeaderDividersEnabled(false);
        // Rows are separated by ListView's divider drawable rather than by a divider inside the
        // item.
        mListView.setDivider(Util.getDrawable(R.drawable.divier_middle, this));
        mListView.setAdapter(mCrmAdapter);
        // The initial entries come from the subclass hook; the default returns an empty list.
        mCrmAdapter.refresh(getBaseAppCrmInfoList());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseAppProjectInfo info = (BaseAppProjectInfo) parent.getItemAtPosition(position);
                // The tap action belongs to the entry, so subclasses override itemClick when they
                // build each entry.
                info.itemClick(view);
            }
        });

    }

    /**
     * The default hides every group view; a subclass returns true for entries that begin a group.
     */
    protected Boolean needGroup(BaseAppProjectInfo info) {
        return false;
    }

    protected List<BaseAppProjectInfo> getBaseAppCrmInfoList() {
        return new ArrayList<BaseAppProjectInfo>();
    }

    public void refreshAdapter(List<BaseAppProjectInfo> list){
        // A null list is ignored, and so is any call made before onCreate has created the adapter.
        if(mCrmAdapter != null && list != null){
            mCrmAdapter.refresh(list);
        }
    }

    /**
     * Fields are protected so that anonymous subclasses can read them directly.
     */
    class BaseAppProjectInfo {
        protected String content;
        protected String code;
        protected int leftResId;

        public BaseAppProjectInfo(String content, String code, int leftResId) {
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

        public int getLeftResId() {
            return leftResId;
        }

    }

    /**
     * This adapter uses the same item layout as the CRM screen but never changes its bottom
     * divider.
     */
    class BaseAppCrmAdapter extends BaseAdapter {

        private List<BaseAppProjectInfo> adapterCrmInfoList = new ArrayList<BaseAppProjectInfo>();

        protected void refresh(List<BaseAppProjectInfo> infoList) {
            adapterCrmInfoList.clear();
            // The entries are copied, so later changes to the caller's list do not show until
            // refresh is called again.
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
            // Every row reports id 0, and clicks go through getItemAtPosition instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseAppProjectInfo crmInfo = adapterCrmInfoList.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_base_crm_item, null);
            }
            TextView itemTextView = (TextView) ViewHolder.get(convertView, R.id.itemTextView);
            ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.imageView);
            View lineView = ViewHolder.get(convertView, R.id.lineView);
            // Only the first row shows the top line; both states are set because recycled rows
            // move between positions.
            lineView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            View groupView = ViewHolder.get(convertView, R.id.groupView);
            groupView.setVisibility(needGroup(crmInfo) ? View.VISIBLE : View.GONE);
            itemTextView.setText(crmInfo.content);
            int resId = crmInfo.getLeftResId();
            // Only a positive resource id sets and shows the icon; 0 hides it, which also clears
            // an icon left on a recycled row.
            if (resId > 0) {
                imageView.setImageResource(resId);
                imageView.setVisibility(View.VISIBLE);
            } else {
                // The icon is hidden when there is no resource.
                imageView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
