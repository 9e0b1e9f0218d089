/*
 * Shows a list of sort-rule strings inside an inflated layout and reports the row the user taps. A
 * caller passes the strings to bindData, which builds the adapter and wires the click listeners.
 * After that, a tap stores the row index, hands that row's string and the current rule type to the
 * listener set through setOnSortMenuItemClickedListener, and redraws the rows. getCurrentSortRule
 * and getCurrentSortRuleType read the same stored index and type, so they reflect the last tap, or
 * the first row before any tap.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;

public class OutWorkSortMenu extends LinearLayout {

    public static final int SORT_ASC = 0; // 排序规则-升序（默认）
    public static final int SORT_DES = 1; // 排序规则-降序

    private Context mContext;

    private ListView mSortListView;
    private LinearLayout mSortBaseLayout;

    // 排序规则下拉菜单适配器
    private SortItemAdapter mSortItemAdapter;

    // 排序规则
    private ArrayList<String> mItemList;

    /**
     * Index into mItemList of the chosen rule. It starts at 0, so getCurrentSortRule returns the
     * first string until a row is tapped, and it needs bindData with a non-empty list first.
     */
    private int mCurrentSortRule = 0; // 当前排序规则
    /**
     * Starts at SORT_ASC and nothing in this class assigns it again, so every onclick call and
     * getCurrentSortRuleType report SORT_ASC.
     */
    private int mCurrentSortRuleType = SORT_ASC; // 当前排序规则的类别

    // 当点击了某个排序规则后的事件
    private onSortMenuItemClick mOnSortMenuClickedListener;

    public interface onSortMenuItemClick {
        void onclick(String sortRuleString, int sortRuleType);
    }

    private IOnSortMenuBaseLayoutClick mBaseLayoutClickListener;

    public interface IOnSortMenuBaseLayoutClick {
        void onClick();
    }

    /**
     * Inflates the menu layout into this view before initView runs, because the findViewById calls
     * there search the children that this inflation adds.
     */
    public OutWorkSortMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_crm_sort_menu, this, true);
        mContext = context;
        initView();
    }

    private void initView() {
        mSortListView = (ListView) findViewById(R.id.menuList);
        mSortBaseLayout = (LinearLayout) findViewById(R.id.sortBaseLayout);
        mSortBaseLayout.setVisibility(VISIBLE); // the shared layout starts it closed; here the activity shows and hides the whole menu
    }

    /**
     * Must run before any tap or getter call. It keeps the caller's list by reference, so later
     * changes to that list appear after the next notifyDataSetChanged, and it is the only place
     * the click listeners are set.
     */
    public void bindData(ArrayList<String> itemList) {
        mItemList = itemList;
        mSortItemAdapter = new SortItemAdapter();
        mSortListView.setAdapter(mSortItemAdapter);
        bindEvent();
    }

    private void bindEvent() {
        mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener's onclick is called with no null check, so
                // setOnSortMenuItemClickedListener must run before the first tap.
                mCurrentSortRule = position;
                // 选择了排序规则的回调
                mOnSortMenuClickedListener.onclick(mItemList.get(mCurrentSortRule), mCurrentSortRuleType);
                mSortItemAdapter.notifyDataSetChanged();
            }
        });

        // Giving the base layout an empty click listener makes it clickable, so it consumes taps
        // that would otherwise reach the views behind the menu.
        mSortBaseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setOnBaseLayoutClickedListener(IOnSortMenuBaseLayoutClick listener) {
        mBaseLayoutClickListener = listener;
    }

    public void setBaseLyaoutVisiable() {
        mSortBaseLayout.setVisibility(VISIBLE);
    }

    public void setBaseLayoutInvisiable() {
        mSortBaseLayout.setVisibility(GONE);
    }

    public String getCurrentSortRule() {
        return mItemList.get(mCurrentSortRule);
    }

    public int getCurrentSortRuleType() {
        return mCurrentSortRuleType;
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
            // Inflates a row only when the list has no recycled view to reuse. With a null parent,
            // the root layout params of the item layout are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_out_sort_menu_item, null);
            }
            TextView sortName = ViewHolder.get(convertView, R.id.sortName);
            ImageView sortFlag = ViewHolder.get(convertView, R.id.sortFlag);
            sortName.setText(getItem(position));
            return convertView;
        }
    }

    public void setOnSortMenuItemClickedListener(onSortMenuItemClick listener) {
        mOnSortMenuClickedListener = listener;
    }

    class userInfo {
        private String name;
        private String code;

        public userInfo() {

        }

        public userInfo(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
