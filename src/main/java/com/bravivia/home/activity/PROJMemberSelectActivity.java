/*
 * Loads the members of the project whose id comes in the "id" extra and lets the user tick them.
 * The charge page type, which is the default, allows one choice, and the member type allows many.
 * When the request succeeds, ids from the selectIds and lockedIds extras pre-tick or lock the
 * matching members, and locked rows are disabled and drawn gray. The confirm button packs the
 * ticked members into a JSON array of name/code objects and returns it as the "result" string with
 * RESULT_OK. The request is sent last in onCreate, after the id lists and the list view are ready.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.ProjectMemberInfo;
import com.bravivia.home.request.ProjectMemberRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PROJMemberSelectActivity extends BaseActionBarActivity {

	PullToRefreshListView mPullListView;
	ListView mListView;
	private MyPROJMemberAdapter mAdapter;
	private ProjectMemberRequest mPROJMemberRequest;
	
	/**
	 * These initial lists are replaced in onCreate from the extras; a missing extra falls back to
	 * an empty list, so the loops in onSuccess never run over null.
	 */
	private List<String> mSelectIds = new ArrayList<String>();
	private List<String> mLockedIds = new ArrayList<String>();

	/**
	 * 页面类型，区分单选和多选。
	 */
	public static final String PAGE_TYPE = "type";
	/**
	 * 页面类型为负责人
	 */
	public static final int TYPE_CHARGE = 1;
	/**
	 * 页面类型为成员
	 */
	public static final int TYPE_MEMBER = 2;
	/**
	 * 页面中需要选择的项目ID，String类型
	 */
	public static final String PROJECT_ID = "id";


	private boolean isCharge;
	private String mProjectID;

	public static final String SELECT_IDS = "selectIds";
	public static final String LOCKED_IDS = "lockedIds";

	public static final String SINGLE_SELECT = "singleSelect";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// A missing type extra counts as TYPE_CHARGE, so single choice is the default.
		isCharge = getIntent().getIntExtra(PAGE_TYPE, TYPE_CHARGE) == TYPE_CHARGE;
		mProjectID = getIntent().getStringExtra(PROJECT_ID);

		if (isCharge) {
			setTitleBtnText("选择负责人");
		} else {
			setTitleBtnText("选择任务成员");
		}
		setRightBtnText("确定");

		mAdapter = new MyPROJMemberAdapter();
		// The callbacks read mSelectIds, mLockedIds and mAdapter when the response arrives, so all
		// three must be assigned before send() is called.
		mPROJMemberRequest = new ProjectMemberRequest(
				this.mProjectID) {
			@Override
			public void onError(String errString, int httpCode) {
				super.onError(errString, httpCode);
				Util.showToast("获取项目成员列表失败，请稍后再试",
						PROJMemberSelectActivity.this);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				List<ProjectMemberInfo> currentList = getPROJMemberInfos();
				// Each member's code is compared with every given id. A duplicate id only sets the
				// same flag again, and a member can be both ticked and locked.
				for (ProjectMemberInfo projectMemberInfo : currentList) {
					for (String id : mSelectIds) {
						if (projectMemberInfo.getCode().equals(id)) {
							projectMemberInfo.setChecked(true);
						}
					}
					for (String id : mLockedIds) {
						if (projectMemberInfo.getCode().equals(id)) {
							projectMemberInfo.setLocked(true);
						}
					}
				}
				// refresh copies the references into the adapter's own list, so the ticks set here
				// are the ones getView and rightBtnClick later read.
				mAdapter.refresh(currentList);
			}
		};

		mSelectIds = getIntent().getStringArrayListExtra(SELECT_IDS);
		if (mSelectIds == null) {
			mSelectIds = new ArrayList<String>();
		}
		mLockedIds = getIntent().getStringArrayListExtra(LOCKED_IDS);
		if (mLockedIds == null) {
			mLockedIds = new ArrayList<String>();
		}

		setContentView(R.layout.activity_select_customer_tree);

		this.mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
		this.mListView = mPullListView.getRefreshableView();
		mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh list adds a header row, so shift by one
				ProjectMemberInfo currentProjMember = (ProjectMemberInfo) mAdapter
						.getItem(position - 1);

				// In single-choice mode every other member is unticked before the tapped one is
				// toggled. For example, if A is ticked and B is tapped, A becomes false and B
				// true; tapping B again makes it false, so zero members can end up chosen.
				if (isCharge) {

					for (ProjectMemberInfo projectMemberInfo : mAdapter
							.getCustomerInfos()) {
						if (!projectMemberInfo.getCode().equals(
								currentProjMember.getCode())) {
							projectMemberInfo.setChecked(false);
						}
					}
				}

				currentProjMember.setChecked(!currentProjMember.isChecked());
				mAdapter.notifyDataSetChanged();
			}
		});

		mPROJMemberRequest.send();
	}

	@Override
	public void rightBtnClick(View v) {

		JSONArray rep = new JSONArray();
		try {
			for (ProjectMemberInfo projectMemberInfo : mAdapter
					.getCustomerInfos()) {
				if (projectMemberInfo.isChecked()) {
					JSONObject json = new JSONObject();
					json.put("name", projectMemberInfo.getName());
					json.put("code", projectMemberInfo.getCode());
					rep.put(json);
				}
			}
			// An empty selection is refused with a toast unless the caller passes allowNull as
			// true, in which case "[]" is returned.
			boolean allowNull = getIntent().getBooleanExtra("allowNull", false);
			if (!allowNull && rep.length() == 0) {
				Util.showToast("请选择一个项目成员.", this);
			} else {
				Intent intent = new Intent();
				// The result is a string such as [{"name":"…","code":"…"}], listing members in
				// adapter order.
				intent.putExtra("result", rep.toString());
				setResult(RESULT_OK, intent);
				finish();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	class MyPROJMemberAdapter extends BaseAdapter {

		private List<ProjectMemberInfo> PROJMemberInfos = new ArrayList<ProjectMemberInfo>();

		public MyPROJMemberAdapter() {
			super();
		}

		public void refresh(List<ProjectMemberInfo> currentPROJMemberInfos) {
			PROJMemberInfos.clear();
			PROJMemberInfos.addAll(currentPROJMemberInfos);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return PROJMemberInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return PROJMemberInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids can't tell rows apart.
			return 0;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Locked rows report themselves disabled, so ListView doesn't deliver item clicks for
			// them and they can't be toggled.
			return !((ProjectMemberInfo)getItem(position)).isLocked();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProjectMemberInfo customerInfo = PROJMemberInfos.get(position);

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.view_select_customer_tree_item, null);
				View base = convertView.findViewById(R.id.baseLayout);
				base.setTag(R.id.baseLayout, base.getBackground());
			}

			CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
			TextView nameTextView = ViewHolder.get(convertView,
					R.id.nameTextView);
			LinearLayout baseLayout = ViewHolder.get(convertView,
					R.id.baseLayout);

			checkBox.setChecked(customerInfo.isChecked());
			nameTextView.setText(customerInfo.getName());
			
			// The gray background is set for locked rows; enabled rows get back the background the
			// row view was inflated with.
			if (!isEnabled(position)) {
				baseLayout.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.normal_gray)));
			} else {
				baseLayout.setBackgroundDrawable((Drawable) baseLayout.getTag(R.id.baseLayout));
			}

			return convertView;
		}

		public List<ProjectMemberInfo> getCustomerInfos() {
			return PROJMemberInfos;
		}
	}
}
