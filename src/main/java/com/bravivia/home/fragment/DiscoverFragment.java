/*
 * Loads the local discover page and opens the pages it asks for in the main activity's transfer
 * view.
 */
package com.bravivia.home.fragment;

import android.util.Log;

import com.bravivia.home.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Discover" tab: a local web page whose entries open in the main screen's transfer frame
 * (TransferFragment), titled by the entry.
 */
public class DiscoverFragment extends BaseHomePageWebViewFragment {

    private static final String TAG = DiscoverFragment.class.getSimpleName();

    @Override
    protected void handleActions(String url, JSONObject json) {
        Log.d(TAG, "shouldOverridLoding:" + url + "json:" + json);
        // Only the "toNextWebPage" action is handled. Any other action, or a null object, is
        // ignored.
        if (json == null || !"toNextWebPage".equals(json.optString("action"))) {
            return;
        }
        JSONObject params;
        try {
            // param holds JSON text. Text that does not parse gives an empty object, and its
            // missing url ends the call below.
            params = new JSONObject(json.optString("param"));
        } catch (JSONException e) {
            params = new JSONObject();
        }
        String pageUrl = params.optString("url");
        if (pageUrl.length() == 0) {
            return;
        }
        // A url without a scheme is taken as a path under the local page root. For example,
        // "/www/a.html" becomes the root followed by "/www/a.html".
        if (!pageUrl.contains("://")) {
            pageUrl = MainApplication.getInstance().getLocalHtmlPageRoot() + pageUrl;
        }
        mActivity.showTransferMenu(pageUrl, params.optString("title"), false);
    }

    @Override
    protected void setUrl() {
        mUrl = MainApplication.getInstance().getLocalHtmlPageRoot() + "/www/localPages/discover.html";
    }
}
