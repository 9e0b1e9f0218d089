/*
 * Shows the full list of attendance applications as a paged, pull-to-refresh list filled by
 * AllApplyRequest. A fresh load comes from onStart, pull-down, a filter confirm or a sort choice.
 * Each one resets paging, and most also clear the adapter, before calling httpclient, which asks
 * for page 1 and replaces the list. Pull-up builds its own request for pagerNum+1 and appends the
 * rows it gets. Both paths send the same state: the sort code in mDefaultSortParam, the
 * comma-joined filter codes in projState and missState, and the admin/whole scope taken from
 * NewCheckWorkActivity.hasAll. The menus are wired in onCreateView, and tapping a row opens its
 * detail page in CheckDetailWebview.
 */
package com.bravivia.home.checkwork.fragment;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.checkwork.ApplyRecordActivity;
import com.bravivia.home.checkwork.NewCheckWorkActivity;
import com.bravivia.home.checkwork.SearchApplyActivity;
import com.bravivia.home.checkwork.adapter.AllApplyAdapter;
import com.bravivia.home.checkwork.entiy.ApplyInfo;
import com.bravivia.home.checkwork.newcheck.AllApplyRequest;
import com.bravivia.home.checkwork.newcheck.JurisdictionRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.ApplyFilterMenu;
import com.bravivia.home.views.ApplySortMenu;
import com.bravivia.home.views.ApplySubHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示全部申请列表的页面
 *
 */
public final class AllApplyFragment extends Fragment implements BasicHttpRequest.OnBaseResponseCallback, ApplyRecordActivity.CallBackValue {

	
	/**
	 * 参数
	 */
	private AllApplyRequest baseCheckWorkRequest;
	private JurisdictionRequest baseRequest;
	/**
	 * Last response body as a JSON array. A body that fails to parse becomes an empty array, so
	 * parsing never leaves this null.
	 */
	private JSONArray myJson;
	/**
	 * Scope passed to sendNavi: "admin" when NewCheckWorkActivity.hasAll is true, otherwise
	 * "whole". It is recomputed before every send.
	 */
	private String  navi; 

	//声明变量
	private View myFragmentView;
	
	
	 private FragmentManager manger;
	
	 /**
	  * sortRule:排序参数
	  */
	 private String mDefaultSortParam;
	
	 /**
	  * 三个主要部分
	  */
	 private ApplySubHeadView mSubHead;
	 private ApplySortMenu mSortMenu;
	 private ApplyFilterMenu mFilterMenu;
	 
	 /**
	  *  显示主要部分:数据
	  */
	 private   List<ApplyInfo> recordInfos;
	 /**
	  * Created on the first successful page-1 load. Until then, pull-up results are dropped,
	  * because onPullUpToRefresh only appends when the adapter exists.
	  */
	 private   AllApplyAdapter mAdapter;
	 private PullToRefreshListView mPoull;
	 private ListView checkList;
	 
	 /**
	  * 无数据页面显示
	  */
	 private ImageView none;
	 private int  listViewdiverHeight;
	 //筛选条件：审批类型、审批状态
	 private String projState = "";
	 /**
	  * Comma-joined codes of the chosen approval-status conditions, sent as statusStr. projState
	  * holds the approval-type codes sent as typeStr. Both are "" when no filter applies.
	  */
	 private String missState = "";
	 
	 
	 /**
      * 搜索框
      */
     private TextView searchEditText;
     
