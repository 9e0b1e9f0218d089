/*
 * Builds the side menu list. After a login it shows company, personal settings and logout rows,
 * adds an enterprise row when a location event reports the matching province, and adds or drops a
 * payment row after an admin check sent over HTTP. Rows are maps shown by a SimpleAdapter.
 * itemCollection maps each row's text to a MainmenuItemInfo class, which a tap creates by
 * reflection and runs. The header shows user and company data and opens the person detail screen,
 * and the root view is inflated once and reused whenever the view is created again.
 */
package com.bravivia.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.location.AMapLocation;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.activity.MinePersonDetailActivity;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.Org;
import com.bravivia.home.info.CompsettingItemInfo;
import com.bravivia.home.info.EnterpriceItemInfo;
import com.bravivia.home.info.MainMenuLogoutItem;
import com.bravivia.home.info.MainMenuPersonSettingItem;
import com.bravivia.home.info.MainmenuItemInfo;
import com.bravivia.home.info.MainmenuMiicaacunItemInfo;
import com.bravivia.home.info.MainmenuOrgItemInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.RootMenuHeadView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:应用主界面的菜单View
 *
 */
public class MainMenuFragment extends ListFragment implements View.OnClickListener{

	/**
	 * Log tag
	 */
	private static String TAG = "MainMenuFragment";
	
	/**
	 * Inflated on the first onCreateView and kept for the fragment's life, so later view creations
	 * return this same tree instead of inflating again.
	 */
	private View rootView;

	/**
	 * 上次登录信息
	 */
	private Login mLastLogin;

	/**
	 * 当前部门
	 */
	private Org mCurrentCompany;

	/**
	 * 用来记录每个item对应的点击事件
	 */
	private HashMap<String, Class<? extends MainmenuItemInfo>> itemCollection = new HashMap<String, Class<? extends MainmenuItemInfo>>();

	/**
	 * 配合SimpleAdapter用的显示内容队列
	 */
	private List<HashMap<String, Object>> mAdapterList = new ArrayList<HashMap<String,Object>>();

	/**
	 * Paired by index with toIds: a row's "Ico" value goes to itemIco and its "Content" value to
	 * itemTextView, so initDataMap must use these same keys.
	 */
	private String fromTips[] = {"Ico","Content"};
	private int toIds[] = {R.id.itemIco,R.id.itemTextView};
	/**
	 * Built once in onCreate over mAdapterList; every later list change is followed by
	 * notifyDataSetChanged so the ListView shows it.
	 */
	SimpleAdapter mAdapter;
	
	
	/**
	 * Admin check request, created in onCreate, sent on each onCreateView and cancelled in
	 * onDestroy.
	 */
	private BasicHttpRequest mPayRequest;

	/**
	 * Header looked up from the cached root; its clicks come to onClick and its text is set by
	 * changeUserdatas.
	 */
	RootMenuHeadView headView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration lets onEventMainThread receive location events until onDestroy unregisters.
		EventBus.getDefault().register(this);
		
		// Created before the login is read; its callbacks check mLastLogin only when the response
		// arrives.
		initPayRequest();
		
		mLastLogin = MainApplication.getInstance().lastLogin();
		// With no login, mAdapterList stays empty and the adapter is built over no data.
		if (mLastLogin != null) {//如果是已经登录,就显示有效的元素
			// Keys are the displayed row texts, which onListItemClick reads back from the tapped
			// row to find the class to build.
			itemCollection.put(getString(R.string.change_company),MainmenuOrgItemInfo.class);
			itemCollection.put(getString(R.string.main_menu_enterpice),EnterpriceItemInfo.class);
			itemCollection.put(getString(R.string.main_menu_cun),MainmenuMiicaacunItemInfo.class);
			itemCollection.put(getString(R.string.main_logout),MainMenuLogoutItem.class);
			
			//添加数据
			itemCollection.put(getString(R.string.main_menu_person_setting), MainMenuPersonSettingItem.class);

			mAdapterList = new ArrayList<HashMap<String,Object>>();
			// Start order is company, personal settings, logout. The enterprise row is later
			// inserted at index 1 and the pay row at index 2, so both inserts rely on these rows
			// being present.
			mAdapterList.add(initDataMap(R.drawable.main_menu_company_message, this.getString(R.string.change_company)));
			mAdapterList.add(initDataMap(R.drawable.main_menu_person_setting, this.getString(R.string.main_menu_person_setting)));
			mAdapterList.add(initDataMap(R.drawable.main_menu_logout, this.getString(R.string.main_logout)));

			// Null if no org matches the login's code, in which case changeUserdatas leaves the
			// header unchanged.
			mCurrentCompany =  DbManager.getInstance().findOrgByCode(getActivity(), mLastLogin.getOrgCode());
		}

