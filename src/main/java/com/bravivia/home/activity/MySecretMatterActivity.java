/*
 * Hosts three copies of one list fragment in swipeable tabs and sends the toolbar's search and add
 * actions to other screens. Each fragment gets a different "state" argument. onCreateChild
 * inflates the layout and builds one argument bundle per state. It merges any launch extras into
 * all three bundles, then hands the fragments and the tab titles to a pager adapter that the tab
 * bar follows. afterViews takes the screen title from the "title" extra, or a fixed fallback when
 * it is empty. The search action passes the selected tab index so the search screen can filter on
 * the same state.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAppFragmentPagerAdapter;
import com.bravivia.home.fragment.MySecretMatterFragment;
import com.bravivia.home.views.TopSearchView;

import java.util.ArrayList;
import java.util.List;

public class MySecretMatterActivity extends BaseToolBarActivity {

    private TopSearchView mSearchView;
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String title;

    /**
     * Tab titles in the same order as the fragments added below: index 0 pairs with notFinished, 1
     * with finished and 2 with overdue.
     */
    String[] mTitles = new String[]{ "未完成", "已完成", "已超期"};

    @Override
    protected Toolbar onCreateToolbar() {
        // Returns the toolbar found in onCreateChild, so it is null if this is called before
        // onCreateChild has run.
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myseacret_matter);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mToolbar=(Toolbar) findViewById(R.id.myseacret_toolbar);

        //使用适配器将ViewPager与Fragment绑定在一起
        List<Fragment> fragments = new ArrayList<>();

        title = this.getIntent().getStringExtra("title");

        Bundle bundle = this.getIntent().getExtras();

        Bundle argsNF = new Bundle();
        argsNF.putString("state", "notFinished");
        Bundle argsF = new Bundle();
        argsF.putString("state", "finished");
        Bundle argsO = new Bundle();
        argsO.putString("state", "overdue");

        Fragment frag;
        // Launch extras are merged after "state" is put, so an extra under the key "state" would
        // replace the tab's own value in all three bundles.
        if (bundle != null) {
            argsNF.putAll(bundle);
            argsF.putAll(bundle);
            argsO.putAll(bundle);
        }

        frag = Fragment.instantiate(this, MySecretMatterFragment.class.getName(), argsNF);
        fragments.add(frag);
        frag = Fragment.instantiate(this, MySecretMatterFragment.class.getName(), argsF);
        fragments.add(frag);
        frag = Fragment.instantiate(this, MySecretMatterFragment.class.getName(), argsO);
        fragments.add(frag);

        // The adapter takes the fragments and mTitles by position, so both arrays must stay the
        // same length and order.
        MyAppFragmentPagerAdapter mAdapter = new MyAppFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(mAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
    }

    @Override
    protected void afterViews() {
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText("个人事项");
        }

    }

    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        Intent intent = new Intent(this,MySecretSearchActivity.class);
        // The selected tab index (0, 1 or 2) tells the search screen which state to query.
        intent.putExtra("type",mTabLayout.getSelectedTabPosition());
        this.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Assumes the menu built by the superclass holds at least two items, because getItem
        // throws for an index that is not there.
        MenuItem myser= menu.getItem(1);
        MenuItem mysec= menu.getItem(0);
        mysec.setVisible(true);
        myser.setVisible(true);
        return true;
    }

    @Override
    protected void onAddClick() {
        super.onAddClick();
        DetailWebViewActivity.loadWebCreateForResult(this,getString(R.string.matter_mysecret_url),"1",0);
    }
}
