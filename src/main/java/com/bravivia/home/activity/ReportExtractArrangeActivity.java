/*
 * Lets the user edit the tasks linked to a report before submitting them. It starts from the
 * "selectArranges" list in the launching intent, and the list header opens a selection screen
 * whose result replaces that list. Each row's progress can be set through
 * ReportProgressDialogFragment, or the row can be removed. The right-hand button returns the final
 * list as "extractArranges". extractArrangeInfos is the working list and the adapter keeps its own
 * list of the same item objects, so structural changes go through refresh(list), while progress
 * edits, which change shared items, need only refresh().
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.fragment.ReportProgressDialogFragment;
import com.bravivia.home.info.ReportExtractArrangeInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 提取任务安排
 */
public class ReportExtractArrangeActivity extends BaseActionBarActivity {
    private static String TAG = "ReportExtractArrangeActivity";
    /**
     * Request code for the selection screen. getSupportFragmentManager shows this is a
     * FragmentActivity, which accepts only request codes within 16 bits, and 0x999 (2457) fits.
     */
    private static final int SELECT_ARRANGE = 0x999;

    private ListView mListView;
    private ExtractAdapter mExtractAdapter;
    /**
     * Working list: seeded from the intent, replaced by the selection result, shrunk by remove,
     * and sent back on submit.
     */
    private ArrayList<ReportExtractArrangeInfo> extractArrangeInfos = new ArrayList<>();

    /**
     * Date range taken from the launching intent and passed unchanged to the selection screen;
     * getStringExtra gives null for a missing key.
     */
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        Log.d(TAG,"startDate:"+startDate+"...endDate:"+endDate);
        setTitleBtnText("关联任务");
        setRightBtnText("提交");
        setRightBtnColor(Color.rgb(58,179,255));
        setContentView(R.layout.activity_report_extract_arrange);
        View addView = getLayoutInflater().inflate(R.layout.view_add_extract_arrange, null);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReportExtractArrangeActivity.this, ReportExtractArrangeSelectActivity.class);
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                // The current list is handed over so the selection screen can start from it; its
                // answer replaces the whole list in onActivityResult.
                intent.putExtra("selectArranges",extractArrangeInfos);
                startActivityForResult(intent,SELECT_ARRANGE);
            }
        });

        // Null when the caller passed no list; the screen then starts empty.
        ArrayList<ReportExtractArrangeInfo> infos = getIntent().getParcelableArrayListExtra("selectArranges");

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDividerHeight(0);
        mExtractAdapter = new ExtractAdapter();
        // The add row is a list header rather than an adapter item, added before setAdapter as
        // older Android releases require.
        mListView.addHeaderView(addView);
        mListView.setAdapter(mExtractAdapter);

        if (infos != null) {
            extractArrangeInfos.addAll(infos);
        }

        // Copies the working list into the adapter's own list and redraws.
        mExtractAdapter.refresh(extractArrangeInfos);
    }

    @Override
    public void rightBtnClick(View v) {
        // The list goes back under "extractArranges", a different key from the "selectArranges" it
        // arrived with.
        Intent data = new Intent();
        data.putExtra("extractArranges",extractArrangeInfos);
        setResult(RESULT_OK,data);
        finish();
    }

    class ExtractAdapter extends BaseAdapter {
        /**
         * Holds references to the same item objects as extractArrangeInfos. refresh(list) replaces
         * its contents, so removals from the working list appear only after that call.
         */
        private ArrayList<ReportExtractArrangeInfo> mArrangeInfos = new ArrayList<>();

        public ExtractAdapter() {
        }

        public void refresh(ArrayList<ReportExtractArrangeInfo> infos) {
            mArrangeInfos.clear();
            mArrangeInfos.addAll(infos);
            refresh();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mArrangeInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mArrangeInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportExtractArrangeInfo arrangeInfo = mArrangeInfos.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_report_extract_arrange_item, null);
            }

            TextView titleTextView = ViewHolder.get(convertView, R.id.titleTextView);
            titleTextView.setText(arrangeInfo.getTitle());

            TextView removeTextView = ViewHolder.get(convertView, R.id.removeView);
            TextView progressTextView = ViewHolder.get(convertView,R.id.progressTextView);
            TextView addTextView = ViewHolder.get(convertView,R.id.addTextView);
            // Both buttons carry the row's item, which tells the single shared listener which item
            // was tapped.
            addTextView.setTag(arrangeInfo);
            removeTextView.setTag(arrangeInfo);
            // Progress 40 shows "进度：40%" in black; zero or any lower value shows "进度：0%" in gray.
            // Both branches reset visibility, text and colour, so recycled rows carry nothing
            // over.
            if (arrangeInfo.getProgress() > 0){
                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText("进度："+String.valueOf(arrangeInfo.getProgress())+"%");
                progressTextView.setTextColor(Color.BLACK);
            } else {

                progressTextView.setVisibility(View.VISIBLE);
                progressTextView.setText("进度："+"0%");
                progressTextView.setTextColor(Color.GRAY);
            }
            removeTextView.setOnClickListener(mAdapterClickListener);
            addTextView.setOnClickListener(mAdapterClickListener);

            return convertView;
        }

        /**
         * One listener serves every row; rows are told apart by view id and tag.
         */
        private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.addTextView:
                        ReportProgressDialogFragment rpFragment = new ReportProgressDialogFragment();
                        Bundle args = new Bundle();
                        // The dialog receives the current progress as a string argument.
                        args.putString("progress", String.valueOf(((ReportExtractArrangeInfo) v.getTag()).getProgress()));
                        rpFragment.setArguments(args);
                        rpFragment.setOnReportProgressListener(new ReportProgressDialogFragment.OnReportProgressListener() {
                            @Override
                            public void onProgressChange(int progress) {
                                ((ReportExtractArrangeInfo) v.getTag()).setProgress(progress);
                                // The item object is changed in place and is shared with the
                                // adapter's list, so a plain notify is enough to redraw it.
                                mExtractAdapter.refresh();
                            }
                        });
                        rpFragment.show(getSupportFragmentManager(), ReportProgressDialogFragment.class.getName());
                        break;
                    case R.id.removeView:
                        // remove(Object) deletes the first element equal to the tag from the
                        // working list; then the adapter's copy is rebuilt.
                        extractArrangeInfos.remove(((ReportExtractArrangeInfo) v.getTag()));
                        mExtractAdapter.refresh(extractArrangeInfos);
                        break;
                }

            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result leaves the list unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case SELECT_ARRANGE:
                    // The list is cleared before the result is read, so a result without
                    // "selectArranges" leaves it empty.
                    extractArrangeInfos.clear();
                    ArrayList<ReportExtractArrangeInfo> infos = data.getParcelableArrayListExtra("selectArranges");
                    if (infos != null) {
                        extractArrangeInfos.addAll(infos);
                    }
                    mExtractAdapter.refresh(extractArrangeInfos);
                    break;
            }
        }
    }
}
