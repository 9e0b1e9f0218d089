/*
 * Shows the approval records fetched with navi "mineApprove" in a pull-to-refresh list, with sort
 * and filter menus opened from a sub-header. Loads run through httpclient or the pull-up handler.
 * Each one builds an AllApplyRequest from shared state: pagerNum, mDefaultSortParam, projState and
 * missState. Sort and filter choices change that state, empty the adapter and reload page one.
 * Pull-down reloads page one and pull-up appends the next page. onStart and becoming visible both
 * reload, becoming hidden resets menus, filters and sort, and tapping a row opens a web detail
 * page for that record's id.
 */
package com.bravivia.home.checkwork.fragment;

import android.app.AlertDialog;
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
import com.bravivia.home.checkwork.SearchApplyActivity;
import com.bravivia.home.checkwork.adapter.AllApplyAdapter;
import com.bravivia.home.checkwork.entiy.ApplyInfo;
import com.bravivia.home.checkwork.newcheck.AllApplyRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.ApplyFilterMenu;
import com.bravivia.home.views.ApplySortMenu;
import com.bravivia.home.views.ApplySubHeadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by ApplyRecordActivity, because onCreateView casts getActivity() to it to
 * register the search callback.
 */
public final class MyApprovalFragment extends Fragment
        implements BasicHttpRequest.OnBaseResponseCallback, ApplyRecordActivity.CallBackValue {
    /**
     * 我的审批
     * 申请记录
     */

    private ApplySubHeadView mSubHead;
    private ApplyFilterMenu mFilterMenu;
    private ApplySortMenu mSortMenu;
    /**
     * Pull-to-refresh wrapper whose inner ListView is checkList; both pull directions are enabled
     * in onCreateView.
     */
    private PullToRefreshListView mPoull;
    private TextView searchEditText;
    private ListView checkList;
    private ImageView none;
    private View myFragmentView;
    private int listViewdiverHeight;
    /**
     * Last parsed response array, overwritten by every successful load, whether page one or a
     * later page.
     */
    private JSONArray myJson;
    private AllApplyAdapter mAdapter;
    /**
     * Server sortType value picked in reSortList, such as createtimedown; null until a sort is
     * picked, and set back to null when the fragment becomes hidden.
     */
    private String mDefaultSortParam;//排序参数

    /**
     * A new instance is built for every load, so parameters must be added after construction, as
     * httpclient and onPullUpToRefresh do.
     */
    private AllApplyRequest baseCheckWorkRequest;
    /**
     * Comma-joined type codes from the filter menu, sent as typeStr; empty after clearParam.
     */
    private String projState = "";//审批类型
    /**
     * Comma-joined status codes from the filter menu, sent as statusStr; empty after clearParam.
     */
    private String missState = "";//审批状态
    private String navi = "mineApprove";
    /**
     * Number of the last page loaded; pull-up asks for pagerNum + 1 and advances this only when
     * that page has records.
     */
    private int pagerNum = 1;//页数默认
    /**
     * Gate for pull-up loading; set true on start and on pull-down, and when false a pull-up only
     * closes the indicator.
     */
    private boolean listup = true;
    /**
     * Holds only the records of the latest response, not the accumulated list; pull-up appends it
     * to the adapter.
     */
    private List<ApplyInfo> recordInfos;
    /**
     * Set in onCreate so that setUserVisibleHint, which can be called before the fragment is
     * created, skips its work until then.
     */
    protected boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * Appends every element of ss to arrayList in order without clearing it first; turns the fixed
     * label arrays into the lists the menus bind.
     */
    private void stringToArrayList(final String[] ss, ArrayList<String> arrayList) {
        List<String> mListTemp = Arrays.asList(ss);
        for (String s : mListTemp) {
            arrayList.add(s);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_allaply_record, container, false);
        mSubHead = (ApplySubHeadView) myFragmentView.findViewById(R.id.sub_checkHeadHead);
        mFilterMenu = (ApplyFilterMenu) myFragmentView.findViewById(R.id.check_work_filterMenu);
        mSortMenu = (ApplySortMenu) myFragmentView.findViewById(R.id.check_sortMenu);
        mPoull = (PullToRefreshListView) myFragmentView.findViewById(R.id.apply_listView);
        searchEditText = (TextView) myFragmentView.findViewById(R.id.apply_searchEditText);
        none = (ImageView) myFragmentView.findViewById(R.id.check_work_none);
        // Mode.BOTH lets PullToRefreshTwo receive both pull-down (reload page one) and pull-up
        // (next page) events.
        mPoull.setMode(PullToRefreshBase.Mode.BOTH);
        mPoull.setOnRefreshListener(new PullToRefreshTwo());
        checkList = mPoull.getRefreshableView();
        registerForContextMenu(checkList);
        listViewdiverHeight = checkList.getDividerHeight();
        ((ApplyRecordActivity) getActivity()).setCallBack(new ApplyRecordActivity.CallBackValue() {
            @Override
            public void getMessageValue(int Msg) {
                // Opens SearchApplyActivity with the current type and status filter strings, the
                // int from the activity as type, and the fixed navi value.
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchApplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("typeStr", projState);
                bundle.putString("statusStr", missState);
                bundle.putInt("type", Msg);
                bundle.putString("navi", "mineApprove");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        bindMenuEvent();
        bindSortMenuData();
        bindFilterMenuData();
        checkList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplyInfo info = (ApplyInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                String consumableId = String.valueOf(info.getId());
                Bundle bundle = new Bundle();
                // The detail page is a bundled asset opened in CheckDetailWebview, and the id goes
                // both into the query string and into the id extra; for id 42 the url ends in
                // detail-apply.html?id=42.
                String url = "file:///android_asset/www/attend/apply/detail-apply.html" + "?id" + "=" +
                        info.getId();
                bundle.putString("url", url);
                bundle.putString("id", consumableId);
                intent.setClass(getContext(), CheckDetailWebview.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return myFragmentView;
    }

    /**
     * Loads page one with the current sort and filters and replaces the list contents on success.
     * A fresh AllApplyRequest is built on each call, so the callbacks below belong to this load
     * only.
     */
    private void httpclient() {

        baseCheckWorkRequest = new AllApplyRequest(getContext()) {
            @Override
            public void onError(String message, int num) {
                super.onError(message, num);
                // The indicator is closed before the context check so it stops even when the
                // fragment is detached; the dialog needs a context, so it is skipped when
                // getContext() returns null.
                mPoull.onRefreshComplete();
                if (MyApprovalFragment.this.getContext() == null) {
                    return;
                }
                new AlertDialog.Builder(MyApprovalFragment.this.getContext()).setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                //下满篇知道 数据长度是否为0 0则没有数据
                none.setVisibility(View.GONE);
                Log.d("123456789", "第一次获取申请数据" + data);
                try {
                    // A body that is not a JSON array ends the load here with the indicator closed
                    // and the list left unchanged.
                    myJson = new JSONArray(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPoull.onRefreshComplete();
                    return;
                }
                // Rebuilds recordInfos from the array and closes the refresh indicator.
                getCheckWorkDetailContents(myJson);
                // The adapter is created once and reused; later loads only swap its data through
                // setData.
                if (mAdapter == null) {
                    mAdapter = new AllApplyAdapter(MyApprovalFragment.this.getContext(), recordInfos);
                }
                if (recordInfos.size() == 0) {
                    none.setVisibility(View.VISIBLE);
                }
                mAdapter.setData(recordInfos);
                checkList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        };
        // Always page one here; callers reset pagerNum themselves, and pull-up computes later page
        // numbers on its own.
        baseCheckWorkRequest.changePageNumber(1);
        if (mDefaultSortParam != null) {
            baseCheckWorkRequest.changeSort(mDefaultSortParam);
        }
        // sortType is sent as a plain parameter as well as through changeSort, and typeStr and
        // statusStr carry the comma-joined filter codes.
        baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
        baseCheckWorkRequest.addParam("typeStr", projState);
        baseCheckWorkRequest.addParam("statusStr", missState);

        baseCheckWorkRequest.sendNavi(navi);
        baseCheckWorkRequest.send();
    }

    /**
     * Drops both filter strings but leaves mDefaultSortParam and the filter menu's own selection
     * untouched.
     */
    private void clearParam() {
        projState = "";
        missState = "";
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Empty: onCreateView registers a separate anonymous callback with the activity, and that one
     * opens the search screen.
     */
    @Override
    public void getMessageValue(int Msg) {
    }


    /**
     * Builds a new recordInfos list from each array element with opt getters, so a missing field
     * becomes 0, an empty string or, for the two double fields, NaN instead of throwing. An empty
     * array gives an empty list. It also closes the refresh indicator, which both load paths rely
     * on after a successful parse.
     */
    private List<ApplyInfo> getCheckWorkDetailContents(JSONArray JSON) {
        ApplyInfo info;
        recordInfos = new ArrayList<>();
        for (int i = 0; i < JSON.length(); i++) {
            info = new ApplyInfo();
            JSONObject obj = JSON.optJSONObject(i);
            info.setBeginDate(obj.optLong("beginDate"));
            info.setCreateTime(obj.optLong("createTime"));
            info.setEndDate(obj.optLong("endDate"));
            info.setId(obj.optString("id"));
            info.setName(obj.optString("name"));
            info.setUserName(obj.optString("userName"));
            info.setStatusName(obj.optString("statusName"));
            info.setValidWorkDay(obj.optDouble("validWorkDay"));
            info.setValidWorkTime(obj.optDouble("validWorkTime"));
            info.setType(obj.optInt("type"));
            recordInfos.add(info);
        }
        mPoull.onRefreshComplete();
        return recordInfos;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onError(String failMsg, int isLogin) {

    }

    //sortMenu
    private void bindSortMenuData() {
        // These labels must match the case strings in reSortList exactly, since reSortList
        // switches on the sortRule text the menu reports.
        String[] sortRules = {"创建日期倒序", "创建日期正序", "开始时间倒序", "开始时间正序",
                "结束时间正序", "结束时间倒序", "办结（终止）时间正序", "办结（终止）时间倒序"};
        ArrayList<String> sortRuleList = new ArrayList<String>();
        stringToArrayList(sortRules, sortRuleList);
        mSubHead.setSortRuleName("排序");
        mSortMenu.bindData(sortRuleList);
    }

    /**
     * Wires the sub-header and the two menus to each other. The sub-header's show and hide calls
     * toggle menu visibility, and the menus' confirm, clear, background and item clicks call back
     * into the sub-header to close themselves, with confirm and item clicks then reloading the
     * list.
     */
    private void bindMenuEvent() {

        mFilterMenu.setOnConfirmClickedListener(new ApplyFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                // Confirm passes false to hideFilterMenu while the background tap passes true; the
                // list is emptied before doFilter reloads it.
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                if (mAdapter != null) {
                    mAdapter.removeAll();
                }
                doFilter(FilterConditionList, true);
            }
        });
        //设置筛选的阴影界面监听
        mFilterMenu.setOnBaseLayoutClickListner(new ApplyFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                // A background tap closes the filter menu and reloads nothing.
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });
        //设置筛选的重置（clear）监听
        mFilterMenu.setOnClearClickedListener(new ApplyFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                // Reset only clears the stored filter strings; no reload happens until confirm.
                clearParam();
            }
        });

        mSortMenu.setOnBaseLayoutClickedListener(new ApplySortMenu.IOnSortMenuBaseLayoutClick() {
            @Override
            public void onClick() {

                // A background tap closes the sort menu without changing the sort or reloading.
                mSubHead.hideSortMenu();
                mSubHead.setSortMenuShown(false);
                mSubHead.hideFilterMenu(true);
                mSubHead.hideSortMenuActions();
            }
        });
        mSubHead.setFilterListener(new ApplySubHeadView.IFilter() {
            @Override
            public void show() {
                mFilterMenu.setVisibility(View.VISIBLE);
                mFilterMenu.setBaseLayoutVisiable();
            }

            @Override
            public void hide(boolean isNeedToReverse) {
                mFilterMenu.setVisibility(View.GONE);
                // Only a true flag calls reverseConditionList; false keeps the menu's current
                // conditions.
                if (isNeedToReverse) {
                    //清空筛选结果
                    mFilterMenu.reverseConditionList();
                }
            }
        });
        mSortMenu.setOnSortMenuItemClickedListener(new ApplySortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int currentIndexPosition) {
                // Header text is updated and both menus are closed before reSortList reloads.
                mSubHead.modifySubHeadText(sortRule, currentIndexPosition);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                mSubHead.setSortMenuShown(false);
                reSortList(sortRule, currentIndexPosition);
            }
        });
        this.mSubHead.setSortListener(new ApplySubHeadView.ISort() {
            @Override
            public void show() {
                mSortMenu.setVisibility(View.VISIBLE);
                mSortMenu.setFocusable(true);
                //给sortMenu添加背景透明层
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
     * Maps a sort label to its server sortType value and stores it in mDefaultSortParam, which the
     * next request reads. When currentIndexPosition is 1, or the label matches no case, the stored
     * sort stays as it was. Either way it resets to page one, empties the adapter and reloads; for
     * example, choosing 开始时间正序 at position 3 sets starttimeup.
     */
    private void reSortList(String sortRule, int currentIndexPosition) {
//        createtimeup String: 创建日期正序
//        createtimedown String: 创建日期倒序
//        starttimeup String: 开始时间正序
//        starttimedown String: 开始时间倒序
//        endtimeup String: 结束时间正序
//        endtimedown String: 结束时间倒序
//        finishtimeup String: 办结（终止）时间正序
//        finishtimedown String: 办结（终止）时间倒序
        switch (sortRule) {
            case "创建日期倒序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "createtimedown");
                    mDefaultSortParam = "createtimedown";
                }
                break;
            case "创建日期正序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "createtimeup");
                    mDefaultSortParam = "createtimeup";
                }
                break;
            case "开始时间倒序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "starttimedown");
                    mDefaultSortParam = "starttimedown";
                }
                break;
            case "开始时间正序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "starttimeup");
                    mDefaultSortParam = "starttimeup";
                }
                break;
            case "结束时间正序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "endtimeup");
                    mDefaultSortParam = "endtimeup";
                }
                break;
            case "结束时间倒序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "endtimedown");
                    mDefaultSortParam = "endtimedown";
                }
                break;
            case "办结（终止）时间正序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "finishtimeup");
                    mDefaultSortParam = "finishtimeup";
                }
                break;
            case "办结（终止）时间倒序":
                if (currentIndexPosition != 1) {
                    baseCheckWorkRequest.addParam("sortType", "finishtimedown");
                    mDefaultSortParam = "finishtimedown";
                }
                break;
        }
        pagerNum = 1;
        if (mAdapter != null) {
            mAdapter.removeAll();
        }
        httpclient();
    }

    /**
     * Turns confirmed filter conditions into two comma-joined code strings grouped by parent
     * label, stores them as projState for 审批类型 and missState for 审批状态, and reloads page one.
     * Example: 审批状态/00, 审批状态/02 and 审批类型/01 give missState "00,02" and projState "01". Conditions
     * under any other parent label are ignored.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
        pagerNum = 1;
        String mprojstat = "";
        String MissStat = "";
        if (FilterConditionList.size() == 0) {
            clearParam();
        } else {
            for (CrmFilterConditionInfo item : FilterConditionList) {
                switch (item.getParentName()) {
                    case "审批状态":
                        // The emptiness check decides whether a comma is needed, so the first code
                        // has none.
                        if (TextUtils.isEmpty(MissStat)) {
                            MissStat += item.getCode();
                        } else {
                            MissStat += "," + item.getCode();
                        }
                        break;
                    case "审批类型":
                        if (TextUtils.isEmpty(mprojstat)) {
                            mprojstat += item.getCode();
                        } else {
                            mprojstat += "," + item.getCode();
                        }
                        break;
                }
            }
        }
        projState = mprojstat;
        missState = MissStat;
        if (mAdapter != null) {
            mAdapter.removeAll();
        }
        httpclient();
    }

    /**
     * Fills item lists for each label found in fieldname and then puts both fixed keys into map; a
     * label missing from fieldname still gets an entry holding an empty list.
     */
    private void initFilterItemMap(final ArrayList<String> fieldname, final HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
        ArrayList<CrmFilterItemInfo> projstat = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> missstat = new ArrayList<CrmFilterItemInfo>();
        for (String item : fieldname) {
            switch (item) {
                case "审批状态":
                    projstat.add(new CrmFilterItemInfo("0", "请假"));
                    projstat.add(new CrmFilterItemInfo("1", "加班"));
                    projstat.add(new CrmFilterItemInfo("3", "外出"));
                    projstat.add(new CrmFilterItemInfo("2", "出差"));
                    break;
                case "审批类型":
                    missstat.add(new CrmFilterItemInfo("0", "审批中"));
                    missstat.add(new CrmFilterItemInfo("1", "已办结"));
                    missstat.add(new CrmFilterItemInfo("2", "已终止"));
                    missstat.add(new CrmFilterItemInfo("3", "作废"));
                    break;
            }
        }

        map.put("审批类型", projstat);
        map.put("审批状态", missstat);

    }

    /**
     * Gives the filter menu its two group labels, in the order 审批类型 then 审批状态, and a map of
     * selectable items per label.
     */
    private void bindFilterMenuData() {

        //1.绑定数据到所有的筛选条件名字
        String[] filterFieldnameList = {"审批类型", "审批状态"};
        ArrayList<String> fieldname = new ArrayList<String>();
        stringToArrayList(filterFieldnameList, fieldname);
        //2.绑定筛选条件所有数据到map中
        HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();
        ArrayList<CrmFilterItemInfo> projstat = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> missstat = new ArrayList<CrmFilterItemInfo>();
        for (String item : fieldname) {
            switch (item) {
                case "审批状态":
                    projstat.add(new CrmFilterItemInfo("00", "审批中"));
                    projstat.add(new CrmFilterItemInfo("01", "已办结"));
                    projstat.add(new CrmFilterItemInfo("02", "已终止"));
                    projstat.add(new CrmFilterItemInfo("03", "作废"));
                    break;
                case "审批类型":
                    missstat.add(new CrmFilterItemInfo("01", "请假"));
                    missstat.add(new CrmFilterItemInfo("02", "加班"));
                    missstat.add(new CrmFilterItemInfo("03", "外出"));
                    missstat.add(new CrmFilterItemInfo("03", "出差"));
                    break;
            }
        }

        map.put("审批类型", projstat);
        map.put("审批状态", missstat);

        initFilterItemMap(fieldname, map);
        mFilterMenu.bindData(fieldname, map);
    }

    //下拉刷新
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {
        /**
         * Pull-down reopens pull-up loading and reloads from page one through httpclient, which
         * replaces the list.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            listup = true;
            pagerNum = 1;
            httpclient();
        }

        /**
         * Pull-up fetches page pagerNum + 1 with the same sort and filters and appends the result
         * with addMore instead of replacing. pagerNum moves forward only when the page has
         * records, so after an empty page the next pull asks for the same page again. Example:
         * after pages one and two load, pagerNum is 2 and the next request asks for page 3.
         */
        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            if (listup) {
                baseCheckWorkRequest = new AllApplyRequest(getContext()) {
                    @Override
                    public void onError(String message, int num) {
                        // Only closes the indicator; unlike httpclient, no dialog is shown.
                        super.onError(message, num);
                        mPoull.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        Log.d("123456789", "获取数据" + data);
                        try {
                            myJson = new JSONArray(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mPoull.onRefreshComplete();
                            return;
                        }
                        getCheckWorkDetailContents(myJson);
                        // An empty page shows a toast and keeps pagerNum; addMore is still called
                        // with the empty list.
                        if (recordInfos.size() == 0) {
                            Toast.makeText(MyApprovalFragment.this.getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        } else {
                            pagerNum += 1;
                        }
                        mAdapter.addMore(recordInfos);
                        mAdapter.notifyDataSetChanged();
                    }
                };
                Log.d("myTag", "页数" + (pagerNum + 1));
                baseCheckWorkRequest.changePageNumber(pagerNum + 1);
                if (mDefaultSortParam != null) {
                    baseCheckWorkRequest.changeSort(mDefaultSortParam);
                }
                baseCheckWorkRequest.addParam("sortType", mDefaultSortParam);
                baseCheckWorkRequest.addParam("typeStr", projState);
                baseCheckWorkRequest.addParam("statusStr", missState);
                baseCheckWorkRequest.sendNavi(navi);
                baseCheckWorkRequest.send();
            } else {
                // With no request sent nothing would close the indicator, so it is closed after
                // 500 ms through myHandler.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPoull.onRefreshComplete();
                    }
                }, 500);
            }

        }
    }

    /**
     * Becoming visible reloads page one. Becoming hidden closes both menus and resets the filter
     * strings, the menu's conditions and the sort, so the next visit starts from defaults. Calls
     * made before onCreate return early.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!(isCreated)) {
            Log.d("fasfasfas", "6666");
            return;
        } else {
            if (isVisibleToUser) {
                pagerNum = 1;
                httpclient();
            } else {
                Log.d("fasfasfas", "77777");
                mSubHead.hideSortMenu();
                mSubHead.hideFilterMenu(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideSortMenuActions();
                clearParam();
                mFilterMenu.clearFilterConditionList();
                mDefaultSortParam = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("fasfasfas", "8888");
        listup = true;
        if (mAdapter != null) {
            mAdapter.removeAll();
        }
        pagerNum = 1;
        httpclient();
    }

    /**
     * Used only to post the delayed close of the refresh indicator in onPullUpToRefresh.
     */
    Handler myHandler = new Handler() {
    };
}
