/*
 * Builds the work-report menu: each entry, when tapped, prepares an intent to
 * ApplicationMatterActivity2 with dataType "9", adds its own title and a "search" bundle, and
 * starts it. getMatterInfoList resets the shared list to the "created" and "commented" entries. A
 * permission request sent in onCreate may then append a company-wide entry and refresh the
 * adapter.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravivia.home.request.ApplicationMatterRequest;
import com.bravivia.home.request.CheckMatterAuthRequest;
import com.bravivia.home.request.MatterSearchRequest;

import java.util.ArrayList;
import java.util.List;

public class WorkreportAppMatterActivity extends BaseAppMatterActivity {

    /**
     * Shared by getMatterInfoList and the auth callback, which appends to the list that
     * getMatterInfoList returned.
     */
    private List<BaseAppMatterInfo> matterInfoList = new ArrayList<>();
    private CheckMatterAuthRequest mAuthRequest;

    class BasereportMatterInfo extends BaseAppMatterInfo {

        public BasereportMatterInfo(String content, String code) {
            super(content, code);
        }

        /**
         * Created on the first start() and kept, so later taps put their extras onto the same
         * intent and replace earlier values for the same keys.
         */
        private Intent intent;

        @Override
        protected void start() {
            if (intent == null)
                intent = new Intent(WorkreportAppMatterActivity.this,
                        ApplicationMatterActivity2.class);

            intent.putExtra("dataType", "9");//工作报告的dataType为9
        }

        public Intent getIntent() {
            return intent;
        }
    }

    class LeaderMatterInfo extends BasereportMatterInfo {

        public LeaderMatterInfo(String content, String code) {
            super(content, code);
        }

        /**
         * Only prepares the intent from the parent class; this entry adds no extras and starts
         * nothing.
         */
        @Override
        protected void start() {
            super.start();
        }
    }

    class AllreportMatterInfo extends BasereportMatterInfo {


        public AllreportMatterInfo(String content, String code) {
            super(content, code);
        }

        @Override
        protected void start() {
            super.start();
            Intent intent = getIntent();
            getIntent().putExtra("title", "全公司工作报告");

            Bundle bundle = new Bundle();
            // Unlike the other entries, this search bundle uses type "2" with the ALL state.
            bundle.putString("type", "2");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.ALL.toString());

            getIntent().putExtra("search", bundle);

            startActivity(intent);
        }
    }


    class MyreportMatterInfo extends BasereportMatterInfo {

        public MyreportMatterInfo(String content, String code) {
            super(content, code);
        }

        @Override
        protected void start() {
            super.start();
            // Only this entry adds a "requestState" extra, set to MINE.
            getIntent().putExtra("requestState", ApplicationMatterRequest.ApplicationRequestState.MINE.toString());

            getIntent().putExtra("title", "我创建的工作报告");

            Bundle bundle = new Bundle();
            bundle.putString("type", "9");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE_CREATE.toString());

            getIntent().putExtra("search", bundle);


            startActivity(getIntent());
        }
    }

    class MyCommentInfo extends BasereportMatterInfo {


        public MyCommentInfo(String content, String code) {
            super(content, code);
        }

        @Override
        protected void start() {
            super.start();
            getIntent().putExtra("title", "我点评的工作报告");

            Bundle bundle = new Bundle();
            bundle.putString("type", "9");
            bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE.toString());

            getIntent().putExtra("search", bundle);


            startActivity(getIntent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuthRequest = new CheckMatterAuthRequest() {
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // With allData set, the entry is appended even when one with code "allreport" is
                // already in the list; with only isAdmin, it is appended only when none is present
                // yet.
                if (allData || (isAdmin && !isMatterInfoExists("allreport"))) {
                    matterInfoList.add(new AllreportMatterInfo("全公司工作报告", "allreport"));
                    refreshAdapter(matterInfoList);
                }
            }
        };

        setTitleBtnText("工作报告");

        mAuthRequest.send();
    }

    @Override
    protected List<BaseAppMatterInfo> getMatterInfoList() {

        // Clearing first means every call returns exactly two entries and drops any company-wide
        // entry added earlier.
        if (matterInfoList.size() > 0)
            matterInfoList.clear();

        matterInfoList.add(new MyreportMatterInfo("我创建的", "createreport"));
        matterInfoList.add(new MyCommentInfo("我点评的", "myreport"));

        return matterInfoList;
    }

    @Override
    protected Boolean needGroup(BaseAppMatterInfo info) {
        // Only the company-wide entry, code "allreport", is put in its own group.
        return "allreport".equals(info.getCode());
    }

    /**
     * Linear scan comparing each entry's code with the key.
     */
    private boolean isMatterInfoExists(String key) {
        for (BaseAppMatterInfo temp : matterInfoList) {
            if (temp.getCode().equals(key))
                return true;
        }
        return false;
    }

}
