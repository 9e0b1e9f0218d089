/*
 * Shows attendance records in a pull-to-refresh list, loaded through CheckWorkRecpredRequest and
 * filtered by exception type, handled state, a one-month date range and a sort order. Menu
 * callbacks change the shared fields abnormal, delay, beginDate, endDate and mDefaultSortParam,
 * then call httpclient, which builds a fresh request from those fields and loads the first page.
 * Pulling up sends a similar request 20 rows further on and appends its rows, while pulling down,
 * onStart and becoming visible reload from offset 0. Parsed rows go into recordInfos, which the
 * adapter shows and the search screen receives, and tapping a row opens its detail page.
 * onCreateView must run before any load, because the requests use the list, menus and dates it
 * sets up.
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
import com.bravivia.home.checkwork.AbnormalRecordingActivity1;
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
 * Must be hosted by AbnormalRecordingActivity1, since onCreateView casts getActivity() to it; the
 * callback interfaces it declares are met by empty methods.
 */
public final class MyApprovalRecordFragment1 extends  Fragment implements BasicHttpRequest.OnBaseResponseCallback,AbnormalRecordingActivity.CallBackValue{

    private ListView checkList;
    private RecordHeadView mSubHead;
    private RecordFilterMenu mFilterMenu;
    private List<AllCheckWorkRecordInfo> recordInfos;
    /**
     * Row offset sent as the page number: 0 for the first page, then raised by 20 on each pull-up,
     * giving 0, 20, 40.
     */
    private int pagerNum = 0;
    private RecordSortMenu mSortMenu;
    private RecordDataMenu mDataMenu;
    /**
     * Exception codes chosen in the filter menu; addAbnormal searches it for each digit 0 to 5,
     * and "" adds no exception flags.
     */
    private String abnormal = "";
    /**
     * Only ever reset to "" here, and passed to the search screen as relateAppeal.
     */
    private String missState = "";

    /**
     * Handled-state codes from the filter menu: "", "true", "false", or "truefalse" when both are
     * chosen; it becomes the haveResult parameter.
     */
    private String delay = "";

    /**
     * Day count of the month last matched by judgeDate, "28" to "31", used to build endDate.
     */
    private String days;
    //listView控件编辑item中间的分割线占用的高度
    private int listViewdiverHeight;
    /**
     * Null until the first successful first-page load; each such load replaces it with a new
     * adapter over the new recordInfos.
     */
    private AbnormalRecordAdapter mAdapter;
    private boolean listup = false;
    /**
     * Sent as naviType on every request and to the search screen; never changed.
     */
    private String naviType = "appeal";
    private View myFragmentView;
    PullToRefreshListView mPoull;

