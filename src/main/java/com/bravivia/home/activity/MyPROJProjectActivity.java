/*
 * Shows a pull-to-refresh list of projects that the user narrows with a scope menu on the title, a
 * sort menu and a filter menu. afterViews binds the menus and creates the two requests.
 * initTitlePopItems then sends an auth request; its success callback may add an admin scope,
 * builds the title menu, sets the default scope and sort, and sends the project and filter-option
 * requests. Results come back through the EventBus onEventMainThread overloads, which only receive
 * events between onResume and onStop. mDefaultNavi and mDefaultSortParam hold the current scope
 * and sort, and every path that clears the request's body params adds them back.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.info.PROJProjectInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.PROJProjectFiterRequest;
import com.bravivia.home.request.PROJProjectRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.CrmFilterMenu;
import com.bravivia.home.views.CrmSortMenu;
import com.bravivia.home.views.CrmSubHeadView;
import com.bravivia.home.views.ProcessPercentBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的项目管理Activity
 *
 */
public class MyPROJProjectActivity extends BaseToolBarActivity {
    /**
     * Log tag used by the row click handler in the adapter.
     */
    private static String TAG = "MyPROJProjectActivity";
    private Toolbar mToolbar;
    private CrmSubHeadView mSubHead;
    private TextView mTitleView;
    private CrmSortMenu mSortMenu;
    private CrmFilterMenu mFilterMenu;
    private PullToRefreshListView mPullListView;
    /**
     * Latest list taken from a successful project response. It stays null until the first success,
     * and the failure handler reads it to decide whether to show the empty image.
     */
    private List<PROJProjectInfo> mContactList;
    private MyPROJProjectAdapter mContactAdapter;
    private PROJProjectRequest mProjectRequest;
    private PROJProjectFiterRequest mProjectFilterRequest;
    private ImageView mEmptyFlag;
    private TopScreenPopMenu mTitleMenu;
    /**
     * Code of the currently chosen scope. It is first set from title item 0 after auth succeeds,
     * changes when another title item is picked, and is added back as "navi" whenever body params
     * are cleared.
     */
    private String mDefaultNavi;
    /**
     * Current sort condition sent as "condition". bindSortMenuData starts it at "nameByAsc" and
     * reSortList replaces it.
     */
    private String mDefaultSortParam;
    /**
     * Scope items for the title menu. Four are added up front and a fifth only for admin flags.
     * Item 0 is the default scope.
     */
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();
    /**
     * Filter options keyed by group name. The "项目类型" entry comes from the filter request's
     * response, and initFilterItemMap fills the other three groups locally.
     */
    private HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap = new HashMap<>();

    @Override
    protected Toolbar onCreateToolbar() {
        // Returns the field assigned in onCreateChild, so a call made before that method runs
        // returns null.
        return mToolbar;
    }

    @Override
    protected void onSearchClick() {
        Intent intent = new Intent(this, MyPROJProjectSearchActivity.class);
        // Passes the project request's current search params to the search screen under the extra
        // key "params".
        intent.putExtra("params", mProjectRequest.getSearchParams());
        startActivity(intent);
    }

