/*
 * Fetches approver candidates of a given approval type, shows them flat in a ListView, and returns
 * the checked people as a JSON string. afterView builds the adapter, creates the request with
 * approveType, passes in the preselected and locked codes and sends it. On success the adapter is
 * refreshed from the request's person list. The confirm button reads checked state straight from
 * that same request list rather than from the adapter, so a tick counts only if it is recorded on
 * the User objects the request holds.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravivia.home.R;
import com.bravivia.home.adapter.FixedProcessSingleAdapter;
import com.bravivia.home.db.User;
import com.bravivia.home.request.ApproveFixedSingleRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择审批人。
 */
@EActivity(R.layout.activity_approve_fix_single_create)
public class ApproveFixedSingleActivity extends BaseActionBarActivity{

    private static String TAG = "ApproveFixedSingleActivity";

    @Extra
    String approveType;

    @ViewById(R.id.listView)
    ListView listView;

    @Extra
    ArrayList<String> selectUserCodes;
    @Extra
    ArrayList<String> lockUserCodes;
    @Extra
    String selectState;
    @Extra
    Boolean allowNull;

    FixedProcessSingleAdapter mFixedProcessAdapter;

    ApproveFixedSingleRequest mUserRequest;
    @AfterViews
    void afterView(){
        setTitleBtnText("选择审批人");
        setRightBtnText("确定");

        mFixedProcessAdapter = new FixedProcessSingleAdapter(ApproveFixedSingleActivity.this);

        listView.setAdapter(mFixedProcessAdapter);
        // approveType goes to the constructor rather than a setter, so it is fixed for this
        // request instance. In both callbacks super runs first.
        mUserRequest = new ApproveFixedSingleRequest(approveType){
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                Util.showToast("获取人员失败！请检查网络设置", ApproveFixedSingleActivity.this);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                mFixedProcessAdapter.refresh(getProcessPresonList());

            }
        };
        // The selection lists are attached before send() so the request carries them.
        mUserRequest.addSelectUsetList(selectUserCodes,lockUserCodes);
        mUserRequest.send();
    }

    @Override
    public void leftBtnClick(View v) {
        finish();
    }

    @Override
    public void rightBtnClick(View v) {
        ArrayList<User> infos = new ArrayList<>();

        // Checked state is taken from the request's list, the same list that is handed to the
        // adapter on success.
        for(User info : mUserRequest.getProcessPresonList()){
            if(info.isChecked()){
                infos.add(info);
            }
        }


        // When nothing is checked, a toast asks for a choice and the screen stays open.
        if (infos.size() <= 0) {
            Util.showToast("您没选择任何人，请选择.", this);
            return;
        }else {
            // Only the JsCall state produces a result. For example, one checked user becomes a
            // one-element array of a "name"/"code" object, returned under "result" with RESULT_OK
            // before finishing. A JSONException is printed and the screen stays open.
            if (SelcetContactActivity.SelectState.JsCall.toString().equals(selectState)) {
                try {
                    JSONArray usArray = new JSONArray();
                    for (User user : infos) {
                        JSONObject us = new JSONObject();
                        us.put("name", user.name);
                        us.put("code", user.code);
                        usArray.put(us);
                    }
                    String result = usArray.toString();
                    Intent intent = new Intent();
                    intent.putExtra("result",result);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
