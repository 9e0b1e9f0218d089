/*
 * Shows a pull-to-refresh list of report records fetched by a MatterSearchRequest, with a title
 * drop-down that picks the scope, a sort menu and a report-type filter. Each of these writes
 * parameters into that one request and re-queries it. onCreateChild builds the request from the
 * "dataType" extra, finds the views and sends a CheckMatterAuthRequest. The EventBus reply to that
 * request builds the scope menu, sets the starting scope and sends the first search. Results come
 * back through onSuccess/onError, which refill the adapter and end the refresh animation. EventBus
 * is registered in onResume and unregistered in onStop, so the @Subscribe handlers run only while
 * the screen is started.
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
import com.bravivia.home.adapter.ReportInfoAdapter;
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

public class ApplicationMatterActivity2 extends BaseToolBarActivity implements BasicHttpRequest.OnBaseResponseCallback {

    /**
     * Log tag used by the row-click and sort logging.
     */
    private static String TAG = "ApplicationMatterActivity";
    private PullToRefreshListView mRootListView;
    private ReportInfoAdapter mMatterAdapter;
    private MatterSearchRequest mRequest;
    private String mDefaultSearchState;
    /**
     * Read from the "type" extra, defaulting to 1; only type 1 gets the up/down arrow drawn beside
     * the title.
     */
    private int mPageType;
    /**
     * Taken from the "dataType" extra; passed to the MatterSearchRequest constructor and forwarded
     * to the search screen.
     */
    private String dataType;

    private TopScreenPopMenu mTitleMenu;
    private Toolbar mToolbar;
    private TextView mTitleView;


    /**
     * Last sort key handed to setMissStatus (createdown, createup, updatedown or updateup); stays
     * "" until a sort item is picked.
     */
    private String mMissState = "";
    /**
     * Label of the scope item last picked in the title menu, sent as the "state" extra to the
     * detail screen. It changes only on a menu click, not when the starting scope is chosen.
     */
    private String state = "我创建的";


    /**
     * Replaces the adapter contents with the event's list and stops the refresh animation; unlike
     * onSuccess it leaves the empty-state image as it was.
     */
    @Subscribe
    public void onEventMainThread(ApplicationMatterRequest request) {
        mMatterAdapter.refresh(request.getMatterInfoList());
        mRootListView.onRefreshComplete();

    }

    @Subscribe
    public void onEventMainThread(MatterSearchRequest request) {
        // Reads the activity's own request rather than the event, and scrolls to the top only
        // after a refresh, not after a page append.
        if (mRequest.isRefresh()) {
            mRootListView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo info) {
        // For this error code the list is marked complete instead of showing a toast; any other
        // code shows the message.
        if (info.getErrorCode() == 6544) {
            mRootListView.setIsComplete(true);
        } else {
            Util.showToast(info.getErrorMessage(), ApplicationMatterActivity2.this);
        }

        // Runs on both branches, so a failed load never leaves the list stuck in its refreshing
        // state.
        mRootListView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("dasdadasczxcz", "刷新测"+resultCode+"==="+getIntent().getExtras().getBoolean("refresh"));
        if (resultCode == 2457) {
            mRequest.refresh();
        }
        if (resultCode == 0 && getIntent().getExtras().getBoolean("refresh")) {
            mRequest.refresh();
        }
        if (resultCode == 5) {
            mRequest.refresh();
        }

    }

    @Override
    protected void onStop() {
        // Paired with the registration in onResume; the isRegistered checks keep a second register
        // or unregister from happening.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onSuccess() {
        mMatterAdapter.refresh(mRequest.matters);
        // An empty result shows the "none" image and any other size hides it; for example, zero
        // matters leaves only the image visible over the list.
        if (mRequest.matters.size() == 0) {
            mEmptyFlag.setVisibility(View.VISIBLE);
        } else
            mEmptyFlag.setVisibility(View.GONE);

        mRootListView.onRefreshComplete();
    }


    @Override
    public void onError(String message, int code) {

        // Same handling as the RequestFailedInfo event, for errors reported through the request
        // callback.
        if (6544 == code)
            mRootListView.setIsComplete(true);
        else
            Util.showToast(message, this);

        mRootListView.onRefreshComplete();
    }


    /**
     * Scope entries for the title menu, filled once by the auth reply. Its size also gates title
     * clicks, since the list is empty until that reply arrives.
     */
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();

    @Subscribe
    public void onEventMainThread(CheckMatterAuthRequest request) {
        // needAll only ever becomes true. It picks the public or company-wide entry and is passed
        // as the "all" extra to the detail screen.
        if (request.isAllData() || request.isAdmin())
            needAll = true;
        // Guards against a second auth event adding duplicate entries and sending another first
        // search.
        if (mTitlePopItems.size() < 1) {
            //权限处理
            //我创建的
            mTitlePopItems.add(new MatterPopItem("我创建的", MatterSearchRequest.MatterSearchState.MINE_CREATE.toString()));
            mTitlePopItems.add(new MatterPopItem("我点评的", MatterSearchRequest.MatterSearchState.MINE.toString()));
            // Exactly one of this and the next entry is added, so the menu always holds three
            // items; for an admin they are created, commented and company-wide.
            if (!needAll)
                mTitlePopItems.add(new MatterPopItem("公开的", MatterSearchRequest.MatterSearchState.PUBLIC.toString()));
            if (needAll)
                mTitlePopItems.add(new MatterPopItem("全公司的", MatterSearchRequest.MatterSearchState.ALL.toString()));

            // The scope the screen was opened with ("search" bundle state) gives the initial title
            // and search state; the created-by-me entry when none matches.
            MatterPopItem temp = (MatterPopItem) mTitlePopItems.get(0);
            // Every entry is checked and the last matching code wins. A null mDefaultSearchState
            // matches nothing, so the first entry stays selected.
            for (NeoPopItem<String> p : mTitlePopItems) if (((MatterPopItem) p).code.equals(mDefaultSearchState)) temp = (MatterPopItem) p;
            setTitleText(temp.name);
            temp.setSelect(true);

            // vauleTo turns the chosen entry's code string back into the search-state enum.
            mRequest.setMineState(MatterSearchRequest.MatterSearchState.vauleTo(temp.code));

            // The menu is built only here, so mTitleMenu is null until the auth reply;
            // onTilteClick's size check keeps it from being used earlier.
            mTitleMenu = new TopScreenPopMenu.Builder(this)
                    .addItem(mTitlePopItems)
                    .setOnPopItemClickListener(new OnPopItemClickListener() {
                        @Override
                        public void onItemClick(NeoPopItem<?> item) {
                            // Picking a scope resets sorting and filtering to their defaults
                            // (created date, descending, no report type) before switching scope
                            // and reloading.
                            setTitleText(item.content);
                            Log.d("reportall", "标题" + item.content);
                            state = item.content;
                            mTitleMenu.dismiss();
                            // The sort menu goes back to position 0 unless the shared sub-head
                            // title already shows the default created-date label.
                            if (!ApplicationSubHeadView.MYTITLE.equals("创建日期（↓）"))
                                mSortMenu.setPoisition(0);
                            mRootListView.setIsComplete(false);
                            mSubHead.setSortRuleName("创建日期（↓）");
                            mDefult = "";
                            // Clearing the report-type parameter keeps a filter from the previous
                            // scope out of the new query.
                            mRequest.addParam("reportStatus", mDefult);

                            mSubHead.setFilterMenuShown(false);
                            mSubHead.hideFilterMenuActions();
                            mSubHead.hideFilterMenu(false);
                            mSubHead.hideSortMenu();
                            mSubHead.hideSortMenuActions();
                            mSubHead.setSortMenuShown(false);
                            mFilterMenu.clearDisappearingChildren();
                            mFilterMenu.clearAnimation();
                            mFilterMenu.clearFocus();
                            mFilterMenu.clearFilterConditionList();
                            // Matches the default label set above. mMissState is not updated here,
                            // so it still holds the last sort chosen from the menu.
                            mRequest.setMissStatus("createdown");
                            mFilterMenu.updateReverseCondition();


                            if (item instanceof MatterPopItem) {
                                mRequest.setMineState(MatterSearchRequest.MatterSearchState.vauleTo(((MatterPopItem) item).code));
                                // Keeps the stored scope in step with the request so onSearchClick
                                // opens the search screen in the same scope.
                                mDefaultSearchState = MatterSearchRequest.MatterSearchState.vauleTo(((MatterPopItem) item).code).toString();
                                mRequest.refresh();
                            }
                        }
                    })
                    .setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The open click also toggles the title's selected state, so each open
                            // and dismiss pair leaves it as it started.
                            mTitleView.setSelected(!mTitleView.isSelected());
                        }
                    }).build();
            // The first search goes out only here, after the starting scope has been set on the
            // request.
            mRequest.send();
        }


    }

    private void initTitlePopItems() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The options menu must hold at least two items: index 0 is search and index 1 is add, and
        // both are forced visible.
        MenuItem addItem = menu.getItem(1);
        MenuItem seaItem = menu.getItem(0);
        addItem.setVisible(true);
        seaItem.setVisible(true);

        return true;
    }

    @Override
    protected Toolbar onCreateToolbar() {
        // Returns the toolbar found in onCreateChild, so the base class must ask for it after
        // onCreateChild has run.
        return mToolbar;
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        dataType = getIntent().getStringExtra("dataType");
        // The request and its callback exist before any view is set up, because the view listeners
        // below all call into mRequest.
        mRequest = new MatterSearchRequest(this,dataType);
        mRequest.setOnBaseReponseCallback(this);
        // The launching intent is expected to carry a "search" bundle; its "state" value chooses
        // the starting scope in the auth reply.
        mDefaultSearchState = getIntent().getBundleExtra("search").getString("state");

        setContentView(R.layout.activity_application_matter);

        mEmptyFlag = (ImageView) findViewById(R.id.none);

        mSubHead = (ApplicationSubHeadView) findViewById(R.id.sub_checkHeadHead);

        mFilterMenu = (ApplicatonFilterMenu) findViewById(R.id.check_work_filterMenu);

        mSortMenu = (ApplicationSortMenu) findViewById(R.id.check_sortMenu);

        mRootListView = (PullToRefreshListView) findViewById(R.id.listView);

        mToolbar = (Toolbar) findViewById(R.id.aoolication_toolbar);


        // BOTH enables both gestures: pulling down calls refresh and pulling up calls addMore
        // through AppMatterRefreshListener.
        mRootListView.setMode(PullToRefreshBase.Mode.BOTH);

        mRootListView.setOnRefreshListener(new AppMatterRefreshListener());
        mMatterAdapter = new ReportInfoAdapter(this);
        mRootListView.getRefreshableView().setAdapter(mMatterAdapter);
        //无分割线
        mRootListView.getRefreshableView().setDivider(null);

        mPageType = getIntent().getIntExtra("type", 1);

        mRootListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ApplicationMatterActivity2.this, NewReportDetailActivity.class);
                // The adapter's rows must be MatterHomeInfo. The detail screen is started with
                // code 0, so its result comes back to onActivityResult.
                MatterHomeInfo info = (MatterHomeInfo) parent.getItemAtPosition(position);

                intent.putExtra("id", info.getDataId());
                intent.putExtra("all", needAll);
                intent.putExtra("state",state);
                Log.d(TAG,"dataId:"+info.getDataId() + "position:"+state);
                startActivityForResult(intent, 0);
            }
        });

        ListView listView = mRootListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        mDivider = findViewById(R.id.divider);

        // Sent once per creation; its EventBus reply at onEventMainThread(CheckMatterAuthRequest)
        // builds the scope menu and starts loading.
        CheckMatterAuthRequest mAuthRequest = new CheckMatterAuthRequest();
        mAuthRequest.send();
    }

    @Override
    protected void afterViews() {
        initTitlePopItems();
        // Listeners are bound before the sort and filter menus get their data.
        bindMenuEvent();
        bindSortMenuData();
        bindFilterMenuData();
    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        // Only type 1 shows the arrow; the selected state set below is flipped each time the title
        // menu opens or closes.
        if (mPageType == 1) {
            Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);

            int width = Util.dip2px(this, 10);
            int height = Util.dip2px(this, 10);
            drawable.setBounds(0, 0, width, height);
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
            tv.setSelected(false);
        }

        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    private boolean needAll = false;


    @Override
    protected void onTilteClick() {
        // More than one entry means the auth reply has already built mTitleMenu.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }
    }

    private void FinishOrCloseMenu(boolean isNeedToFinish) {
    }


    @Override
    protected void onSearchClick() {
        super.onSearchClick();
        Intent intent = new Intent(this, ApplicationMatterSearchActivity.class);
        Bundle search = getIntent().getBundleExtra("search");
        if (search != null) {
            // The current scope is written under "state" so the search screen opens in it; without
            // a bundle only dataType is sent.
            search.putString("state", mDefaultSearchState);
            intent.putExtra("search", search);
        }
        intent.putExtra("dataType",dataType);
        startActivity(intent);
    }


    @Override
    protected void onAddClick() {
        super.onAddClick();
        Intent intent = new Intent(this, ReportSelectActivity.class);
        // The add flow always uses dataType "9" and main "false", not this screen's dataType; its
        // result arrives through request code 0.
        intent.putExtra("dataType", "9");
        intent.putExtra("main", "false");
        startActivityForResult(intent, 0);
    }


    private ImageView mEmptyFlag;
    private View mDivider;
    private String mDefult;

    /**
     * Maps the two pull gestures onto the request: pulling down reloads from the start and pulling
     * up appends the next page.
     */
    class AppMatterRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            mRequest.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mRequest.addMore();
        }

    }


    private ApplicationSubHeadView mSubHead;
    private ApplicatonFilterMenu mFilterMenu;
    private ApplicationSortMenu mSortMenu;


    private void bindSortMenuData() {
        // Two sort keys. The sub-head starts at created date descending, which matches the
        // "createdown" key the scope click sets.
        String sortRules[] = {"创建日期", "办结日期"};
        ArrayList<String> sortRuleList = new ArrayList<>();
        stringToArrayList(sortRules, sortRuleList);
        mSubHead.setSortRuleName("创建日期（↓）");
        mSortMenu.bindData(sortRuleList);
    }


    /**
     * Appends in array order to the given list without clearing it first.
     */
    private void stringToArrayList(String[] s, ArrayList<String> list) {
        for (String str : s) {
            list.add(str);
        }
    }

    //绑定事件
    private void bindMenuEvent() {
        //筛选
        mFilterMenu.setOnConfirmClickedListener(new ApplicatonFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                mRootListView.setIsComplete(false);
                // Hides the filter panel first, and re-opens paging with setIsComplete(false),
                // because the new query starts over from its first page.
                doFilter(FilterConditionList, true);
            }
        });

        //clickbaselayoutListner
        mFilterMenu.setOnBaseLayoutClickListner(new ApplicatonFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                // A tap outside the panel passes true to hideFilterMenu, whereas the confirm
                // button passes false.
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });
        //ClearListner

        mFilterMenu.setOnClearClickedListener(new ApplicatonFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
            }
        });

        //排序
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
                mFilterMenu.setVisibility(View.GONE);
                if (isNeedToReverse) {
                    mFilterMenu.reverseConditionList();
                }
            }
        });

        mSortMenu.setOnSortMenuItemClickedListener(new ApplicationSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String sortRule, int sortRuleType) {
                mSubHead.modifySubHeadText(sortRule, sortRuleType);
                mFilterMenu.updateReverseCondition();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                mSubHead.setSortMenuShown(false);
                reSortList(sortRule, sortRuleType);
            }
        });


        mSubHead.setSortListener(new ApplicationSubHeadView.ISort() {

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
    }

    /**
     * Joins the codes of conditions in the report-type group with commas, ignoring other groups.
     * Picking daily and monthly gives "10,30". An empty list, or one with no report-type entries,
     * sends "" and clears the filter; both branches reload.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
        mDefult = "";
        if (FilterConditionList.size() != 0) {
            for (CrmFilterConditionInfo info : FilterConditionList) {
                switch (info.getParentName()) {
                    case "报告类型":
                        if (TextUtils.isEmpty(mDefult))
                            mDefult += info.getCode();
                        else
                            mDefult += "," + info.getCode();
                        break;
                    default:
                        break;
                }
            }
            mRequest.addParam("reportStatus", mDefult);
            mRequest.refresh();
        } else {
            mRequest.addParam("reportStatus", "");
            mRequest.refresh();
        }

    }


    private void reSortList(String sortRule, int sortRuleType) {
        // Maps the key and direction to a sort code and label; for example, completion date with
        // type 1 gives "updateup" and the ↑ label. An unknown key leaves the sort unchanged but
        // still reloads.
        switch (sortRule) {
            case "创建日期":
                if (sortRuleType != 1) {
                    mMissState = "createdown";
                    mSubHead.setSortRuleName("创建日期（↓）");
                } else {
                    mMissState = "createup";
                    mSubHead.setSortRuleName("创建日期（↑）");
                }
                mRequest.setMissStatus(mMissState);
                break;
            case "办结日期":
                if (sortRuleType != 1) {
                    mMissState = "updatedown";
                    mSubHead.setSortRuleName("办结日期（↓）");
                } else {
                    mMissState = "updateup";
                    mSubHead.setSortRuleName("办结日期（↑）");
                }
                mRequest.setMissStatus(mMissState);
                break;
            default:
                break;
        }
        Log.d(TAG,"dataId:"+mMissState);
        mRequest.refresh();
    }

    private void bindFilterMenuData() {
        // One filter group with four report types, coded 10, 20, 30 and 40; doFilter joins these
        // codes.
        String filterFieldName[] = {"报告类型"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);

        HashMap<String, ArrayList<CrmFilterItemInfo>> map = new HashMap<String, ArrayList<CrmFilterItemInfo>>();

        ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> projType = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> status = new ArrayList<>();
        for (String s : fieldName) {
            switch (s) {
                case "报告类型":
                    projState.add(new CrmFilterItemInfo("10", "日报"));
                    projState.add(new CrmFilterItemInfo("20", "周报"));
                    projState.add(new CrmFilterItemInfo("30", "月报"));
                    projState.add(new CrmFilterItemInfo("40", "自定义报告"));
                    break;
            }
        }
        map.put("报告类型", projState);


        // initFilterItemMap puts a freshly built list under the same key, replacing the entry just
        // added, before bindData runs.
        initFilterItemMap(fieldName, map);

        mFilterMenu.bindData(fieldName, map);
    }

    /**
     * Builds the report-type items for each listed field name and stores them under the
     * report-type key, overwriting any list already there.
     */
    private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {

        ArrayList<CrmFilterItemInfo> projState = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> projType = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> status = new ArrayList<>();
        for (String s : fieldName) {
            switch (s) {
                case "报告类型":
                    projState.add(new CrmFilterItemInfo("10", "日报"));
                    projState.add(new CrmFilterItemInfo("20", "周报"));
                    projState.add(new CrmFilterItemInfo("30", "月报"));
                    projState.add(new CrmFilterItemInfo("40", "自定义报告"));
                    break;
            }
        }
        map.put("报告类型", projState);
    }

    /**
     * Scope menu entry that keeps its own name and code: the code maps back to a search state and
     * the name gives the starting title.
     */
    private class MatterPopItem extends NeoPopItem<String> {

        public MatterPopItem(String content, String code) {
            super(content, code);
            this.name = content;
            this.code = code;
        }

        private String name, code;

    }
}
