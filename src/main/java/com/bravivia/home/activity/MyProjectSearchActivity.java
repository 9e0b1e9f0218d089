/*
 * Searches all projects by keyword with advanced search turned off. A MyProjectRequest set to
 * "pro_all" handles refresh, paging and search, and on success it pushes mProjectInfos into the
 * adapter.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.bravivia.home.adapter.MyProjectAdapter;
import com.bravivia.home.request.MyProjectRequest;
import com.bravivia.home.utils.Util;

public class MyProjectSearchActivity extends NormalSearchActivity {
    MyProjectAdapter mProjectAdapter;
    /**
     * Built as a field initializer, so it exists before onCreate. Its callbacks use the
     * mProjectAdapter assigned in getResultListAdapter.
     */
    private MyProjectRequest mProjectRequest = new MyProjectRequest(){
        @Override
        public void onError(String message, int code) {
            super.onError(message, code);
            // Code 6544 shows no toast and marks the pull list complete instead; every path ends
            // with cloaseProgress.
            if(code != 6544) {
                Util.showToast(message, getBaseContext());
            }else {
                getPullListView().setIsComplete(true);
            }
            cloaseProgress();
        }

        @Override
        public void onSuccess(String data) {
            super.onSuccess(data);
            mProjectAdapter.refresh(mProjectInfos);
            cloaseProgress();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchView.setCanSeniorSearch(false);
        mProjectRequest.setProjectType("pro_all");
    }

    @Override
    public void refresh() {
        mProjectRequest.refresh();
    }

    @Override
    public void addMore() {
        mProjectRequest.addMore();
    }

    @Override
    public void search(String searchText) {
        mProjectRequest.search(searchText);
    }

    @Override
    public ListAdapter getResultListAdapter() {
        // A new adapter is made on every call, and the field keeps the one most recently returned,
        // which is the one onSuccess refreshes.
        mProjectAdapter = new MyProjectAdapter(getBaseContext());
        return mProjectAdapter;
    }
}
