package com.bravivia.home.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.Auth;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.info.CrmStaticsItem;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.BaseCookieSyncTask;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CrmPageView;
import com.bravivia.home.views.MKScreenTabView;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.BraviviaWebChromeClient;
import com.bravivia.home.webviewthing.BraviviaWebViewClient;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CRMStaticsActivity extends BaseToolBarActivity implements BaseCookieSyncTask.OnCookieSyncListener {

	private Toolbar mToolbar;
	private TextView mTitleView;
	private TopScreenPopMenu mTitleMenu;
	/**
	 * Scope choices for the title menu, built by initTitlePopItems; the first entry becomes the
	 * initial scope.
	 */
	private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();

	private ViewPager mViewPager;
	private MKScreenTabView mTabView;

	private BraviviaWebView mWebView;
	private PageIndicator mPageIndicator;
	/**
	 * The chart items shown in the pager, created once in initPageView and searched by
	 * findPageItemByDrawableId; the PK entries are rewritten in place when the scope changes.
	 */
	private PageItem[] item1;
	private ProgressBar mProgressBar;
	private ItemPagerAdapter mPageAdapter;

	/**
	 * The three dropdown tabs in fixed order: year, period and metric. showSomeThing addresses
	 * them by index 0 to 2, so the list must hold exactly these three.
	 */
	private List<TabItem> mTabItems = new ArrayList<CRMStaticsActivity.TabItem>();
	private MKScreenTabView.OnChildClickListener onTabChlidClickListener = new MKScreenTabView.OnChildClickListener() {

		@Override
		public void onChidClick(View v, Object tag) {
			((TabItem) tag).todo(v);
		}
	};

	/**
	 * Key and value of the current scope, added to every JS call when both are non-empty; null
	 * when the scope item's JSON has no "navi" entry.
	 */
	private String mCurrentTitleCode;
	private String mCurrentTitleValue;
	
	/**
	 * The %s receives a quoted JSON string and a boolean, producing a call like showChart('{...}',
	 * true).
	 */
	private static final String STATISTIC_JS_FUCTION = "showChart(%s)";
	private static String TAG = "CRMStaticsActivity";
	private AuthRequest mAuthRequest;

	/**
	 * Registers for the cookie sync before starting it; onCookieSyncCompleted then loads the
	 * statistics page, and onDestroy unregisters.
	 */
	private void initWeb() {
		mWebView.initAppCachePath();
		mWebView.initCahceNetWorkDie();
		mWebView.openCacheMaxChecked(true);
		BaseCookieSyncTask.getInstance().registerSyncListener(this)
				.syncCookies();
		mWebView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crm_statics);
		// Created here and sent on every onResume.
		mAuthRequest = new AuthRequest(this);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mTabView = (MKScreenTabView) findViewById(R.id.scrrenTab);
		mWebView = (BraviviaWebView) findViewById(R.id.webView);
		mPageIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// The chrome client drives the progress bar; the web client pushes the current selection
		// to the page once it has finished loading.
		mWebView.setWebChromeClient(new StaticsChromeClient());
		mWebView.setWebViewClient(new StaticsWebClient());
	}

	@Override
	protected void afterViews() {
		// Order matters: the title items set mCurrentTitleValue, which initPageView reads when
		// labelling the PK items.
		initTitlePopItems();
		initPageView();
		initTabView();
		initWeb();
	}

	@Override
	protected Toolbar onCreateToolbar() {
		return mToolbar;
	}

	@Override
	protected void onCreateTitleView(TextView tv) {
		mTitleView = (TextView) tv;
		super.onCreateTitleView(tv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so this activity contributes no menu entries.
		return true;
	}

	private void initTitlePopItems() {
		// Company scope is offered only to CRM admins or users with full rights; team scope only
		// to team leaders; own scope always.
		if (checkCompanyAuth()) {
			mTitlePopItems.add(new StatisticPopItem("公司统计","{\"navi\":\"company\"}")
					.setSelect(true));
		}

		if (checkTemCharge()) {
			mTitlePopItems.add(new StatisticPopItem("团队统计","{\"navi\":\"myteam\"}"));
		}
		
		mTitlePopItems.add(new StatisticPopItem("个人统计","{\"navi\":\"mine\"}"));
		// Whatever scope ends up first in the list is marked selected and becomes the starting
		// scope.
		mTitlePopItems.get(0).setSelect(true);
		
		StatisticPopItem temp = (StatisticPopItem) mTitlePopItems.get(0);
		setTitleText(temp.content);
		mCurrentTitleCode = temp.getCurrentCode();
		mCurrentTitleValue = temp.getCurrentValue();

		// The arrow icon is shown only when there is a real choice; onTilteClick likewise opens
		// the menu only with more than one item.
		if (mTitlePopItems.size() > 1) {
			Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
			int right = Util.dip2px(this, 10);
			int bottom = Util.dip2px(this, 10);
			drawable.setBounds(0, 0, right, bottom);
			mTitleView.setCompoundDrawables(null, null, drawable, null);
			mTitleView.setCompoundDrawablePadding(Util.dip2px(this, 8));
			mTitleView.setSelected(false);
		}

		mTitleMenu = new TopScreenPopMenu.Builder(this).addItem(mTitlePopItems).setOnPopItemClickListener(new OnPopItemClickListener() {
			@Override
			public void onItemClick(NeoPopItem<?> item) {
				setTitleText(item.content);
				mTitleMenu.dismiss();
				// On a scope change the PK items are relabelled and a fresh adapter is set, which
				// resets the current page item to item1[0] and rebuilds both pages with the new
				// labels.
				if(item instanceof StatisticPopItem){
					mCurrentTitleCode = ((StatisticPopItem)item).getCurrentCode();
					mCurrentTitleValue = ((StatisticPopItem)item).getCurrentValue();
					changePersonPkPageItemValue();
					changeTeamPkItemValue();
					mPageAdapter = null;
					mPageAdapter = new ItemPagerAdapter(item1);
					// Sent with false, so the page is asked to redraw for the new scope rather
					// than refetch.
					todoCurrentJsFunction(mPageAdapter.getCurrentPageItem(), false);
					mViewPager.setAdapter(mPageAdapter);
					mPageAdapter.notifyDataSetChanged();
				}
			}
				}).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Flips the selected state back, pairing with the flip in onTilteClick so the
				// arrow shows the menu as open only while it is visible.
				mTitleView.setSelected(!mTitleView.isSelected());
			}
		}).build();
	}

	private void initPageView() {
		// All items share the code "chartType"; the value tells the page which chart to draw, and
		// the drawable id doubles as the lookup key for findPageItemByDrawableId.
		item1 = new PageItem[] {
				new PerformenceCheck("业绩分析", "chartType", "month",R.drawable.performence_check_selector),
				new CRMFunnel("销售漏斗", "chartType", "period",R.drawable.statics_funnel_selector),
				new PersonPerformencePK("个人业绩PK", "chartType", "person",R.drawable.statics_person_pk),
				new OpportunityTime("商机金额", "chartType", "opportunity",R.drawable.statics_opportnitytime_selector),
				new NewCustomerContactsStatics("新增客户联系人", "chartType", "customer",R.drawable.statics_ccstatics_selector),
				new OrderPaymentTime("订单回款金额", "chartType", "pay",R.drawable.statics_orderfenbu_selector),
				new TeamPerformencePK("团队业绩PK", "chartType", "team",R.drawable.statics_team_performencepk_selector)
		};

		// Applies the scope-dependent labels and values before the adapter first builds its pages.
		changePersonPkPageItemValue();
		changeTeamPkItemValue();
		mPageAdapter = new ItemPagerAdapter(item1);
		mViewPager.setAdapter(mPageAdapter);
		mPageIndicator.setViewPager(mViewPager);
	}

	/**
	 * For own or company scope the person PK item shows a company top three (value "person"); for
	 * team scope it compares team members ("teamMember"). Any other scope leaves the item
	 * unchanged.
	 */
	private void changePersonPkPageItemValue() {
		PageItem pItem = findPageItemByDrawableId(R.drawable.statics_person_pk);
		if(pItem != null) {
			if("mine".equals(mCurrentTitleValue)) { // 个人
				pItem.content = "公司业绩Top3";
				pItem.value = "person";
			} else if("myteam".equals(mCurrentTitleValue)) { // 团队
				pItem.content = "团队成员业绩PK";
				pItem.value = "teamMember";
			} else if("company".equals(mCurrentTitleValue)) { // 公司
				pItem.content = "公司业绩Top3";
				pItem.value = "person";
			}
		}
	}
	
	/**
	 * For own scope the team PK item shows a top three of team members ("teamMember"); for team or
	 * company scope it compares teams ("team").
	 */
	private void changeTeamPkItemValue() {
		PageItem pItem = findPageItemByDrawableId(R.drawable.statics_team_performencepk_selector);
		if(pItem != null) {
			if("mine".equals(mCurrentTitleValue)) { // 个人
				pItem.content = "团队成员业绩Top3";
				pItem.value = "teamMember";
			} else if("myteam".equals(mCurrentTitleValue)) { // 团队
				pItem.content = "团队业绩PK";
				pItem.value = "team";
			} else if("company".equals(mCurrentTitleValue)) { // 公司
				pItem.content = "团队业绩PK";
				pItem.value = "team";
			}
		}
	}
	
	private void initTabView() {
		// Tabs are built only when the list is empty, so a second call reuses the existing items
		// and their current selections.
		if (mTabItems.size() == 0) {
			Calendar c = Calendar.getInstance();
			int currentYear = c.get(Calendar.YEAR);
			// One entry per year from the current year back to the fixed start year; when the
			// current year is three past it, yearOffset is 4 and four entries result.
			int yearOffset = currentYear - 2015 + 1;
			// Moving forward one year first lets the loop step back before reading, so the first
			// entry is the current year.
			c.add(Calendar.YEAR, 1);
			List<String[]> tmpList = new ArrayList<String[]>();
			for (int i = 0; i < yearOffset; i++) {
				c.add(Calendar.YEAR, -1);
				// Each row is {label, key, value}; TabItem takes row 0 as its starting code and
				// value, so the newest year is selected by default.
				tmpList.add(new String[] { c.get(Calendar.YEAR) + "",  "yearScope", c.get(Calendar.YEAR) + "" });
			}
			String[][] yearsArr = tmpList.toArray(new String[0][0]);
			mTabItems.add(new TabItem(yearsArr));

			mTabItems.add(new TabItem(new String[][] {
					 new String[] { "本年",  "dateType", "03"},
					 new String[] { "本季度",  "dateType", "02"},
					 new String[] { "本月",  "dateType", "01"}}));

			mTabItems.add(new TabItem(new String[][] {
					 new String[] { "客户数",  "letter", "customer"},
					 new String[] { "订单个数",  "letter", "order"},
					 new String[] { "回款额",  "letter", "pay"},
					 new String[] { "销售额",  "letter", "sale"}}));
		}

		for (int i = 0; i < mTabItems.size(); i++) {
			final TabItem item = mTabItems.get(i);
			RelativeLayout layout = new RelativeLayout(this);
			layout.setBackgroundResource(R.drawable.neo_white_selector);
			final TextView tv = new TextView(this);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimension(R.dimen.m_text_size));
			tv.setTextColor(getResources().getColor(
					R.color.crm_statics_spinner_text_drwaee));
			tv.setText(item.contents[0][0]);
			// The id is offset by the tab index so showSomeThing can find each tab's text again
			// with tab_textview_id + 0, 1 or 2.
			tv.setId(R.id.tab_textview_id + i);
			Drawable rightDrawable = Util.getDrawable(
					R.drawable.pop_angle_down, this);
			int right = Util.dip2px(this, 10);
			int bottom = Util.dip2px(this, 8);
			rightDrawable.setBounds(0, 0, right, bottom);
			tv.setCompoundDrawables(null, null, rightDrawable, null);
			tv.setCompoundDrawablePadding(Util.dip2px(this, 5));
			tv.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams mSpinnerTextLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mSpinnerTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			tv.setLayoutParams(mSpinnerTextLayoutParams);
			layout.addView(tv, mSpinnerTextLayoutParams);

			final ListPopupWindow lpw = new ListPopupWindow(this);
			lpw.setAdapter(new TabSpinnerAdapter(item));
			lpw.setAnchorView(layout);
			lpw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			lpw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row is {label, key, value}, as returned by TabSpinnerAdapter.getItem.
					String[] tabItem = (String[]) parent
							.getItemAtPosition(position);
					tv.setText(tabItem[0]);
					tv.requestLayout();
					lpw.dismiss();
					// Storing the key and value on the TabItem is what makes the next JS call
					// carry this selection.
					item.code = tabItem[1];
					item.value = tabItem[2];
					// Redraws with the current page item without asking for a network refetch.
					todoCurrentJsFunction(mPageAdapter.getCurrentPageItem(),
							false);
				}
			});

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Guards against showing the popup a second time while it is already open.
					if (!lpw.isShowing()) {
						lpw.show();
					}
				}
			});

			int height = Util.dip2px(this, 35);
			mTabView.addTabView(layout, 0, height, null);
		}

		mTabView.setOnChidClickListener(onTabChlidClickListener);
	}

	/**
	 * Lays the chart items out four per page; with seven items getCount returns 2, page 0 holding
	 * items 0 to 3 and page 1 items 4 to 6.
	 */
	class ItemPagerAdapter extends PagerAdapter {

		private static final int ITEM_SIZE = 4;
		private PageItem[] mItems;
		ViewGroup mCotainer;
		/**
		 * Values of items to leave off the pages; instantiateItem skips any item whose value is in
		 * this list.
		 */
		List<String> mNotShowItems = new ArrayList<String>();

		public ItemPagerAdapter(PageItem[] items) {
			this.mItems = items;
			// The current item starts as the first one, so the array must not be empty.
			mCurrentPageItem = mItems[0];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Ceiling division: 7 / 4 gives 1, and the remainder 3 adds one more page, for 2.
			int count = mItems.length / ITEM_SIZE;
			if (mItems.length % ITEM_SIZE > 0) {
				count += 1;
			}

			return count;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			CrmPageView crmPageView = new CrmPageView(CRMStaticsActivity.this);
			int start = position * ITEM_SIZE;
			int end;
			// The last page is cut short at the array end instead of reading past it.
			if (start + ITEM_SIZE > mItems.length) {
				end = mItems.length;
			} else {
				end = start + ITEM_SIZE;
			}
			for (int i = start; i < end; i++) {
				PageItem item = mItems[i];
				if(mNotShowItems.contains(item.value)){
					continue;
				}
				// The click listener and tag are set on each pass, so the view ends up tagged with
				// the last item added to this page.
				crmPageView.setOnClildClickListener(mPageViewClickListener);
				crmPageView.setDescendantFocusability(
						ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				crmPageView.addItem(item.content, item.icoId, item.selected,
						item);
				crmPageView.setTag(item);
				if (i == 0) {
					item.todo(crmPageView);
				}
			}
			container.addView(crmPageView);
			// Kept so the click listener can reach every page view and move the highlight on all
			// of them.
			mCotainer = container;
			return crmPageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}
		
		
		
		public void initCurrentPageItem(){
			
		}

		private View.OnClickListener mPageViewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reacts only to item views nested two levels inside a CrmPageView; each child of
				// the container is cast to CrmPageView, so the pager must hold only those.
				if (v.getParent().getParent() instanceof CrmPageView) {
					PageItem currentItem = (PageItem) v.getTag();
					for (int i = 0; i < mCotainer.getChildCount(); i++) {
						CrmPageView child = (CrmPageView) mCotainer
								.getChildAt(i);
						child.changeTab(v);
					}
					currentItem.todo(v);
					mCurrentPageItem = currentItem;
				}
			}
		};

		private PageItem mCurrentPageItem;

		public PageItem getCurrentPageItem() {
			return mCurrentPageItem;
		}
		
		public void addNotShowItems(String key){
			mNotShowItems.add(key);
		}
		
		public void showAll(){
			mNotShowItems.clear();
		}
	}

	abstract class PageItem extends CrmStaticsItem {
		public boolean selected;
		public int icoId;

		public PageItem(String content, String code, String value, int iconId) {
			super(content, code, value);
			this.icoId = iconId;
		}

		public void setSelect(boolean select) {
			this.selected = select;
		}
		
		public void showSomeThing(boolean one, boolean two, boolean three) {
			 // Each looked-up view is cast to TextView and has its colour set; the tabs carry the
			 // ids tab_textview_id + index given when they were built.
			 TextView tv1 = (TextView) mTabView.findViewById(R.id.tab_textview_id);
			 TextView tv2 = (TextView) mTabView.findViewById(R.id.tab_textview_id + 1);
			 TextView tv3 = (TextView) mTabView.findViewById(R.id.tab_textview_id + 2);
			 
			 mTabView.setItemVisiable(one, 0);
			 mTabView.setItemVisiable(two, 1);
			 mTabView.setItemVisiable(three, 2);
			 
			 changeTabTextEnable(one, tv1);
			 changeTabTextEnable(two, tv2);
			 changeTabTextEnable(three, tv3);
			 
			 mTabItems.get(0).setEnable(one);
			 mTabItems.get(1).setEnable(two);
			 mTabItems.get(2).setEnable(three);
		}
		
		private void changeTabTextEnable(boolean enable, TextView tv) {
			Resources rs = getResources();
			tv.setTextColor(rs.getColor(enable ? R.color.neo_text_color : R.color.normal_gray));
		}

		@Override
		public void todo(View v) {
			// Sends the request with refetch true, since choosing a chart needs new data.
			todoCurrentJsFunction(this, true);
		}
		
	}
	
	/**
	 * A scope choice whose item string is a JSON object such as {"navi":"mine"}; if it fails to
	 * parse, json stays null and both getters return null, so no scope is sent.
	 */
	class StatisticPopItem extends NeoPopItem<String>{
		JSONObject json;
		
		public StatisticPopItem(String content, String item) {
			super(content, item);
			try {
				json = new JSONObject(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 获取json中当前选中的是哪个字段
		 * @return
		 */
		public String getCurrentCode(){
			// Returns the key "navi" only when the parsed object holds a non-null value for it.
			return json != null && !json.isNull("navi") ? "navi" : null;
		}
		
		/**
		 * 获取公司/团队/个人统计的选中字段的值
		 * @return
		 */
		public String getCurrentValue(){
			return json != null && !json.isNull("navi") ? json.optString("navi") : null;
		}
		
	}

	/**
	 * A dropdown tab; contents holds its rows as {label, key, value}, and code and value hold the
	 * current selection, starting from row 0.
	 */
	class TabItem  extends CrmStaticsItem{
		public static final String TIMESLOT = "TIME_SLOT";
		public static final String YEAR = "YEAR";
		public static final String CUSTOMERCOUNT = "COSTOMERCOUNT";
		public String[][] contents;
		/**
		 * Cleared by showSomeThing for tabs that do not apply to the current chart; disabled tabs
		 * are left out of the JS call.
		 */
		private boolean enable = true;

		public TabItem(String[][] contents) {
			super(contents[0][0], contents[0][1], contents[0][2]);
			this.contents = contents;
		}

		@Override
		public void todo(View v) {
		}
		
		public JSONObject getCurrentJsFunctionJsonObject(){
			JSONObject result;
			// Yields null when either part is empty, otherwise a one-entry object {code: value}.
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(value)) {
				result = null;
			} else {
				result = new JSONObject();
				try {
					result.put(code, value);
				} catch (JSONException e) {
					e.printStackTrace();
					result = null;
				}
			}
			return result;
		}
		
		public boolean isEmptyJsFunction(){
			return TextUtils.isEmpty(code) || TextUtils.isEmpty(value);
		}
		
		public void setEnable(boolean enable) {
			this.enable = enable;
		}
		
		public boolean isEnable() {
			return enable;
		}
	}

	class TabSpinnerAdapter extends BaseAdapter {
		TabItem mItem;

		public TabSpinnerAdapter(TabItem item) {
			this.mItem = item;
		}

		@Override
		public int getCount() {
			return mItem.contents.length;
		}

		@Override
		public String[] getItem(int position) {
			return mItem.contents[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no view to reuse; ViewHolder.get then finds the text
			// view.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.view_crm_statics_spinner_item, null);
			}

			TextView content = (TextView) ViewHolder.get(convertView,
					R.id.content);
			content.setText(mItem.contents[position][0]);
			// Clears any compound drawable left on the view so the rows show no icon.
			content.setCompoundDrawables(null, null, null, null);
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return super.getDropDownView(position, convertView, parent);
		}

	}

	class StaticsChromeClient extends BraviviaWebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			// Hides the bar once loading reaches 95 percent rather than waiting for 100.
			if (newProgress >= 95) {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	class StaticsWebClient extends BraviviaWebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Turns automatic image loading on after the first page finishes, if it was off.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			// Only the statistics page gets the current selection; the call uses the adapter's
			// current item and refetch false.
			if (url.contains(getString(R.string.crm_statics_url))) {
				todoCurrentJsFunction(mPageAdapter.getCurrentPageItem(), false);
			}
			super.onPageFinished(view, url);
		}
	}

	@Override
	protected void onTilteClick() {
		// With a single scope there is no menu to open and the title stays inert.
		if (mTitlePopItems.size() > 1) {
			mTitleMenu.pop(mToolbar);
			mTitleView.setSelected(!mTitleView.isSelected());
		}
	}

	@Override
	public void onCookieSyncCompleted() {
		// Loads the statistics page only after cookies are synced, so the page request carries the
		// session cookies.
		mWebView.loadUrl(BasicHttpRequest.getRootHost()
				+ getString(R.string.crm_statics_url));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initWeb so the sync task does not call back into a
		// destroyed activity.
		BaseCookieSyncTask.getInstance().unRegisterSyncListener(this);
		super.onDestroy();
	}

	class CRMFunnel extends PageItem {
		public CRMFunnel(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
		}

		@Override
		public void todo(View v) {
			// The funnel uses only the period tab.
			super.showSomeThing(false, true, false);
			super.todo(v);
		}
	}

	class OpportunityTime extends PageItem {
		public OpportunityTime(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
		}

		@Override
		public void todo(View v) {
			// Uses only the period tab.
			super.showSomeThing(false, true, false);
			super.todo(v);
		}
	}

	class PersonPerformencePK extends PageItem {
		public PersonPerformencePK(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
		}

		@Override
		public void todo(View v) {
			// Uses the period and metric tabs; the year tab is hidden.
			super.showSomeThing(false, true, true);
			super.todo(v);
		}
	}

	class NewCustomerContactsStatics extends PageItem {
		public NewCustomerContactsStatics(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
		}

		@Override
		public void todo(View v) {
			// Uses only the year tab.
			super.showSomeThing(true, false, false);
			super.todo(v);
		}
	}

	class OrderPaymentTime extends PageItem {
		public OrderPaymentTime(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
		}

		@Override
		public void todo(View v) {
			// Uses only the year tab.
			super.showSomeThing(true, false, false);
			super.todo(v);
		}
	}

	class TeamPerformencePK extends PageItem {
		public TeamPerformencePK(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
		}

		@Override
		public void todo(View v) {
			// Uses the period and metric tabs, like the person PK item.
			super.showSomeThing(false, true, true);
			super.todo(v);
		}
	}

	class PerformenceCompleteSituation extends PageItem {
		public PerformenceCompleteSituation(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
		}

		@Override
		public void todo(View v) {
			// Uses the year and metric tabs.
			super.showSomeThing(true, false, true);
			super.todo(v);
		}
	}

	class PerformenceCheck extends PageItem {
		public PerformenceCheck(String content, String code, String value, int iconId) {
			super(content, code, value, iconId);
			// Starts selected, so the first page opens with this chart highlighted.
			super.selected = true;
		}

		@Override
		public void todo(View v) {
			// Uses the year and metric tabs; the period tab is hidden.
			super.showSomeThing(true, false, true);
			super.todo(v);
		}
	}
	
	/**
	 * 处理当前选择的js函数
	 * 
	 * @param currentItem
	 * @param isReRequestNetWork
	 */
	private void todoCurrentJsFunction(PageItem currentItem,
			boolean isReRequestNetWork) {
		// Merges the page item, each enabled non-empty tab and the scope into one object. With the
		// default chart, default tabs and own scope the result holds chartType "month", yearScope
		// the newest year, letter "customer" and navi "mine"; dateType is left out because that
		// tab is disabled for this chart.
		JSONObject json = new JSONObject();
		try {
			json.put(currentItem.code, currentItem.value);
			for (TabItem item : mTabItems) {
				if (!item.isEmptyJsFunction() && item.isEnable()) {
					json.put(item.code, item.value);
				}
			}
			if (!TextUtils.isEmpty(mCurrentTitleCode) && !TextUtils.isEmpty(mCurrentTitleValue)) {
				json.put(mCurrentTitleCode, mCurrentTitleValue);
			}

			// The JSON is wrapped in single quotes so the page receives it as a string, followed
			// by the refetch flag, for example '{...}', true.
			String f = "'" + json.toString() + "'";
			f += isReRequestNetWork ? ", true" : ", false";
			loadNewStaticsFroJs(f);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 页面加载新的js
	 * @param jsFunction
	 */
	private void loadNewStaticsFroJs(String jsFunction){
		// Fills the showChart template and prefixes "javascript:" so loadUrl runs it in the
		// current page instead of navigating.
		String fouction = String.format(STATISTIC_JS_FUCTION, jsFunction);
		fouction = "javascript:" + fouction;
		Log.d(TAG, "loadNewStaticsFroJs:"+ fouction);
		mWebView.loadUrl(fouction);
	}

	/**
	 * 查询是否为公司管理员
	 * 
	 * @return
	 */
	public static boolean checkCompanyAuth() {
		// Looks up the stored Auth for the last logged-in user; no stored Auth counts as no admin
		// rights.
		Auth auth = DbManager.getInstance().findAuthByUseCode(
				MainApplication.getInstance().lastLogin().getUserCode());
		return (auth != null) && (auth.isCrmAdmin() || auth.hasAll());
	}

	/**
	 * 查询是否为团队负责人
	 * 
	 * @return
	 */
	public static boolean checkTemCharge() {
		// Same lookup as checkCompanyAuth; true only for a stored Auth that marks the user as a
		// team leader.
		Auth auth = DbManager.getInstance().findAuthByUseCode(
				MainApplication.getInstance().lastLogin().getUserCode());
		return auth != null && auth.isTeamChargeCharge();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, not only on first start.
		mAuthRequest.send();
	}
	
	public PageItem findPageItemByDrawableId(int resId) {
		// Linear search on the icon id; returns null when no item uses it, and requires
		// initPageView to have filled item1 first.
		for (PageItem item : item1) {
			if(item.icoId == resId) {
				return item;
			}
		}
		return null;
	}
}
