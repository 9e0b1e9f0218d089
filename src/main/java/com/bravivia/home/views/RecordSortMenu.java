/*
 * Shows a list of sort options and tracks which one is chosen and in which direction. bindData
 * sets the list and wires the item and background clicks. An item tap updates the chosen option
 * and direction, reports them to the onSortMenuItemClick listener, and refreshes the list so the
 * adapter highlights that row. Both listeners must be set before the first tap. getCurrentSortRule
 * needs a bound list with an entry at the current index, which starts at 0.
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

public class RecordSortMenu extends LinearLayout {
	
	private ListView mSortListView;
	private Context mContext;
	/**
	 * Index into mItemList of the chosen option, and its direction, SORT_ASC (0) or SORT_DES (1);
	 * they start at the first option, ascending.
	 */
	private int mCurrentSortRule = 0;
	private int mCurrentSortRuleType = 0;
	public static final int SORT_ASC = 0;
	public static final int SORT_DES = 1;
	
	private LinearLayout mSortBaseLayout;
	private ArrayList<String> mItemList;
	private SortItemAdapter mSortItemAdapter;
	
	private IOnSortMenuBaseLayoutClick mBaseLayoutClickListener;
	
	private onSortMenuItemClick mOnSortMenuClickedListener;
	
	public RecordSortMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_crm_sort_menu, this, true);
		mContext = context;
		mSortListView = (ListView) findViewById(R.id.menuList);
		mSortBaseLayout = (LinearLayout) findViewById(R.id.sortBaseLayout);
	}
	
	public void bindData(ArrayList<String> itemList) {
		mItemList = itemList;
		mSortItemAdapter = new SortItemAdapter();
		mSortListView.setAdapter(mSortItemAdapter);
		
		bindEvent();
	}
	
	private void bindEvent() {
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// A newly chosen option starts ascending, and tapping the chosen one again flips
				// the direction. Example: with option 2 ascending, a tap on 2 gives descending,
				// another tap on 2 gives ascending, and a tap on 4 gives option 4 ascending.
				if(mCurrentSortRule != position) {
					mCurrentSortRuleType = 0;
				} else {
					mCurrentSortRuleType = mCurrentSortRuleType == 0 ? 1 : 0;
				}

				mCurrentSortRule = position;
				// The listener is called before the list refreshes, and it receives the option's
				// text rather than its index.
				mOnSortMenuClickedListener.onclick(mItemList.get(mCurrentSortRule), mCurrentSortRuleType);
				mSortItemAdapter.notifyDataSetChanged();
			}
		});
		
		// Background taps are passed on without changing the chosen option.
		mSortBaseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaseLayoutClickListener.onClick();
			}
		});
	}
	
	public void setOnBaseLayoutClickedListener(IOnSortMenuBaseLayoutClick listener) {
		mBaseLayoutClickListener = listener;
	}

	public void setBaseLyaoutVisiable() {
		mSortBaseLayout.setVisibility(View.VISIBLE);
	}
	
	public String getCurrentSortRule() {
		return mItemList.get(mCurrentSortRule);
	}
	
	public int getCurrentSortRuleType() {
		return mCurrentSortRuleType;
	}

	public void setOnSortMenuItemClickedListener(onSortMenuItemClick listener) {
		mOnSortMenuClickedListener = listener;
	}
	
	public void setBaseLayoutInvisiable() {
		mSortBaseLayout.setVisibility(View.GONE);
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
			// Rows are reused when the list hands back a convertView. Both branches below set the
			// text color and the flag visibility, so a reused row does not keep its previous
			// position's look.
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_sort_menu_item, null);
			}
			
			TextView sortName = ViewHolder.get(convertView, R.id.sortName);
			ImageView sortFlag = ViewHolder.get(convertView, R.id.sortFlag);
			
			sortName.setText(getItem(position));
			if(position == mCurrentSortRule) {
				sortName.setTextColor(Color.parseColor("#3399ff"));
				sortFlag.setVisibility(View.VISIBLE);
				if(mCurrentSortRuleType == SORT_DES)
					sortFlag.setImageResource(R.drawable.img_gou);
				else
					sortFlag.setImageResource(R.drawable.img_gou);
			} else {
				sortName.setTextColor(Color.BLACK);
				sortFlag.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
	
	public interface IOnSortMenuBaseLayoutClick{
		void onClick();
	}
	
	public interface onSortMenuItemClick{
		void onclick(String item, int type);
	}
}
