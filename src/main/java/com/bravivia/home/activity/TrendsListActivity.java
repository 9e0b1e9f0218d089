/*
 * Shows a DynamicFragment inside this screen, handing it the dataId extra from the launching
 * intent as its argument.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bravivia.home.R;
import com.bravivia.home.report.DynamicFragment;

public class TrendsListActivity extends BaseActionBarActivity{
    private String dataId;
    private String dataType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("查看动态");
        dataId = getIntent().getStringExtra("dataId");
        dataType = getIntent().getStringExtra("dataType");
        setContentView(R.layout.activity_discuss_list);
        setRightBtnText("");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        DynamicFragment discussFragment = new DynamicFragment();
        Bundle args = new Bundle();
        // The fragment gets only dataId, under the same key; dataType stays in this activity.
        args.putString("dataId", dataId);
        discussFragment.setArguments(args);
        // Replace rather than add, so any fragment already in the container is removed instead of
        // having a second one stacked on it.
        ft.replace(R.id.fragmentLayout,discussFragment);
        ft.commit();
    }
}
