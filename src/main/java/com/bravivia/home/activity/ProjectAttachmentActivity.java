package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAppFragmentPagerAdapter;
import com.bravivia.home.fragment.MyProjectAttachmentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a project's attachments as three tabs, each an instance of the same fragment class. The
 * tabs differ only in a "state" argument. They share the project id taken from the launching
 * intent's "projectid" extra. The fragments, the titles array and the pager adapter are
 * index-aligned, so tab i shows fragment i under pageTitles[i].
 */
public class ProjectAttachmentActivity extends BaseActionBarActivity {

    private TabLayout mTablayout;
    private ViewPager mViewPager;

    private MyAppFragmentPagerAdapter mPagerAdapter;

    List<Fragment> mFragments = new ArrayList<>();

    /**
     * Order must match the order fragments are added below: project, progress, work.
     */
    private String[] pageTitles = new String[]{"来自项目","来自跟踪","来自任务"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("查看附件");
        setContentView(R.layout.activity_project_attachment);
        mTablayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        Bundle args = new Bundle();
        // If the extra is absent this is null, and every fragment receives a null "dataId".
        String dataId = getIntent().getStringExtra("projectid");
        args.putString("dataId",dataId);

        // states per page: 1."" (project) 2.progress 3.work
        Bundle arg1 = new Bundle();
        // Copying the shared bundle into a fresh one per page keeps each fragment's "state"
        // separate; reusing one bundle would leave all three with the last value written.
        arg1.putAll(args);
        arg1.putString("state","");
        mFragments.add(Fragment.instantiate(getBaseContext(),MyProjectAttachmentFragment.class.getName(),arg1));

        Bundle arg2 = new Bundle();
        arg2.putAll(args);
        arg2.putString("state","progress");
        mFragments.add(Fragment.instantiate(getBaseContext(),MyProjectAttachmentFragment.class.getName(),arg2));

        Bundle arg3 = new Bundle();
        arg3.putAll(args);
        arg3.putString("state","work");
        mFragments.add(Fragment.instantiate(getBaseContext(),MyProjectAttachmentFragment.class.getName(),arg3));

        mPagerAdapter = new MyAppFragmentPagerAdapter(
                getSupportFragmentManager(),mFragments,pageTitles);

        mViewPager.setAdapter(mPagerAdapter);
        // Linking the tab bar to the pager keeps tab selection and swiping in sync, and the next
        // call rebuilds the tabs from the adapter's titles.
        mTablayout.setupWithViewPager(mViewPager);
        mTablayout.setTabsFromPagerAdapter(mPagerAdapter);
    }
}
