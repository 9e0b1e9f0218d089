/*
 * Drives a pull-to-refresh list of abnormal attendance records, with a filter, sort and month
 * drop-down over it. Each menu choice updates fields such as abnormal, missState, delay,
 * beginDate/endDate and mDefaultSortParam, then calls httpclient. httpclient builds a fresh
 * request from those fields and replaces the list contents when the response arrives. Pull-up
 * builds a similar request with an offset that grows by 20 and appends the results. The header
 * view only opens and closes the menus. The menus' callbacks, wired in bindMenuEvent, hold the
 * state changes.
 */
package com.bravivia.home.checkwork.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.bravivia.home.checkwork.AbnormalRecordingActivity;
import com.bravivia.home.checkwork.SearchAbnormalActivity;
import com.bravivia.home.checkwork.adapter.AbnormalRecordAdapter;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.checkwork.newcheck.CheckWorkRecpredRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.RecordDataMenu;
import com.bravivia.home.views.RecordFilterMenu;
import com.bravivia.home.views.RecordHeadView;
import com.bravivia.home.views.RecordSortMenu;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows every abnormal record for the chosen month and reloads it whenever a filter,
 * sort or month changes. The host activity must be an AbnormalRecordingActivity, because
 * onCreateView casts getActivity() to it to register the search callback.
 */
public final class AllAbnormalRecordFragment extends Fragment implements BasicHttpRequest.OnBaseResponseCallback ,AbnormalRecordingActivity.CallBackValue{
  /**
   * The pull-to-refresh wrapper; checkList is the ListView inside it.
   */
  PullToRefreshListView mPoull;
  private ListView checkList;
  private RecordHeadView mSubHead;
  private RecordFilterMenu mFilterMenu;
  private RecordSortMenu mSortMenu;
  private RecordDataMenu mDataMenu;
  private AbnormalRecordAdapter mAdapter;
  /**
   * Sort key sent with every request once set; reSortList sets it, and both httpclient and
   * load-more pass it to changeSort.
   */
  private String mDefaultSortParam;
  /**
   * Last parsed response array; each response overwrites it.
   */
  private JSONArray myJson;
  /**
   * Records from the latest response; on load-more it holds only the newly fetched page, not the
   * whole list.
   */
  private List<AllCheckWorkRecordInfo> recordInfos;
  /**
   * Offset of the next page, not a page index: reset to 0 for a fresh load and raised by 20 on
   * each pull-up.
   */
  private int pagerNum = 0;//页数
  /**
   * Replaced by a new request object on every load, so parameters never carry over from one
   * request to the next.
   */
  private CheckWorkRecpredRequest baseCheckWorkRequest;
  private TextView searchEditText;
  /**
   * Selected abnormal-type codes, digits 0 to 5, possibly separated by commas; addAbnormal only
   * searches it for each digit.
   */
  private String abnormal = "";
  /**
   * Concatenated "true"/"false" codes for the appeal filter.
   */
  private String missState = "";
  /**
   * Concatenated "true"/"false" codes for the handled filter.
   */
  private String delay ="";
  private boolean listup = false;
  /**
   * Month range sent to the server: beginDate is the first day of the month and endDate is its
   * last day plus " 23:59:59". judgeDate sets both.
   */
  private String beginDate;
  private String endDate;
  /**
   * Number of days in the selected month, as text; judgeDate fills it in before it is used in
   * endDate.
   */
  private String days;
  /**
   * Placeholder image, shown only when a first-page load returns no records.
   */
  private ImageView none;
  private String naviType = "error";
  private int listViewdiverHeight;
  ProgressDialog progressDialog;
  //将String[] 转化成ArrayList, sources  为要转化的原始数组。targets为目标ArrayList。
  private void stringToArrayList(String[] sources, ArrayList<String> targets) {
      for(String source : sources) {
          targets.add(source);
      }
  }
  private View myFragmentView;
  
