/*
 * Shows a project's milestones in three tabs (not reached, reached, all), each a
 * MyMilepostFragment given the same project id and a different "state" argument. onCreate sets the
 * title and uses the "addMilepost" extra to label or hide the create button. onCreateChild builds
 * the pager and tabs and stores projectId, which rightBtnClick later uses to open the
 * create-milestone web page.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAppFragmentPagerAdapter;
import com.bravivia.home.fragment.MyMilepostFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 里程碑容器Activity
 */
public class MilepostActivity extends BaseActionBarActivity {
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyAppFragmentPagerAdapter mPagerAdapter;
    /**
     * Order matches the fragments list built in onCreateChild: index 0 gets state "notend", 1 gets
     * "ended", and 2 gets an empty state.
     */
    private String[] tabTitles = new String[]{"未达成", "已达成", "全部"};

    @Override
    protected void onCreateChild() {
        super.onCreateChild();
        setContentView(R.layout.activity_milepost);
        mToolbar = (Toolbar) findViewById(R.id.toobar);
        setSupportActionBar(mToolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        List<Fragment> fragments = new ArrayList<>();
        Bundle args = new Bundle();
        // The extra key is the lowercase "projectid"; without it onCreateChild throws, so callers
        // must always pass it.
        projectId = getIntent().getStringExtra("projectid");
        if (projectId == null) {
            throw new IllegalArgumentException("you must be change the projectId not null!");
        }
        args.putString("projectId", projectId);
        // Each tab gets its own Bundle copied from args, so setting "state" for one tab does not
        // change the others.
        Bundle argsNotend = new Bundle();
        argsNotend.putAll(args);
        argsNotend.putString("state", "notend");
        fragments.add(Fragment.instantiate(this, MyMilepostFragment.class.getName(), argsNotend));
        Bundle argsEnd = new Bundle();
        argsEnd.putAll(args);
        argsEnd.putString("state", "ended");
        fragments.add(Fragment.instantiate(this, MyMilepostFragment.class.getName(), argsEnd));
        Bundle argsAll = new Bundle();
        argsAll.putAll(args);
        argsAll.putString("state", "");
        fragments.add(Fragment.instantiate(this, MyMilepostFragment.class.getName(), argsAll));
        mPagerAdapter = new MyAppFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
    }
    String projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("里程碑");
        //根据 addMilepost 决定是否显示新建按钮
        String addMilePost = getIntent().getStringExtra("addMilepost");
        // An absent or empty extra leaves the right button as it is. "true" in any letter case
        // labels it "新建", and any other text hides it.
        Boolean isManager = false;
        if(TextUtils.isEmpty(addMilePost) == false) {
            isManager = Boolean.valueOf(addMilePost);
            if(isManager == true) {
                setRightBtnText("新建");
            }else {
                getRightButton().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void rightBtnClick(View v) {
        //启动新建里程碑页面
        String url = getString(R.string.application_createmilepost_url, projectId);
        DetailWebViewActivity.loadWebCreateForResult(this, url, "12", 0);
    }
}
