/*
 * Runs the attendance home screen: a WebView shows a bundled HTML page from the app assets, and
 * the native side reacts to actions that page sends through MainActivityWebViewClient. Before the
 * page loads, cookies from BasicHttpRequest's cookie store are copied into the WebView's
 * CookieManager, and a JurisdictionRequest asks the server about the user's permissions. The
 * answer is kept in the static flags `all` and `hasAll`, and `all` decides which record, apply and
 * abnormal activities the page actions and the title dropdown open. The permission callback posts
 * message 2 to `handler`, which rebuilds the title dropdown. onResume also rebuilds the dropdown,
 * repeats the permission request and reloads the page.
 */
package com.bravivia.home.checkwork;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseToolBarActivity;
import com.bravivia.home.checkwork.newcheck.JurisdictionRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.checkwork.webview_detail.PositionListWebview;
import com.bravivia.home.interf.OnheadViewClickListener;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.DateTimePopup;
import com.bravivia.home.popmenu.NeoPopItem;
import com.bravivia.home.popmenu.OnPopItemClickListener;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.popmenu.TopScreenPopMenu;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤信息主页面
 * 1.显示今天考勤
 * 2.下拉刷信息
 * 3.点击不同按钮事件
 */
public class NewCheckWorkActivity extends BaseToolBarActivity implements MainActivityWebViewClient.IHandleMainActivityAction {

