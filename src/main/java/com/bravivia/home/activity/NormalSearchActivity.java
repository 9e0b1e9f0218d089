/*
 * Base search screen: a pull-to-refresh list with a search box as its header, showing a history
 * list until the first results arrive. Search and advanced-search clicks and request failures
 * arrive through EventBus. Subclasses supply the result adapter and override search, refresh and
 * addMore to send requests, then call requestOK or cloaseProgress. A progress dialog made in
 * onCreate is shown by search and seniorPrpare and closed on success or failure.
 */
package com.bravivia.home.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravivia.home.R;
import com.bravivia.home.info.RequestFailedInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.BaseSearchView;
import com.bravivia.home.views.BaseSearchView_;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索界面基类
 *  <br>子类必须重写getResultListAdapter()方法获取要显示的结果Adapter
 *  <br>默认的搜索功能可以通过eventbus监听searchButton的点击事件，然后利用Tag获取搜索的字符
 *  <br>在调用search的地方必须setIsComplete(false)
 *  <br>在StartActivityForResult的Activity返回结果ok之后会调用clearSearchText()方法清空输入框
 */
public class NormalSearchActivity extends BaseActionBarActivity{

    private static String TAG = NormalSearchActivity.class.getSimpleName();

    protected static final int SENIOR_SEARCH = 2457;

    public BaseSearchView mSearchView;

    private PullToRefreshListView mListView;
    public ListView mRefreshView;

    private ProgressDialog mProgressDialog;
    private ListAdapter mResultAdapter;
    private SearchHistoryAdapter mHistoryAdapter;

