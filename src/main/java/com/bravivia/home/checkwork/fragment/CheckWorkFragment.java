/*
 * Base fragment for a check-work screen that hosts one BraviviaWebView, copies the HTTP client's
 * cookies into the WebView cookie store and loads a URL chosen by a subclass. onCreateView
 * inflates the view, calls setUrl and then initCookie, and onViewCreated loads mUrl. Actions sent
 * from the page through handleAction go straight to the subclass's handleActions. The host must be
 * a CheckWorkRecordActivity and is expected to implement IWebViewEventHandler.
 */
package com.bravivia.home.checkwork.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

import com.bravivia.home.R;
import com.bravivia.home.checkwork.CheckWorkRecordActivity;
import com.bravivia.home.fragment.BaseHomePageWebViewFragment;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.views.BraviviaWebView;
import com.bravivia.home.webviewthing.MainActivityWebViewClient;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public abstract class CheckWorkFragment extends Fragment
        implements MainActivityWebViewClient.IHandleMainActivityAction {

    /**
     * Must assign mUrl, because onCreateView calls it before the cookies are set and before
     * onViewCreated loads the page.
     */
    protected abstract void setUrl();

    private final static String TAG = BaseHomePageWebViewFragment.class.getSimpleName();

    String mUrl;
    BraviviaWebView mWebView;
    MainActivityWebViewClient mClient;
    View mRootView;
    CheckWorkRecordActivity mActivity;
    IWebViewEventHandler mHandler;

    public CheckWorkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // A non-null "type" argument picks the refresh layout, where the web view is a child.
        // Otherwise the inflated root is the web view itself and mRootView is never assigned, so
        // getRootView returns null.
        if (getArguments() != null && getArguments().getString("type") != null) {
            mRootView = inflater.inflate(R.layout.homepage_refresh_layout, container, false);
            mWebView = (BraviviaWebView) mRootView.findViewById(R.id.homepage_web);
            mWebView.initAppCachePath();
            mWebView.changeCacheStrategy(true);
            mWebView.openCacheMaxChecked(true);
            setUrl();
            initCookie();
            rootView = mRootView;
        } else {
            mWebView = (BraviviaWebView) inflater.inflate(R.layout.fragment_home_page, container, false);
            mWebView.initAppCachePath();
            mWebView.changeCacheStrategy(true);
            mWebView.openCacheMaxChecked(true);
            setUrl();
            initCookie();
            rootView = mWebView;
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast has no guard, so attaching to any other activity throws ClassCastException.
        // The handler cast below is guarded: on failure it logs an error and leaves mHandler null.
        mActivity = (CheckWorkRecordActivity) context;
        try {
            mHandler = (IWebViewEventHandler) mActivity;
        } catch (ClassCastException e) {
            Log.e(TAG, "拥有该WebView的Activity必须实现IWebViewEventHandler接口");
        }
    }

    /**
     * Contract the host activity is expected to implement; see onAttach.
     */
    public interface IWebViewEventHandler {
        void closeNewMenu();
    }

    @Override
    public void handleAction(String action, JSONObject param) {
        // Forwards the action and its parameters unchanged to the subclass.
        handleActions(action, param);
    }

    protected abstract void handleActions(String action, JSONObject param);

    /**
     * Reloads whatever page the web view is showing now, which may no longer be mUrl after
     * navigation.
     */
    public void reload() {
        mWebView.reload();
    }

    @SuppressLint("NewApi")
    private void initCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared before copying whenever any cookies exist. On API 21 and up
        // the removal is asynchronous, so the copy runs in the callback, which also loads mUrl
        // again with the new cookies, and the method returns early.
        if (cookieManager.hasCookies()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        Log.d(TAG, "onReceiveValue value:" + value);
                        copyCookies();
                        mWebView.loadUrl(mUrl);
                    }
                });
                return;
            } else {
                cookieManager.removeSessionCookie();
            }
        }
        copyCookies();
    }

    @SuppressLint("NewApi")
    private void copyCookies() {
        CookieStore mCookie = BasicHttpRequest.getCookieStore();
        if (mCookie == null) {
            Log.d(TAG, "cookie is null!");
        } else {
            List<Cookie> cookies = mCookie.getCookies();
            for (Cookie cok : cookies) {
                // Each cookie in the HTTP client's store becomes an attribute string set against
                // the root host, for example
                // "sid=abc;comment=null;domain=…;path=/;version=0;expires=…". A null comment
                // becomes the literal text null through string concatenation.
                String cookieValue = "";
                cookieValue = cok.getName() + "=" + cok.getValue() + ";";
                cookieValue += "comment=" + cok.getComment() + ";";
                cookieValue += "domain=" + cok.getDomain() + ";";
                cookieValue += "path=" + cok.getPath() + ";";
                cookieValue += "version=" + cok.getVersion() + ";";

                // expires 12 hours from now
                long expireTime = new Date().getTime() + 43200000;
                // The expiry is written as raw epoch milliseconds. A current time of 1000000 gives
                // expires=43201000.
                cookieValue += "expires=" + expireTime;
                CookieManager.getInstance().setCookie(BasicHttpRequest.getRootHost(), cookieValue);
            }
        }

        Log.d(TAG, "initcookie:" + CookieManager.getInstance().getCookie(BasicHttpRequest.getRootHost()));
        // Writes cookies to persistent storage, using flush on API 21 and up and CookieSyncManager
        // on older releases, which lack flush.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }

    }

    protected View getRootView() {
        return mRootView;
    }

    protected MainActivityWebViewClient getClient() {
        return mClient;
    }

}
