/*
 * Pages through the discussion entries of one item, or through its activity list when
 * setTrends(true) switches the URL, and collects them as DiscussInfo objects in mDiscussInfoList.
 * refresh and addMore set pageNo and then call send, which writes the current page into the
 * parameters just before sending. onSuccess appends the parsed entries, while an empty page or a
 * failure steps pageNo back. Callers read the list directly, since no event is posted.
 */
package com.bravivia.home.request;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.info.DiscussInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussListRequest extends BasicHttpRequest {
    private int pageNo = 1;
    public List<DiscussInfo> mDiscussInfoList = new ArrayList<>();

    public DiscussListRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/phone/thing/getdiscussion");
        setPageSize(20);
    }

    /**
     * Only true changes the URL; false keeps the discussion endpoint.
     */
    public DiscussListRequest setTrends(Boolean isTrends) {
        if (isTrends) {
            setUrl("/home/phone/thing/getactivitylst");
        }
        return this;
    }

    @Override
    public void onError(String error, int errorCode) {
        // Undoes the increment from addMore. At page 3, a failure or an empty reply drops pageNo
        // to 2, so the next addMore asks for page 3 again; page 1 is never lowered.
        if (pageNo > 1) {
            pageNo -= 1;
        }
    }

    @Override
    public void onSuccess(String response) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(response);
            if(jsonArray.length() == 0){
                // An empty page is treated as a failure with code 6544, so it goes through the
                // same page rollback.
                onError("没有更多数据", 6544);
            }else {
                // A first page replaces the list again on arrival, so two refreshes in flight at
                // once do not list their entries twice.
                if (pageNo == 1) {
                    mDiscussInfoList.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject discuss = jsonArray.optJSONObject(i);

                    // A JSON null becomes an empty string for the text fields and null for
                    // addDateStr and the id; a missing addDate reads as 0.
                    String content = discuss.isNull("content") ? "" : discuss.optString("content");
                    String contenthtml = discuss.isNull("contentHtml") ? "" : discuss.optString("contentHtml");
                    String addDateStr = discuss.isNull("addDateStr") ? null : discuss.optString("addDateStr");
                    long addTime = discuss.optLong("addDate");
                    String usercode = discuss.isNull("userCode") ? "" : discuss.optString("userCode");
                    String username = discuss.isNull("userName") ? "" : discuss.optString("userName");
                    String discussId = discuss.isNull("id") ? null : discuss.optString("id");

                    DiscussInfo discussInfo = new DiscussInfo(null, usercode, username, content, addTime, contenthtml, discussId);
                    mDiscussInfoList.add(discussInfo);
                }
            }
        } catch (JSONException e) {
        }
    }

    public void setDataId(String dataId) {
        addParam("dataId", dataId);
    }

    public void setPageSize(int pageSize) {
        addParam("pageSize", String.valueOf(pageSize));
    }

    @Override
    public void send() {
        // Written on every send, so the parameter matches the counter that refresh or addMore just
        // set.
        addParam("pageNo", String.valueOf(pageNo));
        super.send();
    }

    public void refresh() {
        pageNo = 1;
        mDiscussInfoList.clear();
        send();
    }

    public void addMore() {
        pageNo++;
        send();
    }
}
