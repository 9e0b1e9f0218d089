/*
 * Runs the start-up gate: it collects every permission in BRAVIVIA_PERM_GROUPS that is not yet
 * granted, asks for them through PermDialog or the system prompt, and sends the user to app
 * settings when a permission was denied for good. Once everything is granted, startUp() creates
 * the main-thread handler, sends a login-validation request and starts mThread, which waits at
 * least a second and then for that request's answer. The handler then either opens
 * WelcomeActivity_ or logs in again with the stored email and password, saves the new login and
 * orgs, starts side requests, copies HTTP cookies into the WebView store and opens
 * MainActivityNeo_. authPass and the mValidAnswered latch are shared between the request callbacks
 * and mThread.
 */
package com.bravivia.home.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.Org;
import com.bravivia.home.push.BraviviaAliasCallback;
import com.bravivia.home.push.PushMessage;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.BaseMiliaoLoginRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.TestLoginRequest;
import com.bravivia.home.request.ValidLoginRequest;
import com.bravivia.home.utils.PermissionGroup;
import com.bravivia.home.views.PermDialog;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.afinal.simplecache.ACache;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 启动界面
 * 程序启动时检查权限与登录状态
 */
public class WelcomeMainActivity extends AppCompatActivity implements PermDialog.IController {

    private final static int HANDLER_ERROR = 0;
    private final static int HANDLER_SUCCESS = 1;
    /**
     * Groups whose permissions are all checked by initPermList; a missing one from any group
     * blocks start-up.
     */
    private static final String[][] BRAVIVIA_PERM_GROUPS = {
            PermissionGroup.PHONE,
            PermissionGroup.STORAGE,
            PermissionGroup.CAMERA,
            PermissionGroup.LOCATION
    };


    /**
     * Written by mValidLgoinRequest's callbacks before the latch opens, then read by mThread and
     * the handler.
     */
    private Boolean authPass = false;

    /**
     * Set to true by the AuthRequest listener whenever it reports a change, whatever the value
     * passed.
     */
    private Boolean checkAuth = false;


    private ImageView mWelcomeView;

    private Handler mHandler = null;

    private ValidLoginRequest mValidLgoinRequest;

    private TestLoginRequest loginRequest;

    private AuthRequest mAuthRequest;

    private Login mLastLogin;

    private BaseMiliaoLoginRequest miliaoRequest;

