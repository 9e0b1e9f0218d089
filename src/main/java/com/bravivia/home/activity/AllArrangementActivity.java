/*
 * Shows the user's pending items ("我的在办") as a pull-to-refresh list, filtered by five tabs, with a
 * badge count on each tab. Every network request is created and sent here, and its result comes
 * back through EventBus to one of the onEventMainThread overloads, which update the tabs, the
 * list, the star state or the permission flags. setContentView triggers onContentChanged, which
 * wires the views and sends the count, list, red-dot and package requests. The current tab key in
 * mType picks which list ArrangementRequest loads. The permission flags from PackageRequest decide
 * whether tapping a project or CRM item opens its detail or shows a dialog.
 */
package com.bravivia.home.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.adapter.ArrangementAdapter;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.ArrangementCountInfo;
import com.bravivia.home.info.ArrangementInfo;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.MatterPopItem;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.request.ArrangeNumRequest;
import com.bravivia.home.request.ArrangementRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.DoWorkStarRequest;
import com.bravivia.home.request.PackageRequest;
import com.bravivia.home.request.RedDotHideRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.UpdateNotifyDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllArrangementActivity extends AppCompatActivity {
	private final static String TAG = AllArrangementActivity.class
			.getSimpleName();
	private Toolbar mToolbar;
	private ImageView mToolbarRightImage;
	private TextView mToolbarTitle;
	private TabLayout mTabLayout;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private LinearLayout mEmptyFlag;
	private ArrangementAdapter mAdapter;
	/**
	 * Reused for every count refresh: sent at start-up, on pull-down and after each star change.
	 */
	private ArrangeNumRequest mNumRequest;
	private ArrangementRequest mArrangementRequest;
	private BottomPopMenu mBottomPopMenu;
	/**
	 * Holds the list delivered by the latest ArrangementRequest event; mLongClickIndex indexes
	 * into it when a star result arrives.
	 */
	private ArrayList<ArrangementInfo> mList = new ArrayList<ArrangementInfo>();
	private TextView mCreate;
	private DoWorkStarRequest mDoWorkStarRequest;
	/**
	 * Adapter index of the last long-pressed item, kept until the DoWorkStarRequest event so that
	 * item's star flag can be flipped.
	 */
	private int mLongClickIndex;
	/**
	 * Filter key sent with ArrangementRequest: first the "type" intent extra, then the key of
	 * whichever tab is selected ("" for "全部").
	 */
	private String mType;
	/**
	 * Set by onActivityResult and cleared by the next list event, so the list scrolls to the top
	 * once after returning from a detail screen.
	 */
	private boolean isBackRefresh;
	/**
	 * Both flags stay false until the PackageRequest event arrives, so item taps made before then
	 * show the permission dialog.
	 */
	private boolean hasCrmPermission;
	private boolean hasProjPermission;
	private PackageRequest mPackageRequest;
	private String mPackageName;
	private RedDotHideRequest mHasReadRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_arrangement);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs from setContentView in onCreate, so every view lookup below finds the inflated
		// layout.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbarRightImage = (ImageView) findViewById(R.id.rightImage);
		mToolbarTitle = (TextView) findViewById(R.id.title);
		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mPullListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView = mPullListView.getRefreshableView();
		mEmptyFlag = (LinearLayout) findViewById(R.id.none);
		mCreate = (TextView) findViewById(R.id.create);
		mAdapter = new ArrangementAdapter(this, false);
		mListView.setAdapter(mAdapter);
		mCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				createPopMenu();
			}
		});
		initToolbar();
		initTabLayout();
		initPullRefreshListEvent();
		bindPullRefreshListEvent();
		mNumRequest = new ArrangeNumRequest(this);
		mNumRequest.send();
		// The extra is read after the tabs exist because changeTabLayoutSelection selects a tab by
		// index and sends the list request for this key.
		mType = getIntent().getStringExtra("type");
		changeTabLayoutSelection(mType);
		mHasReadRequest = new RedDotHideRequest(this,"todo");
		mHasReadRequest.send();
		mPackageRequest = new PackageRequest(this);
		mPackageRequest.send();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity registers in onResume and unregisters in onDestroy, so request results that
		// arrive while it is stopped are still delivered. The isRegistered checks prevent a double
		// register on a later resume or an unregister when not registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	private void initToolbar() {
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		Toolbar.LayoutParams lp = (Toolbar.LayoutParams) mToolbarTitle.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		mToolbarTitle.setLayoutParams(lp);
		mToolbarTitle.setText("我的在办");
		Toolbar.LayoutParams param = (Toolbar.LayoutParams) mToolbarRightImage
				.getLayoutParams();
		param.gravity = Gravity.RIGHT;
		mToolbarRightImage.setLayoutParams(param);
		mToolbarRightImage.setVisibility(View.VISIBLE);
		mToolbar.setNavigationIcon(R.drawable.navi_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mToolbarRightImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				createPopMenu();
			}
		});
	}
	
	/**
	 * The menu is built on first use and then only re-popped. Both the "create" text and the
	 * toolbar's right image open it. "任务" and "个人事项" pass the same code "1" but different URLs.
	 */
	private void createPopMenu(){
		if(mBottomPopMenu == null){
			List<PopItem>items = new ArrayList<PopItem>();
			items.add(new MatterPopItem(this, "任务", getString(R.string.matter_arrange_url), "1"));
			items.add(new MatterPopItem(this, "审批", getString(R.string.matter_approve_url), "2"));
			items.add(new MatterPopItem(this, "工作报告", getString(R.string.matter_workreport_url), "9"));
			items.add(new MatterPopItem(this, "个人事项", getString(R.string.matter_mysecret_url), "1"));
			mBottomPopMenu = new BottomPopMenu(this).addItem(items).pop();
		}else{
			mBottomPopMenu.pop();
		}
	}

	/****
	 * TabLayout初始化及控件设置
	 ****/
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void initTabLayout() {
		// Tab views are stored by position so the selection listener can recolor the tab it is
		// given.
		final SparseArray<TabItem> items = new SparseArray<TabItem>();
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
		String[] tabNum = { "全部", "已标记", "今天到期", "明天到期", "已超期" };
		boolean isSelected = true;
		for (int i = 0; i < tabNum.length; i++) {
			TabLayout.Tab tab = mTabLayout.newTab();
			TabItem item = new TabItem(this).setName(tabNum[i]);
			tab.setCustomView(item);
			// Only the first tab (index 0, "全部") starts selected and blue; the others get the
			// normal text color.
			if (isSelected) {
				item.setNameColor(R.color.neo_bravivia_blue);
				mTabLayout.addTab(tab, true);
				isSelected = false;
			} else {
				item.setNameColor(R.color.neo_text_color);
				mTabLayout.addTab(tab, false);
			}
			items.put(i, item);
			((View) item.getParent()).setBackgroundResource(R.color.white);
		}

		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				items.get(tab.getPosition()).setNameColor(R.color.black);
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				items.get(tab.getPosition()).setNameColor(
						R.color.neo_bravivia_blue);
				// The key comes from TabItem.setKey. For example, selecting "今天到期" sets mType to
				// "01", and changeTabLayoutSelection then requests that list.
				mType = ((TabItem) tab.getCustomView()).key;
				changeTabLayoutSelection(mType);
			}

			@Override
			public void onTabReselected(TabLayout.Tab arg0) {
			}
		});

	}

	/**** 标记栏tab处理 ****/
	private void changeTabLayoutSelection(String pageNo) {
		// Maps a filter key to its tab index, the reverse of TabItem.setKey: "01"→2, "02"→3,
		// "05"→1, "06"→4, and null, "" or any other key→0. Selecting a different tab fires
		// onTabSelected, which sets mType and calls back in here. On that inner call the tab is
		// already selected, so select only reaches the empty onTabReselected and the recursion
		// stops.
		switch (pageNo == null ? "" : pageNo) {
		case "01":
			mTabLayout.getTabAt(2).select();
			break;
		case "02":
			mTabLayout.getTabAt(3).select();
			break;
		case "05":
			mTabLayout.getTabAt(1).select();
			break;
		case "06":
			mTabLayout.getTabAt(4).select();
			break;
		default:
			mTabLayout.getTabAt(0).select();
			break;
		}
		// A new request object replaces the old one each time, so later pull refreshes act on the
		// current filter.
		mArrangementRequest = new ArrangementRequest(this,mType);
		mArrangementRequest.send();

	}

	/*** pullListView基础配置 ***/
	private void initPullRefreshListEvent() {
		// BOTH enables the pull-down and pull-up gestures that the OnRefreshListener2 set in
		// bindPullRefreshListEvent handles.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView = mPullListView.getRefreshableView();
		listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
		listView.setDividerHeight(1);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
	}

	/**** 上拉加载 ***/
	private void onPullUpRefresh() {
		// Passes false, while pull-down passes true. Tab counts are not refreshed on pull-up.
		mArrangementRequest.refresh(false);
	}

	/**** 下拉刷新 ***/
	private void onPullDownRefresh() {
		mArrangementRequest.refresh(true);
		mNumRequest.send();
	}
	/***回传结果刷新***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("asdasd", String.valueOf(resultCode));
		// Any return from a started detail screen reloads the list and counts and scrolls back to
		// the top when the data arrives.
		isBackRefresh = true;
		onPullDownRefresh();
		if (resultCode == 2457) {
			onPullDownRefresh();
		}
	}

	/**
	 * 监听item Click事件
	 **/
	@SuppressWarnings("deprecation")
	private void bindPullRefreshListEvent() {
		mPullListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long l) {
						// The list's positions include its header views, so subtracting them gives
						// the adapter index. A tap on a header gives a negative index and is
						// ignored.
						int headerCount = ((ListView) mPullListView
								.getRefreshableView()).getHeaderViewsCount();
						int i = position - headerCount;
						if (i >= 0) {
							// Built for every tap but shown only when a project or CRM item is
							// tapped without the needed package permission.
							UpdateNotifyDialog dialog = new UpdateNotifyDialog(
									AllArrangementActivity.this,
									R.style.base_dialog_theme);
							ArrangementInfo info = mAdapter.getItem(i);

							Log.d(TAG, "dataId:" + info.getId() + "position:"
									+ i);

							Log.d("fhsagfiaf", "dataId:" + info.getId()
									+ "position:" + i + "类型"
									+ info.getType());

							Intent intent = new Intent(
									AllArrangementActivity.this,
									DetailWebViewActivity.class);
							String url = null;
							// "个人事项" and "审批" only set a relative url, which the block after the
							// switch prefixes with the root host and launches. Branches that
							// return launch their own screen or show the dialog. A type with no
							// case leaves url null, so nothing opens.
							switch (info.getType()) {
							case "个人事项":
								url = getString(R.string.base_matterdetail_url,
										info.getId());
								intent.putExtra("dataType", "1");
								break;
							case "审批":
								url = getString(
										R.string.matter_detail_approve_url,
										info.getId());
								intent.putExtra("dataType", "2");
								break;
							case "工作报告":
								intent.setClass(AllArrangementActivity.this,
										NewReportDetailActivity.class);
								intent.putExtra("id", info.getId());
								intent.putExtra("dataType", "9");
								startActivityForResult(intent, 0);
								return;
							case "项目":
								// Project items need hasProjPermission. 客户, 联系人, 商机 and 订单 need
								// hasCrmPermission and pass their own codes "01" to "04".
								if (hasProjPermission) {
									DetailWebViewActivity.loadWebForResult(
											AllArrangementActivity.this, "20",
											info.getId(), 0);
								}else{
									dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo(
											"你当前的套餐是"
													+ mPackageName
													+ ",无权查看项目的数据")
									.show();
								}
								return;
								
							case "客户":
								if (hasCrmPermission) {
									DetailWebViewActivity.loadWebForResult(
											AllArrangementActivity.this, "01",
											info.getId(), 0);
								}else{
									dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo(
											"你当前的套餐是"
													+ mPackageName
													+ ",无权查看客户的数据")
									.show();
								}
								return;
							case "联系人":
								if (hasCrmPermission) {
									DetailWebViewActivity.loadWebForResult(
											AllArrangementActivity.this, "02",
											info.getId(), 0);
								}else{
									dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo(
											"你当前的套餐是"
													+ mPackageName
													+ ",无权查看联系人的数据")
									.show();
								}
								return;
							case "商机":
								if (hasCrmPermission) {
									DetailWebViewActivity.loadWebForResult(
											AllArrangementActivity.this, "03",
											info.getId(), 0);
								}else{
									dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo(
											"你当前的套餐是"
													+ mPackageName
													+ ",无权查看商机的数据")
									.show();
								}
								return;
							case "订单":
								if (hasCrmPermission) {
									DetailWebViewActivity.loadWebForResult(
											AllArrangementActivity.this, "04",
											info.getId(), 0);
								}else{
									dialog.setDialogTitle("套餐权限不足")
									.setDialogInfo(
											"你当前的套餐是"
													+ mPackageName
													+ ",无权查看订单的数据")
									.show();
								}
								return;
							case "任务":
								
								// A task without a project name (empty or the literal text "null")
								// opens like a personal item. Otherwise it is a project task and
								// needs the project permission. If that permission is missing, the
								// dialog shows and the break leaves url null, so nothing else
								// opens.
								if(TextUtils.isEmpty(info.getProjectName())||info.getProjectName().equals("null")){
									url = getString(R.string.base_matterdetail_url,
										info.getId());
									intent.putExtra("dataType", "1");
								}else{
									if(hasProjPermission){
										DetailWebViewActivity.loadWebForResult(
												AllArrangementActivity.this,"22",
												info.getId(), 0);
										return;
									}else{
										dialog.setDialogTitle("套餐权限不足")
										.setDialogInfo(
												"你当前的套餐是"
														+ mPackageName
														+ ",无权查看项目任务的数据")
										.show();
									}
								}
								break;
							// Attendance items open a local asset page in CheckDetailWebview, with
							// the item id as a query parameter. url stays null, so the shared
							// launch below is skipped.
							case "attendance":
								Intent attendanceIntent = new Intent();
								Bundle bundle  = new Bundle();
								String attendanceUrl = "file:///android_asset/www/attend/apply/detail-apply.html?id="
										+info.getId();
								bundle.putString("url", attendanceUrl);
								bundle.putString("type", "Arrange");
								intent.setClass(AllArrangementActivity.this, CheckDetailWebview.class);
								intent.putExtras(bundle);
								startActivityForResult(intent, 0);
								break;
							}
							if (url != null) {
								url = BasicHttpRequest.getRootHost() + url;
								intent.putExtra("url", url);
								startActivityForResult(intent, 0);
							}
						}
					}
				});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> listViewPullToRefreshBase) {
						onPullDownRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> pullToRefreshBase) {
						onPullUpRefresh();
					}

				});
		mPullListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						int headerCount = ((ListView) mPullListView
								.getRefreshableView()).getHeaderViewsCount();
						int i = position - headerCount;
						if (i >= 0) {
							// Saved so the star result event can update this item after the
							// confirm dialog and the request finish.
							mLongClickIndex = i;
							final ArrangementInfo info = mAdapter.getItem(i);

							Log.d(TAG, "dataId:" + info.getId() + "position:"
									+ i);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									AllArrangementActivity.this);
							builder.setTitle("设置星标")
									.setMessage(
											info.isStar() ? "是否取消星标？"
													: "是否添加星标？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The request object is created once and reused, so
													// the parameters of an earlier send are cleared first.
													if (mDoWorkStarRequest == null) {
														mDoWorkStarRequest = new DoWorkStarRequest(
																AllArrangementActivity.this);
													}
													// The request object is shared across long presses,
													// so the previous item's parameters are cleared
													// before the new ones are added.
													mDoWorkStarRequest.clearBodyParams();
													// Sends the item's current star state, so a starred
													// item is unstarred and vice versa.
													if (info.isStar()) {
														mDoWorkStarRequest
																.setFlagParam(true);
													} else {
														mDoWorkStarRequest
																.setFlagParam(false);
													}
													// Type codes: 任务/个人事项→"99", 审批→"98", 工作报告→"97",
													// attendance→"96". Any other type sends no dataType.
													if (info.getType().equals(
															"任务")
															|| info.getType()
																	.equals(
																			"个人事项")) {
														mDoWorkStarRequest
																.addParam(
																		"dataType",
																		"99");
													} else if (info.getType()
															.equals("审批")) {
														mDoWorkStarRequest
																.addParam(
																		"dataType",
																		"98");
													} else if (info.getType()
															.equals("工作报告")) {
														mDoWorkStarRequest
																.addParam(
																		"dataType",
																		"97");
													} else if (info.getType().equals("attendance")) {
														// 考勤收藏标识
														mDoWorkStarRequest.addParam("dataType", "96");
													}
													mDoWorkStarRequest
															.addParam("id",
																	info.getId());

													Log.d("dasdasdas", "标识"
															+ info.getType());
													mDoWorkStarRequest.send();
												}
											}).setNegativeButton("取消", null)
									.show();
						}
						// Returning true consumes the long press, so the item-click handler does
						// not also open the detail screen.
						return true;
					}
				});

	}

	@Subscribe
	public void onEventMainThread(PackageRequest mRequest) {
		// These values are read later by the item-click handler when it gates project and CRM
		// items and builds the dialog text.
		hasCrmPermission = mRequest.hasCrmPermission();
		hasProjPermission = mRequest.hasProjPermission();
		mPackageName = mRequest.getPackageName();
	}
	
	@Subscribe
	public void onEventMainThread(ArrangeNumRequest mRequest) {
		ArrangementCountInfo info = mRequest.getInfo();
		String[] nums = { info.getTotalCount(), info.getStarCount(),
				info.getTodayCount(), info.getTomorrowCount(),
				info.getOverCount() };
		// Runs over the five tabs in the same order as the tab labels. "0" hides the badge, and
		// larger values are capped, e.g. "42" shows "42" and "150" shows "99+".
		for (int i = 0; i < 5; i++) {
			if (!nums[i].equals("0")) {
				if (Integer.valueOf(nums[i]) <= 99) {
					((TabItem) mTabLayout.getTabAt(i).getCustomView())
							.showNum().setNum(nums[i]);
				} else {
					((TabItem) mTabLayout.getTabAt(i).getCustomView())
							.showNum().setNum("99+");
				}
			} else {
				((TabItem) mTabLayout.getTabAt(i).getCustomView()).hideNum();
			}
		}

	}

	@Subscribe
	public void onEventMainThread(ArrangementRequest mRequest) {
		// Replaces the whole list. Pull-up and pull-down both end here, and onRefreshComplete then
		// hides the refresh indicator.
		mList = mRequest.getArrangementInfo();
		mAdapter.refresh(mList);
		if (mList.size() == 0) {
			mEmptyFlag.setVisibility(View.VISIBLE);
		} else {
			mEmptyFlag.setVisibility(View.GONE);
		}
		mPullListView.onRefreshComplete();
		if (isBackRefresh) {
			mPullListView.getRefreshableView().smoothScrollToPosition(0);
			isBackRefresh = false;
		}
	}

	@Subscribe
	public void onEventMainThread(DoWorkStarRequest mRequest) {
		// The result is applied to the stored index: if isSet is true the item becomes unstarred,
		// otherwise it becomes starred. Counts are then re-requested because the "已标记" badge
		// depends on stars.
		if (mRequest.isSet()) {
			mList.get(mLongClickIndex).setStar(false);
		} else {
			mList.get(mLongClickIndex).setStar(true);
		}
		mAdapter.notifyDataSetChanged();
		mNumRequest.send();
	}

	/***
	 * 自定义Tab的item
	 *
	 ***/
	class TabItem extends RelativeLayout {
		private TextView name;
		private TextView number;
		private String key;

		public TabItem(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(
					R.layout.tab_item_all_arrangement, this, true);
			name = (TextView) findViewById(R.id.name);
			number = (TextView) findViewById(R.id.num);
		}

		/**
		 * The label also sets the filter key, so the display text must match one of the cases in
		 * setKey.
		 */
		TabItem setName(String name) {
			this.name.setText(name);
			this.setKey(name);
			return this;
		}

		TabItem setNum(String number) {
			this.number.setText(number);
			return this;
		}

		TabItem showNum() {
			number.setVisibility(View.VISIBLE);
			return this;
		}

		TabItem hideNum() {
			number.setVisibility(View.GONE);
			return this;
		}

		TabItem setNameColor(int id) {
			name.setTextColor(ContextCompat.getColor(
					AllArrangementActivity.this, id));
			return this;
		}

		void setKey(String keyName) {
			// Labels map to keys: "全部"→"", "已标记"→"05", "今天到期"→"01", "明天到期"→"02", "已超期"→"06". Any
			// other label leaves key null, which changeTabLayoutSelection treats as tab 0.
			switch (keyName) {
			case "全部":
				key = "";
				break;
			case "已标记":
				key = "05";
				break;
			case "今天到期":
				key = "01";
				break;
			case "明天到期":
				key = "02";
				break;
			case "已超期":
				key = "06";
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		// The result is set before super.finish so the calling activity receives RESULT_OK whether
		// this screen closes by the toolbar back icon or any other finish call.
		setResult(RESULT_OK);
		super.finish();
	}
}
