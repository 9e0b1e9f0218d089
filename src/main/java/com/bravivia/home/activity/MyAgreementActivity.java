/*
 * Lists agreements in a pull-to-refresh list with a search header and a tab header. Each tab key
 * maps to its own NMAgreementRequest, which carries its own MyAgreementAdapter as its tag, and
 * mAgreementRequest always points at the selected tab's request. Pull down, pull up, item clicks
 * and returning results all act through that current request. The request callbacks push the
 * loaded agreements into their own adapter and end the refresh animation. requestCache's put
 * stamps each request with its tab key and extrasInfo.isLoss, so extrasInfo must be read before
 * any put.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.adapter.MyAgreementAdapter;
import com.bravivia.home.info.CrmExtrasInfo;
import com.bravivia.home.info.MyAgreementInfo;
import com.bravivia.home.request.MyAgreementRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.MyAgreementTabView;
import com.bravivia.home.views.MyAgreementTabView_;
import com.bravivia.home.views.TopSearchView;
import com.bravivia.home.views.TopSearchView_;

import java.util.HashMap;

public class MyAgreementActivity extends BaseActionBarActivity {
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private MyAgreementRequest mAgreementRequest;
	private CrmExtrasInfo extrasInfo;
	/**
	 * Putting a request also calls setNaviType with its key and the loss flag; this needs
	 * extrasInfo set, so the intent must carry a CrmExtrasInfo under "extras" before the puts in
	 * onCreate.
	 */
	private HashMap<String, MyAgreementRequest> requestCache = new HashMap<String, MyAgreementRequest>(){
		@Override
		public MyAgreementRequest put(String key, MyAgreementRequest value) {
			value.setNaviType(key, extrasInfo.isLoss());
			return super.put(key, value);
		};
	};
	private ProgressBar mProgressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate and before any requestCache.put, since put dereferences
		// extrasInfo.
		extrasInfo = (CrmExtrasInfo)getIntent().getSerializableExtra("extras");
		super.onCreate(savedInstanceState);
		setRightBtnText("新建");
		String title = getIntent().getStringExtra("title");
		// Falls back to a default title when the caller passes none.
		if(title == null)
			title = "我的订单";
        setTitleBtnText(title);
        setContentView(R.layout.activity_my_agreement);
        mPullListView = (PullToRefreshListView)findViewById(R.id.listView);
        // BOTH enables pull-down (refresh from the start) and pull-up (load the next page), both
        // routed to whichever request is current.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mAgreementRequest.refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mAgreementRequest.addMore();
			}
        	
		});
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        mListView.setDividerHeight(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        View topSearchView = TopSearchView_.build(this).setOnTopSearchListener(new TopSearchView.OnTopSearchListener() {
			
			@Override
			public void onSearchButtonClick(View v) {
				Intent intent = new Intent(MyAgreementActivity.this, MyAgreementSearchActivity.class);
				intent.putExtra("extras", extrasInfo);
				startActivity(intent);
			}
		});
        mListView.addHeaderView(topSearchView);
        MyAgreementTabView mTabView = MyAgreementTabView_.build(this);
        mPullListView.getRefreshableView().addHeaderView(mTabView);
        // The first tab's adapter is attached right away, so the initial send at the end of
        // onCreate fills the visible list.
        MyAgreementRequest noWriteRequest = new NMAgreementRequest();
        noWriteRequest.setTag(new MyAgreementAdapter(this));
        mPullListView.getRefreshableView().setAdapter((MyAgreementAdapter)noWriteRequest.getTag());
        MyAgreementRequest noBeginRequest = new NMAgreementRequest();
        MyAgreementRequest doingRequest = new NMAgreementRequest();
        MyAgreementRequest finishRequest = new NMAgreementRequest();
        noBeginRequest.setTag(new MyAgreementAdapter(this));
        doingRequest.setTag(new MyAgreementAdapter(this));
        finishRequest.setTag(new MyAgreementAdapter(this));
        // Keys must match the tags MyAgreementTabView reports, since onTabChage looks the request
        // up by that tag.
        requestCache.put("01", noWriteRequest);
        requestCache.put("02", noBeginRequest);
        requestCache.put("03", doingRequest);
        mTabView.setOnTabChangeListener(new MyAgreementTabView.OnTabChangeListener() {
			
			@Override
			public void onTabChage(String tag) {
				// Switching tabs swaps in that tab's own adapter, so its previous rows show
				// immediately until the refresh returns.
				mAgreementRequest = requestCache.get(tag);
				((ListView)mPullListView.getRefreshableView()).setAdapter((MyAgreementAdapter)mAgreementRequest.getTag());
				mAgreementRequest.refresh();
			}
		});
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Header rows are counted out first; for example with three headers, position 3
				// maps to adapter item 0, and positions 0 to 2 give a negative index and are
				// ignored.
				int i = position - ((ListView)mPullListView.getRefreshableView()).getHeaderViewsCount();
				if(i >= 0){
					MyAgreementInfo info = (MyAgreementInfo)((MyAgreementAdapter)mAgreementRequest.getTag()).getItem(i);
					// The detail page gets "04" with the agreement id, and the current request's
					// naviType appended as a query parameter.
					DetailWebViewActivity.loadWebForResult(MyAgreementActivity.this, "04", info.getAgreementId(), 0, "&naviType=" + mAgreementRequest.getNaviType());
				}
			}
		});
        // Starts on tab "01" with send rather than refresh.
        mAgreementRequest = requestCache.get("01");
        mAgreementRequest.send();
        
	}
	
	@Override
	public void rightBtnClick(View v) {
		// Opens the creation page under the same "04" type with request code 0.
		DetailWebViewActivity.loadWebCreateForResult(this, getString(R.string.application_crm_createorder_url), "04", 0);
	}

	class NMAgreementRequest extends MyAgreementRequest{
		public NMAgreementRequest() {
			// Every instance is created with admin set to false before any send.
			setAdmin(false);
		}
		@Override
		public void onError(String message, int code) {
			// super runs first so getAgreementInfos reflects the parsed reply; the rows are then
			// pushed into this request's own adapter, which may not be the one currently shown.
			super.onError(message, code);
			mProgressBar.setVisibility(View.GONE);
			((MyAgreementAdapter)getTag()).refresh(getAgreementInfos());
			mPullListView.onRefreshComplete();
			Util.showToast(message, MyAgreementActivity.this);
		}
		@Override
		public void onSuccess(String data) {
			super.onSuccess(data);
			mProgressBar.setVisibility(View.GONE);
			((MyAgreementAdapter)getTag()).refresh(getAgreementInfos());
			// Ends the pull animation for both pull directions once data arrives.
			mPullListView.onRefreshComplete();
		}
		

		@Override
		protected void pareSend() {
			super.pareSend();
			// The progress bar shows only for refresh sends; load-more relies on the pull footer
			// instead.
			if(isRefresh())
				mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this specific result code reloads the current tab; the request code and any other
		// result are ignored.
		if(resultCode == 0x999) {
			mAgreementRequest.refresh();
		}
	}
}
