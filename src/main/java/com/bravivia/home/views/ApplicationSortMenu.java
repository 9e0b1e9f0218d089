/*
 * Sort drop-down menu. bindData supplies the option labels, creates the adapter and wires the
 * click handlers, so it must run before setPoisition or getCurrentSortRule. Tapping a different
 * option makes it current with direction 0, while tapping the current option again flips the
 * direction between 0 and 1. The chosen label and direction go to the item-click listener, then
 * the adapter redraws so only the current row is coloured and shows an arrow. A tap on the base
 * layout is forwarded to a separate listener.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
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

public class ApplicationSortMenu extends LinearLayout {
	private static int myCurrentSortRule;
	public static final int SORT_ASC = 0;
	public static final int SORT_DES = 1;
	/**
	 * Index into mItemList of the selected option. It starts at 0, so the first option counts as
	 * selected before any tap.
	 */
	private int mCurrentSortRule = 0;
	/**
	 * Only ever 0 or 1, matching SORT_ASC and SORT_DES.
	 */
	private int mCurrentSortRuleType = 0;
	private ListView mSortListView;
	private SortItemAdapter mSortItemAdapter;
	private ArrayList<String> mItemList;
	private onSortMenuItemClick mOnSortMenuClickedListener;
	private Context mContext;
	private LinearLayout mSortBaseLayout;
	private IOnSortMenuBaseLayoutClick mBaseLayoutClickListener;

	public ApplicationSortMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_apply_sort_menu,
				this, true);
		mContext = context;
		mSortListView = (ListView) findViewById(R.id.menuList);
		mSortBaseLayout = (LinearLayout) findViewById(R.id.sortBaseLayout);
	}

	public void bindData(ArrayList<String> itemList) {
		// The caller's list is stored by reference, so changes the caller makes later appear after
		// the next notifyDataSetChanged.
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
				Log.d("Applicationdsdds","++4564+"+position+"---");
				// Example: with option 2 current at direction 0, tapping 2 gives direction 1 and
				// tapping 2 again gives 0. Tapping 3 then makes option 3 current at direction 0.
				if (mCurrentSortRule != position) {
					mCurrentSortRuleType = 0;
				} else {
					mCurrentSortRuleType = (mCurrentSortRuleType == SORT_ASC ? 1
							: 0);
				}
				mCurrentSortRule = position;
				// The listener is called directly, so setOnSortMenuItemClickedListener has to run
				// before the user can tap an option.
				mOnSortMenuClickedListener.onclick(
						mItemList.get(mCurrentSortRule), mCurrentSortRuleType);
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

	public void setOnBaseLayoutClickedListener(
			IOnSortMenuBaseLayoutClick listener) {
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
	//设置现在选中的是哪一项
	public void setPoisition(int poisition) {
		if (mCurrentSortRule != poisition) {
			mCurrentSortRuleType = 0;
		} else {
			mCurrentSortRuleType = (mCurrentSortRuleType == SORT_ASC ? 1
					: 0);
		}
		mCurrentSortRule = poisition;
		mSortItemAdapter.notifyDataSetChanged();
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
			// A new row is inflated only when no recycled view is passed in. In both cases the two
			// children are reached through ViewHolder.get.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_apply_sort_menu_item, null);
			}
			TextView sortName = ViewHolder.get(convertView, R.id.sortName);
			ImageView sortFlag = ViewHolder.get(convertView, R.id.sortFlag);
			sortName.setText(getItem(position));
			Log.d("Applicationdsdds","+++"+position+"---");
			// Colour, arrow visibility and icon are set in both branches, so a recycled row never
			// keeps the highlight from an earlier position.
			if (position == mCurrentSortRule) {
				sortName.setTextColor(Color.parseColor("#3399ff"));
				sortFlag.setVisibility(View.VISIBLE);
				if (mCurrentSortRuleType == 1) {
					sortFlag.setImageResource(R.drawable.crm_sort_arrow_asc);
				} else {
					sortFlag.setImageResource(R.drawable.crm_sort_arrow_des);
				}
			} else {
				sortName.setTextColor(Color.BLACK);
				sortFlag.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	public interface onSortMenuItemClick {
		public void onclick(String sortRule, int sortRuleType);
	}

	public interface IOnSortMenuBaseLayoutClick {
		public void onClick();
	}

}
