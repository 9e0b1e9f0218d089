/*
 * Shows a pull-to-refresh list of approval matters and lets the user narrow it by scope, sort
 * order and filters. All three controls write into one shared MatterSearchRequest and then call
 * refresh(). onCreateChild builds the request and the views, then sends a CheckMatterAuthRequest.
 * Its result comes back as an EventBus event, which builds the title scope popup, picks the
 * starting scope, sends the first search and loads the approval-type filter options. Search
 * results come back through onSuccess/onError and update the adapter, empty flag and refresh
 * spinner. Subscriber methods only receive events while registered, which is between onResume and
 * onStop.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.adapter.MatterHomeInfoAdapter;
import com.bravivia.home.checkwork.newcheck.ApplicationTypeRequest;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.ApplicationMatterRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.CheckMatterAuthRequest;
import com.bravivia.home.request.MatterSearchRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.ApplicationSortMenu;
import com.bravivia.home.views.ApplicationSubHeadView;
import com.bravivia.home.views.ApplicatonFilterMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批
 *
 */

public class ApplicationMatterActivity1 extends BaseToolBarActivity implements
        BasicHttpRequest.OnBaseResponseCallback {

    private static String TAG = "ApplicationMatterActivity11";

    private View mDivider;

    private PullToRefreshListView mRootListView;

    private Toolbar mToolbar;
    
    private TextView mTitleView;

    private ApplicationSortMenu mSortMenu;

    private ApplicatonFilterMenu mFilterMenu;
    private ApplicationSubHeadView mSubHead;

    /**
     * Holds the request that loads approval types. It is replaced on every title-menu pick, and
     * each response is parsed into mCrmContactInfoList under "审批类型".
     */
    private ApplicationTypeRequest myRequest;

    private ImageView mEmptyFlag;
    
    /**
     * The one search request used by every menu. Values set with addParam stay on it, so each
     * refresh() also sends any sort or filter params set earlier unless they are overwritten.
     */
    private MatterSearchRequest mRequest;
    
    /**
     * Read from the intent extra "type" with a default of 1. Only the value 1 adds the up/down
     * arrow to the title view.
     */
    private int mPageType;
    
    private MatterHomeInfoAdapter mMatterAdapter;
    
    /**
     * Code of the selected scope. It is first read from the "search" bundle's "state", is replaced
     * when a title item is picked, and is passed on to the search screen.
     */
    private String mDefaultSearchState;
    
    /**
     * Current sort code sent as "sortType", such as "createdown" or "nameup"; reSortList builds
     * it.
     */
    private String mMissState = "";
    
    /**
     * Comma-joined approval-state codes, sent as "approveState".
     */
    private String mDefult;
    
    /**
     * Comma-joined approval-result codes, sent as "approveLastStatus".
     */
    private String mresult;
    
    /**
     * Comma-joined approval-type names (names, not codes), sent as "approveStatus".
     */
    private String mtype;
    
    /**
     * myStatus, myResult and myTypeName copy the three filter strings so onSearchClick can pass
     * them to the search screen.
     */
    private String myStatus;
    
    private String myResult;
    
    private String myTypeName;
    private ArrayList<CrmFilterConditionInfo> mFilterConditionList = null;
    
    private String dataType;
    /**
     * Filter options keyed by the field label. bindFilterMenuData and the approval-type request
     * both write into this map.
     */
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mCrmContactInfoList = new HashMap<>();
    
    private HashMap<String, ArrayList<CrmFilterItemInfo>> myCrmContactInfoList = new HashMap<>();
    
    private TopScreenPopMenu mTitleMenu;
    
    /**
     * Scope items for the title popup. They are only added in the CheckMatterAuthRequest handler,
     * so the list stays empty until that event arrives.
     */
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    
    @Subscribe
    public void onEventMainThread(ApplicationMatterRequest event){
    	// Puts the event's matter list into the adapter and stops the refresh spinner.
    	mMatterAdapter.refresh(event.getMatterInfoList());
    	Log.d("dfaqeqwefas", "测试页数通过111");
    	mRootListView.onRefreshComplete();
    }
    
    @Subscribe
    public void onEventMainThread(MatterSearchRequest event){
        // Scrolls back to the top only when the shared request reports a refresh rather than a
        // load-more.
        if(mRequest.isRefresh()){
            mRootListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }
    
    @Subscribe
    public void onEventMainThread(RequestFailedInfo event){
    	// Error code 6544 marks the list as complete instead of showing a toast. The spinner is
    	// stopped in both branches, so a failed load never leaves it running.
    	if(event.getErrorCode() == 6544){
    		mRootListView.setIsComplete(true);
    	} else {
    		Util.showToast(event.getErrorMessage(), this);
    	}
        mRootListView.onRefreshComplete();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child activity that returns result code 2457 triggers a reload; requestCode is not
        // checked.
        if(resultCode == 2457){
            mRequest.refresh();
        }
    }
    
    @Override
    protected void onStop() {
        // Checking before unregistering avoids an error when the activity stops before onResume
        // has registered it.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice, and onResume runs on every return to this screen.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSuccess() {
        // Hands the request's matters list to the adapter. An empty list shows the "none" image
        // and a non-empty one hides it, and the spinner stops in both cases.
        mMatterAdapter.refresh(mRequest.matters);
        if(mRequest.matters.size() == 0){
        	mEmptyFlag.setVisibility(View.VISIBLE);
        } else {
        	mEmptyFlag.setVisibility(View.GONE);
        }
        mRootListView.onRefreshComplete();
    }

    @Override
    public void onError(String msg, int errorCode) {
    	// Same rule as the RequestFailedInfo handler: code 6544 marks the list complete, any other
    	// code shows msg as a toast.
    	if(6544 == errorCode){
    		mRootListView.setIsComplete(true);
    	} else {
    		Util.showToast(msg, this);
    	}
        mRootListView.onRefreshComplete();
    }
    
    @Subscribe
    public void onEventMainThread(CheckMatterAuthRequest event) {
        // The company-wide scope is offered only when the event reports all-data access or admin
        // rights.
        boolean needAll = false;
        
        if(event.isAllData() || event.isAdmin()){
            needAll = true;
        }
        
        mTitlePopItems.add(new MatterPopItem("我创建的", MatterSearchRequest.MatterSearchState.MINE_CREATE.toString()));
        mTitlePopItems.add(new MatterPopItem("我审批的", MatterSearchRequest.MatterSearchState.MINE.toString()));
        mTitlePopItems.add(new MatterPopItem("抄送我的", MatterSearchRequest.MatterSearchState.MINE_COPY.toString()));
        if(needAll){
            mTitlePopItems.add(new MatterPopItem("全公司的", MatterSearchRequest.MatterSearchState.ALL.toString()));
        }
        
        // The page starts on the scope it was opened with ("search" bundle state), else "我创建的".
        MatterPopItem temp = (MatterPopItem) mTitlePopItems.get(0);
        // Keeps the last item whose code equals mDefaultSearchState. If none match, including a
        // null state, the first item stays selected. For example, a state equal to ALL's code for
        // a user without all-data or admin rights falls back to "我创建的".
        for (NeoPopItem<String> p : mTitlePopItems) if (((MatterPopItem) p).code.equals(mDefaultSearchState)) temp = (MatterPopItem) p;
        
        setTitleText(temp.name);
        temp.setSelect(true);
        // The scope is set on the request before mRequest.send() below, so the first page is
        // fetched with the selected scope.
        mRequest.setMineState(MatterSearchRequest.MatterSearchState.vauleTo(temp.code));
        
        // The popup is built once, here, after its items exist. onTilteClick relies on this
        // because it pops the menu only when there is more than one item.
        mTitleMenu = new TopScreenPopMenu.Builder(this)
        .addItem(mTitlePopItems)
        .setOnPopItemClickListener(new OnPopItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(NeoPopItem<?> item) {
                // Picking a scope clears the list, resets sort and filters to their defaults,
                // reloads the type options, and finally refreshes with the new scope.
                setTitleText(item.content);
                mTitleMenu.dismiss();
                // Moves the sort menu selection back to position 0 only when the static MYTITLE
                // label is not already the default creation-date label.
                if (ApplicationSubHeadView.MYTITLE.equals("创建日期（↓）")) {
                    
                } else {
                    mSortMenu.setPoisition(0);
                }
                mSubHead.setSortRuleName("创建日期（↓）");
                mMatterAdapter.removeAll();
                mDefult="";
                mresult="";
                mtype="";
                myStatus="";
                myResult="";
                myTypeName="";
                // Empty strings clear the three filter params on the shared request, so the new
                // scope is not filtered by the previous selection.
                mRequest.addParam("approveStatus", mtype);
                mRequest.addParam("approveState", mDefult);
                mRequest.addParam("approveLastStatus", mresult);
                mRootListView.setIsComplete(false);//当在过滤的时候，重置数据哪里不能加载的情况
                
                // A fresh type request is sent for every pick, and its response replaces the
                // "审批类型" entry in mCrmContactInfoList.
                myRequest = new ApplicationTypeRequest(
                        ApplicationMatterActivity1.this) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                            ArrayList<CrmFilterItemInfo> typeList = new ArrayList<>();
                            // An empty response stores an empty type list. A JSON error stops
                            // parsing but keeps the items read so far. Each element's "id" and
                            // "type" become one CrmFilterItemInfo, and optString yields "" for a
                            // missing key.
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONArray json = new JSONArray(result);
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject type = json
                                                .getJSONObject(i);
                                        CrmFilterItemInfo info = new CrmFilterItemInfo(
                                                type.optString("id"),
                                                type.optString("type"));
                                        typeList.add(info);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mCrmContactInfoList.put("审批类型", typeList);
                        
                    }

                    @Override
                    public void onError(String msg, int errorCode) {
                        super.onError(msg, errorCode);

                    }
                };
                myRequest.send();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.setSortMenuShown(false);
                mFilterConditionList = new ArrayList<CrmFilterConditionInfo>();
                mFilterMenu.clearDisappearingChildren();
                mFilterMenu.clearAnimation();
                mFilterMenu.clearFocus();
                mFilterMenu.clearFilterConditionList();
                mMissState = "";
                // The sort is reset through setMissStatus, and mMissState is cleared to match.
                mRequest.setMissStatus("createdown");
                // The menu is rebuilt right after send(), so it holds the new type list only if
                // that response is already in the map.
                bindFilterMenuData(mCrmContactInfoList);
                Log.d("fsadfas", "测试"+String.valueOf(mCrmContactInfoList));
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                mFilterMenu.updateReverseCondition();
                
                

                // Items that are not MatterPopItem only reset the sort and filters; they change no
                // scope and trigger no refresh.
                if (item instanceof MatterPopItem) {
                    mRequest.setMineState(MatterSearchRequest.MatterSearchState.vauleTo(((MatterPopItem) item).code));
                    // Stores the state's own toString() rather than the raw item code, so
                    // onSearchClick passes on the normalised value.
                    mDefaultSearchState = MatterSearchRequest.MatterSearchState.vauleTo(((MatterPopItem) item).code).toString();
                    mRequest.refresh();
                }
            }
        }).setOnDismissPopListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Flips the title's selected state back on dismiss, undoing the flip done in
                // onTilteClick when the menu opened.
                mTitleView.setSelected(!mTitleView.isSelected());

            }
        })
        .build();
        
        Log.d("dasfasfasf", "测试通过11");
        // The first search is sent only here, after the scope is known.
        mRequest.send();
        // Same type-list parsing as in the click handler, run once for the first load.
        myRequest = new ApplicationTypeRequest(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                    ArrayList<CrmFilterItemInfo> typeList = new ArrayList<>();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONArray json = new JSONArray(result);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject type = json
                                        .getJSONObject(i);
                                CrmFilterItemInfo info = new CrmFilterItemInfo(
                                        type.optString("id"),
                                        type.optString("type"));
                                typeList.add(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mCrmContactInfoList.put("审批类型", typeList);
                
            }

            @Override
            public void onError(String msg, int errorCode) {
                super.onError(msg, errorCode);

            }
        };
        myRequest.send();
    }
    
    private void initTitlePopItems() {
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Assumes the menu created by the superclass has at least two items. Index 0 and index 1
        // are both forced visible.
        MenuItem addItem = menu.getItem(1);
        MenuItem seaItem = menu.getItem(0);
        addItem.setVisible(true);
        seaItem.setVisible(true);
        return true;
    }
    
    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        // dataType is passed both to the search request and to the search screen opened from
        // onSearchClick.
        dataType = getIntent().getStringExtra("dataType");
        mRequest = new MatterSearchRequest(this, dataType);
        // Search results arrive through onSuccess/onError on this activity.
        mRequest.setOnBaseReponseCallback(this);
        // The "search" bundle extra is required here, because a missing bundle would fail at
        // getString.
        Bundle bundle = getIntent().getBundleExtra("search");
        //拿到状态加以判断，刚进来时传过来的状态是什么，就默认选择搜索框的选项是什么
        mDefaultSearchState = bundle.getString("state");
        
        setContentView(R.layout.activity_application_matter);
        
        mEmptyFlag = (ImageView) findViewById(R.id.none);
        mSubHead=(ApplicationSubHeadView) findViewById(R.id.sub_checkHeadHead);
        mFilterMenu = (ApplicatonFilterMenu) findViewById(R.id.check_work_filterMenu);
        mSortMenu = (ApplicationSortMenu) findViewById(R.id.check_sortMenu);
        mRootListView = (PullToRefreshListView) findViewById(R.id.listView);
        mToolbar = (Toolbar) findViewById(R.id.aoolication_toolbar);
        
        
        // BOTH mode enables pull-down (refresh) and pull-up (addMore) through
        // AppMatterRefreshListener.
        mRootListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRootListView.setOnRefreshListener(new AppMatterRefreshListener());
        mMatterAdapter = new MatterHomeInfoAdapter(this);
        mRootListView.getRefreshableView().setAdapter(mMatterAdapter);
        mRootListView.getRefreshableView().setDivider(null);
        
        mPageType = getIntent().getIntExtra("type", 1);
        
        mRootListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                MatterHomeInfo info = (MatterHomeInfo) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(ApplicationMatterActivity1.this, DetailWebViewActivity.class);
                String baseurl=null;
                // Data type "1" opens base_matterdetail_url and "2" opens
                // matter_detail_approve_url. Any other type leaves baseurl null, so the tap does
                // nothing.
                if (info.getDataType().equals("1")) {
                    baseurl = getString(R.string.base_matterdetail_url, info
                            .getDataId());
                } else if (info.getDataType().equals("2")) {
                    baseurl = getString(R.string.matter_detail_approve_url,
                            info.getDataId());
                } else if (info.getDataType().equals("9")) {

                } else {
                }
                if (baseurl != null) {
                    // The string resources hold a path, so the root host is prefixed. The detail
                    // page opens for a result so that code 2457 can reload this list.
                    baseurl = BasicHttpRequest.getRootHost() + baseurl;
                    intent.putExtra("url", baseurl);
                    intent.putExtra("matterHome", info);
                    startActivityForResult(intent, 0);
                }
            }
            
        });
        ListView listView = mRootListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        
        mDivider = findViewById(R.id.divider);
        
        // The auth result arrives as the CheckMatterAuthRequest event above, which builds the
        // scope menu and sends the first search.
        CheckMatterAuthRequest mAuthRequest = new CheckMatterAuthRequest();
        mAuthRequest.send();
    }

    @Override
    protected void afterViews() {
        // Binds the listeners and then the default sort labels and filter options. The type
        // options are not loaded yet at this point.
        initTitlePopItems();
        bindMenuEvent();
        
        bindSortMenuData();
        
        bindFilterMenuData(mCrmContactInfoList);
    }
    
    @Override
    protected void onCreateTitleView(TextView titleView) {
        // Only page type 1 gets a 10×10 dp up/down arrow to the right of the title, with 8 dp
        // padding.
        if(mPageType == 1){
            Drawable dr = Util.getDrawable(R.drawable.angle_up_down,
                    this);
            int drw = Util.dip2px(this, 10);
            int drh = Util.dip2px(this, 10);
            dr.setBounds(0, 0, drw, drh);
            titleView.setCompoundDrawables(null, null, dr, null);
            titleView.setCompoundDrawablePadding(Util.dip2px(this, 8));
            titleView.setSelected(false);
        }
        mTitleView = titleView;
        super.onCreateTitleView(titleView);
    }
    
    @Override
    protected void onTilteClick() {
        // Opens the popup only when there is more than one scope. Items are only added where
        // mTitleMenu is built, so this check also ensures the menu exists.
        if(mTitlePopItems.size() > 1){
        FinishOrCloseMenu(false);
        mTitleMenu.pop(mToolbar);
        mTitleView.setSelected(!mTitleView.isSelected());
        }
    }
    
    /**
     * Passing true sets RESULT_OK and finishes the activity; passing false does nothing.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
            if (isNeedToFinish) {
            	setResult(RESULT_OK);
                finish();
            }
    }
    
    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        Intent intent = new Intent(this, ApplicationMatterSearchActivity.class);
        // The current scope is written into the "search" bundle only when the launching intent had
        // one. The filter strings are always passed.
        Bundle bundle = getIntent().getBundleExtra("search");
        if(bundle != null){
            bundle.putString("state", mDefaultSearchState);
            intent.putExtra("search", bundle);
        }
        intent.putExtra("dataType", dataType);
        intent.putExtra("myStatus", myStatus);
        intent.putExtra("myResult", myResult);
        intent.putExtra("myTypeName", myTypeName);
        
        startActivity(intent);
    }
    
    @Override
    protected void onAddClick() {
        super.onAddClick();
        DetailWebViewActivity.loadWebCreateForResult(this, getString(R.string.matter_approve_url), 
                "2", 0);
    }
    
    /**
     * Pull-down reloads from the first page and pull-up appends the next page. Both use the shared
     * request, so the current scope, sort and filter params apply.
     */
    class AppMatterRefreshListener implements
    PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mRequest.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mRequest.addMore();
        }
    
    }

