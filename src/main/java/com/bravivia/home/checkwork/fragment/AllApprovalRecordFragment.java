/*
 * Shows a paged, pull-to-refresh list of attendance abnormality records in a fragment, and lets
 * the user filter, sort and pick a month before each reload. Filter, sort and month choices are
 * kept in fields (abnormal, delay, mDefaultSortParam, beginDate, endDate). httpclient turns those
 * fields into a fresh CheckWorkRecpredRequest for offset 0, and a pull-up builds the same kind of
 * request for the next offset of 20. Each success is parsed by getCheckWorkDetailContents into a
 * new recordInfos list, which the adapter then replaces or extends. The host activity must be an
 * AbnormalRecordingActivity that also implements MyAbnormalRecordFragment.MCallBackValue, because
 * both casts run during setup.
 */
package com.bravivia.home.checkwork.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
 * Acts as the host activity's search callback target and the HTTP callback type, but the work is
 * done by the anonymous callbacks created below, not by this class's own empty getMessageValue,
 * onSuccess and onError.
 */
public final  class AllApprovalRecordFragment extends Fragment implements BasicHttpRequest.OnBaseResponseCallback, AbnormalRecordingActivity.CallBackValue {
    PullToRefreshListView mPoull;
    private View myFragmentView;
    private ListView checkList;
    private JSONArray myJson;
    /**
     * Row offset sent to the server, moved in steps of 20: pull-up adds 20 and every full reload
     * sets it back to 0.
     */
    private int pagerNum = 0;
    private List<AllCheckWorkRecordInfo> recordInfos;
    private AbnormalRecordAdapter mAdapter;
    private RecordHeadView mSubHead;
    private RecordFilterMenu mFilterMenu;
    private RecordSortMenu mSortMenu;
    private RecordDataMenu mDataMenu;
    private TextView searchEditText;
    private CheckWorkRecpredRequest baseCheckWorkRequest;
    /**
     * Day count of the selected month as text ("28" to "31"), set by judgeDate and used to build
     * endDate.
     */
    private String days;
    private String beginDate;
    private String endDate;
    /**
     * Comma-joined abnormality codes "0" to "5" chosen in the filter menu; addAbnormal turns each
     * code it finds into request flags.
     */
    private String abnormal = "";
    private String missState = "";
    private String delay = "";
    /**
     * Last sort key chosen in the sort menu; it is re-applied to every new request because each
     * reload builds a new request object.
     */
    private String mDefaultSortParam;
    private boolean listup = false;
    private String naviType = "appeal";
    private int listViewdiverHeight;
    private ImageView none;
    private void stringToArrayList(String[] s, ArrayList<String> list) {
        for (String str : s) {
            list.add(str);
        }
    }

