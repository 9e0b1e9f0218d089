/*
 * Runs the login screen. It sends the typed credentials, stores the returned login and org
 * records, fires a second login request and an auth request, and closes only after its own login
 * event and the auth callback have both arrived. Replies come back as EventBus events to the
 * subscriber methods, which are registered from onResume until onStop. The shared flags
 * isMineLogin and checkAuth gate loginSuccess. On completion it unpacks a cached HTML bundle,
 * copies the HttpClient cookies into the WebView CookieManager and initializes JPush. Debug builds
 * also show a dialog for editing the server root host.
 */
package com.bravivia.home.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.db.DbManager;
import com.bravivia.home.db.Login;
import com.bravivia.home.db.Org;
import com.bravivia.home.db.User;
import com.bravivia.home.db.UserDao;
import com.bravivia.home.fragment.TestEditDialogFragment;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.AuthRequest;
import com.bravivia.home.request.BaseMiliaoLoginRequest;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.ContactRefreshRequest;
import com.bravivia.home.request.TestLoginRequest;
import com.bravivia.home.utils.CacheUtil;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.Zip;
import com.zaldara.epic.yixin.data.dto.response.LoginResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestLoginActivity extends AppCompatActivity{

    private static String TAG = "TestLoginActivity";

    private ProgressDialog mProgressDialog;
    BaseMiliaoLoginRequest miliaoRequest;

    private RelativeLayout mLoadingLayout;
    /**
     * Message code that mHandler handles by hiding the error banner. It is posted two seconds
     * after showError.
     */
    private static final int CLOSE_ERROR = 1;
    private Animation animErrOpen;
    private Animation animErrClose;
    private TextView errorTextView;

    /**
     * Set when a LoginResponse arrives, or in debug builds on failure. It is not part of the
     * condition loginSuccess checks before finishing.
     */
    public static Boolean isMiliaoLogin = false;

    /**
     * Set once the TestLoginRequest event has been processed. Together with checkAuth it must be
     * true before loginSuccess finishes the activity.
     */
    private Boolean isMineLogin = false;
    /**
     * Mirrors the auto-login checkbox and is saved into the Login record on success. When a saved
     * login has it on, the stored password is prefilled on the next start.
     */
    private Boolean isAutonLogin = false;
    private EditText mEmailEdit;
    private EditText mPasswordEdit;
    private CheckBox mAutoLoginCheckBox;
    TestLoginRequest loginRequest;
    /**
     * Captured when the button is clicked, so the success handler saves the values that were
     * actually sent, even if the fields change in the meantime.
     */
    private String eMail;
    private String passWord;
    private ContactRefreshRequest mRefreshRequest;
    private AuthRequest mAuthRequest;
    /**
     * Set true by the auth listener and reset to false by an auth error with a code other than
     * 200.
     */
    private Boolean checkAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance must exist before onPause calls CookieSyncManager.getInstance().stopSync().
        // onResume creates it again for the same reason.
        CookieSyncManager.createInstance(this);
        BasicHttpRequest.deleteCookie();
        // Built once here, shown by onLoginClick, and dismissed by showError or onDestroy.
        mProgressDialog = Util.showBaseProgressDialog(TestLoginActivity.this, "登录中...", ""
                , false);

        // The dialog is prefilled with the host saved under "rootHost", or with the current
        // default when none is saved. Confirming sets and saves the host and repoints both
        // requests. The listener can only fire after user input, and by then onCreate has assigned
        // loginRequest and mAuthRequest.
        if(MainApplication.getInstance().isDebuggable(this)){
            TestEditDialogFragment fragment = new TestEditDialogFragment();
            Bundle args = new Bundle();
            String host = ACache.get(this).getAsString("rootHost");
            if(TextUtils.isEmpty(host)){
                host = BasicHttpRequest.getRootHost();
            }
            args.putString("str", host);
            args.putString("message", "哥，输入你本机的url");
            fragment.setArguments(args);
            fragment.setOnEditTextClickListener(new TestEditDialogFragment.OnEditTextChangeListener() {
                @Override
                public void onEdtTextChangeClick(CharSequence chs) {
                    BasicHttpRequest.setRootHost(chs.toString());
                    ACache.get(TestLoginActivity.this).put("rootHost", chs.toString());
                    loginRequest.changeUrl();
                    mAuthRequest.changeUrl();
                }
            });
            fragment.show(getSupportFragmentManager(), TestEditDialogFragment.class.getName());
        }

        getSupportActionBar().hide();

        //控件显示动画
        animErrOpen = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        animErrClose = AnimationUtils.loadAnimation(this, R.anim.push_top_out);

        setContentView(R.layout.activity_home_login);

        mEmailEdit = (EditText) findViewById(R.id.login_id_email);
        mPasswordEdit = (EditText) findViewById(R.id.login_id_pwd);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.login_id_loading_layout);
        errorTextView = (TextView) findViewById(R.id.login_id_err);
        mAutoLoginCheckBox = (CheckBox) findViewById(R.id.login_id_auto);

        // Prefills the form from the most recent login. The password is restored only when that
        // login had auto-login on.
        Login loginInfo = MainApplication.getInstance().lastLogin();
        if(loginInfo != null){
            mAutoLoginCheckBox.setChecked(loginInfo.loginAuto());
            isAutonLogin = loginInfo.loginAuto();
            mEmailEdit.setText(loginInfo.geteMail());
            mEmailEdit.setSelection(mEmailEdit.getText().length());
            if(loginInfo.loginAuto()){
                mPasswordEdit.setText(loginInfo.getPassword());
            }
        }

        mAutoLoginCheckBox = (CheckBox) findViewById(R.id.login_id_auto);

        mAutoLoginCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutonLogin = ((CheckBox) v).isChecked();
            }
        });

        // 点击注册按钮
        findViewById(R.id.loginRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestLoginActivity.this, RegisterActivityNeo.class));
            }
        });

        loginRequest = new TestLoginRequest();
        loginRequest.setTimeout(60000);
        miliaoRequest = new BaseMiliaoLoginRequest(this);
        // Only a code other than 200 shows an error and clears checkAuth, so a 200 passed to
        // onError changes nothing.
        mAuthRequest = new AuthRequest(this){
            @Override
            public void onError(String message, int code){
                if(code != 200){
                    Log.d(TAG, message);
                    showError("登录失败：获取权限失败");
                    checkAuth = false;
                }
            }
        };
        // Any auth result, whatever isAuthChanged holds, marks the auth check done and retries
        // loginSuccess.
        mAuthRequest.setOnAuthListener(new AuthRequest.OnAuthListener() {
            @Override
            public void authChanged(Boolean isAuthChanged) {
                checkAuth = true;
                loginSuccess();
            }
        });
        mAuthRequest.setIsLogin(true);

    }

    /**
     * Empty email is checked first. With both fields empty only the email toast appears, and
     * nothing is sent until both are filled.
     */
    public void onLoginClick(View v){

        Util.hiddenSoftBorad(TestLoginActivity.this);

        eMail = mEmailEdit.getText().toString();
        passWord = mPasswordEdit.getText().toString();

        if(TextUtils.isEmpty(eMail)){
            Util.showToast("请输入邮箱", this);
        }else if(TextUtils.isEmpty(passWord)){
            Util.showToast("请输入密码", this);
        }else{
            mProgressDialog.show();

            loginRequest.addLoginInfo(eMail, passWord);
            loginRequest.send();
        }
    }

    /**
     * Persists the new login with the email and password captured at click time, the auto-login
     * flag and the current time. It then replaces the stored org list: all orgs are deleted and
     * each returned one is inserted.
     */
    @Subscribe
    public void onEventMainThread(TestLoginRequest loginRequest){
        Login loginSuccessInfo = loginRequest.getLoginInfo();
        loginSuccessInfo.setEmail(eMail);
        loginSuccessInfo.setPassword(passWord);
        loginSuccessInfo.setLoginAuto(isAutonLogin);
        loginSuccessInfo.setUpdateTime(new Date());
        DbManager.getInstance().insertNewLogin(TestLoginActivity.this, loginSuccessInfo);
        MainApplication.getInstance().getBraviviaDaoMaster();
        DbManager.getInstance().deleteOrgs(TestLoginActivity.this);
        for(Org org : loginRequest.getOrgInfos()){
            DbManager.getInstance().insertNewOrg(TestLoginActivity.this, org);
        }
        // Set before the auth request is sent, so the auth callback's call to loginSuccess can
        // pass its gate.
        isMineLogin = true;
        // The password is read from the field again here, not taken from passWord.
        miliaoRequest.addParam(loginSuccessInfo.getUserCode(), mPasswordEdit.getText().toString(), "");
        miliaoRequest.send();
        mAuthRequest.send();
    }

    /**
     * Stores the response and calls loginSuccess. The activity finishes only if isMineLogin and
     * checkAuth are already true, so on its own this call may only unpack resources.
     */
    @Subscribe
    public void onEventMainThread(LoginResponse response){
        MainApplication.getInstance().putLoginResponse(response);
        isMiliaoLogin = true;
        loginSuccess();
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo loginFailedInfo){
        // Error code -2 sends the user to RegisterGuideActivity with the current field values in a
        // "loginInfo" bundle, and this screen closes.
        if(loginFailedInfo.getErrorCode() == -2){
            Bundle loginInfo = new Bundle();
            loginInfo.putString("loginName", mEmailEdit.getText().toString());
            loginInfo.putString("password", mPasswordEdit.getText().toString());
            Intent chooseCompany = new Intent(TestLoginActivity.this, RegisterGuideActivity.class);
            chooseCompany.putExtra("loginInfo", loginInfo);
            startActivity(chooseCompany);
            finish();
        }else{
            // A null message shows no banner, so the progress dialog also stays up in that case.
            if(loginFailedInfo.getErrorMessage() != null){
                showError(String.format("登录失败:%s", loginFailedInfo.getErrorMessage()));
            }
            // Debug builds carry on as if login succeeded, but finishing still depends on the
            // isMineLogin and checkAuth gate.
            if(MainApplication.getInstance().isDebuggable(this)){
                isMiliaoLogin = true;
                loginSuccess();
            }
        }

    }

    /**
     * Can run several times per login: from the auth listener, from a LoginResponse, and from
     * debug failures. The resource step acts only while the zip exists. For example, on the first
     * call with htmlRes.zip present, the existing www folder is deleted, the zip is unpacked in
     * its place and then removed, so later calls find no zip and do nothing.
     */
    private void loginSuccess(){
        try{
            File f = new File(getExternalFilesDir(null) + CacheUtil.getHtmlPath() + "/htmlRes.zip");
            File wf = new File(getFilesDir() + CacheUtil.getHtmlPath() + "/www");
            if(f.exists() && wf.exists()){
                Util.deleteFolderFile(wf, true);
            }
            if(f.exists() && !wf.exists()){
                Zip.UnZipFolder(f, getFilesDir() + CacheUtil.getHtmlPath());
                Util.deleteFolderFile(f, true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }


        if(isMineLogin && checkAuth){
            MainApplication.getInstance().loginComplete(TestLoginActivity.this);
            // Records the current version name under "shown" whenever the stored value differs,
            // including when nothing is stored yet.
            if(!MainApplication.getInstance().getVersionName().equals(ACache.get(this).getAsString("shown"))){
                ACache.get(this).put("shown", MainApplication.getInstance().getVersionName());
            }
            // Cookies are handed to the WebView before the activity finishes.
            initCookie();
            JPushInterface.init(this);
            finish();
        }
    }

    @SuppressLint("NewApi")
    private void initCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        if(cookieManager.hasCookies()){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//大于5.0
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>(){
                    @Override
                    public void onReceiveValue(Boolean value) {
                        Log.d(TAG, "onReceiveValue value:" + value );
                        copyCookies();
                    }
                });
                return;
            }else{
                cookieManager.removeSessionCookie();
            }
        }
        copyCookies();
    }

    /**
     * Rebuilds each HttpClient cookie as a cookie string (name=value plus comment, domain, path,
     * version and expires) and sets it on the root host URL. A null store copies nothing, but the
     * log and the flush still run.
     */
    private void copyCookies(){
        CookieStore mCookie = BasicHttpRequest.getCookieStore();
        if(mCookie == null){
            Log.d(TAG, "cookie is null!");
        }else{
            List<Cookie> cookies = mCookie.getCookies();
            for (Cookie cok : cookies) {
                String str = cok.getName() + "=" + cok.getValue() + ";";
                str += "comment=" + cok.getComment() + ";";
                str += "domain=" + cok.getDomain() + ";";
                str += "path=" + cok.getPath() + ";";
                str += "version=" + cok.getVersion() + ";";
                // The multiplication is done in long: 30*24*60*60 = 2,592,000, times 1000 gives
                // 2,592,000,000, and dividing by 60 gives 43,200,000 ms. That is twelve hours
                // after now, written as a raw millisecond number.
                long expire = new Date().getTime() + 30 * 24 * 60 * 60l * 1000 / 60;
                str += "expires=" + expire;
                CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), str);
            }
        }
        Log.d(TAG, "initcookie:" + (CookieManager.getInstance().getCookie(BasicHttpRequest.getRootHost()) != null));
        // Persists the cookies just set: flush on API 21 and later, CookieSyncManager.sync on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            if(CookieSyncManager.getInstance() != null){
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    @Override
    protected void onResume() {
        CookieSyncManager.createInstance(this);
        // EventBus throws if the same subscriber registers twice, hence the check. Events posted
        // after onStop are not received by this activity.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onstop running!");
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 显示出错信息
     *
     * @param chs 错误信息
     */
    private void showError(CharSequence chs) {
        errorTextView.setText(chs);
        errorTextView.startAnimation(animErrOpen);
        errorTextView.setVisibility(View.VISIBLE);
        mProgressDialog.dismiss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    mHandler.obtainMessage(CLOSE_ERROR).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created with the looper of the thread that constructs the activity, which is where
     * CLOSE_ERROR hides the error text.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_ERROR:
                    errorTextView.startAnimation(animErrClose);
                    errorTextView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down anywhere hides the soft keyboard, and the event is still dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            activityYMove();
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void activityYMove() {
        Util.hiddenSoftBorad(this);
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing avoids a leaked-window error when the activity
        // is destroyed.
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Posts type=user and the last login's orgCode. The constructor needs MainApplication's
     * lastLogin to be non-null.
     */
    public class GetAlluserhttp extends BasicHttpRequest{

        private ProgressDialog mProgressDialog;

        public GetAlluserhttp(Context context) {
            super(HttpRequest.HttpMethod.POST, "/mobile/mobile/oug/getAll");

            addParam("type", "user");
            addParam("orgCode", MainApplication.getInstance().lastLogin().getOrgCode());
        }

        @Override
        public void onError(String message, int code) {
            Log.d("testLogin", "错误信息" + message);
        }

        @Override
        public void onSuccess(String data) {
            try {
                //防止产生重复的数据
                UserDao.deleteTable(MainApplication.getInstance().getBraviviaDaoMaster().getDatabase());
                JSONArray jsonArray  = new JSONArray(data);
                List<User> userList = new ArrayList<User>();
                for(int i = 0 ; i<jsonArray.length(); i++){
                    JSONObject json = jsonArray.optJSONObject(i);

                    //1.赋值
                    User user = new User();
                    // Missing string fields become empty strings. Missing createTime or birthday
                    // become Date(0), because optLong returns 0.
                    user.uId = json.optString("id");
                    user.code = json.optString("code");
                    user.email = json.optString("email");
                    user.cellphone = json.optString("cellphone");
                    user.status = json.optLong("status");
                    user.avatar = json.optString("avatar");
                    user.createTime = new Date(json.optLong("createTime"));
                    user.orgCode = json.optString("orgCode");
                    user.gender  = json.optString("gender");
                    user.birthday = new Date(json.optLong("birthday"));
                    user.qq = json.optString("qq");
                    user.phone = json.optString("phone");
                    user.addr = json.optString("addr");
                    user.name = json.optString("name");
                    // Full and initial pinyin of the name are stored with the user, derived from
                    // name at insert time.
                    user.namePY = Util.getPingYin( user.name);
                    user.nameFPY = Util.getPingYinFirst(user.name);
                    DbManager.getInstance().insertUser(TestLoginActivity.this, user);
                    userList.add(user);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void send() {
            super.send();
        }
    }
}
