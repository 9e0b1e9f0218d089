/*
 * Shows abnormal attendance records, requested with navi set to "mine", in a pull-to-refresh list
 * that can be filtered by month, abnormality type, appeal state and handled state, and sorted by
 * date or name. onCreateView wires the header, the three drop-down menus and the list, and
 * bindSortMenuData sets beginDate and endDate to the current month before any request is sent.
 * Menu choices, visibility changes and pulls write the shared fields (abnormal, missState, delay,
 * beginDate, endDate, mDefaultSortParam) and then call httpclient(), which builds a new
 * CheckWorkRecpredRequest from them and replaces the adapter on success. Pulling up builds the
 * same request at the next offset of 20 and appends the parsed page to the adapter instead.
 * getCheckWorkDetailContents turns each JSON response into recordInfos and ends the refresh
 * spinner on both paths.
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
 * All filter, sort and paging state lives in fields, and every request path reads those fields at
 * build time, so a field changed after send() only affects the next request.
 */
public final class MyAbnormalRecordFragment1 extends Fragment implements BasicHttpRequest.OnBaseResponseCallback, AbnormalRecordingActivity.CallBackValue {
    private RecordHeadView mSubHead;
    private View myFragmentView;
    private ListView checkList;
    private RecordSortMenu mSortMenu;
    private RecordDataMenu mDataMenu;
    private RecordFilterMenu mFilterMenu;
    /**
     * Holds the last response parsed as an array. It is replaced on every success and set to an
     * empty array when the body is not a JSON array.
     */
    private JSONArray myJson;
    /**
     * Rebuilt by getCheckWorkDetailContents for each response, so after a pull-up it holds only
     * the newest page, while the adapter holds the whole list.
     */
    private List<AllCheckWorkRecordInfo> recordInfos; //考勤总记录
    private AbnormalRecordAdapter mAdapter;//适配器
    /**
     * Null until a sort is picked, and null again after the fragment is hidden. While it is null
     * no changeSort call is made, so the request keeps its own default order.
     */
    private String mDefaultSortParam;//排序参数
    /**
     * PullToRefreshCompleter reads this field directly, which its package-private access allows.
     */
    PullToRefreshListView mPoull;
    /**
     * Row offset for paging. It steps by 20 on each pull-up and goes back to 0 whenever httpclient()
     * reloads the first page.
     */
    private int pagerNum = 0;//分页参数


    private ImageView none;
    /**
     * Replaced by each httpclient() and pull-up call; reSortList adds params to whichever request
     * was built last.
     */
    private CheckWorkRecpredRequest baseCheckWorkRequest;
    ProgressDialog progressDialog;
    private String beginDate;//开始时间
    private String endDate;//结束时间
    /**
     * Holds the abnormality codes "0" to "5" picked in the filter menu. addAbnormal only tests
     * which digits appear, so separators have no effect.
     */
    private String abnormal = "";//异常参数
    /**
     * Holds the concatenated "true"/"false" codes from the filter menu; httpclient() shows how a
     * value with both options selected is sent.
     */
    private String missState = "";//是否申诉状态
    private String delay = "";//是否处理状态
    private TextView searchEditText;
    /**
     * Set by judgeDate to "28" through "31". It keeps its earlier value if the month key matches
     * none of the three lists.
     */
    private String days;//月的天数
    private boolean listup = false;
    private int listViewdiverHeight;
    /**
     * Sent as the naviType param on every request and passed to the search screen; it is never
     * reassigned here.
     */
    private String naviType = "error";
    /**
     * Becomes true in onCreate; setUserVisibleHint ignores any call that arrives before that.
     */
    protected boolean isCreated = false;


    Handler myHandler = new Handler() {
    };

