/*
 * Shows a project's task arrangement as three swipeable tabs. Each tab holds a
 * ProjectArrangeFragment that receives the same "projectId" from the intent plus its own "state"
 * value. The layout, toolbar and pager are built in onCreateChild, and onCreate sets the title and
 * right-button text once super.onCreate has returned.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAppFragmentPagerAdapter;
import com.bravivia.home.fragment.ProjectArrangeFragment;

import java.util.ArrayList;
import java.util.List;

public class MyProjectArrangeActivity extends BaseActionBarActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyAppFragmentPagerAdapter mPagerAdapter;
    /**
     * Tab titles are matched to pages by index, so their order must follow the fragment order
     * built in onCreateChild.
     */
    private String[] tabTitles = {"进行中","已终结","全部"};
    private String mProjectId;
    private Toolbar mToolbar;

    @Override
    protected void onCreateChild() {
        super.onCreateChild();
        setContentView(R.layout.activity_project_arrange);

        mToolbar = (Toolbar) findViewById(R.id.toobar);
        setSupportActionBar(mToolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        List<Fragment> fragments = new ArrayList<>();
        mProjectId = getIntent().getStringExtra("projectId");
        // Shared base arguments; each page gets its own Bundle copied from this one with putAll,
        // so setting "state" on one page does not affect the others.
        Bundle args = new Bundle();
        args.putString("projectId", mProjectId);
        Bundle arg1 = new Bundle();
        arg1.putAll(args);
        // The first page gets "notend" and the second "ended".
        arg1.putString("state", "notend");
        fragments.add(Fragment.instantiate(this, ProjectArrangeFragment.class.getName(), arg1));
        Bundle arg2 = new Bundle();
        arg2.putAll(args);
        arg2.putString("state","ended");
        fragments.add(Fragment.instantiate(this, ProjectArrangeFragment.class.getName(), arg2));
        Bundle arg3 = new Bundle();
        arg3.putAll(args);
        // The third page gets an empty "state" string instead of a filter value.
        arg3.putString("state","");
        fragments.add(Fragment.instantiate(this, ProjectArrangeFragment.class.getName(), arg3));


        // The adapter receives the fragments and titles as parallel lists, so a fourth fragment
        // would need a fourth title.
        mPagerAdapter = new MyAppFragmentPagerAdapter(getSupportFragmentManager(),fragments,tabTitles);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager links the tabs to page swipes. The next call then sets the tabs again
        // from the same pager adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate returns.
        setTitleBtnText("项目任务");
        setRightBtnText("新建");
    }

    @Override
    public void rightBtnClick(View v) {
        // Delegates entirely to the base class; this screen adds no action of its own for the
        // right button.
        super.rightBtnClick(v);
    }


}
