/*
 * Lets the user pick up to ALLOW_SELECT_COUNT labels from a searchable list, shows the picked ones
 * as views in a LabelGroup above it, and returns them to the caller when the left title button is
 * pressed. Label data arrives through EventBus after labelRequest.send(). The handler marks
 * preselected ids on a single background thread and then posts REFRESH_LIST. The adapter refresh
 * that follows rebuilds the group by posting one REFRESh_LABELVIEW message per checked label. List
 * taps, checkbox taps and group taps all change the shared labelInfos and selectLabelIdList. The
 * right button and the long-press edit action open AddLabEditorActivity with request code 1, and
 * its result reloads the labels.
 */
package com.bravivia.home.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.info.LabelInfo;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.request.BasicHttpRequest;
import com.bravivia.home.request.LabelDataRequest;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.LabelGroup;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelEditActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static String TAG = "LabelEditActivity";

    /**
     * Cap on chosen labels, checked against selectLabelIdList.size() in labelItemClick and
     * onActivityResult rather than by counting checked LabelInfo objects.
     */
    private static final int ALLOW_SELECT_COUNT = 3;

    private LabelDataRequest labelRequest;

    /**
     * Every label from the latest load. The adapter keeps its own filtered copy, while
     * changeLabelGroup and leftBtnClick read this full list, so a search filter neither hides a
     * group view nor drops a selection from the result.
     */
    private ArrayList<LabelInfo> labelInfos = new ArrayList<LabelInfo>();
    /**
     * Ids of chosen labels, seeded from the "ids" extra (an empty list when the extra is absent)
     * so those labels come back checked after each load.
     */
    private ArrayList<String> selectLabelIdList;

    private static final int REFRESh_LABELVIEW = 1;
    private static final int REFRESH_LIST = 2;

    /**
     * One worker thread, so the marking task from onEventMainThread and the later group task from
     * changeLabelGroup run in the order they were submitted. Their results reach views only
     * through mHandler.
     */
    ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Created with the activity on the UI thread, so its messages run there and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESh_LABELVIEW:
                    LabelInfo info = (LabelInfo) msg.obj;
                    // The tag lets the group's child click listener find the LabelInfo behind the
                    // tapped view.
                    info.getLabelView().setTag(info);
                    // Adding a view that already has a parent throws IllegalStateException, so
                    // views already in the group are skipped.
                    if (info.getLabelView().getParent() == null)
                        mViewGroup.addView(info.getLabelView());
                    break;
                case REFRESH_LIST:
                    // Shows the full list again; the adapter refresh also rebuilds the group.
                    lableAdapter.refresh(labelInfos);
                    break;
            }
        }
    };


    LableAdapter lableAdapter;

    LabelGroup mViewGroup;
    ListView mListView;


    LinearLayout serchLayout;
    TextView mSerachText;
    ImageButton mdelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        labelRequest = new LabelDataRequest();

        setTitleBtnText("标签");
        setRightBtnText("新建");

        lableAdapter = new LableAdapter();
        selectLabelIdList = getIntent().getStringArrayListExtra("ids");

        if (selectLabelIdList == null) {
            selectLabelIdList = new ArrayList<String>();
        }

        setContentView(R.layout.activity_label_edit);

        mViewGroup = (LabelGroup) findViewById(R.id.lab_edit_layout_group);
        mListView = (ListView) findViewById(R.id.lab_edit_listview);

        serchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_search_contact, null);

        // The search bar sits in a 25dp-high container with 5dp margins and is added as the list
        // header, so every list position is one higher than its adapter index.
        int height = Util.dip2px(this, 25.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        int margin = Util.dip2px(this, 5.0f);
        params.setMargins(margin, margin, margin, margin);
        LinearLayout headerLinear = new LinearLayout(this);
        headerLinear.addView(serchLayout, params);
        mListView.addHeaderView(headerLinear);
        mListView.setOnItemClickListener(this);

        mListView.setOnItemLongClickListener(this);


        //搜索键功能
        mSerachText = (TextView) serchLayout.findViewById(R.id.contact_list_search_cell_edit);
        mdelText = (ImageButton) serchLayout.findViewById(R.id.contact_list_search_cell_button);

        mListView.setAdapter(lableAdapter);
        // Tapping a view in the group deselects its label. The adapter refresh then redraws the
        // checkboxes and rebuilds the group from the checked labels, which leaves out the tapped
        // one.
        mViewGroup.setOnChildItemClickListener(new LabelGroup.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view) {
                LabelInfo labelInfo = (LabelInfo) view.getTag();
                if (labelInfo != null) {
                    labelInfo.setCheck(false);
                    selectLabelIdList.remove(labelInfo.getLabelId());
                }

                lableAdapter.refresh();

            }
        });
        //为搜索键设置监听器
        mSerachText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sText = s.toString().trim();

                // The click listener is replaced on every text change. Clearing the text fires
                // this watcher again with an empty string, which hides the button and restores the
                // full list.
                mdelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSerachText.setText("");
                    }
                });
                // A non-blank query is converted with Util.getPingYin and matched as a substring
                // of each label's getLablePinyin value, while a blank query shows every label.
                // Only the adapter receives the filtered list, so the group still shows all
                // checked labels.
                if (sText.length() >= 1) {
                    mdelText.setVisibility(View.VISIBLE);
                    ArrayList<LabelInfo> display = new ArrayList<LabelInfo>();
                    String search = Util.getPingYin(sText);
                    for (LabelInfo info : labelInfos) {
                        if (info.getLablePinyin().contains(search)) {
                            display.add(info);
                        }
                    }
                    lableAdapter.refresh(display);
                } else {
                    mdelText.setVisibility(View.GONE);
                    lableAdapter.refresh(labelInfos);
                }
            }
        });

        // The loaded labels are handled in onEventMainThread(LabelDataRequest).
        labelRequest.send();

    }


    /**
     * Only RESULT_OK with request code 1 is handled, the code used by rightBtnClick and the
     * long-press edit action. The returned labelId is chosen only if fewer than ALLOW_SELECT_COUNT
     * ids are already chosen. Any exception while reading it is printed, and the labels are
     * reloaded in every case so new or renamed labels show up with the selection applied.
     */
    @Override
    public void onActivityResult(int requsetCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK: {
                switch (requsetCode) {
                    case 1: {
                        try {
                            String labelId = data.getStringExtra("labelId");


                            if (selectLabelIdList.size() >= ALLOW_SELECT_COUNT) {
                                Util.showToast("至多只能选择三个标签", this);
                            } else {
                                selectLabelIdList.add(labelId);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        labelRequest.send();
                    }
                    break;
                    default:
                        break;
                }

            }
            break;
        }
    }

    /**
     * Result format written by leftBtnClick, named by the "selectState" extra.
     */
    public enum LabelEditState {JSON, NATIVE};
    @Subscribe
    public void onEventMainThread(LabelDataRequest request) {
        labelInfos.clear();
        labelInfos.addAll(request.getLabelInfos());
        final ArrayList<String> selectedIds = selectLabelIdList == null ? null : new ArrayList<String>(selectLabelIdList);
        final ArrayList<LabelInfo> loadedInfos = new ArrayList<LabelInfo>(labelInfos);

        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (selectedIds != null) {
                    for (String id : selectedIds) {
                        Log.d(TAG, "onEventMainThread selectLabeId:" + id);
                        for (LabelInfo info : loadedInfos) {
                            Log.d(TAG, "onEventMainThread normalLabelId:" + id);
                            if (id.equals(info.getLabelId())) {
                                info.setCheck(true);
                                info.setLableView(Util.getLabelView(LabelEditActivity.this, info.getLabelStr()));
                            }
                        }
                    }
                }

                mHandler.obtainMessage(REFRESH_LIST).sendToTarget();

            }
        });
    }

    /**
     * Empties the group at once, then on the worker thread posts one REFRESh_LABELVIEW message per
     * checked label that has a view, so the group is refilled in labelInfos order. A checked label
     * without a view is not shown.
     */
    private void changeLabelGroup() {

        mViewGroup.removeAllViews();
        final ArrayList<LabelInfo> currentInfos = new ArrayList<LabelInfo>(labelInfos);
        mSingleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (LabelInfo info : currentInfos) {
                    if (info.isChecked()) {
                        if (info.getLabelView() != null)
                            mHandler.obtainMessage(REFRESh_LABELVIEW, info).sendToTarget();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        Util.showToast(failedInfo.getErrorMessage(), this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHide = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // 关闭键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                    isHide = true;
                } catch (Exception ex) {
                }


                break;
        }

        return isHide;
    }

    @Override
    public void leftBtnClick(View v) {
        String stateStr = getIntent().getStringExtra("selectState");
        LabelEditState state = null;
        // A missing extra means JSON. Any other value must exactly match a constant name, because
        // valueOf throws IllegalArgumentException otherwise and only JSONException is caught
        // below.
        if (stateStr == null) {
            state = LabelEditState.JSON;
        } else {
            state = LabelEditState.valueOf(stateStr);
        }

        try {

            Intent data = new Intent();
            switch (state) {
                case JSON: {
                    // Example: one checked label with id "5" and text "A" gives result
                    // [{"id":"5","label":"A"}]. With no label checked the result is [].
                    JSONArray jsonArray = new JSONArray();

                    for (LabelInfo labelInfo : labelInfos) {
                        if (labelInfo.isChecked()) {
                            JSONObject json = new JSONObject();
                            json.put("id", labelInfo.getLabelId());
                            json.put("label", labelInfo.getLabelStr());
                            jsonArray.put(json);
                        }
                    }

                    data.putExtra("result", jsonArray.toString());

                    setResult(RESULT_OK, data);
                    finish();
                }

                break;
                case NATIVE: {

                    // The two lists are parallel: index i of "lables" holds the text of the label
                    // whose id is at index i of "lableId".
                    Bundle bundle = new Bundle();
                    //存放标签
                    ArrayList<String> result = new ArrayList<String>();

                    ArrayList<String> ids = new ArrayList<String>();

                    for (int i = 0; i < labelInfos.size(); i++) {
                        LabelInfo info = labelInfos.get(i);
                        if (info.isChecked()) {
                            result.add(info.getLabelStr());
                            ids.add(info.getLabelId());
                        }
                    }

                    bundle.putStringArrayList("lables", result);
                    bundle.putStringArrayList("lableId", ids);
                    data.putExtra("bundle", bundle);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            }//switch结束

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void rightBtnClick(View v) {
        Intent intent = new Intent(this, AddLabEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("edit", "add");
        ArrayList<String> myLabs = new ArrayList<String>();
        for (LabelInfo info : labelInfos) {
            myLabs.add(info.getLabelStr());
        }
        bundle.putStringArrayList("myLabs", myLabs);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Row taps and the checkbox taps set in getView both go through labelItemClick.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.lable_text_layout_checkbox);//选中checkbox

        // Subtracting one skips the search header. A tap on the header itself is ignored.
        if (position < 1)
            return;
        final LabelInfo labelInfo = (LabelInfo) lableAdapter.getItem(position - 1);

        labelItemClick(checkBox, labelInfo);
    }

    /**
     * Toggles a label and keeps the checkbox, the group and selectLabelIdList in step. Going past
     * the cap is undone. Example: with three ids chosen, tapping a fourth label sets the model and
     * box to checked, fails the size check, shows a toast and unticks the box. The last line then
     * copies the box state back, so the model ends unchecked.
     */
    private void labelItemClick(final CheckBox checkBox, final LabelInfo labelInfo) {

        labelInfo.setCheck(!labelInfo.isChecked());
        checkBox.setChecked(labelInfo.isChecked());

        if (labelInfo.isChecked()) {
            /*最多可以选三个标签*/

            if (selectLabelIdList.size() < ALLOW_SELECT_COUNT) {
                // A new view is built on each selection and tagged so a tap in the group can find
                // this label.
                labelInfo.setLableView(Util.getLabelView(LabelEditActivity.this, labelInfo.getLabelStr()));
                labelInfo.getLabelView().setTag(labelInfo);
                mViewGroup.addView(labelInfo.getLabelView());
                selectLabelIdList.add(labelInfo.getLabelId());
            } else {
                Util.showToast("您至多只能选择三个标签", LabelEditActivity.this);
                checkBox.setChecked(false);
            }
        } else {//不选中item
            // Deselecting removes both the id and the view from the group.
            selectLabelIdList.remove(labelInfo.getLabelId());
            mViewGroup.removeView(labelInfo.getLabelView());
        }

        labelInfo.setCheck(checkBox.isChecked());

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        //长按监听事件
        if (i < 1)
            return false;
        final LabelInfo labelInfo = (LabelInfo) lableAdapter.getItem(i - 1);  //头部View占用了一个位置，不是实际应用的位置需要减去一
        final String lableId = labelInfo.getLabelId();

        String userCode = labelInfo.getCreatorCode();
        final String myCode = MainApplication.getInstance().lastLogin().getUserCode();
        if (!userCode.equals(myCode))
            return false;

        AlertDialog.Builder builder = new AlertDialog.Builder(LabelEditActivity.this)
                .setTitle("提示")

                .setPositiveButton("编辑", new DialogInterface.OnClickListener() {
                    // Edit opens the editor in "editor" mode with the label's text and id plus all
                    // label texts. Like add, it returns through request code 1.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(LabelEditActivity.this,
                                AddLabEditorActivity.class);

                        Bundle bundle = new Bundle();

                        bundle.putString("lableText", labelInfo.getLabelStr());
                        bundle.putString("lableId", lableId);
                        bundle.putString("edit", "editor");

                        ArrayList<String> myLabs = new ArrayList<String>();
                        for (LabelInfo info : labelInfos) {
                            myLabs.add(info.getLabelStr());
                        }
                        bundle.putStringArrayList("myLabs", myLabs);

                        intent.putExtra("bundle", bundle);

                        startActivityForResult(intent, 1);
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        //post删除请求

                        BasicHttpRequest request = new BasicHttpRequest(HttpRequest.HttpMethod.POST, "/home/phone/thing/deletelabel") {

                            // After a successful delete the label leaves the full list and the
                            // adapter shows that full list. This clears any search filter from the
                            // rows, while the search text stays in the box.
                            @Override
                            public void onSuccess(String data) {
                                Util.showToast("删除成功!", LabelEditActivity.this);
                                labelInfos.remove(labelInfo);
                                lableAdapter.refresh(labelInfos);
                            }

                            @Override
                            public void onError(String message, int state) {
                                Util.showToast("删除失败!" + message, LabelEditActivity.this);
                            }
                        };
                        // The label id is sent as the "id" parameter of the POST.
                        request.addParam("id", lableId)

                                .send();

                    }
                });
        builder.show();
        return true;
    }

    @Override
    protected void onDestroy() {

        // Unregisters only if registered, matching the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void activityYMove() {
        Util.hiddenSoftBorad(this);
    }

    /**
     * Backs the list with its own copy of the labels. That field shadows the activity's
     * labelInfos, so passing a filtered list never changes the full one. Each refresh also
     * rebuilds the group from the activity's full list.
     */
    class LableAdapter extends BaseAdapter {
        ArrayList<LabelInfo> labelInfos = new ArrayList<LabelInfo>();
        ArrayList<String> labels = new ArrayList<String>();
        CheckBox checkBox;

        public void refresh(ArrayList<LabelInfo> labelInfos) {
            this.labelInfos.clear();
            this.labelInfos.addAll(labelInfos);
            refresh();
        }

        private void refresh() {
            notifyDataSetChanged();
            changeLabelGroup();
        }


        @Override
        public int getCount() {
            return labelInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return labelInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions in the currently shown list, not label ids.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final LabelInfo labelInfo = labelInfos.get(i);
            // Rows are recycled, and ViewHolder.get finds the child views in a reused row.
            if (view == null) {
                view = LayoutInflater.from(LabelEditActivity.this).inflate(R.layout.lable_text_layout, null);

            }

            TextView labelTextView = ViewHolder.get(view, R.id.lable_text_layout_content);
            final CheckBox labelCheckBox = ViewHolder.get(view, R.id.lable_text_layout_checkbox);

            // The listener is set again on every bind so a recycled row's checkbox acts on the
            // label it shows now, not on the one it showed before.
            labelCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    labelItemClick(labelCheckBox, labelInfo);
                }
            });

            labelCheckBox.setChecked(labelInfo.isChecked());

            labelTextView.setText(labelInfo.getLabelStr());

            return view;
        }
    }
}
