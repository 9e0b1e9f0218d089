/*
 * Shows attendance exception records, requested with navi set to mine, for one month in a
 * pull-to-refresh list. A header holds filter, sort and month menus. The menus write shared state
 * (abnormal, delay, mDefaultSortParam, beginDate and endDate), and each change clears the adapter
 * and calls httpclient. httpclient builds a fresh CheckWorkRecpredRequest from that state at
 * offset 0 and replaces the rows with the parsed JSON array. Pulling down repeats that first-page
 * load, while pulling up sends the same parameters at an offset 20 higher and appends the rows.
 * onCreateView must run before any load, because it binds the views and menus and sets the default
 * month range that every request reads.
 */
package com.bravivia.home.checkwork.fragment;

import android.app.ProgressDialog;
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
 * Must be hosted by AbnormalRecordingActivity: onCreateView casts getActivity() to it to register
 * the search callback, so any other host throws ClassCastException.
 */
public final class MyApprovalRecordFragment extends Fragment implements BasicHttpRequest.OnBaseResponseCallback,AbnormalRecordingActivity.CallBackValue{
    /**
     * Start of the requested range as a date string such as 2023-11-01. It is set on view creation
     * to the first of the current month and replaced whenever a month is picked.
     */
    private String beginDate;
    /**
     * End of the range at 23:59:59 on the month's last day, built from the day count judgeDate
     * stores in days.
     */
    private String endDate;
    PullToRefreshListView mPoull;
    private AbnormalRecordAdapter mAdapter;
    private RecordSortMenu mSortMenu;
    private RecordDataMenu mDataMenu;
    private RecordFilterMenu mFilterMenu;

    /**
     * Sort key kept across requests. httpclient and pull-up pass it to changeSort because every
     * load builds a new request object. It stays null until a sort is picked.
     */
    private String mDefaultSortParam;

    /**
     * Replaced by each first-page load and each pull-up, so it always refers to the most recent
     * request.
     */
    private CheckWorkRecpredRequest baseCheckWorkRequest;

    private ListView checkList;
    private RecordHeadView mSubHead;
    private TextView searchEditText;
    private ImageView none;
    /**
     * Offset sent as the page number. It is 0 for a first-page load, raised by 20 on each pull-up
     * and lowered by 20 again if that pull-up fails.
     */
    private int pagerNum=0;
    /**
     * Selected exception codes from the filter menu, digits 0 to 5. addAbnormal turns each digit
     * present into request flags.
     */
    private String  abnormal="";
    /**
     * Only reset by clearparam, and passed to the search screen as relateAppeal.
     */
    private String missState="";
    /**
     * Codes from the processed filter joined together: "true", "false", or "truefalse" when both
     * are ticked.
     */
    private String delay="";
    /**
     * Day count of the chosen month as text (28 to 31). judgeDate writes it and endDate is built
     * from it.
     */
    private String days;
    /**
     * Rows parsed from the latest response only. After a pull-up it holds just the appended page,
     * and it is the list the search callback passes on.
     */
    private List<AllCheckWorkRecordInfo> recordInfos;
    private JSONArray myJson;
    private boolean listup=false;
    private int listViewdiverHeight;
    private String naviType="appeal";
    private View myFragmentView;
    //是否创建
    protected boolean isCreated=false;

    ProgressDialog progressDialog;

    Handler myHandler=new Handler(){};

