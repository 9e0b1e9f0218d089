/*
 * A sort menu view that lists rule names in a GridView and reports which rule the user picked and
 * in what direction. bindRData supplies the names, creates the adapter and registers the click
 * handlers, so it must run before any item tap or any call to getCurrentDataRule. Tapping a new
 * item selects it with direction 0. Tapping the selected item again flips the direction between 0
 * and 1, the values of SORT_ASC and SORT_DES. Each tap passes the rule name and direction to the
 * item listener, and a tap on the background layout goes to the base-layout listener.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;

public class RecordDataMenu extends LinearLayout {
    private Context mContext;
    private GridView mSortListView;
    private int mCurrentDataRule = 0; //记录当前点击的选项
    private SortItemAdapter mSortItemAdapter;
    private ArrayList<String> mItemList;
    private LinearLayout mSortBaseLayout;
    /**
     * Sort direction of the selected rule, always 0 or 1; it is reset to 0 whenever a different
     * rule is selected.
     */
    private int mCurrentDataRuleType = 0;
    public static final int SORT_ASC = 0;
    public static final int SORT_DES = 1;
    private RecordDataMenu.onDataMenuItemClick mOnDataMenuClickedListener;
    private RecordDataMenu.IOnDataMenuBaseLayoutClick mBaseLayoutClickListener;

    public RecordDataMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this view makes its children part of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_data_sort_menu, this, true);
        mContext = context;
        mSortListView = (GridView) findViewById(R.id.datalist);
        mSortBaseLayout = (LinearLayout) findViewById(R.id.dataBaseLayout);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. The selected index is not reset
     * here, so a selection made against an earlier list carries over.
     */
    public void bindRData(ArrayList<String> itemList){
        mItemList = itemList;
        mSortItemAdapter = new SortItemAdapter();
        mSortListView.setAdapter(mSortItemAdapter);
        bindEvent();
    }

    private void bindEvent(){
        mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with rule 0 selected, tapping item 2 gives direction 0; tapping
                // item 2 again gives 1, and a third tap gives 0.
                if (mCurrentDataRule != position){
                    mCurrentDataRuleType = 0;
                }else{
                    mCurrentDataRuleType = mCurrentDataRuleType == 0 ? 1 : 0;
                }
                mCurrentDataRule = position;
                // The item listener is called with no null check, so it must be registered before
                // the user can tap an item.
                mOnDataMenuClickedListener.onclick(mItemList.get(mCurrentDataRule), mCurrentDataRuleType);
                // Redraws the grid so the old selection loses its highlight and the new one gets
                // it.
                mSortItemAdapter.notifyDataSetChanged();
            }
        });
        mSortBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseLayoutClickListener.onClick();
            }
        });
    }

    public void setOnBaseLayoutClickedListener(RecordDataMenu.IOnDataMenuBaseLayoutClick listener){
        this.mBaseLayoutClickListener = listener;
    }

    public void setBaseLyaoutVisiable(){
        mSortBaseLayout.setVisibility(VISIBLE);
    }

    private class SortItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public String getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new row is inflated only when there is none to
            // reuse.
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_record_data_menu_item, null);
            }
            TextView dataName = (TextView) ViewHolder.get(convertView, R.id.dataName);
            dataName.setText(getItem(position));
            // The selected rule is drawn in blue and every other rule in opaque black; both
            // branches set a colour because row views are recycled.
            if (position == mCurrentDataRule){
                dataName.setTextColor(Color.parseColor("#3399ff"));
            }else{
                dataName.setTextColor(0xff000000);
            }
            return convertView;
        }
    }

    public void setBaseLayoutInvisiable(){
        mSortBaseLayout.setVisibility(GONE);
    }

    /**
     * Before any tap this returns the first name, since the index starts at 0.
     */
    public String getCurrentDataRule() {
        return mItemList.get(mCurrentDataRule);
    }

    public int getCurrentDataRuleType() {
        return mCurrentDataRuleType;
    }

    public interface onDataMenuItemClick {
        void onclick(String ruleName, int ruleType);
    }

    public void setOnDataMenuItemClickedListener(onDataMenuItemClick listener){
        mOnDataMenuClickedListener = listener;
    }
    public interface IOnDataMenuBaseLayoutClick{
        void onClick();
    }
}
