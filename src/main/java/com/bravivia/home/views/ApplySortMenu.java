/*
 * Shows a list of sort keys, highlights the current one and tracks whether it is ascending or
 * descending. Tapping a row either selects a new key in ascending order or flips the order of the
 * current key. It then reports the key name and order to the registered listener and redraws the
 * list. bindData must run before the list or the getters are used, and the item listener must be
 * set before the first tap.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;

public class ApplySortMenu extends LinearLayout {

	public static final int SORT_ASC = 0;
	public static final int SORT_DES = 1;
	
	private Context mContext;
	private ArrayList<String> mItemList;
	
	private LinearLayout mSortBaseLayout;
	
	private ListView mSortListView;
	private SortItemAdapter mSortItemAdapter;
	
	/**
	 * Index into mItemList of the selected key. It starts at 0, so the first row is highlighted
	 * before any tap.
	 */
	private int mCurrentSortRule = 0;
	/**
	 * Holds SORT_ASC or SORT_DES for the selected key, starting ascending.
	 */
	private int mCurrentSortRuleType = 0;
	
	public ApplySortMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.view_apply_sort_menu, this, true);
		
		this.mContext = context;
		this.mSortListView = (ListView) findViewById(R.id.menuList);
		this.mSortBaseLayout = (LinearLayout) findViewById(R.id.sortBaseLayout);
	}
	
	public void bindData(ArrayList<String> itemList) {
		
		this.mItemList = itemList;
		this.mSortItemAdapter = new SortItemAdapter();
		mSortListView.setAdapter(mSortItemAdapter);
		
		bindEvent();
	}
	
	private void bindEvent() {
		
		this.mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//set current sort rule's type
				if (mCurrentSortRule != position) {
					mCurrentSortRuleType = SORT_ASC;
				} else {
					mCurrentSortRuleType = (mCurrentSortRuleType == SORT_ASC) ? SORT_DES : SORT_ASC;
				}
				mCurrentSortRule = position;
				mOnSortMenuClickedListener.onclick(mItemList.get(mCurrentSortRule), mCurrentSortRuleType);
				// Redraws the list so the highlight moves to the newly selected row.
				mSortItemAdapter.notifyDataSetChanged();
			}
			
		});
		
		this.mSortBaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBaseLayoutClickListener.onClick();
			}
		});
	}
	
	private IOnSortMenuBaseLayoutClick mBaseLayoutClickListener;

	public void setOnBaseLayoutClickedListener(IOnSortMenuBaseLayoutClick listener) {
		this.mBaseLayoutClickListener = listener;
	}
	public interface IOnSortMenuBaseLayoutClick {
		public void onClick();
	}
	
	public void setBaseLyaoutVisiable() {
		this.mSortBaseLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Needs bindData with a list longer than the stored index, otherwise get throws.
	 */
	public String getCurrentSortRule() {
		return mItemList.get(mCurrentSortRule);
	}
	
	public int getCurrentSortRuleType() {
		return mCurrentSortRuleType;
	}
	
	private onSortMenuItemClick mOnSortMenuClickedListener;
	
	public void setOnSortMenuItemClickedListener(onSortMenuItemClick listener) {
		this.mOnSortMenuClickedListener = listener;
	}
	
	public interface onSortMenuItemClick {
		//customer implements
		public void onclick(String sortName, int sortType);
	}
	
	public void setBaseLayoutInvisiable() {
		this.mSortBaseLayout.setVisibility(View.GONE);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_apply_sort_menu_item, null);
			}
			
			TextView sortName = ViewHolder.get(convertView, R.id.sortName);
			ImageView sortFlag = ViewHolder.get(convertView, R.id.sortFlag);
			
			sortName.setText(getItem(position));
			
			// Only the selected row gets blue text and a visible flag. The other branch resets
			// both, since a recycled row may still carry them.
			if (position == mCurrentSortRule) {
				sortName.setTextColor(Color.parseColor("#3399ff"));
				sortFlag.setVisibility(View.VISIBLE);
			} else {
				sortName.setTextColor(Color.BLACK);
				sortFlag.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
}
