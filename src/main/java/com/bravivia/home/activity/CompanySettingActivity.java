/*
 * Shows a settings screen whose item list starts empty. It gains a pay management entry when the
 * server reports that the user is an admin. onCreate posts to pay_isadmin_url, and on a true
 * isAdmin the entry is appended and the base class's adapter is refreshed. Selecting that entry
 * opens PayMainActivity_.
 */
package com.bravivia.home.activity;

import android.os.Bundle;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.R;
import com.bravivia.home.pay.PayMainActivity_;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanySettingActivity extends BaseSettingActivity {

    @Override
    public Boolean needGroup(int position) {
        return super.needGroup(position);
    }

    class WokerSettingInfo extends BaseSettingInfo{
        public WokerSettingInfo(String title) {
            super(title);
        }

        @Override
        public void todo() {

        }
    }

    class AuthSettingInfo extends BaseSettingInfo{
        public AuthSettingInfo(String title) {
            super(title);
        }

        @Override
        public void todo() {

        }
    }

    class PaySettingInfo extends BaseSettingInfo{
        public PaySettingInfo(String title) {
            super(title);
        }

        @Override
        public void todo() {
            PayMainActivity_.intent(CompanySettingActivity.this).start();
        }
    }

    /**
     * Initialized at declaration, so it already exists when the base class asks for it.
     * getBaseSettingInfoList returns this same list object, which the request callback later
     * appends to.
     */
    List<BaseSettingInfo> settingInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBtnText("企业设置中心");
        final String requestURL = getString(R.string.pay_isadmin_url);

        new BasicHttpRequest(HttpRequest.HttpMethod.POST, requestURL) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key, a JSON null or false adds nothing; a malformed body is only
                    // logged.
                    if(!jsonObject.isNull("isAdmin") && jsonObject.optBoolean("isAdmin")){
                        settingInfoList.add(new PaySettingInfo("支付管理"));
                        refreshAdapter(settingInfoList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, int errorCode) {
                // A failure only shows a toast, and the list keeps whatever it already holds.
                Util.showToast("获取管理员失败!" + msg, CompanySettingActivity.this);
            }
        }.setUrl(requestURL).send();
    }

    @Override
    public List<BaseSettingInfo> getBaseSettingInfoList() {
        return settingInfoList;
    }
}
