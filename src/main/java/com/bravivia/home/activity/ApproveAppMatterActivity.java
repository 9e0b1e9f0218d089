/*
 * Shows the approval menu: three fixed entries (created by me, approved by me, copied to me) and a
 * fourth company-wide entry in its own group. The company-wide entry appears only after
 * CheckMatterAuthRequest reports allData or isAdmin. Each entry is a BaseApproveMatterInfo holding
 * one Intent to ApplicationMatterActivity1, and the base start() puts dataType "2" on it. The
 * listed subclasses add a title, sometimes a requestState, and a "search" bundle with type "2" and
 * a MatterSearchState. The bundle uses the same keys ApplicationMatterSearchActivity reads.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravivia.home.request.ApplicationMatterRequest;
import com.bravivia.home.request.CheckMatterAuthRequest;
import com.bravivia.home.request.MatterSearchRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 审批下级页面
 * 
 */
public class ApproveAppMatterActivity extends BaseAppMatterActivity {

	private CheckMatterAuthRequest mAuthRequest;
	private List<BaseAppMatterInfo> mMatterInfoList = new ArrayList<BaseAppMatterActivity.BaseAppMatterInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The auth check runs after the base class has built the list. On success it appends to
		// that same mMatterInfoList and refreshes the adapter with it.
		mAuthRequest = new CheckMatterAuthRequest(){

			@Override
			public void onError(String response, int error_number) {
				super.onError(response, error_number);
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				// allData and isAdmin are fields of the request, read after super.onSuccess has
				// handled the response.
				if (allData || isAdmin) {
					mMatterInfoList.add(new AllapproveMatterInfo("全公司审批","allapprove"));
				}
				refreshAdapter(mMatterInfoList);
			}
			
		};
		
		setTitleBtnText("审批");
		mAuthRequest.send();
	}
	
	@Override
	protected List<BaseAppMatterInfo> getMatterInfoList() {
		// The list is cleared first so each call rebuilds exactly the three fixed entries; the
		// company-wide entry is only ever appended by the auth callback.
		mMatterInfoList.clear();
		
		mMatterInfoList.add(new MyCreateapproveInfo("我创建的","crateapprove"));
		
		mMatterInfoList.add(new MyapproveMatterInfo("我审批的","myapprove"));
		
		mMatterInfoList.add(new CopymeMatterInfo("抄送给我的","copyme"));
		// 全公司审批需要一个单独的组,由于是不固定的，需要等数在请求后动态加
		
		return mMatterInfoList;
	}
	
	@Override
	protected Boolean needGroup(BaseAppMatterInfo info) {
		// Only the company-wide entry starts a separate group.
		return "allapprove".equals(info.getCode());
	}

	/**
	 * ***************************************************************************
	 * item内部类
	 * *****************************************************************************
	 */
	class BaseApproveMatterInfo extends BaseAppMatterInfo {
		
        private Intent intent;

		public BaseApproveMatterInfo(String content,String code) {
			super(content,code);
			// One Intent is built per entry and reused on every tap; each tap puts the same keys
			// again, overwriting the earlier values.
			intent = new Intent(ApproveAppMatterActivity.this,
					ApplicationMatterActivity1.class);
		}

		@Override
		protected void start() {
			// dataType "2" is the code the search screen titles as approval search.
			intent.putExtra("dataType", "2");
		}

		public Intent getIntent() {
			return intent;
		}
		
	}

	// 我审批的
	class MyapproveMatterInfo extends BaseApproveMatterInfo {

		public MyapproveMatterInfo(String content,String code) {
			super(content,code);
		}

		@Override
		protected void start() {
			super.start();
			// Only "approved by me" (MINE) and "copied to me" (APPROVECOPY) set requestState;
			// "created by me" and company-wide leave it unset.
			getIntent().putExtra(
					"requestState",
					ApplicationMatterRequest.ApplicationRequestState.MINE
							.toString());
			getIntent().putExtra("title", "我审批的审批");
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE.toString());
			
			getIntent().putExtra("search", bundle);
			
			ApproveAppMatterActivity.this.startActivity(getIntent());
		}

	}

	// 我创建的
	class MyCreateapproveInfo extends BaseApproveMatterInfo {

		public MyCreateapproveInfo(String content,String code) {
			super(content,code);
		}

		@Override
		protected void start() {
			super.start();
			getIntent().putExtra("title", "我创建的审批");
			
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE_CREATE.toString());
			
			getIntent().putExtra("search", bundle);
			
			ApproveAppMatterActivity.this.startActivity(getIntent());
		}
	}
	
	// 抄送给我的
	class CopymeMatterInfo extends BaseApproveMatterInfo {

		public CopymeMatterInfo(String content,String code) {
			super(content,code);
		}
		@Override
		protected void start() {
			super.start();
			getIntent().putExtra(
					"requestState",
					ApplicationMatterRequest.ApplicationRequestState.APPROVECOPY.toString());
			getIntent().putExtra("title", "抄送给我的审批");
			
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("state", MatterSearchRequest.MatterSearchState.MINE_COPY.toString());
			
			getIntent().putExtra("search", bundle);
			
			ApproveAppMatterActivity.this.startActivity(getIntent());
		}
	}
	
	// 下级审批
	class LeaderMatterInfo extends BaseApproveMatterInfo {
		public LeaderMatterInfo(String content,String code) {
			super(content,code);
		}

		@Override
		protected void start() {
			super.start();
		}
	}

	// 全公司审批
	class AllapproveMatterInfo extends BaseApproveMatterInfo {

		public AllapproveMatterInfo(String content,String code) {
			super(content,code);
		}

		@Override
		protected void start() {
			super.start();
			// 获取全公司审批(需要权限)
			getIntent().putExtra("title", "全公司审批");
			// The company-wide entry sends the search state ALL.
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("state", MatterSearchRequest.MatterSearchState.ALL.toString());
			
			getIntent().putExtra("search", bundle);
			
			ApproveAppMatterActivity.this.startActivity(getIntent());

		}
		
	}
}
