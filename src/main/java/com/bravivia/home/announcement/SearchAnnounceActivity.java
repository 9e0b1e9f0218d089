/*
 * Searches announcements by a typed keyword and shows the results in a pull-to-refresh list, 20
 * per page. The search button clears the shared jsonObjects list, resets pageNum to 1 and sends a
 * MyAnnounceRequest. Its success callback parses the reply as a JSON array and hands it to
 * callBackInRequest, which fills the adapter and switches between the list and the empty image.
 * Pulling up increments pageNum and requests the next page with the same search text, appending
 * the results; a failed request rolls the page number back. Pulling down only ends the refresh
 * animation after half a second.
 */
package com.bravivia.home.announcement;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import com.bravivia.home.checkwork.adapter.AllCheckWorkAdapter;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.checkwork.newcheck.CheckWorkRecpredRequest;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAnnounceActivity extends BaseActionBarActivity {
    private PullToRefreshListView listSearch;
    private ListView checkList;
    private AnnounceAdapter adapter;
    private ImageView none;
    private EditText searchEdit;
    private TextView search;
    private Button searchButton;
    private String userNAme;
    private int pagerNum = 0;
    private List<AllCheckWorkRecordInfo> recordInfos;
    private int listViewdiverHeight;
    private JSONArray myJson;
    private String my;
    private CheckWorkRecpredRequest baseCheckWorkRequest;
    private AllCheckWorkAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchEdit = (EditText) findViewById(R.id.searchEditText);
        listSearch = (PullToRefreshListView) findViewById(R.id.search_listView);
        searchButton = (Button) findViewById(R.id.searchButton);
        none = (ImageView) findViewById(R.id.check_work_none);
        // BOTH enables the pull-down and pull-up gestures, which reach PullToRefreshTwo's two
        // callbacks.
        listSearch.setMode(PullToRefreshBase.Mode.BOTH);
        listSearch.setScrollbarFadingEnabled(false);

        listSearch.setOnRefreshListener(new PullToRefreshTwo());

        checkList = listSearch.getRefreshableView();
        checkList.setDividerHeight(0);
        registerForContextMenu(checkList);
        // Read after the divider height has just been set to 0, so this holds 0.
        listViewdiverHeight = checkList.getDividerHeight();
        // Captures the field's text at creation, before anything is typed; the search click reads
        // the field again instead.
        userNAme = searchEdit.getText().toString();

        setTitleBtnText("公告搜索");

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while a request runs so repeated taps don't start parallel searches;
                // the empty-key return, onError and onSuccess each re-enable it.
                searchButton.setEnabled(false);

                String searckKey = searchEdit.getText().toString().trim();
                if (searckKey == null || "".equals(searckKey)) {
                    Util.showToast("请输入搜索内容", SearchAnnounceActivity.this);
                    searchButton.setEnabled(true);
                    return;
                }

                // A new search starts over: old results are dropped and paging restarts at 1, so a
                // later pull-up asks for page 2.
                jsonObjects.clear();
                pageNum = 1;
                if (none != null) {
                    none.setVisibility(View.GONE);
                }
                mAnnouceRequest = new MyAnnounceRequest() {

                    @Override
                    public void onError(String message, int code) {
                        super.onError(message, code);
                        searchButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            // Created once over jsonObjects and reused by later searches, since
                            // that list is cleared rather than replaced.
                            if (adapter == null) {
                                adapter = new AnnounceAdapter(SearchAnnounceActivity.this, jsonObjects);
                            }
                            // A reply that is not a JSON array is handled like an empty result, so
                            // the empty image is shown.
                            callBackInRequest(new JSONArray(data));
                        } catch (JSONException e) {
                            callBackInRequest(null);
                        }
                        searchButton.setEnabled(true);
                    }

                };
                // The untrimmed field text is sent, not searckKey; for example " news " goes out
                // with its spaces.
                mAnnouceRequest.addParam("searchText", searchEdit.getText().toString());
                mAnnouceRequest.addParam("pageCount", "20");
                mAnnouceRequest.addParam("readType", "all");
                mAnnouceRequest.addParam("pageNum", String.valueOf(pageNum));
                mAnnouceRequest.send();
            }
        });



    }

    /**
     * Results of the current search across all loaded pages; cleared by each new search and
     * appended to by each successful page.
     */
    ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    /**
     * Holds the newest request so pull-up's error handler can tell whether it is still the current
     * one.
     */
    private MyAnnounceRequest mAnnouceRequest;
    private int pageNum = 1;

    /**
     * Appends each element of workList (null or empty adds nothing), rebinds the adapter, then
     * shows the empty image if the accumulated list is empty and the list otherwise. optJSONObject
     * gives null for entries that are not objects, and those nulls are added too. Ends the refresh
     * animation on every call.
     */
    void callBackInRequest(JSONArray workList) {
        ArrayList<JSONObject> jsObject = new ArrayList<>();
        if (workList != null && workList.length() > 0) {
            for (int j = 0; j < workList.length(); j++) {
                jsObject.add(workList.optJSONObject(j));
            }
            jsonObjects.addAll(jsObject);
        }
        adapter.refresh(jsonObjects);
        checkList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (jsonObjects.size() == 0) {
            none.setVisibility(View.VISIBLE);
            if (checkList != null) {
                checkList.setVisibility(View.GONE);
            }

        } else {
            none.setVisibility(View.GONE);
            if (checkList != null) {
                checkList.setVisibility(View.VISIBLE);
            }
        }

        listSearch.onRefreshComplete();
    }
    /**
     * 下拉、上拉刷新
     */
    class PullToRefreshTwo implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down does not reload anything; the indicator is dismissed 500 ms later through
            // myHandler.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listSearch.onRefreshComplete();
                }
            }, 500);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incremented before sending; after a first search pageNum is 1, so this pull-up asks
            // for page 2.
            pageNum++;
            // The next page is requested only once a search has returned results; otherwise the
            // gesture is just ended after 500 ms.
            if (jsonObjects.size()!=0){
                mAnnouceRequest = new MyAnnounceRequest() {

                    @Override
                    public void onError(String message, int code) {
                        super.onError(message, code);
                        // A newer request may have replaced mAnnouceRequest, so only the current
                        // one undoes its increment; a failed page 3 sets pageNum back to 2, and
                        // the next pull-up asks for page 3 again.
                        if (mAnnouceRequest == this) {
                            pageNum--;
                        }
                        listSearch.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        listSearch.onRefreshComplete();
                        try {
                            JSONArray workList = new JSONArray(data);
                            ArrayList<JSONObject> jsObject = new ArrayList<>();
                            // An empty page means no further results; a toast says so and the list
                            // is left as it is.
                            if (workList.length()==0){
                                Toast.makeText(SearchAnnounceActivity.this,"已经没有您想要的数据了，请换个搜索条件试试",Toast.LENGTH_SHORT).show();
                            }
                            if (workList != null && workList.length() > 0) {
                                for (int j = 0; j < workList.length(); j++) {
                                    jsObject.add(workList.optJSONObject(j));
                                }
                                jsonObjects.addAll(jsObject);
                                adapter.addMore(jsonObjects);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A parse failure goes through callBackInRequest with null, which
                            // redraws the existing list without adding to it.
                            callBackInRequest(null);
                        }
                    }

                };
                mAnnouceRequest.addParam("searchText", searchEdit.getText().toString());
                mAnnouceRequest.addParam("pageCount", "20");
                mAnnouceRequest.addParam("readType", "all");
                mAnnouceRequest.addParam("pageNum", String.valueOf(pageNum));
                mAnnouceRequest.send();
            }else {
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listSearch.onRefreshComplete();
                    }
                }, 500);
            }
            Log.d("dasdasd", "ceshi+++++" + String.valueOf(pageNum));


        }
    }

    /**
     * Made while the activity is constructed on the main thread, so the runnables posted to it run
     * there and can update the list view.
     */
    Handler myHandler = new Handler() {


    };


}