		mAdapter = new SimpleAdapter(getActivity(),mAdapterList,R.layout.view_main_menu_item,fromTips,toIds);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null){
			// Inflated without a parent; onDestroyView detaches it from its container so the same
			// tree can be attached again.
			rootView = inflater.inflate(R.layout.fragment_main_menu,null);
			setListAdapter(mAdapter);

			headView = (RootMenuHeadView) rootView .findViewById(R.id.mainMenuHeadView);

			Button version = (Button) rootView.findViewById(R.id.versionButton);
			version.setText(this.getString(R.string.main_menu_version,
					MainApplication.getInstance().getVersionName()));
		}
		// These three steps run on every view creation, not just the first, so the header and the
		// pay row are refreshed each time the view comes back.
		bindListtener();
		
		changeUserdatas();
		/**
		 * 联网请求管理员权限信息,如果不成功则显示默认信息
		 */
		mPayRequest.send();
		return rootView;
	}
	
	private void bindListtener(){
		headView.setOnClickListener(this);
	}
	
	
	/**
	 * 如果APP不是在云南云厅的话，不显示“在云厅”选项
	 * @param aMapLocation
	 */
	@Subscribe
	public void onEventMainThread(AMapLocation aMapLocation){
		// Inserts at index 1, after the company item, once only and only with a login.
		if(aMapLocation != null && mLastLogin != null){
			HashMap<String, Object> enterpriceItem = initDataMap(R.drawable.main_menu_enterpice, getString(R.string.main_menu_enterpice));
			// contains works because HashMap equality compares entries: a new map with the same
			// icon and text matches the stored row, so a repeated event adds nothing.
			if("云南省".equals(aMapLocation.getProvince()) && !mAdapterList.contains(enterpriceItem)){
				// Example: [company, settings, logout] becomes [company, enterprise, settings,
				// logout]; a pay row already at index 2 moves to index 3.
				mAdapterList.add(1, enterpriceItem);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 将fragment的根View从父容器中移除
	 */
	@Override
	public void onDestroyView() {
		// A view that still has a parent cannot be added to another container, so removing it here
		// lets onCreateView return the cached root next time.
		if(rootView != null){
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	};

	/**
	 * Each call returns a new map; lookups and removals elsewhere match rows by equal contents,
	 * not by identity.
	 */
	private HashMap<String, Object> initDataMap(int icoId,String content){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("Ico", icoId);
		dataMap.put("Content", content);
		return dataMap;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainMenuHeadView:
			Log.d(TAG,"mainMenuHeadView Click!");
			Intent intent = new Intent(getActivity(),MinePersonDetailActivity.class);
			// With no login the tap does nothing; the intent is built but never started.
			if (mLastLogin == null) {
				break;
			}
			intent.putExtra("userCode", mLastLogin.getUserCode());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		// Cancels the admin request so its callbacks do not act on this fragment after it is gone.
		this.mPayRequest.cancelTask();
		super.onDestroy();
	}

	class MainmenuAdapter extends SimpleAdapter{

		List<Map<String,? >> data = new ArrayList<Map<String,?>>();

		public MainmenuAdapter(Context context, List<? extends Map<String,?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data.addAll(data);
		}

		@Override
		public Object getItem(int position) {
			return this.data.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}
	}


	/**
	 * listitem 响应事件
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		//利用反射调用相关函数
		String content = (String) ((Map<String, Object>)l.getItemAtPosition(position)).get("Content");
		//利用content寻找相应反射类
		Class<? extends MainmenuItemInfo> realClzz = itemCollection.get(content);
		// A tapped row with no registered class does nothing.
		if(realClzz != null){
			try {
				Constructor<?> ctor = null;
				MainmenuItemInfo instance = null;
				// The personal settings item is built with the user code as a second argument.
				// Every other class needs a (Context) constructor, or NoSuchMethodException is
				// printed and the tap does nothing.
				if (realClzz.getName().equals(MainMenuPersonSettingItem.class.getName())) {
					ctor = realClzz.getDeclaredConstructor(Context.class,String.class);
					instance = (MainmenuItemInfo) ctor.newInstance(getActivity(),mLastLogin.getUserCode());
				}else {
					ctor = realClzz.getDeclaredConstructor(Context.class);
					instance = (MainmenuItemInfo) ctor.newInstance(getActivity());
				}
				if(ctor != null){//说明获取了构造器
					instance.todo();
				}
				
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) { // not the inherited Fragment.InstantiationException
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

	}


	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**********************************付款**************************************/

	/**
	 * 判断是否是管理员请求的URL
	 */
	private void initPayRequest(){
		String isAdminUrl = getString(R.string.pay_isadmin_url);

		// POSTs to the admin URL from resources; both callbacks update the pay row only when a
		// login exists.
		this.mPayRequest = new BasicHttpRequest(HttpRequest.HttpMethod.POST,isAdminUrl){

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject json = new JSONObject(data);
					if(mLastLogin != null){
						// Util.isAdmin is shared beyond this fragment; a response without an
						// isAdmin key counts as false.
						Util.isAdmin = json.optBoolean("isAdmin",false);
						/**
						 * 根据是否是管理员,更新付款项的显示
						 */
						changeListForPayItem();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String message, int code) {
				if(mLastLogin != null){
					// On failure the pay row follows whatever Util.isAdmin already holds, and a
					// toast reports the error message.
					changeListForPayItem();
				}
				Util.showToast("获取管理员失败!"+message, MainMenuFragment.this.getActivity());
			}
		}.setUrl(isAdminUrl);
	}

	/**
	 * 判断菜单集合中是否已包含该项
	 * @return
	 */
	private final boolean containsList(String actionString){
		return itemCollection.containsKey(actionString);
	}

	/**
	 * 改变显示在付款的项目,显示或者隐藏
	 */
	private final void changeListForPayItem(){
		String payActionString = getString(R.string.pay_manager);
		// itemCollection doubles as the record of whether the pay row is in the list, so the map
		// and mAdapterList must always be changed together.
		Boolean isTheAction = containsList(payActionString);

		/**
		 * 判断是否显示付款,只有是管理员的情况下才显示,否则不显示
		 */
		if(Util.isAdmin){//如果是管理员
			if(!isTheAction){//并且列表中没有,就添加上
				itemCollection.put(payActionString,CompsettingItemInfo.class);
				// Example: [company, settings, logout] becomes [company, settings, pay, logout];
				// with the enterprise row present, pay goes right after enterprise instead.
				mAdapterList.add(2,initDataMap(R.drawable.main_menu_pay, payActionString));
			}
		}else{//如果不是管理员的情况
			if(isTheAction){//在列表里有,就移除
				itemCollection.remove(payActionString);
				// Removal finds the row by equal icon and text, so this icon must match the one
				// used when adding.
				mAdapterList.remove(initDataMap(R.drawable.main_menu_pay, payActionString));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void changeUserdatas() {
		// The header is filled only when both the login and its company are known; otherwise it
		// keeps its previous content.
		if (this.mLastLogin != null && mCurrentCompany!=null) {
			headView.setDatas(this.mLastLogin.getUserCode(), mLastLogin.getName(), mCurrentCompany.getName());
		}
	}
}
