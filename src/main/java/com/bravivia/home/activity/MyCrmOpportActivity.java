/*
 * Shows a pull-to-refresh list of sales opportunities in one of two modes chosen by the launching
 * intent. In standalone mode it has a title drop-down of views, a sort menu and a filter menu. In
 * embedded mode it shows a single customer's opportunities and hides those controls. afterViews
 * builds the adapter and menus, then fills the shared MyCrmOpportRequest with a default "navi" and
 * "sortType" before the first send; every later title, filter, sort or pull action edits that same
 * request's params and calls refresh. Results and failures come back as EventBus events, which
 * reach the activity only between onResume and onStop.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.OpportInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.MyCrmOpportFilterRequest;
import com.bravivia.home.request.MyCrmOpportRequest;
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

public class MyCrmOpportActivity extends BaseToolBarActivity{
    private TopScreenPopMenu mTitleMenu;
    private TextView mTitleView;
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    private CrmSortMenu mSortMenu;
    private CrmFilterMenu mFilterMenu;
    private ImageView mEmptyFlag;
    private CrmSubHeadView mSubHead;

    private String mCustomerID;
    private String mType;
    /**
     * Code of the currently chosen title view; it is re-added as "navi" each time body params are
     * cleared and rebuilt.
     */
    private String mDefaultNavi;
    /**
     * Sort code sent as "sortType"; it starts as "chargepersonup" from bindSortMenuData and is
     * replaced by reSortList, so later filter and title changes keep the last chosen order.
     */
    private String mDefaultSortParam;
    /**
     * True for the standalone page; it decides which request constructor is used and whether the
     * filter request, the auth request, the sub-header, the title drop-down and the first two menu
     * items are used.
     */
    private boolean isOutterPage;
    private Toolbar mToolbar;
    private PullToRefreshListView mPullListView;
    private MyCrmOpportAdapter mOpportAdapter;
    private MyCrmOpportRequest mOpportRequest;
    private MyCrmOpportFilterRequest mOpportFilterRequest;
    private AuthRequest mAuthRequest;

    /**
     * Filter options per field; the filter request's event replaces this map, and title changes
     * rebind it.
     */
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<>();
    private List<OpportInfo> mOpportList;

    private static String TAG = "MyCrmOpportActivity";

    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    @Override
    protected void onSearchClick() {
        {
            Intent intent = new Intent(this , MyCrmOpportSearchActivity.class);
            // Hands the search screen the request's current search params so it starts from the
            // same query.
            intent.putExtra("params",mOpportRequest.getSearchParams());
            startActivity(intent);
        }
    }

    @Override
    protected void onAddClick() {
        // Both branches open the create page with the same versioned URL; only the embedded page
        // appends customerId, tying the new opportunity to the customer this page was opened for.
        if(isOutterPage) {
            DetailWebViewActivity.loadWebCreateForResult(this, getResources().getString(R.string.applicaiton_crm_createopport_url) + "?interfaceVersion=20160401","03",0);
        }else {
            DetailWebViewActivity.loadWebCreateForResult(this, getResources().getString(R.string.applicaiton_crm_createopport_url) + "?interfaceVersion=20160401" + "&customerId=" + mCustomerID,"03",0);
        }
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crm_base);
        // pageType defaults to 1, so an intent without that extra opens the standalone page; id
        // and type are passed to the request only on the embedded page.
        isOutterPage = getIntent().getIntExtra("pageType", 1) == 1;
        mCustomerID = getIntent().getStringExtra("id");
        mType = getIntent().getStringExtra("type");
        mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
        if(!isOutterPage) {
            mSubHead.setVisibility(View.GONE);
        }
        mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
        mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEmptyFlag = (ImageView) findViewById(R.id.none);

        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        //允许下拉刷新和上拉加载更多
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listView = mPullListView.getRefreshableView();

        // 设置分割线
        listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        // One-pixel dividers, with none drawn next to header or footer views.
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem menuItem0 = menu.getItem(0);
        MenuItem menuItem1 = menu.getItem(1);
        // The embedded page hides the first two action items, so the menu inflated by super must
        // hold at least two items.
        if(!isOutterPage) {
            menuItem0.setVisible(false);
            menuItem1.setVisible(false);
        }

        return true;
    }

    @Override
    protected void afterViews() {
        mOpportAdapter = new MyCrmOpportAdapter();

        mPullListView.getRefreshableView().setAdapter(mOpportAdapter);

        // Order matters: the title items must exist before setDefaultRequestParam reads item 0,
        // bindSortMenuData must set mDefaultSortParam before it is added as sortType, and
        // initHTTPRequest must create mOpportRequest before any param is added.
        initTitlePopItems();
        bindSortMenuData();

        bindMenuEvent();
        bindPullRefreshListEvent();

        initHTTPRequest();
        setDefaultRequestParam();
        sendHTTPRequest();
    }

    //工具方法
    private void stringToArrayList(String[] s, ArrayList<String> list) {
        for(String str : s) {
            list.add(str);
        }
    }

    protected void refreshList(List<MyCrmCustomerInfo> infoList) {
        // Only stops the pull-to-refresh indicator; the passed list is not applied to the adapter.
        mPullListView.onRefreshComplete();
    }

    //列表下拉,上拉事件
    private void onPullUpRefresh() {
        // Pull-up passes false, while pull-down, filter confirm, sort, title changes and the
        // activity-result reload all pass true.
        mOpportRequest.refresh(false);
    }

    private void onPullDownRefresh() {
        mOpportRequest.refresh(true);
    }


    @Subscribe
    public void onEventMainThread(MyCrmOpportRequest mRequest) {
        // Replaces the adapter contents with the request's whole list and shows the empty image
        // when that list has no entries.
        mOpportList = mRequest.getOpportInfoList();
        mOpportAdapter.refresh(mOpportList);
        if(mOpportList.size() == 0) {
            mEmptyFlag.setVisibility(View.VISIBLE);
        } else {
            mEmptyFlag.setVisibility(View.GONE);
        }
        // On a reset page the list scrolls to position 1 of the list view, whose positions include
        // its header views.
        if(mRequest.getResetPage()) {
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }
        mPullListView.onRefreshComplete();
    }

    @Subscribe
    public void onEventMainThread(MyCrmOpportFilterRequest mRequest) {
        // Stores the options for later title changes and binds all five fields, team included,
        // whatever the current title view is.
        mFilterItemMap = mRequest.getFilterItemMap();
        bindFilterMenuData(mFilterItemMap, true);
    }


    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // Re-shows the list the request still holds, stops the refresh indicator and toasts the
        // error text.
        mOpportAdapter.refresh(mOpportRequest.getOpportInfoList());
        mPullListView.onRefreshComplete();
        Util.showToast(failedInfo.getErrorMessage(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws when an object registers twice, so the check lets repeated onResume
        // calls pass; because onStop unregisters, events posted while the page is stopped are not
        // delivered here.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // mAuthRequest exists only on the standalone page, so only there is the auth check resent
        // on each resume.
        if (isOutterPage) {
            mAuthRequest.send();
        }
    }

    @Override
    protected void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2457 causes a reload, using refresh(true) like the other full reloads;
        // any other code is ignored.
        if(resultCode == 2457) {
            mOpportRequest.refresh(true);
        }
    }

    //初始化HTTP请求
    private void initHTTPRequest() {
        // The embedded page builds a request scoped by customer id and type and creates no filter
        // or auth request; every use of those two fields is guarded by isOutterPage.
        if(!isOutterPage) {
            mOpportRequest = new MyCrmOpportRequest(this, mCustomerID, mType);
        } else {
            mOpportRequest = new MyCrmOpportRequest(this);
            mOpportFilterRequest = new MyCrmOpportFilterRequest();
            mAuthRequest = new AuthRequest(this);
        }
    }

    //筛选
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
        // Callers clear body params first, so navi is re-added before any filter field.
        mOpportRequest.addParam("navi", mDefaultNavi);

        String sourceList = "";
        String typeList = "";
        String periodList = "";
        String belongTeamList = "";
        String relatedOrderList = "";

        // Each condition's code is appended to the comma list for its parent field, and the param
        // is added again with the growing string: codes A then B under one field add "A" and then
        // "A,B". Fields with no selected codes add no param, and unmatched parent names are
        // skipped.
        for(CrmFilterConditionInfo info : FilterConditionList) {
            switch (info.getParentName()) {
                case "商机来源":
                    if(TextUtils.isEmpty(sourceList)) {
                        sourceList += info.getCode();
                    } else {
                        sourceList += "," + info.getCode();
                    }
                    mOpportRequest.addParam("sourceList", sourceList);
                    break;
                case "商机类型":
                    if(TextUtils.isEmpty(typeList)) {
                        typeList += info.getCode();
                    } else {
                        typeList += "," + info.getCode();
                    }
                    mOpportRequest.addParam("typeList", typeList);
                    break;
                case "商机阶段":
                    if(TextUtils.isEmpty(periodList)) {
                        periodList += info.getCode();
                    } else {
                        periodList += "," + info.getCode();
                    }
                    mOpportRequest.addParam("periodList", periodList);
                    break;
                case "所属团队":
                    if(TextUtils.isEmpty(belongTeamList)) {
                        belongTeamList += info.getCode();
                    } else {
                        belongTeamList += "," + info.getCode();
                    }
                    mOpportRequest.addParam("teamList", belongTeamList);
                    break;
                case "关联订单":
                    if(TextUtils.isEmpty(relatedOrderList)) {
                        relatedOrderList += info.getCode();
                    } else {
                        relatedOrderList += "," + info.getCode();
                    }
                    mOpportRequest.addParam("relatedOrderList", relatedOrderList);
                    break;
            }
        }
        // reSortList passes false because it adds its own sortType and sends the request itself.
        if(isNeedToRequest) {
            mOpportRequest.addParam("sortType", mDefaultSortParam);
            mOpportRequest.refresh(true);
        }
    }


    //初始化排序菜单数据
    private void bindSortMenuData() {
        // The order here sets the default: item 0 is shown in the header with an ascending suffix
        // and paired with the sort code chargepersonup.
        String[] sortRules = {"负责人", "预计金额", "预计成交日期", "更新日期"};
        ArrayList<String> sortRuleList = new ArrayList<>();
        stringToArrayList(sortRules,sortRuleList);

        mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
        mSortMenu.bindData(sortRuleList);

        mDefaultSortParam = "chargepersonup";
    }

    private void bindFilterMenuData(HashMap<String, ArrayList<CrmFilterItemInfo>> map,boolean isNeedTeam) {
        // The team field is offered only when true; the filter request's event and the
        // all-opportunities title view pass true, and other views pass false.
        if (isNeedTeam) {
            //筛选菜单显示数据
            String[] filterFieldName = {"商机来源", "商机类型", "商机阶段", "关联订单", "所属团队"};
            ArrayList<String> fieldName = new ArrayList<>();
            stringToArrayList(filterFieldName, fieldName);

            mFilterMenu.bindData(fieldName, map);
        } else {
            //筛选菜单显示数据
            String[] filterFieldName = {"商机来源", "商机类型", "商机阶段", "关联订单"};
            ArrayList<String> fieldName = new ArrayList<>();
            stringToArrayList(filterFieldName, fieldName);

            mFilterMenu.bindData(fieldName, map);
        }
    }



    private void bindMenuEvent() {
        //筛选菜单事件
        //筛选菜单——确认
        mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                mOpportRequest.clearBodyParams();
                doFilter(FilterConditionList, true);
            }
        });

        //筛选菜单——基础点击事件
        mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });

        //筛选菜单——清空
        mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                mOpportRequest.clearBodyParams();
                mOpportRequest.clearSearchParams();
                mOpportRequest.addParam("navi", mDefaultNavi);
                mOpportRequest.addParam("sortType",mDefaultSortParam);
            }
        });

        //排序菜单事件
        //排序菜单——基础点击事件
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
                // reverseConditionList runs only when the caller asks to reverse.
                if(isNeedToReverse) {
                    mFilterMenu.reverseConditionList();
                }
            }
        });

        //排序菜单——点击子项响应事件
        mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule, sortRuleType);
                mFilterMenu.updateReverseCondition();
                mOpportRequest.clearBodyParams();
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

    //商机列表的点击与刷新事件
    private void bindPullRefreshListEvent() {
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //由于刷新布局中加入了viewHeader，所以要减去其对应的个数HeaderViewsCount
                int pos = position - ((ListView) mPullListView.getRefreshableView()).getHeaderViewsCount();
                // Taps on header rows give a negative pos and are ignored; with one header,
                // position 1 opens item 0.
                if (pos < 0) {
                    return;
                }
                OpportInfo info = (OpportInfo) mOpportAdapter.getItem(pos);
                Log.d(TAG, "onItemClick dataId:" + info.getOId());
                // Opens the detail page for the tapped opportunity's id.
                DetailWebViewActivity.loadWebForResult(MyCrmOpportActivity.this, "03", info.getOId(), 0);
            }
        });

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
        // The list request is always sent; the filter options are fetched only on the standalone
        // page.
        mOpportRequest.send();
        if(isOutterPage) {
            mOpportFilterRequest.send();
        }
    }

    private void setDefaultRequestParam() {
        // Item 0 becomes the starting view. On the standalone page it is the first permitted
        // entry, so all, myteam or mine depending on Util's auth checks. On the embedded page it
        // is an empty code.
        mOpportRequest.addParam("navi", mTitlePopItems.get(0).item);
        mDefaultNavi = mTitlePopItems.get(0).item;
        mOpportRequest.addParam("sortType",mDefaultSortParam);
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        // The standalone title gets a 10dp arrow drawable on its right with 8dp padding, and its
        // selected state is flipped as the drop-down opens and closes; the embedded title is fixed
        // text.
        if(isOutterPage) {
            Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
            int width = Util.dip2px(this, 10);
            int height = Util.dip2px(this, 10);
            drawable.setBounds(0, 0, width, height);
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
            tv.setSelected(false);
        } else {
            tv.setText("商机");
        }
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    //点击标题弹框的PopItem
    private class CrmOpportPopItem extends NeoPopItem<String> {
        private String name;
        private String code;
        public CrmOpportPopItem(String content, String item) {
            super(content, item);
            name = content;
            code = item;
        }
    }

    private void initTitlePopItems() {
        if(isOutterPage) {
            // The all and myteam views appear only when Util's auth checks pass; mine, share2me
            // and attention are always added, so the standalone list has three to five entries.
            if (Util.checkCrmAuth()) {
                mTitlePopItems.add(new CrmOpportPopItem("所有商机","all"));
            }
            if (Util.checkCrmTeamAuth()) {
                mTitlePopItems.add(new CrmOpportPopItem("我团队的","myteam"));
            }
            mTitlePopItems.add(new CrmOpportPopItem("我负责的","mine"));
            mTitlePopItems.add(new CrmOpportPopItem("共享给我的", "share2me"));
            mTitlePopItems.add(new CrmOpportPopItem("我关注的", "attention"));
            mTitlePopItems.get(0).setSelect(true);
        } else {
            mTitlePopItems.add(new CrmOpportPopItem("商机",""));
        }
        CrmOpportPopItem temp = (CrmOpportPopItem) mTitlePopItems.get(0);
        setTitleText(temp.name);

        mTitleMenu = new TopScreenPopMenu.Builder(this)
                .addItem(mTitlePopItems)
                .setOnPopItemClickListener(new OnPopItemClickListener() {
                    @Override
                    public void onItemClick(NeoPopItem<?> item) {
                        // A view change drops all filter conditions and body params, keeps the
                        // current sort, switches navi and reloads; only the all-opportunities view
                        // offers the team filter field.
                        setTitleText(item.content);
                        mTitleMenu.dismiss();

                        if(item instanceof CrmOpportPopItem) {
                            //清空所有参数
                            mFilterMenu.clearFilterConditionList();
                            mOpportRequest.clearBodyParams();

                            mOpportRequest.addParam("sortType", mDefaultSortParam);
                            mOpportRequest.addParam("navi", ((CrmOpportPopItem) item).code);
                            mDefaultNavi = ((CrmOpportPopItem) item).code;
                            //修改筛选中的所属团队状态
                            if(item.content.equals("所有商机")) {
                                // The map is replaced by the filter request's result, hence the
                                // null checks before rebinding.
                                if(mFilterItemMap != null)
                                    bindFilterMenuData(mFilterItemMap,true);
                            } else {
                                if(mFilterItemMap != null)
                                    bindFilterMenuData(mFilterItemMap,false);
                            }

                            mOpportRequest.refresh(true);
                        }
                    }
                })
                .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismiss flips the title's selected state again, pairing with the flip in
                        // onTilteClick.
                        mTitleView.setSelected(!mTitleView.isSelected());
                    }
                }).build();
    }

    @Override
    protected void onTilteClick() {

        // The drop-down opens only with more than one entry, so the embedded page's single item
        // never shows it; any open sub-header menu is closed first without finishing the page.
        if(mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected() ? true : false);
        }
    }

    //重新排序列表
    private void reSortList(String sortRule, int sortRuleType) {
        // Re-applies the current filter conditions without sending, so the sort change keeps them.
        doFilter(mFilterMenu.getFilterConditionList(), false);
        // sortRuleType 1 picks the descending code and any other value the ascending one; for the
        // update date rule, 1 sends the string "null" and otherwise "update". An unmatched rule
        // adds no sortType and leaves mDefaultSortParam as it was.
        switch (sortRule) {
            case "负责人":
                if(sortRuleType == 1) {
                    mOpportRequest.addParam("sortType","chargepersondown");
                    mDefaultSortParam = "chargepersondown";
                } else {
                    mOpportRequest.addParam("sortType","chargepersonup");
                    mDefaultSortParam = "chargepersonup";
                }
                break;
            case "更新日期":
                if(sortRuleType == 1) {
                    mOpportRequest.addParam("sortType","null");
                    mDefaultSortParam = "null";
                } else {
                    mOpportRequest.addParam("sortType","update");
                    mDefaultSortParam = "update";
                }
                break;
            case "预计金额":
                if(sortRuleType == 1) {
                    mOpportRequest.addParam("sortType","amontdown");
                    mDefaultSortParam = "amontdown";
                } else {
                    mOpportRequest.addParam("sortType","amontup");
                    mDefaultSortParam = "amontup";
                }
                break;
            case "预计成交日期":
                if(sortRuleType == 1) {
                    mOpportRequest.addParam("sortType","dealdown");
                    mDefaultSortParam = "dealdown";
                } else {
                    mOpportRequest.addParam("sortType","dealup");
                    mDefaultSortParam = "dealup";
                }
                break;
        }
        //执行查询
        mOpportRequest.refresh(true);
    }

    @Override
    public void onBackPressed() {

        // Back first closes any open menu; the page finishes only when none is shown.
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }

    private void FinishOrCloseMenu(boolean isNeedToFinish) {

        // Closing resets both menus' shown flags and actions, hiding the filter menu with true;
        // with no menu shown and isNeedToFinish set, the page ends with result -1, the value of
        // Activity.RESULT_OK.
        if(mSubHead.isMenuShown()) {

            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);

            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();

        } else {
            if(isNeedToFinish) {
                setResult(-1);
                finish();
            }
        }
    }

    class MyCrmOpportAdapter extends BaseAdapter {
        /**
         * The adapter holds its own list filled by addAll, so later changes to the request's list
         * appear only after refresh.
         */
        private List<OpportInfo> adapterInfoList = new ArrayList<>();


        public void refresh(List<OpportInfo> infos) {
            adapterInfoList.clear();
            // Null input leaves the adapter empty rather than failing.
            if (infos != null) {
                adapterInfoList.addAll(infos);
            }
            refresh();
        }

        public void refresh() {
            notifyDataSetChanged();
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
            // Every row reports id 0; clicks look items up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OpportInfo info = adapterInfoList.get(position);

            if (convertView == null) {
                // Rows are inflated without a parent and reused when the list hands back a
                // convertView.
                convertView = getLayoutInflater().inflate(R.layout.view_crm_opportunity_item, null);
            }

            TextView opportunityName = ViewHolder.get(convertView, R.id.customerName);
            TextView chargePerson = ViewHolder.get(convertView, R.id.chargePerson);
            TextView amont = ViewHolder.get(convertView, R.id.amont);
            TextView state = ViewHolder.get(convertView, R.id.state);


            // Empty fields set null text, which shows as blank; the amount gets a yuan sign
            // prefix.
            opportunityName.setText(TextUtils.isEmpty(info.getOpportunityName()) ? null : info.getOpportunityName());
            chargePerson.setText(TextUtils.isEmpty(info.getChargePerson()) ? null : info.getChargePerson());
            amont.setText(TextUtils.isEmpty(info.getExceptSum()) ? null : "￥" + info.getExceptSum());

            String mState = TextUtils.isEmpty(info.getState()) ? "" : info.getState();
            String mWinRate = TextUtils.isEmpty(info.getWinRate()) ? null : info.getWinRate();

            //显示阶段与赢单率
            state.setText(mState + " " + mWinRate + "%");
            // The state line before this joins the stage text, a space, the win rate and a percent
            // sign.
            return convertView;
        }
    }

}