    @Override
    protected void onAddClick() {
        // Opens the web create form for a result, so its outcome reaches onActivityResult below.
        DetailWebViewActivity.loadWebCreateForResult(MyPROJProjectActivity.this,
                getResources().getString(R.string.proj_add_project), "02", 0);
    }

    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        // Every view field used later is looked up here, and afterViews relies on these lookups
        // having already run.
        setContentView(R.layout.activity_crm_base);
        mSubHead = (CrmSubHeadView) findViewById(R.id.subHead);
        mFilterMenu = (CrmFilterMenu) findViewById(R.id.filterMenu);
        mSortMenu = (CrmSortMenu) findViewById(R.id.sortMenu);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEmptyFlag = (ImageView) findViewById(R.id.none);
        mPullListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down, which reloads, and pull-up, which loads more;
        // bindPullRefreshListEvent wires the two callbacks.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void afterViews() {
        // The order matters. bindSortMenuData sets mDefaultSortParam before setDefaultRequestParam
        // reads it, and initHTTPRequest must create mProjectRequest before initTitlePopItems' auth
        // callback uses it.
        mContactAdapter = new MyPROJProjectAdapter();
        mPullListView.getRefreshableView().setAdapter(mContactAdapter);
        bindSortMenuData();
        bindMenuEvent();
        bindPullRefreshListEvent();
        initHTTPRequest();
        initTitlePopItems();

    }

    /**
     * 字符串转ArrayList<String>
     *
     * @param rawStrings 源数据
     * @param list       返回结果
     */
    private void stringToArrayList(String[] rawStrings, ArrayList<String> list) {
        // Appends in array order without clearing the list first, so callers pass a new empty
        // list.
        for (String item : rawStrings)
            list.add(item);
    }

    protected void refreshList(List<MyCrmCustomerInfo> contacts) {
        mPullListView.onRefreshComplete();
    }

    // 上拉加载更多
    private void onPullUpRefresh() {
        // Pull-up passes false, asking the request for more rows, while pull-down below passes
        // true.
        mProjectRequest.refresh(false);
    }

    // 下拉刷新
    private void onPullDownRefresh() {
        mProjectRequest.refresh(true);
    }

    // 接收PROJProjectRequest返回的数据
    @Subscribe
    public void onEventMainThread(PROJProjectRequest request) {
        // Takes the request's full current list. The adapter copies it into its own list, so later
        // changes to mContactList do not reach the rows.
        mContactList = request.getProjectInfoList();
        mContactAdapter.refresh(mContactList);
        // The empty image is shown only when the response holds no rows and is hidden otherwise.
        if (mContactList.size() == 0) {
            mEmptyFlag.setVisibility(View.VISIBLE);
        } else {
            mEmptyFlag.setVisibility(View.GONE);
        }
        // When the request reports a page reset, the list scrolls back toward its top.
        if (request.getResetPage()) {
            mPullListView.getRefreshableView().smoothScrollToPosition(1);
        }
        // Stops the pull indicator for both pull directions once data arrives.
        mPullListView.onRefreshComplete();
    }

    // 接收PROJProjectFiterRequest返回的数据
    @Subscribe
    public void onEventMainThread(PROJProjectFiterRequest projProjectFiterRequest) {
        // Only the project type group is read from the response, cast to ArrayList.
        // bindFilterMenuData then adds the three fixed groups and rebinds the menu, and this
        // repeats on every filter response.
        mFilterItemMap.put("项目类型", (ArrayList<CrmFilterItemInfo>) projProjectFiterRequest.getFilterItemMap().get
                ("项目类型"));
        bindFilterMenuData(mFilterItemMap);
        Log.d("1223456", "参数" + mFilterItemMap);
    }

    // 失败：弹出toast，提示错误
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // On failure the adapter shows whatever the request still holds. If no success has arrived
        // yet, mContactList is null and the empty image is shown.
        mContactAdapter.refresh(mProjectRequest.getProjectInfoList());
        mPullListView.onRefreshComplete();
        if (mContactList == null || mContactList.size() == 0) {
            mEmptyFlag.setVisibility(View.VISIBLE);
        }
        // The server or request error text is shown to the user as a toast.
        Util.showToast(failedInfo.getErrorMessage(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens here and unregistration in onStop, so events posted while the
        // activity is stopped are not delivered to it. The isRegistered check avoids registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2457 triggers a reload from the first page; any other result is
        // ignored.
        if (resultCode == 2457) {
            mProjectRequest.refresh(true);
        }
    }

    private void initHTTPRequest() {
        // The project request is given the activity, while the filter-options request takes no
        // arguments.
        mProjectRequest = new PROJProjectRequest(this);
        mProjectFilterRequest = new PROJProjectFiterRequest();
    }

    /**
     * 筛选菜单
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
        // navi is added first because every caller has just cleared the body params, or leaves
        // them as they were.
        mProjectRequest.addParam("navi", mDefaultNavi);
        String state = "", type = "", delay = "", variance = "";
        for (CrmFilterConditionInfo info : FilterConditionList) {
            // Each group's codes are joined with commas, and addParam is called with the joined
            // string after every code. For example, status codes "01" then "03" are sent first as
            // "01" and then as "01,03". Group names other than these four add nothing.
            switch (info.getParentName()) {
                case "项目状态":
                    if (TextUtils.isEmpty(state)) {
                        state += info.getCode();
                    } else {
                        state += "," + info.getCode();
                    }
                    mProjectRequest.addParam("statusList", state);
                    break;
                case "项目类型":
                    if (TextUtils.isEmpty(type)) {
                        type += info.getCode();
                    } else {
                        type += "," + info.getCode();
                    }
                    mProjectRequest.addParam("typeList", type);
                    break;
                case "是否超期":
                    if (TextUtils.isEmpty(delay)) {
                        delay += info.getCode();
                    } else {
                        delay += "," + info.getCode();
                    }
                    mProjectRequest.addParam("overDateList", delay);
                    break;
                case "进度偏差":
                    if (TextUtils.isEmpty(variance)) {
                        variance += info.getCode();
                    } else {
                        variance += "," + info.getCode();
                    }
                    mProjectRequest.addParam("speedList", variance);
                    break;
            }
        }
        // The confirm path passes true so the current sort is added and the list reloads.
        // reSortList passes false because it sets the condition and calls refresh itself.
        if (isNeedToRequest) {
            mProjectRequest.addParam("condition", mDefaultSortParam);
            mProjectRequest.refresh(true);
        }
    }

    private void bindSortMenuData() {
        // These labels match the cases in reSortList. The first one is shown as the ascending
        // default, which agrees with the "nameByAsc" value stored below.
        String[] sortRules = {"项目名称", "负责人", "自评进度", "时间进度", "创建日期", "更新日期", "计划开始", "计划结束"};
        ArrayList<String> sortRuleList = new ArrayList<>();
        stringToArrayList(sortRules, sortRuleList);
        mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");
        mSortMenu.bindData(sortRuleList);
        mDefaultSortParam = "nameByAsc";
    }

    private void bindFilterMenuData(HashMap<String, ArrayList<CrmFilterItemInfo>> FilterMap) {
        // Group order for the filter menu.
        String[] filterFieldName = {"项目状态", "项目类型", "是否超期", "进度偏差"};
        ArrayList<String> fieldName = new ArrayList<>();
        stringToArrayList(filterFieldName, fieldName);
        // Overwrites the three local groups with new lists on every call and leaves the "项目类型"
        // entry as the caller stored it.
        initFilterItemMap(fieldName, FilterMap);
        mFilterMenu.bindData(fieldName, FilterMap);
    }

    /**
     * The parameter shadows the field of the same name. bindFilterMenuData passes that field, so
     * the writes land in the same map.
     */
    private void initFilterItemMap(ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> mFilterItemMap) {
        ArrayList<CrmFilterItemInfo> state = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<>();
        ArrayList<CrmFilterItemInfo> variance = new ArrayList<>();
        for (String name : fieldName) {
            switch (name) {
                case "项目状态":
                    state.add(new CrmFilterItemInfo("notStarted", "未开始"));
                    state.add(new CrmFilterItemInfo("01", "进行中"));
                    state.add(new CrmFilterItemInfo("02", "已暂停"));
                    state.add(new CrmFilterItemInfo("03", "已完成"));
                    break;
                case "是否超期":
                    delay.add(new CrmFilterItemInfo("00", "已超期"));
                    delay.add(new CrmFilterItemInfo("01", "未超期"));
                    break;
                case "进度偏差":
                    variance.add(new CrmFilterItemInfo("01", "滞后50%以上"));
                    variance.add(new CrmFilterItemInfo("02", "滞后20%~50%"));
                    variance.add(new CrmFilterItemInfo("03", "超前50%以上"));
                    variance.add(new CrmFilterItemInfo("04", "超前20%~50%"));
                    break;
            }
        }
        // All three keys are written even if a name was absent from fieldName; in that case the
        // key gets an empty list.
        mFilterItemMap.put("项目状态", state);
        mFilterItemMap.put("是否超期", delay);
        mFilterItemMap.put("进度偏差", variance);
    }

    private void bindMenuEvent() {
        mFilterMenu.setOnConfirmClickedListener(new CrmFilterMenu.IOnConfirmClick() {
            @Override
            public void onClick(ArrayList<CrmFilterConditionInfo> PostParamList) {
                // Confirming hides the menu with false, unlike the outside tap below, which passes
                // true. It then clears body params so doFilter rebuilds them from scratch and
                // reloads.
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
                mSubHead.hideFilterMenu(false);
                mProjectRequest.clearBodyParams();
                doFilter(PostParamList, true);
            }
        });

        mFilterMenu.setOnBaseLayoutClickListner(new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {
            @Override
            public void onClick() {
                // A tap outside the filter menu passes true when hiding it.
                mSubHead.hideFilterMenu(true);
                mSubHead.setFilterMenuShown(false);
                mSubHead.hideFilterMenuActions();
            }
        });
        mFilterMenu.setOnClearClickedListener(new CrmFilterMenu.IOnClearClick() {
            @Override
            public void onClick() {
                // Clearing resets the request to the current scope and sort only, without sending.
                // The list changes on the next refresh, confirm or sort.
                mProjectRequest.clearBodyParams();
                mProjectRequest.clearSearchParams();
                mProjectRequest.addParam("navi", mDefaultNavi);
                mProjectRequest.addParam("condition", mDefaultSortParam);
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
                // The menu's condition list is reversed only when the caller asks for it.
                mFilterMenu.setVisibility(View.GONE);
                if (isNeedToReverse)
                    mFilterMenu.reverseConditionList();
            }
        });
        mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
            @Override
            public void onclick(String content, int sortId) {
                // A sort pick updates the header text, clears body params and closes both menus.
                // reSortList then adds the filter params and the new condition back and reloads.
                mSubHead.modifySubHeadText(content, sortId);
                mFilterMenu.updateReverseCondition();
                mProjectRequest.clearBodyParams();
                mSubHead.hideSortMenu();
                mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);
                reSortList(content, sortId);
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
                // Pull-down reloads through refresh(true).
                onPullDownRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads more through refresh(false).
                onPullUpRefresh();
            }
        });
    }

    private void sendHTTPRequest() {
        // Sends the first project request and the filter-options request together. Only the auth
        // success callback calls this.
        mProjectRequest.send();
        mProjectFilterRequest.send();
    }

    private void setDefaultRequestParam() {
        // Item 0 is always present, because four items are added before the auth request is sent.
        mProjectRequest.addParam("navi", mTitlePopItems.get(0).item);
        mDefaultNavi = mTitlePopItems.get(0).item;
        mProjectRequest.addParam("condition", mDefaultSortParam);
    }

    @Override
    protected void onCreateTitleView(TextView textView) {
        // Puts a 10dp by 10dp arrow to the right of the title, with 8dp padding. The title's
        // selected state is toggled when the menu opens and again when it is dismissed.
        Drawable nav_up = Util.getDrawable(R.drawable.angle_up_down, this);
        int left = Util.dip2px(this, 10);
        int top = Util.dip2px(this, 10);
        nav_up.setBounds(0, 0, left, top);
        textView.setCompoundDrawables(null, null, nav_up, null);
        textView.setCompoundDrawablePadding(Util.dip2px(this, 8));
        textView.setSelected(false);
        mTitleView = textView;
        super.onCreateTitleView(textView);
    }

    /**
     * Keeps copies of the label and code as name and code, so the title callbacks can read them
     * after casting the item.
     */
    private class CrmContactPopItem extends NeoPopItem<String> {
        private String name;
        private String code;

        public CrmContactPopItem(String _content, String _item) {
            super(_content, _item);
            this.name = _content;
            this.code = _item;
        }
    }

    private void initTitlePopItems() {
        // 绑定默认值
        mTitlePopItems.add(new CrmContactPopItem("我创建的", "mine"));
        mTitlePopItems.add(new CrmContactPopItem("我负责的", "charge"));
        mTitlePopItems.add(new CrmContactPopItem("仅参与的", "join"));
        mTitlePopItems.add(new CrmContactPopItem("我关注的", "attention"));

        // 如果是管理员则会有所有项目
        final ProgressDialog dialog = Util.showBaseProgressDialog(this, "正在请求数据，请稍后...", "提示", false);
        AuthRequest request = new AuthRequest(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject rootData = new JSONObject(data);
                    // If any of the three flags is true, the "admin" scope is added. optBoolean
                    // returns false for a missing key, so an absent flag counts as not set.
                    if (rootData.optBoolean("proAdmin") || rootData.optBoolean("hasAll") ||
                            rootData.optBoolean("sysAdmin")) {
                        mTitlePopItems.add(new CrmContactPopItem("所有项目", "admin"));
                    }
                    // Every item added to mTitlePopItems is a CrmContactPopItem, so this cast
                    // holds. Item 0 becomes the title text and the selected entry.
                    CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);
                    setTitleText(temp.name);
                    temp.setSelect(true);
                    mTitleMenu = new TopScreenPopMenu.Builder(MyPROJProjectActivity.this)
                            .addItem(mTitlePopItems)
                            .setOnPopItemClickListener(new OnPopItemClickListener() {
                                @Override
                                public void onItemClick(NeoPopItem<?> item) {
                                    // Picking a scope clears the filter conditions and body
                                    // params, keeps the current sort, switches navi to the item's
                                    // code and reloads from the first page.
                                    setTitleText(item.content);
                                    mTitleMenu.dismiss();
                                    if (item instanceof CrmContactPopItem) {
                                        mFilterMenu.clearFilterConditionList();
                                        mProjectRequest.clearBodyParams();
                                        mProjectRequest.addParam("condition", mDefaultSortParam);
                                        mProjectRequest.addParam("navi", ((CrmContactPopItem) item).code);
                                        mDefaultNavi = ((CrmContactPopItem) item).code;
                                        mProjectRequest.refresh(true);
                                    }
                                }
                            }).setOnDismissPopListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Toggling here pairs with the toggle in onTilteClick, so the
                                    // arrow returns to its earlier state when the menu closes.
                                    mTitleView.setSelected(!mTitleView.isSelected());
                                }
                            }).build();
                    // Default params and the first loads are sent only after the menu is built. If
                    // the JSON cannot be parsed, the dialog is dismissed but nothing is sent, so
                    // the list stays empty.
                    dialog.dismiss();
                    setDefaultRequestParam();
                    sendHTTPRequest();
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        // The request is sent before the dialog is shown, and the success callback dismisses the
        // dialog.
        request.send();
        dialog.show();
    }

    @Override
    protected void onTilteClick() {
        // mTitleMenu is built only in the auth success callback: a tap before it does nothing.
        if (mTitleMenu != null && mTitlePopItems.size() > 1) {
            // Closes any open sort or filter menu without finishing, then opens the scope menu
            // under the toolbar.
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected());
        }
    }

    private void reSortList(String content, int sortId) {
        // Calling doFilter with false adds navi and the current filter conditions back without
        // sending. The switch then sets the condition, and a single refresh follows. sortId 1
        // selects descending; any other value selects ascending. For example, "负责人" with sortId 1
        // gives "chargeNameByDesc". A label not listed here adds no condition.
        doFilter(mFilterMenu.getFilterConditionList(), false);
        switch (content) {
            case "项目名称":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "nameByDesc");
                    mDefaultSortParam = "nameByDesc";
                } else {
                    mProjectRequest.addParam("condition", "nameByAsc");
                    mDefaultSortParam = "nameByAsc";
                }
                break;
            case "负责人":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "chargeNameByDesc");
                    mDefaultSortParam = "chargeNameByDesc";
                } else {
                    mProjectRequest.addParam("condition", "chargeNameByAsc");
                    mDefaultSortParam = "chargeNameByAsc";
                }
                break;
            case "自评进度":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "percentByDesc");
                    mDefaultSortParam = "percentByDesc";
                } else {
                    mProjectRequest.addParam("condition", "percentByAsc");
                    mDefaultSortParam = "percentByAsc";
                }
                break;
            case "时间进度":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "percentTimeByDesc");
                    mDefaultSortParam = "percentTimeByDesc";
                } else {
                    mProjectRequest.addParam("condition", "percentTimeByAsc");
                    mDefaultSortParam = "percentTimeByAsc";
                }
                break;
            case "创建日期":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "createTimeByDesc");
                    mDefaultSortParam = "createTimeByDesc";
                } else {
                    mProjectRequest.addParam("condition", "createTimeByAsc");
                    mDefaultSortParam = "createTimeByAsc";
                }
                break;
            case "更新日期":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "updateTimeByDesc");
                    mDefaultSortParam = "updateTimeByDesc";
                } else {
                    mProjectRequest.addParam("condition", "updateTimeByAsc");
                    mDefaultSortParam = "updateTimeByAsc";
                }
                break;
            case "计划开始":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "planStartByDesc");
                    mDefaultSortParam = "planStartByDesc";
                } else {
                    mProjectRequest.addParam("condition", "planStartByAsc");
                    mDefaultSortParam = "planStartByAsc";
                }
                break;
            case "计划结束":
                if (sortId == 1) {
                    mProjectRequest.addParam("condition", "planEndByDesc");
                    mDefaultSortParam = "planEndByDesc";
                } else {
                    mProjectRequest.addParam("condition", "planEndByAsc");
                    mDefaultSortParam = "planEndByAsc";
                }
                break;
        }
        // Reloads from the first page with the new condition.
        mProjectRequest.refresh(true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu and finishes the activity only when no menu is shown.
        FinishOrCloseMenu(true);
    }

    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }


    /**
     * 关闭菜单
     *
     * @param isNeedToFinish 是否需要finish此页面
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
        // Resets both the filter and the sort menu state. The filter menu is hidden with true, the
        // same argument the outside tap uses.
        if (mSubHead.isMenuShown()) {
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);
            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();
        } else if (isNeedToFinish) {
            finish();
        }
    }

    /**
     * Holds its own copy of the rows. refresh(null) clears them and redraws an empty list.
     */
    class MyPROJProjectAdapter extends BaseAdapter {
        private List<PROJProjectInfo> adapterInfoList = new ArrayList<PROJProjectInfo>();

        public void refresh(List<PROJProjectInfo> _infos) {
            adapterInfoList.clear();

            if (_infos != null) {
                adapterInfoList.addAll(_infos);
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
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows report themselves as disabled, so the ListView's own item clicks do not fire.
            // Each card's click listener opens the project instead.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PROJProjectInfo info = adapterInfoList.get(position);

            // A new row view is inflated on every call, so the fade-in animation and the listeners
            // are attached to a new view each time.
            View view = getLayoutInflater().inflate(R.layout.view_proj_project_item, null);
            LinearLayout cardLayout = (LinearLayout) view.findViewById(R.id.cardLayout);
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onItemClick dataId:" + info.getProjectID());
                    DetailWebViewActivity.loadWebForResult(MyPROJProjectActivity.this,
                            "20", info.getProjectID(), 0);
                }
            });

            Animation animation = AnimationUtils.loadAnimation(MyPROJProjectActivity.this, R.anim.cardlayout_fadein);
            cardLayout.setAnimation(animation);
            animation.start();

            final TextView projName = (TextView) view.findViewById(R.id.projName);
            TextView projChargePerson = (TextView) view.findViewById(R.id.projChargePerson);
            TextView projType = (TextView) view.findViewById(R.id.projType);
            TextView projState = (TextView) view.findViewById(R.id.projState);
            TextView projPlanTime = (TextView) view.findViewById(R.id.projPlanTime);
            TextView projVariance = (TextView) view.findViewById(R.id.variance);

            projName.setText(info.getProjectName());
            // 4个字后后边的显示成...
            String proChargePersonName = info.getChargePersonName();
            // Names longer than four characters are cut to four and followed by an ellipsis. For
            // example, "ABCDEF" becomes "ABCD…".
            if (proChargePersonName.length() > 4) {
                proChargePersonName = proChargePersonName.substring(0, 4) + "\u2026";
            }
            projChargePerson.setText(proChargePersonName);
            projType.setText(info.getProjectTypeName());
            projState.setText(info.getProjectState());
            // Variance is parsed as a float. A value whose magnitude is over 50 is shown in red;
            // for example, "-62.5" gives red text reading "滞后 62.5%". A value of "12" gives black
            // text reading "超前 12.0%", and "0" gives "偏差 0.0%".
            if (Math.abs(Float.valueOf(info.getProjectVariance())) > 50) {
                projVariance.setTextColor(Color.RED);
            } else {
                projVariance.setTextColor(Color.BLACK);
            }

            if (Float.valueOf(info.getProjectVariance()) > 0) {
                projVariance.setText("超前 " + Math.abs(Float.valueOf(info.getProjectVariance())) + "%");
            } else if (Float.valueOf(info.getProjectVariance()) == 0) {
                projVariance.setText("偏差 " + Math.abs(Float.valueOf(info.getProjectVariance())) + "%");
            } else {
                projVariance.setText("滞后 " + Math.abs(Float.valueOf(info.getProjectVariance())) + "%");
            }


            String timePattern = "yyyy-MM-dd";
            // Start and end times are parsed as longs and formatted as yyyy-MM-dd. Long.parseLong
            // throws NumberFormatException if a value is not numeric.
            projPlanTime.setText(Util.formatTime(timePattern, Long.parseLong(info.getProjectStartTime()))
                    + " 至 " + Util.formatTime(timePattern, Long.parseLong(info.getProjectEndTime())));

            // 时间进度
            ProcessPercentBar percentBar = (ProcessPercentBar) view.findViewById(R.id.timePercentBar);
            // The listener is set before the total percent, so that while the bar moves toward its
            // total, each reported value is written to the label as "N%".
            final TextView percentView = ViewHolder.get(view, R.id.timePercent);
            ProcessPercentBar.OnPercentChanged listener1 = new ProcessPercentBar.OnPercentChanged() {
                @Override
                public void percentChanged(int currentPercent) {
                    percentView.setText(String.valueOf(currentPercent) + "%");
                }
            };
            percentBar.setPercentChangedListeenr(listener1);
            // Integer.parseInt throws NumberFormatException if the time percent is not a whole
            // number.
            percentBar.setTotalPercent(Integer.parseInt(info.getProjectPercentTime()));

            // 自评进度
            ProcessPercentBar selfPercentBar = (ProcessPercentBar) view.findViewById(R.id.selfPercentBar);
            final TextView selfPercentView = ViewHolder.get(view, R.id.selfPercent);
            ProcessPercentBar.OnPercentChanged listener2 = new ProcessPercentBar.OnPercentChanged() {
                @Override
                public void percentChanged(int currentPercent) {
                    selfPercentView.setText(String.valueOf(currentPercent) + "%");
                }
            };
            selfPercentBar.setPercentChangedListeenr(listener2);
            // The self-assessed bar reads its total from getProjectPercentName and updates its own
            // label in the same way as the time bar.
            selfPercentBar.setTotalPercent(Integer.valueOf(info.getProjectPercentName()));

            return view;
        }
    }

}