    private TextView searchEditText;
    private ImageView none;
    private void stringToArrayList(String[] s, ArrayList<String> strings) {
        for (String str : s) {
            strings.add(str);
        }
    }
    private CheckWorkRecpredRequest baseCheckWorkRequest;
    /**
     * True while the single retry of a failed first-page request is pending; see onError in
     * httpclient.
     */
    private boolean firstPageRetried = false;
    /**
     * Set in onCreate so setUserVisibleHint ignores visibility changes that arrive before then.
     */
    protected boolean isCreated = false;
    Handler myHandler = new Handler() {};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         myFragmentView = inflater.inflate(R.layout.fragment_allapproval_record, container, false);
        mPoull = (PullToRefreshListView) myFragmentView.findViewById(R.id.allcheck_listView);
        mSubHead = (RecordHeadView) myFragmentView.findViewById(R.id.record_checkHeadHead);
        mFilterMenu = (RecordFilterMenu) myFragmentView.findViewById(R.id.record_filterMenu);
        mSortMenu = (RecordSortMenu) myFragmentView.findViewById(R.id.record_sortMenu);
        mDataMenu = (RecordDataMenu) myFragmentView.findViewById(R.id.record_checkdata);
        searchEditText = (TextView) myFragmentView.findViewById(R.id.searchEditText);
        none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);
        // BOTH turns on pull-down, which reloads from offset 0, and pull-up, which fetches the
        // next page; PullToRefreshTwo handles both.
        mPoull.setMode(PullToRefreshBase.Mode.BOTH);
        mPoull.setOnRefreshListener(new PullToRefreshTwo());
        checkList = mPoull.getRefreshableView();
        registerForContextMenu(checkList);
        listViewdiverHeight = checkList.getDividerHeight();
        // Throws ClassCastException if the host activity is not an AbnormalRecordingActivity1.
        AbnormalRecordingActivity1 activity = (AbnormalRecordingActivity1) getActivity();
        // The host activity calls this to open SearchAbnormalActivity with the current filters,
        // date range and the rows loaded so far.
        activity.setCallBack(new AbnormalRecordingActivity1.CallBackValue() {
            @Override
            public void getMessageValue(boolean type) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchAbnormalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "allCheck");



                bundle.putString("type","allCheck");
                bundle.putString("beginDate",beginDate);
                bundle.putString("endDate",endDate);
                bundle.putString("relateAppeal",missState);
                bundle.putString("haveResult", delay);
                bundle.putString("abnormal", abnormal);
                bundle.putString("naviType",naviType);
                bundle.putString("navi","mine");
                // recordInfos is the list from the latest parsed page, which after a pull-up holds
                // only that page's rows; it is null before any load.
                intent.putExtra("list", (Serializable) recordInfos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        bindMenuEvent();
        // Sets beginDate and endDate to the current month; onStart runs after onCreateView and
        // sends the first request with them.
        bindSortMenuData();
        bindFilterMenuData();
        checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AllCheckWorkRecordInfo mAllCheckWorkRecordInfo = (AllCheckWorkRecordInfo) parent.getItemAtPosition(position);
                String belongDate = Long.toString(mAllCheckWorkRecordInfo.getBelongDate());
                // Points at a bundled asset page; belongDate is the raw long stored on the record,
                // not a formatted date.
                String url = "file:///android_asset/www/attend/abnormal/index-abnormal.html?id=" + mAllCheckWorkRecordInfo.getId() + "&belongDate=" + mAllCheckWorkRecordInfo.getBelongDate();
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("id", mAllCheckWorkRecordInfo.getId());
                mBundle.putString("url", url);
                mBundle.putLong("belongDate", mAllCheckWorkRecordInfo.getBelongDate());
                intent.setClass(getContext(),CheckDetailWebview.class);
                intent.putExtras(mBundle);
                startActivity(intent);
                Log.d("4564854556469", "数据" + mAllCheckWorkRecordInfo.getId() + "------" + mAllCheckWorkRecordInfo.getBelongDate());

            }
        });
        return myFragmentView;
    }
    /**
     * Starts a first-page load by building a new request whose success replaces the whole list,
     * adding sort, exception flags, date range, naviType, haveResult and navi, and sending it at
     * offset 0. Storing it in baseCheckWorkRequest means later pull-ups and reSortList act on this
     * newest request.
     */
    private void httpclient() {


        baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
            @Override
            public void onError(String msg, int errorCode) {
                super.onError(msg, errorCode);
                // Stops the spinner on failure as well, so the user can pull again.
                mPoull.onRefreshComplete();
                // A failed request is sent again once; if that also fails, nothing more is sent
                // until the next reload.
                if (!firstPageRetried) {
                    firstPageRetried = true;
                    httpclient();
                } else {
                    firstPageRetried = false;
                }
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                firstPageRetried = false;
                // Hidden first and shown again below only when the page has no rows.
                none.setVisibility(View.GONE);
                Log.d("123456789","第一次获取所有申su数据"+json);
                try {
                    // On a parse failure an empty array is used, so the list shows no rows.
                    myJson = new JSONArray(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    myJson = new JSONArray();
                }
                // Rebuilds recordInfos from the array and ends the refresh animation.
                getCheckWorkDetailContents(myJson);
                // A new adapter on each load drops the earlier rows instead of merging with them.
                mAdapter = new AbnormalRecordAdapter(getContext(), recordInfos);
                if(recordInfos.size() == 0){
                    none.setVisibility(View.VISIBLE);
                }
                mAdapter.setData(recordInfos);
                checkList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        };
        int begin = 0;
        // Resets the shared offset so that the next pull-up asks for offset 20.
        pagerNum = begin;
        // mDefaultSortParam keeps the last chosen sort so each new request carries it; null leaves
        // the request's own ordering.
        if (mDefaultSortParam != null) {
            baseCheckWorkRequest.changeSort(mDefaultSortParam);
        }
        // With abnormal set to "", addAbnormal adds nothing, since indexOf finds no digit in an
        // empty string.
        if (abnormal != null) {
            addAbnormal();
        }
        baseCheckWorkRequest.changeDate(beginDate,endDate);
        baseCheckWorkRequest.addParam("naviType",naviType);
        // A single choice gives "true" (4 characters) or "false" (5), which is sent as is;
        // choosing both gives "truefalse" (9 characters), longer than 6, so haveResult is sent
        // empty.
        if(delay.length() > 6){
            baseCheckWorkRequest.addParam("haveResult","");
        }else {
            baseCheckWorkRequest.addParam("haveResult", delay);
        }

        baseCheckWorkRequest.changePageNumber(begin);
        baseCheckWorkRequest.addParam("navi","mine");
        baseCheckWorkRequest.send();
        Log.d("riqiceshi","开始时间"+ beginDate+"结束时间"+endDate);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Left empty; responses are handled by the onSuccess and onError overrides on each
     * CheckWorkRecpredRequest built in httpclient and onPullUpToRefresh.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String msg, int errorCode) {

    }

    /**
     * Empty; the search callback this fragment relies on is the AbnormalRecordingActivity1 one set
     * in onCreateView.
     */
    @Override
    public void getMessageValue(int position) {

    }

    /**
     * Turns each code in abnormal into request flags; codes 3 and 4 each set both the sign-in and
     * the sign-out variant. A code appearing anywhere in the string counts, so "0,3" sets
     * laterSignIn, inPositionError and outPositionError.
     */
    private void addAbnormal() {

        // baseCheckWorkRequest must already be the request about to be sent, since the flags are
        // added to it.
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
            Log.d("dsadadasd","考勤筛选"+abnormal);
        }
        if (abnormal.indexOf("4") != -1) {
            baseCheckWorkRequest.addParam("inIpError", "true");
            baseCheckWorkRequest.addParam("outIpError", "true");
        }
        if (abnormal.indexOf("5") != -1) {
            baseCheckWorkRequest.addParam("noSignOut", "true");
        }

    }
    private JSONArray myJson;
    ProgressDialog progressDialog;
    /**
     * Replaces recordInfos with a new list of one record per array element, reading fields with
     * opt getters so a missing key gives "", false or 0 instead of throwing. It also ends the
     * refresh animation; callers read recordInfos afterwards.
     */
    private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(JSONArray jsonArray) {
        recordInfos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            AllCheckWorkRecordInfo mAllCheckWorkRecordInfo = new AllCheckWorkRecordInfo();
            JSONObject mJSONObject = jsonArray.optJSONObject(i);
            mAllCheckWorkRecordInfo.setUserName(mJSONObject.optString("userName"));
            mAllCheckWorkRecordInfo.setSignOutSite(mJSONObject.optString("signOutSite"));
            mAllCheckWorkRecordInfo.setSignOutIp(mJSONObject.optString("signOutIp"));
            mAllCheckWorkRecordInfo.setSignOutSiteType(mJSONObject.optString("signOutSiteType"));
            mAllCheckWorkRecordInfo.setSignInSiteType(mJSONObject.optString("signInSiteType"));
            mAllCheckWorkRecordInfo.setSignInSite(mJSONObject.optString("signInSite"));
            mAllCheckWorkRecordInfo.setSignInIp(mJSONObject.optString("signInIp"));
            mAllCheckWorkRecordInfo.setLaterSignIn(mJSONObject.optBoolean("laterSignIn"));
            mAllCheckWorkRecordInfo.setEarlySignOut(mJSONObject.optBoolean("earlySignOut"));
            mAllCheckWorkRecordInfo.setBelongDate(mJSONObject.optLong("belongDate"));
            mAllCheckWorkRecordInfo.setSignInTime(mJSONObject.optLong("signInTime"));
            mAllCheckWorkRecordInfo.setSignOutTime(mJSONObject.optLong("signOutTime"));
            mAllCheckWorkRecordInfo.setBelongDateWeek(mJSONObject.optString("belongDateWeek"));
            mAllCheckWorkRecordInfo.setNoSignIn(mJSONObject.optBoolean("noSignIn"));
            mAllCheckWorkRecordInfo.setNoSignOut(mJSONObject.optBoolean("noSignOut"));
            mAllCheckWorkRecordInfo.setLaterSignIn(mJSONObject.optBoolean("laterSignIn"));
            mAllCheckWorkRecordInfo.setEarlySignOut(mJSONObject.optBoolean("earlySignOut"));
            mAllCheckWorkRecordInfo.setInPositionError(mJSONObject.optBoolean("inPositionError"));
            mAllCheckWorkRecordInfo.setOutPositionError(mJSONObject.optBoolean("outPositionError"));
            mAllCheckWorkRecordInfo.setInIpError(mJSONObject.optBoolean("inIpError"));
            mAllCheckWorkRecordInfo.setOutIpError(mJSONObject.optBoolean("outIpError"));
            mAllCheckWorkRecordInfo.setAbsenteeism(mJSONObject.optBoolean("absenteeism"));
            mAllCheckWorkRecordInfo.setAppealStatus(mJSONObject.optInt("appealStatus"));
            mAllCheckWorkRecordInfo.setId(mJSONObject.optString("id"));
            mAllCheckWorkRecordInfo.setUserCode(mJSONObject.optString("userCode"));
            recordInfos.add(mAllCheckWorkRecordInfo);

        }

       mPoull.onRefreshComplete();
        return recordInfos;
    }
    /**
     * Resets the exception, appeal and handled-state filters to "", so the next request has no
     * exception flags and an empty haveResult; dates and sort are kept.
     */
    private void clearparam(){
        abnormal = "";
        missState = "";
        delay = "";
    }
    private void bindMenuEvent() {
        mFilterMenu.setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                // Reloads with the conditions just confirmed, after the filter panel is closed.
                doFilter(FilterConditionList, true);


            }
        });
        mFilterMenu.setOnBaseLayoutClickListner(new RecordFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });
        mFilterMenu.setOnClearClickedListener(new RecordFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                clearparam();
                // clearparam has just emptied both fields, so this check always passes and the
                // list reloads unfiltered.
                if(TextUtils.isEmpty(abnormal)&&TextUtils.isEmpty(delay)) {
                    httpclient();
                }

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


        mSubHead.setFilterListener(new RecordHeadView.IFilter() {
            @Override
            public void show() {
                mFilterMenu.setVisibility(View.VISIBLE);
                mFilterMenu.setBaseLayoutVisiable();
            }

            @Override
            public void hide(boolean isNeedToReverse) {
                mFilterMenu.setVisibility(View.GONE);
                // When asked, the menu reverts its conditions through reverseConditionList.
                if (isNeedToReverse)
                    mFilterMenu.reverseConditionList();
            }
        });
        mSortMenu.setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule,int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule,sortRuleType);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);

                // Reloads with the filter conditions still chosen in the menu plus the new sort.
                reSortList(sortRule,sortRuleType);
            }
        });
        mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
            @Override
            public void onclick(String dataRule,int dataRuleType) {
                mSubHead.modifyDataHeadText(dataRule,dataRuleType);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideDataMenu();
                mSubHead.hideDataMenuActions();
                mSubHead.hideFilterMenu(false);
                // Turns the chosen month label into beginDate and endDate before the reload.
                judgeDate(dataRule);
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

    private String beginDate;
    private String endDate;
    /**
     * Sets beginDate and endDate to the whole current month and fills the month menu with the
     * current month and the eleven before it, newest first; in March the labels are 3月, 2月 and 1月
     * of this year, then 12月 down to 4月 of last year.
     */
    private void bindSortMenuData() {

        SimpleDateFormat myTime = new SimpleDateFormat("MM");
        SimpleDateFormat muYear = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat oldYear = new SimpleDateFormat("yyyy");


        Date myDate = new Date(System.currentTimeMillis());
        String now = myTime.format(myDate);
        // Called only to set days for the current month; the beginDate and endDate it builds from
        // the bare "MM" string are overwritten just below.
        judgeDate(now);

        String old_year = oldYear.format(myDate);
        // For month 03 with days "31", beginDate becomes "<yyyy>-03-01" and endDate "<yyyy>-03-31
        // 23:59:59".
        beginDate = muYear.format(myDate)+"-01";
        endDate = muYear.format(myDate)+"-"+days+" 23:59:59";

        int mTime = Integer.parseInt(now);
        // Starts one above the current month because the loop decrements before use, so the first
        // label is the current month.
        mTime = mTime + 1;
        int month = mTime;
        String[] dataRules = new String[12];
        for (int i = 0; i < 12; i++) {
            month--;
            if (month > 0) {

                String n = old_year + "年" + String.valueOf(month) + "月";
                dataRules[i] = n;

            }
            // After January, month reaches 0 and below; adding 12 maps 0 to 12 and -8 to 4, and
            // those labels take the previous year.
            if (month <= 0) {

                String n = String.valueOf((Integer.valueOf(old_year) - 1)) + "年" + String.valueOf(month + 12) + "月";

                dataRules[i] = n;

            }

        }


        String[] sortRules = {"创建时间倒序", "创建时间正序", "姓名A-Z", "姓名Z-A"};

        ArrayList<String> sortRuleList = new ArrayList<>();
        stringToArrayList(sortRules, sortRuleList);

        ArrayList<String> dataRuleList = new ArrayList<>();
        stringToArrayList(dataRules, dataRuleList);

        // The head shows the first entries at the start: 创建时间倒序 and the current month.
        mSubHead.setSortRuleName(sortRuleList.get(0));
        mSubHead.setDataRuleName(dataRuleList.get(0));

        mSortMenu.bindData(sortRuleList);
        mDataMenu.bindRData(dataRuleList);
    }
    /**
     * Accepts a bare month such as "03" or a menu label such as "<year>年2月". It sets days from the
     * month list in which the key is found, then sets beginDate and endDate from the text. For
     * February the leap-year test uses the current year, or the previous year when the label
     * contains it.
     */
    private void judgeDate(String date){


        // Matching is by substring, so both padded and unpadded forms are listed; "11月" is found
        // only in smallMonth, giving 30.
        String bigMonth = "01月03月05月07月08月10月12月1月3月5月7月8月";
        String smallMonth = "04月06月09月4月6月9月11月";
        String especially = "02月2月";

        SimpleDateFormat muYear = new SimpleDateFormat("yyyy");
        Date myDate = new Date(System.currentTimeMillis());
        String judgeYear = muYear.format(myDate);
        // Month labels cover only the current and previous year, so only that one earlier year is
        // checked.
        if(date.indexOf(String.valueOf(Integer.parseInt(judgeYear)-1)) != -1){
            judgeYear = String.valueOf(Integer.parseInt(judgeYear)-1);
        }

        // 菜单项形如“2024年2月”，只取月份部分并补成两位再查找
        String monthKey = date;
        int yearIndex = date.indexOf("年");
        if (yearIndex != -1) {
            monthKey = date.substring(yearIndex + 1);
            if (monthKey.length() == 2) {
                monthKey = "0" + monthKey;
            }
        }

        if(bigMonth.indexOf(monthKey) != -1){
            days = "31";
        }else if(smallMonth.indexOf(monthKey) != -1){
            days = "30";
        }else if(especially.indexOf(monthKey) != -1){
            // Gregorian rule: divisible by 4 but not by 100, or divisible by 400, gives 29 days.
            if ((Integer.parseInt(judgeYear) % 4 == 0 && Integer.parseInt(judgeYear) % 100 != 0) || Integer.parseInt(judgeYear) % 400 == 0) {
                days = "29";
            }else {
                days = "28";
            }
        }

        // A label "<year>年2月" becomes "<year>-2", so beginDate is "<year>-2-01" and, in a common
        // year, endDate is "<year>-2-28 23:59:59"; the month stays unpadded.
        String dateTime = date.replaceAll("年","-");
        dateTime = dateTime.replaceAll("月","");
        beginDate = dateTime+"-"+"01";
        endDate = dateTime+"-"+days+" 23:59:59";

    }

    /**
     * Offers two filter groups: exception type with codes 0 to 5, the digits addAbnormal looks
     * for, and handled state with codes true and false, which doFilter joins into delay.
     */
    private void bindFilterMenuData() {
        String[] filterFieldName = {"异常情况", "是否处理"};

        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);


        HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();

        ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> signOutOff = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<CrmFilterItemInfo>();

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
        // initFilterItemMap puts new lists under the same keys, so the menu is bound with those
        // lists, not the ones built above.
        initFilterItemMap(fieldName, map);
        mFilterMenu.bindData(fieldName, map);
    }

    /**
     * Fills map with a fresh item list for each field name it knows, replacing any earlier list
     * under that key.
     */
    private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {


        ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> signOutOff = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<CrmFilterItemInfo>();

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

    private String mDefaultSortParam;

    /**
     * Rebuilds abnormal and delay from the chosen conditions, grouped by parent field name, then
     * clears the shown rows and reloads from offset 0; an empty list clears every filter.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {


        String mabnormal = "";
        String mdelay = "";
        if (FilterConditionList.size() == 0) {
            clearparam();
        } else {
            for (CrmFilterConditionInfo info : FilterConditionList) {
                switch (info.getParentName()) {
                    case "异常情况":
                        if(TextUtils.isEmpty(abnormal)){
                            // addAbnormal finds codes by searching for each digit, so separators
                            // between codes do not change which flags are sent.
                            mabnormal = mabnormal + info.getCode();
                        }else {
                            mabnormal = mabnormal + "," + info.getCode();
                        }

                        break;
                    case "是否处理":
                        // Choosing both yes and no gives "truefalse", which httpclient sends as an
                        // empty haveResult.
                        mdelay = mdelay + info.getCode();
                        break;
                }
            }
        }
        abnormal = mabnormal;
        delay = mdelay;
        // The adapter exists only after a first successful load, so it is cleared only when
        // present.
        if (null != mAdapter) mAdapter.removeAll();
        httpclient();


    }

    /**
     * doFilter first reloads with the menu's current conditions; the switch then stores the sort
     * in mDefaultSortParam, which the final httpclient call applies to the new request it sends.
     * When sortRuleType is 1 the stored sort stays as it was.
     */
    private void reSortList(String sortRule,int sortRuleType) {

        doFilter(mFilterMenu.getFilterConditionList(), false);
        switch (sortRule) {
            case "创建时间正序":
                if (sortRuleType != 1){
                    baseCheckWorkRequest.addParam("sortType","belongup");
                    mDefaultSortParam = "belongup";}
                break;
            case "创建时间倒序":
                if (sortRuleType != 1){
                    baseCheckWorkRequest.addParam("sortType","belongdown");
                    mDefaultSortParam = "belongdown";}
                break;
            case "姓名A-Z":
                if (sortRuleType != 1){
                    baseCheckWorkRequest.changeSort("nameup");
                    mDefaultSortParam = "nameup";}
                break;
            case "姓名Z-A":
                if (sortRuleType != 1){
                    baseCheckWorkRequest.changeSort("namedown");
                    mDefaultSortParam = "namedown";}
                break;

        }
        httpclient();
    }

    // 当 Fragment 可见性变化时会执行该方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate nothing is loaded or hidden.
        if(!isCreated){
            Log.d("fasfasfas","6666");
            return;
        }else if (isVisibleToUser) {
            // Each time the page becomes visible it reloads page 0 with the current filters and
            // sort.
            httpclient();

        } else {
            Log.d("fasfasfas","77777");
            mSubHead.hideSortMenu();
            mSubHead.hideDataMenu();
            mSubHead.hideFilterMenu(false);
            mSubHead.hideDataMenuActions();
            mSubHead.hideFilterMenuActions();
            mSubHead.hideSortMenuActions();
            // Leaving the page drops the filters and the sort override, so the next visible load
            // is unfiltered and uses the request's own ordering.
            clearparam();
            mDefaultSortParam = null;

        }
    }
    @Override
    public void onStart() {
        // Clears the shown rows and reloads from offset 0 each time the fragment starts; by now
        // onCreateView has set the dates.
        super.onStart();
        listup = true;
        if (null != mAdapter) mAdapter.removeAll();
        pagerNum = 0;

        httpclient();


    }

    /**
     * Pull-down reloads from offset 0 through httpclient; pull-up fetches the rows 20 further on
     * and appends them.
     */
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {


        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            listup = true;
            pagerNum = 0;
                    httpclient();



        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            listup = true;
            // A separate request whose success appends instead of replacing; it also becomes
            // baseCheckWorkRequest.
            baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
                @Override
                public void onError(String msg, int errorCode) {
                    super.onError(msg, errorCode);
                    mPoull.onRefreshComplete();
                    // Undoes the advance made below, so the next pull-up asks for the same offset
                    // again: a failed request at 40 puts pagerNum back to 20.
                    pagerNum -= 20;
                }

                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    try {
                        myJson = new JSONArray(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPoull.onRefreshComplete();
                        pagerNum -= 20;
                        return;
                    }
                    getCheckWorkDetailContents(myJson);
                        // recordInfos now holds only this page's rows, which addMore appends to
                        // the adapter.
                        mAdapter.addMore(recordInfos);
                    // An empty page shows a toast, but pagerNum stays advanced.
                    if (recordInfos.size() == 0) {
                        Toast.makeText(getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            };
            // Advanced before the request is built; after a first page at 0 this asks for offset
            // 20.
            pagerNum += 20;
            if (mDefaultSortParam != null) {
                baseCheckWorkRequest.changeSort(mDefaultSortParam);
            }
            if (abnormal != null) {
                addAbnormal();
            }

            baseCheckWorkRequest.changeDate(beginDate,endDate);
            baseCheckWorkRequest.addParam("naviType",naviType);
            // Same rule as in httpclient: "truefalse" is longer than 6 and is sent as an empty
            // haveResult.
            if(delay.length() > 6){
                baseCheckWorkRequest.addParam("haveResult","");
            }else {
                baseCheckWorkRequest.addParam("haveResult", delay);
            }

            baseCheckWorkRequest.changePageNumber(pagerNum);
            baseCheckWorkRequest.addParam("navi","mine");
            baseCheckWorkRequest.send();

        }
    }
}
