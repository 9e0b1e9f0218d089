/*
 * Loads labels from the newlabel endpoint, keeps only those created by the logged-in user, and
 * announces the result on the default EventBus. onSuccess parses on a new background thread,
 * refills labelInfos and posts this request so subscribers can call getLabelInfos(). Request
 * errors and parse errors are both posted as RequestFailedInfo, the parse errors with code -1. The
 * Handler field maps SUCCESS and FAILED messages to these same two events.
 */
package com.bravivia.home.request;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.info.LabelInfo;
import com.bravivia.home.info.RequestFailedInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelDataRequest extends BasicHttpRequest {
    /**
     * These values are compared with Message.what in the handler below.
     */
    private final static int FAILED = 0;
    private final static int SUCCESS = 1;

    /**
     * getLabelInfos hands out this same list object, so a caller's reference sees it cleared and
     * refilled whenever onSuccess runs again.
     */
    private ArrayList<LabelInfo> labelInfos = new ArrayList<>();

    public LabelDataRequest() {
        super(HttpRequest.HttpMethod.POST, "/home/phone/thing/newlabel");
    }

    @Override
    public void onError(String message, int code) {
        EventBus.getDefault().post(new RequestFailedInfo(message,code));
    }

    @Override
    public void onSuccess(String data) {
        // The EventBus posts below run on this worker thread, so subscribers using the default
        // thread mode are also called on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing first makes each successful response replace the earlier labels
                    // instead of adding to them.
                    labelInfos.clear();
                    JSONArray jsonArray = new JSONArray(data);
                    if(jsonArray !=null){
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            LabelInfo labelInfo = new LabelInfo();
                            labelInfo.setCreator(json.optString("creatorCode"),json.optString("creatorName"));
                            labelInfo.setLabelId(json.optString("id"));
                            labelInfo.setLabelStr(json.optString("label"));
                            // Only the logged-in user's own labels are kept: with creators A, B, A
                            // and user A logged in, two labels remain.
                            if(json.optString("creatorCode").equals(MainApplication.getInstance().lastLogin().getUserCode())){
                                labelInfos.add(labelInfo);
                            }
                        }

                        // This post is sent even when nothing matched, so subscribers may receive
                        // an empty list.
                        EventBus.getDefault().post(LabelDataRequest.this);
                    }
                }catch (JSONException e) {
                    // Code -1 marks a local parse failure, unlike the server code that onError
                    // passes on.
                    EventBus.getDefault().post(new RequestFailedInfo(e.getMessage(),-1));
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public ArrayList<LabelInfo> getLabelInfos() {
        return this.labelInfos;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the request, and a
     * FAILED message whose obj is null posts nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SUCCESS) {
                EventBus.getDefault().post(LabelDataRequest.this);
            }else if(msg.what == FAILED) {
                String errMsg = (String) msg.obj;
                if(errMsg != null) {
                    EventBus.getDefault().post(new RequestFailedInfo(errMsg,-1));
                }
            }
        }
    };
}