/**
 * The three labels must match the cases in reSortList. The header starts on creation date
 * descending, the same default used when the scope changes.
 */
private void bindSortMenuData() {
	
    String sortRules[]={"创建日期","审批名称","办理日期"};
    ArrayList<String> list =new ArrayList<String>();
    stringToArrayList(sortRules,list);
    
    mSubHead.setSortRuleName("创建日期（↓）");
    
    mSortMenu.bindData(list);
}

private void stringToArrayList(String[] s, ArrayList<String> list) {
    for(String str:s){
        list.add(str);
    }
}

private void bindMenuEvent(){
    // Confirming closes the filter panel, clears the complete flag so paging works again, and
    // applies the chosen conditions.
    mFilterMenu.setOnConfirmClickedListener(new ApplicatonFilterMenu.IOnConfirmClick() {

        @Override
        public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(false);
            mRootListView.setIsComplete(false);//当在过滤的时候，重置数据哪里不能加载的情况
            doFilter(FilterConditionList,true);
        }
    });

    mFilterMenu.setOnBaseLayoutClickListner(new ApplicatonFilterMenu.IOnFilterMenuBaseLayoutClick() {

        @Override
        public void onClick() {
            // Tapping the panel background passes true to hideFilterMenu, whereas confirming
            // passes false.
            mSubHead.hideFilterMenu(true);
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
        }
    });

    mFilterMenu.setOnClearClickedListener(new ApplicatonFilterMenu.IOnClearClick() {

        @Override
        public void onClick() {
        }
    });

    mSortMenu.setOnBaseLayoutClickedListener(new ApplicationSortMenu.IOnSortMenuBaseLayoutClick() {

        @Override
        public void onClick() {
        	mSubHead.hideSortMenu();
        	mSubHead.setSortMenuShown(false);
        	mSubHead.hideFilterMenu(true);
        	mSubHead.hideSortMenuActions();
        }
    });

    mSubHead.setFilterListener(new ApplicationSubHeadView.IFilter() {

        @Override
        public void show() {
            mFilterMenu.setVisibility(View.VISIBLE);
            mFilterMenu.setBaseLayoutVisiable();

        }

        @Override
        public void hide(boolean isNeedToReverse) {
            // When asked to reverse, the filter menu undoes its condition list as it hides.
            mFilterMenu.setVisibility(View.GONE);
            if (isNeedToReverse) {
                mFilterMenu.reverseConditionList();
            }
        }

    });
    // A sort pick updates the header text, closes the sort panel, and then reloads with the new
    // sortType.
    mSortMenu.setOnSortMenuItemClickedListener(new ApplicationSortMenu.onSortMenuItemClick() {

        @Override
        public void onclick(String sortRule,int sortRuleType ) {
            mSubHead.modifySubHeadText(sortRule,sortRuleType);
            
            mFilterMenu.updateReverseCondition();

            mSubHead.hideSortMenu();
            mSubHead.hideSortMenuActions();
            mSubHead.hideFilterMenu(false);
            mSubHead.setSortMenuShown(false);
            reSortList(sortRule,sortRuleType);
        }


    });

    mSubHead.setSortListener(new ApplicationSubHeadView.ISort() {

        @Override
        public void show() {
            // The sort panel becomes focusable only while it is shown.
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
 * Rebuilds all three filter strings from scratch on every call, so earlier selections never carry
 * over. An empty condition list sends empty params.
 */
private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isneed) {
    mDefult="";
    mresult="";
    mtype="";
    myStatus="";
    myResult="";
    myTypeName="";
    if(FilterConditionList.size()!= 0){
        for(CrmFilterConditionInfo info:FilterConditionList){
            // Conditions are grouped by their parent label, and values in the same group are
            // joined with commas. For example, picking 审批中 ("01") and 已终止 ("03") gives mDefult
            // "01,03", and picking both results gives mresult "2,5,1,6".
            switch(info.getParentName()){
            case "审批状态":
                if(TextUtils.isEmpty(mDefult)){
                    mDefult+=info.getCode();
                    myStatus+=info.getCode();
                }else{
                    mDefult+=","+info.getCode();
                    myStatus+=","+info.getCode();
                }
                break;
                
            
            case "审批结果":
                if(TextUtils.isEmpty(mresult)){
                    mresult+=info.getCode();
                    myResult+=info.getCode();
                }else{
                    mresult+=","+info.getCode();
                    myResult+=","+info.getCode();
                }
                break;
            case "审批类型":
                // Approval types are sent by name, not by code. This case falls through into
                // default, which only breaks.
                if(TextUtils.isEmpty(mtype)){
                    mtype+=info.getName();
                    myTypeName+=info.getName();
                }else{
                    mtype+=","+info.getName();
                    myTypeName+=","+info.getName();
                }
               
            default:
                
                break;
            }
        }
        // Results go to "approveLastStatus", type names to "approveStatus", and states to
        // "approveState".
        mRequest.addParam("approveLastStatus", mresult);
        mRequest.addParam("approveStatus", mtype);
        mRequest.addParam("approveState", mDefult);
        mRequest.refresh();
    }else{
    	mRequest.addParam("approveStatus", "");
    	mRequest.addParam("approveLastStatus", "");
    	mRequest.addParam("approveState", "");
    	
    	mRequest.refresh();
    }
}

/**
 * A sortRuleType of 1 selects ascending ("…up"); any other value selects descending ("…down"). For
 * example, 审批名称 with type 1 gives "nameup" and the label "审批名称（↑）".
 */
private void reSortList(String sortRule, int sortRuleType) {
        mMissState="";
        switch(sortRule){
          case "创建日期":
              if(sortRuleType!=1){
                  mMissState="createdown";
                  mSubHead.setSortRuleName("创建日期（↓）");
              }else{
                  mMissState="createup";
                  mSubHead.setSortRuleName("创建日期（↑）");
              }
              mRequest.addParam("sortType", mMissState);
          	break;
          case "审批名称":
              if(sortRuleType!=1){
                  mMissState="namedown";
                  mSubHead.setSortRuleName("审批名称（↓）");
              }else{
                  mMissState="nameup";
                  mSubHead.setSortRuleName("审批名称（↑）");
              }
              mRequest.addParam("sortType", mMissState);
          	break;
          case "办理日期":
              if(sortRuleType!=1){
                  mMissState="updatedown";
                  mSubHead.setSortRuleName("办理日期（↓）");
              }else{
                  mMissState="updateup";
                  mSubHead.setSortRuleName("办理日期（↑）");
              }
              mRequest.addParam("sortType", mMissState);
            break;
          // An unknown rule leaves sortType as it was, but the list is still refreshed.
          default:
              break;
        }
        
            mRequest.refresh();
        }



private void bindFilterMenuData(
        HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
    // Field labels must match the keys used in doFilter and the "审批类型" key written by the type
    // request.
    String filterFieldName[] = { "审批状态","审批结果" ,"审批类型"};
    ArrayList<String> fieldName = new ArrayList<String>();
    stringToArrayList(filterFieldName, fieldName);

    ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
    ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
    ArrayList<CrmFilterItemInfo> typeState= new ArrayList<CrmFilterItemInfo>();//审批
    for (String s : fieldName) {
    	// States and results are fixed lists built here. Type options are not built here; they
    	// come only from the map.
    	switch (s) {
    	case "审批状态":
    		projState.add(new CrmFilterItemInfo("01", "审批中"));
    		projState.add(new CrmFilterItemInfo("02", "已办结"));
    		projState.add(new CrmFilterItemInfo("03", "已终止"));

    		break;
    	case "审批结果":
    		missState.add(new CrmFilterItemInfo("2,5", "同意"));
    		missState.add(new CrmFilterItemInfo("1,6", "不同意"));
    		break;

    	case "审批类型":
    		break;

    	default:
    		break;
		}
	}

    map.put("审批状态", projState);
    map.put("审批结果", missState);
    // initFilterItemMap then puts its own lists into the same map before binding, among them an
    // empty list under 审批类型.
    initFilterItemMap(fieldName, map);

    mFilterMenu.bindData(fieldName, map);

}

private void initFilterItemMap(ArrayList<String> fieldName,
        HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
    /** 任务状态列表 */
    ArrayList<CrmFilterItemInfo> projState = new ArrayList<CrmFilterItemInfo>();
    /** 审批结果列表 */
    ArrayList<CrmFilterItemInfo> missState = new ArrayList<CrmFilterItemInfo>();
    /** 审批类型列表 */
    ArrayList<CrmFilterItemInfo> typeState= new ArrayList<CrmFilterItemInfo>();

    for (String s : fieldName) {
        switch (s) {
        case "审批状态":
            projState.add(new CrmFilterItemInfo("01", "审批中"));
            projState.add(new CrmFilterItemInfo("02", "已办结"));
            projState.add(new CrmFilterItemInfo("03", "已终止"));

            break;

        case "审批结果":
            
            missState.add(new CrmFilterItemInfo("2,5", "同意"));
            missState.add(new CrmFilterItemInfo("1,6", "不同意"));

            break;

        case "审批类型":

            break;
        default:
            break;
        }
    }
    // Unlike bindFilterMenuData, the state list is stored under "任务状态", and "审批类型" always receives
    // the empty typeState list.
    map.put("任务状态", projState);
    map.put("审批结果", missState);
    map.put("审批类型", typeState);

}

/**
 * Title popup item that keeps the label as name and the state code as code. The code is matched
 * against mDefaultSearchState and passed to vauleTo.
 */
private class MatterPopItem extends NeoPopItem<String> {
    
    private String name;
    private String code;
    public MatterPopItem(String content, String item) {
        super(content, item);
        name = content;
        code = item;
    }
    
}

}
