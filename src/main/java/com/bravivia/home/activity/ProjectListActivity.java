/*
 * Shows the user's projects in three swipeable tabs, in-progress, ended and all, each backed by a
 * MyProjectListFragment. Each fragment gets a "navi" filter plus the "type" extra from the
 * launching intent. onCreateChild builds the layout, toolbar, fragments and adapter. onCreate sets
 * the title from the "title" extra and a right-hand create button that opens a web form through
 * DetailWebViewActivity. The fragment adapter reads tab titles from the activity's tabTitles
 * array, so that array and the fragment list must stay the same length and order.
 */
package com.bravivia.home.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bravivia.home.R;
import com.bravivia.home.fragment.MyProjectListFragment;
import com.bravivia.home.views.ProjectPullListViewGroup_;
import com.bravivia.home.views.TopSearchView;

import java.util.ArrayList;
import java.util.List;

public class ProjectListActivity extends BaseActionBarActivity{
	private static String TAG = "ProjectListActivity";
	
	private ProgressBar mProgressBar;
	private TopSearchView mSearchView;
	private ViewPager mViewPager;
	private Toolbar mToolBar;
	private TabLayout mTabLayout;
	
	private MyProjectFragmentAdapter mFragmentAdapter;
	private MyProjectPageAdapter mPagerAdapter;
	private String[] tabTitles;
	
	Bundle args = new Bundle();
	
	@Override
	protected void onCreateChild() {
		// The toolbar is found here and later returned by onCreateToolbar, so that method sees
		// null if it runs before this one.
		setContentView(R.layout.activity_project_list);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mSearchView = (TopSearchView) findViewById(R.id.searchView);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mToolBar = (Toolbar) findViewById(R.id.toobar);
		mTabLayout = (TabLayout) findViewById(R.id.tablayout);
		
		setSupportActionBar(mToolBar);
		
		// Three titles for the three fragments below, in the same order; getPageTitle indexes this
		// array directly.
		tabTitles = new String[]{"进行中","已终结","全部"};;
		
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		
		Bundle args = new Bundle();
		String type = getIntent().getStringExtra("type");
		args.putString("type", type);
		
		Bundle arg2 = new Bundle();
		// "navi" is written before putAll, so a "navi" key in args would overwrite it. Here args
		// only carries "type", so nothing is overwritten.
		arg2.putString("navi", "notend");
		arg2.putAll(args);
		MyProjectListFragment fragment1 =(MyProjectListFragment) Fragment.instantiate(this, MyProjectListFragment.class.getName(), arg2);
		
		Bundle arg3 = new Bundle();
		arg3.putString("navi", "ended");
		arg3.putAll(args);
		MyProjectListFragment fragment2 = (MyProjectListFragment) Fragment.instantiate(this,MyProjectListFragment.class.getName(), arg3);
		
		Bundle arg4 = new Bundle();
		arg4.putString("navi", "all");
		arg4.putAll(args);
		MyProjectListFragment fragment3 = (MyProjectListFragment) Fragment.instantiate(this,MyProjectListFragment.class.getName(), arg4);
		
		fragmentList.add(fragment1);
		fragmentList.add(fragment2);
		fragmentList.add(fragment3);
		
		mPagerAdapter = new MyProjectPageAdapter();
		// This adapter, not MyProjectPageAdapter, is the one attached to the pager.
		mFragmentAdapter = new MyProjectFragmentAdapter(getSupportFragmentManager(),fragmentList);
		
		mViewPager.setAdapter(mFragmentAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabsFromPagerAdapter(mFragmentAdapter);
		// 1 is TabLayout.MODE_FIXED, which spreads the three tabs across the bar instead of
		// letting them scroll.
		mTabLayout.setTabMode(1);
	}

	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	String tilte = getIntent().getStringExtra("title");
    	// A missing or empty "title" extra falls back to the default heading.
    	if(TextUtils.isEmpty(tilte))
    		tilte = "我的项目";
    	setTitleBtnText(tilte);
    	setRightBtnText("新建");
	}


	@Override
    public void rightBtnClick(View v){
        // Opens the create-project web page for a result, using the URL from string resources with
        // the fixed arguments "11" and 0.
        DetailWebViewActivity.loadWebCreateForResult(this,
        		getString(R.string.applicaiton_createproject_url),
                "11", 0);
    }


	@Override
    protected Toolbar onCreateToolbar(){
		return mToolBar;
	}

	class MyProjectPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a newly built view that is added to the container and returned as its
			// own key, which is why isViewFromObject compares by identity.
			View v = ProjectPullListViewGroup_.build(ProjectListActivity.this);
			container.addView(v);
			return v;
		}
	}
	
	class MyProjectFragmentAdapter extends FragmentPagerAdapter{

		private List<Fragment> mFragmentList = new ArrayList<Fragment>();
		
		public MyProjectFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * The caller's list is copied into this adapter's own list, so later changes to the
		 * caller's list do not change the pages.
		 */
		public MyProjectFragmentAdapter(FragmentManager fm,List<Fragment> fragmnet) {
			this(fm);
			mFragmentList.addAll(fragmnet);
			notifyDataSetChanged();
		}
		
		@Override
		public Fragment getItem(int arg0) {
			return mFragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Assumes position is below tabTitles.length; with three fragments and three titles,
			// positions 0 to 2 map one to one.
			return tabTitles[position];
		}
		
	}
	
}
