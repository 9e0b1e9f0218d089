/*
 * Runs the app's main screen: a five-tab bottom bar over one content container, a toolbar whose
 * right-hand control changes with the tab, and three overlay frames (all-applications menu,
 * transfer page, new-item menu). The navigation button and the Back key open and close these
 * overlays in a fixed order. Tab fragments are created on first use and switched with show/hide
 * transactions, tracked in maps keyed by tab position. On create it registers receivers, checks
 * the stored login, sends an update check and reconnects the IM client from a background thread.
 * Request results arrive through event-bus subscribers while resumed, and a bound polling service
 * pushes the flags that toggle the red dots on the tabs.
 */
package com.bravivia.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.file.preview.LogUtils;
import com.bravivia.home.fragment.ApplicationFragmentNeo;
import com.bravivia.home.fragment.BaseHomePageWebViewFragment;
import com.bravivia.home.fragment.ContactFragment;
import com.bravivia.home.fragment.DiscoverFragment;
import com.bravivia.home.fragment.HomePageFragment;
import com.bravivia.home.fragment.MineFragment;
import com.bravivia.home.fragment.NewMenuFragment;
import com.bravivia.home.fragment.SettingFragment;
import com.bravivia.home.fragment.TransferFragment;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.info.SettingInfo;
import com.bravivia.home.okhttp.HttpPost;
import com.bravivia.home.receiver.AttendenceReceiver;
import com.bravivia.home.receiver.ChatMessageLoadFinishReceiver;
import com.bravivia.home.request.AppUpdateRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.BoradSettingRequest;
import com.bravivia.home.request.CheckWorkDataRequest;
import com.bravivia.home.request.SettingConfirmRequest;
import com.bravivia.home.request.ValidLoginRequest;
import com.bravivia.home.rongim.TimeCount;
import com.bravivia.home.rongim.YopRongIM;
import com.bravivia.home.service.RedDotPollingService;
import com.bravivia.home.utils.RunningStatisticsTask;
import com.bravivia.home.views.SwitchCompanyDialog;
import com.bravivia.home.views.TabItem;
import com.bravivia.home.views.UpdateNotifyDialog;
import com.zaldara.epic.yixin.fragment.ChatListFragment;
import com.zaldara.epic.yixin.fragment.ChatListFragment_;
import com.zaldara.epic.yixin.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class MainActivityNeo extends AppCompatActivity implements BaseHomePageWebViewFragment.IWebViewEventHandler{

    /**
     * Callback contract for a component that can display a list of board settings.
     */
    public interface IShowItems{
        public void showItems(ArrayList<SettingInfo> settings);
    }

    /**
     * Tags given to the tab fragments when they are added to R.id.content.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_CHAT = "chat";
    private static final String TAG_CONTACT = "contact";
    private static final String TAG_DISCOVER = "discover";
    private static final String TAG_MINE = "mine";
    private TabLayout mTabLayout;
    private Toolbar mToolbar;
    private FrameLayout mApplicationFrame, mTransferFrame, mNewMenuFrame;
    private DiscoverFragment mDiscoverFragment;
    private HomePageFragment mHomePageFragment;
    private ChatListFragment mChatListFragment;
    private ApplicationFragmentNeo mApplicationFragment;
    private ContactFragment mContactFragment;
    private MineFragment mMineFragment;
    private TransferFragment mTransferFragment;
    private SettingFragment mSettingFragment;
    private NewMenuFragment mNewMenuFragment;
    private ImageView mToolbarRightImage;
    private TextView mToolbarTitle,mToolbarRightText;
    private FragmentTransaction mFragmentTransaction;
    /**
     * Fragments added so far, keyed by tab position 0 to 4. loadFragment hides
     * mFragments.get(currentPage), so the fragment of the tab being left must already be in this
     * map.
     */
    private HashMap<Integer, Fragment> mFragments;
    /**
     * Custom tab views and their icon pairs, keyed by the same tab positions as mFragments.
     */
    private HashMap<Integer, TabItem> mTabItems;
    private HashMap<Integer, IconRes> mIconRes;
    /**
     * Position of the selected tab, 0 at start. The tab listener updates it only after
     * changeRelatedView and loadFragment have used the old value.
     */
    private int mCurrentPage;
    private boolean contact = false;
    /**
     * Set in onCreate and never cleared here, so getInstance returns the most recently created
     * activity, or null before the first onCreate.
     */
    static private MainActivityNeo mInstance = null;
    /**
     * True while the transfer frame shows SettingFragment. In that state the right toolbar button
     * on tab 0 resets the settings and closes the frame instead of opening the new-item menu.
     */
    private boolean isSetting;
    //标识后台欢迎和签退
    private boolean isSignIn, isSignOut;
    /**
     * Used as both the total time and the tick interval of the TimeCount in doRefresh.
     */
    private static final long _1_SECOND = 1000;
    private RedDotPollingService mRedDotUpdateService;
    /**
     * Broadcast action the attendance receiver registered in onCreate listens for.
     */
    public static final String ATTENDENCE_ACTION = "attendency_action";
    private AttendenceReceiver mAttendencReceiver;
    // 消息加载完成
    private ChatMessageLoadFinishReceiver mChatMessageLoadFinishReceiver;
    /**
     * Broadcast action for the chat-load receiver registered in onCreate.
     */
    public static final String CHAT_MSG_LOAD_FINISH = "load_finish";
    //刷新结果
    public static final int REFRESH_RESULT = 0;
    //签到
    public static final int SIGN_RESULT = 1;

    // activity是否在前台
    private boolean isFront = true;
    // 是否在从后台到前台时刷新会话列表
    private boolean refreshChatWhenBack = false;

    /**
     * Returns the static instance so other components can call into the main screen, e.g. the
     * logout dialog's re-login button.
     */
    public static MainActivityNeo getInstance() {
        return mInstance;
    }

    /**
     * If the activity is resumed the refresh is scheduled now. Otherwise the flag is set, and
     * onResume performs the refresh and clears the flag.
     */
    public void refreshChatList() {
        if (isFront) {
            doRefresh();
        } else {
            refreshChatWhenBack = true;
        }
    }

    /**
     * Runs on the main thread so the Handler created inside binds to the main looper, and the chat
     * list is touched only on that thread. The refresh happens when TimeCount delivers a message
     * whose what is 256; any other code is ignored.
     */
    @UiThread
    void doRefresh() {
        // A Handler built without an explicit looper uses the current thread's looper, which is
        // why this method must run on the UI thread.
        Handler refreshChatListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 256:
                        mChatListFragment.refreshChatList();
                        break;
                }
            }
        };
        TimeCount _count = new TimeCount(_1_SECOND, _1_SECOND, refreshChatListHandler);
        _count.start();
    }

    /**
     * Public entry for reconnecting the IM client. It delegates to the background token fetch and
     * is called from onCreate and from the floating logout dialog.
     */
    public void initRongIM() {
        getRongIMToken();
    }

    /**
     * Runs on a worker thread. It first waits for the old IM session to drop, then posts userId,
     * userName and an avatar URL to the server. The raw response, or null if the request threw, is
     * handed to afterGetRongIMToken.
     */
    @Background
    void getRongIMToken() {
        beforeGetRongIMToken();
        String ret = null;
        String rootHost = BasicHttpRequest.getRootHost();
        String url = rootHost + "/home/phone/login/getRongyunToken";
        // Expects a stored login; onCreate only reaches initRongIM after loginFirst has found one.
        Login login = DbManager.getInstance().getLastLogin(MainActivityNeo.this);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("userId", YopRongIM.getInstace().userId);
        paramMap.put("userName", login.getName());
        // Avatar link built from the same root host plus the user's code as a query parameter.
        paramMap.put("userIcon", BasicHttpRequest.getRootHost() + "/home/pc/personcenter/showhead?usercode=" + login.getUserCode());
        try {
            ret = HttpPost.getInstance().getResponseString(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        afterGetRongIMToken(ret);
    }

    /**
     * Logs out of the IM client, then loops until its status is no longer CONNECTED, then pauses
     * 500 ms. It runs only on the background thread of getRongIMToken, so the loop does not hold
     * the UI. Client exceptions are caught so the token fetch still goes ahead.
     */
    private void beforeGetRongIMToken() {
        try {
            LogUtils.showI("断开融云服务器");
            RongIMClient.getInstance().logout();
            while (true) {
                if (RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Extra pause after the disconnect before the new token is requested; an interruption
            // is ignored.
            Thread.sleep(500);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the token from the server response and connects only when the token is non-empty and
     * the client is not already connected. A null or non-JSON response throws inside the try and
     * is only logged, so no connection is attempted.
     */
    @Background
    void afterGetRongIMToken(String ret) {
        try {
            JSONObject o = new JSONObject(ret);
            // optString yields an empty string when "token" is absent, which the isEmpty check
            // then rejects.
            String token = o.optString("token");
            if (!TextUtils.isEmpty(token)) {
                LogUtils.showI("开始连接融云服务器");
                if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            // A rejected token restarts the whole disconnect, fetch and connect
                            // cycle on a background thread.
                            getRongIMToken();
                        }

                        @Override
                        public void onSuccess(String userId) {
                            LogUtils.showI("连接融云服务器成功，userId：" + userId);
                            // Same foreground rule as refreshChatList: refresh now if resumed,
                            // otherwise defer to onResume through refreshChatWhenBack.
                            if (isFront) {
                                LogUtils.showI("当前界面在前台，刷新会话列表");
                                mChatListFragment.refreshChatList();
                            } else {
                                LogUtils.showI("当前界面在后台，设置返回时刷新");
                                refreshChatWhenBack = true;
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            LogUtils.showI("连接融云服务器失败，errorCode：" + errorCode);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters here. Receivers are registered before anything can broadcast to them.
     * Restored fragments are removed before fresh tabs are built. Login is checked before any
     * request is sent, and the IM service is started before the IM reconnect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_neo);

        // Registers this activity in the application's activity list, which getTopActivity reads
        // in showLogoutAlertNormal.
        MainApplication.getInstance().addActivity(this);

        mInstance = this;

        // The three receivers registered here are unregistered in onDestroy; each registration
        // must keep a matching unregister.
        mAttendencReceiver = new AttendenceReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ATTENDENCE_ACTION);
        registerReceiver(mAttendencReceiver, filter);

        mChatMessageLoadFinishReceiver = new ChatMessageLoadFinishReceiver(this);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(CHAT_MSG_LOAD_FINISH);
        registerReceiver(mChatMessageLoadFinishReceiver, filter2);

        mContactReceiver = new ContactReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bravivia.home.contact");
        intentFilter.addAction("com.bravivia.home.changehead");
        registerReceiver(mContactReceiver, intentFilter);
        // Resumes the push SDK on create as well as in every onResume.
        JPushInterface.resumePush(this);

        if(savedInstanceState!=null){
            // Restored fragments are dropped; initDefaultFragment below sets the tabs up afresh.
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Null entries are skipped before removal.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null) mFragmentTransaction.remove(restored);
            }
            // commitNow runs the removal synchronously, so it completes before initDefaultFragment
            // adds new instances to the same container.
            mFragmentTransaction.commitNow();
        }
        initDefaultFragment();

        // loginFirst calls finish() at once when no login is stored; the isFinishing check then
        // stops the rest of onCreate. A failed online validation finishes the activity later, from
        // its callback.
        loginFirst();
        if (isFinishing()) return;

        // Sends the installed version name and platform. The AppUpdateRequest subscriber below
        // reacts when an instance of this request type arrives on the event bus.
        AppUpdateRequest request = new AppUpdateRequest();
        request.addParam("myVersion", Utils.getVersionName(this) + "");
        request.addParam("source", "android");//公用参数
        request.send();

        // REFRESH_RESULT is 0 and is used here as a tab index: loadFragment(1, 0) takes the home
        // case. It shows the home fragment, hides mFragments.get(1) (the chat list, which
        // initDefaultFragment added visible) and sets the home toolbar.
        loadFragment(1, REFRESH_RESULT);

        // The IM service holds the user-info provider and the message and status listeners.
        startService(new Intent(this, com.bravivia.home.rongim.YopRongIMService.class));
        initRongIM();
    }

    /**
     * Called from setContentView, so the views, toolbar and tabs exist before onCreate reaches
     * initDefaultFragment and loadFragment.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mApplicationFrame = (FrameLayout) findViewById(R.id.application);
        mNewMenuFrame = (FrameLayout) findViewById(R.id.newMenu);
        mTransferFrame = (FrameLayout) findViewById(R.id.transfer);
        initToolbar();
        initTabLayout();
    }

    @Override
    protected void onPause() {
        // Cleared on pause so chat refreshes requested while away are deferred through
        // refreshChatWhenBack.
        isFront = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        isFront = true;
        // Runs the refresh that refreshChatList or the IM connect callback postponed while the
        // activity was in the background.
        if (refreshChatWhenBack) {
            LogUtils.showI("返回时需要刷新会话列表");
            mChatListFragment.refreshChatList();
            refreshChatWhenBack = false;
        }
        // Registered on resume and unregistered on stop, so events posted while stopped are not
        // delivered here. The isRegistered guard matters because EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
        JPushInterface.resumePush(this);
    }

    @Override
    protected void onStart() {
        // Starts the polling service and also binds to it, so mConnection receives its binder.
        // onStop stops the service and unbinds; the two must stay paired, since unbinding a
        // connection that is not bound throws.
        Intent mIntent = new Intent(this,RedDotPollingService.class);
        startService(mIntent);
        Intent intent = new Intent(this,RedDotPollingService.class);
        bindService(intent, mConnection, BIND_AUTO_CREATE);
        Log.d("grtenbdf","次数显示");
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Intent intent = new Intent(this, RedDotPollingService.class);
        stopService(intent);
        unbindService(mConnection);
        Log.d("grtenbdf","解绑");
        super.onStop();
    }

    /**
     * Only the home and chat fragments are created up front; contact, discover and mine stay null
     * until their tab is first selected. The chat list is added first and home second, both
     * visible, until loadFragment in onCreate hides the chat list.
     */
    private void initDefaultFragment() {
        mFragments = new HashMap<Integer, Fragment>();
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mHomePageFragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "home");
        mHomePageFragment.setArguments(bundle);
        mFragments.put(0, mHomePageFragment);
        mChatListFragment = new ChatListFragment_();
        mFragments.put(1, mChatListFragment);
        mFragmentTransaction.add(R.id.content, mChatListFragment, TAG_CHAT);
        mFragmentTransaction.add(R.id.content, mHomePageFragment, TAG_HOME);
        mFragmentTransaction.commit();
    }

    /**
     * Clears the built-in title so only the custom title view in the toolbar layout shows text.
     * The title is centred and both right-hand controls are end-aligned. The navigation button
     * then acts on whichever overlay frame is open.
     */
    @SuppressLint("InlinedApi")
    private void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        mToolbarTitle = (TextView) mToolbar.findViewById(R.id.title);
        mToolbarRightImage = (ImageView) mToolbar.findViewById(R.id.rightImage);
        mToolbarRightText = (TextView) mToolbar.findViewById(R.id.rightText);

        Toolbar.LayoutParams lp = (Toolbar.LayoutParams)mToolbarTitle.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mToolbarTitle.setLayoutParams(lp);
        Toolbar.LayoutParams lp1 = (Toolbar.LayoutParams)mToolbarRightImage.getLayoutParams();
        lp1.gravity=Gravity.END | Gravity.CENTER_VERTICAL;
        mToolbarRightImage.setLayoutParams(lp1);
        Toolbar.LayoutParams lp2 = (Toolbar.LayoutParams)mToolbarRightText.getLayoutParams();
        lp2.gravity=Gravity.END | Gravity.CENTER_VERTICAL;
        mToolbarRightText.setLayoutParams(lp2);

        toolbarModeHomePage();

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The applications menu opens only when neither the applications frame nor the
                // transfer frame is visible. Its fragment is created once and reused on later
                // opens.
                if(mApplicationFrame.getVisibility()==View.GONE&&mTransferFrame.getVisibility()==View.GONE){
                    if(mApplicationFragment==null){
                        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                        mApplicationFragment = new ApplicationFragmentNeo();
                        mFragmentTransaction.replace(R.id.application, mApplicationFragment);
                        mFragmentTransaction.commit();
                    }
                    showApplicationMenu();
                }else if(mApplicationFrame.getVisibility()==View.VISIBLE){
                    hideApplicationMenu();
                }else if (mTransferFrame.getVisibility()==View.VISIBLE){
                    // Back-stack entries come only from the reload path of showTransferMenu, so
                    // each press pops one stacked transfer page before the frame itself is closed.
                    if(mTransferFragment!=null&&getSupportFragmentManager().getBackStackEntryCount()>0){
                        getSupportFragmentManager().popBackStack();
                    }else {
                        hideTransferMenu();
                    }
                }
            }
        });

        // The image and text variants of the right control share one handler, which acts on the
        // current tab.
        mToolbarRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarRightEvent();
            }
        });
        mToolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarRightEvent();
            }
        });
    }

    /**
     * Builds five fixed tabs with custom TabItem views and no indicator line. Tab 0 starts
     * selected with its selected icon and the blue name colour, and the rest get their normal
     * icons. The listener is attached after the tabs are added, so selecting tab 0 here does not
     * trigger loadFragment.
     */
    @SuppressLint("ResourceAsColor")
    private void initTabLayout() {
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setSelectedTabIndicatorHeight(0);
        String[] tabName = new String[]{"首页","消息","通讯录","发现","我"};
        mIconRes = new HashMap<Integer, IconRes>();
        mTabItems = new HashMap<Integer, TabItem>();
        for(int i=0;i<tabName.length;i++){
            boolean isSelected= false;
            IconRes res = new IconRes(i);
            TabLayout.Tab tab=null;
            TabItem item=null;
            if(i==0){
                isSelected=true;
                item= new TabItem(this).setName(tabName[i]).setIcon(res.selectedRes).setNameColor(R.color.neo_bravivia_blue);
                tab =  mTabLayout.newTab().setCustomView(item);
            }else{
                item = new TabItem(this).setName(tabName[i]).setIcon(res.normalRes);
                tab = mTabLayout.newTab().setCustomView(item);
            }
            mTabLayout.addTab(tab,i,isSelected);
            // After addTab the custom view has been placed inside the tab's own container, whose
            // background is tinted here.
            View ll= (View) item.getParent();
            ll.setBackgroundColor(Color.parseColor("#f9f9f9"));
            mIconRes.put(i,res);
            mTabItems.put(i,item);
        }
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The old mCurrentPage is needed by changeRelatedView and loadFragment to reset
                // and hide the previous tab. setToolbarTitle must run after the update because it
                // reads the new value.
                int tempPage = tab.getPosition();
                changeRelatedView(mCurrentPage,tempPage);
                loadFragment(mCurrentPage,tempPage);
                mCurrentPage=tempPage;
                setToolbarTitle();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Puts the previous tab back to its grey name and normal icon and gives the new tab the blue
     * name and selected icon. Reselecting a tab never calls this, so the two positions differ.
     */
    @SuppressLint("ResourceAsColor")
    private void changeRelatedView(int currentPage,int selectedPage){
        mTabItems.get(currentPage).setNameColor(R.color.normal_gray).setIcon(mIconRes.get(currentPage).normalRes);
        mTabItems.get(selectedPage).setNameColor(R.color.neo_bravivia_blue).setIcon(mIconRes.get(selectedPage).selectedRes);
    }

    /**
     * Shows the selected tab's fragment and hides the previous tab's fragment in one transaction,
     * creating and adding the new fragment on first use. Cases 2 to 4 also hide the chat list
     * explicitly. For example, moving from tab 3 to tab 2 the first time creates the contact
     * fragment, hides chat, shows contact, hides discover, and then sets the contact toolbar.
     */
    private void loadFragment(int currentPage,int selectedPage){
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch(selectedPage){
            case 0:
                mFragmentTransaction.show(mHomePageFragment).hide(mFragments.get(currentPage));
                toolbarModeHomePage();
                break;
            case 1:
                if(mChatListFragment==null){
                    mChatListFragment = new ChatListFragment_();
                    mFragments.put(1,mChatListFragment);
                    mFragmentTransaction.add(R.id.content, mChatListFragment, TAG_CHAT);
                }
                mFragmentTransaction.show(mChatListFragment).hide(mFragments.get(currentPage));

                toolbarModeMessage();
                break;
            case 2:
                if(mContactFragment==null){
                    mContactFragment = new ContactFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isHome",true);
                    // A "refresh" extra on the launching intent is forwarded to the new contact
                    // fragment before its arguments are set.
                    if(getIntent().getBooleanExtra("refresh", false)){
                        mContactFragment.onEventMainThread("refresh");
                    }
                    mContactFragment.setArguments(bundle);
                    mFragments.put(2,mContactFragment);
                    mFragmentTransaction.add(R.id.content, mContactFragment, TAG_CONTACT);
                }
                mFragmentTransaction.hide(mChatListFragment);
                mFragmentTransaction.show(mContactFragment).hide(mFragments.get(currentPage));
                toolbarModeContact();
                break;
            case 3:
                if(mDiscoverFragment==null){
                    mDiscoverFragment = new DiscoverFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "home");
                    mDiscoverFragment.setArguments(bundle);
                    mFragments.put(3,mDiscoverFragment);
                    mFragmentTransaction.add(R.id.content, mDiscoverFragment, TAG_DISCOVER);
                }
                mFragmentTransaction.hide(mChatListFragment);
                mFragmentTransaction.show(mDiscoverFragment).hide(mFragments.get(currentPage));
                toolbarModeDiscover();
                break;
            case 4:
                if(mMineFragment==null){
                    mMineFragment = new MineFragment();
                    mFragments.put(4,mMineFragment);
                    mFragmentTransaction.add(R.id.content, mMineFragment, TAG_MINE);
                }
                mFragmentTransaction.hide(mChatListFragment);
                mFragmentTransaction.show(mMineFragment).hide(mFragments.get(currentPage));
                toolbarModeMine();
                break;
            default:
                break;
        }
        mFragmentTransaction.commit();
    }

    /**
     * Three outcomes. With no stored login the activity finishes. A login flagged by the "logined"
     * extra submits usage statistics at once. Any other login is validated online first: failure
     * logs out and finishes, success completes login and then submits statistics.
     */
    private void loginFirst(){
        Login login = DbManager.getInstance().getLastLogin(this);
        if(login==null){
            finish();
        }else{
            boolean logined = getIntent().getBooleanExtra("logined",false);
            if(logined){
                RunningStatisticsTask.submit(MainActivityNeo.this);
            }else{
                new ValidLoginRequest(){
                    @Override
                    public void onError(String message, int errorCode) {
                        super.onError(message, errorCode);
                        MainApplication.getInstance().outLogin();
                        finish();
                    }
                    @Override
                    public void onSuccess(String ret) {
                        super.onSuccess(ret);
                        MainApplication.getInstance().loginComplete(MainActivityNeo.this);
                        RunningStatisticsTask.submit(MainActivityNeo.this);
                    }
                }.send();
            }
        }
    }

    /**
     * Makes the new-item frame visible before starting its slide-down animation so the animation
     * is seen.
     */
    private void showNewMenu(){
        mNewMenuFrame.setVisibility(View.VISIBLE);
        mNewMenuFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
    }

    /**
     * Part of the web-view event handler contract; lets a fragment close the new-item menu.
     */
    @Override
    public void closeNewMenu() {
        hideNewMenu();
    }

    public void hideNewMenu(){
        // The exit animation is started before the frame is set to GONE.
        mNewMenuFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_out));
        mNewMenuFrame.setVisibility(View.GONE);
    }

    /**
     * Besides sliding the menu in, it turns the navigation icon into a back arrow and hides both
     * right-hand controls while the menu is open.
     */
    private void showApplicationMenu(){
        mApplicationFrame.setVisibility(View.VISIBLE);
        mApplicationFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_slide_in_left));
        mToolbar.setNavigationIcon(R.drawable.navi_back);
        mToolbarRightImage.setVisibility(View.GONE);
        mToolbarRightText.setVisibility(View.GONE);
        mToolbarTitle.setText("所有应用");
    }

    /**
     * Restores the right control the current tab uses: the image for tabs 0 and 1, the text for
     * tabs 2 and 4, and neither for tab 3. The title is then reset.
     */
    private void hideApplicationMenu(){
        mApplicationFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_slide_out_left));
        mApplicationFrame.setVisibility(View.GONE);
        mToolbar.setNavigationIcon(R.drawable.navi_application);
        if(mCurrentPage==0||mCurrentPage==1){
            mToolbarRightImage.setVisibility(View.VISIBLE);
        }else if(mCurrentPage==2||mCurrentPage==4){
            mToolbarRightText.setVisibility(View.VISIBLE);
        }
        setToolbarTitle();
    }

    /**
     * Three modes. A URL without reload replaces the transfer content with a new page, kept in
     * mTransferFragment, and slides the frame in. A URL with reload stacks a page under the
     * back-stack name "override" with its own slide animation, so the frame is not animated again.
     * A null URL opens the settings page, shows a submit text button and requests the board
     * settings.
     */
    public void showTransferMenu(String url,String title,boolean isReload){
        boolean isNeedFrameAnim = true;
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(url!=null&&!isReload){
            mTransferFragment = new TransferFragment(url);
            mFragmentTransaction.replace(R.id.transfer, mTransferFragment);
        }else if (url!=null&&isReload){
            mFragmentTransaction.setCustomAnimations(R.anim.my_slide_in_right, R.anim.my_slide_out_right, R.anim.my_slide_in_right, R.anim.my_slide_out_right);
            TransferFragment override = new TransferFragment(url);
            mFragmentTransaction.replace(R.id.transfer, override);
            mFragmentTransaction.addToBackStack("override");
            isNeedFrameAnim=false;
        }else{
            mSettingFragment = new SettingFragment();
            mFragmentTransaction.replace(R.id.transfer, mSettingFragment);
            mToolbarRightText.setVisibility(View.VISIBLE);
            mToolbarRightText.setText("提交");
            // The settings list arrives later through the BoradSettingRequest subscriber, which
            // fills the mSettingFragment created just above.
            new BoradSettingRequest(MainActivityNeo.this).send();
            isSetting=true;
        }
        mFragmentTransaction.commit();
        mTransferFrame.setVisibility(View.VISIBLE);
        if(isNeedFrameAnim){
            mTransferFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_slide_in_right));
        }
        mToolbar.setNavigationIcon(R.drawable.navi_back);
        mToolbarRightImage.setVisibility(View.GONE);
        mToolbarTitle.setText(title);
    }

    /**
     * Closes the transfer frame and leaves settings mode. Of the tabs, only tab 1 gets its right
     * image back here; setToolbarTitle shows it again for tab 0.
     */
    private void hideTransferMenu(){
        mTransferFrame.startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_slide_out_right));
        mTransferFrame.setVisibility(View.GONE);
        mToolbarRightText.setVisibility(View.GONE);
        isSetting = false;
        mToolbar.setNavigationIcon(R.drawable.navi_application);
        if(mCurrentPage==1){
            mToolbarRightImage.setVisibility(View.VISIBLE);
        }
        setToolbarTitle();
    }

    /**
     * Discover has no right-hand control.
     */
    private void toolbarModeDiscover(){
        mToolbarRightImage.setVisibility(View.GONE);
        mToolbarRightText.setVisibility(View.GONE);
    }

    /**
     * Sets the navigation icon, the title and the add image. It is used both at toolbar setup and
     * when switching to tab 0.
     */
    private void toolbarModeHomePage(){
        mToolbar.setNavigationIcon(R.drawable.navi_application);
        mToolbarTitle.setText("首页");
        mToolbarRightImage.setImageResource(R.drawable.navi_add);
        mToolbarRightImage.setVisibility(View.VISIBLE);
        mToolbarRightText.setVisibility(View.GONE);
    }

    private void toolbarModeContact(){
        mToolbarRightImage.setVisibility(View.GONE);
        mToolbarRightText.setText("刷新");
        mToolbarRightText.setVisibility(View.VISIBLE);
    }

    private void toolbarModeMine(){
        mToolbarRightImage.setVisibility(View.GONE);
        mToolbarRightText.setText("切换企业");
        mToolbarRightText.setVisibility(View.VISIBLE);
    }

    private void toolbarModeMessage() {
        mToolbarRightText.setVisibility(View.GONE);
        mToolbarRightImage.setVisibility(View.VISIBLE);
        mToolbarRightImage.setImageResource(R.drawable.navi_msg);
    }

    /**
     * Sets only the title for the current tab. Tab 0 also makes the right image visible again.
     */
    private void setToolbarTitle(){
        switch(mCurrentPage){
            case 0:
                mToolbarTitle.setText("首页");
                mToolbarRightImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                mToolbarTitle.setText("消息");
                break;
            case 2:
                mToolbarTitle.setText("通讯录");
                break;
            case 3:
                mToolbarTitle.setText("发现");
                break;
            case 4:
                mToolbarTitle.setText("我");
                break;
            default:
                break;
        }
    }

    /**
     * Acts by current tab. Tab 0 either closes settings mode or opens the new-item menu. Tab 1
     * opens group contact selection with the signed-in user locked in. Tab 2 asks the contact
     * fragment to show progress. Tab 4 opens the company switch dialog. Tab 3 does nothing.
     */
    private void toolbarRightEvent(){
        switch(mCurrentPage){
            case 0:
                if(isSetting){
                    // Settings mode is reachable only through showTransferMenu with a null URL,
                    // which has already created mSettingFragment.
                    mSettingFragment.reset();
                    isSetting=false;
                    hideTransferMenu();
                }else{
                    if(mNewMenuFragment==null){
                        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                        mFragmentTransaction.replace(R.id.newMenu, new NewMenuFragment());
                        mFragmentTransaction.commit();
                    }
                    showNewMenu();
                }
                break;
            case 1: {
                Intent intent = new Intent(this, SelcetContactActivity.class);
                // The selection mode is passed as the enum's string form, and the current user's
                // code goes in the locked-user list.
                intent.putExtra("select", SelcetContactActivity.SelectState.Qun.toString());
                Login login = DbManager.getInstance().getLastLogin(this);
                ArrayList<String> extraUserCodeList = new ArrayList<>();
                extraUserCodeList.add(login.getUserCode());
                intent.putExtra("lockUser", extraUserCodeList);
                startActivity(intent);
            }
                break;
            case 2:
                if(mContactFragment!=null){
                    mContactFragment.onEventMainThread("showProgress");
                }
                break;
            case 4:
                SwitchCompanyDialog dialog = new SwitchCompanyDialog(MainActivityNeo.this,R.style.base_dialog_theme);
                dialog.show();
                Log.d("ceshishuaxin","测试通过的");
                break;
            default:
                break;
        }
    }

    /**
     * Delivers the board settings loaded for the settings page opened by showTransferMenu.
     */
    @Subscribe
    public void onEventMainThread(BoradSettingRequest mRequest){
        mSettingFragment.showItems(mRequest.getSettingInfoList());
    }

    /**
     * Submits the chosen settings. The reply comes back through the SettingConfirmRequest
     * subscriber, which passes it to the home page.
     */
    public void resetBorad(ArrayList<SettingInfo> settings){
        new SettingConfirmRequest(MainActivityNeo.this).appendURL(settings).send();
    }

    @Subscribe
    public void onEventMainThread(SettingConfirmRequest mRequest){
        mHomePageFragment.loadBaseFouction(mRequest.getResult());
    }

    /**
     * Request failures are received here and take no action.
     */
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo){
    }

    /**
     * When an update is needed, it shows a dialog with the version and size read from the response
     * JSON; the update button opens a download link in a viewer. It also puts a dot on tab 3. If
     * the JSON cannot be parsed, neither the dialog nor the dot is shown.
     */
    @Subscribe
    public void onEventMainThread(AppUpdateRequest mRequest){
        if(mRequest.isNeedUpdate()){
            final UpdateNotifyDialog dialog = new UpdateNotifyDialog(this, R.style.base_dialog_theme);
            try {
                JSONObject obj = new JSONObject(mRequest.getRet());
                dialog.setDialogTitle("发现新版本").setDialogInfo("最新版本：" + obj.optString("value") + "\n新版本大小：" + obj.optString("size"))
                        .setDialogDetail(mRequest.getMessage()).setIgnorListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setUpdateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setAction("android.intent.action.VIEW");
                        Uri uri =  Uri.parse("https://download.example/marketing/and/app.apk");
                        i.setData(uri);
                        startActivity(i);
                    }
                }).show();
                ((TabItem)mTabLayout.getTabAt(3).getCustomView()).showDot();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe
    public void onEventMainThread(CheckWorkDataRequest checkWorkDataRequest){
        // The server's "now" value is taken as epoch milliseconds and formatted as HH:mm in the
        // device's default time zone.
        long time = checkWorkDataRequest.getResult().optLong("now");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String timeS = format.format(new Date(time));

        // Builds a four-part argument list. For example, isSignIn true, isSignOut false and 09:05
        // give true,'09:05',false,'' — a time is filled in only where its flag is true.
        mHomePageFragment.loadBaseFouction(new StringBuilder().append(isSignIn).append(",").append("'").append(isSignIn?timeS:"").append("'").append(",").append(isSignOut)
                .append(",").append("'").append(isSignOut?timeS:"").append("'").toString());
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Checkworkrecord","位置上报加拍照"+requestCode+"---3332457");
        // The overlay-permission screen is handled first and returns early. It shows the floating
        // logout alert if permission was granted, and the in-activity alert otherwise.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) {
                showLogoutAlertFloating();
            } else {
                showLogoutAlertNormal();
            }
            return;
        }
        // Result code 2457 reloads the home page whatever the request code was.
        if (resultCode==2457){
            mHomePageFragment.reload();
            Log.d("Checkworkrecord","位置上报加拍照"+"---4564654");
        }

        // Both RESULT_OK and 2457 go on to the request-code switch, so a 2457 result on
        // SIGN_RESULT reloads home twice.
        if(resultCode != Activity.RESULT_OK&&resultCode!=2457){
            return;
        }
        switch(requestCode){
            case REFRESH_RESULT:
                mHomePageFragment.loadRefreshFunction();
                break;
            case SIGN_RESULT:
                Log.d("Checkworkrecord","位置上报加拍照"+requestCode+"---111"+resultCode);
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
                    // data may be null here, so the sign type falls back to null and neither
                    // branch reads extras from it.
                    String signType = data == null ? null : data.getStringExtra("type");
                    if ("signIn".equals(signType)) {
                        long timeIn = data.getLongExtra("timeIn",0L);
                        mSimpleDateFormat.format(new Date(timeIn));
                    }else if ("signOut".equals(signType)){
                        long timeOut = data.getLongExtra("timeOut",0L);
                        mSimpleDateFormat.format(new Date(timeOut));
                    }

                mHomePageFragment.reload();
                break;
            // Request code 10 reloads the mine page.
            case 10:
                mMineFragment.reload();
                break;
            default:
                break;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab under LAST_EXIT_PAGENO in the saved state.
        outState.putInt(LAST_EXIT_PAGENO, mCurrentPage);
    }

    /**
     * Back closes the topmost overlay in order: new-item menu, then applications menu, then
     * transfer frame (popping stacked pages first). With no overlay open the task moves to the
     * background instead of finishing, so the screen stays alive. Back always returns true; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mNewMenuFrame.getVisibility() == View.VISIBLE) {
                hideNewMenu();
            } else if (mApplicationFrame.getVisibility() == View.VISIBLE) {
                hideApplicationMenu();
            } else if (mTransferFrame.getVisibility() == View.VISIBLE) {
                if (mTransferFragment != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    hideTransferMenu();
                }
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final String LAST_EXIT_PAGENO = "lastPageNo";

    private ContactReceiver mContactReceiver;

    /**
     * Request code for the overlay-permission settings screen; onActivityResult matches it before
     * any other code.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 37;

    @Override
    protected void onDestroy() {
        // Mirrors the three registerReceiver calls in onCreate.
        unregisterReceiver(mContactReceiver);

        unregisterReceiver(mAttendencReceiver);
        unregisterReceiver(mChatMessageLoadFinishReceiver);
        super.onDestroy();
    }

    /**
     * Handles two actions. A contact broadcast whose "refresh" extra is true reloads the contact
     * list if that tab has been opened. A head-change broadcast reloads the mine page if it
     * exists.
     */
    class ContactReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.bravivia.home.contact".equals(intent.getAction())) {
                    boolean show = intent.getBooleanExtra("refresh", false);
                    if (show) {
                        if (mContactFragment != null)
                            mContactFragment.refreshDatas();
                    }
                } else if ("com.bravivia.home.changehead".equals(intent.getAction())) {
                    if (mMineFragment != null) {
                        mMineFragment.reload();
                    }
                }

            }
        }
    }

    /**
     * Stores the sign-in flag later read by the CheckWorkDataRequest subscriber.
     */
    public void isSignIn(boolean isSignIn) {
        this.isSignIn = isSignIn;
    }

    public void isSignOut(boolean isSignOut) {
        this.isSignOut = isSignOut;
    }

    /**
     * Receives the polling service's binder, keeps the service and installs a listener. The
     * listener turns its five flags into tab dots and chat-list item dots.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mRedDotUpdateService = ((RedDotPollingService.MyBinder) service).getService();
            mRedDotUpdateService.setRedDotUpdateListener(new RedDotPollingService.RedDotUpdateListener() {
                @Override
                public void update(boolean announcement, boolean activity, boolean discussion, boolean sysnotice, boolean approval) {

                    // Tab 0's dot follows announcement or approval, and the home page refreshes in
                    // both branches.
                    if (announcement || approval) {
                        ((TabItem)mTabLayout.getTabAt(0).getCustomView()).showDot();
                        mHomePageFragment.loadRefreshFunction();
                    } else {
                        ((TabItem)mTabLayout.getTabAt(0).getCustomView()).hideDot();
                        mHomePageFragment.loadRefreshFunction();
                    }
                    // When any of the three chat-side flags is set, tab 1 gets a dot and each
                    // chat-list item dot follows its own flag.
                    if (activity || discussion || sysnotice) {
                        ((TabItem)mTabLayout.getTabAt(1).getCustomView()).showDot();
                        if (activity) {
                            mChatListFragment.showActivityItemDot();
                        } else {
                            mChatListFragment.hideActivityItemDot();
                        }
                        if (discussion) {
                            mChatListFragment.showDiscussionItemDot();
                        } else {
                            mChatListFragment.hideDiscussionItemDot();
                        }
                        if (sysnotice) {
                            mChatListFragment.showSysnoticeItemDot();
                        } else {
                            mChatListFragment.hideSysnoticeItemDot();
                        }
                    } else {

                        // With no chat-side flag, tab 1's dot depends on the IM unread total. A
                        // positive count shows it, zero hides it, and an error also hides it.
                        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {

                            @Override
                            public void onError(RongIMClient.ErrorCode arg0) {
                                ((TabItem)mTabLayout.getTabAt(1).getCustomView()).hideDot();
                            }

                            @Override
                            public void onSuccess(Integer c) {
                                if (c>0) {
                                    ((TabItem)mTabLayout.getTabAt(1).getCustomView()).showDot();
                                } else {
                                    ((TabItem)mTabLayout.getTabAt(1).getCustomView()).hideDot();
                                }
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Removes the dot from the chat tab (position 1).
     */
    public void hideChatTabDot(){
        ((TabItem)mTabLayout.getTabAt(1).getCustomView()).hideDot();
    }

    public void hideHomeTabDot(){
        ((TabItem)mTabLayout.getTabAt(0).getCustomView()).hideDot();
    }

    /**
     * tabIndex must be a tab position 0 to 4, since getTabAt returns null outside that range.
     */
    public void showTabDot(int tabIndex){
        ((TabItem)mTabLayout.getTabAt(tabIndex).getCustomView()).showDot();
    }

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there.
     */
    Handler handler = new Handler();

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            showTabDot(1);
        }
    };

    /**
     * Hands the dot update to the main-thread handler, so showTabDot(1) touches the tab view on
     * the UI thread whatever thread calls this.
     */
    public void showTabDotForRongIM(){
            new Thread() {
                @Override
                public void run() {
                    //send message to UI to modify
                    handler.post(runnableUi);
                }
            }.start();
    }

    public void newChatMessageDot() {
    }

    /**
     * Shows the logout alert through the top activity only when it is a BaseActionBarActivity;
     * otherwise nothing is shown.
     */
    public void showLogoutAlertNormal(){
        Activity activity = MainApplication.getInstance().getTopActivity();
        if (activity instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) activity).showLogoutAlert();
        }
    }

    /**
     * Builds a non-cancelable logout dialog: the positive button reconnects the IM client, the
     * negative one logs out. On API 23+ without overlay permission it opens the permission screen,
     * and onActivityResult then shows this alert or the normal one. With permission it shows as an
     * overlay window (API 26+) or a system alert. Below API 23 canWinAlert decides between a
     * system alert and the normal alert.
     */
    public void showLogoutAlertFloating(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("易办下线提示");
        builder.setMessage("您的账号在其他设备上登录！\n您已被迫下线！\n如非本人操作，请及时更改密码！");
        builder.setCancelable(false);
        builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MainActivityNeo.getInstance().initRongIM();
            }
        });
        builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                MainApplication.getInstance().outLogin();
            }
        });
        AlertDialog dialog = builder.create();
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 23) {
            result = Settings.canDrawOverlays(this);
            if (!result) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
                    dialog.show();
                } else {
                    dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                    dialog.show();
                }
            }
        } else {
            result = canWinAlert();
            if (result) {
                dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                dialog.show();
            } else {
                showLogoutAlertNormal();
            }
        }
    }

    /**
     * Checks the app-ops permission for this app by reflection. It resolves the app-ops service
     * name from Context and fetches the service, then calls AppOpsManager.checkOp with op 24, the
     * calling uid and the package name. The result is compared with MODE_ALLOWED, and any
     * reflection failure returns false.
     */
    private boolean canWinAlert(){
        try{
            Class cls = Class.forName("android.content.Context");
            Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
            declaredField.setAccessible(true);
            Object obj = declaredField.get(cls);
            if(!(obj instanceof String)){
                return false;
            }
            String str2 = (String) obj;
            obj = cls.getMethod("getSystemService", String.class).invoke(this, str2);
            cls = Class.forName("android.app.AppOpsManager");
            Field declaredField2 = cls.getDeclaredField("MODE_ALLOWED");
            declaredField2.setAccessible(true);
            Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            // Outside an incoming IPC call, Binder.getCallingUid returns this process's own uid.
            int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), getPackageName());
            return result == declaredField2.getInt(cls);

        }catch (Exception e){

        }
        return false;
    }

    /**
     * Maps a tab position to its normal and selected icon resources. A position outside 0 to 4
     * leaves both at 0.
     */
    private class IconRes {
        int normalRes;
        int selectedRes;

        public IconRes(int position) {
            switch (position) {
                case 0:
                    normalRes = R.drawable.tab_home_normal;
                    selectedRes = R.drawable.tab_home_selected;
                    break;
                case 1:
                    normalRes = R.drawable.tab_chat_normal;
                    selectedRes = R.drawable.tab_chat_selected;
                    break;
                case 2:
                    normalRes = R.drawable.tab_contact_normal;
                    selectedRes = R.drawable.tab_contact_selected;
                    break;
                case 3:
                    normalRes = R.drawable.tab_discover_normal;
                    selectedRes = R.drawable.tab_discover_selected;
                    break;
                case 4:
                    normalRes = R.drawable.tab_mine_normal;
                    selectedRes = R.drawable.tab_mine_selected;
                    break;
                default:
                    break;
            }
        }
    }
}