     //上拉刷新参数，第一次进入,定义第一次请求为第一页
     private int pagerNum = 1;
     /**
      * Gates pull-up loading: when false, pull-up only stops the spinner after 500 ms. Pull-down
      * sets it back to true.
      */
     private  boolean  listup = true;
     /**
      * Sets isCreated, which setUserVisibleHint checks before reacting to visibility changes.
      */
     @Override
    public  void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	isCreated = true;
    }
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
	}
    
    /**
     * 将数组变成集合
     * @param str
     * @param strList
     */
    private void stringToArrayList(String str[],ArrayList<String> strList){
    	
    	// Appends every element in array order; an empty array leaves the list unchanged.
    	for(String id : str ){
			strList.add(id);
		}
    }
 
    
	/**
	 * Finds the sub-header, menus, list and empty-state image, then wires the listeners. No
	 * request is sent here; the first load comes from onStart.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myFragmentView = inflater.inflate(
				R.layout.fragment_allaply_record, container, false);

		mSubHead = (ApplySubHeadView) myFragmentView.findViewById(R.id.sub_checkHeadHead);
		mFilterMenu = (ApplyFilterMenu) myFragmentView.findViewById(R.id.check_work_filterMenu);
		mSortMenu = (ApplySortMenu) myFragmentView.findViewById(R.id.check_sortMenu);
		mPoull = (PullToRefreshListView)myFragmentView.findViewById(R.id.apply_listView);
		searchEditText = (TextView)myFragmentView.findViewById(R.id.apply_searchEditText);
		none = (ImageView)myFragmentView.findViewById(R.id.check_work_none);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page), both handled by
		// PullToRefreshTwo.
		mPoull.setMode(PullToRefreshBase.Mode.BOTH);
		/**
		 * 上拉刷新，下拉刷新
		 */
		mPoull.setOnRefreshListener(new PullToRefreshTwo());
		checkList =  mPoull.getRefreshableView();
		registerForContextMenu(checkList);
		listViewdiverHeight = checkList.getDividerHeight();
		
        /**
         * 在主页面执行响应点击事件
         */
        ((ApplyRecordActivity)getActivity()).setCallBack(new ApplyRecordActivity.CallBackValue() {
			//得到输入的状态进行跳转
			
			@Override
			public void getMessageValue(int type) {
				
				new ArrayList<>();
				// Hands the current filter codes, the scope and the requested type to
				// SearchApplyActivity, so the search runs under the same conditions as this list.
				Intent intent = new Intent();
				intent.setClass(getContext(), SearchApplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeStr", projState);
            	bundle.putString("statusStr", missState);
            	if(NewCheckWorkActivity.hasAll==true){
            	bundle.putString("navi","admin");
            	}else{
            	bundle.putString("navi","whole");
            	}
            	bundle.putInt("type", type);
            	intent.putExtras(bundle);
            	startActivity(intent);
				
			}
		});
      
      //主菜单事件
        bindMenuEvent();
        bindSortMenuData();
        bindFilterMenuData();
		 
      //单击lListView的item
  	  checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  			@Override 
  			public void onItemClick(AdapterView<?> parent, View view,
  					int position, long id) {
  				
  			
  				// The row's ApplyInfo supplies the id both in the asset page's query string and as
  				// a separate extra; for example, id 42 gives a url ending in
  				// detail-apply.html?id=42.
  				ApplyInfo userInfo =(ApplyInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                String userId = String.valueOf(userInfo.getId());
                Bundle bundle = new Bundle();
                String url="file:///android_asset/www/attend/apply/detail-apply.html?id="+userInfo.getId();
                bundle.putString("url",url );
                bundle.putString("id", userId);
				intent.setClass(getContext(), CheckDetailWebview.class);
				intent.putExtras(bundle);
				startActivity(intent);          	
  			    
  			}
  		});
		return myFragmentView;
	}

	
	
	/**
	 * Builds a new AllApplyRequest for page 1 with the current sort, filter and scope. Its
	 * onSuccess replaces the adapter's data instead of appending, so callers reset pagerNum to 1
	 * first.
	 */
	private void httpclient(){
		baseCheckWorkRequest = new AllApplyRequest(getContext()){
			@Override
			public void onError(String error, int stateCode) {
				super.onError(error, stateCode);
				// Stops the pull spinner on failure too, then shows the error text in a dialog
				// whose button only dismisses it.
				mPoull.onRefreshComplete();
				 		  AlertDialog.Builder ab=new AlertDialog.Builder(AllApplyFragment.this.getContext());
				 		  ab.setTitle("提示") 
				 		  .setMessage(error) 
				 		  .setPositiveButton("确定", new DialogInterface.OnClickListener() {						
				 		   	@Override
				 		   	public void onClick(DialogInterface dialog, int which) {
				 		   	}
				 		  }).show();
			}

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				// The empty image is hidden first and shown again below only if this page has no
				// rows.
				none.setVisibility(View.GONE);
				Log.d("123456789","第一次获取申请数据"+json);
				try {
					myJson = new JSONArray(json);
				} catch (JSONException e) {
					e.printStackTrace();
					myJson = new JSONArray();
				}
				// Rebuilds recordInfos from the array and ends the refresh animation.
				getCheckWorkDetailContents(myJson);
				//数据为空时显示无数据
				if(mAdapter == null){
					mAdapter = new  AllApplyAdapter(AllApplyFragment.this.getContext(), recordInfos);
				}
				if(recordInfos.size() == 0){
					none.setVisibility(View.VISIBLE);
				}
				mAdapter.setData(recordInfos);
				checkList.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			
				
			}	
		};
		//传递参数，获取请求，总是从第一页开始
		baseCheckWorkRequest.changePageNumber(1);
		// mDefaultSortParam stays null until the user picks a sort, so changeSort is skipped on
		// the first loads.
		if(mDefaultSortParam != null){
			baseCheckWorkRequest.changeSort(mDefaultSortParam);
		}
		if(NewCheckWorkActivity.hasAll==true){
		navi ="admin";
		}else{
		navi = "whole";
		}
		baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
		baseCheckWorkRequest.addParam("typeStr", projState);
		baseCheckWorkRequest.addParam("statusStr", missState);
		baseCheckWorkRequest.sendNavi(navi);
		baseCheckWorkRequest.send();
		Log.d("1223456", "测试第一次筛选"+projState+"类型"+missState);

			
	}
	
	
	
    /**
     * Resets both filter strings to "", meaning no type or status restriction on the next request.
     * It sends nothing itself.
     */
    private void clearParam(){
    	projState= "";
    	missState = "";
    }
	
 
	
	/**
	 * Left empty: responses are handled by the anonymous AllApplyRequest subclasses in httpclient
	 * and onPullUpToRefresh.
	 */
	@Override
	public void onSuccess() {
		
	}
	@Override
	public void onError(String error, int stateCode) {
	}
	
	/**
	 * 解析申请列表数据
	 */
	
	private List<ApplyInfo>  getCheckWorkDetailContents(JSONArray  myJSON)  {
		// A new list is made on every call, so recordInfos holds only the latest page. The opt
		// getters return 0, "" or NaN for a missing key instead of throwing.
		recordInfos = new ArrayList<ApplyInfo>();
			for(int i = 0;i<myJSON.length();i++){
				ApplyInfo userInfo = new ApplyInfo();
				JSONObject cur_json = myJSON.optJSONObject(i);
				userInfo.setBeginDate(cur_json.optLong("beginDate"));
				userInfo.setCreateTime(cur_json.optLong("createTime"));
				userInfo.setEndDate(cur_json.optLong("endDate"));
				userInfo.setId(cur_json.optString("id"));
				userInfo.setName(cur_json.optString("name"));
				userInfo.setUserName(cur_json.optString("userName"));
				userInfo.setStatusName(cur_json.optString("statusName"));
				userInfo.setValidWorkDay(cur_json.optDouble("validWorkDay"));
				userInfo.setValidWorkTime(cur_json.optDouble("validWorkTime"));
				userInfo.setType(cur_json.optInt("type"));
				recordInfos.add(userInfo);
			}
			// Ending the refresh here covers the successes of both page-1 loads and pull-up.
			mPoull.onRefreshComplete();
		return recordInfos;
	}
	

	
	/**
	 * Only logs once isCreated is set; no loading is tied to tab visibility.
	 */
	@Override
	  public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if (   isCreated) {
	    	Log.d("fasfasfas", "777");
	    }
	  }
	
	
	/**
	 * Runs each time the screen starts, so the list is reloaded from page 1 with the current
	 * filters and sort rather than kept from before.
	 */
	@Override
	public void onStart(){
		super.onStart();
		Log.d("fasfasfas", "6666");
       //移除适配器中的数据从头发送第一页
		   if(mAdapter != null){
		       mAdapter.removeAll();
		   }
		   
		   pagerNum = 1;
    	   httpclient();
    	   
       
     
	}
	
	/**
	 * 上拉刷新，下拉刷新
	 */
	class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

	
		/**
		 * Pull-down re-enables paging and reloads page 1 through httpclient.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			listup = true;
			pagerNum = 1; 
			httpclient();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Sends pagerNum+1 with the same sort, filter and scope as httpclient, but with
			// callbacks that append instead of replace. For example, after page 1, pagerNum is 1,
			// so page 2 is requested. If page 2 has rows, pagerNum becomes 2 and the next pull
			// asks for page 3. If it is empty, a toast appears and the next pull asks for page 2
			// again.
			if (listup) {
				baseCheckWorkRequest = new AllApplyRequest(getContext()) {

					@Override
					public void onError(String error, int stateCode) {
						super.onError(error, stateCode);
						// Only stops the spinner; unlike httpclient, no dialog is shown.
						mPoull.onRefreshComplete();
					}

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						
						Log.d("123456789","获取数据"+json);
						
						try {
							myJson = new JSONArray(json);
							
						} catch (JSONException e) {
							e.printStackTrace();
							myJson = new JSONArray();
						}
						
						getCheckWorkDetailContents(myJson);
						if(recordInfos.size() == 0){
							Toast.makeText(AllApplyFragment.this.getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}else{
							pagerNum = pagerNum+1;
						}
						if(mAdapter != null){
							mAdapter.addMore(recordInfos);
							mAdapter.notifyDataSetChanged();
						}
					}
				};

				Log.d("myTag", "页数"+(pagerNum+1));
				baseCheckWorkRequest.changePageNumber(pagerNum+1);
				if(mDefaultSortParam != null){
					baseCheckWorkRequest.changeSort(mDefaultSortParam);
				}
				if(NewCheckWorkActivity.hasAll==true){
					navi ="admin";
					}else{
						navi = "whole";
					}
				baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
				baseCheckWorkRequest.addParam("typeStr", projState);
				baseCheckWorkRequest.addParam("statusStr", missState);
				baseCheckWorkRequest.sendNavi(navi);
				baseCheckWorkRequest.send();
				
			} else {
				// With paging turned off, the spinner is still dismissed, after a 500 ms delay
				// posted on myHandler.
				myHandler.postDelayed(new Runnable() {
					public void run() {
						mPoull.onRefreshComplete(); 
					}
				}, 500);
			}

		}
	}
	
	
	
	/**
	 * handler
	 */
	Handler myHandler = new Handler() {};
	/**
	 * Set in onCreate and read only by setUserVisibleHint.
	 */
	protected boolean isCreated = false;
	/**
	 * Left empty; the callback ApplyRecordActivity actually uses is the anonymous one registered
	 * in onCreateView.
	 */
	@Override
	public void getMessageValue(int type) {
		
	}
	
	
	
	/**
	 * Feeds eight sort labels to the sort menu and sets the sub-header caption. Each label must
	 * match a case in reSortList character for character. Otherwise choosing it falls to the
	 * default branch, which keeps the old sort but still reloads page 1.
	 */
	private void bindSortMenuData(){
		 String[] sortRule = new String[]{
				 "创建日期倒序", "创建日期正序",
				 "开始时间倒序", "开始时间正序",
				 "结束时间正序", "结束时间倒序",
				 "办结（终止）时间正序", "办结（终止）时间倒序",
		 };
		ArrayList<String> project=new ArrayList<String >();
		
	         //将名称规则放入主内容中
		 stringToArrayList(sortRule,project);
		    mSubHead.setSortRuleName("排序");
			mSortMenu.bindData(project);
	}
	
	
	
	
	/**
	 * 主菜单事件
	 */
	 private void bindMenuEvent() {
		 /**
		  * 筛选设置
		  */
		 mFilterMenu.setOnConfirmClickedListener(new ApplyFilterMenu.IOnConfirmClick() {
			
			// The filter UI is closed and the adapter cleared before doFilter, so the list stays
			// empty until the filtered page 1 arrives.
			@Override
			public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
				mSubHead.hideFilterMenu(false);
				//先移除适配器中的数据
				if(mAdapter != null){
					mAdapter.removeAll();
				}
				Log.d("1223456","参数测试通过111"+FilterConditionList );
				doFilter(FilterConditionList, true);
				
			}
		});
		 
		 mFilterMenu.setOnBaseLayoutClickListner(new ApplyFilterMenu.IOnFilterMenuBaseLayoutClick() {
			
			@Override
			public void onClick() {
				// Tapping outside the filter menu closes it without applying anything. It passes
				// true to hideFilterMenu, where confirm passes false.
				mSubHead.hideFilterMenu(true);
				mSubHead.setFilterMenuShown(false);
				mSubHead.hideFilterMenuActions();
				Log.d("1223456","参数测试通过");
			}
		});
		 mFilterMenu.setOnClearClickedListener(new ApplyFilterMenu.IOnClearClick() {
			
			@Override
			public void onClick() {
				// Clear only resets the stored filter strings; the list is not reloaded until the
				// user confirms.
				clearParam();
			}
		});
		 /**
		  * 排序设置
		  */
		 mSortMenu.setOnBaseLayoutClickedListener(new ApplySortMenu.IOnSortMenuBaseLayoutClick() {
			
			@Override
			public void onClick() {
				// Tapping outside the sort menu closes it and leaves the current sort unchanged.
				mSubHead.hideSortMenu();
				mSubHead.setSortMenuShown(false);
				mSubHead.hideFilterMenu(true);
				mSubHead.hideSortMenuActions();
				
	
			}
		});
		 /**
		  * 副标题设置显示自菜单
		  */
		 mSubHead.setFilterListener(new ApplySubHeadView.IFilter() {
			
			@Override
			public void show() {
				mFilterMenu.setVisibility(View.VISIBLE);
				mFilterMenu.setBaseLayoutVisiable();
			}
			
			@Override
			public void hide(boolean isNeedToReverse) {
				mFilterMenu.setVisibility(View.GONE);
				if(isNeedToReverse) {
					mFilterMenu.reverseConditionList();
				}
			}
		});
		 
		 
		 mSortMenu.setOnSortMenuItemClickedListener(new ApplySortMenu.onSortMenuItemClick() {
			
			@Override
			public void onclick(String sortRule, int selectedType) {
				mSubHead.modifySubHeadText(sortRule, selectedType);//根据规则名称显示主标题文本
				mFilterMenu.updateReverseCondition();
				mSubHead.hideSortMenu();//关闭菜单
				mSubHead.hideSortMenuActions();//关闭排序操作
				mSubHead.hideFilterMenu(false);//关闭筛选
				mSubHead.setSortMenuShown(false);
				reSortList(sortRule, selectedType);
				
			}
		});
		 
		 
		//设置副标题排序响应
		 mSubHead.setSortListener(new ApplySubHeadView.ISort() {
			
			@Override
			public void show() {
				mSortMenu.setVisibility(View.VISIBLE);
				mSortMenu.setFocusable(true);
				mSortMenu.setBaseLyaoutVisiable();
				
			}
			
			@Override
			public void hide() {
				mSortMenu.setVisibility(View.GONE);
				mSortMenu.setFocusable(false);
			}
		});
		 
		 
		
	 }
	 
	 /**
	  * 根据排序规则进行重新排序
	  * @param sortRule
	  * @param selectedType
	  */
	 private void reSortList(String sortRule, int selectedType){
	    	
		 // Maps the chosen label to a sort code and stores it in mDefaultSortParam, which
		 // httpclient reads. The addParam call only touches the current request object, which
		 // httpclient then replaces with a new one. When selectedType is 1, the stored code is
		 // left as it was, but the list is still cleared and page 1 reloaded. For example,
		 // "开始时间正序" with selectedType 0 sets "starttimeup".
		 switch (sortRule) {
		case "创建日期正序": {
			if(selectedType != 1) {
				//更新请求参数
				baseCheckWorkRequest.addParam("sortType", "createtimeup");
				mDefaultSortParam= "createtimeup";
			}
			break;
		}
		case "创建日期倒序": {
			if(selectedType != 1) {
				baseCheckWorkRequest.addParam("sortType", "createtimedown");
				mDefaultSortParam= "createtimedown";
			}
			break;
		}
		case "开始时间倒序": {
			if(selectedType != 1) {
				baseCheckWorkRequest.addParam("sortType", "starttimedown");
				mDefaultSortParam= "starttimedown";
			}
			break;
		}
		case "开始时间正序": {
			if(selectedType != 1) {
				baseCheckWorkRequest.addParam("sortType", "starttimeup");
				mDefaultSortParam= "starttimeup";
			}
			break;
		}
		case "结束时间倒序": {
			if(selectedType != 1) {
				baseCheckWorkRequest.addParam("sortType", "endtimedown");
				mDefaultSortParam= "endtimedown";
			}
			break;
		}
		case "结束时间正序": {
			if(selectedType != 1) {
				baseCheckWorkRequest.addParam("sortType", "endtimeup");
				mDefaultSortParam= "endtimeup";
			}
			break;
		}
		case "办结（终止）时间倒序": {
			if(selectedType != 1) {
				baseCheckWorkRequest.addParam("sortType", "finishtimedown");
				mDefaultSortParam= "finishtimedown";
			}
			break;
		}
		case "办结（终止）时间正序": {
			if(selectedType != 1) {
				baseCheckWorkRequest.addParam("sortType", "finishtimeup");
				mDefaultSortParam= "finishtimeup";
			}
			break;
		}
			
		default:
			break;
		}
		 
		//先移除适配器中的数据，然后再发送请求
		if(mAdapter != null){
			mAdapter.removeAll();
		}
		// A new sort restarts paging, so the next pull-up asks for page 2 in the new order.
		pagerNum = 1;
		httpclient();

	}
	
	/**
	 * 根据筛选进行筛选
	 * @param FilterConditionList
	 * @param isNeedToRequest
	 */
	private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest){
		// Each condition's code is added to the string for its parent group, separated by commas.
		// "审批状态" goes to missState (statusStr), "审批类型" goes to projState (typeStr), and other
		// parents are ignored. For example, status codes "0" and "2" plus type code "1" give
		// missState "0,2" and projState "1". The isEmpty check keeps a leading comma out.
		pagerNum = 1;
		String 	mprojState = "";
		String  mmissState = "";
	 	
		// An empty condition list resets both strings, so the request runs unfiltered.
		if(FilterConditionList.size()==0){
		 		clearParam();
		}else{
			
		/**
		 * 遍历筛选条件，用逗号拼接各项编码
		 */
			for(CrmFilterConditionInfo info : FilterConditionList){
			
				switch (info.getParentName()) {
				case "审批状态": {
					if(TextUtils.isEmpty(mmissState)){
						mmissState = mmissState+info.getCode();
					}else{
						mmissState = mmissState +","+info.getCode();
					}
					break;
				}
				case "审批类型": {
					if(TextUtils.isEmpty(mprojState)){
						mprojState = mprojState+info.getCode();
					}else{
						mprojState = mprojState +","+info.getCode();
					}
					break;
				}
				
				default:
					break;
				}
			
		}
		
		
		}
		/**
		 * 请求参数
		 */
			projState = mprojState;
			missState =mmissState;
		// Cleared and redrawn at once, so old rows don't stay on screen while the filtered request
		// runs.
		if(mAdapter != null){
			mAdapter.removeAll();
			mAdapter.notifyDataSetChanged();
		}
		httpclient();
		
	}
    
	
	/**
	 * 添加进筛选列表中
	 * @param fieldName
	 * @param map
	 */
	 private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map){
		 	
		    
		 	// Builds the option lists for the filter menu, each option paired with a code that
		 	// doFilter later joins into typeStr or statusStr. Options handled under the "审批状态"
		 	// field name go into the list stored under the "审批类型" key, and the reverse holds for
		 	// the other name.
		 	ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		    ArrayList<CrmFilterItemInfo> missState=new ArrayList<CrmFilterItemInfo>();
		    
		    for (String s : fieldName) {
			switch (s) {
				case "审批状态": {
					projState.add(new CrmFilterItemInfo("0","请假"));
					projState.add(new CrmFilterItemInfo("1","加班"));
					projState.add(new CrmFilterItemInfo("3","外出"));
					projState.add(new CrmFilterItemInfo("2","出差"));
					break;
				}
				case "审批类型": {
					missState.add(new CrmFilterItemInfo("0","审批中"));
					missState.add(new CrmFilterItemInfo("1","已办结"));
					missState.add(new CrmFilterItemInfo("2","已终止"));
					missState.add(new CrmFilterItemInfo("3","作废"));
					break;
				}
				
				default:
					break;
				}
		    }
		    map.put("审批类型", projState);
		    map.put("审批状态", missState);
	 }
	
	
	
	
	 
	/**
	 * 筛选数据
	 */
   private void bindFilterMenuData(){
		 // The two field names, in this order, go to the filter menu together with a map keyed by
		 // the same names. The menu's parent names must match doFilter's cases for a selection to
		 // reach the request.
		 String[] filterFieldName = new String[]{
				 "审批类型",
				 "审批状态"
		 };
		ArrayList<String> fieldName = new ArrayList<String>();
		
	    //将名称规则放入主内容中
		 stringToArrayList(filterFieldName,fieldName);
		 HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
		 	
		 	ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
		    ArrayList<CrmFilterItemInfo> missState=new ArrayList<CrmFilterItemInfo>();
		    
		    for (String s : fieldName) {
			switch (s) {
				case "审批状态": {
					projState.add(new CrmFilterItemInfo("00","审批中"));
					projState.add(new CrmFilterItemInfo("01","已办结"));
					projState.add(new CrmFilterItemInfo("02","已终止"));
					projState.add(new CrmFilterItemInfo("03","作废"));
					break;
				}
				case "审批类型": {
					missState.add(new CrmFilterItemInfo("01","请假"));
					missState.add(new CrmFilterItemInfo("02","加班"));
					missState.add(new CrmFilterItemInfo("03","外出"));
					missState.add(new CrmFilterItemInfo("03","出差"));
					break;
				}
				
				default:
					break;
				}
		    }
		    map.put("审批类型", projState);
		    map.put("审批状态", missState);
		// Runs after the puts above and writes the same two keys again, so HashMap.put replaces
		// those lists and its own are the ones bindData receives.
		initFilterItemMap(fieldName, map);
        mFilterMenu.bindData(fieldName, map);
	}

  
}
