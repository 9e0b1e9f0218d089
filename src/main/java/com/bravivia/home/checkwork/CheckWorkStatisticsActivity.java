/*
 * Shows a monthly attendance statistics list: one row per person, fetched from the server, then
 * filtered, sorted and paged through header menus. Every full reload goes through httpclient(),
 * which builds a new request object, applies the current sort, filter flags, year and month, and
 * sends from offset 0. Pull-up builds a separate request with a growing offset and appends its
 * rows through the adapter. The year, month, filter strings and sort key live in fields, so each
 * menu callback updates those fields and then reloads. Tapping a row opens a web page with that
 * person's records, and the title menu switches to sibling attendance screens.
 */
package com.bravivia.home.checkwork;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.checkwork.adapter.CheckWorkStatisticsAdapter;
import com.bravivia.home.checkwork.entiy.CheckWorkStatisticsInfo;
import com.bravivia.home.checkwork.newcheck.CheckWprkStatisticsRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.RecordDataMenu;
import com.bravivia.home.views.RecordFilterMenu;
import com.bravivia.home.views.RecordHeadView;
import com.bravivia.home.views.RecordSortMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both loaders subclass the request inline and override onSuccess/onError, so results come back
 * through those overrides and not through this activity's own callback methods.
 */
public class CheckWorkStatisticsActivity extends BaseToolBarActivity implements BasicHttpRequest.OnBaseResponseCallback {

    private static final String CONTACT_LIST = "com-bravivia-home-contact-remark";
    protected static final int REFRESH_LIST = 0;
    protected static final int REFRESH_SERACH = 1;
    private com.bravivia.home.views.RecordFilterMenu mFilterMenu;
    private RecordHeadView mSubHead;
    private PullToRefreshListView mPoull;
    private TextView emptyTextView;
    private RecordSortMenu mSortMenu;
    private ListView checkList;
    /**
     * Sort key sent with every request; it stays null until a name sort is picked, and then no
     * sort parameter is added.
     */
    private String mDefaultSortParam = null;
    private Toolbar mToolbar;
    private TextView mTitleView;
    private TopScreenPopMenu mTitleMenu;
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    /**
     * Read from the "type" intent extra, which defaults to 1; only value 1 gets the drop-down
     * arrow on the title.
     */
    private int mPageType;

    private CheckWorkStatisticsAdapter mAdapter;
    private RecordDataMenu mDataMenu;
    /**
     * Offset for the next page: each pull-up adds 20, a failed pull-up takes 20 back, and every
     * full reload resets it to 0.
     */
    private int pagerNum = 0;

    private int listViewdiverHeight;

    /**
     * Replaced with a new list on each parse, so after a pull-up it holds only the newest page and
     * not the whole list.
     */
    private List<CheckWorkStatisticsInfo> recordInfos;
    /**
     * Replaced on every load, so a parameter set on it only counts if it is set before that
     * request's send().
     */
    private CheckWprkStatisticsRequest baseCheckWorkRequest;

    private JSONArray myJson;
    /**
     * Both start as the current year and two-digit month from bindSortMenuData(); after a month is
     * picked, they come from the menu label, so the month has no leading zero, e.g. "3".
     */
    private String year;
    private String month;
    /**
     * Comma-joined filter codes, abnormal types 0 to 5 and application types 0 to 3; the empty
     * string means no filter flags are added.
     */
    private String abnormal = "";
    private String apply = "";
    private ImageView none;
    private boolean selected=true;
    private EditText searchView;

    /**
     * Appends the array's items in order and keeps duplicates; the target list is not cleared
     * first.
     */
    private void stringToArrayList(String[] s,ArrayList<String> list){
        for(String str : s){
            list.add(str);
        }
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_work_statistic);

        mPageType = this.getIntent().getIntExtra("type",1);
        mToolbar = (Toolbar) findViewById(R.id.check_statistics_toolbar);