  /**
   * Set in onCreate so setUserVisibleHint can tell whether a load may be started yet.
   */
  protected boolean isCreated = false;
  Handler myHandler = new Handler(){
  };
  @Override
  public void onCreate(Bundle savedInstanceState) {

   super.onCreate(savedInstanceState);
   isCreated = true;
  }
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
   Bundle savedInstanceState) {
  // Finds every child view once, then sets up the list in both pull directions and wires the
  // search callback, the menus and the row clicks.
  myFragmentView = inflater.inflate(R.layout.fragment_allapproval_record1,container, false);
  mPoull = (PullToRefreshListView) myFragmentView.findViewById(R.id.allcheck_listView);
  mSubHead = (RecordHeadView) myFragmentView.findViewById(R.id.record_checkHeadHead);
  mFilterMenu = (RecordFilterMenu) myFragmentView.findViewById(R.id.record_filterMenu);
  mSortMenu = (RecordSortMenu) myFragmentView.findViewById(R.id.record_sortMenu);
  mDataMenu = (RecordDataMenu) myFragmentView.findViewById(R.id.record_checkdata);
  searchEditText = (TextView) myFragmentView.findViewById(R.id.searchEditText);
  none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);
  /**
   * 上拉加载下拉刷新初始化
   */
  mPoull.setMode(PullToRefreshBase.Mode.BOTH);//设置为双向的
  mPoull.setOnRefreshListener(new PullToRefreshTwo());

  /**
   *  获取 获取到的listview控件
   */
  checkList = mPoull.getRefreshableView();
  // The divider is set to 0 first, so listViewdiverHeight stores 0.
  checkList.setDividerHeight(0);
  registerForContextMenu(checkList);
  listViewdiverHeight = checkList.getDividerHeight();
  
  ((AbnormalRecordingActivity)getActivity()).setCallBack(new AbnormalRecordingActivity.CallBackValue() {
   @Override
   public void getMessageValue(int value) {
    List<AllCheckWorkRecordInfo> myInfos=new ArrayList<AllCheckWorkRecordInfo>();
    Intent intent = new Intent();
    intent.setClass(getContext(), SearchAbnormalActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("type", "allCheck");
    bundle.putString("beginDate", beginDate);//开始时间
    bundle.putString("endDate", endDate);//结束时间
    bundle.putString("relateAppeal", missState);//是否申述
    bundle.putString("haveResult", delay);//是否处理
    bundle.putString("abnormal", abnormal);//所有异常
    bundle.putString("naviType", naviType);
    
    bundle.putString("navi", "all");//所有
    // Casts the list to Serializable so it can be put in the Intent.
    intent.putExtra( "list",(Serializable)recordInfos);
    intent.putExtras(bundle);
    startActivity(intent);
   }
  });
  bindMenuEvent();
  bindSortMenuData();
  bindFilterMenuData();
  checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position,
     long id) {    
    // A row click opens a local HTML detail page in a web view. The page gets the record id and
    // belongDate as query parameters, and they are also passed as extras.
    AllCheckWorkRecordInfo userInfo = (AllCheckWorkRecordInfo) parent
      .getItemAtPosition(position);//得到单笔数据
    String belongDate = Long.toString(userInfo.getBelongDate());
    String myurl = "file:///android_asset/www/attend/abnormal/index-abnormal.html?id="
      + userInfo.getId() + "&belongDate=" + userInfo.getBelongDate();
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putString("id", userInfo.getId());
    bundle.putString("url", myurl);
    bundle.putLong("belongDate", userInfo.getBelongDate());
    intent.setClass(getContext(), CheckDetailWebview.class);
    intent.putExtras(bundle);
    startActivity(intent);
    Log.d("56465465465465", "数据"+myurl);
   }
  });
  return myFragmentView;
 }
 //网络连接 获取第一页数据
 private void httpclient() {
   // Anonymous request whose callbacks update this fragment. Errors end the refresh animation and
   // show the server message in a dialog. Success replaces the list.
   baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
    @Override
    public void onError(String error, int statusCode) {
     super.onError(error, statusCode);
     mPoull.onRefreshComplete();
     new AlertDialog.Builder(AllAbnormalRecordFragment.this.getContext())
     .setTitle("提示").setMessage(error)
     .setPositiveButton("确定",new DialogInterface.OnClickListener() {
     @Override
     public void onClick(DialogInterface dialog, int which) {
     }
    }).show();
    }

    @Override
    public void onSuccess(String result) {
     none.setVisibility(View.GONE);
     super.onSuccess(result);
     Log.d("123456789", "第一次获取所有申su数据" + result);
     try {
      // On a parse failure, the spinner is stopped and the current list is left as it is.
      myJson = new JSONArray(result);
     } catch (JSONException e) {
      e.printStackTrace();  
      mPoull.onRefreshComplete();
      return;
     }
     recordInfos = getCheckWorkDetailContents(myJson);
     // The adapter is created only on the first success. Later loads reuse it through setData, so
     // setAdapter gets the same instance.
     if (mAdapter == null) {
      mAdapter = new AbnormalRecordAdapter(AllAbnormalRecordFragment.this.getContext(),
        recordInfos);
     }
     /*
      * 定义为none后     为了列表界面无数据的情况下让listivew顶上去
      */
     if(recordInfos.size()==0){
      none.setVisibility(View.VISIBLE);
     }
     mAdapter.setData(recordInfos);
     checkList.setAdapter(mAdapter);
     mAdapter.notifyDataSetChanged();
    }
   };
   // The first page always starts at offset 0, and pagerNum is reset so load-more follows it.
   int begin = 0;
   // Sort, abnormal flags, date range and the two true/false filters are all added here from the
   // fields, so the request mirrors the current menu state.
   pagerNum = 0;
   if (mDefaultSortParam != null)
   baseCheckWorkRequest.changeSort(mDefaultSortParam);
   if(abnormal != null){
     addAbnormal();
   }
   baseCheckWorkRequest.changeDate(beginDate,endDate );
   baseCheckWorkRequest.addParam("naviType", naviType);
   // If both "是" and "否" were picked, the codes join to "truefalse" (9 characters), and an empty
   // value is sent so that neither is filtered. A single choice ("true" 4 or "false" 5) fits
   // within 6 and is sent as is.
   if(missState.length()>6){
    baseCheckWorkRequest.addParam("relateAppeal", "");//过滤条件 是否申述
   }else{
    baseCheckWorkRequest.addParam("relateAppeal", missState);//过滤条件 是否申述
   }
   if(delay.length()>6){
    baseCheckWorkRequest.addParam("haveResult", "");//过滤条件 是否处理
   }else{
    baseCheckWorkRequest.addParam("haveResult", delay);//过滤条件 是否处理
   }
   baseCheckWorkRequest.changePageNumber(begin);//第一页
   baseCheckWorkRequest.addParam("navi", "all");//所有
   baseCheckWorkRequest.send();
   Log.d("AllApproval", "测试上传参数"+ abnormal+"=="+endDate+"__"+naviType+"===="+delay+"==="+begin+
     "----"+mDefaultSortParam);
  }

 /**
  * Empty implementations required by OnBaseResponseCallback. Responses are handled inside each
  * request's own onSuccess and onError.
  */
 @Override
 public void onSuccess() {
  
 }

 @Override
 public void onError(String error, int statusCode) {
  
 }

 //根据选中的异常情况添加请求参数
 private void addAbnormal() {
  // Each digit found anywhere in abnormal switches on its flag(s). For example "0,3" sends
  // laterSignIn plus both position-error flags. Separators and order have no effect.
  if (abnormal.indexOf("0") != -1) {
   baseCheckWorkRequest.addParam("laterSignIn", "true");
  }
  if (abnormal.indexOf("1") != -1) {
   baseCheckWorkRequest.addParam("earlySignOut", "true");
  }
  if (abnormal.indexOf("2") != -1) {
   baseCheckWorkRequest.addParam("absenteeism", "true");
  }
  if (abnormal.indexOf("3") != -1) {
   baseCheckWorkRequest.addParam("inPositionError", "true");
   baseCheckWorkRequest.addParam("outPositionError", "true");
  }
  if (abnormal.indexOf("4") != -1) {
   baseCheckWorkRequest.addParam("inIpError", "true");
   baseCheckWorkRequest.addParam("outIpError", "true");
  }
  if (abnormal.indexOf("5") != -1) {
   baseCheckWorkRequest.addParam("noSignOut", "true");
  }
 }

 //getCheckWorkDetailContents  将json数据装入领域类中
 private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(
   JSONArray myJson) {
  // Copies each JSON object into a record with opt getters, so a missing key becomes an empty
  // string, false or 0 instead of throwing. The result is also stored in the recordInfos field.
  recordInfos = new ArrayList<AllCheckWorkRecordInfo>();
  AllCheckWorkRecordInfo infos = null;
    for (int i = 0; i < myJson.length(); i++) {
     infos = new AllCheckWorkRecordInfo();
     JSONObject json = myJson.optJSONObject(i);
     infos.setUserName(json.optString("userName"));
     infos.setSignOutSite(json.optString("signOutSite"));
     infos.setSignOutIp(json.optString("signOutIp"));
     infos.setSignOutSiteType(json.optString("signOutSiteType"));
     infos.setSignInSiteType(json.optString("signInSiteType"));
     infos.setSignInSite(json.optString("signInSite"));
     infos.setSignInIp(json.optString("signInIp"));
     infos.setLaterSignIn(json.optBoolean("laterSignIn"));
     infos.setEarlySignOut(json.optBoolean("earlySignOut"));
     infos.setBelongDate(json.optLong("belongDate"));
     infos.setSignInTime(json.optLong("signInTime"));
     infos.setSignOutTime(json.optLong("signOutTime"));
     infos.setBelongDateWeek(json.optString("belongDateWeek"));
     infos.setNoSignIn(json.optBoolean("noSignIn"));
     infos.setNoSignOut(json.optBoolean("noSignOut"));
     infos.setLaterSignIn(json.optBoolean("laterSignIn"));
     infos.setEarlySignOut(json.optBoolean("earlySignOut"));
     infos.setInPositionError(json.optBoolean("inPositionError"));
     infos.setOutPositionError(json.optBoolean("outPositionError"));
     infos.setInIpError(json.optBoolean("inIpError"));
     infos.setOutIpError(json.optBoolean("outIpError"));
     infos.setAbsenteeism(json.optBoolean("absenteeism"));
     infos.setAppealStatus(json.optInt("appealStatus"));
     infos.setId(json.optString("id"));
     infos.setUserCode(json.optString("userCode"));
     recordInfos.add(infos);
   }
   // Stops the pull-to-refresh spinner here, so every successful parse, first page or load-more,
   // ends the refresh.
   mPoull.onRefreshComplete();
   return recordInfos;
 }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
  }
  /**
   * Resets the three filter fields to empty strings and sends no request. The next load then goes
   * out without those filters.
   */
  private void clearparam(){
   abnormal = "";
   missState = "";
   delay = "";
}
  //为操作上的小三角设置   打开与关闭
 private void bindMenuEvent() {
  // Confirm closes the filter panel without restoring its previous selections, clears the rows
  // shown, and reloads through doFilter.
  mFilterMenu
    .setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
     @Override
     public void onClick(
       ArrayList<CrmFilterConditionInfo> FilterConditionList) {
      mSubHead.setFilterMenuShown(false);
      mSubHead.hideFilterMenuActions();
      mSubHead.hideFilterMenu(false);
      if (mAdapter != null) mAdapter.removeAll();
      doFilter(FilterConditionList,true);
     }
    });

  mFilterMenu
    .setOnBaseLayoutClickListner(new RecordFilterMenu.IOnFilterMenuBaseLayoutClick() {

     @Override
     public void onClick() {
      // A tap outside the filter panel hides it with isNeedToReverse true, so the filter menu
      // rolls back its unconfirmed selections.
      mSubHead.hideFilterMenu(true);
      mSubHead.setFilterMenuShown(false);
      mSubHead.hideFilterMenuActions();
     }

    });
  
  mFilterMenu.setOnClearClickedListener(new RecordFilterMenu.IOnClearClick() {
   
   @Override
   public void onClick() {
    clearparam();
    
   }
  });

  mSortMenu
    .setOnBaseLayoutClickedListener(new RecordSortMenu.IOnSortMenuBaseLayoutClick() {
     @Override
     public void onClick() {
      mSubHead.hideSortMenu();
      mSubHead.setSortMenuShown(false);
      mSubHead.hideFilterMenu(true);
      mSubHead.hideSortMenuActions();
     }

    });
  
  mDataMenu.setOnBaseLayoutClickedListener(new RecordDataMenu.IOnDataMenuBaseLayoutClick() {
    
    @Override
    public void onClick() {
     mSubHead.hideDataMenu();
     mSubHead.setDataMenuShown(false);
     mSubHead.hideFilterMenu(true);
     mSubHead.hideSortMenuActions();
    }
   });

  mSubHead.setFilterListener(new RecordHeadView.IFilter() {
   @Override
   public void show() {
    mFilterMenu.setVisibility(View.VISIBLE);
    mFilterMenu.setBaseLayoutVisiable();
   }

   @Override
   public void hide(boolean isNeedToReverse) {
    mFilterMenu.setVisibility(View.GONE);
    if (isNeedToReverse) {
     mFilterMenu.reverseConditionList();
    }
   }
  });

  // A sort choice updates the header label, closes the sort menu, and reloads through reSortList.
  mSortMenu
    .setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {

     @Override
     public void onclick(String orderRule,
       int curIndex) {
      // 设置排序选择后的主界面
      mSubHead.modifySubHeadText(orderRule, curIndex);
      mFilterMenu.updateReverseCondition();
      //设置选择后不在显示sortMenu
      mSubHead.hideSortMenu();
      mSubHead.hideSortMenuActions();
      mSubHead.setSortMenuShown(false);
      mSubHead.hideFilterMenu(false);
      reSortList(orderRule, curIndex);
     }
    });
  
  // A month choice recomputes beginDate/endDate from the label, for example "…年2月", then clears
  // the rows and loads the first page of that month.
  mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
   @Override
   public void onclick(String dataRule,int curIndex) {
    mSubHead.modifyDataHeadText(dataRule, curIndex);
    mFilterMenu.updateReverseCondition();
    mSubHead.hideDataMenu();
    mSubHead.hideDataMenuActions();
    mSubHead.hideFilterMenu(false);
    mSubHead.setDataMenuShown(false);
    judgeDate(dataRule);
    if (mAdapter != null) mAdapter.removeAll();
    httpclient();
   }
  });

  // The header decides when each menu opens or closes. These listeners only toggle the menu view's
  // visibility and focus.
  mSubHead.setSortListener(new RecordHeadView.ISort() {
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
  
  mSubHead.setDataListener(new RecordHeadView.IData() {
    @Override
    public void show() {
     mDataMenu.setVisibility(View.VISIBLE);
     mDataMenu.setFocusable(true);
     mDataMenu.setBaseLyaoutVisiable();
    }

    @Override
    public void hide() {
     mDataMenu.setVisibility(View.GONE);
     mDataMenu.setFocusable(false);
    }
   });
 }

 private void bindSortMenuData() {
  // Builds the 12 month labels, newest first, and the four sort labels, and sets the current month
  // as the default range.
  SimpleDateFormat myTime = new SimpleDateFormat("MM");
  SimpleDateFormat muYear = new SimpleDateFormat("yyyy-MM");
  SimpleDateFormat oldYear = new SimpleDateFormat("yyyy");
  Date myDate = new Date(System.currentTimeMillis());
  String now = myTime.format(myDate);
  // judgeDate gets only "MM" here, so it sets days correctly but gives beginDate/endDate without a
  // year. The two lines below overwrite them with the full year-month.
  judgeDate(now);
  String old_year = oldYear.format(myDate);
  beginDate = muYear.format(myDate)+"-"+"01";
  endDate = muYear.format(myDate)+"-"+days+" "+"23:59:59";
  // Counts down from the current month and wraps into the previous year. For month 3 the labels
  // are 3月, 2月, 1月 of this year, then 12月 down to 4月 of last year. Months have no leading zero.
  int mTime = Integer.parseInt(now);
  mTime+=1;
  String[] dataRules = new String[12];
  for(int i = 0;i<12;i++){
   --mTime;
   if(mTime>0){
    String n = old_year+"年"+String.valueOf(mTime)+"月";
    dataRules[i]= n;
   }
   if(mTime<=0){
    String n = (String.valueOf((Integer.valueOf(old_year)-1)))+"年"+String.valueOf((mTime+12))+"月";
    dataRules[i]= n;
   }
   
  }
  String[] sortRules = {"创建时间倒序","创建时间正序","姓名A-Z","姓名Z-A"};
  ArrayList<String> sortRuleList = new ArrayList<String>();
  stringToArrayList(sortRules, sortRuleList);
  ArrayList<String> dataRuleList = new ArrayList<String>();
  stringToArrayList(dataRules, dataRuleList);
  // The first label in each list is the default shown in the header: the first sort rule and the
  // current month.
  mSubHead.setSortRuleName(sortRuleList.get(0));
  mSubHead.setDataRuleName(dataRuleList.get(0));
  mSortMenu.bindData(sortRuleList);
  mDataMenu.bindRData(dataRuleList);
 }
 /**
  * Accepts a label such as "<year>年2月" or a bare month such as "02". The month is padded to two
  * digits plus 月 and looked up in the three month groups; February uses the leap rule (divisible
  * by 4 and not by 100, or by 400). The year is the current one unless the label contains last
  * year's number.
  */
 private void judgeDate(String date){//判断  查询的是哪个月有多少天
  String bigMonth = "01月"+"03月"+"05月"+"07月"+"08月"+"10月"+"12月"+"1月"+"3月"+"5月"+"7月"+"8月";
  String smallMonth = "04月"+"06月"+"09月"+"4月"+"6月"+"9月"+"11月";
  String especially ="02月"+"2月";
  SimpleDateFormat muYear = new SimpleDateFormat("yyyy");//前提得是当前年 
  Date myDate = new Date(System.currentTimeMillis());
  String judgeYear = muYear.format(myDate);
  if(date.indexOf(String.valueOf(Integer.parseInt(judgeYear)-1))!=-1){
   judgeYear = String.valueOf(Integer.parseInt(judgeYear)-1);
  }
  
  // Takes the text after 年, or the whole string if there is no 年, and drops 月. So "11月" and "1月"
  // give "11" and "1", and the padded key becomes "11月" and "01月".
  String month = date.substring(date.indexOf("年") + 1).replace("月", "");
  String monthKey = (month.length() == 1 ? "0" + month : month) + "月";
  if( bigMonth.indexOf(monthKey) != -1){//大月多少天
    days = "31";
  }else if( smallMonth.indexOf(monthKey) != -1){
    days = "30";
  }else if( especially.indexOf(monthKey) != -1){//二月
    if((Integer.parseInt(judgeYear) % 4 == 0 && Integer.parseInt(judgeYear) % 100 != 0) || Integer.parseInt(judgeYear) % 400 == 0){
     days = "29";
    }else{
     days = "28";
    }
  }
  // Converts the label into the request format. For example "<year>年2月" gives beginDate
  // "<year>-2-01" and endDate "<year>-2-28 23:59:59" in a common year.
  date = date.replaceAll("年", "-");
  date = date.replaceAll("月", "");
  beginDate = date+"-"+"01";
  endDate = date+"-"+days+" "+"23:59:59";
 }
 //添加异常情况列表以及同意状态
 private void bindFilterMenuData() {
  // The filter menu has three groups. Each item's code is what doFilter stores: digits 0 to 5 for
  // abnormal types, and "true"/"false" for appeal and handled.
  String[] arrfieldname = new String[]{"异常情况", "是否申述", "是否处理"};
  ArrayList<String> fiterFieldName = new ArrayList<String>();
  stringToArrayList(arrfieldname, fiterFieldName);

  HashMap<String, ArrayList<CrmFilterItemInfo>> FilterData = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
  ArrayList<CrmFilterItemInfo> filterInfos = new ArrayList<CrmFilterItemInfo>();
  ArrayList<CrmFilterItemInfo> filterInfos2 = new ArrayList<CrmFilterItemInfo>();
  ArrayList<CrmFilterItemInfo> filterInfos3 = new ArrayList<CrmFilterItemInfo>();
  for (String filedname : fiterFieldName) {
   switch (filedname) {
   case "异常情况":
    filterInfos.add(new CrmFilterItemInfo("0", "迟到"));
    filterInfos.add(new CrmFilterItemInfo("1", "早退"));
    filterInfos.add(new CrmFilterItemInfo("2", "旷工"));
    filterInfos.add(new CrmFilterItemInfo("3", "位置异常"));
    filterInfos.add(new CrmFilterItemInfo("4", "ip异常"));
    filterInfos.add(new CrmFilterItemInfo("5", "未签退"));
    break;
   case "是否申述":
    filterInfos2.add(new CrmFilterItemInfo("true", "是"));
    filterInfos2.add(new CrmFilterItemInfo("false", "否"));
    break;
   case "是否处理":
    filterInfos3.add(new CrmFilterItemInfo("true", "是"));
    filterInfos3.add(new CrmFilterItemInfo("false", "否"));
    break;
   default:
    break;
   }
  }
  FilterData.put("异常情况", filterInfos);
  FilterData.put("是否申述", filterInfos2);
  FilterData.put("是否处理", filterInfos3);
  // initFilterItemMap puts freshly built lists under the same three keys, replacing the ones added
  // just above before the map reaches the filter menu.
  initFilterItemMap(fiterFieldName, FilterData);
  mFilterMenu.bindData(fiterFieldName, FilterData);
 }
 
 /**
  * Builds the same three item lists and writes them into the given map, replacing any existing
  * entries for those group names.
  */
 private void initFilterItemMap(ArrayList<String> fieldName,HashMap<String, ArrayList<CrmFilterItemInfo>> FilterData){
  ArrayList<CrmFilterItemInfo> filterInfos = new ArrayList<CrmFilterItemInfo>();
  ArrayList<CrmFilterItemInfo> filterInfos2 = new ArrayList<CrmFilterItemInfo>();
  ArrayList<CrmFilterItemInfo> filterInfos3 = new ArrayList<CrmFilterItemInfo>();
  for (String filedname : fieldName) {
   switch (filedname) {
   case "异常情况":
    filterInfos.add(new CrmFilterItemInfo("0", "迟到"));
    filterInfos.add(new CrmFilterItemInfo("1", "早退"));
    filterInfos.add(new CrmFilterItemInfo("2", "旷工"));
    filterInfos.add(new CrmFilterItemInfo("3", "位置异常"));
    filterInfos.add(new CrmFilterItemInfo("4", "ip异常"));
    filterInfos.add(new CrmFilterItemInfo("5", "未签退"));
    break;
   case "是否申述":
    filterInfos2.add(new CrmFilterItemInfo("true", "是"));
    filterInfos2.add(new CrmFilterItemInfo("false", "否"));
    break;
   case "是否处理":
    filterInfos3.add(new CrmFilterItemInfo("true", "是"));
    filterInfos3.add(new CrmFilterItemInfo("false", "否"));
    break;
   default:
    break;
   }
  }
  FilterData.put("异常情况", filterInfos);
  FilterData.put("是否申述", filterInfos2);
  FilterData.put("是否处理", filterInfos3);
 }
 
 /**
  * Groups the confirmed conditions by their parent group name and joins the codes within each
  * group. An empty list clears all three filters. The result replaces abnormal, missState and
  * delay, then the first page is reloaded.
  */
 private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest) {
  String mabnormal = "";
  String mmissState = "";
  String mdelay = "";
  if (FilterConditionList.size() == 0) {
   clearparam();
  } else {
   for (CrmFilterConditionInfo filterInfo : FilterConditionList) {
    switch (filterInfo.getParentName()) {
    case "异常情况":
     // Whether a comma goes before each abnormal code depends on the abnormal field from before
     // this confirm, not on mabnormal. addAbnormal ignores separators either way.
     if(TextUtils.isEmpty(abnormal)){
      mabnormal = mabnormal + filterInfo.getCode();
     }else{
      mabnormal = mabnormal+","+filterInfo.getCode();
     }
     
     break;
    case "是否处理":
     mdelay = mdelay+filterInfo.getCode();
     break;
    case "是否申述":
     mmissState = mmissState+filterInfo.getCode();
     break;
    default:
     break;
    }
   }
  }
  abnormal = mabnormal;
  missState = mmissState;
  delay = mdelay;
  if (mAdapter != null) mAdapter.removeAll();
  httpclient();
 }

 
 /**
  * curIndex 1 leaves the sort key unchanged. Otherwise the chosen key is stored in
  * mDefaultSortParam. Since httpclient builds a new request, that field is what the next request
  * actually sends.
  */
 private void reSortList(String orderRule,int curIndex){//根据排序条件添加到请求
  switch (orderRule) {
  case "创建时间正序":
   if(curIndex != 1){
    baseCheckWorkRequest.addParam("sortType","belongup");
    mDefaultSortParam="belongup";
   }
   break;
  case "创建时间倒序":
   if(curIndex != 1){
    baseCheckWorkRequest.addParam("sortType","belongdown");
    mDefaultSortParam="belongdown";
   }
   break;
  case "姓名A-Z":
   if(curIndex != 1){
    baseCheckWorkRequest.changeSort("nameup");
    mDefaultSortParam="nameup";
   }
   break;
  case "姓名Z-A":
   if(curIndex != 1){
    baseCheckWorkRequest.changeSort("namedown");
    mDefaultSortParam="namedown";
   }
  default:
   break;
  }
  if (mAdapter != null) mAdapter.removeAll();
  httpclient();
 }

 /**
  * 下拉刷新与上拉加载更多
  *
  */
 class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {
  /**
   * Pull-down restarts at offset 0 and replaces the list through httpclient.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
   listup = true;
   pagerNum = 0;
   httpclient();
  }
  
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
   listup = true;
   // Before the first successful load there is no adapter to append to, so pull-up falls back to a
   // first-page load.
   if (mAdapter == null) {
    httpclient();
    return;
   }
   // The load-more request appends the parsed page through addMore. An unparsable body is treated
   // as an empty page, so the "没有更多数据" toast appears and the spinner still stops.
   baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()){

    @Override
    public void onSuccess(String result) {
     super.onSuccess(result);
     Log.d("123456789", "获取数据"+result);
     try {
      myJson = new JSONArray(result);
     } catch (JSONException e) {
      e.printStackTrace();  
      myJson = new JSONArray();
     }
     recordInfos = getCheckWorkDetailContents(myJson);
     if(recordInfos.size()==0){
      Toast.makeText(AllAbnormalRecordFragment.this.getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
     }
     mAdapter.addMore(recordInfos);
     mAdapter.notifyDataSetChanged();
    }
   };
   // Moves the offset forward one page of 20 before building the request, so successive pull-ups
   // send 20, 40, 60 and so on. A pull-down or fresh load resets it to 0.
   pagerNum += 20;
   if (mDefaultSortParam != null)
    baseCheckWorkRequest.changeSort(mDefaultSortParam);
     // Sends the same filter, sort and date parameters as httpclient, so appended pages match what
     // is already shown.
     if(abnormal != null){
       addAbnormal();
     }
   
   baseCheckWorkRequest.changeDate(beginDate,endDate );
   baseCheckWorkRequest.addParam("naviType", naviType);
   if(missState.length()>6){
    baseCheckWorkRequest.addParam("relateAppeal", "");//过滤条件 是否申述
   }else{
    baseCheckWorkRequest.addParam("relateAppeal", missState);//过滤条件 是否申述
   }
   if(delay.length()>6){
    baseCheckWorkRequest.addParam("haveResult", "");//过滤条件 是否处理
   }else{
    baseCheckWorkRequest.addParam("haveResult", delay);//过滤条件 是否处理
   }
   baseCheckWorkRequest.changePageNumber(pagerNum);//上拉的页面加载20条一分页
   baseCheckWorkRequest.addParam("navi", "all");//所有
   baseCheckWorkRequest.send();
   Log.d("cesuyeshu", "测试页数"+pagerNum);
  }
 }
 /**
  * 结束刷新
  */
 class RefreshCompleteRunnable implements Runnable {

  /**
   * Ends the pull-to-refresh animation when run.
   */
  @Override
  public void run() {
   
   mPoull.onRefreshComplete();
   }
  
 }
 @Override
 public void setUserVisibleHint(boolean isVisibleToUser) {
  super.setUserVisibleHint(isVisibleToUser);
  if (!isCreated){
   /**
    * 如果来到这里说明还没有initView
    * 而isCreated的初始值已经为false了 不能访问控件。
    */
   Log.d("fasfasfas", "6666");
  }else if (isVisibleToUser){
   /**
    * 加载数据
    *
    */
   httpclient();
  }
 }
 @Override
 public void onStart() {
  
  // Each start clears the adapter rows, resets the offset, and loads the first page with the
  // current filters.
  super.onStart();
  listup = true;
if (mAdapter!=null){
   
   mAdapter.removeAll();
  }
  pagerNum = 0;
  httpclient();
 }

/**
 * Empty implementation of the activity callback interface. The callback the activity actually
 * calls is the anonymous one registered in onCreateView.
 */
@Override
public void getMessageValue(int value) {
 
} 
}
