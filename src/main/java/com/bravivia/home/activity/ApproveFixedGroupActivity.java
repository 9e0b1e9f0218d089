/*
 * Shows approver candidates in an expandable list loaded by a network request, and hands the
 * people the user checks back to the caller as a JSON string. afterView wires an adapter to the
 * list, sets the record id plus the preselected and locked user codes on the request, and sends
 * it. The success callback fills the adapter from the request's group list and expands every
 * group. The confirm button later reads checked state back out of the adapter's person group.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.bravivia.home.R;
import com.bravivia.home.adapter.FixedProcessAdapter;
import com.bravivia.home.db.User;
import com.bravivia.home.info.FixProcessPersonGroup;
import com.bravivia.home.request.ApproveFixedUserRequest;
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
@EActivity(R.layout.activity_approve_fix_create)
public class ApproveFixedGroupActivity extends BaseActionBarActivity{

    private static String TAG = "ApproveFixedGroupActivity";

    @Extra
    String type;

    @Extra
    String dataId;

    @ViewById(R.id.listView)
    ExpandableListView listView;

    @Extra
    ArrayList<String> selectUserCodes;
    @Extra
    ArrayList<String> lockUserCodes;
    @Extra
    String selectState;
    @Extra
    Boolean allowNull;

    FixedProcessAdapter mFixedProcessAdapter;
    ApproveFixedUserRequest mUserRequest;

    @AfterViews
    void afterView(){
        setTitleBtnText("选择审批人");
        setRightBtnText("确定");

        mFixedProcessAdapter = new FixedProcessAdapter(ApproveFixedGroupActivity.this);
        listView.setAdapter(mFixedProcessAdapter);
        // This anonymous subclass ties the request callbacks to this screen. Each override calls
        // super before doing anything else, so the base request's own handling runs first.
        mUserRequest = new ApproveFixedUserRequest(){
            @Override
            public void onError(String message, int code) {
                super.onError(message, code);
                Util.showToast("获取人员失败！请检查网络设置", ApproveFixedGroupActivity.this);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                mFixedProcessAdapter.refresh(getGroupList());

                // getGroupCount is read after refresh, so it counts the groups just loaded.
                // Expanding each one shows every candidate without extra taps.
                for (int i=0;i<mFixedProcessAdapter.getGroupCount();i++){
                    listView.expandGroup(i);
                }

            }
        };
        // The data id and both code lists are set before send() so the outgoing request carries
        // them.
        mUserRequest.setDataId(dataId);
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

        // Only the children of the adapter's mPersonGroup are scanned. A null group leaves the
        // selection empty, which then triggers the toast below.
        FixProcessPersonGroup group = mFixedProcessAdapter.mPersonGroup;
        if(group!=null) {
            for (User child : group.children) {
                if (child.isChecked()) {
                    infos.add(child);
                }
            }
        }

        // When nothing is checked, a toast asks for a choice and the screen stays open.
        if (infos.size() <= 0) {
            Util.showToast("您没选择任何人，请选择.", this);
            return;
        }else {
            // A result is produced only for the JsCall state. For example, two checked users give
            // a JSON array of two objects with "name" and "code", put under the "result" extra
            // with RESULT_OK. A JSONException is printed and the screen stays open.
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