        mSubHead = (RecordHeadView)findViewById(R.id.record_checkHeadHead);
        mFilterMenu = (com.bravivia.home.views.RecordFilterMenu)findViewById(R.id.record_filterMenu);
        mSortMenu = (RecordSortMenu)findViewById(R.id.record_sortMenu);
        emptyTextView = (TextView) findViewById(android.R.id.empty);
        mDataMenu = (RecordDataMenu)findViewById(R.id.record_checkdata); //选择日期的

        searchView = (EditText) findViewById(R.id.searchEditText);
        none = (ImageView) findViewById(R.id.check_work_none);

        mPoull = (PullToRefreshListView) findViewById(R.id.allcheck_listView);
        // BOTH allows pull-down (reload from offset 0) and pull-up (next 20 rows), handled by
        // PullToRefreshTwo.
        mPoull.setMode(PullToRefreshBase.Mode.BOTH);
        mPoull.setOnRefreshListener(new PullToRefreshTwo());

        checkList = mPoull.getRefreshableView();

        registerForContextMenu(checkList);

        listViewdiverHeight = checkList.getDividerHeight();

        bindSortMenuData();
        bindMenuEvent();
        bindFilterMenuData();

        httpclient();

        checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckWorkStatisticsInfo userInfo = (CheckWorkStatisticsInfo) parent.getItemAtPosition(position);

                // The server code carries a "U=" prefix that is stripped before it goes into the
                // page URL, e.g. "U=1024" becomes "1024".
                String userCode = userInfo.getUserCode().replace("U=","");