    /**
     * Only request code handled in onActivityResult; a result arriving with any other request code
     * falls through to the default branch.
     */
    public static final int SIGN_RESULT = 1;
    /**
     * Read from the "type" intent extra with default 1; onCreateTitleView adds the up/down arrow
     * to the title only when it equals 1.
     */
    private int mPageType;
    /**
     * Title dropdown entries. changeTitle clears the list before each refill so entries are not
     * appended twice, and the first entry is marked selected.
     */
    private List<NeoPopItem<String>> mTitlePopItems = new ArrayList<>();
    private FragmentTransaction mFragmentTransaction;
    /**
     * Created in initWebView; afterViews then attaches the page-finished listener to it, so
     * initWebView has to run before that listener is set.
     */
    private MainActivityWebViewClient mClient;
    /**
     * Static field, so each new instance of this activity overwrites it in onCreateChild.
     */
    private static BraviviaWebView mWebView;
    /**
     * Built at the end of initTitlePopItems; onTilteClick pops it below the toolbar.
     */
    private TopScreenPopMenu mTitleMenu;
    private TextView mTitleView;
    private Toolbar mToolbar;
    private FrameLayout mNewMenuFrame;
    /**
     * Entries of the bottom menu opened by the add button. initPopitem replaces the list with four
     * application types whose codes onAddClick maps to create-apply.html index 0 to 3.
     */
    private ArrayList<PopItem> popitems = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that builds the activity. The permission callback therefore rebuilds the title menu on that
     * thread through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 2 is posted by hasALl's onSuccess; changeTitle empties the list first so
                // initTitlePopItems starts from zero entries.
                case 2:
                    changeTitle();
                    initTitlePopItems();
                    break;
            }

        }

    };
    private JSONArray myJson;
    /**
     * The "param" object from the latest handleAction call, replaced on every call and set to an
     * empty object when that text is not valid JSON.
     */
    private JSONObject params;
    private JurisdictionRequest baseRequest;

    /**
     * Set to true only when the first comma-separated field of the permission response contains
     * "true"; the shown code never sets it back to false, and being static it outlasts the
     * activity instance.
     */
    public static boolean hasAll;

    @Override
    public void onBackPressed() {
        // System back and toolbar back both go through FinishOrCloseMenu(true), so the caller
        // always receives RESULT_OK when the user leaves.
        FinishOrCloseMenu(true);

    }

    @Override
    protected void onBackClick() {

        FinishOrCloseMenu(true);

    }

    /**
     * With false it does nothing; onTilteClick calls it that way before popping the title menu.
     */
    private void FinishOrCloseMenu(boolean isNeedToFinish) {

        if (isNeedToFinish) {

            setResult(RESULT_OK);
            finish();

        }

    }

    @Override
    protected Toolbar onCreateToolbar() {
        return mToolbar;
    }

    /**
     * Asset page loaded once in afterViews; refreshes then call reload on the WebView.
     */
    String mUrl = "file:///android_asset/www/attend/attend/index-attend.html";

    public static final int REFRESH_RESULT = 0;

    /**
     * True whenever the permission response contains "true" anywhere. For "false,true", `all`
     * becomes true while `hasAll` is left as it was, because only the first field ("false") is
     * checked for `hasAll`.
     */
    public static boolean all;


    /**
     * Sets up the views and cache, then starts the permission request and the cookie copy.
     * afterViews uses mWebView, so it relies on this method having run first.
     */
    @Override
    protected void onCreateChild(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_check_work);
        mToolbar = (Toolbar) findViewById(R.id.new_check_toolbar);

        mNewMenuFrame = (FrameLayout) findViewById(R.id.newMenu);
        mWebView = (BraviviaWebView) findViewById(R.id.new_check_web);
        // Without the extra, the page type defaults to 1, the type that shows the dropdown arrow.
        mPageType = getIntent().getIntExtra("type", 1);
        mWebView.initAppCachePath();
        mWebView.changeCacheStrategy(true);
        mWebView.openCacheMaxChecked(true);
        // Asynchronous; the flags and title menu are updated later, when the response arrives
        // through the handler.
        hasALl();
        // Copies the cookies here, before afterViews loads mUrl, so the page's first requests
        // carry the app's session.
        initCookie();



    }

    /**
     * Sends a JurisdictionRequest whose success callback turns the comma-separated response text
     * into the `hasAll` and `all` flags, then asks the handler to rebuild the title menu.
     */
    public void hasALl() {
        baseRequest = new JurisdictionRequest(NewCheckWorkActivity.this) {
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Example: data "true,false" gives arr {"true","false"}; the first element
                // contains "true", so hasAll becomes true.
                String[] arr = data.split(",");
                if (Arrays.asList(arr).get(0).toString().indexOf("true") != -1) {
                    hasAll = true;
                }
                // This checks the whole response text, not one field. "false,false" sets all to
                // false, and any "true" in it sets all to true.
                if (data.indexOf("true") != -1) {
                    all = true;
                } else {
                    all = false;
                }
                //通知handler重建标题菜单
                Message msg = new Message();
                // The value 2 is the only case the handler acts on.
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };
        baseRequest.send();
    }

    // 刷新计数
    private int selfRefreshCount;
    /**
     * Starts at 0. The page-finished listener runs the announcement script only when
     * selfRefreshCount is 0 and this counter is non-zero.
     */
    private int autoRefreshCount;

    @Override
    protected void afterViews() {
        initPopitem();

        initWebView();
        mWebView.loadUrl(mUrl);

        //初始化刷新进度条
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout)
                findViewById(R.id.refresh);
        refresh.setColorSchemeResources(R.color.neo_bravivia_blue);
        // A pull reloads the page and resets selfRefreshCount to 0, which lets the next page
        // finish run the announcement script again when autoRefreshCount is non-zero.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加载的html
                mWebView.reload();
                selfRefreshCount = 0;
            }
        });

        mClient.SetPageFinishedListener(new MainActivityWebViewClient.OnPageFinishedListener() {
            @Override
            public void doWhenPageFinished() {
                // After the script call both counters go up, so further page finishes skip it
                // until the next pull-to-refresh resets selfRefreshCount.
                if (selfRefreshCount == 0 && autoRefreshCount != 0) {
                    mWebView.loadUrl("javascript:phoneCommon.getAnnouncement()");
                    ++selfRefreshCount;
                    ++autoRefreshCount;
                }
                // Runs on every page finish, so the refresh spinner stops whether or not the
                // script was called.
                refresh.setRefreshing(false);
            }
        });

    }

    /**
     * Replaces popitems with four entries (leave, overtime, going out, business travel); their
     * codes are the keys onAddClick compares against.
     */
    protected void initPopitem() {
        popitems = new ArrayList<>();
        PopItem item = new PopItem("请假申请", "leave");
        popitems.add(item);
        PopItem item1 = new PopItem("加班申请", "overtime");
        popitems.add(item1);
        PopItem item2 = new PopItem("外出申请", "go_out");
        popitems.add(item2);
        PopItem item3 = new PopItem("出差申请", "b_travel");
        popitems.add(item3);

    }

    @SuppressLint("NewApi")
    private void initWebView() {
        //设置WebView的网页缓存策略
        mWebView.changeCacheStrategy(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Mixed-content mode and third-party cookie settings exist only from API 21, so older
        // devices keep their defaults.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().
                    setAcceptThirdPartyCookies(mWebView, true);
        }

        mClient = new
                MainActivityWebViewClient();
        // Routes actions from the page to handleAction in this activity.
        mClient.setActionHandler(this);
        mWebView.setWebViewClient(mClient);
    }

    /**
     * 访问网页之前，同步cookie
     */
    @SuppressLint("NewApi")
    private void initCookie() {
        // Clears the WebView's session cookies, copies every cookie from BasicHttpRequest's store
        // under its root host, then writes the cookie store to storage.
        CookieManager cookieManager = CookieManager.getInstance();
        //如果有cookie，清除之前已有的cokkie
        if (cookieManager.hasCookies()) {
            // From API 21, session cookies are removed through the asynchronous
            // removeSessionCookies, whose callback here ignores the result; older versions use the
            // deprecated synchronous call.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });
            } else {
                cookieManager.removeSessionCookie();
            }
        }

        //添加cookie到WebView
        CookieStore mCookie = BasicHttpRequest.getCookieStore();
        if (mCookie != null) {
            List<Cookie> cookies = mCookie.getCookies();
            for (Cookie cok : cookies) {
                //此处复制(通过mCookie的循环取得的cok中的数据)的是cookie的数据
                String str = cok.getName() + "=" + cok.getValue() + ";";
                str += "comment=" + cok.getComment() + ";";
                str += "domain=" + cok.getDomain() + ";";
                str += "path=" + cok.getPath() + ";";
                str += "version=" + cok.getVersion() + ";";
                // 12 * 60 * 60 * 1000 = 43,200,000 ms, so expires is the millisecond timestamp
                // twelve hours after now. The cast to long happens after the int multiplication,
                // which stays within int range.
                long expire = new Date().getTime() + (long) (12 * 60 * 60 * 1000);
                str += "expires=" + expire;
                CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), str);
            }
        }

        //同步到数据库
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    @Override
    public void handleAction(String url, JSONObject jsonObject) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager.hasCookies()) ;
        if (jsonObject != null) {

            String action = jsonObject.optString("action");
            String param = jsonObject.optString("param");
            try {
                // A missing "param" is "", and new JSONObject("") throws, so params falls back to
                // an empty object and every optString below then returns "".
                params = new JSONObject(param);
            } catch (JSONException e1) {
                e1.printStackTrace();
                params = new JSONObject();
            }
            // ranges and locList are passed on as raw strings; the receiving activity parses them.
            final String range = params.optString("ranges");
            final String locList = params.optString("locList");
            Log.d("Checkworkrecord", "失败" + action);
            Log.d("Checkworkrecord", "经纬度" + locList + "belongdate" + ("参数") + Boolean.parseBoolean(params.optString("canSign")) + "---" + params);
            Log.i("myTag", action);
            switch (action) {
                // Opens the sign screen in sign-in state with the shift, date, photo, location and
                // rest flags from params, using request code 7.
                case "doSignIn": {
                    String intime = params.optString("time");

                    Log.d("78945645", "传递的时间" + intime);

                    CheckWorkSignActivity_.intent(this)
                            .signState(CheckWorkSignActivity.SIGNIN).range(range)
                            .signinTime(intime).classId(params.optString("classId"))
                            .belongDate(params.optString("belongDate"))
                            .photo(params.optString("mustPhoto"))
                            .locList(locList)
                            .isRest(params.optString("isRest"))
                            .caSign(params.optString("canSign"))
                            .startForResult(7);

                    break;
                }
                // Same as sign-in, but in SIGNOUT state and with the time passed as xiabanTimeStr
                // instead of signinTime.
                case "doSignOut": {
                    String outintime = params.optString("time");
                    CheckWorkSignActivity_.intent(this)
                            .signState(CheckWorkSignActivity.SIGNOUT).range(range)
                            .xiabanTimeStr(outintime).classId(params.optString("classId"))
                            .belongDate(params.optString("belongDate"))
                            .photo(params.optString("mustPhoto"))
                            .locList(locList).isRest(params.optString("isRest"))
                            .caSign(params.optString("canSign"))
                            .startForResult(7);


                    Log.d("Checkworkrecord", "失败" + locList);
                    break;
                }
                // Position upload passes only class, date and photo; range and locList are not
                // sent.
                case "doUploadPosition": {
                    CheckWorkSignActivity_.intent(this)
                            .signState(CheckWorkSignActivity.POSITION)
                            .classId(params.optString("classId"))
                            .belongDate(params.optString("belongDate"))
                            .photo(params.optString("mustPhoto"))
                            .startForResult(7);

                    Log.d("Checkworkrecord", "失败" + params.optString(("belongdate")) + "date" + (params));
                    break;
                }
                // Opens the position list page with an empty extras bundle.
                case "toPositionList": {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    intent.setClass(this, PositionListWebview.class);
                    startActivity(intent);
                    break;
                }
                // The two ifs test the same static flag, so exactly one activity starts; with
                // `all` true the full apply list opens with type 1, otherwise
                // ApplyRecordActivity1.
                case "toApplyList": {
                    if (all) {
                        Intent intent = new Intent(this, ApplyRecordActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } if (!all) {
                       Intent intent2 = new Intent(this, ApplyRecordActivity1.class);
                       startActivity(intent2);
                   }
                    break;
                }
                // With `all` true this opens CheckWorkRecordActivity, otherwise
                // CheckWorkRecordActivity1; no extras are passed.
                case "toAttendList": {
                    if (all) {
                        Intent intent3 = new Intent(this, CheckWorkRecordActivity.class);
                        startActivity(intent3);
                    } if (!all) {
                        Intent intent3 = new Intent(this, CheckWorkRecordActivity1.class);
                        startActivity(intent3);
                    }
                    break;
                }
                // With `all` true this opens AbnormalRecordingActivity with type 1, otherwise
                // AbnormalRecordingActivity1.
                case "toAbnormalList": {
                    if (all) {
                        Intent intent4 = new Intent(this, AbnormalRecordingActivity.class);
                        intent4.putExtra("type", 1);
                        startActivity(intent4);
                    } if (!all) {
                        Intent intent5 = new Intent(this, AbnormalRecordingActivity1.class);
                        startActivity(intent5);
                    }
                    break;
                }
                // Offers reminder lead times from 5 to 60 in steps of 5; each label is also the
                // value sent as "minute".
                case "doSetClock":
                    BottomPopMenu menu = new BottomPopMenu(this);
                    menu.addItem(new PopItem("5", "5"));
                    menu.addItem(new PopItem("10", "10"));
                    menu.addItem(new PopItem("15", "15"));
                    menu.addItem(new PopItem("20", "20"));
                    menu.addItem(new PopItem("25", "25"));
                    menu.addItem(new PopItem("30", "30"));
                    menu.addItem(new PopItem("35", "35"));
                    menu.addItem(new PopItem("40", "40"));
                    menu.addItem(new PopItem("45", "45"));
                    menu.addItem(new PopItem("50", "50"));
                    menu.addItem(new PopItem("55", "55"));
                    menu.addItem(new PopItem("60", "60"));
                    menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
                        @Override
                        public void onItemClick(PopItem item) {
                            // The chosen label, for example "15", is sent unchanged as the minute
                            // parameter of both requests.
                            final String itemFunction = (String) item.item;
                            // Local request class that POSTs to the setRemind endpoint with empty
                            // callbacks; the anonymous subclass below adds the success dialog.
                            class RemainResquest extends BasicHttpRequest {
                                public RemainResquest(Context context) {
                                    super(HttpRequest.HttpMethod.POST,"/attendance/phone/attend/setRemind");
                                }

                                @Override
                                public void onError(String message, int code) {

                                }

                                @Override
                                public void onSuccess(String data) {

                                }
                            }

                            RemainResquest remainResquest = new RemainResquest(NewCheckWorkActivity.this){
                            @Override
                            public void onError(String message, int code) {
                                super.onError(message, code);
                            }

                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                final AlertDialog dlgShowBack = new
                                        AlertDialog.Builder(NewCheckWorkActivity.this).create();
                                dlgShowBack.setTitle("提示");
                                dlgShowBack.setMessage("设置提醒成功");
                                dlgShowBack.setButton(AlertDialog.BUTTON_POSITIVE,
                                        "确定", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(final DialogInterface dialog, int which) {

                                            }
                                        });
                                // AlertDialog.getButton returns the button only after the dialog
                                // has been shown or created, so the text styling has to follow
                                // show().
                                dlgShowBack.show();

                                final Button btnPositive = dlgShowBack
                                        .getButton(AlertDialog.BUTTON_POSITIVE);
                                btnPositive.setTextColor(NewCheckWorkActivity.this.getResources().getColor(R.color.root_menu_background));
                                btnPositive.setTextSize(18);
                            }
                        };
                        // The first request sets the sign-in reminder, and only its success opens
                        // the "设置提醒成功" dialog.
                        remainResquest.addParam("action","SignIn");
                        remainResquest.addParam("minute",itemFunction);
                        remainResquest.send();

                            // The second request sets the sign-out reminder with the same minute;
                            // it keeps the empty callbacks, so its outcome is not shown to the
                            // user.
                            RemainResquest remainRequest = new RemainResquest(NewCheckWorkActivity.this){

                            };
                        remainRequest.addParam("action","SignOut");
                        remainRequest.addParam("minute",itemFunction);
                        remainRequest.send();


                        }

                    });
                    menu.pop();

                    break;
                default:
                    break;
        }
        }
    }


    /**
     * Shows a DateTimePopup at the bottom centre, with 清空 as the cancel label and 设置 as the commit
     * label.
     */
    private void showDatePick() {
        DateTimePopup.builder(this).setDateTimeStyle(DateTimePopup.DateTimeStyle.eNumber)
                .setCancelText("清空").setCommitText("设置").setNum(1).setNum(3).setNum(5).setNum(7).setOnheadViewClickListener(new OnheadViewClickListener() {
            @Override
            public void commitClick(long result) {
                int i = (int) result;
            }

            @Override
            public void cancleClick() {

            }
        }).setOnNumChangeListener(new DateTimePopup.OnNumChangeListener() {
            @Override
            public void onNumChange(int num) {
            }
        }).show(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuItem addItem = menu.getItem(1);
        MenuItem searchItem = menu.getItem(0);
        addItem.setVisible(true);
        searchItem.setVisible(false);
        return true;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onActivityResult(int req, int result, Intent data) {
        // Accepts RESULT_OK and the custom code 2457 alike; for SIGN_RESULT the data intent has to
        // carry a "type" extra, since equals is called on it directly.
        if (result == RESULT_OK || result == 2457) {
            switch (req) {
                case SIGN_RESULT:
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    if (data.getStringExtra("type").equals("signIn")) {
                        // A missing timeIn or timeOut extra defaults to 0, which formats as the
                        // epoch time in HH:mm for the device time zone.
                        long timeIn = data.getLongExtra("timeIn", 0);
                        String signTimeIn = format.format(new Date(timeIn));

                    } else if (data.getStringExtra("type").equals("signOut")) {
                        long timeOut = data.getLongExtra("timeOut", 0);
                        String signTimeOut = format.format(new Date(timeOut));
                    }

                    break;

                default:
                    break;
            }

        }
    }

    //更新标题栏
    private void changeTitle() {

        mTitlePopItems.clear();
    }

    /**
     * Fills the title dropdown from the current `all` value, with five entries including
     * statistics when true and four otherwise. It then resets the title text, selects the first
     * entry and builds a new TopScreenPopMenu. It appends without clearing, so callers empty the
     * list first.
     */
    private void initTitlePopItems() {

        if (all) {
            mTitlePopItems
                    .add(new CrmContactPopItem("考勤主页",
                            "mine"));

            mTitlePopItems
                    .add(new CrmContactPopItem("考勤记录",
                            "record"));

            mTitlePopItems
                    .add(new CrmContactPopItem("申请记录",
                            "apply"));

            mTitlePopItems
                    .add(new CrmContactPopItem("异常申述",
                            "abnormal"));
            mTitlePopItems.add(new CrmContactPopItem("考勤统计", "statistics"));
        } if (!all) {
            mTitlePopItems
                    .add(new CrmContactPopItem("考勤主页",
                            "mine"));

            mTitlePopItems
                    .add(new CrmContactPopItem("考勤记录",
                            "record"));

            mTitlePopItems
                    .add(new CrmContactPopItem("申请记录",
                            "apply"));

            mTitlePopItems
                    .add(new CrmContactPopItem("异常申述",
                            "abnormal"));
        }
        setTitleText("考勤主页");

        // Every entry added above is a CrmContactPopItem and at least four are present, so the
        // cast of element 0 holds.
        CrmContactPopItem temp = (CrmContactPopItem) mTitlePopItems
                .get(0);
        temp.setSelect(true);

        mTitleMenu = new TopScreenPopMenu.Builder(this)
                .addItem(mTitlePopItems)
                .setOnPopItemClickListener(
                        new OnPopItemClickListener() {
                            @Override
                            public void onItemClick(NeoPopItem<?> item) {
                                // The menu closes first, then the entry's text is matched. The
                                // home entry 考勤主页 is excluded, so choosing it only closes the
                                // menu.
                                mTitleMenu.dismiss();

                                //点击菜单项

                                if (item instanceof CrmContactPopItem
                                        && !item.content
                                        .equals("考勤主页")) {

                                    if (item.content.equals("考勤记录")) {
                                        if(all){
                                            Intent intent = new Intent();
                                            intent.setClass(NewCheckWorkActivity.this,CheckWorkRecordActivity.class);
                                            startActivity(intent);
                                        }
                                        else {
                                            Intent intent = new Intent();
                                            intent.setClass(NewCheckWorkActivity.this,CheckWorkRecordActivity1.class);
                                            startActivity(intent);
                                        }


                                    } else if (item.content.equals("申请记录")) {
                                        if(all){
                                            Intent intent = new Intent();
                                            intent.setClass(NewCheckWorkActivity.this,ApplyRecordActivity.class);
                                            startActivity(intent);
                                        }
                                        else {
                                            Intent intent = new Intent();
                                            intent.setClass(NewCheckWorkActivity.this,ApplyRecordActivity1.class);
                                            startActivity(intent);
                                        }

                                    } else if (item.content.equals("异常申述")) {
                                        if(all){
                                            Intent intent = new Intent();
                                            intent.setClass(NewCheckWorkActivity.this,AbnormalRecordingActivity.class);
                                            startActivity(intent);
                                        }
                                        else {
                                            Intent intent = new Intent();
                                            intent.setClass(NewCheckWorkActivity.this,AbnormalRecordingActivity1.class);
                                            startActivity(intent);
                                        }

                                    } else if (item.content.equals("考勤统计")) {
                                        // Statistics opens only when `all` is true, matching the
                                        // fact that the entry is only added in that case.
                                        if(all){
                                            Intent intent = new Intent();
                                            intent.setClass(NewCheckWorkActivity.this,CheckWorkStatisticsActivity.class);
                                            startActivity(intent);
                                        }

                                    }
                                }
                            }
                        })
                .setOnDismissPopListener(
                        new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        }).build();

    }

    @Override
    protected void onCreateTitleView(TextView tv) {
        if (mPageType == 1) {
            Drawable drawable = Util.getDrawable(
                    R.drawable.angle_up_down, this);
            int right = Util.dip2px(this, 10);
            int bottom = Util.dip2px(this, 10);
            drawable.setBounds(0, 0, right, bottom);
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(Util.dip2px(this, 8));
            tv.setSelected(false);
        }
        mTitleView = tv;
        super.onCreateTitleView(tv);
    }

    @Override
    protected void onTilteClick() {

        // Pops only when the list has more than one entry, so clicks are ignored before
        // initTitlePopItems has filled the list.
        if (mTitlePopItems.size() > 1) {
            FinishOrCloseMenu(false);
            mTitleMenu.pop(mToolbar);
        }

    }

    @Override
    protected void onAddClick() {
        super.onAddClick();
        int i = popitems.size();
        if (i > 0) {
            if (popitems.get(popitems.size() - 1).item
                    .equals("cancel")) ;
        }


        BottomPopMenu menu = new BottomPopMenu(this);
        menu.addItem(popitems);

        menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {
            @Override
            public void onItemClick(PopItem item) {

                // An item code outside the four listed starts nothing and leaves the menu open.
                if (item.item.equals("leave")) {
                    Intent intent1 = new Intent();

                    String url1 = "file:///android_asset/www/attend/apply/create-apply.html?index=0";
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url",
                            url1);
                    intent1.putExtras(bundle1);
                    intent1.setClass(NewCheckWorkActivity.this, CheckDetailWebview.class);
                    startActivity(intent1);
                    menu.dismiss();
                    return;
                } else if (item.item.equals("overtime")) {
                    Intent intent1 = new Intent();

                    String url1 = "file:///android_asset/www/attend/apply/create-apply.html?index=1";
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url",
                            url1);
                    intent1.putExtras(bundle1);
                    intent1.setClass(NewCheckWorkActivity.this, CheckDetailWebview.class);
                    startActivity(intent1);
                    menu.dismiss();
                    return;
                }  else if (item.item.equals("go_out")) {
                    Intent intent1 = new Intent();

                    String url1 = "file:///android_asset/www/attend/apply/create-apply.html?index=2";
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url",
                            url1);
                    intent1.putExtras(bundle1);
                    intent1.setClass(NewCheckWorkActivity.this, CheckDetailWebview.class);
                    startActivity(intent1);
                    menu.dismiss();
                    return;
                } else if (item.item.equals("b_travel")) {
                    Intent intent1 = new Intent();

                    String url1 = "file:///android_asset/www/attend/apply/create-apply.html?index=3";
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url",
                            url1);
                    intent1.putExtras(bundle1);
                    intent1.setClass(NewCheckWorkActivity.this, CheckDetailWebview.class);
                    startActivity(intent1);
                    menu.dismiss();
                    return;
                }

            }

        });

        menu.pop();
    }


    /**
     * 更新标题栏使用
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

    @Override
    protected void onResume() {
        super.onResume();
        mTitlePopItems.clear();
        initTitlePopItems();
        hasALl();
        mWebView.reload();
    }

    /**
     * Builds a plain intent with no "type" extra, so the page type falls back to 1.
     */
    public static Intent getNewCheckWorkActivityIntent(Context context) {
        Intent intent = new Intent(context, NewCheckWorkActivity.class);
        return intent;
    }


}
