/*
 * Shows the attendance record list as a local HTML page inside a BraviviaWebView and turns actions
 * posted from that page into native screens. onCreateView sets cache options, replaces the
 * WebView's session cookies with those held by BasicHttpRequest, wires a MainActivityWebViewClient
 * whose action handler is this fragment, and loads the list page. Swipe refresh and every onResume
 * reload the page, and the page-finished listener stops the swipe spinner. handleAction reads an
 * action name and a JSON param string sent by the page and, for toDetailAttend, opens
 * CheckDetailWebview on the detail page for the chosen record.
 */
package com.bravivia.home.checkwork.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.bravivia.home.R;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public final class MyCheckWorkRecordFragment extends Fragment
        implements MainActivityWebViewClient.IHandleMainActivityAction {

    /**
     * Created in initWebView, so it is null until then; onCreateView relies on that order when it
     * registers the page-finished listener.
     */
    private MainActivityWebViewClient mClient;// JS交互类
    private View myFragmentView;
    private BraviviaWebView mWebView;
    /**
     * Reset to 0 by each swipe refresh and raised to 1 after the announcement script runs, so the
     * script runs at most once between swipes.
     */
    private int selfRefreshCount;// 自刷新计数器
    /**
     * Must be nonzero for the page-finished listener to run the announcement script; it grows by
     * one each time that script runs.
     */
    private int autoRefreshCount;//自动刷新计数器
    /**
     * Set true in onCreate; setUserVisibleHint reads it.
     */
    protected boolean isCreated = false;// 是否执行了onCreate()
    /**
     * 考勤记录列表地址
     */
    String mUrl = "file:///android_asset/www/attend/attend/list-attend.html";
    /**
     * 发送搜索条件
     */
    SetSearch mySearch;


    /**
     * Callback to the host activity carrying whether search is open; onAttach takes the activity
     * itself as the implementation.
     */
    public interface SetSearch{
        public void SendSeach(boolean isOpen);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host activity, so attaching to an activity that does not implement SetSearch
        // throws ClassCastException here.
        mySearch = (MyCheckWorkRecordFragment.SetSearch)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myFragmentView = inflater.inflate(R.layout.fragment_mycheck_work_record, container, false);
        mWebView = (BraviviaWebView) myFragmentView.findViewById(R.id.my_work_web);
        // Cache settings go on before any load so the first loadUrl already uses them.
        mWebView.initAppCachePath();
        mWebView.changeCacheStrategy(true);
        mWebView.openCacheMaxChecked(true);

        // Cookies are set before the first load so the page request carries the session; on API 21
        // and up with cookies already stored, initCookie also loads the list again once its async
        // removal finishes.
        initCookie();
        // Must run before SetPageFinishedListener below, because it creates mClient.
        initWebView();
        mWebView.loadUrl(mUrl);

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) myFragmentView.findViewById(R.id.refresh);
        refresh.setColorSchemeResources(R.color.neo_bravivia_blue);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page, which need not be mUrl; resetting the counter lets the
                // announcement script run again after this reload finishes.
                mWebView.reload();
                selfRefreshCount = 0;
            }
        });

        mClient.SetPageFinishedListener(new MainActivityWebViewClient.OnPageFinishedListener() {
            @Override
            public void doWhenPageFinished() {
                if (selfRefreshCount == 0 && autoRefreshCount != 0) {
                    mWebView.loadUrl("javascript:phoneCommon.getAnnouncement()");
                    selfRefreshCount += 1;
                    autoRefreshCount += 1;
                }
                // Stops the spinner on every page finish, whether or not the script ran.
                refresh.setRefreshing(false);
            }
        });

        return myFragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @SuppressLint("NewApi")
    private void initWebView() {
        mWebView.changeCacheStrategy(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);

        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, http content inside the page is blocked and third-party cookies
            // are accepted for this WebView; older versions keep their defaults.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        mClient = new MainActivityWebViewClient();
        // Routes actions the page posts through the client to handleAction.
        mClient.setActionHandler(this);
        mWebView.setWebViewClient(mClient);

    }

    @SuppressLint("NewApi")
    private void initCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // With no cookies stored there is nothing to clear, so cookies are copied in straight
        // away.
        if (cookieManager.hasCookies()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Removal is asynchronous here, so copying and reloading wait for the callback and
                // the method returns early.
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        setCookies();
                        mWebView.loadUrl(mUrl);
                    }
                });
                return;
            } else {
                // Older versions remove synchronously, then fall through to setCookies.
                cookieManager.removeSessionCookie();
            }
        }

        setCookies();
    }

    private void setCookies() {
        // Copies each cookie held by the shared HTTP client into the WebView, all under the root
        // host; a null store copies nothing but still flushes.
        CookieStore mCookie = BasicHttpRequest.getCookieStore();
        if (mCookie != null) {
            for (Cookie cok : mCookie.getCookies()) {
                String cookieValue = "";
                // Each cookie becomes one Set-Cookie style string, e.g. name sid with value abc
                // starts sid=abc; followed by comment, domain, path and version attributes.
                cookieValue = cok.getName() + "=" + cok.getValue() + ";";
                cookieValue += "comment=" + cok.getComment() + ";";
                cookieValue += "domain=" + cok.getDomain() + ";";
                cookieValue += "path=" + cok.getPath() + ";";
                cookieValue += "version=" + cok.getVersion() + ";";

                // expires 12 hours from now
                long expireTime = new Date().getTime() + 43200000;
                // The expiry is appended as a raw millisecond count, the current time plus
                // 43,200,000.
                cookieValue += "expires=" + expireTime;

                CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), cookieValue);
            }
        }
        // Persists the written cookies: flush on API 21 and up, CookieSyncManager on older
        // versions, which needs CookieSyncManager.createInstance to have been called earlier.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreateView has already loaded
        // mUrl.
        mWebView.reload();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {

        }
    }

    /**
     * Kept between calls, so after a failed parse it still holds the previous action's params.
     */
    private JSONObject params;
    @Override
    public void handleAction(String url, JSONObject jsonObject)
            throws UnsupportedEncodingException {
        Log.d("fsdfsdfs", "kaoqinceshi"+url+"____"+jsonObject);
        final CookieManager cookieSyncMngr = CookieManager.getInstance();
        cookieSyncMngr.hasCookies();
        if (jsonObject != null) {
            // optString gives an empty string for a missing key, so action is never null and
            // equals below cannot throw.
            String action = jsonObject.optString("action");
            String param = jsonObject.optString("param");

            try {
                // A missing or non-object param makes this throw; the exception is printed and
                // params keeps its earlier value, which is null only before the first successful
                // parse.
                params = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (params == null) {
                return;
            }

            String ranges = params.optString("ranges");
            String locList = params.optString("locList");


            if (action.equals("toDetailAttend")) {
                //跳到详情,action="toDetailAttend"
                final String id = params.optString("id");
                final String belongDate = params.optString("belongDate");

                // id and belongDate go into the query unencoded, e.g. id 7 and belongDate d give
                // detail-attend.html?id=7&belongDate=d.
                String murl = "file:///android_asset/www/attend/attend/detail-attend.html?id="+id+"&belongDate="+belongDate;

                //传URL地址
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The detail address travels in the intent extras under the key url.
                bundle.putString("url", murl);
                intent.setClass(getContext(), CheckDetailWebview.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }
    }

}
