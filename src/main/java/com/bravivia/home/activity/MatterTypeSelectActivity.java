/*
 * Lets the user tick matter types in an expandable list and returns the ticked ones as a JSON
 * string in the activity result. onCreate reads the "dataType" extra, and initGroup builds fixed
 * task and report groups plus an approval group that starts empty. The approval children are
 * filled in when the approval request's result is posted through EventBus to onEventMainThread.
 * Checkbox clicks flip a child's checked flag and add or remove that child in
 * selectResultInfoList, which rightBtnClick serializes when the confirm button is pressed.
 */
package com.bravivia.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.MatterTypeSelectChildInfo;
import com.bravivia.home.info.MatterTypeSelectGroupInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.ApproveTypeRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MatterTypeSelectActivity 选择事项类型
 */
public class MatterTypeSelectActivity extends BaseActionBarActivity{
    private static String TAG = "MatterTypeSelectActivity";
    private ExpandableListView mGroupListView;
    private ArrayList<MatterTypeSelectGroupInfo> mGrounpInfoList = new ArrayList<MatterTypeSelectGroupInfo>();
    /**
     * Holds the same child objects the adapter displays, in the order they were ticked;
     * rightBtnClick writes them out in this order.
     */
    private ArrayList<MatterTypeSelectChildInfo> selectResultInfoList = new ArrayList<MatterTypeSelectChildInfo>(); //保存用户选中的事项类型
    private MatterTypeGroupAdapter mGroupAdapter;
    private String extraDataType;
    private ApproveTypeRequest mAppTypeRequest;
    /**
     * Created in initGroup with no children; onEventMainThread appends the approval types to it
     * once the request's event arrives.
     */
    private MatterTypeSelectGroupInfo mApproveInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before initGroup sends the approval request, so the subscriber methods are
        // already in place when that request's event is posted.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        extraDataType = getIntent().getStringExtra("dataType");
        mAppTypeRequest = new ApproveTypeRequest();
        setRightBtnText("确定");
        setTitleBtnText("事项类型");
        setContentView(R.layout.activity_matter_type_select);
        mGroupListView = (ExpandableListView) findViewById(R.id.groupListView);
        mGroupListView.setGroupIndicator(null);
        mGroupAdapter = new MatterTypeGroupAdapter();
        Log.d(TAG, "mGroupListView:" + mGroupListView + "mGroupAdapter:" + mGroupAdapter);
        mGroupListView.setAdapter(mGroupAdapter);
        initGroup();
    }

    /**
     * 类型列表初始化
     */
    private void initGroup() {
        List<MatterTypeSelectChildInfo> arrangeList = new ArrayList<MatterTypeSelectChildInfo>();
        arrangeList.add(new MatterTypeSelectChildInfo().setContent("任务").setType("1").setCode("arrange"));
        List<MatterTypeSelectChildInfo> secrectArrangeList = new ArrayList<MatterTypeSelectChildInfo>();
        secrectArrangeList.add(new MatterTypeSelectChildInfo().setContent("个人事项").setType("0").setCode("arrange"));
        List<MatterTypeSelectChildInfo> workRportList = new ArrayList<MatterTypeSelectChildInfo>();
        workRportList.add(new MatterTypeSelectChildInfo().setContent("日报").setType("10").setCode("report"));
        workRportList.add(new MatterTypeSelectChildInfo().setContent("周报").setType("20").setCode("report"));
        workRportList.add(new MatterTypeSelectChildInfo().setContent("月报").setType("30").setCode("report"));
        workRportList.add(new MatterTypeSelectChildInfo().setContent("自定义报告").setType("40").setCode("report"));
        mApproveInfo = new MatterTypeSelectGroupInfo("审批", null);
        // Null or "0" shows task, report and approval groups; "1" shows only tasks; "2" shows only
        // approval; "9" shows only reports. Any other value adds no group, leaving an empty list
        // and sending no request.
        if (extraDataType != null && !"0".equals(extraDataType)) {
            if ("1".equals(extraDataType)) {
                mGrounpInfoList.add(new MatterTypeSelectGroupInfo("任务", null).addChlidList(arrangeList));
            } else if ("2".equals(extraDataType)) {
                mGrounpInfoList.add(mApproveInfo);
                mAppTypeRequest.send();
            } else if ("9".equals(extraDataType)) {
                mGrounpInfoList.add(new MatterTypeSelectGroupInfo("工作报告", null).addChlidList(workRportList));
            }
        } else {
            mGrounpInfoList.add(new MatterTypeSelectGroupInfo("任务", null).addChlidList(arrangeList));
            mGrounpInfoList.add(new MatterTypeSelectGroupInfo("工作报告", null).addChlidList(workRportList));
            mGrounpInfoList.add(mApproveInfo);
            mAppTypeRequest.send();
        }

        // The adapter keeps its own copy of the list, so groups added above are shown only after
        // this refresh; expansion must follow, because openAllList expands by index.
        mGroupAdapter.refresh(mGrounpInfoList);
        openAllList();
    }

    @Subscribe
    public void onEventMainThread(ApproveTypeRequest appRequest) {
        // Appends the received approval types to the approval group, then re-copies the group list
        // so the adapter sees the new children.
        if (mApproveInfo != null) {
            mApproveInfo.addChlidList(appRequest.getApproveInfoList());
            mGroupAdapter.refresh(mGrounpInfoList);
        }
        // Expands every group again so the newly filled approval group shows its children.
        openAllList();
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo info) {
        Util.showToast(info.getErrorMessage(), MatterTypeSelectActivity.this);
    }

    /**
     * 展开列表
     */
    private void openAllList() {
        // Indices line up with the adapter only because refresh copied mGrounpInfoList in the same
        // order.
        for (int i=0; i<mGrounpInfoList.size();i++) {
            mGroupListView.expandGroup(i);
        }
    }

    @Override
    public void rightBtnClick(View v) {
        Intent data = new Intent();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            JSONObject json;
            for (MatterTypeSelectChildInfo child : selectResultInfoList) {
                json = new JSONObject();
                // Approval children are labelled by their type in getChildView, so their "name" is
                // the type; other children use their content. For example, the weekly report child
                // gives {"name":"周报","type":"20","code":"report"}.
                if ("approve".equals(child.getCode())) {
                    json.put("name", child.getType());
                } else {
                    json.put("name",child.getContent());
                }
                json.put("type", child.getType());
                json.put("code", child.getCode());

                jsonArray.put(json);
            }
            Log.d(TAG, "rightBtnClick jsonArray:" + jsonArray);
            // With nothing ticked, the result extra is "[]".
            data.putExtra("result", jsonArray.toString());
            setResult(RESULT_OK, data);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The check avoids unregistering when this activity is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Holds its own copy of the group list, but children are read straight from each group's
     * childInfoList. Changes to children or checked flags therefore appear after refresh() without
     * re-copying the list.
     */
    class MatterTypeGroupAdapter extends BaseExpandableListAdapter {
        List<MatterTypeSelectGroupInfo> adapterGroupInfoList = new ArrayList<MatterTypeSelectGroupInfo>();

        public void refresh(List<MatterTypeSelectGroupInfo> groupInfoList) {
            adapterGroupInfoList.clear();
            adapterGroupInfoList.addAll(groupInfoList);
            refresh();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            MatterTypeSelectGroupInfo groupInfo = adapterGroupInfoList.get(groupPosition);
            MatterTypeSelectChildInfo childInfo = groupInfo.childInfoList.get(childPosition);
            return childInfo;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        private android.view.View.OnClickListener onCheckBoxClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the child the row was last bound to in getChildView. Recycled rows
                // are re-tagged there, so a click acts on the row's current child.
                MatterTypeSelectChildInfo childInfo = (MatterTypeSelectChildInfo) v.getTag();
                // Toggle first, then use the new state: ticking adds the child object to the
                // selection list, and unticking removes it.
                childInfo.setChecked(!childInfo.isChecked());
                mGroupAdapter.refresh();
                if (childInfo.isChecked()) {
                    selectResultInfoList.add(childInfo);
                } else {
                    selectResultInfoList.remove(childInfo);
                }
                mGroupAdapter.refresh();
            }
        };

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            MatterTypeSelectGroupInfo groupInfo = adapterGroupInfoList.get(groupPosition);
            MatterTypeSelectChildInfo childInfo = groupInfo.childInfoList.get(childPosition);
            if (view == null) {
                // Rows are reused when a view is passed in, so every field below is reset from the
                // model on each call.
                view = getLayoutInflater().inflate(R.layout.view_matter_type_select_item, null);
            }
            CheckBox checkBox = ViewHolder.get(view, R.id.checkBox);
            // Set from the model each time, since a recycled row may still show another child's
            // checked state.
            checkBox.setChecked(childInfo.isChecked());
            if ("approve".equals(childInfo.getCode())) {
                checkBox.setText(childInfo.getType());
            } else {
                checkBox.setText(childInfo.getContent());
            }
            checkBox.setTag(childInfo);
            checkBox.setOnClickListener(onCheckBoxClickListener);

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The approval group reports 0 children until its request's event has been handled.
            return adapterGroupInfoList.get(groupPosition).childInfoList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return  adapterGroupInfoList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return adapterGroupInfoList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            MatterTypeSelectGroupInfo groupInfo = (MatterTypeSelectGroupInfo) getGroup(groupPosition);
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.view_normal_group_type, null);
            }

            TextView contentTextView = ViewHolder.get(view, R.id.groupTextView);
            // Group rows show only the group's content text; group rows are reused the same way
            // child rows are.
            contentTextView.setText(groupInfo.content);

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