                // The local page is given the row's own year and month, not the activity's fields,
                // so it shows the period the row was fetched for.
                String url = "file:///android_asset/www/attend/attend/list-attend.html?userCode="+userCode+"&year="+userInfo.getYear()+"&month="+userInfo.getMonth();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                String title = "考勤记录";
                bundle.putString("title",title);
                intent.setClass(CheckWorkStatisticsActivity.this, CheckDetailWebview.class);
                intent.putExtras(bundle);
                Log.d("ceshixiangq","+++"+userCode+"--"+userInfo.getYear()+"---"+ userInfo.getMonth());
                startActivity(intent);
            }
        });
    }


    /**
     * Each call discards the previous request object and rebuilds the whole query, so sort,
     * filters and date always reflect the current fields.
     */
    private void httpclient(){
        baseCheckWorkRequest = new CheckWprkStatisticsRequest(this) {
            @Override
            public void onError(String message, int code) {
                super.onError(message,code);
                mPoull.onRefreshComplete();
                none.setVisibility(View.VISIBLE);
                new AlertDialog.Builder(CheckWorkStatisticsActivity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        })
                        .show();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                 none.setVisibility(View.GONE);
                    Log.d("123456789", "第一次获取考勤统计数据" + data);
                    // An empty response is sent to this request's onError, which shows the empty
                    // image and a dialog, reversing the GONE set just above.
                    if (TextUtils.isEmpty(data)) {
                        onError("没有您要搜索的项目，请换个搜索条件试试吧", 6544);
                    } else {
                        try {
                            // If parsing fails, the list below is rebuilt empty.
                            myJson = new JSONArray(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myJson = new JSONArray();
                        }
                        getCheckWorkDetailContents(myJson);
                        // The adapter is created once; later loads pass the new list through
                        // setData, replacing the rows rather than appending.
                        if (mAdapter == null){
                            mAdapter = new CheckWorkStatisticsAdapter(CheckWorkStatisticsActivity.this, recordInfos);
                        }
                        // A response that parses to no rows, including one that fails to parse,
                        // shows the empty image without a dialog.
                        if (recordInfos.size()==0){
                            none.setVisibility(View.VISIBLE);
                        }
                        mAdapter.setData(recordInfos);
                        checkList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                }
        };
        // Registers the menu listeners again on every load; the listeners reference fields, so
        // they read whatever request is current.
        bindMenuEvent();
        if (mDefaultSortParam!= null){
            baseCheckWorkRequest.changeSort(mDefaultSortParam);
        }
        // Filter flags are derived from the comma-joined strings; an empty string matches no code
        // and adds nothing.
        if(abnormal!=null){
            addAbnormal();
        }
        if (apply!=null){
            addApply();
        }
        // The same apply string is also sent raw as "applications", next to the per-type flags
        // addApply() sets.
        baseCheckWorkRequest.changeScreenDate(year, month);
        baseCheckWorkRequest.addParam("applications",apply);
        // Offset 0 here, and pagerNum restarts from it.
        pagerNum = 0;
        baseCheckWorkRequest.changePageNumber(0);
        baseCheckWorkRequest.send();
        Log.d("dsadadasd", "考勤筛选"+year+"--------"+month);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the item at index 1 of the menu the base class fills; that item must exist or
        // getItem throws.
        menu.getItem(1).setVisible(false);
        return true;
    }

    //添加申请记录筛选
    private void addApply(){
        // Matches codes by substring, so "0,3" and "03" both set leave and outWork; the
        // code-to-flag mapping must match the codes built in bindFilterMenuData().
        if (apply.indexOf("0")!=-1){
            baseCheckWorkRequest.addParam("leave","true");
            Log.d("dasdasdasddas","考勤筛选"+apply);
        }
        if (apply.indexOf("1")!=-1){
            baseCheckWorkRequest.addParam("overWork","true");
        }
        if (apply.indexOf("2")!=-1){
            baseCheckWorkRequest.addParam("business","true");
        }
        if (apply.indexOf("3") !=-1){
            baseCheckWorkRequest.addParam("outWork","true");
        }
    }

    //添加异常筛选
    private void addAbnormal(){
        // Same substring rule as addApply(): "1,5" sets earlySignOut and noSignOut, and codes 0 to
        // 5 match the six abnormal filter items.
        if (abnormal.indexOf("0")!=-1){
            baseCheckWorkRequest.addParam("laterSignIn","true");
        }
        if (abnormal.indexOf("1")!=-1){
            baseCheckWorkRequest.addParam("earlySignOut","true");
        }
        if (abnormal.indexOf("2")!=-1){
            baseCheckWorkRequest.addParam("absenteeism","true");
        }

        if (abnormal.indexOf("3") !=-1){
            baseCheckWorkRequest.addParam("positionError","true");
        }
        if (abnormal.indexOf("4") !=-1){
            baseCheckWorkRequest.addParam("ipError","true");
        }
        if (abnormal.indexOf("5") !=-1){
            baseCheckWorkRequest.addParam("noSignOut","true");
        }
    }

    //数据列表内容获取

    private List<CheckWorkStatisticsInfo> getCheckWorkDetailContents(JSONArray myJSON){
        // Missing keys fall back to the org.json opt defaults: empty string, 0, or NaN for the
        // optDouble fields.
        recordInfos = new ArrayList<>();
        for (int i=0;i<myJSON.length();i++){
            CheckWorkStatisticsInfo checkWorkInfo = new CheckWorkStatisticsInfo();
            JSONObject json = myJSON.optJSONObject(i);
            checkWorkInfo.setUserName(json.optString("userName"));
            checkWorkInfo.setBusinessCount(json.optDouble("businessCount"));
            checkWorkInfo.setLaterCount(json.optInt("laterCount"));
            checkWorkInfo.setLaterTime(json.optDouble("laterTime"));
            checkWorkInfo.setAbsenteeism(json.optInt("absenteeism"));
            checkWorkInfo.setEarlyCount(json.optInt("earlyCount"));
            checkWorkInfo.setEarlyTime(json.optDouble("earlyTime"));
            checkWorkInfo.setNoSignOutCount(json.optInt("noSignOutCount"));
            checkWorkInfo.setPositionErrorCount(json.optInt("positionErrorCount"));
            checkWorkInfo.setIpErrorCount(json.optInt("ipErrorCount"));
            checkWorkInfo.setLeaveCount(json.optInt("leaveCount"));
            checkWorkInfo.setLeaveTime(json.optDouble("leaveTime"));
            checkWorkInfo.setOverWorkCount(json.optInt("overWorkCount"));
            checkWorkInfo.setOverWorkTime(json.optDouble("overWorkTime"));
            checkWorkInfo.setOutWorkCount(json.optInt("outWorkCount"));
            checkWorkInfo.setOutWorkTime(json.optDouble("outWorkTime"));
            checkWorkInfo.setUserCode(json.optString("userCode"));
            checkWorkInfo.setYear(json.optInt("year"));
            checkWorkInfo.setMonth(json.optInt("month"));
            recordInfos.add(checkWorkInfo);
        }
        // The pull spinner is stopped here, after parsing, for both full loads and pull-up loads.
        mPoull.onRefreshComplete();
        return recordInfos ;
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through FinishOrCloseMenu(true), which ends the
        // activity with RESULT_OK.
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }

    //关闭菜单
    private void FinishOrCloseMenu(boolean isNeedToFinish){
        // With true, the activity always finishes with RESULT_OK, after closing any open filter
        // and sort menus; with false, as the title click passes, it only closes those menus.
        if(mSubHead.isMenuShown()){
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);
            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();
        }else if(isNeedToFinish){
            setResult(RESULT_OK);
            finish();
        }
        if(isNeedToFinish){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The activity's own HTTP callbacks are empty, because both loaders handle their results in
     * their anonymous request subclasses.
     */
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message, int code) {

    }

    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreateTitleView(TextView titleView) {
        mTitleView = titleView;
        // Arrow icon is 10dp square with 8dp padding; its selected state is flipped when the title
        // menu opens and again when it is dismissed.
        if(mPageType == 1){
            Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
            drawable.setBounds(0, 0, Util.dip2px(this, 10), Util.dip2px(this, 10));
            mTitleView.setCompoundDrawables(null, null, drawable, null);
            mTitleView.setCompoundDrawablePadding(Util.dip2px(this, 8));
            mTitleView.setSelected(false);
        }

        super.onCreateTitleView(titleView);
    }

    @Override
    protected void afterViews() {
        initTitlePopItems();
    }

    private void initTitlePopItems(){
        // The five items are in fixed order; index 4 is this screen, so it gives the initial title
        // and is marked selected.
        mTitlePopItems.add(new CrmContactPopItem("考勤主页","mine"));
        mTitlePopItems.add(new CrmContactPopItem("考勤记录","record"));
        mTitlePopItems.add(new CrmContactPopItem("申请记录","apply"));
        mTitlePopItems.add(new CrmContactPopItem("异常申述","abnormal"));
        mTitlePopItems.add(new CrmContactPopItem("考勤统计","statistics"));
        CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(4);
        this.setTitleText(temp.name);
        temp.setSelect(true);

        mTitleMenu = new TopScreenPopMenu.Builder(CheckWorkStatisticsActivity.this)
                .addItem(mTitlePopItems)
                .setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {
                        // The title changes to the tapped item first; picking this screen's own
                        // item only changes the title and closes the menu.
                        CheckWorkStatisticsActivity.this.setTitleText(item.content);
                        mTitleMenu.dismiss();
                        // Items other than the home entry start the sibling screen and then finish
                        // this one, so the sibling screen replaces this one rather than stacking
                        // on top.
                        if(item instanceof CrmContactPopItem){
                            if(item.content.equals("考勤主页")){
                                finish();
                            }else if (item.content.equals("考勤记录")){
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkStatisticsActivity.this,CheckWorkRecordActivity.class);
                                startActivity(intent);
                                finish();
                            }else if (item.content.equals("申请记录")){
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkStatisticsActivity.this,ApplyRecordActivity.class);
                                startActivity(intent);
                                finish();
                            }else if (item.content.equals("异常申述")){
                                Intent intent = new Intent();
                                intent.setClass(CheckWorkStatisticsActivity.this,AbnormalRecordingActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                })
                .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Flips the arrow back, pairing with the flip in onTilteClick(), so the
                        // arrow returns to its state before the menu opened.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                })
                .build();
    }

    @Override
    protected void onTilteClick() {
        // Closes any open filter or sort menu before showing the title menu, without finishing.
        if(mTitlePopItems.size() > 1){
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }
    }

    /**
     * Keeps its own copies of the display text and key; only name is read, for the initial title.
     */
    private class CrmContactPopItem extends NeoPopItem<String>{

        private String name;
        private String code;

        public CrmContactPopItem(String content, String item) {
            super(content, item);
            this.name = content;
            this.code = item;
        }


    }

    /**
     * Pull-down reloads everything from offset 0; pull-up sends the same query with a larger
     * offset and appends the result.
     */
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView>{

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // httpclient() also resets pagerNum, so this reset is repeated there.
            pagerNum = 0;
            httpclient();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without an adapter there is nothing to append to, so the pull-up loads the first
            // page instead.
            if (mAdapter == null){
                httpclient();
                return;
            }
            baseCheckWorkRequest = new CheckWprkStatisticsRequest(CheckWorkStatisticsActivity.this) {
                @Override
                public void onError(String message, int code) {
                    super.onError(message,code);
                    // Rolls the offset back so a retry asks for the same page; e.g. after 20 then
                    // 40, a failed 40 returns pagerNum to 20.
                    pagerNum -= 20;
                    mPoull.onRefreshComplete();
                    new AlertDialog.Builder(CheckWorkStatisticsActivity.this)
                            .setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .show();

                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    Log.d("123456789","获取数据"+data);
                    try {
                        myJson = new JSONArray(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        myJson = new JSONArray();
                    }
                    getCheckWorkDetailContents(myJson);
                    // An empty page only shows a toast; addMore is still called with the empty
                    // list.
                    if (recordInfos.size()==0){
                        Toast.makeText(CheckWorkStatisticsActivity.this,"没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // mAdapter exists here: while it is null, a pull-up loads the first page instead.
                    mAdapter.addMore(recordInfos);
                    mAdapter.notifyDataSetChanged();
                }
            };
            // Incremented before sending: the first pull-up after a reload asks for offset 20.
            pagerNum +=20;
            if (mDefaultSortParam != null){
                baseCheckWorkRequest.changeSort(mDefaultSortParam);
            }
            if (abnormal!=null){
                addAbnormal();
            }
            if (apply !=null){
                addApply();
            }
            baseCheckWorkRequest.changeScreenDate(year,month);
            baseCheckWorkRequest.addParam("applications",apply);
            baseCheckWorkRequest.changePageNumber(pagerNum);
            baseCheckWorkRequest.send();
        }
    }

    /**
     * Sets both filter strings to empty, so the next request adds no abnormal or application flags
     * and sends "applications" as empty.
     */
    private void clearParam(){
        abnormal = "";
        apply = "";
    }

    /**
     * Every listener here reads activity fields, so registering them again from httpclient()
     * changes which request object they act on, not their behaviour.
     */
    private void bindMenuEvent(){
        mFilterMenu.setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                // false keeps the confirmed selection; the background click below passes true.
                mSubHead.hideFilterMenu(false);
                if (mAdapter != null){
                    mAdapter.removeAll();
                }
                Log.d("123456789","11111");
                doFilter(FilterConditionList,true);
            }
        });

        mFilterMenu.setOnBaseLayoutClickListner(new RecordFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                    Log.d("123456789","22222");
            }
        });

        mFilterMenu.setOnClearClickedListener(new RecordFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                // Only resets fields and the current request's sort; nothing is sent until the
                // next load.
                clearParam();
                baseCheckWorkRequest.changeSort(mDefaultSortParam);
                Log.d("123456789","4444");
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
                if(isNeedToReverse)
                    mFilterMenu.reverseConditionList();
            }
        });

        // Picking a sort rule updates the header text, closes the sort menu and reloads through
        // reSortList().
        mSortMenu.setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule,sortRuleType);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.setSortMenuShown(false);
                mSubHead.hideFilterMenu(false);
                reSortList(sortRule,sortRuleType);
            }
        });

        mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
            @Override
            public void onclick(String dataRule, int dataRuleType) {
                mSubHead.modifyDataHeadText(dataRule, dataRuleType);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideDataMenu();
                mSubHead.hideDataMenuActions();
                mSubHead.setDataMenuShown(false);
                // Parses the picked month label into year and month and reloads; the filter menu
                // is closed afterwards.
                addMonth(dataRule);
                mSubHead.hideFilterMenu(false);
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
        mSubHead.setDataListener(new RecordHeadView.IData(){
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
    * Expects labels built by bindSortMenuData(); the year is the first four characters and the
    * month is the rest once the Chinese characters are removed.
    */
   private void addMonth(String dataRule){
       // The label starts with its year ("2023年11月"), so the year is read from it.
       year = dataRule.substring(0, 4);

           //去掉汉字后，年份之后的部分即为月份
           String reg = "[\u4e00-\u9fa5]";
           Pattern pat = Pattern.compile(reg);
           java.util.regex.Matcher mat = pat.matcher(dataRule);
           String repickStr = mat.replaceAll("");
           Log.d("789654","去除汉字"+repickStr);
           String month1 = String.valueOf(repickStr);
           // After stripping, "2023年11月" becomes "202311", so the month is "11"; a one-digit month
           // like "3" stays unpadded.
           month = month1.substring(4,month1.length());

           Log.d("789654", "去除汉字"+year+"年"+dataRule);
       // Reloads from offset 0 with the new year and month and the current filters and sort.
       httpclient();
   }

    private void bindSortMenuData(){
        // Builds twelve month labels counting back from the current month; the first, the current
        // month, is shown in the header.
        SimpleDateFormat myTime = new SimpleDateFormat("MM");
        SimpleDateFormat muYear = new SimpleDateFormat("yyyy");
        Date myDate = new Date(System.currentTimeMillis());
        year =muYear.format(myDate);
        month = myTime.format(myDate);

        int mTime = Integer.parseInt(month);
        // Starts one past the current month because the loop decrements before use, so index 0 is
        // the current month.
        mTime+=1;
        String[] dataRules = new String[12];
        int month1 = mTime;
        for (int i=0;i<12;i++){
            month1--;
            if (month1 > 0){
                String input = year+"年"+String.valueOf(month1)+"月";
                dataRules[i] = input;
            }
            // Months at or below zero wrap into the previous year: in March, steps 3 to 11 give 0
            // to -8, labelled December back to April of last year.
            if (month1 <= 0){
                String tempYear = String.valueOf(Integer.valueOf(year)-1);
                String input1 = tempYear +"年"+ String.valueOf(month1+12)+"月";
                dataRules[i]= input1;
            }

        }
        Log.d("12345678899","测试"+dataRules.toString());
        String[] sortRules = {"姓名A-Z","姓名Z-A"};

        ArrayList<String> sortRuleList = new ArrayList<String>();
        stringToArrayList(sortRules, sortRuleList);

        ArrayList<String> dataRuleList = new ArrayList<>();
        stringToArrayList(dataRules,dataRuleList);

        // The header starts on the current month, matching the year and month fields just set.
        mSubHead.setDataRuleName(dataRuleList.get(0));
        mSortMenu.bindData(sortRuleList);
        mDataMenu.bindRData(dataRuleList);
    }

    private void bindFilterMenuData(){
        // The two group names are both the menu's section titles and the parentName values
        // doFilter() switches on; the strings must match exactly.
        String[] filterFieldName = {"异常类型","申请类型"};

        ArrayList<String> fieldName = new ArrayList<String>();
        stringToArrayList(filterFieldName,fieldName);

        HashMap<String,ArrayList<CrmFilterItemInfo>> map = new HashMap<String,ArrayList<CrmFilterItemInfo>>();

        ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
        for (String s : fieldName){
            switch (s){
                case "异常类型":
                    projState.add(new CrmFilterItemInfo("0","迟到"));
                    projState.add(new CrmFilterItemInfo("1","早退"));
                    projState.add(new CrmFilterItemInfo("2","旷工"));
                    projState.add(new CrmFilterItemInfo("3","位置异常"));
                    projState.add(new CrmFilterItemInfo("4","ip异常"));
                    projState.add(new CrmFilterItemInfo("5","未签退"));
                    break;
                case "申请类型":
                    missState.add(new CrmFilterItemInfo("0","请假"));
                    missState.add(new CrmFilterItemInfo("1","加班"));
                    // Display order differs from code order here; the codes, not the positions,
                    // are what addApply() maps to flags.
                    missState.add(new CrmFilterItemInfo("3","外出"));
                    missState.add(new CrmFilterItemInfo("2","出差"));
                    break;
                default:
                    break;
            }
        }

        map.put("异常类型", projState);
        map.put("申请类型", missState);

        // Overwrites both map entries with new lists of the same items, so the menu receives those
        // lists.
        initFilterItemMap(fieldName, map);

        mFilterMenu.bindData(fieldName, map);
    }

    private void initFilterItemMap(ArrayList<String> fieldName,HashMap<String,ArrayList<CrmFilterItemInfo>> map) {
        ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
        for (String s : fieldName){
            switch (s){
                case "异常类型":
                    projState.add(new CrmFilterItemInfo("0","迟到"));
                    projState.add(new CrmFilterItemInfo("1","早退"));
                    projState.add(new CrmFilterItemInfo("2","旷工"));
                    projState.add(new CrmFilterItemInfo("3","位置异常"));
                    projState.add(new CrmFilterItemInfo("4","ip异常"));
                    projState.add(new CrmFilterItemInfo("5","未签退"));
                    break;
                case "申请类型":
                    missState.add(new CrmFilterItemInfo("0","请假"));
                    missState.add(new CrmFilterItemInfo("1","加班"));
                    missState.add(new CrmFilterItemInfo("3","外出"));
                    missState.add(new CrmFilterItemInfo("2","出差"));
                    break;
                default:
                    break;
            }
        }

        map.put("异常类型", projState);
        map.put("申请类型", missState);
    }

    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest){
        String mabnormal="";
        String mapply ="";
        // An empty selection clears both strings, and the empty local strings then assigned below
        // keep them empty.
        if(FilterConditionList.size() == 0){
            clearParam();
        }else{
            for(CrmFilterConditionInfo info : FilterConditionList){
                switch (info.getParentName()){
                    case "异常类型":
                            // The separator depends on the field's previous value: with a prior
                            // filter, codes 0 and 2 become ",0,2", otherwise "02"; addAbnormal()
                            // matches either by substring.
                            if (TextUtils.isEmpty(abnormal)){
                                mabnormal+=info.getCode();
                            }else {
                                mabnormal +=","+info.getCode();
                            }
                        break;
                    case "申请类型":
                            if (TextUtils.isEmpty(apply)){
                                mapply+= info.getCode();
                            }else {
                                mapply+= ","+info.getCode();
                            }
                        break;
                }
            }
        }
        // Replaces both filters entirely, so a group with nothing selected becomes empty even if
        // it was set before.
        abnormal = mabnormal;
        apply = mapply;
        if (mAdapter != null){
            mAdapter.removeAll();
        }
        httpclient();
    }

   private void reSortList(String sortRule,int sortRuleType){
       switch (sortRule){
           case "姓名A-Z":
               // A sortRuleType of 1 leaves mDefaultSortParam unchanged, so the reload below uses
               // the previous sort.
               if (sortRuleType !=1){
                   baseCheckWorkRequest.changeSort("nameup");
                   mDefaultSortParam = "nameup";
               }
               break;
           case "姓名Z-A":
               if (sortRuleType !=1){
                   baseCheckWorkRequest.changeSort("namedown");
                   mDefaultSortParam = "namedown";
               }
               break;
       }
       // Clears rows first so the old order is not shown during the reload; the change takes
       // effect via mDefaultSortParam, which httpclient() applies to its new request.
       if (mAdapter != null){
           mAdapter.removeAll();
       }
          httpclient();

   }

    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        // The search screen gets the current year, month and both filter strings so its results
        // use the same period and filters.
        ArrayList<CheckWorkStatisticsInfo> list = new ArrayList<CheckWorkStatisticsInfo>();
        Intent intent = new Intent();
        intent.setClass(this,SearchStaticActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("year",year);
        bundle.putString("month",month);
        bundle.putString("applications",apply);
        bundle.putString("abnormal",abnormal);
        bundle.putString("type","allCheck");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