    /**
     * Set in onCreate so that setUserVisibleHint only reloads once the fragment has been created.
     */
    protected boolean isCreated = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }
    @Override
    public void onAttach(Context pContext){
        super.onAttach(pContext);
        // Casts the host to the callback interface; a host that does not implement it makes attach
        // fail with a ClassCastException.
        callBackValue = (MyAbnormalRecordFragment.MCallBackValue)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_allapproval_record, container, false);

        SimpleDateFormat myTime = new SimpleDateFormat("MM");
        SimpleDateFormat muYear = new SimpleDateFormat("yyyy-MM");
        Date myDate = new Date(System.currentTimeMillis()); //获取当前时间
        String now = myTime.format(myDate);
        // judgeDate must run first so that days holds the current month's length; the two
        // assignments after it then overwrite the month-only begin and end dates it wrote.
        judgeDate(now);
        beginDate = muYear.format(myDate)+"-01";
        callBackValue.SendMessageName(true);
        endDate = muYear.format(myDate)+"-"+days+" 23:59:59";


        mPoull = (PullToRefreshListView) myFragmentView.findViewById(R.id.allcheck_listView);

        mSubHead = (RecordHeadView) myFragmentView.findViewById(R.id.record_checkHeadHead);
        mFilterMenu = (RecordFilterMenu) myFragmentView.findViewById(R.id.record_filterMenu);
        mSortMenu = (RecordSortMenu) myFragmentView.findViewById(R.id.record_sortMenu);
        mDataMenu = (RecordDataMenu)myFragmentView.findViewById(R.id.record_checkdata);


        searchEditText = (TextView) myFragmentView.findViewById(R.id.searchEditText);
        none = (ImageView)myFragmentView.findViewById(R.id.check_work_none);
        //设置上拉和下拉
        mPoull.setMode(PullToRefreshBase.Mode.BOTH);
        // One listener serves both directions: pull-down reloads from offset 0 and pull-up appends
        // the next page.
        mPoull.setOnRefreshListener(new PullToRefreshTwo());
        checkList = mPoull.getRefreshableView();
        //取消分割线
        checkList.setDividerHeight(0);
        //绑定弹出菜单
        registerForContextMenu(checkList);
        listViewdiverHeight = checkList.getDividerHeight();
        ((AbnormalRecordingActivity) getActivity()).setCallBack(new AbnormalRecordingActivity.CallBackValue() {
            @Override
            public void getMessageValue(int SendName) {
                // Opens the search screen with the current date range, filter values and the most
                // recently fetched page, so the search can reuse the same conditions.
                new ArrayList<String>();
                Intent intent=new Intent();
//指定Intent的class
                intent.setClass(getContext(), SearchAbnormalActivity.class);
//创建封装数据用的包裹对象bundle
                Bundle bundle=new Bundle();
//将数据放入bundle包裹
                bundle.putString("type", "allCheck");
                bundle.putString("beginDate", beginDate);
                bundle.putString("endDate", endDate);
                bundle.putString("relateAppeal", missState);
                bundle.putString("haveResult", delay);
                bundle.putString("abnormal", abnormal);
                bundle.putString("naviType", naviType);
                bundle.putString("navi", "all");
                // The cast works because recordInfos is always built as an ArrayList; before the
                // first response it is still null.
                intent.putExtra("list", (Serializable) recordInfos);
//设置intent中的数据
                intent.putExtras(bundle);
//设置intent的传送出去
                startActivity(intent);
            }
        });

        //初始化菜单
        bindMenuEvent();
        bindSortMenuData();
        bindFilterMenuData();

        //监听ListView点击事件

            checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's item is the record parsed by getCheckWorkDetailContents; its
                    // id and belongDate select the detail page.
                    AllCheckWorkRecordInfo userInfo = (AllCheckWorkRecordInfo) parent.getItemAtPosition(position);
                    String belong = Long.toString(userInfo.getBelongDate());
                    // Local HTML detail page; the record id and belongDate (epoch value as a
                    // decimal string) are passed as query parameters.
                    String url = "file:///android_asset/www/attend/abnormal/index-abnormal.html?id="+userInfo.getId()+"&belongDate="+belong;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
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

    Handler myHandler = new Handler() {
    };

    //上拉刷新和下拉刷新
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {
        /**
         * Pull-down discards paging and reloads through httpclient, which also resets the offset
         * itself.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            listup = true;
            //刷新后，页码设置为0
            pagerNum = 0;
            httpclient();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up builds its own request with the same parameters as httpclient except the
            // page offset, and appends the result instead of replacing it.
            listup = true;
            baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    try {
                        myJson = new JSONArray(data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        myJson = new JSONArray();
                    }

                    // An empty or unparsable response is taken as an empty page.
                    getCheckWorkDetailContents(myJson);

                    // recordInfos holds only the page just fetched, so an empty list means the
                    // server has no more rows past this offset.
                    if (recordInfos.size() == 0)
                        Toast.makeText(getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();



                    // mAdapter exists only after a first httpclient success; until then the page
                    // is not shown.
                    if (mAdapter != null) {
                        mAdapter.addMore(recordInfos);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String message, int code) {
                    super.onError(message, code);
                    pagerNum = pagerNum - 20;
                    mPoull.onRefreshComplete();
                }
            };

            // The offset advances before the request is sent, and onError rolls it back if the
            // request fails.
            pagerNum = pagerNum + 20;
            if (mDefaultSortParam != null) {
                baseCheckWorkRequest.changeSort(mDefaultSortParam);
            }

            if (abnormal != null)
            {
                addAbnormal();
            }
            baseCheckWorkRequest.changeDate(beginDate,endDate);
            baseCheckWorkRequest.addParam("naviType", naviType);
            // delay is the codes of the chosen 是否处理 items run together: "true" (4 chars) or
            // "false" (5) is sent as is, while choosing both gives "truefalse" (9 chars), which
            // counts as no filter and is sent empty.
            if (delay.length()>6)
            {
                baseCheckWorkRequest.addParam("haveResult","");
            }else {
                baseCheckWorkRequest.addParam("haveResult",delay);
            }
            baseCheckWorkRequest.changePageNumber(pagerNum);
            baseCheckWorkRequest.addParam("navi", "all");
            baseCheckWorkRequest.send();
        }
    }

    /**
     * Rebuilds the request from the current filter, sort and date fields and loads the first page;
     * every menu action, lifecycle reload and pull-down ends here.
     */
    private void httpclient() {

         baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Hides the empty-state image first, so it shows again only if this response has
                // no rows.
                none.setVisibility(View.GONE);
                Log.d("123456789","第一次获取所有申su数据"+data);
                try {
                    myJson = new JSONArray(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    myJson = new JSONArray();
                }

                getCheckWorkDetailContents(myJson);
                // The adapter is created once and then refilled through setData on each later
                // success.
                if (mAdapter == null)
                    mAdapter = new AbnormalRecordAdapter(getContext(), recordInfos);
                if (recordInfos.size() == 0)
                {
                    none.setVisibility(View.VISIBLE);
                }
                mAdapter.setData(recordInfos);
                // Setting the adapter again after each load also makes the list show data on the
                // first success.
                checkList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                mPoull.onRefreshComplete();
            }
        };
        if (mDefaultSortParam != null)
        {
            baseCheckWorkRequest.changeSort(mDefaultSortParam);
            Log.d("riqiceshi","开始时间"+mDefaultSortParam+"结束时间"+endDate);
        }

        if (abnormal != null)
        {
            addAbnormal();
        }
        baseCheckWorkRequest.changeDate(beginDate,endDate);
        baseCheckWorkRequest.addParam("naviType",naviType);
        if (delay.length()>6)
        {
            baseCheckWorkRequest.addParam("haveResult","");
        }else {
            baseCheckWorkRequest.addParam("haveResult",delay);
        }
        // Always offset 0, and pagerNum is reset to match.
        pagerNum = 0;
        baseCheckWorkRequest.changePageNumber(0);
        baseCheckWorkRequest.addParam("navi", "all");
        Log.d("AllApproval","测试上传参数"+beginDate+"=="+endDate+"__"+naviType+"===="+delay+"==="+missState+"----"+abnormal);
        baseCheckWorkRequest.send();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int code) {

    }


    /**
     * Maps each selected code to request flags by substring search, so commas in abnormal have no
     * effect: "0,3" sets laterSignIn plus both position-error flags. Codes 3 and 4 each set an in
     * and an out flag.
     */
    private void addAbnormal() {

        if (abnormal.indexOf("0") != -1)
        {
            Log.d("AllApproval","测试上传参数");
            baseCheckWorkRequest.addParam("laterSignIn", "true");
        }
        if (abnormal.indexOf("1") != -1)
        {
            Log.d("AllApproval","测试上传旷工参数");
            baseCheckWorkRequest.addParam("earlySignOut", "true");
        }
        if (abnormal.indexOf("2") != -1)
        {
            Log.d("AllApproval","测试上传旷工参数");
            baseCheckWorkRequest.addParam("absenteeism", "true");
        }
        if (abnormal.indexOf("3") != -1)
        {
            baseCheckWorkRequest.addParam("inPositionError", "true");
            baseCheckWorkRequest.addParam("outPositionError", "true");
        }
        if (abnormal.indexOf("4") != -1)
        {
            baseCheckWorkRequest.addParam("inIpError", "true");
            baseCheckWorkRequest.addParam("outIpError", "true");
        }
        if (abnormal.indexOf("5") != -1)
        {
            baseCheckWorkRequest.addParam("noSignOut","true");
        }
    }

    /**
     * Replaces recordInfos with a new list built from every JSON object, using opt getters so
     * absent keys become "", false or 0. An empty array gives an empty list.
     */
    private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(JSONArray myJSON) {
        recordInfos = new ArrayList<AllCheckWorkRecordInfo>();
        for (int i = 0; i < myJSON.length(); i++) {
            AllCheckWorkRecordInfo info = new AllCheckWorkRecordInfo();
            JSONObject json = myJSON.optJSONObject(i);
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
        // Ends the refresh animation for both success paths; the error paths call
        // onRefreshComplete themselves.
        mPoull.onRefreshComplete();
        return recordInfos;
    }

    /**
     * Resets only the stored filter values; nothing is reloaded until the next request.
     */
    private void clearparam() {

        abnormal = "";
        missState = "";
        delay = "";
    }


    MyAbnormalRecordFragment.MCallBackValue callBackValue;

    /**
     * Wires the head view and its three drop-down menus together: confirming a filter, choosing a
     * sort or choosing a month closes the menu and reloads, while tapping a menu's base layout
     * only closes it.
     */
    private void bindMenuEvent() {
        mFilterMenu.setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {

                //执行筛选流程
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                //清空当前adapter
                if (mAdapter != null)
                    mAdapter.removeAll();
                // Clearing the adapter first keeps old rows from showing while the filtered
                // request runs.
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
                // Clear only resets the fields; the list is not reloaded until a later confirm or
                // another reload.
                clearparam();
                Log.d("456465464684","获取数据");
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
                if (isNeedToReverse)
                    mFilterMenu.reverseConditionList();
            }
        });
        mSortMenu.setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {
                // The head text is updated before reSortList so the shown label matches the sort
                // that is about to be requested.
                mSubHead.modifySubHeadText(sortRule, sortRuleType);

                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                mSubHead.setSortMenuShown(false);
                //重新查询并填充当前adapter ，
                reSortList(sortRule, sortRuleType);
            }
        });

        mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
            @Override
            public void onclick(String dataRule, int dataRuleType) {
                mSubHead.modifyDataHeadText(dataRule, dataRuleType);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideDataMenu();
                mSubHead.hideDataMenuActions();
                mSubHead.hideFilterMenu(false);
                mSubHead.setDataMenuShown(false);
                // The chosen label is a "<year>年<month>月" string from bindSortMenuData; judgeDate
                // turns it into beginDate and endDate for that month before the reload.
                judgeDate(dataRule);
                //请求新数据
                if (mAdapter != null)
                    mAdapter.removeAll();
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
     * Sets the range to the current month and fills the month menu with twelve labels counting
     * back from this month, plus the four fixed sort labels.
     */
    private void bindSortMenuData() {
        SimpleDateFormat myTime = new SimpleDateFormat("MM");
        SimpleDateFormat muYear = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat oldYear = new SimpleDateFormat("yyyy");
        Date myDate = new Date(System.currentTimeMillis()); //获取当前时间
        String now = myTime.format(myDate);
        judgeDate(now);
        String old_year = oldYear.format(myDate);
        beginDate = muYear.format(myDate)+"-01";
        endDate = muYear.format(myDate)+"-"+days+" 23:59:59";
        // Starts one above the current month because the loop decrements before use.
        int mTime = Integer.parseInt(now)+1;
        String[] dataRules = new String[12];
        int month = mTime;

        // Example with current month 3: the loop yields 3, 2, 1 of this year, then month values 0
        // to -8, which become 12 down to 4 of the previous year, twelve labels in all.
        for (int i =0;i<12;i++){
            month -=1;
            if (month > 0)
            {
                String n = old_year+"年"+String.valueOf(month)+"月";
                dataRules[i]= n;
            }
            if (month <= 0)
            {
                String n= String.valueOf(Integer.valueOf(old_year)-1)+"年"+String.valueOf(month+12)+"月";
                dataRules[i] = n;
            }

        }
        String[] sortRules = {"创建时间倒序","创建时间正序", "姓名A-Z", "姓名Z-A"};
        ArrayList<String> sortRuleList = new ArrayList<String>();
        stringToArrayList(sortRules, sortRuleList);
        ArrayList<String> dataRuleList = new ArrayList<String>();
        stringToArrayList(dataRules,dataRuleList);
        // The first entry of each list (newest-first sort and the current month) is shown as the
        // default choice.
        mSubHead.setSortRuleName(sortRuleList.get(0));
        mSubHead.setDataRuleName(dataRuleList.get(0));
        mSortMenu.bindData(sortRuleList);
        mDataMenu.bindRData(dataRuleList);
    }

    /**
     * Accepts either a two-digit month ("05") or a menu label ("<year>年5月"), sets days to that
     * month's length, and writes beginDate and endDate from the text. A month that matches no
     * table leaves days unchanged.
     */
    private void judgeDate(String date){
        String bigMonth = "01月03月05月07月08月10月12月1月3月5月7月8月";
        String smallMonth = "04月06月09月4月6月9月11月";
        String especially = "02月2月";
        SimpleDateFormat muYear = new SimpleDateFormat("yyyy");
        Date myDate = new Date(System.currentTimeMillis()); //获取当前时间
        String judgeYear = muYear.format(myDate);
        // A label that contains last year's number is checked for leap year against last year;
        // otherwise the current year is used.
        if (date.indexOf(String.valueOf(Integer.parseInt(judgeYear)-1)) != -1)
        {
            judgeYear = String.valueOf(Integer.parseInt(judgeYear)-1);
        }
        String month = date;
        // For a label, the month part is taken after 年, 月 is removed and it is padded to two
        // digits, so "5月" becomes "05", which is found in bigMonth and gives 31 days.
        if (date.indexOf("年") != -1)
        {
            month = date.substring(date.indexOf("年") + 1).replaceAll("月", "");
            if (month.length() == 1)
                month = "0" + month;
        }
        // Matching is by substring on a two-digit month: "11" is found only in smallMonth, so
        // "11" gives 30 days, while "12" and "10" give 31.
        if (bigMonth.indexOf(month) != -1 )
        {
            days = "31";
        }else if (smallMonth.indexOf(month) != -1)
        {
            days = "30";
        }else if (especially.indexOf(month) != -1){
            // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, gives 29
            // days for February.
            if (Integer.parseInt(judgeYear)%4 == 0 && Integer.parseInt(judgeYear)%100 != 0 || Integer.parseInt(judgeYear)%400==0)
            {
                days = "29";
            }else {
                days = "28";
            }
        }

        // For a menu label this gives "<year>-5", so the range becomes "<year>-5-01" to
        // "<year>-5-31 23:59:59"; a bare "05" gives "05-01", which callers overwrite.
        date = date.replaceAll("年","-").replaceAll("月","");
        beginDate = date+"-"+"01";
        endDate = date+"-"+days+" 23:59:59";
    }

    ProgressDialog progressDialog;


    /**
     * Declares two filter groups for the filter menu: abnormality types with codes "0" to "5",
     * which match addAbnormal, and whether the record was handled, with codes "true" and "false".
     */
    private void bindFilterMenuData() {
        String[] filterFieldName = {"异常情况", "是否处理"};
        ArrayList<String> fieldName = new ArrayList<String>();
        stringToArrayList(filterFieldName, fieldName);
        HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
        ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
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
        map.put("是否处理",delay);

        // Puts freshly built lists of the same items under the same two keys, so the map that
        // reaches the menu holds those lists.
        initFilterItemMap(fieldName, map);

        mFilterMenu.bindData(fieldName, map);
    }

    /**
     * Fills the map with one item list per known field name; a name that matches neither case
     * leaves its list empty.
     */
    private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
        ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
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
        map.put("是否处理",delay);

    }

    //执行筛选
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
        // Builds the new filter values locally and assigns them together after the loop, so an
        // empty condition list ends with both fields "".
        String mabnormal = "";
        String mdelay = "";
        if (FilterConditionList.size() == 0) {

            clearparam();
        } else {
            // Each selected item is routed by its group name: abnormality codes are joined into
            // mabnormal, handled codes are appended to mdelay.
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
                        // Handled codes are joined with no separator; the length check before
                        // sending tells one choice from both.
                        mdelay += info.getCode();
                        break;
                }
            }

        }

        // Assigned after the loop, so clearparam in the empty branch and these lines leave the
        // same empty result.
        abnormal = mabnormal;
        delay = mdelay;
        if (mAdapter != null)
            mAdapter.removeAll();
        httpclient();

    }

    //根据菜单对adapter进行重新填充数据
    private void reSortList(String sortRule, int sortRuleType) {
        // Records the chosen sort key in mDefaultSortParam, which httpclient applies to the new
        // request; when sortRuleType is 1 the stored key is left unchanged.
        switch (sortRule) {
            case "创建时间正序":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.addParam("sortType","belongup");
                    mDefaultSortParam = "belongup";
                }
                break;
            case "创建时间倒序":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.addParam("sortType","belongdown");
                    mDefaultSortParam = "belongdown";
                }
                break;

            case "姓名A-Z":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.changeSort("nameup");
                    mDefaultSortParam = "nameup";
                }
                break;
            case "姓名Z-A":
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.changeSort("namedown");
                    mDefaultSortParam = "namedown";
                }
                break;
        }
        // The adapter is cleared and the first page is reloaded under the new sort, so paging
        // starts again at offset 0.
        if (mAdapter != null)
            mAdapter.removeAll();
        httpclient();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change before onCreate only logs; after it, becoming visible triggers a
        // full reload.
        if (!isCreated) {
            Log.d("fasfasfas","6666");
        } else if(isVisibleToUser){
            httpclient();
        }
    }

    @Override
    public void getMessageValue(int SendName) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start drops the shown rows and reloads from offset 0, so returning from the search
        // or detail screen shows fresh data.
        listup = true;
        if (mAdapter!=null)
            mAdapter.removeAll();
        pagerNum = 0;
        httpclient();
    }







}
