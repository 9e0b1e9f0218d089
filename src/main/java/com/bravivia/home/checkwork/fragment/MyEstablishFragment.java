/*
 * Shows the user's own apply records ("mine") in a paged pull-to-refresh list with sort and filter
 * menus, and opens a detail web page when a row is tapped. Each full reload goes through
 * httpclient, which builds a new AllApplyRequest for page 1 with the current sort, type and status
 * values and replaces the adapter's data. Pulling up builds a separate request for page pagerNum+1
 * and appends the rows it returns. A sort pick sets mDefaultSortParam through reSortList, and a
 * filter confirm sets projState and missState through doFilter; both then reload. Starting or
 * becoming visible reloads the list, and becoming hidden resets the menus, filters and sort.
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two callback methods from BasicHttpRequest are empty; every response is handled by the
 * anonymous AllApplyRequest subclasses created in httpclient and in the pull-up handler.
 */
public final class MyEstablishFragment extends Fragment implements BasicHttpRequest.OnBaseResponseCallback {

    private View myFragmentView;
    private ListView checkList;         //listView
    private int listViewdiverHeight;
    private PullToRefreshListView mPoull; //下拉ListView
    private AllApplyAdapter mAdapter;

    /**
     * Stays null until a sort item is picked, and is reset to null when the page is hidden; while
     * null, changeSort is skipped but "sortType" is still added with a null value.
     */
    private String mDefaultSortParam;       //当前默认的排序规则
    private ApplySubHeadView mSubHead;          //sub Head
    private ApplySortMenu mSortMenu;
    private ApplyFilterMenu mFilterMenu;

    /**
     * Holds only the most recently parsed response; each success handler overwrites it before
     * converting it.
     */
    private JSONArray myJson;
    /**
     * Comma-joined codes of the conditions whose parent is "审批类型", sent as "typeStr"; missState
     * holds the "审批状态" codes, sent as "statusStr". Both start empty and clearParam empties them
     * again.
     */
    private String projState="";
    private String missState="";
    private TextView searchEditText;
    private ImageView none;

    /**
     * Passed to sendNavi on every list request; the search callback sends the literal "mine"
     * instead of reading this field.
     */
    private String navi = "mine";
    private List<ApplyInfo> recordInfos;

