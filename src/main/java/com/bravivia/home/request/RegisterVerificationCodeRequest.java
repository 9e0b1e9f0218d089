/*
 * Asks the sendValiCode4phone endpoint to send a phone code, signing each call. send adds the
 * current time and an MD5 signature built from the login name, then calls the base send. Replies
 * go out on EventBus as a RequestFailedInfo on error or as this request on success, and
 * getSendState then tells whether the body was exactly "true".
 */
package com.bravivia.home.request;

import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.RequestFailedInfo;

import java.security.MessageDigest;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送短信接口
 */
public class RegisterVerificationCodeRequest extends BasicHttpRequest {

    public static final String TAG = RegisterVerificationCodeRequest.class.getSimpleName();
    private String mLoginName;
    private boolean mIsSuccess;

    public RegisterVerificationCodeRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/pc/register/sendValiCode4phone");
        Log.d(TAG, "url:" + getUrl());
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or null if
     * hashing throws.
     */
    public static String md5(String source) {
        char[] hexDigits = {'0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = source.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The unsigned shift and mask give the high nibble even for negative bytes, so the
                // byte 0xA7 writes 'a' then '7'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onError(String error, int errorCode) {
        EventBus.getDefault().post(new RequestFailedInfo(error, errorCode));
    }

    @Override
    public void send() {
        Long time = new Date().getTime();
        addParam("time", String.valueOf(time));
        // Uses the name stored by addLoginName, so that call must come first. The hashed time is
        // halved by integer division: time 1001 is signed as time=500, while the time parameter
        // stays 1001.
        addParam("descv", md5("loginName=" + mLoginName + md5("bravivia") + "time=" + time / 2));
        super.send();
    }

    @Override
    public void onSuccess(String result) {
        if (result.equals("true")) {
            mIsSuccess = true;
        }
        EventBus.getDefault().post(this);
    }

    public void addLoginName(String loginName) {
        addParam("loginName", loginName);
        mLoginName = loginName;
    }

    public boolean getSendState() {
        return mIsSuccess;
    }
}