    /**
     * Started only once permList is empty, after afterGetPerms() has created mHandler, so run()
     * never posts to a null handler. startUp() starts it once.
     */
    private Thread mThread = new Thread(new Runnable() {

        @Override
        public void run() {
            // The welcome image stays at least one second; the decision then waits for
            // mValidLgoinRequest's answer, which sets authPass.
            long sleepTime = 1000;
            try {
                Thread.sleep(sleepTime);
                // Blocks until a callback of mValidLgoinRequest calls countDown(); the await has
                // no time limit.
                mValidAnswered.await();
                if (authPass) {
                    mHandler.sendEmptyMessage(HANDLER_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(HANDLER_ERROR);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interruption during the sleep or the wait is handled like a failed
                // validation, so the user still leaves this screen.
                mHandler.sendEmptyMessage(HANDLER_ERROR);
            }
        }
    });

    private List<String> permList = new ArrayList<>();

    /** Opened by either callback of mValidLgoinRequest. */
    private final CountDownLatch mValidAnswered = new CountDownLatch(1);

    private boolean mStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstGetPerms();
    }

    /**
     * Runs only after every permission in BRAVIVIA_PERM_GROUPS is granted. It must create mHandler
     * before mThread starts, since the thread posts to it.
     */
    private void afterGetPerms() {

        // Bound to the main looper so that handleMessage, and the activity starts and finish()
        // inside it, run on the UI thread even though mThread sends the messages.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case HANDLER_ERROR:
                        // Failure path: hands the current authPass on to WelcomeActivity_ and
                        // closes this screen.
                        WelcomeActivity_.intent(WelcomeMainActivity.this)
                                .authPass(authPass).start();
                        finish();
                        break;
                    case HANDLER_SUCCESS:
                        // Success path: logs in again with the stored credentials instead of
                        // trusting the validated session alone.
                        final Login loginInfo = MainApplication.getInstance().lastLogin();
                        if (loginInfo != null) {
                            //验证登录
                            BasicHttpRequest.deleteCookie();
                            loginRequest = new TestLoginRequest() {
                                @Override
                                public void onError(String message, int errorCode) {
                                    super.onError(message, errorCode);

                                    Intent intent1 = new Intent(WelcomeMainActivity.this, TestLoginActivity.class);
                                    // CLEAR_TASK with NEW_TASK drops this task, so Back from the
                                    // login screen cannot return here.
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent1);
                                    finish();

                                }

                                @Override
                                public void onSuccess(String data) {
                                    super.onSuccess(data);

                                    // The login returned by the server gets the stored email and
                                    // password, auto-login and the current time before it is
                                    // saved.
                                    Login loginSuccessInfo = getLoginInfo();
                                    loginSuccessInfo.setEmail(loginInfo.geteMail());
                                    loginSuccessInfo.setPassword(loginInfo.getPassword());
                                    loginSuccessInfo.setLoginAuto(true);
                                    loginSuccessInfo.setUpdateTime(new Date());

                                    DbManager.getInstance().insertNewLogin(WelcomeMainActivity.this,loginSuccessInfo);
                                    // The org table is replaced as a whole: all old rows are
                                    // deleted, then each org from this response is inserted.
                                    DbManager.getInstance().deleteOrgs(WelcomeMainActivity.this);
                                    for (Org org : loginRequest.getOrgInfos()) {
                                        DbManager.getInstance().insertNewOrg(WelcomeMainActivity.this,org);
                                    }

                                    mAuthRequest = new AuthRequest(WelcomeMainActivity.this) {
                                        @Override
                                        public void onError(String message, int code) {
                                            // Only errors with a code other than 200 are logged;
                                            // nothing else reacts to them.
                                            if(code != 200) Log.d(TAG, message);
                                        }
                                    };

                                    mAuthRequest.setOnAuthListener(new AuthRequest.OnAuthListener() {
                                        @Override
                                        public void authChanged(Boolean isAuthChanged) {
                                            checkAuth = true;
                                        }
                                    });

                                    mAuthRequest.setIsLogin(true);

                                    miliaoRequest = new BaseMiliaoLoginRequest(WelcomeMainActivity.this) {
                                        @Override
                                        public void onSuccess(LoginResponse response) {
                                            super.onSuccess(response);
                                            MainApplication.getInstance().putLoginResponse(response);
                                        }

                                        @Override
                                        protected Object clone() throws CloneNotSupportedException {
                                            return super.clone();
                                        }
                                    };

                                    miliaoRequest.addParam(loginSuccessInfo.getUserCode(), loginInfo.getPassword(),
                                            "");

                                    // Sent without waiting for it; if it succeeds, its response is
                                    // kept in MainApplication, which can happen after this
                                    // activity has finished.
                                    miliaoRequest.send();

                                    // Copies the HTTP client's cookies from the new login into the
                                    // WebView cookie store.
                                    initCookie();
                                    JPushInterface.init(WelcomeMainActivity.this);


                                    // A missing cached value never equals the version name, so on
                                    // the first run, and after every version change, the current
                                    // version name is written under "shown".
                                    if (!MainApplication.getInstance().getVersionName().equals(ACache.get(WelcomeMainActivity.this).getAsString("shown"))) {
                                        ACache.get(WelcomeMainActivity.this).put("shown", MainApplication.getInstance().getVersionName());
                                    }

                                    if (loginInfo != null) {
                                        // Points the push alias at the stored user code.
                                        PushMessage.changePushAlias(WelcomeMainActivity.this, loginInfo.getUserCode(),
                                                new BraviviaAliasCallback(loginInfo.getUserCode(), WelcomeMainActivity.this)
                                        );
                                    }

                                    Intent i = new Intent(WelcomeMainActivity.this, MainActivityNeo_.class);
                                    // The "logined" extra tells the main screen that it was
                                    // reached through a completed login.
                                    i.putExtra("logined", true);
                                    startActivity(i);
                                    finish();
                                }
                            };

                            // 60 * 1000 = 60000 ms, a one-minute timeout for the re-login.
                            loginRequest.setTimeout(60*1000);
                            loginRequest.addLoginInfo(loginInfo.geteMail(),loginInfo.getPassword());
                            loginRequest.send();
                        } else {
                            // With no stored login, the screen closes without opening any other
                            // screen.
                            finish();
                        }
                        break;
                    default:
                        // Any other message code is treated as a failure, with authPass forced to
                        // false.
                        WelcomeActivity_.intent(WelcomeMainActivity.this)
                                .authPass(false).start();
                        finish();
                }


            }
        };


        // Created here so that copyCookies can call sync() on API levels below 21.
        CookieSyncManager.createInstance(this);

        MainApplication.getInstance().stopAllServices();

        // Captured before validation starts; onSuccess requires both this snapshot and a fresh
        // lastLogin() to be non-null.
        mLastLogin = MainApplication.getInstance().lastLogin();

        setContentView(R.layout.activity_welcome_main);

        mWelcomeView = (ImageView) findViewById(R.id.welcomeImageView);

        MainApplication.getInstance().lastLogin();

        // Each callback sets authPass before counting down, so mThread reads a settled value once
        // await() returns.
        mValidLgoinRequest = new ValidLoginRequest() {
            @Override
            public void onError(String message, int errorCode) {
                super.onError(message, errorCode);
                authPass = false;
                mValidAnswered.countDown();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                // Example: a stored login and a live cookie store give true; if either lastLogin()
                // call returns null, or the cookie store is null, the result is false even though
                // the server answered with success.
                authPass = (mLastLogin != null) && (MainApplication.
                        getInstance().lastLogin() != null) && (BasicHttpRequest.getCookieStore() != null);
                if (authPass) MainApplication.getInstance().loginComplete(WelcomeMainActivity.this);
                mValidAnswered.countDown();
            }
        };
        mValidLgoinRequest.send();

    }

    /**
     * Prefers the image cached under "welcomePng"; if neither it nor the asset can be loaded, the
     * view is given a null drawable.
     */
    private void initWelcomeImage() {
        //获取ACache实例，获取上次更新的图片
        Drawable drawable = ACache.get(getApplicationContext()).getAsDrawable("welcomePng");
        if(drawable==null){
            //上次图片不存在，获取assets/welcome.png;
            String fileName = "welcome.png";
            try {
                InputStream is = getAssets().open(fileName);
                drawable = Drawable.createFromStream(is, fileName);
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        mWelcomeView.setImageDrawable(drawable);
    }

    @Override
    protected void onPause() {

        // JPush gets pause and resume calls matching the activity lifecycle.
        JPushInterface.onPause(this);

        super.onPause();
    }

    @Override
    protected void onResume() {

        JPushInterface.onResume(this);


        // Set just before the app settings screen is opened, so the permissions are checked again
        // once, when the user comes back.
        if (isAutoGet) {
            isAutoGet = false;
            getPerms();
        }
        super.onResume();
    }

    @SuppressLint("NewApi")
    private void initCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removal of the WebView's session cookies is asynchronous on API 21+, so the cookies are
        // copied in its callback. On older levels the call is synchronous.
        if (cookieManager.hasCookies()) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        copyCookies();
                    }
                });
                // Returning here keeps copyCookies from running twice; on API 21+ the callback
                // runs it.
                return;
            } else
                cookieManager.removeSessionCookie();
        }
        copyCookies();
    }

    private void copyCookies() {
        CookieStore mCookie = BasicHttpRequest.getCookieStore();
        if (mCookie != null) {
            List<Cookie> cookies = mCookie.getCookies();

            for (Cookie cok : cookies) {
                // Each cookie becomes one string of name=value plus comment, domain, path, version
                // and expires attributes, and all of them are set on
                // BasicHttpRequest.getRootHost().
                String cookieStr = "";
                cookieStr += (cok.getName() + "=" + cok.getValue() + ";");
                cookieStr += ("comment=" + cok.getComment() + ";");
                cookieStr += ("domain=" + cok.getDomain() + ";");
                cookieStr += ("path=" + cok.getPath() + ";");
                cookieStr += ("version=" + cok.getVersion() + ";");
                // 1000 * 3600 * 12 = 43,200,000 ms, so expires is twelve hours from now in epoch
                // milliseconds; the product stays within int range.
                long expire = new Date().getTime() + 1000 * 3600 * 12;
                cookieStr += ("expires=" + expire);
                CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost()
                        , cookieStr);
            }
        }

        // Writes the cookies to storage: flush() on API 21+, or the sync manager on older levels
        // when it exists.
        if (android.os.Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().flush();
        else if (CookieSyncManager.getInstance() != null)
            CookieSyncManager.getInstance().sync();

    }

    /**
     * The first check on create shows PermDialog for the missing permissions instead of asking the
     * system right away.
     */
    private void firstGetPerms() {
        initPermList(BRAVIVIA_PERM_GROUPS);

        if (permList.isEmpty()) {
            startUp();
        } else if (getFragmentManager().findFragmentByTag("PermDialog") == null) {
            // After rotation or a restore the framework has put the dialog back already.
            PermDialog dialog = new PermDialog(this, permList);
            dialog.show(getFragmentManager(), "PermDialog");
        }
    }

    /**
     * Runs the start once: a result loop that asks again may find every permission granted more
     * than once, and mThread can be started only once.
     */
    private void startUp() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        MainApplication.getInstance().init();
        afterGetPerms();
        mThread.start();
    }

    @Override
    public void doGetPerms() {
        // Request code 41 is the one handled in onRequestPermissionsResult.
        String[] reqPerms = permList.toArray(new String[permList.size()]);

        ActivityCompat.requestPermissions(this,
                reqPerms, 41);
    }

    @Override
    public void permDialogDismiss() {
        // Closing the permission dialog without granting closes the app.
        finish();
    }

    private boolean isAutoGet = false;

    /**
     * Asks the system again for whatever is still missing, without the explanatory dialog; with
     * nothing missing it starts up.
     */
    private void getPerms() {

        initPermList(BRAVIVIA_PERM_GROUPS);

        if (permList.isEmpty()) {
            startUp();
        } else {
            String[] reqPerms = permList.toArray(new String[permList.size()]);

            ActivityCompat.requestPermissions(this,
                    reqPerms, 41);
        }
    }

    /**
     * Rebuilds permList from scratch on every call, so it holds only the permissions that are not
     * granted at this moment.
     */
    private void initPermList(String[][] permGroups) {
        permList.clear();

        for (String[] permGroup : permGroups) {
            for (String perm : permGroup) {
                if (ContextCompat.checkSelfPermission(this, perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    permList.add(perm);
                }
            }
        }
    }

    /**
     * Built once and reused, so repeated denials never stack dialogs; it is shown only if it is
     * not already visible.
     */
    private AlertDialog dialog = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 41:
                boolean allClear = true;

                // An empty result array, which the system returns when the request was cancelled,
                // counts as not granted and starts nothing.
                if (grantResults.length == 0) {
                    allClear = false;
                } else {
                    for (int i = 0; i < grantResults.length; i++) {
                        // After a denial, true means the user can still be asked, so the request
                        // is repeated; false means the prompt will no longer appear, so the user
                        // is pointed to settings.
                        boolean isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allClear = false;

                            if (isTip) {
                                getPerms();
                            } else {
                                if (dialog == null) {
                                    dialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("应用正常运行所需的权限已被您手动禁止，请在应用权限设置中授予！")
                                            .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens app settings after 500 ms through the
                                                    // handler below.
                                                    handler.sendEmptyMessageDelayed(0, 500);
                                                }
                                            }).setNegativeButton("关闭应用", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).create();
                                }

                                if (!dialog.isShowing())
                                    dialog.show();
                            }
                        }
                    }
                }

                // Start-up runs only if every returned result is a grant.
                if (allClear) {
                    startUp();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Uses the looper of the thread that creates the activity, normally the main one, so the
     * settings screen is started on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Marks that the user was sent away, so onResume checks permissions again.
            isAutoGet = true;
            getAppDetailSettingIntent();
        }
    };

    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the app details screen is opened by action and package URI; at API 8 and
        // below, the settings app's InstalledAppDetails class is named directly with the package
        // as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


}
