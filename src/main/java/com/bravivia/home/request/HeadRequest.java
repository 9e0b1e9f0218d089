/*
 * Downloads user avatar images with a GET to the showhead endpoint and saves each one in the head
 * cache folder as the user code plus ".jpg". The list overload just repeats the single download
 * for each code on this one request object, and downloadSuccess defers to the base class.
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.utils.CacheUtil;

import java.io.File;
import java.util.List;

public class HeadRequest extends BasicHttpRequest {
    private static String TAG = "HeadRequest";
    public HeadRequest(HttpRequest.HttpMethod httpMethod, String url) {
        super(httpMethod, url);
    }

    public HeadRequest() {
        this(HttpRequest.HttpMethod.GET, "/home/pc/personcenter/showhead");
    }

    public void download(String userCode) {
        addDownLoadPram("usercode", userCode);
        // For user code u42 the path is CacheUtil.getHeadPath() followed directly by "u42.jpg", so
        // the head path must already end with a separator.
        String filePath = CacheUtil.getHeadPath()  + userCode + ".jpg";
        Log.d(TAG, "download filePath:" + filePath);
        super.download(filePath, true, userCode + ".jpg");
    }

    public void download(List<String> userCodes) {
        for (String userCode : userCodes) {
            this.download(userCode);
        }
    }
    @Override
    public void onError(String message, int code) {

    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onProgress(Double progress) {
    }

    @Override
    public void downloadSuccess(File file) {
        super.downloadSuccess(file);
    }
}
