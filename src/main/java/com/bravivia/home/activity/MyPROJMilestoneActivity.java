/*
 * Shows a pull-to-refresh list of project milestones in one of two modes, chosen by the "type"
 * extra: 1 lists milestones across projects with a scope menu in the title, and other values list
 * the milestones of the project given by the "id" extra. afterViews wires the adapter, the sort
 * and filter menus and the request, then builds the scope items and sends the first query. Every
 * later query is built from mMilestoneRequest's params ("navi", "condition", "reachList",
 * "overDateList") and then sent with refresh. Results come back as EventBus events, which are
 * received only between onResume and onStop. mDefaultNavi and mDefaultSortParam keep the current
 * scope and sort, so they can be added again after each clearBodyParams.
 */
package com.bravivia.home.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.bravivia.home.info.PROJMilestoneInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.PROJMilestoneRequest;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyPROJMilestoneActivity extends BaseToolBarActivity{
	private static String TAG = "MyCrmContactActivity";

	private CrmSubHeadView mSubHead;
	private CrmFilterMenu mFilterMenu;
	private CrmSortMenu mSortMenu;
	private PullToRefreshListView mPullListView;
	private Toolbar mToolbar;
	private TopScreenPopMenu mTitleMenu;
	private TextView mTitleView;

	/**
	 * Read from the "type" extra, with a default of 1. Most branches compare against 1 versus
	 * anything else, but hiding the sub header and adding the row icon compare against 2.
	 */
	private int mPageType;
	private String mProjectId;
	/**
	 * From the "canAdd" extra, with a default of true. It is only consulted when the page type is
	 * not 1, since type 1 always hides the add item.
	 */
	private boolean canAdd;
	
	//标题菜单 Item列表
	private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<NeoPopItem<String>>();

	//筛选条件实体 列表
	private HashMap<String, ArrayList<CrmFilterItemInfo> > mFilterItemMap = 
            new HashMap<String, ArrayList<CrmFilterItemInfo> >();
	
	//默认的主菜单列表的导航字符串
	private String mDefaultNavi;
	//默认的排序条件
	private String mDefaultSortParam;

	private PROJMilestoneRequest mMilestoneRequest;
	/**
	 * Last list from a successful response. It stays null until the first success, and the failure
	 * handler reads it to decide on the empty image.
	 */
	private List<PROJMilestoneInfo> mContactList;
	private MyCrmContactAdapter mContactAdapter; 
	
	private ImageView mEmptyFlag;
	
	@Override
	protected Toolbar onCreateToolbar() {
	    // Returns null until onCreateChild has looked up the toolbar.
	    return mToolbar; //设置当前页面使用的ToolBar
	}
	
	@Override
	protected void onSearchClick() {
	    Intent intent=new Intent(this,MyPROJMilestoneSearchActivity.class);
	    // Passes the current search params under "params", so the search screen starts from the
	    // same query.
	    intent.putExtra("params", mMilestoneRequest.getSearchParams());
	    startActivity(intent);
	}

	@Override
    protected void onAddClick() {
	    // Opens the web create page for this project's milestones, with the URL built from a
	    // string resource plus "?dataId=" and mProjectId. Its result reaches onActivityResult.
	    DetailWebViewActivity.loadWebCreateForResult(
	            this, 
	            getResources().getString(R.string.proj_add_milestone) + "?dataId=" + mProjectId,
	            "02", 0);
	}

	@Override
	protected void onCreateChild(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crm_base);
		
		mPageType = getIntent().getIntExtra("type", 1);
		this.mProjectId = getIntent().getStringExtra("id");
		canAdd = getIntent().getBooleanExtra("canAdd",true);
		mSubHead = (CrmSubHeadView)findViewById(R.id.subHead);
		// The sort/filter sub header is hidden only for page type 2.
		if (mPageType == 2) {
			mSubHead.setVisibility(View.GONE);
		}
		mFilterMenu = (CrmFilterMenu)findViewById(R.id.filterMenu);
		mSortMenu = (CrmSortMenu)findViewById(R.id.sortMenu);
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		mEmptyFlag = (ImageView)findViewById(R.id.none);
		
		mPullListView = (PullToRefreshListView)findViewById(R.id.listView);
        // BOTH enables both gestures. Pull down calls refresh(true) and pull up calls
        // refresh(false), through the listener in bindPullRefreshListEvent.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        
        ListView listView = mPullListView.getRefreshableView();
        // Draws 1px dividers between rows only, with none next to header or footer views.
        listView.setDivider(Util.getDrawable(R.drawable.divider_main, this));
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Relies on the menu built by super having search at index 0 and add at index 1.
        MenuItem searchItem=menu.getItem(0);
        MenuItem addItem=menu.getItem(1);
        // Type 1 keeps search and hides add. Other types hide search and show add only when canAdd
        // is true.
        if (mPageType == 1) {
        	addItem.setVisible(false);
        } else {
	        if(canAdd==false){
	        	addItem.setVisible(false);
	        }
        	searchItem.setVisible(false);
        }
        return true;
    }
    
	@Override
	protected void afterViews() {

		// The order matters. bindSortMenuData sets mDefaultSortParam before any request uses it,
		// and initHTTPRequest must run before initTitlePopItems, which sends the first request.
		// The menu listeners only read mMilestoneRequest when clicked, so binding them before it
		// exists is fine.
		mContactAdapter = new MyCrmContactAdapter();
		mPullListView.getRefreshableView().setAdapter(mContactAdapter);

		bindSortMenuData();
		bindFilterMenuData(mFilterItemMap);
		bindMenuEvent();

		initHTTPRequest();
		initTitlePopItems();
		bindPullRefreshListEvent();
	}


	/**
	 * Appends each element in array order, keeping duplicates.
	 */
	private void stringToArrayList (String[] s, ArrayList<String> list) {
	    for (String str : s) {
	        list.add(str);
	    }
	}

	/**
	 * Ignores its argument and only stops the refresh indicator.
	 */
	protected void refreshList(List<MyCrmCustomerInfo> infoList) {
		mPullListView.onRefreshComplete();
	}

	private void onPullUpRefresh() {
		mMilestoneRequest.refresh(false);
	}

	private void onPullDownRefresh() {
		mMilestoneRequest.refresh(true);
	}

	@Subscribe
	public void onEventMainThread(PROJMilestoneRequest mRequest) {
	    // Kept so the failure handler can tell whether any rows were ever loaded.
	    mContactList = mRequest.getMilestoneInfoList();
		mContactAdapter.refresh(mContactList);
		
		if(mContactList.size()==0){
		    mEmptyFlag.setVisibility(View.VISIBLE);
		}else{
		    mEmptyFlag.setVisibility(View.GONE);
		}
		
		// When the request reports a page reset, the list scrolls to position 1 of the ListView,
		// whose positions include header views.
		if (mRequest.getResetPage()) {
			mPullListView.getRefreshableView().smoothScrollToPosition(1);
		} 
 		
		// Stops the spinner for either pull direction.
		mPullListView.onRefreshComplete();
	}


    @Subscribe
	public void onEventMainThread(RequestFailedInfo failedInfo) {
		mContactAdapter.refresh(mMilestoneRequest.getMilestoneInfoList());
		mPullListView.onRefreshComplete();

        if(mContactList==null || mContactList.size()==0){
            mEmptyFlag.setVisibility(View.VISIBLE);
        }
        
		Util.showToast(failedInfo.getErrorMessage(), this);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
        // The guard stops a second register call; EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Unregistering in onStop means results that arrive while the screen is stopped are not
        // delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }    
        super.onStop();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this result code reloads from the first page. Any other code, including a cancel,
        // is ignored.
        if (resultCode == 2457) {
            mMilestoneRequest.refresh(true);
        }
    }
    
	private void initHTTPRequest() {
	    // Type 1 queries without a project. All other types scope the request to mProjectId.
	    if (mPageType == 1) {
	        mMilestoneRequest = new PROJMilestoneRequest(this);
	    } else {
	        mMilestoneRequest = new PROJMilestoneRequest(this, mProjectId);
	    }
	}

    /**
     * Rebuilds the filter params from the selected conditions, after adding the current scope
     * back. Codes in one group are joined by commas, and each addParam call passes the string
     * built so far, so the last call carries the whole group. Example: 是否达成/01, 是否达成/00, 是否超期/00
     * gives reachList "01,00" and overDateList "00". Groups with nothing selected add no param,
     * and unknown group names are skipped.
     */
    private void doFilter(ArrayList<CrmFilterConditionInfo> FilterConditionList, boolean isNeedToRequest) {
    	  mMilestoneRequest.addParam("navi", mDefaultNavi);
          
          String reach="";
          String delay="";
        for (CrmFilterConditionInfo info : FilterConditionList) {
            switch (info.getParentName()) {
                case "是否达成" : {
                	if (TextUtils.isEmpty(reach)) {
                		reach+=info.getCode();
                	}else{
                		reach += ",";
                		reach += info.getCode();
                	}
                    mMilestoneRequest.addParam("reachList", reach);
                } break;
                case "是否超期" : {
                	if (TextUtils.isEmpty(delay)) {
                		delay+=info.getCode();
                	}else{
                		delay += ",";
                		delay += info.getCode();
                	}
                    mMilestoneRequest.addParam("overDateList", delay);
                } break;
            }

        }

        // The sort is only added and the request sent when asked. reSortList passes false because
        // it sets "condition" itself and then refreshes.
        if (isNeedToRequest) {
            mMilestoneRequest.addParam("condition", mDefaultSortParam);
        	mMilestoneRequest.refresh(true);
        }
    }

	/**
	 * 给排序菜单加上排序条件数据
	 */
	private void bindSortMenuData () {
		// These labels must match the case labels in reSortList, which turns them into sort codes.
		String[] sortRules = {
				"项目名称", "项目负责人", "计划达成日期", "实际达成日期"

		};
        ArrayList<String> sortRuleList = new ArrayList<String>();
        stringToArrayList(sortRules, sortRuleList);
        
        // The initial header text, first rule plus ascending, matches the projectNameByAsc default
        // set below.
        mSubHead.setSortRuleName(sortRuleList.get(0) + "（升序）");

        mSortMenu.bindData(sortRuleList);

        mDefaultSortParam = "projectNameByAsc"; //默认的排序条件代号
	}

	/**
	 * 给默认的2个筛选条件加上数据
	 */
    private void bindFilterMenuData (HashMap<String, ArrayList<CrmFilterItemInfo> > map) {

        // These labels are the map keys, and they must match the switch cases in initFilterItemMap
        // and doFilter.
        String[] filterFieldName = {
                "是否达成",
                "是否超期"
        };
        
        ArrayList<String> fieldName = new ArrayList<String> ();
        stringToArrayList(filterFieldName, fieldName);
        initFilterItemMap(fieldName, map);

        mFilterMenu.bindData(fieldName, map);
    }

    //根据条件列表生产实体map
    private void initFilterItemMap (ArrayList<String> fieldName, HashMap<String, ArrayList<CrmFilterItemInfo>> map) {

        // The first argument is the code that doFilter later joins into the request, and the
        // second is the label shown.
        ArrayList<CrmFilterItemInfo> reach = new ArrayList<CrmFilterItemInfo>();
        ArrayList<CrmFilterItemInfo> delay = new ArrayList<CrmFilterItemInfo>();
        
        for (String s : fieldName) {
            switch (s) {
                case "是否达成" : {
                    reach.add(new CrmFilterItemInfo("01", "达成"));
                    reach.add(new CrmFilterItemInfo("00", "未达成"));
                } break;
                case "是否超期" : {
                    delay.add(new CrmFilterItemInfo("00", "已超期"));
                    delay.add(new CrmFilterItemInfo("01", "未超期"));
                } break;
            }
        }

        // Both keys are always stored, so a group missing from fieldName gets an empty list rather
        // than no entry.
        map.put("是否达成", reach);
        map.put("是否超期", delay);
    }

	/**
	 * 绑定事件
	 */
    private void bindMenuEvent() {

        // Confirm closes the filter UI without restoring the previous conditions, then rebuilds
        // the body params from scratch and sends the request.
        mFilterMenu.setOnConfirmClickedListener(
            new CrmFilterMenu.IOnConfirmClick() {

                @Override
                public void onClick(ArrayList<CrmFilterConditionInfo> FilterConditionList) {
                	mSubHead.setFilterMenuShown(false);
                    mSubHead.hideFilterMenuActions(); //点击确定后收起筛选菜单和控制面板
                    mSubHead.hideFilterMenu(false); //点击确认后隐藏筛选菜单(筛选菜单不需要恢复原状)
                    mMilestoneRequest.clearBodyParams();
                    doFilter(FilterConditionList, true);//带着筛选条件去请求
                }

                });

        // Tapping outside the filter menu hides it with reverse set to true, so IFilter.hide
        // restores the conditions that were in force before editing.
        mFilterMenu.setOnBaseLayoutClickListner(
                new CrmFilterMenu.IOnFilterMenuBaseLayoutClick() {

                    @Override
                    public void onClick() {
                        mSubHead.hideFilterMenu(true);
                        mSubHead.setFilterMenuShown(false);
                        mSubHead.hideFilterMenuActions();
                    }
                });

        // Clear only resets the params to the current scope and sort. It sends nothing, so the
        // next refresh or confirm uses them.
        mFilterMenu.setOnClearClickedListener(
                new CrmFilterMenu.IOnClearClick() {

                    @Override
                    public void onClick() {
                        mMilestoneRequest.clearBodyParams();
                        mMilestoneRequest.clearSearchParams();
                        mMilestoneRequest.addParam("navi", mDefaultNavi);
                        mMilestoneRequest.addParam("condition", mDefaultSortParam);
                    }
                });

        // Tapping outside the sort menu closes it, and also closes the filter menu with its
        // conditions restored.
        mSortMenu.setOnBaseLayoutClickedListener(
                new CrmSortMenu.IOnSortMenuBaseLayoutClick() {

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
				if (isNeedToReverse) {
				    mFilterMenu.reverseConditionList();
				}
			}
		});
		
		mSortMenu.setOnSortMenuItemClickedListener(new CrmSortMenu.onSortMenuItemClick() {
			
			@Override
			public void onclick(String sortRule, int sortRuleType) {
				mSubHead.modifySubHeadText(sortRule, sortRuleType);
				mFilterMenu.updateReverseCondition(); //用在排序反转上面
				mMilestoneRequest.clearBodyParams();
				
				mSubHead.hideSortMenu();
				mSubHead.hideSortMenuActions();
                mSubHead.hideFilterMenu(false);

				/*
				 * 调用排序的时候已经判断所有的排序情况，那么设置的升序降序的排序名称就是这样的啦，
				 * 如果排序的名称有改变的话排序名称需要修改哦
				 * */
				reSortList(sortRule,sortRuleType);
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

	/**
	 * 列表项点击和上下拉刷新监听
	 */
	private void bindPullRefreshListEvent() {
		mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Pull-to-refresh adds header views, so the adapter index is the list position
				// minus the header count. Example: with 1 header, position 1 maps to item 0. A
				// negative index means a header was tapped, and it is ignored.
				int i = position - ((ListView)mPullListView.getRefreshableView()).getHeaderViewsCount();
				if (i >= 0){
				    PROJMilestoneInfo info = (PROJMilestoneInfo) mContactAdapter.getItem(i);
				    Log.d(TAG, "onItemClick dataId:" + info.getMilestoneID());
				    // Opens the milestone detail page for this id; its result can trigger a reload
				    // through onActivityResult.
				    DetailWebViewActivity.loadWebForResult(MyPROJMilestoneActivity.this, "21", info.getMilestoneID(), 0);
				}
			}
		});
		
		// OnRefreshListener2 reports the two directions separately, so each one can pass its own
		// flag to refresh.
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
		// Only used for the first load. Later loads go through refresh.
		mMilestoneRequest.send();
	}

	/**
	 * 设置默认的请求导航字符串参数
	 */
	private void setDefaultRequestParam() {
		// Needs at least one scope item, or get(0) throws. Both branches of initTitlePopItems add
		// items before calling this.
		mMilestoneRequest.addParam("navi", mTitlePopItems.get(0).item);
		mDefaultNavi = mTitlePopItems.get(0).item;
		mMilestoneRequest.addParam("condition", mDefaultSortParam);
	}
	
	@Override
	protected void onCreateTitleView(final TextView tv) {
	    // In type 1 the title gets a 10dp up/down arrow with 8dp padding, and its selected state
	    // flips when the scope menu opens and closes.
	    if (mPageType == 1) {
    		Drawable drawable = Util.getDrawable(R.drawable.angle_up_down, this);
    		int right = Util.dip2px(this, 10);
    		int bottom = Util.dip2px(this, 10);
    		drawable.setBounds(0, 0, right, bottom);
    		tv.setCompoundDrawables(null, null, drawable, null);
    		tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
    		tv.setSelected(false);
	    }
		// Kept for the dismiss listener and onTilteClick, which toggle its selected state.
		mTitleView = tv;
		
		super.onCreateTitleView(tv);
	}
	
	private void initTitlePopItems() {
	    
	    final ProgressDialog dialog = Util.showBaseProgressDialog(this, "正在请求数据，请稍后...", "提示", false);

	    // Type 1 first asks for the user's permission flags, because they decide which scopes are
	    // offered.
	    if (mPageType == 1) {
    	    AuthRequest request = new AuthRequest (MyPROJMilestoneActivity.this) {
    
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject rootData = new JSONObject(data);
                    
                    
                    // If any of the three flags is true, "all" is added first and becomes the
                    // default scope. Otherwise "charge" is item 0.
                    if (rootData.optBoolean("proAdmin") || rootData.optBoolean("hasAll") || rootData.optBoolean("sysAdmin")) {
                    	mTitlePopItems.add(new CrmContactPopItem("所有里程碑", "all"));
                    }
                    mTitlePopItems.add(new CrmContactPopItem("我负责的", "charge"));
                    mTitlePopItems.add(new CrmContactPopItem("仅参与的", "join"));
                    
                    // Item 0 gives the initial title and is marked as selected in the menu.
                    CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);
                    setTitleText(temp.name);
                    temp.setSelect(true);
                    
                    mTitleMenu = 
                        new TopScreenPopMenu.Builder(MyPROJMilestoneActivity.this)
                            .addItem(mTitlePopItems)
                            .setOnPopItemClickListener(
                            new OnPopItemClickListener() {
                                
                                @Override
                                public void onItemClick(NeoPopItem<?> item) {
                                                                        
                                    // Choosing a scope clears the filter conditions and rebuilds
                                    // the params from the current sort and the chosen scope code.
                                    // The list then reloads from the first page.
                                    setTitleText(item.content);
                                    mTitleMenu.dismiss();
                                    
                                    if (item instanceof CrmContactPopItem) {
                                        mFilterMenu.clearFilterConditionList();
                                        mMilestoneRequest.clearBodyParams();
                                        mMilestoneRequest.addParam("condition", mDefaultSortParam);
                                        mMilestoneRequest.addParam("navi", ((CrmContactPopItem) item).code);
                                        mDefaultNavi = ((CrmContactPopItem) item).code;
                                        mMilestoneRequest.refresh(true);
                                    }
                                }
                            }).setOnDismissPopListener(
                                new PopupWindow.OnDismissListener() {

                                    @Override
                                    public void onDismiss() {
                                        mTitleView.setSelected(!mTitleView.isSelected());
                                    }
                                }).build();
                    
                    // The dialog is dismissed and the first list request sent only after the
                    // response parses. On JSONException the dialog closes and no list is
                    // requested.
                    dialog.dismiss();
                    
                    setDefaultRequestParam(); //设置默认请求参数
                    sendHTTPRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        // The auth request is sent before the dialog is shown; onSuccess runs later.
        request.send();
        
        

        dialog.show();
	    } else {
            // The single-project page has one fixed "all" scope, so onTilteClick never opens the
            // menu.
            mTitlePopItems.add(new CrmContactPopItem("项目里程碑", "all"));
            
            CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems.get(0);
            setTitleText(temp.name);
            temp.setSelect(true);
            
            mTitleMenu = 
                new TopScreenPopMenu.Builder(MyPROJMilestoneActivity.this)
                    .addItem(mTitlePopItems)
                    .setOnPopItemClickListener(
                    new OnPopItemClickListener() {
                        
                        @Override
                        public void onItemClick(NeoPopItem<?> item) {
                                                                
                            setTitleText(item.content);
                            mTitleMenu.dismiss();
                            
                            if (item instanceof CrmContactPopItem) {
                                mFilterMenu.clearFilterConditionList();
                                mMilestoneRequest.clearBodyParams();
                                mMilestoneRequest.addParam("condition", mDefaultSortParam);
                                mMilestoneRequest.addParam("navi", ((CrmContactPopItem) item).code);
                                mDefaultNavi = ((CrmContactPopItem) item).code;
                                mMilestoneRequest.refresh(true);
                            }
                        }
                    }).setOnDismissPopListener(
                        new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                mTitleView.setSelected(!mTitleView.isSelected());
                            }
                        }).build();
            
            setDefaultRequestParam(); //设置默认请求参数
            sendHTTPRequest();	        
	    }
	}
	
    @Override
    protected void onTilteClick() {
        // Does nothing with a single scope. Otherwise it closes any open sort or filter menu
        // first, without finishing.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
            mTitleView.setSelected(!mTitleView.isSelected() ? true : false);
        }
    }

    private class CrmContactPopItem extends NeoPopItem<String> {
        private String name, code;
        /**
         * Keeps content as name and item as code, so the scope code can be read back when the item
         * is clicked.
         */
        public CrmContactPopItem(String content, String item) {
            super(content, item);
            name = content;
            code = item;
        }
    }

    /**
     * Holds its own list, whose contents refresh(List) replaces; passing null leaves it empty.
     */
    class MyCrmContactAdapter extends BaseAdapter {
        private List<PROJMilestoneInfo> adapterInfoList = new ArrayList<PROJMilestoneInfo>();

        public MyCrmContactAdapter() {
        }

        public void refresh(List<PROJMilestoneInfo> infos) {
            adapterInfoList.clear();
            if (infos != null)
                adapterInfoList.addAll(infos);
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Reuses convertView when one is given. Type 1 shows the owning project name and other
        	// types show the step name, followed by the milestone name and the formatted date.
        	PROJMilestoneInfo info = adapterInfoList.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.view_proj_milestone_item, null);
            } 

            TextView projName = ViewHolder.get(convertView, R.id.projName);
            TextView milestoneName = ViewHolder.get(convertView, R.id.milestoneName);
            TextView date = ViewHolder.get(convertView, R.id.date);

            if (mPageType == 1) {
                projName.setText(info.getBelongToProject());
            } else {
                projName.setText(info.getStepName());
            }
            if (mPageType == 2) {
                // Only type 2 rows get a left icon sized 40 by 40 pixels, not scaled by density.
                Drawable drawable = getResources().getDrawable(R.drawable.proj_gallery);
                drawable.setBounds(0, 0, 40, 40);
                projName.setCompoundDrawables(drawable, null, null, null);
            }
            milestoneName.setText(info.getMilestoneName());
            date.setText(Util.dealTime(info.getMilestoneDate(), false));
            
            return convertView;
        }
    }
    
    /**
     * First re-adds the scope and the current filter params without sending, then maps the label
     * and direction to a sort code: type 1 selects the Desc code, and any other value selects Asc.
     * Example: "计划达成日期" with type 1 gives milepostDateByDesc. An unknown label adds no "condition"
     * and leaves mDefaultSortParam unchanged.
     */
    private void reSortList(String sortRule, int sortRuleType) {
    	doFilter(mFilterMenu.getFilterConditionList(), false);
		switch (sortRule) {
			case "项目名称":
				if (sortRuleType == 1){
					mMilestoneRequest.addParam("condition", "projectNameByDesc");
					mDefaultSortParam = "projectNameByDesc";
				}else {
					mMilestoneRequest.addParam("condition", "projectNameByAsc");
					mDefaultSortParam = "projectNameByAsc";
				}
				break;
			case "项目负责人":
				if (sortRuleType == 1){
					mMilestoneRequest.addParam("condition", "projectChargeNameByDesc");
					mDefaultSortParam = "projectChargeNameByDesc";
				}else {
					mMilestoneRequest.addParam("condition", "projectChargeNameByAsc");
					mDefaultSortParam = "projectChargeNameByAsc";
				}
				break;
			case "计划达成日期":
				if (sortRuleType == 1){
					mMilestoneRequest.addParam("condition", "milepostDateByDesc");
					mDefaultSortParam = "milepostDateByDesc";
				}else {
					mMilestoneRequest.addParam("condition", "milepostDateByAsc");
					mDefaultSortParam = "milepostDateByAsc";
				}
				break;
			case "实际达成日期":
				if (sortRuleType == 1){
					mMilestoneRequest.addParam("condition", "completeDateByDesc");
					mDefaultSortParam = "completeDateByDesc";
				}else {
					mMilestoneRequest.addParam("condition", "completeDateByAsc");
					mDefaultSortParam = "completeDateByAsc";
				}
				break;
		}
		// Always reloads from the first page once the sort code is set.
		mMilestoneRequest.refresh(true);
	}
    
    @Override
    public void onBackPressed() {
        // Back first closes any open menu, and only leaves the screen when no menu is shown.
        FinishOrCloseMenu(true);
    }
    
    @Override
    protected void onBackClick() {
        FinishOrCloseMenu(true);
    }
    
    /**
     * Both menus close together, with the filter conditions restored. The screen only finishes,
     * with RESULT_OK, when no menu was shown and finishing was requested.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {
        if (mSubHead.isMenuShown()) {
            mSubHead.setFilterMenuShown(false);
            mSubHead.hideFilterMenuActions();
            mSubHead.hideFilterMenu(true);
            
            mSubHead.setSortMenuShown(false);
            mSubHead.hideSortMenuActions();
            mSubHead.hideSortMenu();
            //关闭排序菜单和控制排序菜单
        } else if (isNeedToFinish) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