    /**
     * Static, so it points at the empty-state image of the most recently created instance.
     */
    public static ImageView mEmptyFlag;



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        String title = getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title)){
            title = "搜索";
        }

        // Made once here but not shown yet. search and seniorPrpare show it; requestOK and the
        // failure handler close it.
        mProgressDialog = Util.showBaseProgressDialog(NormalSearchActivity.this, "正在搜索，请稍后...", "提示",false);

        setTitleBtnText(title);
        //历史记录的adapter
        mHistoryAdapter = new SearchHistoryAdapter();
        //结果的adapter
        mResultAdapter = getResultListAdapter();
        setContentView(R.layout.activity_normal_search);

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mEmptyFlag = (ImageView) findViewById(R.id.none);
        //双向刷新
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // This scroll listener does nothing. Pulling down calls refresh and pulling up calls
        // addMore, through the refresh listener set below.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mRefreshView = mListView.getRefreshableView();
        mRefreshView.setFooterDividersEnabled(true);
        mRefreshView.setDividerHeight(0);
        mListView.setOnRefreshListener(new NormalSearchRefreshListener());

        mSearchView = BaseSearchView_.build(NormalSearchActivity.this);
        // The header is added before any adapter is set, which older ListView versions require.
        mListView.getRefreshableView().addHeaderView(mSearchView);
        //设置历史记录为默认的adapter
        mListView.getRefreshableView().setAdapter(mHistoryAdapter);

        // These settings override the divider choices made above: the drawable divider is used
        // with zero height, and header and footer dividers are turned off.
        ListView listView = mListView.getRefreshableView();
        Drawable divider = Util.getDrawable(R.drawable.divider_main, NormalSearchActivity.this);
        listView.setDivider(divider);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
    }

    /**
     * 提供给外部的获取mListView的方法
     * @return PullToRefreshListView
     */
    public PullToRefreshListView getPullListView(){
        return mListView;
    }



    /**
     * 改变mListView的Adapter
     *
     * @param adapter 新的适配器
     */
    protected void changeListAdapter(ListAdapter adapter){
        mListView.getRefreshableView().setAdapter(adapter);
    }

    /**
     * 提供给子类请求完成的方法
     */
    protected void requestOK(){
        // With a header view, the ListView wraps the adapter in a HeaderViewListAdapter, so it is
        // unwrapped before checking which adapter is shown.
        ListAdapter currentAdapter = mListView.getRefreshableView().getAdapter();
        if(currentAdapter instanceof HeaderViewListAdapter){
            currentAdapter = ((HeaderViewListAdapter) currentAdapter).getWrappedAdapter();
        }
        // The swap to results happens only while history is shown. Later calls keep the current
        // adapter and just end the refresh and close the dialog.
        if(currentAdapter instanceof SearchHistoryAdapter){
            mListView.getRefreshableView().setAdapter(mResultAdapter);
        }
        mListView.onRefreshComplete();
        cloaseProgress();
    }

    /**
     * 提供给子类请求无数据的方法
     */
    protected void requestNone(){

    }

    /**
     * 结果的adapter
     */
    public ListAdapter getResultListAdapter() {
        // Returns null by default. Subclasses return their result adapter, which requestOK and the
        // search button then use.
        return null;
    }

    /**
     * 刷新
     */
    class NormalSearchRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            refresh();
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            addMore();
        }
    }

    /**
     * 默认的搜索，隐藏键盘并显示进度条
     */
    public void search(String str){
        Util.hiddenSoftBorad(NormalSearchActivity.this);
        // The default ignores str: it marks the list as not complete and shows the dialog. A
        // subclass is expected to send the request and then call requestOK.
        mListView.setIsComplete(false);
        mProgressDialog.show();
    }

    /**
     * 高级搜索
     * 默认没什么干
     */
    public void seniorClick(){
        mListView.setIsComplete(false);
    }

    /**
     * 刷新
     */
    public void refresh(){

    }

    public void addMore(){

    }

    /**
     * 清空用户输入的值，子类有需要可重写此方法
     */
    protected void clearSearchText(){
        mSearchView.clearSearchEdit();


    }

    /**
     * 处理搜索按钮和高级按钮的点击，搜索文字从按钮的Tag中获取
     */
    @Subscribe
    public void onEventMainThread(View view) {
        switch (view.getId()) {
            case R.id.searchButton:
                Log.d(TAG,"searchButton is clicked!");
                mListView.setAdapter(mResultAdapter);
                // The typed text is carried in the button's tag. The result adapter is set first,
                // and when the tag is null no search starts.
                String searchString = (String) view.getTag();
                if(searchString != null){
                    mListView.setIsComplete(false);
                    search(searchString);
                }
                break;
            case R.id.seniorButton:
                seniorClick();
                break;
        }
    }

    /**
     * 网络请求失败，默认的处理方式
     * @param failedInfo 失败信息
     */
    @Subscribe
    public void onEventMainThread(RequestFailedInfo failedInfo) {
        // On failure the toast shows the error, then the dialog and the refresh animation are
        // closed so the list is usable again.
        Util.showToast("搜索失败:" + failedInfo.getErrorMessage(), NormalSearchActivity.this);
        Log.d("fdasfas0fas","测试" + failedInfo.getErrorMessage());
        cloaseProgress();
        mListView.onRefreshComplete();
    }

    public void cloaseProgress(){
        mProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returned result, but the search text is cleared only when the result is
        // RESULT_OK.
        mListView.setIsComplete(false);
        if(resultCode == RESULT_OK){
            clearSearchText();
        }
    }

    /**
     * 高级搜索请求之前显示进度条并清空输入
     */
    protected void seniorPrpare(){
        mProgressDialog.show();
        clearSearchText();
    }





    class SearchHistoryAdapter extends BaseAdapter{

        /**
         * Starts empty and is filled only by the private refresh, which replaces all old entries.
         */
        private List<String> histroyStrList;

        public SearchHistoryAdapter(){
            histroyStrList  = new ArrayList<String>();
        }

        /**
         * 刷新数据
         * @param strList
         */
        private void refresh(List<String> strList){
            histroyStrList.clear();
            histroyStrList.addAll(strList);
        }

        @Override
        public int getCount() {
            return histroyStrList.size();
        }

        @Override
        public Object getItem(int position) {
            return histroyStrList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String history = histroyStrList.get(position);
            // Rows are reused when possible, and ViewHolder.get looks up the item text view on the
            // row.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.view_search_history_item, null);
            }
            TextView itemTextView = ViewHolder.get(convertView, R.id.itemTextView);
            itemTextView.setText(history);
            return convertView;
        }
    }

    @Override
    protected void activityYMove() {
        super.activityYMove();
    }

    /**
     * Returns the inner ListView, not the pull-to-refresh wrapper returned by getPullListView.
     */
    protected ListView getListView(){
        return mListView.getRefreshableView();
    }

}