    private void stringToArrayList(String[] s, ArrayList<String> list) {
        for (String str : s) {
            list.add(str);
        }
    }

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
        mDataMenu = (RecordDataMenu) myFragmentView.findViewById(R.id.record_checkdata);//数据
        none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);
        searchEditText = (TextView) myFragmentView.findViewById(R.id.searchEditText);
        // BOTH turns on pull-down, which reloads from offset 0, and pull-up, which fetches the
        // next page; PullToRefreshTwo handles both.
        mPoull.setMode(PullToRefreshBase.Mode.BOTH);
        mPoull.setOnRefreshListener(new PullToRefreshTwo());

        checkList = mPoull.getRefreshableView();
        registerForContextMenu(checkList);
        //获取分割线高度
        listViewdiverHeight = checkList.getDividerHeight();

        ((AbnormalRecordingActivity1) getActivity()).setCallBack(new AbnormalRecordingActivity1.CallBackValue() {
            @Override
            public void getMessageValue(boolean isSearch) {
                // Runs when the host activity reports a search tap; the cast above requires the
                // host to be an AbnormalRecordingActivity1. It opens SearchAbnormalActivity with
                // the current date range, the raw filter strings and naviType, plus recordInfos.
                Intent intent = new Intent();
                //点击搜索时调用
                intent.setClass(getContext(), SearchAbnormalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "allCheck");
                bundle.putString("type", "allCheck");

                bundle.putString("beginDate", beginDate);
                bundle.putString("endDate", endDate);
                bundle.putString("relateAppeal", missState);
                bundle.putString("haveResult", delay);
                bundle.putString("abnormal", abnormal);
                bundle.putString("naviType", naviType);
                bundle.putString("navi", "mine");
                // The Serializable cast works because getCheckWorkDetailContents always builds
                // recordInfos as an ArrayList.
                intent.putExtra("list", (Serializable) recordInfos);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Each of these calls reads the menu views, so they run after findViewById.
        // bindSortMenuData also fills in beginDate and endDate for the first request.
        bindMenuEvent();
        bindSortMenuData();
        bindFilterMenuData();

        //给listview设置点击事件，跳转到详情页面
        checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from an adapter built over AllCheckWorkRecordInfo lists, which is
                // what makes this cast hold.
                AllCheckWorkRecordInfo userInfo = (AllCheckWorkRecordInfo) parent.getItemAtPosition(position);
                String belo = Long.toString(userInfo.getBelongDate());
                // The detail page is a local asset shown in CheckDetailWebview. id and belongDate
                // go both into the query string and into the extras.
                String url = "file:///android_asset/www/attend/abnormal/index-abnormal.html?id=" + userInfo.getId() + "&belongDate=" + userInfo.getBelongDate();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", userInfo.getId());
                bundle.putString("url", url);
                bundle.putLong("belongDate", userInfo.getBelongDate());
                intent.setClass(getContext(), CheckDetailWebview.class);
                intent.putExtras(bundle);
                startActivity(intent);
                Log.d("4564854556469", "数据" + userInfo.getId() + "------" + userInfo.getBelongDate());
            }
        });

        return myFragmentView;
    }

    //获取需要的数据
    private void httpclient() {
        // Reloads the first page. It builds a new request whose callbacks replace the adapter,
        // applies sort, abnormality codes, date range and state filters from the fields, and sends
        // it at offset 0. Each call overwrites the request field, and any older request keeps its
        // own callbacks.
        baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                // The spinner must be stopped here because the error path never reaches
                // getCheckWorkDetailContents, which stops it on success.
                mPoull.onRefreshComplete();
                new AlertDialog.Builder(getContext()).setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Hidden first, then shown again below only when the parsed list is empty.
                none.setVisibility(View.GONE);
                Log.d("123456789", "第一次获取所有申su数据" + data);
                try {
                    // If parsing fails, an empty array is used, so the list shows as empty.
                    myJson = new JSONArray(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    myJson = new JSONArray();
                }
                getCheckWorkDetailContents(myJson);
                // A new adapter is built on each reload, so rows appended by earlier pull-ups are
                // dropped.
                mAdapter = new AbnormalRecordAdapter(getContext(), recordInfos);
                if (recordInfos.size() == 0) {
                    none.setVisibility(View.VISIBLE);
                }
                mAdapter.setData(recordInfos);
                checkList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        };
        //总是从第一页开始请求
        int begin = 0;
        // Resetting pagerNum means the next pull-up asks for offset 20, directly after this first
        // page.
        pagerNum = 0;
        if (mDefaultSortParam != null) {
            baseCheckWorkRequest.changeSort(mDefaultSortParam);
        }

        // When abnormal is an empty string no digit matches, so no abnormality params are added.
        if (abnormal != null) {
            addAbnormal();
        }
        baseCheckWorkRequest.changeDate(beginDate, endDate);
        baseCheckWorkRequest.addParam("naviType", naviType);
        // missState and delay hold concatenated codes. Picking both options gives "truefalse" (9
        // characters), which is sent as an empty value, the same as no filter. A single "true" (4
        // characters) or "false" (5) is sent unchanged.
        if (missState.length() > 6) {
            baseCheckWorkRequest.addParam("relateAppeal", "");
        } else {
            baseCheckWorkRequest.addParam("relateAppeal", missState);
        }

        if (delay.length() > 6) {
            baseCheckWorkRequest.addParam("haveResult", "");
        } else {
            baseCheckWorkRequest.addParam("haveResult", delay);
        }

        // Always offset 0 here; pull-ups use pagerNum instead.
        baseCheckWorkRequest.changePageNumber(begin);
        baseCheckWorkRequest.addParam("navi", "mine");
        baseCheckWorkRequest.send();

        Log.d("riqiceshi", "开始时间"+beginDate+"结束时间"+endDate);
        Log.d("AllApproval", "测试上传参数" + beginDate + "==" + endDate + "__" + naviType + "====" + delay + "===" + begin + "----");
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

    @Override
    public void getMessageValue(int num) {
    }

    //考勤参数
    private void addAbnormal() {
        // Each code is tested by substring, so "0,3" and "03" both add laterSignIn plus both
        // position params. Codes 3 and 4 each turn on both a sign-in and a sign-out param. Params
        // go onto baseCheckWorkRequest, so that request must already be built.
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
            Log.d("dsadadasd", "考勤筛选"+abnormal);
        }
        if (abnormal.indexOf("4") != -1) {
            baseCheckWorkRequest.addParam("inIpError", "true");
            baseCheckWorkRequest.addParam("outIpError", "true");
        }
        if (abnormal.indexOf("5") != -1) {
            baseCheckWorkRequest.addParam("noSignOut", "true");
        }
    }

    //获取json数据
    private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(JSONArray myJSON) {
        // A new list for each response; callers read it as soon as this method returns.
        recordInfos = new ArrayList<>();
        for (int i = 0; i < myJSON.length(); i++) {
            AllCheckWorkRecordInfo info = new AllCheckWorkRecordInfo();
            JSONObject json = myJSON.optJSONObject(i);
            info.setUserName(json.optString("userName"));
            //签退地点
            info.setSignOutSite(json.optString("signOutSite"));
            info.setSignOutIp(json.optString("signOutIp"));
            info.setSignOutSiteType(json.optString("signOutSiteType"));
            info.setSignInSiteType(json.optString("signInSiteType"));
            info.setSignInSite(json.optString("signInSite"));
            info.setSignInIp(json.optString("signInIp"));
            info.setLaterSignIn(json.optBoolean("laterSignIn"));
            info.setEarlySignOut(json.optBoolean("earlySignOut"));
            // With org.json opt getters, missing keys give 0 for the longs and appealStatus, false
            // for the booleans and "" for the strings.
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

        // Stops the spinner for both the reload and the pull-up paths once parsing is done,
        // whether or not any rows came back.
        mPoull.onRefreshComplete();
        return recordInfos;
    }

    //清除数据
    private void clearparam() {
        // Only the three filter strings are reset; the date range and the sort stay as they are.
        abnormal = "";
        missState = "";
        delay = "";
    }

    private void bindMenuEvent() {
        //筛选菜单确认按钮点击时触发的事件
        mFilterMenu.setOnConfirmClickedListener(new RecordFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> v) {
                // The menu closes with false, so the backup conditions are not restored. The
                // confirmed selection is then applied and the list reloads.
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                doFilter(v, true);
            }
        });

        //点击外层灰色背景时触发的事件
        mFilterMenu.setOnBaseLayoutClickListner(new RecordFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);//隐藏菜单资源，并设置为未打开状态
                mSubHead.setFilterMenuShown(false);//设置为未打开状态
                mSubHead.hideFilterMenuActions();//隐藏菜单灰色背景
            }
        });
        //取消选择按钮  清空全部已选
        mFilterMenu.setOnClearClickedListener(new RecordFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                clearparam();
                // clearparam has just emptied both fields, so this test always passes and the list
                // reloads unfiltered.
                if (TextUtils.isEmpty(abnormal) && TextUtils.isEmpty(delay)) {
                    httpclient();
                }
            }
        });

        //排序菜单外层背景点击隐藏
        mSortMenu.setOnBaseLayoutClickedListener(new RecordSortMenu.IOnSortMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                //隐藏排序菜单
                mSubHead.hideSortMenu();
                //设置为外层菜单为未显示状态
                mSubHead.setSortMenuShown(false);
                //隐藏筛选菜单资源
                mSubHead.hideFilterMenu(true);
                //隐藏灰色类背景
                mSubHead.hideSortMenuActions();
            }
        });
        //数据外层背景点击隐藏
        mDataMenu.setOnBaseLayoutClickedListener(new RecordDataMenu.IOnDataMenuBaseLayoutClick() {
            @Override
            public void onClick() {

                mSubHead.hideDataMenu();
                mSubHead.setDataMenuShown(false);
                mSubHead.hideFilterMenu(true);
                mSubHead.hideSortMenuActions();
            }
        });
        //给筛选菜单添加监听事件
        mSubHead.setFilterListener(new RecordHeadView.IFilter() {
            @Override
            public void show() {
                mFilterMenu.setVisibility(View.VISIBLE);
                mFilterMenu.setBaseLayoutVisiable();
            }

            //isNeedToReverse是否需要还原数据
            @Override
            public void hide(boolean isNeedToReverse) {
                mFilterMenu.setVisibility(View.GONE);
                // True when the menu is dismissed without confirming. In that case the backup
                // conditions saved at the last confirm or menu pick are put back.
                if (isNeedToReverse) {
                    mFilterMenu.reverseConditionList();
                }
            }
        });

        //选择排序菜单并实现点击事件
        mSortMenu.setOnSortMenuItemClickedListener(new RecordSortMenu.onSortMenuItemClick() {

            @Override
            public void onclick(String v, int sortRuleType) {
                //设置排序规则并且调整其他菜单显示标签
                mSubHead.modifySubHeadText(v, sortRuleType);
                //进行过一次选择之后更新筛选菜单的备份数据
                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();//隐藏菜单资源，并设置为未打开状态
                mSubHead.hideSortMenuActions();//隐藏灰色背景部分资源，
                mSubHead.hideFilterMenu(false);//隐藏筛选菜单
                //重新进行排序
                reSortList(v, sortRuleType);
            }
        });
        //选择数据菜单并实现点击事件
        mDataMenu.setOnDataMenuItemClickedListener(new RecordDataMenu.onDataMenuItemClick() {
            @Override
            public void onclick(String v, int sortRuleType) {
                // 设置数据规则并且调整其他菜单显示标签
                mSubHead.modifyDataHeadText(v, sortRuleType);
                //进行过一次选择之后更新筛选菜单的备份数据
                mFilterMenu.updateReverseCondition();
                mSubHead.hideDataMenu();//隐藏菜单资源，并设置为未打开状态
                mSubHead.hideDataMenuActions();//隐藏灰色背景部分资源，
                mSubHead.hideFilterMenu(false);//隐藏筛选菜单
                // judgeDate turns the picked label into beginDate, endDate and days. It must run
                // before httpclient(), which reads those fields.
                judgeDate(v);
                //重新获取数据
                httpclient();
            }
        });

        //给排序菜单添加监听事件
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
                mSortMenu.setFocusable(false);//让子控件不能获取焦点
            }
        });

        //给数据菜单添加监听事件
        mSubHead.setDataListener(new RecordHeadView.IData() {
            @Override
            public void show() {
                mDataMenu.setVisibility(View.VISIBLE);
                mDataMenu.setFocusable(true);//让子控件能够获取焦点
                mDataMenu.setBaseLyaoutVisiable();
            }

            @Override
            public void hide() {
                mDataMenu.setVisibility(View.GONE);
                mDataMenu.setFocusable(false);//让子控件不能获取焦点
            }
        });
    }

    //给排序菜单赋值
    private void bindSortMenuData() {
        // Builds twelve month labels, newest first, plus the four sort labels, and shows the first
        // of each in the header. Example: if the current month is 03, mTime starts at 4 and the
        // loop yields months 3, 2 and 1 of this year. It then yields 0 to -8, which become months
        // 12 down to 4 of the previous year.
        String mJuly = "";
        SimpleDateFormat myTime = new SimpleDateFormat("MM");
        SimpleDateFormat muYear = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat oldYear = new SimpleDateFormat("yyyy");//获取当前年

        Date myDate = new Date(System.currentTimeMillis());
        mJuly = myTime.format(myDate);//每个月的默认日期(这次月)
        // Called with the bare "MM" string only to set days. The beginDate and endDate it writes
        // are overwritten on the next lines with the full year-month form.
        judgeDate(mJuly);//适配每个月的天数
        String old_year = oldYear.format(myDate);
        beginDate = muYear.format(myDate) + "-01";//获取开始日期（本月1号）
        endDate = muYear.format(myDate) + "-" + this.days + " 23:59:59";//结束日期包含当天最后一刻
        int mTime = Integer.parseInt(mJuly) + 1;//下个月，循环中先减一
        String[] dataRules = new String[12];
        //循环数据列表
        for (int i = 0; i < dataRules.length; i++) {
            mTime--;//每次减一个月，减到0及以下时对应去年的月份
            if (mTime > 0) {
                dataRules[i] = old_year + "年" + String.valueOf(mTime) + "月";
            }
            if (mTime <= 0) {
                dataRules[i] = String.valueOf(Integer.valueOf(old_year) - 1) + "年" + String.valueOf(mTime + 12) + "月";
            }
        }
        //排序数据
        String[] sortRules = new String[]{"创建时间倒序", "创建时间正序", "姓名A-Z", "姓名Z-A"};
        //新建一个列表，将两个数据放入到列表中（状态，时间）
        ArrayList<String> sortRuleList = new ArrayList<String>();
        stringToArrayList(sortRules, sortRuleList);
        ArrayList<String> dataRuleList = new ArrayList<String>();
        stringToArrayList(dataRules, dataRuleList);
        //设置默认显示项
        mSubHead.setSortRuleName(sortRuleList.get(0));
        mSubHead.setDataRuleName(dataRuleList.get(0));
        //排序数据绑定
        mSortMenu.bindData(sortRuleList);
        //时间数据绑定
        mDataMenu.bindRData(dataRuleList);
    }

    //获取每个月的天数

    private void judgeDate(String mJuly) {
        // Matched by substring on the zero-padded month plus "月", taken from either a bare "MM"
        // string or a label such as "2023年2月".
        String bigMonth = "01月03月05月07月08月10月12月1月3月5月7月8月";
        String smallMonth = "04月06月09月4月6月9月11月";
        String especially = "02月2月";
        // Sets the year used for the February leap test: the current year, or the previous year
        // when the label contains that year's number.
        SimpleDateFormat muYear = new SimpleDateFormat("yyyy");
        Date myDate = new Date(System.currentTimeMillis());//新建个时间类
        String judgeYear = muYear.format(myDate);
        if (mJuly.indexOf(String.valueOf((Integer.parseInt(judgeYear) - 1))) != -1) {
            judgeYear = String.valueOf((Integer.parseInt(judgeYear) - 1));
        }
        // Example: for a label of month 2, the text after 年 is "2月", giving monthNum 2 and key
        // "02月", which only especially contains. A bare "07" has no 年, so indexOf gives -1 and the
        // whole string is parsed, giving key "07月" and 31 days. Months 10 to 12 get no padding and
        // match "10月", "11月" and "12月".
        int monthNum = Integer.parseInt(mJuly.substring(mJuly.indexOf("年") + 1).replace("月", ""));
        String monthKey = (monthNum < 10 ? "0" : "") + monthNum + "月";
        if (bigMonth.indexOf(monthKey) != -1) {
            days = "31";
        } else if (smallMonth.indexOf(monthKey) != -1) {
            days = "30";
        } else if (especially.indexOf(monthKey) != -1) {
            // Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400, gets 29
            // days.
            if ((Integer.parseInt(judgeYear) % 4 == 0 && Integer.parseInt(judgeYear) % 100 != 0) || Integer.parseInt(judgeYear) % 400 == 0) {
                days = "29";
            } else {
                days = "28";
            }
        }
        // A label "Y年2月" becomes "Y-2", so beginDate is "Y-2-01" with no month padding. A bare
        // "07" becomes "07-01", which bindSortMenuData then replaces.
        String month = mJuly.replaceAll("年", "-").replaceAll("月", "");
        beginDate = month + "-" + "01";//获取开始日期（该月1号）
        endDate = month + "-" + this.days + " 23:59:59";//结束日期包含当天最后一刻
    }

    //给筛选菜单赋值
    private void bindFilterMenuData() {
        // These codes are what doFilter copies into the fields: "0" to "5" go into abnormal and
        // are read by addAbnormal, and "true"/"false" go into missState and delay.
        String[] filterFieldName = new String[]{"异常情况", "是否申诉", "是否处理"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);
        HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
        ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<>();
        for (String s : fieldName) {
            switch (s) {
                case "是否处理": {
                    delay.add(new CrmFilterItemInfo("true", "是"));
                    delay.add(new CrmFilterItemInfo("false", "否"));
                    break;
                }
                case "异常情况": {
                    projState.add(new CrmFilterItemInfo("0", "迟到"));
                    projState.add(new CrmFilterItemInfo("1", "早退"));
                    projState.add(new CrmFilterItemInfo("2", "旷工"));
                    projState.add(new CrmFilterItemInfo("3", "位置异常"));
                    projState.add(new CrmFilterItemInfo("4", "ip异常"));
                    projState.add(new CrmFilterItemInfo("5", "未签退"));

                    break;
                }
                case "是否申诉": {
                    missState.add(new CrmFilterItemInfo("true", "是"));
                    missState.add(new CrmFilterItemInfo("false", "否"));

                    break;
                }
            }
        }
        map.put("异常情况", projState);
        map.put("是否申诉", missState);
        map.put("是否处理", delay);
        // initFilterItemMap puts new lists with the same items under the same three keys, so the
        // map passed to bindData holds those lists instead of the ones just built.
        initFilterItemMap(fieldName, map);
        mFilterMenu.bindData(fieldName, map);
    }

    private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
        ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> missState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<>();
        for (String s : fieldName) {
            switch (s) {
                case "是否处理": {
                    delay.add(new CrmFilterItemInfo("true", "是"));
                    delay.add(new CrmFilterItemInfo("false", "否"));
                    break;
                }
                case "异常情况": {
                    projState.add(new CrmFilterItemInfo("0", "迟到"));
                    projState.add(new CrmFilterItemInfo("1", "早退"));
                    projState.add(new CrmFilterItemInfo("2", "旷工"));
                    projState.add(new CrmFilterItemInfo("3", "位置异常"));
                    projState.add(new CrmFilterItemInfo("4", "ip异常"));
                    projState.add(new CrmFilterItemInfo("5", "未签退"));

                    break;
                }
                case "是否申诉": {
                    missState.add(new CrmFilterItemInfo("true", "是"));
                    missState.add(new CrmFilterItemInfo("false", "否"));

                    break;
                }

            }

        }


        map.put("异常情况", projState);
        map.put("是否申诉", missState);
        map.put("是否处理", delay);

    }

    /**
     * Rebuilds abnormal, missState and delay from the confirmed conditions, empties the adapter
     * and reloads. An empty list clears all three fields, and the assignments below then set them
     * to the empty locals again.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> v, boolean needToRequest) {
        String mabnormal = "";
        String mmissState = "";
        String mdelay = "";
        if (v.size() == 0) {
            clearparam();
        } else {
            for (CrmFilterConditionInfo info : v) {
                switch (info.getParentName()) {
                    case "异常情况":
                        // The separator depends on the previous abnormal value, not on the string
                        // being built. With an empty old value, codes 0 and 3 give "03"; otherwise
                        // they give ",0,3". addAbnormal only tests for the digits, so both strings
                        // select the same params.
                        if (TextUtils.isEmpty(abnormal)) {
                            mabnormal += info.getCode();
                        } else {
                            mabnormal = mabnormal + ",";
                            mabnormal += info.getCode();
                        }
                        break;
                    case "是否申诉":
                        // Each pick is appended, so choosing both options gives "truefalse", which
                        // httpclient() sends as an empty value.
                        mmissState += info.getCode();
                        break;
                    case "是否处理":
                        mdelay += info.getCode();
                        break;
                }
            }
        }
        abnormal = mabnormal;
        missState = mmissState;
        delay = mdelay;

        // mAdapter is assigned only on the first successful response, so it may still be null here.
        if (mAdapter != null) {
            mAdapter.removeAll();
        }

        httpclient();//重新请求数据
    }

    private void reSortList(String v, int sortRuleType) {
        // doFilter already reloads with the current conditions, and the sortType params below are
        // added to the request it just built. The chosen sort reaches the server through
        // mDefaultSortParam, which the httpclient() call at the end applies with changeSort. When
        // sortRuleType is 1, mDefaultSortParam keeps its earlier value.
        doFilter(mFilterMenu.getFilterConditionList(), false);
        switch (v) {
            case "创建时间倒序": {
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.addParam("sortType", "belongdown");
                    mDefaultSortParam = "belongdown";
                }
                break;
            }
            case "创建时间正序": {
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.addParam("sortType", "belongup");
                    mDefaultSortParam = "belongup";
                }
                break;
            }
            case "姓名A-Z": {
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.changeSort("nameup");
                    mDefaultSortParam = "nameup";
                }
                break;
            }
            case "姓名Z-A": {
                if (sortRuleType != 1) {
                    baseCheckWorkRequest.changeSort("namedown");
                    mDefaultSortParam = "namedown";
                }
                break;
            }
        }
        //重新获取数据
        httpclient();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can be reported before onCreate; any such call is ignored.
        if (isCreated == false) {
            Log.d("fasfasfas", "6666");
            return;
        }
        if (isVisibleToUser) {
            // Each time the page becomes visible it reloads the first page using the current
            // fields.
            httpclient();
        } else {
            Log.d("fasfasfas", "77777");
            // On hide, every menu and its background closes, and the filters and sort are reset,
            // so the next visible reload starts unfiltered. The month range is kept.
            mSubHead.hideSortMenu();
            mSubHead.hideDataMenu();
            mSubHead.hideFilterMenu(false);
            mSubHead.hideDataMenuActions();
            mSubHead.hideFilterMenuActions();
            mSubHead.hideSortMenuActions();
            clearparam();
            mDefaultSortParam = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        listup = true;
        // Empties the list and reloads it from offset 0 each time the fragment starts.
        if (mAdapter != null) {
            mAdapter.removeAll();
        }
        pagerNum = 0;
        httpclient();
    }

    /**
     * Pull-down reloads from offset 0 through httpclient(). Pull-up builds its own request with
     * the same parameters at the next offset and appends the result.
     */
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            listup = true;
            pagerNum = 0;
            httpclient();
        }

        //上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            listup = true;

            // Unlike httpclient(), this request appends to the existing adapter. On error it only
            // rolls back the offset and shows no dialog.
            baseCheckWorkRequest = new CheckWorkRecpredRequest(getContext()) {
                @Override
                public void onError(String message, int code) {
                    super.onError(message, code);
                    pagerNum -= 20;
                    mPoull.onRefreshComplete();
                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    try {
                        myJson = new JSONArray(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        myJson = new JSONArray();
                    }
                    getCheckWorkDetailContents(myJson);
                    // If no adapter exists yet because no first page has loaded, the parsed page
                    // is dropped and pagerNum stays advanced.
                    if (mAdapter == null) {
                        return;
                    }
                    // addMore receives recordInfos, which now holds only this page.
                    mAdapter.addMore(recordInfos);
                    if (recordInfos.size() == 0) {
                        Toast.makeText(getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();
                }

            };
            // Moves the offset forward one page of 20 before the request is built. It is rolled
            // back if the request fails, but not when the response is empty.
            pagerNum += 20;
            if (mDefaultSortParam != null) {
                baseCheckWorkRequest.changeSort(mDefaultSortParam);
            }

            if (abnormal != null) {
                addAbnormal();
            }
            baseCheckWorkRequest.changeDate(beginDate, endDate);
            baseCheckWorkRequest.addParam("naviType", naviType);
            // Same both-selected rule as in httpclient().
            if (missState.length() > 6) {
                baseCheckWorkRequest.addParam("relateAppeal", "");
            } else {
                baseCheckWorkRequest.addParam("relateAppeal", missState);
            }

            if (delay.length() > 6) {
                baseCheckWorkRequest.addParam("haveResult", "");
            } else {
                baseCheckWorkRequest.addParam("haveResult", delay);
            }

            // Example: after two pull-ups without errors, offset 40 is requested.
            baseCheckWorkRequest.changePageNumber(pagerNum);
            baseCheckWorkRequest.addParam("navi", "mine");
            baseCheckWorkRequest.send();
        }
    }
}
