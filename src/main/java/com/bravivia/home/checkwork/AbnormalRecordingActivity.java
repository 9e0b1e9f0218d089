/*
 * Hosts four attendance record lists (all appeals, all abnormal records, my appeals, my abnormal
 * records) that take turns in one fragment container, switched by four text buttons that each have
 * an indicator image beneath them. onCreateChild picks the first list from the intent's "type"
 * extra, or only re-highlights the matching button when a fragment already exists. Each button
 * click swaps the fragment, resets the highlight on all four buttons and shows or hides the search
 * menu item. afterViews builds a title popup menu that moves to the sibling attendance screens.
 * Search clicks are passed on to whatever listener was registered through setCallBack.
 */
package com.bravivia.home.checkwork;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.checkwork.fragment.AllAbnormalRecordFragment;
import com.bravivia.home.checkwork.fragment.AllApprovalRecordFragment;
import com.bravivia.home.checkwork.fragment.MyAbnormalRecordFragment;
import com.bravivia.home.checkwork.fragment.MyApprovalRecordFragment;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AbnormalRecordingActivity extends BaseToolBarActivity implements
		MyAbnormalRecordFragment.MCallBackValue,
		BasicHttpRequest.OnBaseResponseCallback {


	private TextView btn1, btn2, btn3, btn4;
	private ImageView ima1, ima2, ima3, ima4;
	private FragmentManager fragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private List<Fragment> fragments;
	private TabLayout allApplyLayout;
	private int mPageType;
	private Toolbar mToolbar;
	private ViewPager mViewPager;
	/**
	 * Menu item 0 from onCreateOptionsMenu; the button listeners show it on the two "all" tabs and
	 * hide it on the two "my" tabs.
	 */
	private MenuItem myser;

	/**
	 * 折叠菜单文本标题显示
	 */
	private TextView mTitleView;
	/**
	 * 异常记录搜索人员的CallBack接口
	 */
	private CallBackValue callback;

	private boolean isApprove;
	private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
	private boolean selected = false;
	private boolean search;

	/**
	 * Tab captions in the same order as btn1 to btn4.
	 */
	private String[] mAllAbnormalTitles = {"所有申述", "所有异常", "我的申述", "我的异常"};
	private TopScreenPopMenu mTitleMenu;
	private String page = "0";
	private int type = 0;
	/**
	 * Filled once by initTitlePopItems; index 3 is the entry for this screen.
	 */
	private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();

	public void onBackPressed() {
		FinishOrCloseMenu(true);
	}

	@Override
	protected void onBackClick() {
		FinishOrCloseMenu(true);
	}

	/**
	 * With false this does nothing, so onTilteClick can call it without closing the screen; with
	 * true the caller receives RESULT_OK before the activity finishes.
	 */
	private void FinishOrCloseMenu(boolean isNeedToFinish) {
		if (isNeedToFinish) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Callback from MyAbnormalRecordFragment; it only records the flag.
	 */
	@Override
	public void SendMessageName(boolean f) {
		search = f;
	}

	@Override
	protected Toolbar onCreateToolbar() {
		return mToolbar;
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_abnoormal_record);
		Intent mintent = getIntent();
		// When there are no extras, type keeps its default 0 and the all-appeals list opens.
		if (mintent.getExtras() != null) {  // 判断是否有借口传递的参数
			type = mintent.getExtras().getInt("type");
		}
		fragments = new ArrayList<Fragment>();
		isApprove = getIntent().getBooleanExtra("type", isApprove);

		btn1 = (TextView) findViewById(R.id.all_apply_btn);
		btn2 = (TextView) findViewById(R.id.all_abnormal_btn);
		btn3 = (TextView) findViewById(R.id.my_apply_btn);
		btn4 = (TextView) findViewById(R.id.my_abnormal_btn);
		ima1 = (ImageView) findViewById(R.id.abnormal1);
		ima2 = (ImageView) findViewById(R.id.abnormal2);
		ima3 = (ImageView) findViewById(R.id.abnormal3);
		ima4 = (ImageView) findViewById(R.id.abnormal4);
		// Defaults to 1 when the extra is absent, so the title drop-down arrow appears unless the
		// caller passes some other value.
		mPageType = getIntent().getIntExtra("type", 1);
		mToolbar = (Toolbar) findViewById(R.id.check_statistics_toolbar);
		// After the activity is recreated, the fragment manager has already restored the last
		// list, so only the button highlight is rebuilt and no second fragment is added.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.abnormal_fragment);
		if (current != null) {
			selectRestoredTab(current);
		} else if (type == 1){
			MyAbnormalRecordFragment fragment4 = new MyAbnormalRecordFragment();
			mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			mFragmentTransaction.replace(R.id.abnormal_fragment, fragment4);
			mFragmentTransaction.commit();
			btn4.setSelected(true);
			ima4.setVisibility(View.VISIBLE);
		}else {
			AllApprovalRecordFragment fragment1 = new AllApprovalRecordFragment();
			mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			// add rather than replace is enough here because this branch runs only when the
			// container holds no fragment.
			mFragmentTransaction.add(R.id.abnormal_fragment, fragment1);
			mFragmentTransaction.commit();
			btn1.setSelected(true);
			ima1.setVisibility(View.VISIBLE);
		}

		// Every tab listener builds a new fragment instance and replaces the current one, so a
		// list does not keep its state when the user switches away and back. myser must already be
		// set by onCreateOptionsMenu when a button is clicked.
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//替换成fragment
				AllApprovalRecordFragment fragment1 = new AllApprovalRecordFragment();
				mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.abnormal_fragment, fragment1);
				mFragmentTransaction.commit();
				btn1.setSelected(true);
				btn2.setSelected(false);
				btn3.setSelected(false);
				btn4.setSelected(false);

				ima1.setVisibility(View.VISIBLE);
				ima2.setVisibility(View.INVISIBLE);
				ima3.setVisibility(View.INVISIBLE);
				ima3.setVisibility(View.INVISIBLE);
				ima4.setVisibility(View.INVISIBLE);
				myser.setVisible(true);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//替换成fragment
				AllAbnormalRecordFragment fragment2 = new AllAbnormalRecordFragment();
				mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.abnormal_fragment, fragment2);
				mFragmentTransaction.commit();
				btn1.setSelected(false);
				btn2.setSelected(true);
				btn3.setSelected(false);
				btn4.setSelected(false);

				ima1.setVisibility(View.INVISIBLE);
				ima2.setVisibility(View.VISIBLE);
				ima3.setVisibility(View.INVISIBLE);
				ima4.setVisibility(View.INVISIBLE);
				myser.setVisible(true);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//替换成fragment
				MyApprovalRecordFragment fragment3 = new MyApprovalRecordFragment();
				mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.abnormal_fragment, fragment3);
				mFragmentTransaction.commit();
				btn1.setSelected(false);
				btn2.setSelected(false);
				btn3.setSelected(true);
				btn4.setSelected(false);

				ima1.setVisibility(View.INVISIBLE);
				ima2.setVisibility(View.INVISIBLE);
				ima3.setVisibility(View.VISIBLE);
				ima4.setVisibility(View.INVISIBLE);
				myser.setVisible(false);
			}
		});
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//替换成fragment
				MyAbnormalRecordFragment fragment4 = new MyAbnormalRecordFragment();
				mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(R.id.abnormal_fragment, fragment4);
				mFragmentTransaction.commit();
				btn1.setSelected(false);
				btn2.setSelected(false);
				btn3.setSelected(false);
				btn4.setSelected(true);

				ima1.setVisibility(View.INVISIBLE);
				ima2.setVisibility(View.INVISIBLE);
				ima3.setVisibility(View.INVISIBLE);
				ima4.setVisibility(View.VISIBLE);
				myser.setVisible(false);
			}
		});
	}


	/**
	 * Maps the restored fragment's class to a tab index, for example a MyApprovalRecordFragment
	 * gives 2, which highlights btn3 and shows ima3. Any other class, including
	 * AllApprovalRecordFragment, falls back to 0.
	 */
	private void selectRestoredTab(Fragment current) {
		TextView[] btns = {btn1, btn2, btn3, btn4};
		ImageView[] imas = {ima1, ima2, ima3, ima4};
		int index = current instanceof AllAbnormalRecordFragment ? 1
				: current instanceof MyApprovalRecordFragment ? 2
				: current instanceof MyAbnormalRecordFragment ? 3 : 0;
		btns[index].setSelected(true);
		imas[index].setVisibility(View.VISIBLE);
	}

	@Override
	protected void onSearchClick() {
		super.onSearchClick();
		// Always reports position 1; setCallBack must have been called before the first search
		// click.
		callback.getMessageValue(1);

	}

	public void setCallBack(CallBackValue callback) {
		this.callback = callback;
	}

	//回调方法
	public interface CallBackValue {
		public void getMessageValue(int position);
	}

	/**
	 * Expects the base class to put at least two items in the menu: item 1 (add) is always hidden
	 * and item 0 is kept as the search item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem addItem = menu.getItem(1);
		myser = menu.getItem(0);
		addItem.setVisible(false);
		return true;
	}

	@Override
	protected void afterViews() {
		initTitlePopItems();
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onError(String message, int code) {

	}

	@Override
	protected void onCreateTitleView(TextView tv) {
		// Only page type 1 gets a 10dp by 10dp up/down arrow drawn to the right of the title with
		// 8dp padding; the title starts unselected, meaning the menu is closed.
		if (mPageType == 1) {
			Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
			int right = Util.dip2px(this, 10);
			int bottom = Util.dip2px(this, 10);
			drawable.setBounds(0/*left*/, 0/*top*/, right/*right*/, bottom/*bottom*/);
			tv.setCompoundDrawables(null, null, drawable, null);
			tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
			tv.setSelected(false);
		}

		// Kept so the popup open and dismiss handlers can flip the title's selected state.
		mTitleView = tv;

		super.onCreateTitleView(tv);
	}

	/**
	 * Stores the label and code in its own fields so initTitlePopItems can read name directly;
	 * navigation compares item.content, not code.
	 */
	private class CrmContactPopItem extends NeoPopItem<String> {

		private String name;
		private String code;

		public CrmContactPopItem(String name, String code) {
			super(name, code);
			this.name = name;
			this.code = code;
		}

	}

	private void initTitlePopItems() {
		mTitlePopItems.add(new CrmContactPopItem("考勤主页", "mine"));
		mTitlePopItems.add(new CrmContactPopItem("考勤记录", "record"));
		mTitlePopItems.add(new CrmContactPopItem("申请记录", "apply"));
		mTitlePopItems.add(new CrmContactPopItem("异常申述", "abnormal"));
		mTitlePopItems.add(new CrmContactPopItem("考勤统计", "statistics"));

		// Entry 3 is this screen, so its label becomes the title and it is marked selected in the
		// popup.
		CrmContactPopItem temp = (CrmContactPopItem) this.mTitlePopItems.get(3);
		this.setTitleText(temp.name);
		temp.setSelect(true);

		this.mTitleMenu = new TopScreenPopMenu.Builder(this)
				.addItem(this.mTitlePopItems)
				.setOnPopItemClickListener(new OnPopItemClickListener() {
					@Override
					public void onItemClick(NeoPopItem<?> item) {
						// The title changes before any navigation, even for entries that then
						// close this screen.
						AbnormalRecordingActivity.this.setTitleText(item.content);
						mTitleMenu.dismiss();
						if (item instanceof AbnormalRecordingActivity.CrmContactPopItem) {

							// Navigation matches on the displayed label, so changing a label here
							// also requires changing it in the comparisons below. The first entry
							// only finishes and returns to the previous screen; the others start
							// their activity and then finish, so this screen does not stay on the
							// back stack.
							if (item.content.equals("考勤主页")) {
								finish();
							} else if (item.content.equals("考勤记录")) {
								Intent intent = new Intent();
								intent.setClass(AbnormalRecordingActivity.this , CheckWorkRecordActivity.class);
								startActivity(intent);
								finish();
							} else if (item.content.equals("申请记录")) {
								Intent intent = new Intent();
								intent.setClass(AbnormalRecordingActivity.this , ApplyRecordActivity.class);
								startActivity(intent);
								finish();
							}else if (item.content.equals("异常申述")) {
								// 当前页面，无需跳转
							}else if (item.content.equals("考勤统计")) {
								Intent intent = new Intent();
								intent.setClass(AbnormalRecordingActivity.this , CheckWorkStatisticsActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}
				})
				.setOnDismissPopListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Reverses the toggle made in onTilteClick, so the arrow returns to its
						// closed state however the popup is closed.
						mTitleView.setSelected(!mTitleView.isSelected());
					}
				}).build();
	}

	@Override
	protected void onTilteClick() {
		// With the five entries added in initTitlePopItems this check always passes; the popup is
		// anchored to the toolbar and the title is toggled to its open state.
		if (mTitlePopItems.size() > 1) {
			FinishOrCloseMenu(false);
			mTitleMenu.pop(mToolbar);
			mTitleView.setSelected(!mTitleView.isSelected());
		}
	}

}