    /**
     * Appends every element of the array to the list in order; used to feed the menus.
     */
    private void stringToArrayList(String[] s,ArrayList<String> list){
        for (String str:s){
            list.add(str);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUserVisibleHint may be called before onCreate, so it checks this flag before starting
        // a load.
        isCreated=true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView=inflater.inflate(R.layout.fragment_allapproval_record2, container, false);
        mPoull=(PullToRefreshListView)myFragmentView.findViewById(R.id.allcheck_listView);
        mSubHead=(RecordHeadView)myFragmentView.findViewById(R.id.record_checkHeadHead);
        mFilterMenu=(RecordFilterMenu)myFragmentView.findViewById(R.id.record_filterMenu);
        mSortMenu=(RecordSortMenu)myFragmentView.findViewById(R.id.record_sortMenu);
        mDataMenu=(RecordDataMenu)myFragmentView.findViewById(R.id.record_checkdata);
        searchEditText=(TextView)myFragmentView.findViewById(R.id.searchEditText);
        none=(ImageView)myFragmentView.findViewById(R.id.check_work_none);

        // BOTH enables pull-down (reload from offset 0) and pull-up (append the next offset), and
        // PullToRefreshTwo handles both.
        mPoull.setMode(PullToRefreshBase.Mode.BOTH);
        mPoull.setOnRefreshListener(new PullToRefreshTwo());

//得到里面的控件
        checkList=mPoull.getRefreshableView();
        checkList.setDividerHeight(0);
        //为listview 控件注册上下文菜单
        registerForContextMenu(checkList);
        //获取listview离睡分割线的高度
        listViewdiverHeight=checkList.getDividerHeight();

        ((AbnormalRecordingActivity)getActivity()).setCallBack(new AbnormalRecordingActivity.CallBackValue() {

            @Override
            public void getMessageValue(int value) {
                // Opens the search screen with the current month range, the filter values and the
                // last parsed rows. The activity's int value is forwarded as type.
                Intent intent=new Intent();
                intent.setClass(getContext(), SearchAbnormalActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type2","allCheck");
                bundle.putString("beginDate",beginDate);
                bundle.putString("endDate",endDate);
                bundle.putString("relateAppeal",missState);
                bundle.putString("haveResult",delay);
                bundle.putString("abnormal",abnormal);
                bundle.putString("naviType",naviType);
                bundle.putString("navi","mine");
                bundle.putInt("type",value);
                intent.putExtra("list",(Serializable) recordInfos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // bindSortMenuData sets beginDate and endDate here, and they must be in place before
        // onStart sends the first request.
        bindMenuEvent();
        bindSortMenuData();
        bindFilterMenuData();

        checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items come from the adapter as AllCheckWorkRecordInfo rows. The detail page is a
                // bundled HTML asset that receives the record id and the long belongDate from the
                // response as query parameters, and both are also put in the bundle.
                AllCheckWorkRecordInfo userInfo=(AllCheckWorkRecordInfo)adapterView.getItemAtPosition(i);
                String belongDate2=Long.toString(userInfo.getBelongDate());
                String url="file:///android_asset/www/attend/abnormal/index-abnormal.html?id="+userInfo.getId()+"&belongDate="+userInfo.getBelongDate();
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("id",userInfo.getId());
                bundle.putString("url",url);
                bundle.putLong("belongDate",userInfo.getBelongDate());
                intent.setClass(getContext(),CheckDetailWebview.class);
                intent.putExtras(bundle);
                startActivity(intent);
                Log.d("4564854556469","数据"+userInfo.getId()+"------"+userInfo.getBelongDate());
            }
        });
        return myFragmentView;
    }


    /**
     * Loads the first page. On success the anonymous request replaces the adapter's data; on error
     * it only stops the spinner, so whatever rows remain stay shown. All request parameters come
     * from the shared filter, sort and date fields.
     */
    private void httpclient() {
        baseCheckWorkRequest=new CheckWorkRecpredRequest(getContext()){
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
               mPoull.onRefreshComplete();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Hidden first and shown again below only if the parsed list is empty.
                none.setVisibility(View.GONE);

                    Log.d("123456789","第一次获取所有申su数据"+data);

                    try {
                        // If parsing fails, an empty array is used, so the list shows no rows.
                        myJson=new JSONArray(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        myJson=new JSONArray();
                    }
                    // Rebuilds recordInfos from the array and stops the refresh spinner.
                    getCheckWorkDetailContents(myJson);

                    //判断适配器是否为空，空，创建适配器
                    if(mAdapter==null){
                        //生成适配器
                        mAdapter=new AbnormalRecordAdapter(getContext(),recordInfos);
                    }
                    // The adapter is created once and reused. It still receives an empty list, so
                    // old rows disappear while the empty-state image shows.
                    if (recordInfos.size()==0){
                        none.setVisibility(View.VISIBLE);
                    }
                    //为listview设置适配器
                    mAdapter.setData(recordInfos);
                    checkList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

            }
        };
        if (mDefaultSortParam!=null){
            baseCheckWorkRequest.changeSort(mDefaultSortParam);
        }
        // abnormal starts as an empty string and is only ever assigned strings, so addAbnormal
        // always runs. With no codes it adds nothing.
        if (abnormal!=null) {
            addAbnormal();
        }
        baseCheckWorkRequest.changeDate(beginDate,endDate);
        baseCheckWorkRequest.addParam("naviType",naviType);
        // delay is "true" (4 chars), "false" (5) or "truefalse" (9) when both options are ticked.
        // Anything longer than 6 is sent as an empty haveResult, the same value sent when neither
        // option is ticked.
        if (delay.length()>6){
            baseCheckWorkRequest.addParam("haveResult","");
        }else {
            baseCheckWorkRequest.addParam("haveResult", delay);
        }
        // Every call here starts from offset 0, so pull-down, month, sort and filter changes all
        // reset paging.
        pagerNum=0;
        baseCheckWorkRequest.changePageNumber(0);
        baseCheckWorkRequest.addParam("navi","mine");
        baseCheckWorkRequest.send();
        Log.d("riqiceshi","开始时间"+beginDate+"结束时间"+endDate);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Required by BasicHttpRequest.OnBaseResponseCallback, but responses are handled by the
     * anonymous request subclasses instead.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int code) {

    }

    /**
     * Required by AbnormalRecordingActivity.CallBackValue; the callback the activity actually uses
     * is the anonymous one registered in onCreateView.
     */
    @Override
    public void getMessageValue(int value) {

    }

    /**
     * Each digit code present in abnormal adds its flags, and codes 3 and 4 each set both an in
     * and an out flag. Only indexOf is used, so separators don't matter: "0,3" sends laterSignIn,
     * inPositionError and outPositionError. It writes to baseCheckWorkRequest, so it must run
     * after the new request is built.
     */
    private void addAbnormal(){
        if (abnormal.indexOf("0")!=-1) {
            baseCheckWorkRequest.addParam("laterSignIn","true");
        }
        if (abnormal.indexOf("1")!=-1){
            baseCheckWorkRequest.addParam("earlySignOut","true");
        }
        if (abnormal.indexOf("2")!=-1){
            baseCheckWorkRequest.addParam("absenteeism","true");
        }
        if (abnormal.indexOf("3")!=-1){
            baseCheckWorkRequest.addParam("inPositionError","true");
            baseCheckWorkRequest.addParam("outPositionError","true");
            Log.d("dsadadasd","考勤筛选"+abnormal);
        }
        if (abnormal.indexOf("4")!=-1){
            baseCheckWorkRequest.addParam("inIpError","true");
            baseCheckWorkRequest.addParam("outIpError","true");
        }

        if (abnormal.indexOf("5")!=-1){
            baseCheckWorkRequest.addParam("noSignOut","true");
        }
    }


    /**
     * Replaces recordInfos with one AllCheckWorkRecordInfo per array element. Missing keys fall
     * back to the org.json defaults: empty string, false or 0. It also stops the refresh spinner,
     * which is how both load paths finish a successful refresh.
     */
    private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(JSONArray myJSON){
        recordInfos=new ArrayList<AllCheckWorkRecordInfo>();
        for (int i=0;i<myJSON.length();i++){
            JSONObject json;
            AllCheckWorkRecordInfo info=new AllCheckWorkRecordInfo();
            json=myJSON.optJSONObject(i);
            info.setUserName(json.optString("userName"));
            info.setSignOutSite(json.optString("signOutSite"));
            info.setSignOutIp(json.optString("signOutIp"));
            info.setSignOutSiteType(json.optString("signOutSiteType"));
            info.setSignInSiteType(json.optString("signInSiteType"));
            info.setSignInSite(json.optString("signInSite"));
            info.setSignInIp(json.optString("signInIp"));
            info.setLaterSignIn(json.optBoolean("laterSignIn"));
            info.setEarlySignOut(json.optBoolean("earlySignOut"));

            info.setBelongDate(json.optLong("belongDate"));
            info.setSignInTime(json.optLong("signInTime"));

            info.setSignOutTime(json.optLong("signOutTime"));
            info.setBelongDateWeek(json.optString("belongDateWeek"));
            info.setNoSignIn(json.optBoolean("noSignIn"));
            info.setNoSignOut(json.optBoolean("noSignOut"));
            info.setLaterSignIn(json.optBoolean("laterSignIn"));
            info.setEarlySignOut(json.optBoolean("earlySignOut"));
            info.setInPositionError(json.optBoolean("inPositionError"));
            info.setOutPositionError(json.optBoolean("outPositionError"));

            info.setInIpError(json.optBoolean("inIpError"));
            info.setOutIpError(json.optBoolean("outIpError"));
            info.setAbsenteeism(json.optBoolean("absenteeism"));
            info.setAppealStatus(json.optInt("appealStatus"));
            info.setId(json.optString("id"));
            info.setUserCode(json.optString("userCode"));
            recordInfos.add(info);

        }
        mPoull.onRefreshComplete();
        return recordInfos;

    }
    /**
     * Resets the filter state without sending a request; the next load picks up the empty values.
     */
    private void clearparam(){
        abnormal="";
        missState="";
        delay="";


    }
    /**
     * Confirming a filter, picking a sort or picking a month each collapses its menu, clears the
     * adapter and reloads. Tapping a menu's base layout only collapses it.
     */
    private void bindMenuEvent(){
        mFilterMenu.setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {

                //让筛选选项卡不可见   隐藏底部的黑色背景
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);

                if (mAdapter!=null) {
                    mAdapter.removeAll();
                }
                // doFilter clears the adapter again and then calls httpclient.
                doFilter(FilterConditionList,true);


            }
        });
        mFilterMenu.setOnBaseLayoutClickListner(new RecordFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);
                //让线性布局回收
                mSubHead.setFilterMenuShown(false);
                //隐藏底部的黑色线条
                mSubHead.hideFilterMenuActions();

            }
        });
        mFilterMenu.setOnClearClickedListener(new RecordFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                // Only resets state; the shown rows change on the next load.
                clearparam();
            }
        });

        mSortMenu.setOnBaseLayoutClickedListener(new RecordSortMenu.IOnSortMenuBaseLayoutClick() {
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
        //点击弹出筛选条件对话框事件
        mSubHead.setFilterListener(new RecordHeadView.IFilter() {
            @Override
            public void show() {
                mFilterMenu.setVisibility(View.VISIBLE);
                mFilterMenu.setBaseLayoutVisiable();
            }

            @Override
            public void hide(boolean isNeedToReverse) {
                mFilterMenu.setVisibility(View.GONE);
                if (isNeedToReverse){
                    mFilterMenu.reverseConditionList();
                }
            }
        });
        mSortMenu.setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {

            @Override
            public void onclick(String sortRule, int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule,sortRuleType);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.setSortMenuShown(false);
                mSubHead.hideFilterMenu(false);
                // Stores the chosen sort key and reloads from offset 0.
                reSortList(sortRule,sortRuleType);
            }
        });
        mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
            @Override
            public void onclick(String dataRule, int dataRuleType) {
                mSubHead.modifyDataHeadText(dataRule,dataRuleType);
                mFilterMenu.updateReverseCondition();
                //隐藏所有的不相干的东西
                mSubHead.hideDataMenu();
                mSubHead.hideDataMenuActions();
                mSubHead.hideFilterMenu(false);
                mSubHead.setDataMenuShown(false);
                // Sets beginDate, endDate and days from the picked label, such as "2023年11月",
                // before the reload reads them.
                judgeDate(dataRule);
                if (mAdapter!=null) {
                    mAdapter.removeAll();
                }
                httpclient();
            }
        });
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

    /**
     * Builds twelve month labels ending at the current month plus the four sort names, and shows
     * the first of each in the header. The default range becomes the whole current month. Example
     * in March 2024: the labels run 2024年3月, 2024年2月, 2024年1月, 2023年12月 down to 2023年4月, and the
     * range is 2024-03-01 to 2024-03-31 23:59:59.
     */
    private void bindSortMenuData(){
        SimpleDateFormat myTime=new SimpleDateFormat("MM");
        SimpleDateFormat muYear=new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat oldYear=new SimpleDateFormat("yyyy");

        Date myDate=new Date (System.currentTimeMillis());
        String now=myTime.format(myDate);
        // Called with the bare month, such as "03", only to set days. Without 年 the whole string
        // is used as the month key, and the beginDate and endDate it writes are overwritten just
        // below.
        judgeDate(now);
        String old_year=oldYear.format(myDate);
        //得出本月一日的时间
        beginDate=muYear.format(myDate)+"-"+"01";
        endDate=muYear.format(myDate)+"-"+days+" 23:59:59";

        //当前月份加一，循环中先减一
        int mTime=Integer.parseInt(now)+1;

        String[] dataRules=new String [12];
        int month=mTime;
        // month counts down from the current month. Values of 0 or less wrap into the previous
        // year by adding 12, so 0 becomes 12 and -8 becomes 4.
        for (int i=0;i<12;i++){
            month--;
            if ( month > 0) {
                dataRules[i] = old_year + "年" + String.valueOf(month) + "月";
            }
            if ( month<=0){
                dataRules[i] = String.valueOf(Integer.valueOf(old_year)-1) + "年" + String.valueOf(month+12) + "月";
            }
        }
        String[] sortRules=new String[]{"创建时间倒序","创建时间正序","姓名A-Z","姓名Z-A"};
        ArrayList<String> sortRuleList=new ArrayList<>();
        stringToArrayList(sortRules,sortRuleList);
        ArrayList<String> dataRuleList=new ArrayList<>();
        stringToArrayList(dataRules,dataRuleList);
        mSubHead.setSortRuleName(sortRuleList.get(0));
        mSubHead.setDataRuleName(dataRuleList.get(0));
        mSortMenu.bindData(sortRuleList);
        mDataMenu.bindRData(dataRuleList);
    }
    //选择年份月份   判断哪天是哪天到哪天
    private void judgeDate(String dataRule){
        // A label like "2023年11月" gives the padded key "11月", which is found in smallMonth, so
        // days is 30 and the range is 2023-11-01 to 2023-11-30 23:59:59. February uses the
        // Gregorian leap-year rule on the label's year. If no table matches, days keeps its
        // previous value.
        String bigMonth="01月03月05月07月08月10月12月1月3月5月7月8月";
        String smallMonth="04月06月09月4月6月9月11月";
        String especially="02月2月";
        SimpleDateFormat muYear=new SimpleDateFormat("yyyy");

        Date myDate=new Date (System.currentTimeMillis());
        String now=muYear.format(myDate);
        // Labels span only the current and previous year, so the leap test uses the current year
        // unless the label contains the previous year's number.
        if (dataRule.indexOf(String.valueOf((Integer.parseInt(now)-1)))!=-1){
            now=String.valueOf((Integer.parseInt(now)-1));
        }
        // The lookup uses the two-digit month with "月", such as "04月" for "2023年4月", so a
        // shorter key cannot match inside another table entry.
        String monthKey=dataRule.substring(dataRule.indexOf("年")+1).replace("月","");
        if (monthKey.length()==1){
            monthKey="0"+monthKey;
        }
        monthKey=monthKey+"月";
        if (bigMonth.indexOf(monthKey)!=-1){
            days="31";
        }else if (smallMonth.indexOf(monthKey)!=-1){
            days="30";
        }else if (especially.indexOf(monthKey)!=-1){
            if ((Integer.parseInt(now)%4==0&&Integer.parseInt(now)%100!=0)||
                    (Integer.parseInt(now)%400==0)){
                days="29";
            }else {
                days="28";
            }
        }
        // The month part is not padded: "2024年2月" gives 2024-2-01 and, since 2024 is a leap year,
        // 2024-2-29 23:59:59.
        String month=dataRule.replaceAll("年","-").replaceAll("月","");
        beginDate=month+"-"+"01";
        endDate=month+"-"+days+" 23:59:59";

    }

    /**
     * Sets up two filter groups and binds them to the filter menu. The exception-type group has
     * codes 0 to 5, matching addAbnormal. The processed group has codes true and false, which
     * become delay.
     */
    private void bindFilterMenuData() {
        String[] filterFieldName = new String[]{"异常情况", "是否处理"};

        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);

        HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<>();

        ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<>();


        for (String s : fieldName) {
            switch (s) {


                case "异常情况":
                    projState.add(new CrmFilterItemInfo("0", "迟到"));
                    projState.add(new CrmFilterItemInfo("1", "早退"));
                    projState.add(new CrmFilterItemInfo("2", "旷工"));
                    projState.add(new CrmFilterItemInfo("3", "位置异常"));
                    projState.add(new CrmFilterItemInfo("4", "ip异常"));
                    projState.add(new CrmFilterItemInfo("5", "未签退"));

                    break;
                case "是否处理":
                    delay.add(new CrmFilterItemInfo("true", "是"));
                    delay.add(new CrmFilterItemInfo("false", "否"));
                    break;

            }
        }
        map.put("异常情况", projState);
        map.put("是否处理", delay);
        // initFilterItemMap puts freshly built lists with the same items under both keys,
        // replacing the ones added above.
        initFilterItemMap(fieldName, map);
        mFilterMenu.bindData(fieldName, map);
    }

    private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
        ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<>();
        for (String s : fieldName) {
            switch (s) {
                case "异常情况":
                    projState.add(new CrmFilterItemInfo("0", "迟到"));
                    projState.add(new CrmFilterItemInfo("1", "早退"));
                    projState.add(new CrmFilterItemInfo("2", "旷工"));
                    projState.add(new CrmFilterItemInfo("3", "位置异常"));
                    projState.add(new CrmFilterItemInfo("4", "ip异常"));
                    projState.add(new CrmFilterItemInfo("5", "未签退"));

                    break;
                case "是否处理":
                    delay.add(new CrmFilterItemInfo("true", "是"));
                    delay.add(new CrmFilterItemInfo("false", "否"));
                    break;

            }
        }
        map.put("异常情况", projState);
        map.put("是否处理", delay);


    }



    /**
     * Rebuilds abnormal and delay from the confirmed conditions, grouped by parent name, then
     * always clears the adapter and reloads. Exception codes are concatenated, and since
     * addAbnormal only looks for each digit, separators don't change the request. Processed codes
     * are joined directly. An empty list leaves both values empty.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo>FilterConditionList,boolean isNeedToRequest){
        String mabnormal="";
        String mdelay="";
        if (FilterConditionList.size()==0){
            clearparam();
        }else {
            for (CrmFilterConditionInfo info : FilterConditionList) {
                switch (info.getParentName()) {


                    case "异常情况":
                        if (TextUtils.isEmpty(abnormal)) {
                            mabnormal += info.getCode();
                        } else {
                            mabnormal += "," + info.getCode();
                        }
                        break;

                    case "是否处理":
                        mdelay += info.getCode();
                        break;
                }
            }
        }
        abnormal=mabnormal;
        delay=mdelay;
        if (mAdapter!=null) {
            mAdapter.removeAll();
        }
        httpclient();
    }

    /**
     * Maps the sort label to a key stored in mDefaultSortParam, which the reload applies through
     * changeSort. When sortRuleType is 1 the stored key is left unchanged, but the list is still
     * cleared and reloaded. Example: "姓名Z-A" with type 0 stores namedown.
     */
    private void reSortList(String sortRule, final int sortRuleType) {
        switch (sortRule) {

            case "姓名A-Z":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.changeSort("nameup");
                    mDefaultSortParam="nameup";
                }
                break;
            case "姓名Z-A":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.changeSort("namedown");
                    mDefaultSortParam="namedown";
                }
                break;

            case "创建时间正序":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.addParam("sortType","belongup");
                    mDefaultSortParam="belongup";
                }
                break;
            case "创建时间倒序":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.addParam("sortType","belongdown");
                    mDefaultSortParam="belongdown";
                }
                break;

        }
        if (mAdapter!=null) {
            mAdapter.removeAll();
        }
        httpclient();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads the first page each time the fragment becomes visible, but only after onCreate has
        // run.
        if (!isCreated) {
            Log.d("fasfasfas", "6666");
            return;
        }
        if (isVisibleToUser) {
            httpclient();
        }
    }
    @Override
    public void onStart() {
        super.onStart();

        // Clears the rows and reloads the first page whenever the fragment starts, including when
        // its activity comes back after the detail or search screen.
        listup=true;
        //切换之后清空list数据
        if (mAdapter!=null) {
            mAdapter.removeAll();
        }
        pagerNum=0;
        httpclient();
    }

    /**
     * Pull-down reloads from offset 0 through httpclient. Pull-up requests the offset 20 higher
     * and appends the result.
     */
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

        // 下拉刷新的时候调用

        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            listup=true;
            pagerNum =0;
            httpclient();

        }


        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            listup = true;

            // Pull-up builds its own request with the same parameters as httpclient, at the next
            // offset. Its results are appended rather than replacing the list. On error it stops the
            // refresh spinner and steps the offset back.
            baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
                @Override
                public void onError(String message, int code) {
                    super.onError(message, code);
                    mPoull.onRefreshComplete();
                    // Steps the offset back so the next pull-up retries the same offset. Example:
                    // after loads at 0 and 20, a failed request at 40 leaves pagerNum at 20.
                    pagerNum = pagerNum - 20;
                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);

                    try {
                        myJson = new JSONArray(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pagerNum = pagerNum - 20;
                        mPoull.onRefreshComplete();
                        return;
                    }
                    getCheckWorkDetailContents(myJson);
                    // Relies on the adapter created by a first-page load. An empty page leaves the
                    // rows as they are and shows a no-more-data toast.
                    mAdapter.addMore(recordInfos);
                    if (recordInfos.size()==0){
                        Toast.makeText(getContext(),"没有更多数据",Toast.LENGTH_SHORT).show();
                    }

                    mAdapter.notifyDataSetChanged();
                }
            };
            // Raised before the parameters are set, so this request asks for the next offset.
            pagerNum = pagerNum + 20;

            if (mDefaultSortParam != null) {
                baseCheckWorkRequest.changeSort(mDefaultSortParam);
            }
            // Parameters are added in the same order as in httpclient, so both paths send the same
            // filters, sort and range.
            if (abnormal != null) {
                addAbnormal();
            }
            //添加时间判断
            baseCheckWorkRequest.changeDate(beginDate, endDate);

            baseCheckWorkRequest.addParam("naviType", naviType);

        if (delay.length()>6){
            baseCheckWorkRequest.addParam("haveResult","");
        }else {
            baseCheckWorkRequest.addParam("haveResult", delay);
        }
            baseCheckWorkRequest.changePageNumber(pagerNum);
            baseCheckWorkRequest.addParam("navi", "mine");
            baseCheckWorkRequest.send();

        }


    }



}