    /**
     * Replaced by every httpclient call and every pull-up, so reSortList writes to whichever
     * request was built last; it must not be null when a sort item is clicked.
     */
    private AllApplyRequest baseCheckWorkRequest;
    /**
     * Number of the last page loaded. Full reloads reset it to 1, the next pull-up asks for
     * pagerNum+1, and it grows only when that page comes back non-empty.
     */
    private int pagerNum=1;
    /**
     * When false, a pull-up sends no request and only ends the refresh after 500 ms; pull-down and
     * onStart set it back to true.
     */
    private boolean listup=true;
    /**
     * setUserVisibleHint can run before onCreate, so this flag keeps that hook from reloading or
     * touching views until the fragment has been created.
     */
    protected boolean isCreated = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * Appends the array elements in order; duplicates are kept, and an empty array leaves the list
     * unchanged.
     */
    private void stringToArrayList(String[] arrname,ArrayList<String> arraylist){
        for(String info:arrname){
            arraylist.add(info);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_allaply_record,container, false);

        mSubHead = (ApplySubHeadView) myFragmentView.findViewById(R.id.sub_checkHeadHead);
        mFilterMenu = (ApplyFilterMenu) myFragmentView.findViewById(R.id.check_work_filterMenu);
        mSortMenu = (ApplySortMenu) myFragmentView.findViewById(R.id.check_sortMenu);
        mPoull = (PullToRefreshListView) myFragmentView.findViewById(R.id.apply_listView);
        searchEditText = (TextView)myFragmentView.findViewById(R.id.apply_searchEditText);
        none = (ImageView)myFragmentView.findViewById(R.id.check_work_none);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page; PullToRefreshTwo handles the two directions.
        mPoull.setMode(PullToRefreshBase.Mode.BOTH);
        mPoull.setOnRefreshListener(new PullToRefreshTwo());
        checkList = mPoull.getRefreshableView();
        listViewdiverHeight = checkList.getDividerHeight();
        registerForContextMenu(checkList);
        ((ApplyRecordActivity)getActivity()).setCallBack(new ApplyRecordActivity.CallBackValue() {
            @Override
            public void getMessageValue(int value) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchApplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("typeStr", projState);
                bundle.putString("statusStr", missState);
                bundle.putString("navi","mine");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Listeners are attached before the menus get their data, so clicks on the bound items
        // already reach the handlers below.
        bindMenuEvent();        //绑定事件

        bindSortMenuData();

        bindFilterMenuData();
        checkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Uses the parent's getItemAtPosition and not an adapter index, so any header rows
                // the pull-to-refresh list adds are accounted for; each item is an ApplyInfo from
                // AllApplyAdapter.
                ApplyInfo jsonObject = (ApplyInfo) parent.getItemAtPosition(position);
                Intent intent =new Intent();
                String applyId = String.valueOf(jsonObject.getId());
                Bundle bundle = new Bundle();
                // Points to the page bundled in the app's assets and passes the record id as a
                // query value; for example, id 42 gives "...detail-apply.html?id=42". The same id
                // is also put in the bundle as "id".
                String url = "file:///android_asset/www/attend/apply/detail-apply.html?id=" + jsonObject.getId();
                bundle.putString("url",url);
                bundle.putString("id",applyId);
                intent.setClass(getContext(), CheckDetailWebview.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

        return myFragmentView;
    }
    /**
     * Created when the fragment is constructed, and used only to delay finishing a pull-up that
     * sends no request.
     */
    Handler  myHandler=new Handler(){
    };
    /**
     * Runs a full reload: a new request with success and error handlers, page 1, the current sort
     * and filters, then send. The success handler replaces the whole list.
     */
    private void httpclient(){
        baseCheckWorkRequest = new AllApplyRequest(getContext()){
            @Override
            public void onError(String errString, int errCode) {
                super.onError(errString, errCode);
                // Stops the refresh spinner before the dialog opens; the dialog shows the error
                // text, and its OK button only closes it.
                mPoull.onRefreshComplete();
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage(errString)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The empty-list image is hidden first and shown again below only when the parsed
                // list is empty.
                none.setVisibility(View.GONE);
                Log.d("123456789","第一次获取申请数据"+response);
                // If the response is not a JSON array, the spinner is stopped and the list,
                // recordInfos and the adapter are left as they were.
                try {
                    myJson = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mPoull.onRefreshComplete();
                    return;
                }
                // getCheckWorkDetailContents also ends the refresh spinner and overwrites the
                // recordInfos field itself.
                recordInfos = getCheckWorkDetailContents(myJson);
                // The adapter is created on the first successful reload only; later reloads hand
                // their rows to the same adapter through setData.
                if (mAdapter == null) {
                    mAdapter = new AllApplyAdapter(getContext(),recordInfos);
                }
                if(recordInfos.size()==0){
                    none.setVisibility(View.VISIBLE);
                }
                mAdapter.setData(recordInfos);
                checkList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

            }
        };
        // A full reload always restarts at page 1, so pagerNum is reset as well and the next
        // pull-up asks for page 2.
        int pageNumber = 1;
        pagerNum = 1;
        baseCheckWorkRequest.changePageNumber(pageNumber);
        // changeSort runs only once a sort has been picked, while the "sortType" parameter below
        // is added in every case, even when null.
        if(mDefaultSortParam!=null){
            baseCheckWorkRequest.changeSort(mDefaultSortParam);
        }
        baseCheckWorkRequest.addParam("sortType",mDefaultSortParam);
        baseCheckWorkRequest.addParam("typeStr", projState);
        baseCheckWorkRequest.addParam("statusStr",missState);

        baseCheckWorkRequest.sendNavi(navi);
        baseCheckWorkRequest.send();
    }
    /**
     * Empties only the two filter strings; the sort value, the filter menu's selections and the
     * list are not changed.
     */
    private  void  clearParam(){
        projState = "";
        missState = "";
    }
    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String errString, int errCode) {

    }
    /**
     * Handles both pull directions of mPoull: down reloads from page 1, up appends the next page.
     */
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView>{

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down allows paging again and restarts from page 1 through the same path as
            // every other reload.
            listup=true;
            pagerNum=1;
            httpclient();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The pull-up builds its own request object, and its success handler appends rows to
            // the adapter instead of replacing them.
            if(listup==true){
            baseCheckWorkRequest = new AllApplyRequest(getContext()){
                @Override
                public void onError(String errString, int errCode) {
                    super.onError(errString, errCode);
                    mPoull.onRefreshComplete();
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Log.d("123456789","获取数据"+response);
                    try {
                        myJson=new JSONArray(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPoull.onRefreshComplete();
                        return;
                    }
                    recordInfos = getCheckWorkDetailContents(myJson);
                    // An empty page shows a "no more data" toast and leaves pagerNum unchanged, so
                    // the next pull-up asks for the same page again. Example: page 1 loaded, so
                    // pull-up asks for 2; five rows return, so pagerNum becomes 2; page 3 is
                    // empty, so pagerNum stays 2.
                    if(recordInfos.size()==0){
                        Toast.makeText(getContext(),"没有更多数据",Toast.LENGTH_SHORT).show();
                    }else{
                        pagerNum++;
                    }
                    // addMore needs mAdapter to exist, which takes at least one successful full
                    // reload first.
                    mAdapter.addMore(recordInfos);
                    mAdapter.notifyDataSetChanged();
                }
            };

                Log.d("myTag","页数"+(pagerNum+1));
                // The page asked for is one past the last loaded page; pagerNum itself moves only
                // after a non-empty reply.
                baseCheckWorkRequest.changePageNumber(pagerNum+1);
            if(mDefaultSortParam!=null){
                baseCheckWorkRequest.changeSort(mDefaultSortParam);
            }
            baseCheckWorkRequest.addParam("sortType",mDefaultSortParam);
            baseCheckWorkRequest.addParam("typeStr", projState);
            baseCheckWorkRequest.addParam("statusStr",missState);
            baseCheckWorkRequest.sendNavi(navi);
            baseCheckWorkRequest.send();
            }else{
                // No request is sent here; the pull is just finished after 500 ms on the handler.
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
     * Converts each array element into an ApplyInfo with the JSON opt getters, so a missing key
     * gives 0 for longs and ints, NaN for doubles and "" for strings. An empty array gives an
     * empty list. The result also replaces the recordInfos field.
     */
    private List<ApplyInfo> getCheckWorkDetailContents(JSONArray mRecordJson) {
        recordInfos = new ArrayList<>();
            for (int i = 0; i < mRecordJson.length(); i++) {
                ApplyInfo myApplyInfo = new ApplyInfo();
                JSONObject myJsonsub = mRecordJson.optJSONObject(i);
                myApplyInfo.setBeginDate(myJsonsub.optLong("beginDate"));
                myApplyInfo.setCreateTime(myJsonsub.optLong("createTime"));
                myApplyInfo.setEndDate(myJsonsub.optLong("endDate"));
                myApplyInfo.setId(myJsonsub.optString("id"));
                myApplyInfo.setName(myJsonsub.optString("name"));
                myApplyInfo.setUserName(myJsonsub.optString("userName"));
                myApplyInfo.setStatusName(myJsonsub.optString("statusName"));
                myApplyInfo.setValidWorkDay(myJsonsub.optDouble("validWorkDay"));
                myApplyInfo.setValidWorkTime(myJsonsub.optDouble("validWorkTime"));
                myApplyInfo.setType(myJsonsub.optInt("type"));
                recordInfos.add(myApplyInfo);
            }
        // Both success handlers pass through here, so the refresh spinner is ended here for every
        // parsed reply, including empty ones.
        mPoull.onRefreshComplete();
        return recordInfos;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * The labels, in this order, form the sort menu items. reSortList matches the label text
     * exactly, so a label with no matching case still triggers a reload but leaves the sort
     * unchanged.
     */
    private void bindSortMenuData() {
        String[] sortString={"创建日期倒序","创建日期正序","开始时间倒序","开始时间正序","结束时间正序","结束时间倒序","办结（终止）时间正序","办结（终止）时间倒序"};
        ArrayList<String>  sortList=new ArrayList<>();
        stringToArrayList(sortString,sortList);
        mSubHead.setSortRuleName( "排序" );
        mSortMenu.bindData(sortList);
    }

    /**
     * Connects the sub-head, sort menu and filter menu to each other: opening and closing the
     * menus, applying a filter, clearing it and choosing a sort.
     */
    private void bindMenuEvent() {
        mFilterMenu.setOnConfirmClickedListener( new ApplyFilterMenu.IOnConfirmClick(){
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                // Confirming closes the filter menu with false, unlike a tap on the background,
                // then empties the list before doFilter reloads it.
                mSubHead.setFilterMenuShown( false );
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu( false );
                if (mAdapter != null) {
                    mAdapter.removeAll();
                }
                doFilter(FilterConditionList, true) ;
            }
        } );
        mFilterMenu.setOnBaseLayoutClickListner(new ApplyFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                // A tap on the filter menu's background passes true to hideFilterMenu, which the
                // confirm path does not.
                mSubHead.hideFilterMenu( true );
                mSubHead.setFilterMenuShown( false );
                mSubHead.hideFilterMenuActions();
            }
        });
        mFilterMenu.setOnClearClickedListener(new ApplyFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                // Clear only empties the filter strings; nothing is reloaded until the user
                // confirms.
                clearParam();
            }
        });
        mSortMenu.setOnBaseLayoutClickedListener(new ApplySortMenu.IOnSortMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideSortMenu();
                mSubHead.setSortMenuShown( false );
                mSubHead.hideFilterMenu( true );
                mSubHead.hideSortMenuActions();
            }
        });
        mSubHead.setFilterListener(new ApplySubHeadView.IFilter() {
            @Override
            public void show() {
                mFilterMenu.setVisibility( View.VISIBLE );
                mFilterMenu.setBaseLayoutVisiable();
            }

            @Override
            public void hide(boolean isNeedToReverse) {
                mFilterMenu.setVisibility( View.GONE );
                // The condition list is reversed only when the caller asks for it, as the
                // background-tap path does.
                if( isNeedToReverse )
                    mFilterMenu.reverseConditionList();
            }
        });
        mSortMenu.setOnSortMenuItemClickedListener(new ApplySortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String menuItemName, int menuItemId) {
                // Updates the heading text, closes both menus, then reloads with the chosen order
                // through reSortList.
                mSubHead.modifySubHeadText(menuItemName,menuItemId);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu( false );
                mSubHead.setSortMenuShown(false);
                reSortList( menuItemName , menuItemId );
            }
        });
        mSubHead.setSortListener(new ApplySubHeadView.ISort() {
            @Override
            public void show() {
                mSortMenu.setVisibility( View.VISIBLE );
                mSortMenu.setFocusable( true );
                mSortMenu.setBaseLyaoutVisiable();
            }

            @Override
            public void hide() {
                mSortMenu.setVisibility(View.GONE);
                mSortMenu.setFocusable( false );
            }
        });
    }

    /**
     * Maps the picked label to its sortType value. Example: "开始时间正序" with id 3 stores
     * "starttimeup" in mDefaultSortParam. httpclient then builds a new request and adds sortType
     * again from that field, so the field is what reaches the server. An id of 1 leaves the
     * previous sort in place, but the reload still happens.
     */
    private void reSortList(String menuItemName, int menuItemId) {
        switch( menuItemName ){
            case "创建日期倒序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "createtimedown");
                    mDefaultSortParam = "createtimedown";
                }
                break;
            case "创建日期正序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "createtimeup");
                    mDefaultSortParam = "createtimeup";
                }
                break;
            case "开始时间倒序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "starttimedown");
                    mDefaultSortParam = "starttimedown";
                }
                break;
            case "开始时间正序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "starttimeup");
                    mDefaultSortParam = "starttimeup";
                }
                break;
            case "结束时间正序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "endtimeup");
                    mDefaultSortParam = "endtimeup";
                }
                break;
            case "结束时间倒序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "endtimedown");
                    mDefaultSortParam = "endtimedown";
                }
                break;
            case "办结（终止）时间正序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "finishtimeup");
                    mDefaultSortParam = "finishtimeup";
                }
                break;
            case "办结（终止）时间倒序":
                if( menuItemId != 1) {
                    baseCheckWorkRequest.addParam("sortType", "finishtimedown");
                    mDefaultSortParam = "finishtimedown";
                }
                break;
        }

        // Old rows are cleared before the reload so they do not remain while the new request is
        // pending.
        if (mAdapter != null) {
            mAdapter.removeAll();
        }
        httpclient();
    }

    /**
     * Joins the codes of the confirmed conditions with commas, per group. Example: (审批类型, "0"),
     * (审批类型, "2") and (审批状态, "1") give projState "0,2" and missState "1". Conditions whose parent
     * matches neither group are skipped. The list then reloads from page 1.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> filterConditionList, boolean isNeedToRequest) {
        pagerNum=1;
        String tempStr="";
        String missStr="";
        if( filterConditionList.size() == 0 ){
            clearParam();
        }else{
            for( CrmFilterConditionInfo info : filterConditionList ){
                switch( info.getParentName() ){
                    case "审批类型":
                        if( TextUtils.isEmpty(missStr) ){
                            missStr += info.getCode();
                        }else{
                            missStr += "," + info.getCode();
                        }

                        break;
                    case "审批状态":
                        if( TextUtils.isEmpty(tempStr) ){
                            tempStr += info.getCode();
                        }else{
                            tempStr += "," + info.getCode();
                        }
                        break;

                }
            }
        }
        // Codes under "审批类型" go to projState, sent as "typeStr"; codes under "审批状态" go to
        // missState, sent as "statusStr".
        projState = missStr;
        missState = tempStr;
        if (mAdapter != null) {
            mAdapter.removeAll();
            mAdapter.notifyDataSetChanged();
        }
        httpclient();
    }


    /**
     * Fills the map for the given group names. The list built in the "审批状态" case is stored under
     * the "审批类型" key, and newList2 under "审批状态". Both keys are always written, with an empty list
     * for any name missing from statusList.
     */
    private void initFilterItemMap(ArrayList<String> statusList, final HashMap<String, ArrayList<CrmFilterItemInfo>> filterConditionItemInfoMap) {
        ArrayList<CrmFilterItemInfo> newList=new ArrayList<>();
        ArrayList<CrmFilterItemInfo> newList2=new ArrayList<>();
        for (String status : statusList) {
            switch (status) {
                case "审批状态":
                    newList.add(new CrmFilterItemInfo("0", "请假"));
                    newList.add(new CrmFilterItemInfo("1", "加班"));
                    newList.add(new CrmFilterItemInfo("3", "外出"));
                    newList.add(new CrmFilterItemInfo("2", "出差"));
                    break;
                case "审批类型":
                    newList2.add(new CrmFilterItemInfo("0", "审批中"));
                    newList2.add(new CrmFilterItemInfo("1", "已办结"));
                    newList2.add(new CrmFilterItemInfo("2", "已终止"));
                    newList2.add(new CrmFilterItemInfo("3", "作废"));
                    break;
            }

        }
        filterConditionItemInfoMap.put("审批类型", newList);
        filterConditionItemInfoMap.put("审批状态", newList2);
    }
    /**
     * Builds the two filter groups in this order and hands them to the filter menu; the map passed
     * to bindData holds the lists written by initFilterItemMap.
     */
    private void bindFilterMenuData() {
        String[] filterString={"审批类型","审批状态"};
        final HashMap<String, ArrayList<CrmFilterItemInfo>> filterConditionItemInfoMap=new HashMap<>();
        final ArrayList<CrmFilterItemInfo> myArraylist=new ArrayList<>();
        final ArrayList<CrmFilterItemInfo> myArraylist2=new ArrayList<>();
        final ArrayList<String> filterFieldNameList = new ArrayList<>();
        stringToArrayList(filterString,filterFieldNameList);

        for (String status : filterFieldNameList) {
            switch (status) {
                case "审批类型":
                    myArraylist.add(new CrmFilterItemInfo("00", "审批中"));
                    myArraylist.add(new CrmFilterItemInfo("01", "已办结"));
                    myArraylist.add(new CrmFilterItemInfo("02", "已终止"));
                    myArraylist.add(new CrmFilterItemInfo("03", "作废"));
                    break;
                case "审批状态":
                    myArraylist2.add(new CrmFilterItemInfo("01", "请假"));
                    myArraylist2.add(new CrmFilterItemInfo("02", "加班"));
                    myArraylist2.add(new CrmFilterItemInfo("03", "外出"));
                    myArraylist2.add(new CrmFilterItemInfo("03", "出差"));
                    break;
            }

        }
        filterConditionItemInfoMap.put("审批类型", myArraylist);
        filterConditionItemInfoMap.put("审批状态", myArraylist2);
        // replaces both lists put above
        initFilterItemMap(filterFieldNameList , filterConditionItemInfoMap);
        mFilterMenu.bindData( filterFieldNameList , filterConditionItemInfoMap);
    }
    /**
     * Called as the fragment is shown or hidden. Before onCreate it only logs. When shown it
     * reloads the list; when hidden it closes both menus and resets the filters and sort, so the
     * next view starts unfiltered and unsorted.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(!isCreated){
            Log.d( "fasfasfas" , "6666" );
            Log.d( "fasfasfas" , "222" );
        }
        else{
            if (isVisibleToUser) {
                httpclient() ;
                Log.d( "fasfasfas" , "3333" );

            }
            else{
                Log.d( "fasfasfas" , "77777" );
                mSubHead.hideSortMenu();
                mSubHead.hideFilterMenu(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideSortMenuActions();
                clearParam();
                mFilterMenu.clearFilterConditionList();
                // Back to null, so following requests skip changeSort until a new sort is picked.
                mDefaultSortParam=null;
            }
        }
    }

    /**
     * Each start reloads from page 1 with paging allowed again, including a return from the detail
     * or search screens; any rows already loaded are cleared first.
     */
    @Override
    public void onStart() {
        super.onStart();
        listup=true;
        if(mAdapter!=null){
            mAdapter.removeAll();
        }
        pagerNum=(int)1;
        httpclient();
        Log.d( "fasfasfas" , "11111" );
    }
}
