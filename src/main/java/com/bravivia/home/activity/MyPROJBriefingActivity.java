/*
 * Shows a pull-to-refresh list of project briefings, with either all briefings or, when started
 * for one project, only that project's briefings. The intent extras choose the mode, and
 * afterViews then builds the adapter, menus and request and sends the first query in a set order.
 * Filter, sort and title-menu changes rebuild the request's body parameters and refresh it.
 * Results come back as EventBus events, which refill the adapter and end the pull animation. Taps
 * on a row or on the add action open DetailWebViewActivity, and a result code of 2457 from it
 * reloads the list.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.PROJBriefingInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.PROJBriefingRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CrmFilterMenu;
import com.bravivia.home.views.CrmSortMenu;
import com.bravivia.home.views.CrmSubHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 我的简报
 */

public class MyPROJBriefingActivity extends BaseToolBarActivity {

    private static String TAG = "MyCrmContactActivity";

    private PullToRefreshListView mPullListView;
    private ImageView mEmptyFlag;

    private PROJBriefingRequest mBriefingRequest;
    private List<PROJBriefingInfo> mContactList;
    private MyCrmContactAdapter mContactAdapter;

    private TopScreenPopMenu mTitleMenu;
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    private TextView mTitleView;
    private CrmSubHeadView mSubHead;
    private CrmFilterMenu mFilterMenu;
    private CrmSortMenu mSortMenu;
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap
            = new HashMap<>();
    private Toolbar mToolbar;
    /**
     * Current sort code, starting as "nameByAsc" and re-sent each time body parameters are cleared
     * so filtering or switching title keeps the chosen order.
     */
    private String mDefaultSortParam;
    /**
     * Current navi value, set from the first title item ("all") and re-added after every clear of
     * body parameters.
     */
    private String mDefaultNavi;
    /**
     * Read from the "type" extra, defaulting to 1; type 2 hides the sub-header and search item and
     * adds an icon to each row.
     */
    private int  mPageType;//1为项目简报
    /**
     * True only when mPageType is 1; selects the request constructor and what the second text line
     * of each row shows.
     */
    private boolean isNormalType;//判断是否为项目简报
    /**
     * Read from the "canAdd" extra, defaulting to true when the extra is absent.
     */
    private boolean canAdd;
    /**
     * From the "id" extra; null when absent, in which case the add URL ends in "dataId=null" by
     * Java string concatenation.
     */
    private String  mProjectID;


    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onSearchClick() {
        Intent intent;
        intent = new Intent(this, MyPROJBriefingSearchActivity.class);
        // Hands the request's current search parameters to the search screen.
        intent.putExtra("params", mBriefingRequest.getSearchParams());
        startActivity(intent);
    }

