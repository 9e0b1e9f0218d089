/*
 * Hosts a BraviviaWebView that loads a page URL taken from the launching intent and serves as the
 * native end of a JavaScript-to-native action bridge. MainActivityWebViewClient receives this
 * activity as its action handler, and each action JSON reaching handleAction is stored in
 * headCotroll by action name; its "param" string is parsed into the shared params field before the
 * action is dispatched. Actions update the toolbar, open pickers, dialogs or further instances of
 * this activity, or start uploads. Results return through picker listeners or onActivityResult,
 * which look up the stored action to find the JavaScript callback name and invoke it through
 * loadNewBaseFouction. Picked images and files accumulate in base64InfoList and uploadFileIfoList
 * until a finished upload runs clearCache.
 */
package com.bravivia.home.checkwork.webview_detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.bravivia.home.R;
import com.bravivia.home.activity.ApproveFixedGroupActivity_;
import com.bravivia.home.activity.ApproveFixedSingleActivity_;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.activity.FileListActivity_;
import com.bravivia.home.activity.SelcetContactActivity;
import com.bravivia.home.activity.SingleEditActivity;
import com.bravivia.home.file.preview.DocumentViewActivityV2_;
import com.bravivia.home.file.preview.MyPreview;
import com.bravivia.home.info.Base64CodePathInfo;
import com.bravivia.home.interf.OnheadViewClickListener;
import com.bravivia.home.photoGrid.PhotoCheck_;
import com.bravivia.home.photoGrid.PhotoGridContentActivity;
import com.bravivia.home.popmenu.BottomPopMenu;
import com.bravivia.home.popmenu.DateTimePopup;
import com.bravivia.home.popmenu.PopItem;
import com.bravivia.home.request.BaseResopnseData;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.NormalUploadFileReuqest;
import com.bravivia.home.utils.Bimp;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;
import com.bravivia.home.webviewthing.BraviviaWebChromeClient;
import com.bravivia.home.webviewthing.BraviviaWebViewClient;
import com.bravivia.home.webviewthing.WebUploadFileIfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckDetailWebview extends BaseActionBarActivity implements MainActivityWebViewClient.IHandleMainActivityAction{
   
    private static final String TAG = "CHeckDetailWeb";
    
    private BraviviaWebView mWebView;
      private MainActivityWebViewClient  mClient;
      private Toolbar toolbar;
    
    /**
     * Value of the "type" extra; only the more-menu item handler in rightBtnClick compares it,
     * against "Arrange".
     */
    private String myType;
    private String myurl;
    /**
     * Together with autoRefreshCount, gates the single getAnnouncement call made by the
     * page-finished listener; both start at 0.
     */
    private int selfRefreshCount;

    private int autoRefreshCount;
    private String progressId;
    
    /**
     * Loading dialog created by the showLoading action; closeLoading, upload errors and
     * BaseBraviviaWebChromeClient's progress callback dismiss it.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog myProgressDialog;
    
    private String mtitle;

    private GoogleApiClient client;
    /**
     * URL from the "url" extra, loaded when the activity is created; toApprovalPage passes it on
     * to the next page as "url1".
     */
    private String mUrl;

    /**
     * Parsed "param" object of the most recent action, replaced on every handleAction call.
     * Listeners that read it later (date picker, rightBtnClick, loadFuction, showYopPreview) see
     * whatever action arrived last, not necessarily the one that opened them.
     */
    private JSONObject params;
    /**
     * moreType and more_jsonArrayListStr copy the "type" and "list" values of params when the
     * right button is pressed; they decide whether that press runs a callback or shows a menu.
     */
    private String moreType;
    private String more_jsonArrayListStr;
    /**
     * rightTitle is the URL-decoded button text shown on screen, while myTitle keeps the raw
     * value; rightBtnClick compares myTitle, not rightTitle.
     */
    private String rightTitle;
    private String myTitle;
    private String myFunc;
    /**
     * Title from the last setPageTitle action; toDetailApply compares it to choose how the detail
     * page is opened.
     */
    private String typeTitle;
    /**
     * jsCB of the last "call"-type right-button press; rightBtnClick runs it again after building
     * a menu.
     */
    private String actionParam;
    private String jsonArrayListStr;
    /**
     * Payload handed to the page after a pick, holding "files", "images" and "attchsinfo" keys;
     * each loadFiles call overwrites those keys, so the page always receives the full pending set.
     */
    private JSONObject fJsonObject;
    /**
     * Latest action JSON for each action name; a repeated action replaces the earlier entry.
     * onActivityResult reads the "personSelectDialog" and "textinput" entries back to find the
     * callback to call.
     */
    private HashMap<String, JSONObject> headCotroll = new HashMap<String, JSONObject>();
    /**
     * Images picked for upload, each tagged by loadFiles with a random subscript that the page
     * later uses to delete it.
     */
    private ArrayList<Base64CodePathInfo> base64InfoList = new ArrayList<Base64CodePathInfo>();
    /**
     * Files picked for upload, each tagged with a random script id; upload sends these after the
     * images.
     */
    private ArrayList<WebUploadFileIfo> uploadFileIfoList = new ArrayList<WebUploadFileIfo>();

    
    @Override
    protected Toolbar onCreateToolbar() {
     
        return toolbar;
    }
    
    /**
     * Reads the launch extras, inflates the layout, configures and loads the web view, then wires
     * pull-to-refresh and the page-finished listener.
     */
    @Override
    protected void onCreateChild() {
        super.onCreateChild();
        // The launching intent must carry extras; getExtras returns null otherwise, and the next
        // line would throw.
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("id");
        long belongDate = bundle.getLong("belongDate");
        String belongDate1 = Long.toString(belongDate);
         mtitle = bundle.getString("title");
         myurl = bundle.getString("url1");
         myType = bundle.getString("type");
        Log.d("ceshixiangq", "+++"+mtitle);
        // The layout has to be inflated before the findViewById calls below can find the web view
        // and the refresh layout.
        setContentView(R.layout.activity_check_detail_webview);
              mUrl = bundle.getString("url");
              mWebView = (BraviviaWebView) findViewById(R.id.check_detail_web);
              initWebView();
              // myWebView and mWebView point at the same view; initWebView runs before loadUrl so
              // the cache settings, JavaScript and the action client are in place for the first
              // load.
              myWebView = mWebView;
              mWebView.loadUrl(mUrl);
              
              
              refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
              refresh.setColorSchemeResources(R.color.neo_bravivia_blue);
              // A pull reloads the page and hides the spinner at once; the page-finished listener
              // also hides it when loading ends.
              refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                  @Override
                  public void onRefresh() {
                      myWebView.reload();
                      refresh.setRefreshing(false);
                  }
              });
              
              // Installed after initWebView, so this client, which only defers to the base
              // behaviour, replaces BaseBraviviaWebChromeClient from here on.
              mWebView.setWebChromeClient(new WebChromeClient() {
                  @Override
                  public void onProgressChanged(WebView view, int newProgress) {
                      super.onProgressChanged(view, newProgress);
                  }
              });
              // mClient is created in initWebView, so this listener can only be attached after
              // that call.
              mClient.SetPageFinishedListener(new MainActivityWebViewClient.OnPageFinishedListener() {
                  @Override
                  public void doWhenPageFinished() {
                      // Fires only while selfRefreshCount is 0 and autoRefreshCount is not 0, then
                      // increments both, so the javascript: URL below runs at most once per
                      // activity.
                      if (selfRefreshCount == 0 && autoRefreshCount != 0 ) {
                          mWebView.loadUrl("javascript:phoneCommon.getAnnouncement()");
                          selfRefreshCount++;
                          autoRefreshCount ++;
                      }
                      refresh.setRefreshing(false);
                  }
              });
              
    }
    
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    
        // Starts as an empty object; loadFiles fills it and loadFuction serialises it for the
        // page.
        fJsonObject = new JSONObject();
        
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Sets cache options and a chrome client, enables images, DOM storage and JavaScript, and
     * finally installs MainActivityWebViewClient with this activity as its action handler, which
     * is how page actions reach handleAction.
     */
    @SuppressLint("NewApi")
    private void initWebView(){
        
        mWebView.initAppCachePath();

        mWebView.changeCacheStrategy(true);
        mWebView.openCacheMaxChecked(true);

        mWebView.setWebChromeClient(new BaseBraviviaWebChromeClient());
        
        mWebView.changeCacheStrategy(true);
        
        mWebView.getSettings().setLoadsImagesAutomatically(true);   //设置是否自动加载图片 
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true); //允许有跨域访问
        mWebView.getSettings().setDomStorageEnabled(true);  // 设置是否支持DOM Storage
        mWebView.getSettings().setBlockNetworkImage(false); //是否阻塞网络图片
        mWebView.getSettings().setBlockNetworkLoads(false); //是否阻塞网络资源
        mWebView.getSettings().setJavaScriptEnabled(true);  // 设置是否运行执行JavaScript.
        // Mixed-content mode and per-view third-party cookie acceptance exist only from API 21, so
        // older devices keep the WebView defaults.
        if(Build.VERSION.SDK_INT >= 21)  {  
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);  
        }  
        
        // The client passes parsed page actions to handleAction and reports page-finished events
        // to the listener set in onCreateChild.
        mClient = new MainActivityWebViewClient();
        mClient.setActionHandler(this);
        mWebView.setWebViewClient(mClient);
    }
    
    
    
  public static final int NEED_RELOAD = 12;
  
    private SwipeRefreshLayout refresh;
    /**
     * Request codes matched in onActivityResult; WebUploadPopItem passes the literal 3, which
     * equals SELECT_PICTRUE.
     */
    public static final int SELECT_USER=0;
    public static final int SELECT_LABEL=1;
    public static final int INPUT_TEXT=2;
    public static final int SELECT_PICTRUE=3;
    public static final int SELECT_FILE = 4;
    
    private BraviviaWebView myWebView;
    
    /**
     * Builds a javascript: URL that calls jsFouction with arg inserted as its first argument and
     * loads it into the page. arg must already be valid JavaScript, for example a quoted string or
     * an object literal, because it is inserted unchanged. Without an arg, a name gains "()" and a
     * call that already ends with ")" runs as written.
     */
    public void loadNewBaseFouction(String jsFouction ,String arg){
        

        String tempFouction = "javascript:"+jsFouction;
        
        if(!TextUtils.isEmpty(arg) && !tempFouction.endsWith(")")){
            tempFouction += "("+arg+")";
        }else if(!TextUtils.isEmpty(arg) && tempFouction.endsWith(")")){
            // When jsFouction is already a call, its head up to the first "(" receives arg. For
            // example, "cb(1)" with arg "x" gives head "javascript:cb(x" and the rest "1)".
            String tempHead = tempFouction.substring(0,tempFouction.indexOf("(")+1);
            tempHead += arg;
            String tempArray = tempFouction.substring(tempFouction.indexOf("(")+1, tempFouction.length());
            String compile = "^[^,].*[)]";
            Pattern p= Pattern.compile(compile);
            // The rest matches when it starts with something other than "," and ends with ")"
            // after at least one more character. For "1)" a separator is added, giving
            // "javascript:cb(x, 1)". For "cb()" the rest is just ")", which fails the match, so
            // the result is "javascript:cb(x)".
            if(p.matcher(tempArray).matches()){
                if(!tempHead.trim().endsWith(",")){
                    tempHead +=", ";
                }
                tempFouction = tempHead+tempArray;
            }else{
                tempFouction = tempHead+tempArray;
            }
        }else if(TextUtils.isEmpty(arg) && !tempFouction.endsWith(")")){
            // Empty arg on a bare name: "cb" becomes "javascript:cb()".
            tempFouction += "()";
        
        }
        myWebView.loadUrl(tempFouction);
    }
    
    public void reload(){
        mWebView.reload();
    }

    /**
     * Entry point for page actions. Parses the action's "param" into params, records the raw
     * action JSON in headCotroll, then takes the first branch whose action name matches. A null
     * json does nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void handleAction(String baseUrl,JSONObject json) throws UnsupportedEncodingException {
        
        // The right button colour is reapplied on every incoming action, whatever the action is.
        setRightBtnColor(Color.rgb(58,179,255));
        
        CookieManager cookieManager = CookieManager.getInstance();
         boolean accept = cookieManager.hasCookies();
        
        if (json != null) {
            String myAction = json.optString("action");
            String myParam = json.optString("param");
            
            // A param that is missing or not a JSON object leaves params as an empty object, so
            // every optString below returns "".
            try {
                params = new JSONObject(myParam);
            } catch (JSONException e2) {
                e2.printStackTrace();
                params = new JSONObject();
            }
            
            // Stored before dispatch so that results arriving later in onActivityResult can find
            // this action's callback names.
            headCotroll.put(myAction, json);
            
            String multiRanges = params.optString("ranges");
            
            // Shows the right button with the decoded action title, or hides it when the title is
            // empty. The jsCB name is kept in myFunc for rightBtnClick.
            if (myAction.equals("setRightNav")) {
                
                rightTitle = params.optString("actiontitle");
                myTitle = params.optString("actiontitle");
                if (!TextUtils.isEmpty(rightTitle)) {
                    // Decoding as UTF-8 lets the page send a percent-encoded title; myTitle, set
                    // above, stays undecoded.
                    rightTitle = URLDecoder.decode(rightTitle, "UTF-8");
                    setRightBtnText(rightTitle);
                    setRightbtnClickbale(true);
                } else {
                    getRightButton().setVisibility(View.GONE);
                }
                String function = params.optString("jsCB");
                
                myFunc = function;
               
            } else if (myAction.equals("setPageTitle")) {
                String title = params.optString("title");
                typeTitle = title;
                if (!TextUtils.isEmpty(title)) {
                    setTitleBtnText(title);
                }
            }else if(myAction.equals("positionList")){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("userCode", params.optString("userCode"));
                bundle.putString("recordDate", params.optString("recordDate"));
                intent.putExtras(bundle);
                intent.setClass(CheckDetailWebview.this, PositionListWebview.class);
                startActivity(intent);
                
            } else if (myAction.equals("toDetailAbnormal")) {
                
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "24715217573418372");
                bundle.putString("belongDate", "1474128000000");
                bundle.putString("status", "appeal");
                
                // The query string is built by plain concatenation of the param values, so they
                // reach the abnormal page exactly as the calling page sent them.
                String murl = "file:///android_asset/www/attend/abnormal/index-abnormal.html" +
                        "?id=" +params.optString("id")+
                        "&belongDate=" +params.optString("belongDate")+
                        "&status=" +params.optString("status");
                bundle.putString("url", murl);
                intent.putExtras(bundle);
                intent.setClass(CheckDetailWebview.this, CheckDetailWebview.class);
                // Request code 8 makes onActivityResult reload this page when the child finishes
                // with RESULT_OK.
                startActivityForResult(intent, 8);
                
                
            }else if (myAction.equals("toDetailAbnormal")) {
                
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "24715217573418372");
                bundle.putString("belongDate", "1474128000000");
                bundle.putString("status", "appeal");
                
                String murl = "file:///android_asset/www/attend/abnormal/index-abnormal.html" +
                        "?id=" +params.optString("id")+
                        "&belongDate=" +params.optString("belongDate")+
                        "&status=" +params.optString("status");
                bundle.putString("url", murl);
                intent.putExtras(bundle);
                intent.setClass(CheckDetailWebview.this, CheckDetailWebview.class);
                startActivity(intent);
            } else if (myAction.equals("textinput")) {
                String paramStr = json.optString("param");
                Intent intent = new Intent(this, SingleEditActivity.class);
                try {
                    JSONObject param = new JSONObject(paramStr);
                    // The rewritten JSON replaces the copy stored at the top of handleAction.
                    json.remove("param");
                    json.put("callback", param.getString("callback"));
                    headCotroll.put(myAction, json);
                    //标题
                    intent.putExtra("edit", "title");
                    intent.putExtra("jsonExtra", paramStr);
                    startActivityForResult(intent, INPUT_TEXT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("personSelectDialog".equals(myAction)) {//选择人员
                Intent intent = new Intent(this, SelcetContactActivity.class);
                intent.putExtra("select", SelcetContactActivity.SelectState.JsCall.toString());
                intent.putExtra("singleSelect", false);
                intent.putExtra("title", params.optString("title"));
                intent.putExtra("allowNull",false);
                
                String inList = null;
                String[] myData = null;
                
                String lockList = null;
                String[] locData = null;
                
                if (!TextUtils.isEmpty(params.optString("inList"))) {
                    inList = params.optString("inList");
                    // For example, "a,b" becomes ["a","b"], and the loop below turns that into
                    // "U=a" and "U=b".
                    myData = inList.split(",");
                }

                if (!TextUtils.isEmpty(params.optString("lockList"))) {
                    lockList = params.optString("lockList");
                    locData = lockList.split(",");
                }
           
               try {
                    ArrayList<String> selectUserCodeList = new ArrayList<String>();
                    ArrayList<String> lockUserCodeList = new ArrayList<String>();
                    
                    if ( !TextUtils.isEmpty(inList)) {
                        // Building a JSONArray straight from a String array needs API 19, which
                        // matches the KITKAT target annotation on this method.
                        JSONArray array = new JSONArray(myData);
                        for (int i = 0; i < array.length(); i++) {
                            String string = "U="+array.get(i);
                            selectUserCodeList.add(string);
                        }
                        intent.putExtra("selectUser", selectUserCodeList);
                    }
                    
                    if ( !TextUtils.isEmpty(lockList)) {
                        JSONArray array = new JSONArray(locData);
                        for (int i = 0; i < array.length(); i++) {
                            String string = "U="+array.get(i);
                            lockUserCodeList.add(string);
                        }
                        intent.putExtra("lockUser", lockUserCodeList);
                    }
                  
                   // approvefixed and approvetype are read from the action JSON itself, not from
                   // params. Each of the three routes starts its picker with SELECT_USER, so every
                   // result is handled in the same place.
                   if (json.optBoolean("approvefixed", false)) {
                       if (!json.isNull("approvetype")) {
                           ApproveFixedSingleActivity_.intent(this).approveType(json.optString("approvetype")).selectState(SelcetContactActivity.SelectState.JsCall.toString())
                           .lockUserCodes(lockUserCodeList).selectUserCodes(selectUserCodeList)
                           .allowNull(false).startForResult(SELECT_USER);
                       }else {
                           ApproveFixedGroupActivity_.intent(this).dataId(dataId()).selectState(SelcetContactActivity.SelectState.JsCall.toString())
                           .lockUserCodes(lockUserCodeList).selectUserCodes(selectUserCodeList)
                           .allowNull(false).startForResult(SELECT_USER);
                       }
                   }else {
                       startActivityForResult(intent, SELECT_USER);
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
           
            } else if ("showFileDialog".equals(myAction)) {//选择本地图片、文件
                new BottomPopMenu(this)
                .addItem(new WebUploadPopItem("图片", "pic"))
                .addItem(new WebUploadPopItem("文件", "file"))
                .pop();
                
            } else if ("singleSelectDialog".equals(myAction)) {
                String contentString = params.optString("content");
                String title = params.optString("title");
                final String function = params.optString("okbtnCB");
                ArrayList<String> typeName = new ArrayList<String>();
                final HashMap<String,String> map = new HashMap<String, String>();
                try {
                    JSONArray contentArray = new JSONArray(contentString);
                    for (int i = 0; i < contentArray.length(); i++) {
                        String aJsonStr = contentArray.optString(i);
                        JSONObject aJson = new JSONObject(aJsonStr);
                        
                        String mId = aJson.optString("id");

                        String mtitle = aJson.optString("title");
                        String name = aJson.optString("name");
                        // The label is the title, falling back to name. For example
                        // {"id":"7","name":"Sick"} gives the label Sick and the argument "7-Sick",
                        // so the page runs okbtnCB("7-Sick"). Labels that repeat keep only the
                        // last id.
                        if (TextUtils.isEmpty(mtitle)) {
                            typeName.add(name);   
                            map.put(name, "\""+ mId + "-" + name + "\"");
                        } else {
                            typeName.add(mtitle); 
                            map.put(mtitle, "\"" + mId + "-" + mtitle + "\"");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
  
                // If content fails to parse, the picker still opens with the items gathered before
                // the failure.
                new BottomPopMenu(this).popSinglePicker(typeName, "选择类型").setPickerConfirmListener(new BottomPopMenu.PickerConfirmListener() {
                    
                    @Override
                    public void confirm(String selection) {
                        loadNewBaseFouction(function,map.get(selection));
                    }
                });
            } else if ("timeSelectDialog".equals(myAction)) {
                // The format "YYYY-MM-DD" selects date only and "YYYY-MM" selects year and month;
                // any other value keeps date and time.
                DateTimePopup.DateTimeStyle timeStyle =  DateTimePopup.DateTimeStyle.eDateTime;
                if ("YYYY-MM-DD".equals(params.optString("format"))) {
                    timeStyle = DateTimePopup.DateTimeStyle.eDate;
                }else if ("YYYY-MM".equals(params.optString("format"))) {
                    timeStyle = DateTimePopup.DateTimeStyle.eYearMonth;
                }
                
                final DateTimePopup.DateTimeStyle tmpStyle = timeStyle;

                // Also stored under the "selectDate" key, separately from the action's own entry.
                headCotroll.put("selectDate", json);
                DateTimePopup.builder(this).setDateTimeStyle(tmpStyle)
                .setOnheadViewClickListener(new OnheadViewClickListener() {
                    
                    @Override
                    public void commitClick(long result) {
                        String dateChar;
                            // The full date-time text is the default. It is replaced with a
                            // date-only string for eDate, or with a yyyy-MM string in the default
                            // locale and time zone for eYearMonth.
                            dateChar = Util.getnormalTime(result);
                        if (tmpStyle.equals(DateTimePopup.DateTimeStyle.eDate)) {
                            dateChar = Util.getYearTime(result);
                        }else if(tmpStyle.equals(DateTimePopup.DateTimeStyle.eYearMonth)){
                            SimpleDateFormat nformat = new SimpleDateFormat("yyyy-MM");
                            dateChar = nformat.format(new Date(result));
                        }
                        Log.d(TAG, "dateChar:"+dateChar);
                       // When tag is "4001" the date text is passed unquoted, so it lands in the
                       // call as raw JavaScript. Otherwise it is wrapped in double quotes and
                       // arrives as a string.
                       if ("4001".equals(params.optString("tag"))) {
                        loadNewBaseFouction(params.optString("okbtnCB"),dateChar);
                    }else {
                        String fuc = params.optString("okbtnCB");
                        dateChar  = "\""+dateChar+"\"";
                         loadNewBaseFouction(fuc,dateChar);
                         Log.d(TAG, "loadBaseFouction:++++++++++++++++++" + fuc + "javascript:"+dateChar);
                    }
                    }
                    
                    @Override
                    public void cancleClick() {
                        // Cancelling calls the same okbtnCB with an empty string literal. params
                        // is read at click time, so a later action can change which callback runs.
                        String fuc = params.optString("okbtnCB");
                        Log.d(TAG, "loadBaseFouction:++++++++++++++++++" + fuc + "javascript:");
                            loadNewBaseFouction(fuc ,"\"\"");
                    }
                }).show(Gravity.BOTTOM, 0, 0);
            
            } else if (myAction.equals("toApprovalPage")) {
                String paramStr = params.optString("id");
                Intent intent = new Intent(this, CheckDetailWebview.class);
                Bundle bundle = new Bundle();
                String murl = "file:///android_asset/www/attend/apply/create-appraval.html" +
                        "?id="+
                        paramStr;
                bundle.putString("url", murl);
                bundle.putString("url1", mUrl);
                intent.putExtras(bundle);
                startActivityForResult(intent, 5);
             
            } else if (myAction.equals("toDetailApply")) {
                Log.d("CHeckndsasdfDetailWeb", "loadBaseFouction:++++++++++++++++++" + params.optString("title")+ "javascript:");

                // With the given page title, the child opens with request code 15 so this page
                // reloads when it returns RESULT_OK. With any other title, this activity is
                // replaced by the detail page.
                if ("考勤详情".equals(typeTitle)) {
                    Log.d(TAG, "loadBaseFouction:++++++++++++++++++" + "11111");
                    String paramStr = params.optString("id");
                    Intent intent = new Intent(this, CheckDetailWebview.class);
                    Bundle bundle = new Bundle();
                    String murl = "file:///android_asset/www/attend/apply/detail-apply.html" +
                            "?id="+
                            paramStr;
                    bundle.putString("url", murl);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 15);
                }else {
                    String paramStr = params.optString("id");
                    Intent intent = new Intent(this, CheckDetailWebview.class);
                    Bundle bundle = new Bundle();
                    String murl = "file:///android_asset/www/attend/apply/detail-apply.html" +
                            "?id=" +
                            paramStr;
                    bundle.putString("url", murl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            
            }  else if (myAction.equals("showAlert")) {
                // Simple notice dialog; its single button only closes it.
                new AlertDialog.Builder(this).setTitle("提示").setMessage(params.optString("message")).
                setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        
                    }
                }).show();
            
            }  else if (myAction.equals("showLoading")) {
                // Uses the one-argument URLDecoder.decode, which decodes with the platform default
                // charset. The right button stays disabled until closeLoading or an upload error
                // turns it back on.
                String message = URLDecoder.decode(params.optString("message"));
                mProgressDialog = Util.showBaseProgressDialog(this, message, "提示", false);
                setRightbtnClickbale(false);
                mProgressDialog.show();

            } else if (myAction.equals("closeLoading")) {
                // Safe to receive before showLoading has run, because a null dialog is skipped.
                if (mProgressDialog != null) mProgressDialog.dismiss();
                setRightbtnClickbale(true);
                
            } else if(myAction.equals("uploadFiles")) {
                // Sends all pending images and files; params carries resultCB, dataId and
                // dataType.
                upload(params);
                
            } else if (myAction.equals("singleFileViewer")) {
                // Opens a preview for the file described by params: id, ext, title and size.
                attchmentObject(params);
                
            } else if (myAction.equals("setRightNav")) {
                
                BottomPopMenu menu = new BottomPopMenu(this);
                
                JSONObject json1 = headCotroll.get("setRightNav");
                JSONObject params1 = new JSONObject();
                
                if (json1 != null) {
                    String paramStr = json1.optString("param");
                    try {
                        
                        params1 = new JSONObject(paramStr);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    moreType = params.optString("type");
                    more_jsonArrayListStr = params.optString("list");
                    if(type.equals("func")){
                        try {
                            
                            if (jsonArrayListStr != null) {
                                jsonArrayListStr = URLDecoder.decode(jsonArrayListStr);

                                JSONArray jsonArray = new JSONArray(jsonArrayListStr);

                                if (jsonArray.length() <=0 ) {
                                    return;
                                }
                                menu.clearItem();
                                for(int i=0;i<jsonArray.length();i++){
                                    String aJsonStr = jsonArray.optString(i);
                                    JSONObject aJson = new JSONObject(aJsonStr);
                                    Iterator<String> it = aJson.keys();
                                    while(it.hasNext()){
                                        
                                        String name = null;
                                        name = it.next();
                                        String value = aJson.optString(name);
                                        menu.addItem(new PopItem(name, value));
                                    }
                                }
                            }
                            if (jsonArrayListStr == null) {
                                menu.addItem(new PopItem("取消", "111"));
                            }

                            menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {

                                @Override
                                public void onItemClick(PopItem item) {
                                    String itemFunction = (String) item.item;
                                    String name = item.content;
                                    
                                    if (name.equals("删除")) {
                                        finish();
                                    }
                                    mWebView.loadUrl("javascript:"+ itemFunction);
                                    Log.d(TAG, "loadBaseFouction:++++++++++++++++++" + "javascript:" + name);
                                }
                            });
                            menu.pop();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    
                    }
                }
            } else if (myAction.equals("openCopyPerson")) {
                // openCopyPerson, editApply and toDetailAttend start children without a request
                // code, so their results never trigger a reload here.
                String paramStr = params.optString("id");
                Intent intent = new Intent(this, CheckDetailWebview.class);
                Bundle bundle = new Bundle();
                String murl = "file:///android_asset/www/attend/apply/copy-person.html" +
                        "?id="+
                        paramStr;
                bundle.putString("url", murl);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (myAction.equals("showDelayPrompt")) {

                // The toast always shows. Each substring test below is independent, so one message
                // can trigger more than one of them.
                Toast.makeText(this, params.optString("message"),Toast.LENGTH_LONG).show();
                
                if (params.optString("message").indexOf("审批意见") != -1) {
                    Intent intent = new Intent(this, CheckDetailWebview.class);
                    Bundle bundle = new Bundle();
               
                    // -1 equals Activity.RESULT_OK, so the caller's onActivityResult treats this
                    // as success, and in this class that reloads its page.
                    setResult(-1, intent);
                    finish();
                }
                
                if (params.optString("message").indexOf("自动办结") != -1) {
                    Intent intent = new Intent(this, CheckDetailWebview.class);
              
                    setResult(-1, intent);
                    finish();
                }
                if (params.optString("message").indexOf("异常申诉成功") != -1) {
                    Intent intent = new Intent(this, CheckDetailWebview.class);
                    // Sets the success result but keeps this page open.
                    setResult(-1, intent);
                }
                if (params.optString("message").indexOf("删除申请成功") != -1) {
                    Log.d(TAG, "upload 11111!~");
                    // Closes without setting a result, so the caller sees the default result.
                    finish();
                }
            } else if (myAction.equals("editApply")) {
                String paramStr = params.optString("id");
                Intent intent = new Intent(this, CheckDetailWebview.class);
                Bundle bundle = new Bundle();
                // The id goes into the create-apply page's query followed by an empty index
                // parameter.
                String murl = "file:///android_asset/www/attend/apply/create-apply.html" +
                        "?id="+ paramStr +"&index=";
                bundle.putString("url", murl);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if(myAction.equals("toDetailAttend")) {
               // Opens the attendance detail page, with id and belongDate in the query.
               String id = params.optString("id");
               String belongDate = params.optString("belongDate");
                String murl = "file:///android_asset/www/attend/attend/detail-attend.html" +
                        "?id="+ id +"&belongDate="+ belongDate;
                
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("url", murl);
                intent.setClass(CheckDetailWebview.this, CheckDetailWebview.class);
                intent.putExtras(bundle);
                startActivity(intent); 
            } else if (myAction.equals("closeWebPage")) {
               // Closes this page without setting a result.
               finish();
      
            } else if (myAction.equals("deleteFiles")) {
                
                // Removes a pending image or file by the id that loadFiles assigned to it.
                deletePicture(params);
            }
            
  
        }
    
    }

    /**
     * Removes every pending image whose subscript, and every pending file whose script id, equals
     * json.id. A missing or null id changes nothing.
     */
    public void deletePicture(JSONObject json) {
        String sub = null;
        
        if (!json.isNull("id")) {
            sub = json.optString("id");
        }
        if (sub != null ) {
            // Matches are removed from copies while the originals are iterated; removing from the
            // list being looped over would throw ConcurrentModificationException.
            List<Base64CodePathInfo> tmpInfoList = new ArrayList<Base64CodePathInfo>();
            tmpInfoList.addAll(base64InfoList);
            for (Base64CodePathInfo base64Info: base64InfoList) {
                if (sub.equals(base64Info.getSubscript())) {
                    tmpInfoList.remove(base64Info);
                }
            }
            
            List<WebUploadFileIfo> tmpFileList = new ArrayList<WebUploadFileIfo>();
            tmpFileList.addAll(uploadFileIfoList);
            for (WebUploadFileIfo fileInfo: uploadFileIfoList) {
                if (sub.equals(fileInfo.getScript())) {
                    tmpFileList.remove(fileInfo);
                }
            }
            uploadFileIfoList.clear();
            uploadFileIfoList.addAll(tmpFileList);
            
            base64InfoList.clear();
            base64InfoList.addAll(tmpInfoList);
        }
    }
    
    
    /**
     * Handles the right toolbar button using the state left by setRightNav and by the latest
     * params. For the matching title it either runs a "call" callback or shows a menu built from a
     * "func" list. Afterwards it runs actionParam and myFunc, except when the call branch or an
     * empty parsed list returns early.
     */
    @Override
    public void rightBtnClick(View view) {
    
        BottomPopMenu menu = new BottomPopMenu(this);
        

        // Only a non-empty list refreshes moreType and more_jsonArrayListStr; otherwise the values
        // from an earlier press stay in use.
        if (!TextUtils.isEmpty(params.optString("list"))) {
            
            moreType = params.optString("type");
            more_jsonArrayListStr = params.optString("list");
            String function = params.optString("jsCB");
        }
        Log.d(TAG, "loadBaseFouction:——————————————++++++++++++++++++" + myTitle);
        
        

        BottomPopMenu titleMenu = new BottomPopMenu(this);
        
        
        // Compares the raw myTitle against the given literal, so a percent-encoded title from
        // setRightNav will not match.
        if (myTitle.equals("更多")) {
            // A list that is empty, or only "[]", pops an empty menu.
            if (TextUtils.isEmpty(more_jsonArrayListStr.replace("[]", ""))) {
                titleMenu.pop();
            }else if(moreType.equals("call")){
                actionParam = params.optString("jsCB");
                mWebView.loadUrl("javascript:"+ actionParam);
                return;
            }else if(moreType.equals("func")){
                try {
                    
                    if (more_jsonArrayListStr != null) {
                        more_jsonArrayListStr = URLDecoder.decode(more_jsonArrayListStr);
                        JSONArray jsonArray = new JSONArray(more_jsonArrayListStr);
                        if (jsonArray.length() <=0 ) {
                            return;
                        }
                        menu.clearItem();
                        for(int i=0;i<jsonArray.length();i++){
                            String aJsonStr = jsonArray.optString(i);
                            // For example, [{"Edit":"edit()"},{"Drop":"drop()"}] gives two items,
                            // and tapping Edit loads "javascript:edit()". An empty array returns
                            // without a menu.
                            JSONObject aJson = new JSONObject(aJsonStr);
                            Iterator<String> it = aJson.keys();
                            while(it.hasNext()){
                                
                                String name = null;
                                name = it.next();
                                String value = aJson.optString(name);
                                menu.addItem(new PopItem(name, value));
                            }
                        }
                    }
                    

                    menu.setOnPopItemClickListener(new BottomPopMenu.OnPopItemClickListener() {

                        @Override
                        public void onItemClick(PopItem item) {
                            String itemFunction = (String) item.item;
                            String name = item.content;
                            
                            // Tapping either of these labels sets RESULT_OK before the item's
                            // JavaScript runs; the myType check sets the same result again.
                            if (name.equals("删除") || name.equals("作废")) {
                                setResult(-1);
                                if ( myType != null && myType.equals("Arrange")) {
                                    setResult(-1);
                                }
                            }
                            myWebView.loadUrl("javascript:"+ itemFunction);
                            Log.d(TAG, "loadBaseFouction:++++++++++++++++++"+ "111111111111" + "javascript:" + "===" + itemFunction);
                            Log.d(TAG, "loadBaseFouction:++++++++++++++++++" + "javascript:" + name +"======"+itemFunction);
                        }
                    });
                    menu.pop();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            
            }
        }
        // Runs after any menu has been shown: first the stored actionParam, then myFunc with no
        // argument, so for a jsCB of "save" the page runs save().
        mWebView.loadUrl("javascript:"+ actionParam);
        loadNewBaseFouction(myFunc,null);
    }
    
     public String dataId(){
        return null;
     }
    
    
    
    /**
     * Forwards the JavaScript dialog and timeout callbacks to BraviviaWebChromeClient. It also
     * adds dialog dismissal on progress and a larger app-cache quota.
     */
    private class BaseBraviviaWebChromeClient extends BraviviaWebChromeClient{
        
          @Override  
          public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
              return super.onJsAlert(view, url, message, result);
          }  
            
          @Override  
          public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
              return super.onJsBeforeUnload(view, url, message, result);
          }  
            
          @Override  
          public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
              return super.onJsConfirm(view, url, message, result);
          } 
          
          @Override  
          public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

              return super.onJsPrompt(view, url, message, defaultValue, result);
          } 
          @Override  
          public boolean onJsTimeout() {
              return super.onJsTimeout();
          } 
        
          @Override  
          public void onProgressChanged(WebView view, int newProgress) {
              super.onProgressChanged(view, newProgress);
              // At 90 percent or more, the loading dialog is dismissed on the assumption that the
              // page is effectively ready.
              if (newProgress >= 90) {
                  mProgressDialog.dismiss();
            }
          }  
          
          @Override  
          public void onReceivedTitle(WebView view, String title) {
              super.onReceivedTitle(view, title);
          }  
          
          @Override  
          public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
              // Grants twice the requested size; for example, a request for 5 MB sets a 10 MB
              // quota.
              quotaUpdater.updateQuota(requiredStorage*2);//设置2倍缓存的容量  
              super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
          }
    }
    
    
    /**
     * WebViewClient variant that turns automatic image loading back on once a page finishes
     * loading; it otherwise defers to BraviviaWebViewClient.
     */
    class BaseBraviviaWebViewClient extends BraviviaWebViewClient{
       
        @Override
        public void onPageFinished(WebView view, String url) {
            //完成加载图片
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm,
                String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }
    


    /**
     * Only RESULT_OK is handled. A true "reload" extra reloads the page first, and then the
     * request code chooses the callback or the reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("reload", false)) {
                mWebView.reload();
            }
            switch (requestCode) {
            case SELECT_USER:
                
                 // The picker's result string is passed as-is to personSelectDialog's okbtnCB, so
                 // the picker must return something that is already valid JavaScript.
                 String result = data.getStringExtra("result");
                 if (!TextUtils.isEmpty(result)) {
                     
                     JSONObject json = headCotroll.get("personSelectDialog");
                     JSONArray params1 = new JSONArray();
                     JSONObject params2 = new JSONObject();
                     
                     String myAction = json.optString("action");
                     String myParam = json.optString("param");
                     
                     try {
                        params2 = new JSONObject(myParam);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                     String founction = params2.optString("okbtnCB");
                     loadNewBaseFouction(founction , result );
                     Log.d(TAG, "selectPerson js founction:" 
                      + result + "----------------" + myParam + "------" +founction);
                }
                break;

            case SELECT_LABEL:
                String result2 = data.getStringExtra("result");
                if (!TextUtils.isEmpty(result2)) {
                    
                    JSONObject json = headCotroll.get("setRightNav");
                    JSONObject params1 = new JSONObject();
                    
                    String myAction = json.optString("action");
                    String myParam = json.optString("param");
                    
                    try {
                       new JSONObject(myParam);
                   } catch (JSONException e2) {
                       e2.printStackTrace();
                   }
                    String founction = params1.optString("okbtnCB");
                    loadNewBaseFouction(founction,result2 );
                    Log.d(TAG, "selectPerson js founction:" 
                     + founction);
                }
                break;
                
            case INPUT_TEXT:

                // Calls the stored textinput callback with the edited text as a JavaScript string.
                // A null result sends nothing.
                JSONObject json = headCotroll.get("textinput");
                String textFouction = json.optString("callback");
                String text = data.getStringExtra("result");
                
                if (text != null) {
                    // 转义后作为JS字符串参数传入
                    text = text.replace("\\", "\\\\").replace("\"", "\\\"");
                    // Backslashes are escaped before quotes; the other order would double the
                    // backslashes added for the quotes. So He said "hi" becomes He said \"hi\",
                    // and line breaks become <br>.
                    text = text.replace("\n", "<br>");
                    // A callback that is already a call with arguments, such as cb(1), gets a
                    // trailing comma after the text, so the page runs cb("t",1). A bare name, or
                    // cb(), gets just the quoted text.
                    Pattern pattern = Pattern.compile("^[\\s\\S]+\\([\\s\\S]+\\)$");
                    Matcher matcher = pattern.matcher(textFouction);
                    if (!matcher.matches()) {
                        text = "\"" + text + "\"";
                    }else {
                        text = "\"" + text + "\"," ;
                    }
                Log.d(TAG, "onActivityResult INPUT_TEXT:" + text);
                loadNewBaseFouction(textFouction,text);
              }
            break;  
            
            case SELECT_PICTRUE :
                
            
            // loadPicture ignores data and reads the images the picker left in a static list.
            loadPicture(data);
            
            Log.d(TAG, "onActivityResult INPUT_TEXT:" + data);
            
            break;
            
            case SELECT_FILE :
                loadFile(data);
            break;
            
            // NEED_RELOAD and the request codes used when opening child pages (5, 8 and 15) all
            // reload this page.
            case  NEED_RELOAD:
                mWebView.reload();
                break;
                
            case 5 :
                
                myWebView.reload();
                break;
                
            case 8:
                myWebView.reload();
                break;
                
            case 15:
                myWebView.reload();
                break;
                
            default:
                break;
            }
            
           
        }
    }

    /**
     * Takes the images left by PhotoGridContentActivity and clears that static list, so the same
     * images are not added again on the next pick.
     */
    public void loadPicture(Intent data) {
        
        ArrayList<Base64CodePathInfo> codeList = new ArrayList<Base64CodePathInfo>();
        codeList.addAll(PhotoGridContentActivity.base64CoverList);
        PhotoGridContentActivity.base64CoverList.clear();
        loadFiles(null, codeList);
    }
    public void loadFile(Intent data) {
        // The file picker returns absolute paths under the "path" extra.
        ArrayList<String> paths = data.getStringArrayListExtra("path");
        loadFiles(paths, null);
    }
    
    /**
     * Appends new files and images to the pending lists and rebuilds fJsonObject from everything
     * pending. The "files" object maps script id to file name, "images" maps subscript to base64
     * data, and "attchsinfo" lists a fileName with a fresh genId per entry. It then passes the
     * result to the page.
     */
    private void loadFiles(ArrayList<String> filePaths, ArrayList<Base64CodePathInfo> codeList) {
        ArrayList<WebUploadFileIfo> tmpInfoList = new ArrayList<WebUploadFileIfo>();
        if (filePaths != null) {
            for (int i = 0; i < filePaths.size(); i++) {
                // The id is a dash-free random UUID with the loop index appended, so ids made in
                // the same batch stay distinct.
                String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                uuid +=i;
                String script = uuid;
                tmpInfoList.add(new WebUploadFileIfo(filePaths.get(i),script));
            }
            uploadFileIfoList.addAll(tmpInfoList);
        }
        
        try {
            JSONObject json = new JSONObject();
            JSONArray attchsArray = new JSONArray();
            for (WebUploadFileIfo info : uploadFileIfoList) {
                File file = new File(info.getPath());
                // Pending files that no longer exist on disk stay in the list but are left out of
                // the payload.
                if (file.exists()) {
                    json.put(info.getScript(), file.getName());
                    // "ext" sits in the same object as the id keys and is overwritten on each
                    // pass, so it holds the extension, dot included, of the last existing file;
                    // "report.pdf" gives ".pdf" and a name without a dot gives "".
                    json.put("ext", file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(file.getName().lastIndexOf(".")) : "");
                    JSONObject attch = new JSONObject();
                    // genId values are new on every call, so the same file receives a different
                    // genId each time the payload is rebuilt.
                    String id = UUID.randomUUID().toString().replaceAll("\\-", "");
                    attch.put("genId", id);
                    attch.put("fileName", file.getName());
                    attchsArray.put(attch);
                }
            }
            fJsonObject.put("files", json);

            // Only the newly picked images get subscripts; images already pending keep the ids the
            // page already knows.
            if (codeList != null) {
                for (int i = 0; i < codeList.size(); i++) {
                    Base64CodePathInfo code = codeList.get(i);
                    String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                    uuid +=i;
                    code.setSubscript(uuid);
                }
               
                base64InfoList.addAll(codeList);
            }
            
            JSONObject imagesJson = new JSONObject();
            // Sends every pending image, old and new, so the page gets the full set each time.
            for (Base64CodePathInfo info : base64InfoList) {
                imagesJson.put(info.getSubscript() , info.getBase64Code());
                
                Log.d(TAG, "selectPerson js founction:" + info.getBase64Code());
                JSONObject attch = new JSONObject();
                String id = UUID.randomUUID().toString().replaceAll("-","");
                Log.d(TAG, "selectPerson js founction:" + id);
                attch.put("genId", id);
                String fileName = new File(info.getPath()).getName();
                attch.put("fileName", fileName);
                attchsArray.put(attch);
            }
            fJsonObject.put("images", imagesJson);
            fJsonObject.put("attchsinfo", attchsArray);
            
            loadFuction();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends fJsonObject to the okbtnCB of the current params as an unquoted object literal.
     */
    private void loadFuction() {
        if (fJsonObject != null) {
            // All backslashes are removed from the serialised JSON. For example, an escaped slash
            // "a\/b" inside base64 data becomes "a/b".
            String arg = fJsonObject.toString().replace("\\", "");
            Log.d(TAG, "loadFile args:" + arg);
            // params is whatever action came last; this works only while that is the action that
            // opened the picker.
            JSONObject json = params;
            String fouction = json.optString("okbtnCB");
            loadNewBaseFouction(fouction,arg);
        }
    }
    
    
    private NormalUploadFileReuqest uploadFileRequest;
    private String uploadedFuction;
    private String dataId;
    private boolean isSingleFile;
    private String type;
    private JSONObject uploadJson;
    private String dataType;
    /**
     * File ids returned per uploaded file, collected only when dataType is "01" and joined into
     * the callback argument when the upload completes.
     */
    private List<String> uploadFileIdList = new ArrayList<String>();
    /**
     * Uploads every pending image and file for upload.dataId, then calls resultCB. The listener
     * reads dataType, uploadJson and uploadedFuction when it fires, so these fields must be set
     * before upload() starts.
     */
    public void upload(JSONObject upload) {
        uploadedFuction = upload.optString("resultCB");
        uploadJson = upload;
        // The request and its listener are created once and reused on later uploads.
        if (uploadFileRequest == null) {
            uploadFileRequest = new NormalUploadFileReuqest();
            uploadFileRequest.setOnFileResponseListener(new BaseResopnseData.OnFileResponseListener() {
                
                @Override
                public void onResponseError(String errMsg, String errCode) {
                    // On failure the dialog is dismissed and the button re-enabled; the pending
                    // lists are kept, so a new uploadFiles action resends them.
                    if (progressDialog() != null) {
                        progressDialog().dismiss();
                    }
                    setRightbtnClickbale(true);
                    Toast.makeText(CheckDetailWebview.this, errMsg, Toast.LENGTH_LONG).show();
                }
                
                @Override
                public void onReponseComplete(String result) {
                    // Joins the collected ids with commas. In "01" mode, ids a and b give "a,b,",
                    // which becomes "\"a,b\"" and then "\"d1\",\"a,b\"" for dataId d1, so the page
                    // runs cb("d1","a,b"). With no ids the argument is "\"d1\",\"\"".
                    String arg = "";
                    
                    for (String fileId : uploadFileIdList) {
                        arg += fileId + ",";
                    }
                    
                    if ("01".equals(dataType)) {
                        if (!TextUtils.isEmpty(arg)) {
                            // Trimming the last character removes the trailing comma.
                            arg = "\""+arg.substring(0, arg.length()-1) + "\"";
                        }else {
                            arg = "\""+arg+ "\"";
                        }
                        //dataId
                        arg = "\"" + uploadJson.optString("dataId")+"\"," +arg; 
                    }
                    loadNewBaseFouction(uploadedFuction ,arg);
                    // In any other dataType no ids are collected, so arg stays "" and the page
                    // runs resultCB().
                    clearCache();
                }
                
                @Override
                public void onProgress(float pro, int statu, String string) {
                }
                
                @Override
                public void onPreExecute() {
                    
                }
                
                @Override
                public void onNoneData() {
                    
                }
                
                @Override
                public void onFileReponseFile(List<String> pathList) {
                }

                @Override
                public void onAFileUploadResult(String result) {
                    // Each per-file result is parsed as JSON and its fileId kept, but only in "01"
                    // mode.
                    if (uploadJson != null && "01".equals(dataType)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            uploadFileIdList.add(json.optString("fileId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The path list is rebuilt for each upload, with images first and then files.
        uploadFileRequest.clearPath();
        for (Base64CodePathInfo base64Info: base64InfoList) {
            uploadFileRequest.addPath(base64Info.getPath());
        }
        
        for (WebUploadFileIfo uploadFileIfo : uploadFileIfoList) {
            uploadFileRequest.addPath(uploadFileIfo.getPath());
        }
        uploadFileRequest.addAppUn("2");
        dataId = upload.optString("dataId");
        // dataType is stored here and read by the listener callbacks.
        dataType = upload.optString("dataType");
        uploadFileRequest.addInfoId(dataId);
        
        // Cleared before the request starts, so ids from an earlier upload do not leak into this
        // one.
        uploadFileIdList.clear();
        
        uploadFileRequest.upload();
        
        
    }
    
    public ProgressDialog progressDialog() {
        return mProgressDialog;
    }
    
    private ProgressDialog baseProgressDialog;
    
    /**
     * Empties the pending images, files and file ids, and clears Bimp's map; called after a
     * successful upload.
     */
    public void clearCache() {
        Bimp.clearMap();
        base64InfoList.clear();
        uploadFileIfoList.clear();
        uploadFileIdList.clear();
    }
    
    private JSONObject tmpAttachmentJson;
    /**
     * Picture extensions open PhotoCheck_ with the file id as the only name; other files go to the
     * document preview.
     */
    public void attchmentObject(JSONObject json) {
        tmpAttachmentJson = json;
        
        if (Util.isPicture(json.optString("ext"))) {
            
            
            List<String> names = new ArrayList<String>();
            names.add(json.optString("id"));
            PhotoCheck_.intent(this).names((ArrayList<String>) names).start();
        }else {
            // When called from singleFileViewer, params is the same object as json.
            showYopPreview(params);
        }
    }
    /**
     * Builds a MyPreview for the document: a viewer URL, a download URL and a readable size. It
     * then opens DocumentViewActivityV2_ with it.
     */
    private void showYopPreview(JSONObject json) {
        String mId = json.optString("id");
        String ext = json.optString("ext");
        String docName = json.optString("title") + "."+ext;
        String viewUrl = "http://preview.example/op/view.aspx?src=http://files.example/prodocument_srv/docView";
        String uncodeName = "";
        try {
            // The name "title.ext" is URL-encoded as UTF-8, so spaces become "+". If encoding
            // fails the name stays "", and the URL ends in "/".
            uncodeName = URLEncoder.encode(docName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        viewUrl += "/"+mId+"/"+ uncodeName;
        
        
        // "#.00" always shows two decimals but no leading zero below 1; 512 bytes gives 0.5 KB,
        // shown as ".50KB", and a missing size gives ".00KB".
        DecimalFormat lwxs = new DecimalFormat("#.00");
        int fileSizeB = json.optInt("size");
        float fileSizeKB = (float)fileSizeB*1f/1024f;
        float fileSizeMB = (float)fileSizeB*1f/1024f/1024f;
        float fileSizeGB = (float)fileSizeB*1f/1024f/1024f/1024f;
        String fileSizeShow = null;
        // Units go up only past 1024 of the smaller unit; 3,500,000 bytes is 3417.97 KB, which
        // goes up to MB, giving "3.34MB".
        if (fileSizeKB > 1024) {
            if (fileSizeMB > 1024 ) {
                fileSizeShow = lwxs.format(fileSizeGB)+"GB";
            }else{
                fileSizeShow = lwxs.format(fileSizeMB)+"MB";
            }
        }else {
            fileSizeShow = lwxs.format(fileSizeKB)+"KB";
        }
        
        MyPreview myPreview = new MyPreview();
        myPreview.setDocName(docName);
        myPreview.setUrl(viewUrl);
        myPreview.setSize(fileSizeShow);
        String[] canViewExts = { "doc", "docx", "xls", "xlsx", "ppt", "pptx","pdf" };
        // The match is case-sensitive and expects ext without a dot, so "PDF" or ".pdf" is not
        // treated as previewable.
        boolean isPreview = Arrays.asList(canViewExts).contains(ext);
        myPreview.setIsPreview(isPreview);
        String downloadUrl = BasicHttpRequest.getRootHost();
        // Previewable documents download from the docView path with the encoded name; other files
        // use the generic download endpoint with only the id.
        if (isPreview) {
            downloadUrl += "/prodocument_srv/docView/" + mId + "/"+ uncodeName;
        }else {
            downloadUrl += "/home/proupload/pc/component/upload/download?id="+mId;
        }
        
        myPreview.setDownloadUrl(downloadUrl);
        myPreview.setType("file");
        myPreview.fileSize = fileSizeB;
        
        DocumentViewActivityV2_.intent(this).myPreview(myPreview).start();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        Log.d("TestWebViewActivity", "回调测试");
    }
    
    boolean getSingelFile() {
        return isSingleFile;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        Log.d("TestWebViewActivity", "不可见测试");
        
        
    }
    
    /**
     * 根据任务类型,获得跳转到详情网页的intent,类型不支持时返回null
     * @param context
     * @param taskType
     * @param dataId
     * @return
     */
    public static Intent getCheckDetailWebviewIntent(Context context, String taskType, String dataId) {
        Intent intent = new Intent(context, CheckDetailWebview.class);
        String url = null;
        // Only "apply" is mapped to a page; a null taskType throws NullPointerException in the
        // string switch.
        switch (taskType) {
            case "apply":
                url = "file:///android_asset/www/attend/apply/detail-apply.html?id="+dataId;
                break;

            default:
                break;
        }
        
        if (url != null) {
            intent.putExtra("url", url);
            intent.putExtra("id", dataId);
        }else {
            intent = null;
        }
        return intent;
    }
    
    
    /**
     * Bottom-menu entry whose item value, "file" or "pic", chooses the picker to open; any other
     * value does nothing.
     */
    class WebUploadPopItem extends PopItem {
        private String item;

        public WebUploadPopItem(String content, String item) {
            super(content, item);
            this.item = item;
        }

        @Override
        public void itemClick() {
            if ("file".equals(item)) {
                FileListActivity_.intent(CheckDetailWebview.this).startForResult(SELECT_FILE);
            }else if ("pic".equals(item)) {
                Intent intent = new Intent(CheckDetailWebview.this, PhotoGridContentActivity.class);
                intent.putExtra("select", "web");
                // The literal 3 equals SELECT_PICTRUE, so onActivityResult handles this result
                // with loadPicture.
                CheckDetailWebview.this.startActivityForResult(intent, 3);
            }
        }
    }
}
