/*
 * Shows a plain list of matter entries that a subclass supplies by overriding getMatterInfoList.
 * Each entry is a BaseAppMatterInfo carrying display text and a code, and tapping a row calls that
 * entry's start(). The adapter copies the supplied list, and a subclass can replace it later
 * through refreshAdapter. The needGroup hook decides for each entry whether its group view is
 * shown.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseAppMatterActivity extends BaseActionBarActivity {

    private ListView mListView;
    public BaseAppMatterAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_matter);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(Util.getDrawable(R.drawable.divier_middle, this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View converview, int position, long id) {
                // getItemAtPosition returns the adapter's entry for this row, and a null entry is
                // skipped rather than started.
                BaseAppMatterInfo info = (BaseAppMatterInfo) adapterView.getItemAtPosition(position);
                if (info != null) info.start();
            }
        });
        mAdapter = new BaseAppMatterAdapter();
        mListView.setAdapter(mAdapter);
        // The default getMatterInfoList returns an empty list, so without an override the screen
        // starts empty.
        mAdapter.refresh(getMatterInfoList());
    }


    /**
     * mAdapter is created in onCreate, so this must not be called before onCreate has run.
     */
    protected void refreshAdapter(List<BaseAppMatterInfo> infos) {
        mAdapter.refresh(infos);
    }

    /**
     * By default every group view is hidden; a subclass returns true for the entries that start a
     * group.
     */
    protected Boolean needGroup(BaseAppMatterInfo info) {
        return false;
    }


    protected List<BaseAppMatterInfo> getMatterInfoList() {
        return new ArrayList<BaseAppMatterInfo>();
    }

    class BaseAppMatterAdapter extends BaseAdapter {
        private List<BaseAppMatterInfo> mMatterInfoList = new ArrayList<BaseAppMatterInfo>();

        private void refresh(List<BaseAppMatterInfo> matterInfo) {
            mMatterInfoList.clear();
            mMatterInfoList.addAll(matterInfo);
            // The list is cleared and refilled rather than replaced, so the adapter never holds
            // the caller's list; the argument must not be null.
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mMatterInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMatterInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and clicks use the item at the position rather than the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseAppMatterInfo matterInfo = mMatterInfoList.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_base_app_matter_item, null);
            }
            View groupView = ViewHolder.get(convertView, R.id.groupView);
            View lineView = ViewHolder.get(convertView, R.id.lineView);
            // Only the first row shows the line. Both visibility states are set on every call
            // because rows are recycled between positions.
            lineView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            groupView.setVisibility(needGroup(matterInfo) ? View.VISIBLE : View.GONE);
            TextView itemTextView = (TextView) ViewHolder.get(convertView, R.id.itemTextView);
            // The outer class can read the private mContent directly because both classes are
            // nested in the same top-level class.
            itemTextView.setText(matterInfo.mContent);
            return convertView;
        }
    }

    /**
     * Subclasses supply start() with each entry's tap action; the code is available to them
     * through getCode.
     */
    abstract class BaseAppMatterInfo {
        private String mContent;
        private String mCode;

        public BaseAppMatterInfo(String content, String code) {
            this.mContent = content;
            this.mCode = code;
        }

        protected String getCode() {
            return mCode;
        }

        protected abstract void start();

    }
}