    @Override
    protected void onAddClick() {
        if(!canAdd){
            Toast.makeText(this,"您没有权限在该项目下新建简报",Toast.LENGTH_SHORT).show();
        }else {
            // The URL is a string resource plus "?dataId=" and the project id; the "02" and 0
            // arguments are passed through unchanged.
            DetailWebViewActivity.loadWebCreateForResult(this, getResources().getString(R.string.proj_add_briefing) + "?dataId=" + mProjectID, "02", 0);
        }
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crm_base);
        // Any value other than 1 leaves isNormalType false, so mode 2 and unknown values both use
        // the project-scoped request.
        mPageType = getIntent().getIntExtra("type",1);
        if(mPageType == 1){
            isNormalType = true;
        }
        canAdd = getIntent().getBooleanExtra("canAdd",true);
        mProjectID=getIntent().getStringExtra("id");
        mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
        if(mPageType == 2){
            mSubHead.setVisibility(View.GONE);
        }
        mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
        mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEmptyFlag = (ImageView) findViewById(R.id.none);
        mPullListView= (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up, which bindPullRefreshListEvent maps to the two
        // refresh calls.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.getRefreshableView().setDivider(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Treats the first menu item as search and the second as add, so the base menu must hold
        // at least two items in that order.
        MenuItem searchItem = (MenuItem) menu.getItem(0);
        MenuItem addItem = (MenuItem) menu.getItem(1);
        // The all-briefings mode only searches; the project mode never searches and offers add
        // only when canAdd is true.
        if(mPageType == 1){
            addItem.setVisible(false);
        }else {
            if(!canAdd){
                addItem.setVisible(false);
            }
            searchItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void afterViews() {
        mContactAdapter = new MyCrmContactAdapter();
        mPullListView.getRefreshableView().setAdapter(mContactAdapter);
        // Order matters: title items must exist before setDefaultRequestParam reads item 0, the
        // sort menu sets mDefaultSortParam before it is sent, and initHTTPRequest must create the
        // request before any parameter is added.
        initTitlePopItems();
        bindSortMenuData();
        bindFilterMenuData(mFilterItemMap);
        bindMenuEvent();
        bindPullRefreshListEvent();
        initHTTPRequest();
        setDefaultRequestParam();
        sendHTTPRequest();
    }

    /**
     * Appends in array order and does not clear the list first.
     */
    private void stringToArrayList(String[] s, ArrayList<String> list) {
        for (String str : s) {
            list.add(str);
        }
    }

    /**
     * Ignores its argument and only ends the pull animation.
     */
    protected void refreshList(List<MyCrmCustomerInfo> infoList) {
        mPullListView.onRefreshComplete();
    }

    private void onPullUpRefresh() {
        mBriefingRequest.refresh(false);
    }

    private void onPullDownRefresh() {
        // Pull-down passes true, the same flag used after filter, sort and title changes; pull-up
        // passes false.
        mBriefingRequest.refresh(true);
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread, so these view updates
     * rely on the request posting from the main thread.
     */
    @Subscribe
    public void onEventMainThread(PROJBriefingRequest mRequest) {
        mContactList = mRequest.getBriefingInfoList();
        mContactAdapter.refresh(mContactList);
        //判断是否为空
        if(mContactList.size() == 0){
            mEmptyFlag.setVisibility(View.VISIBLE);
        }else {
            mEmptyFlag.setVisibility(View.GONE);
        }
        //每次重新请求数据成功之后返回到第一项
        if (mRequest.getResetPage()){
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }
        mPullListView.onRefreshComplete();
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo){
        // Redisplays whatever list the request still holds; the empty marker is shown if the last
        // successful result was never received or was empty.
        mContactAdapter.refresh(mBriefingRequest.getBriefingInfoList());
        mPullListView.onRefreshComplete();
        if(mContactList==null||mContactList.size()==0){
            mEmptyFlag.setVisibility(View.VISIBLE);
        }
        Util.showToast(failedInfo.getErrorMessage(),this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts from onResume to onStop, so results arriving while the screen is
        // stopped are not delivered to this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Keeps its own copy of the rows, so changes to the request's list appear only after the next
     * refresh call.
     */
    class MyCrmContactAdapter extends BaseAdapter {
        private List<PROJBriefingInfo> adapterInfoList;

        public MyCrmContactAdapter() {
            super();
            adapterInfoList = new ArrayList<PROJBriefingInfo>();
        }

        public void refresh(List<PROJBriefingInfo> infos) {
            adapterInfoList.clear();
            // A null list leaves the adapter empty instead of failing.
            if (infos != null) {
                adapterInfoList.addAll(infos);
            }
            this.refresh();
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return adapterInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PROJBriefingInfo info = adapterInfoList.get(position);
            // Recycled row views are reused; only a new row is inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_proj_briefing_item, null);
            }
            LinearLayout cardLayout = ViewHolder.get(convertView, R.id.cardLayout);
            // A new listener is set on every bind so a recycled view opens the briefing of the row
            // it now shows.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onItemClick dataId:" + info.getBriefingID());
                    DetailWebViewActivity.loadWebForResult(MyPROJBriefingActivity.this,"23", info.getBriefingID(), 0);
                }
            });
            // The fade-in runs each time a row is bound, including rows recycled while scrolling.
            Animation animation = AnimationUtils.loadAnimation(MyPROJBriefingActivity.this, R.anim.cardlayout_fadein);
            cardLayout.setAnimation(animation);
            animation.start();

            TextView name = ViewHolder.get(convertView, R.id.briefingName);
            TextView manager = ViewHolder.get(convertView,R.id.projName);
            TextView date = ViewHolder.get(convertView,R.id.date);
            TextView type = ViewHolder.get(convertView,R.id.type);
            name.setText(info.getBriefingName());
            // In the all-briefings mode the second line shows the owning project; otherwise it
            // shows the briefing type and the separate type view is hidden.
            if(isNormalType) {
                manager.setText(info.getBelongtoProjectName());
            }else {
                manager.setText(info.getBriefingType());
                type.setVisibility(View.GONE);
            }
            if(mPageType == 2){
                Drawable drawable = getResources().getDrawable(R.drawable.proj_briefing);
                // setCompoundDrawables draws nothing without bounds, so a 40 by 40 pixel box is
                // set first.
                drawable.setBounds(0,0,40,40);
                manager.setCompoundDrawables(drawable,null,null,null);
            }
            type.setText(info.getBriefingType());
            // Renders "start 至 end", with both times formatted by Util.dealTime.
            date.setText(Util.dealTime(info.getStartTime(),false)+" 至 "+Util.dealTime(info.getEndTime(),false));
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2457 triggers a reload from the first page; other results are ignored.
        if(resultCode==2457){
        mBriefingRequest.refresh(true);
    }}

    private void initHTTPRequest() {
        // The all-briefings mode queries without a project id; the other mode scopes the request
        // to mProjectID.
        if (isNormalType) {
            mBriefingRequest = new PROJBriefingRequest(this);
        } else {
            mBriefingRequest = new PROJBriefingRequest(this,mProjectID);
        }
    }

    /**
     * Callers clear body parameters first; this re-adds navi, then one comma-joined code list per
     * filter group, and sends only when isNeedToRequest is true.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList,boolean isNeedToRequest) {
        mBriefingRequest.addParam("navi",mDefaultNavi);
        String state = "";
        String type = "";
        // For example, states "01" and "03" build "01,03"; each addParam call passes the whole
        // list gathered so far, and conditions from any other group are skipped.
        for(CrmFilterConditionInfo info : FilterConditionList){
            switch (info.getParentName()){
                case "项目状态":
                    if(TextUtils.isEmpty(state)){
                        state += info.getCode();
                    }else {
                        state = state + "," +info.getCode();
                    }
                    mBriefingRequest.addParam("statusList",state);
                    break;
                case "报告类型":
                    if(TextUtils.isEmpty(type)){
                        type += info.getCode();
                    }else {
                        type = type + "," + info.getCode();
                    }
                    mBriefingRequest.addParam("typeList",type);
                    break;
            }
        }
        // reSortList passes false because it sets its own condition and then refreshes itself.
        if(isNeedToRequest){
            mBriefingRequest.addParam("condition",mDefaultSortParam);
            mBriefingRequest.refresh(true);
        }
    }

    private void bindSortMenuData() {
        String[] sortRules = {"简报名称","报告人","创建日期","项目名称"};
        ArrayList<String> sortRuleList = new ArrayList<>();
        stringToArrayList(sortRules, sortRuleList);
        // The initial header label and the "nameByAsc" default both describe the first rule in
        // ascending order.
        mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
        mSortMenu.bindData(sortRuleList);
        mDefaultSortParam = "nameByAsc";
    }

    private void bindFilterMenuData(HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
        String[] filterFieldName = {"项目状态","报告类型"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);
        initFilterItemMap(fieldName, map);
        mFilterMenu.bindData(fieldName, map);
    }

    /**
     * The labels are what the menu shows and the codes are what doFilter sends; both keys are
     * always put, so a group missing from fieldName gets an empty list.
     */
    private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {
        ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> type = new ArrayList<>();
        for (String s : fieldName) {
            switch (s) {
                case "项目状态":
                    projState.add(new CrmFilterItemInfo("01","进行中"));
                    projState.add(new CrmFilterItemInfo("02","已暂停"));
                    projState.add(new CrmFilterItemInfo("03","已完成"));
                    break;
                case "报告类型":
                    type.add(new CrmFilterItemInfo("01","日报"));
                    type.add(new CrmFilterItemInfo("02","周报"));
                    type.add(new CrmFilterItemInfo("03","月报"));
                    type.add(new CrmFilterItemInfo("00","自定义报告"));
                    break;
            }
        }
        map.put("项目状态",projState);
        map.put("报告类型",type);
    }

    private void bindMenuEvent() {
        mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                // Clearing before doFilter means only the newly confirmed conditions, navi and the
                // sort code are sent.
                mBriefingRequest.clearBodyParams();
                doFilter(FilterConditionList,true);
            }
        });

        mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });

        mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                // Resets the request to navi and the current sort without sending it; the list
                // reloads on the next confirm, sort or refresh.
                mBriefingRequest.clearBodyParams();
                mBriefingRequest.clearSearchParams();
                mBriefingRequest.addParam("navi",mDefaultNavi);
                mBriefingRequest.addParam("condition",mDefaultSortParam);
            }
        });

        mSortMenu.setOnBaseLayoutClickedListener(new CrmSortMenu.IOnSortMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideSortMenu();
                mSubHead.setSortMenuShown(false);
                mSubHead.hideFilterMenu(true);
                mSubHead.hideSortMenuActions();
            }
        });

        mSubHead.setFilterListener(new CrmSubHeadView.IFilter() {
            @Override
            public void show() {
                mFilterMenu.setVisibility(View.VISIBLE);
                mFilterMenu.setBaseLayoutVisiable();
            }

            @Override
            public void hide(boolean isNeedToReverse) {
                mFilterMenu.setVisibility(View.GONE);
                if(isNeedToReverse){
                    // Passing true restores the filter menu's earlier conditions, so a dismissed
                    // menu keeps no unconfirmed selections.
                    mFilterMenu.reverseConditionList();
                }
            }
        });

        mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule, sortRuleType);
                mFilterMenu.updateReverseCondition();
                // Body parameters are cleared here, and reSortList restores navi and the filters
                // before adding the new sort code.
                mBriefingRequest.clearBodyParams();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                reSortList(sortRule, sortRuleType);
            }
        });

        mSubHead.setSortListener(new CrmSubHeadView.ISort() {
            @Override
            public void show() {
                mSortMenu.setVisibility(View.VISIBLE);
                mSortMenu.setBaseLyaoutVisiable();
            }

            @Override
            public void hide() {
                mSortMenu.setVisibility(View.GONE);
            }
        });
    }

    private void bindPullRefreshListEvent() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullUpRefresh();
            }
        });
    }

    private void sendHTTPRequest() {
        mBriefingRequest.send();
    }

    private void setDefaultRequestParam() {
        // Uses the first title item's value, "all", as both the initial navi parameter and its
        // remembered default.
        mBriefingRequest.addParam("navi", mTitlePopItems.get(0).item);
        mDefaultNavi = mTitlePopItems.get(0).item;
        mBriefingRequest.addParam("condition", mDefaultSortParam);
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        tv.setSelected(false);
        // Kept so the title's selected state can be toggled when the popup opens and when it is
        // dismissed.
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    private void initTitlePopItems() {
        mTitlePopItems.add(new CrmContactPopItem("项目简报", "all"));
        // The title text shows the item's display name, while its value is what is sent as navi.
        CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);
        setTitleText(temp.name);
        temp.setSelect(true);
        mTitleMenu = new TopScreenPopMenu.Builder(this)
                .addItem(mTitlePopItems)
                .setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {
                        setTitleText(item.content);
                        mTitleMenu.dismiss();
                        // Choosing a title item drops all filter conditions but keeps the current
                        // sort, then reloads with that item's code as navi.
                        if(item instanceof CrmContactPopItem){
                            mFilterMenu.clearFilterConditionList();
                            mBriefingRequest.clearBodyParams();
                            mBriefingRequest.addParam("condition",mDefaultSortParam);
                            mBriefingRequest.addParam("navi",((CrmContactPopItem) item).code);
                            mDefaultNavi = ((CrmContactPopItem) item).code;
                            mBriefingRequest.refresh(true);
                        }
                    }
                })
                .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Flips the selected state back, matching the toggle made when the popup
                        // opened.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                })
                .build();
    }

    @Override
    protected void onTilteClick() {
        // With the single item added in initTitlePopItems the popup does not open; any open filter
        // or sort menu is first closed without finishing.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }
    }

    private void reSortList(String sortRule, int sortRuleType) {
        // Restores navi and the current filter conditions lost to clearBodyParams, without sending
        // a request yet.
        doFilter(mFilterMenu.getFilterConditionList(),false);
        switch (sortRule){
            case "简报名称":
                // sortRuleType 1 picks descending and any other value ascending; for example
                // "创建日期" with type 1 sends and remembers "createTimeByDesc".
                if(sortRuleType == 1){
                    mBriefingRequest.addParam("condition","nameByDesc");
                    mDefaultSortParam = "nameByDesc";
                }else {
                    mBriefingRequest.addParam("condition","nameByAsc");
                    mDefaultSortParam = "nameByAsc";
                }
                break;
            case "报告人":
                if(sortRuleType == 1){
                    mBriefingRequest.addParam("condition","createNameByDesc");
                    mDefaultSortParam = "createNameByDesc";
                }else {
                    mBriefingRequest.addParam("condition","createNameByAsc");
                    mDefaultSortParam = "createNameByAsc";
                }
                break;
            case "创建日期":
                if(sortRuleType == 1){
                    mBriefingRequest.addParam("condition","createTimeByDesc");
                    mDefaultSortParam = "createTimeByDesc";
                }else {
                    mBriefingRequest.addParam("condition","createTimeByAsc");
                    mDefaultSortParam = "createTimeByAsc";
                }
                break;
            case "项目名称":
                if(sortRuleType == 1){
                    mBriefingRequest.addParam("condition","projectNameByDesc");
                    mDefaultSortParam = "projectNameByDesc";
                }else {
                    mBriefingRequest.addParam("condition","projectNameByAsc");
                    mDefaultSortParam = "projectNameByAsc";
                }
                break;
        }
        // A rule outside these four cases sends no condition, because the earlier clear removed
        // it.
        mBriefingRequest.refresh(true);
    }

    @Override
    public void onBackPressed() {
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }

    /**
     * Back first closes any open filter or sort menu; only when none is shown and isNeedToFinish
     * is true does the screen finish with RESULT_OK.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
        if (mSubHead.isMenuShown()) {
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);

            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();
        } else {
            if (isNeedToFinish) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Keeps the display text as name and the value sent as navi as code, so the title listener can
     * read both without casting through NeoPopItem's fields.
     */
    private class CrmContactPopItem extends NeoPopItem<String> {
        private String name;
        private String code;

        public CrmContactPopItem(String content, String item) {
            super(content, item);
            name = content;
            code = item;
        }
    }
}
