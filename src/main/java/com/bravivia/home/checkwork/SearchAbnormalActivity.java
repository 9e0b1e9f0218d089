/*
 * Searches attendance records by user name, using filters passed in by the launching screen, and
 * pages through the results. Tapping the search button builds a CheckWorkRecpredRequest with the
 * date range, navigation values, abnormal-type flags and the typed name, and sends it at offset 0.
 * On success the JSON array is parsed into AllCheckWorkRecordInfo objects and shown through a new
 * AbnormalRecordAdapter. Pulling up resends the same filters with the offset advanced by 20 and
 * appends the rows, while pulling down only dismisses the indicator. The callbacks share
 * recordInfos, pagerNum and baseCheckWorkRequest, and paging does nothing until one search has
 * succeeded and created mAdapter.
 */
package com.bravivia.home.checkwork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.checkwork.adapter.AbnormalRecordAdapter;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.checkwork.newcheck.CheckWorkRecpredRequest;
import com.bravivia.home.checkwork.webview_detail.CheckDetailWebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAbnormalActivity extends BaseActionBarActivity {

    private EditText searchEdit;
    //搜索按钮
    private Button searchButton;
    private PullToRefreshListView listSearch;
    //下文中获取到的Listview
    private ListView checkList;
    private AbnormalRecordAdapter mAdapter;
    private String beginDate;
    private String endDate;
    private TextView search;
    //请求接口
    private CheckWorkRecpredRequest baseCheckWorkRequest;
    //得到JSON中全部数据
    private JSONArray myJson;
    //通过JSON获得的数据源
    private List<AllCheckWorkRecordInfo> recordInfos;
    private String days;
    private String abnormal = "";
    private String missState = "";
    private String delay = "";
    //状态
    private String navi;
    private String naviType;
    /**
     * Row offset sent to the server: reset to 0 by each search, raised by 20 on each pull-up, and
     * lowered by 20 when a pull-up fails.
     */
    private int pagerNum = 0;
    private int mycode;
    private ImageView none;
    private int listViewdiverHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchEdit = (EditText) findViewById(R.id.searchEditText);
        listSearch = (PullToRefreshListView) findViewById(R.id.search_listView);
        searchButton = (Button) findViewById(R.id.searchButton);
        none=(ImageView) findViewById(R.id.check_work_none);
        // BOTH turns on both pull-down and pull-up gestures, and PullToRefreshTwo handles them.
        listSearch.setMode(PullToRefreshBase.Mode.BOTH);
        listSearch.setOnRefreshListener(new PullToRefreshTwo());
        // The inner ListView holds the adapter and the context menu; the PullToRefresh wrapper
        // only adds the gestures.
        checkList = listSearch.getRefreshableView();
        registerForContextMenu(checkList);
        listViewdiverHeight = checkList.getDividerHeight();
        setTitleBtnText("搜索");

        // The launching Intent must carry extras, because a null bundle makes the getString calls
        // below throw.
        Bundle bundle = getIntent().getExtras();
        beginDate = bundle.getString("beginDate");
        endDate = bundle.getString("endDate");
        abnormal = bundle.getString("abnormal");
        // The extra keys differ from the field names: relateAppeal is stored in missState and
        // haveResult in delay.
        missState = bundle.getString("relateAppeal");
        delay = bundle.getString("haveResult");
        naviType = bundle.getString("naviType");
        navi = bundle.getString("navi");
        Log.d("AllApproval", "1111" + navi + "==");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the empty-state image before each search, so it shows again only if this
                // search returns no rows.
                none.setVisibility(View.GONE);
                // Each tap builds a new request object whose callbacks handle only this search's
                // response.
                baseCheckWorkRequest = new CheckWorkRecpredRequest(SearchAbnormalActivity.this) {
                    @Override
                    public void onError(String errorStr, int errorCode) {
                        super.onError(errorStr, errorCode);
                        // On failure only the refresh indicator is stopped, and the list keeps
                        // whatever it showed before.
                        listSearch.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String retStr) {
                        super.onSuccess(retStr);
                        Log.d("123456789", "第一次获取所有申su数据" + retStr);
                        // A malformed response falls back to an empty array, so the list is
                        // cleared and the empty-state image appears instead of a crash.
                        try {
                            //获取JOSN数据
                            myJson = new JSONArray(retStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myJson = new JSONArray();
                        }
                        //设置下拉刷新内容
                        getCheckWorkDetailContents(myJson);


                        // Reads the recordInfos field that getCheckWorkDetailContents just
                        // replaced. Building a new adapter on every search drops any pages
                        // appended by earlier pull-ups.
                        mAdapter = new AbnormalRecordAdapter(SearchAbnormalActivity.this, recordInfos);
                        if (recordInfos.size() == 0) {
                            none.setVisibility(View.VISIBLE);
                        }
                        mAdapter.setData(recordInfos);

                        checkList.setAdapter(mAdapter);
                        //自动调用getCount()和getView()方法。
                        mAdapter.notifyDataSetChanged();
                    }
                };
                //根据点中状态添加条件
                int begin = 0;
                // Resetting the offset here makes the next pull-up ask for offset 20 rather than
                // continue from the previous search's last page.
                pagerNum = begin;
                // The filter flags are added only when the launching screen supplied an abnormal
                // value.
                if (abnormal != null) {
                    addAbnormal();
                }
                baseCheckWorkRequest.changeDate(beginDate, endDate);
                baseCheckWorkRequest.addParam("naviType", naviType);
                //根据点中状态添加条件
                if (missState != null) {
                    // A value longer than six characters is sent as an empty string, while
                    // anything shorter is sent unchanged. For example, a seven-character value
                    // sends "" and a one-character value goes through as is.
                    if (missState.length() > 6) {
                        baseCheckWorkRequest.addParam("relateAppeal", "");
                    } else {
                        baseCheckWorkRequest.addParam("relateAppeal", missState);
                    }
                }
                //根据点中状态添加条件
                if (delay != null) {
                    // Same length rule as relateAppeal: over six characters sends "", otherwise
                    // the value is passed through.
                    if (delay.length() > 6) {
                        baseCheckWorkRequest.addParam("haveResult", "");
                    } else {
                        baseCheckWorkRequest.addParam("haveResult", delay);
                    }
                }
                baseCheckWorkRequest.addParam("navi", navi);
                // The search always starts at the first page (offset 0). Pull-ups then request
                // offsets 20, 40 and so on.
                baseCheckWorkRequest.changePageNumber(begin);
                // An empty field sends an empty userName, leaving the other filters to narrow the
                // results.
                baseCheckWorkRequest.addParam("userName", searchEdit.getText().toString());
                Log.d("AllApproval", "测试上传参数" + beginDate + "==" + endDate + "====" + delay + "===" + navi + "----" + naviType + "---"+ mycode);

                baseCheckWorkRequest.send();

            }
        });
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Relies on the adapter returning AllCheckWorkRecordInfo items for the clicked
                // position.
                AllCheckWorkRecordInfo pickedUser = (AllCheckWorkRecordInfo) adapterView.getItemAtPosition(i);
                String belongDate = Long.toString(pickedUser.getBelongDate());
                // The detail page is a bundled asset opened in CheckDetailWebview. The record id
                // and the raw long belongDate go in its query string and are also passed as
                // separate extras.
                String mAbsoluteUrl = "file:///android_asset/www/attend/abnormal/index-abnormal.html?id=" + pickedUser.getId() + "&belongDate=" + pickedUser.getBelongDate();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", pickedUser.getId());
                bundle.putString("url", mAbsoluteUrl);
                bundle.putLong("belongDate", pickedUser.getBelongDate());
                intent.setClass(SearchAbnormalActivity.this, CheckDetailWebview.class);
                intent.putExtras(bundle);
                SearchAbnormalActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * Replaces the recordInfos field with a new list instead of appending to it, so callers read
     * the field or the return value right after the call. Keys missing from an element fall back
     * to the JSON defaults: empty string, false or 0.
     */
    private List<AllCheckWorkRecordInfo> getCheckWorkDetailContents(JSONArray myJSON) {
        //通过for循环把json数据取出来
        //申明数据源
        recordInfos = new ArrayList<AllCheckWorkRecordInfo>();

        for (int i = 0; i < myJSON.length(); i++) {
            //创建集合的对象
            AllCheckWorkRecordInfo info = new AllCheckWorkRecordInfo();
            // optJSONObject gives null for an element that is not an object, and the next line
            // would then throw. Every element must therefore be a JSON object.
            JSONObject json = myJSON.optJSONObject(i);
            info.setUserName(json.optString("userName"));
            info.setSignOutSite(json.optString("signOutSite"));
            info.setSignOutIp(json.optString("signOutIp"));
            info.setSignOutSiteType(json.optString("signOutSiteType"));
            info.setSignInSiteType(json.optString("signInSiteType"));
            info.setSignInSite(json.optString("signInSite"));
            info.setSignInIp(json.optString("signInIp"));
            info.setLaterSignIn(json.optBoolean("laterSignIn"));
            info.setEarlySignOut(json.optBoolean("earlySignOut"));
            // The date and time fields are read as longs, and each is 0 when its key is absent.
            info.setBelongDate(json.optLong("belongDate"));
            info.setSignInTime(json.optLong("signInTime"));
            info.setSignOutTime(json.optLong("signOutTime"));
            info.setBelongDateWeek(json.optString("belongDateWeek"));
            info.setNoSignIn(json.optBoolean("noSignIn"));
            info.setNoSignOut(json.optBoolean("noSignOut"));
            info.setLaterSignIn(json.optBoolean("laterSignIn"));
            info.setEarlySignOut(json.optBoolean("earlySignOut"));

            //位置
            info.setInPositionError(json.optBoolean("inPositionError"));
            info.setOutPositionError(json.optBoolean("outPositionError"));

            //网络
            info.setInIpError(json.optBoolean("inIpError"));
            info.setOutIpError(json.optBoolean("outIpError"));

            //缺勤
            info.setAbsenteeism(json.optBoolean("absenteeism"));

            // A missing appealStatus becomes 0.
            info.setAppealStatus(json.optInt("appealStatus"));
            info.setId(json.optString("id"));
            info.setUserCode(json.optString("userCode"));

            //在循环中通过add方法添加到集合数据源中
            recordInfos.add(info);
        }

        // Ends the refresh indicator for both the search and the pull-up callers, since both parse
        // through this method.
        listSearch.onRefreshComplete();
        //把集合返回
        return recordInfos;
    }


    /**
     * 消息处理者
     */
    Handler myHandler = new Handler() {
    };

    //上拉刷新下拉刷新
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {
        /**
         * Pull-down does not fetch again; it only hides the indicator after 500 ms, and the list
         * is refreshed only by the search button.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //延时结束下拉刷新
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listSearch.onRefreshComplete();
                }
            }, 500);

        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            //上拉加载下一页
            if ( mAdapter!= null){
                // Runs only after a search has succeeded and created mAdapter. Before that, a
                // pull-up sends nothing.
                baseCheckWorkRequest = new CheckWorkRecpredRequest(SearchAbnormalActivity.this) {
                    @Override
                    public void onError(String errorStr, int errorCode) {
                        super.onError(errorStr, errorCode);
                        // Rolls the offset back so the next pull-up asks for the same page again.
                        // For example, a failed request for 40 returns pagerNum to 20, so the
                        // retry sends 40.
                        pagerNum -= 20;
                        listSearch.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String retStr) {
                        super.onSuccess(retStr);
                        listSearch.onRefreshComplete();
                        Log.d("123456789", "第一次获取所有申su数据" + retStr);
                        try {
                            //获取JOSN数据
                            myJson = new JSONArray(retStr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myJson = new JSONArray();
                        }
                        //设置下拉刷新内容
                        getCheckWorkDetailContents(myJson);

                        // An empty page shows a toast and leaves the adapter unchanged.
                        if (recordInfos.size() == 0) {
                            Toast.makeText(SearchAbnormalActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
                        }
                        //当有新加数据的时候
                        if (recordInfos.size() > 0) {
                            // addMore appends the new page after the rows already shown, unlike
                            // the search path, which replaces the adapter.
                            mAdapter.addMore(recordInfos);
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                };
                //根据点中状态添加条件
                int begin = pagerNum += 20;
                // The compound assignment above has already raised pagerNum, so this line changes
                // nothing. The first pull-up after a search sends 20, and the next one sends 40.
                pagerNum = begin;
                if (abnormal != null) {
                    addAbnormal();

                }
                baseCheckWorkRequest.changeDate(beginDate, endDate);
                baseCheckWorkRequest.addParam("naviType", naviType);
                //根据点中状态添加条件
                if (missState != null) {
                    if (missState.length() > 6) {
                        baseCheckWorkRequest.addParam("relateAppeal", "");

                    } else {
                        baseCheckWorkRequest.addParam("relateAppeal", missState);
                    }
                }
                //根据点中状态添加条件
                if (delay != null) {
                    if (delay.length() > 6) {
                        baseCheckWorkRequest.addParam("haveResult", "");
                    } else {
                        baseCheckWorkRequest.addParam("haveResult", delay);
                    }
                }
                // Sends the raised offset, whereas the search sends a fixed 0.
                baseCheckWorkRequest.changePageNumber(pagerNum);
                baseCheckWorkRequest.addParam("navi", navi);
                baseCheckWorkRequest.addParam("userName", searchEdit.getText().toString());
                Log.d("AllApproval", "测试上传参数" + beginDate + "==" + endDate + "====" + delay + "===" + navi + "----" + naviType);

                baseCheckWorkRequest.send();
            }
            // Runs whether or not a request was sent, so the pull-up indicator is dismissed after
            // 500 ms even before any search.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listSearch.onRefreshComplete();
                }
            }, 500);
        }
    }
    /**
     * Maps each abnormal-type digit to its server filter flags.
     */
    private void addAbnormal(){
        //根据异常类型添加对应的筛选参数
        if (abnormal.indexOf("0") != -1) {
            // Each check runs once, so a digit repeated in abnormal adds its flag only once. For
            // example, "03" adds laterSignIn plus both position-error flags.
            baseCheckWorkRequest.addParam("laterSignIn", "true");
        }
        if (abnormal.indexOf("1") != -1) {
            baseCheckWorkRequest.addParam("earlySignOut", "true");
        }
        if (abnormal.indexOf("2") != -1) {
            baseCheckWorkRequest.addParam("absenteeism", "true");
        }
        if (abnormal.indexOf("3") != -1) {
            // Digit 3 filters on both sign-in and sign-out position errors.
            baseCheckWorkRequest.addParam("inPositionError", "true");
            baseCheckWorkRequest.addParam("outPositionError", "true");
        }
        if (abnormal.indexOf("4") != -1) {
            // Digit 4 likewise sets both the in and out network-error flags.
            baseCheckWorkRequest.addParam("inIpError", "true");
            baseCheckWorkRequest.addParam("outIpError", "true");
        }
        if (abnormal.indexOf("5") != -1) {
            // Characters other than the digits 0 to 5 add no parameter.
            baseCheckWorkRequest.addParam("noSignOut", "true");
        }

    }
}
