/*
 * Loads a customer tree and turns each node into a MyCrmCustomerInfo that holds the node id plus
 * the code and name from its nested data. Results stay in mCustomerInfos for the caller to read
 * through getCustomerInfos. Neither callback posts an event, and errors are ignored.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.MyCrmCustomerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTreeRequest extends BasicHttpRequest {

    List<MyCrmCustomerInfo> mCustomerInfos = new ArrayList<>();

    public CustomerTreeRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/proxbox/pc/proxbox/getCustomerTree");
        // Asks for a page length of 2147483647, the largest int, as a single page.
        setPageSize(Integer.MAX_VALUE);
    }

    /**
     * Returns this so the call can be chained.
     */
    public CustomerTreeRequest setCustomerId(String id) {
        addParam("customerId", id);
        return this;
    }

    public void setPageSize(int pageLength) {
        setPageSize(String.valueOf(pageLength));
    }

    public void setPageSize(String pageLength) {
        addParam("pageLength", pageLength);
    }

    @Override
    public void onError(String error, int errorCode) {

    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                MyCrmCustomerInfo info = new MyCrmCustomerInfo();
                JSONObject json = jsonArray.optJSONObject(i);
                info.setCid(json.optString("id"));
                // The data field holds JSON as a string and is parsed a second time. If it does
                // not parse, the JSONException ends the loop, and entries added before it stay in
                // the list.
                String cstmStr = json.optString("data");
                JSONObject dataJson = new JSONObject(cstmStr);
                info.setCustomerCode(dataJson.optString("code"));
                info.setName(dataJson.optString("name"));
                mCustomerInfos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<MyCrmCustomerInfo> getCustomerInfos() {
        return mCustomerInfos;
    }
}
