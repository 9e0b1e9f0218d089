package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bravivia.home.R;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.report.ArrangementPersonnel;
import com.bravivia.home.request.AttachmentInfoRequest;
import com.bravivia.home.views.MatterDetailHeadView;
import com.bravivia.home.views.MatterDetailHeadView_;

import java.util.ArrayList;
import java.util.List;

public class MatterDetailActivity extends BaseActionBarActivity {

    protected MatterHomeInfo mMatterInfo;
    protected ListView mListView;
    protected MatterDetailHeadView mHeadView;
    protected AttachmentInfoRequest mAttachmentRequest;
    protected MatterDetailAdapter mDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMatterInfo = (MatterHomeInfo) getIntent().getSerializableExtra("matterInfo");

        setContentView(R.layout.activity_matter_detail);
        if (mMatterInfo != null)
            init();
        else
            mDetailAdapter = new MatterDetailAdapter();
    }

    private void init() {
        //设置headView
        mHeadView = MatterDetailHeadView_.build(MatterDetailActivity.this);

        // The header's check-person action opens ArrangementPersonnel with this matter's dataId
        // and type "9" inside a "bundle" extra.
        mHeadView.setOnViewClickListener(new MatterDetailHeadView.OnViewClickListener() {
            @Override
            public void onCheckPersonClick(View v) {
                Intent intent = new Intent(MatterDetailActivity.this, ArrangementPersonnel.class);
                Bundle bundle = new Bundle();
                bundle.putString("dataId", mMatterInfo.getDataId());
                bundle.putString("type", "9");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        mListView = (ListView) findViewById(R.id.listView);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mHeadView.setContents(
                mMatterInfo.getCreatorCode(),
                mMatterInfo.getCreatorName(),
                "工作报告",
                null,//accessory,
                mMatterInfo.getStatus(),
                mMatterInfo.getTitle(),
                "内容",
                ""
        );

        // The header becomes list position 0, shifting every detail row down by one.
        mListView.addHeaderView(mHeadView);

        mDetailAdapter = new MatterDetailAdapter();
        mListView.setAdapter(mDetailAdapter);

        //显示细节content
        mDetailAdapter.refresh(onCreateDetailList());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertview, int position, long id) {
                // getItemAtPosition counts header rows itself, so with one header location equals
                // position. Example: tapping the first detail row gives position 1 and location 1,
                // which returns adapter item 0. Tapping the header gives location 0 and is
                // ignored.
                int location = position - mListView.getHeaderViewsCount() + 1;
                if (location > 0) {
                    MatterDetailInfo detailInfo = (MatterDetailInfo) parent.getItemAtPosition(location);
                    detailInfo.todo();
                }
            }
        });
    }

    protected void refreshDetailAdapter(List<MatterDetailInfo> info) {
        mDetailAdapter.refresh(info);
    }

    protected void refreshDetailAdapter() {
        mDetailAdapter.refresh();
    }

    /**
     * Subclasses return the rows here. init passes the result to ArrayList.addAll, so it must not
     * be null.
     */
    protected List<MatterDetailInfo> onCreateDetailList() {
        return null;
    }

    /**
     * Indexes the adapter's list directly, with no header offset.
     */
    public Object getAdapterItem(int position) {
        return mDetailAdapter.getItem(position);
    }

    protected void onCreateAdapter(ListView listView) {
    }

    /**
     * Every row view comes from here through MatterDetailAdapter.getView, so subclasses override
     * it to draw rows.
     */
    protected View getAdapterView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    public MatterHomeInfo getMatterHomeInfo() {
        return mMatterInfo;
    }

    /**
     * Holds its own copy of the rows. refresh with a list replaces them; refresh without one only
     * redraws, for rows whose objects were changed in place.
     */
    class MatterDetailAdapter extends BaseAdapter {
        private List<MatterDetailInfo> mDeatilInfos = new ArrayList<MatterDetailInfo>();

        public MatterDetailAdapter() {
        }

        public void refresh(List<MatterDetailInfo> detailInfos) {
            mDeatilInfos.clear();
            mDeatilInfos.addAll(detailInfos);
            refresh();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDeatilInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return mDeatilInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            return getAdapterView(i, view, viewGroup);
        }
    }

    class MatterDetailInfo {
        private String mCode;
        private String mContent;

        public MatterDetailInfo(String code, String content) {
            this.mCode = code;
            this.mContent = content;
        }

        public void setContent(String content) {
            this.mContent = content;
        }

        public String getCode() {
            return mCode;
        }

        public String getContent() {
            return mContent;
        }

        public Boolean isGroup() {
            return false;
        }

        protected void todo() {
        }
    }
}
