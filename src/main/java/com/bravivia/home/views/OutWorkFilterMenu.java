/*
 * Provides a two-pane filter menu: the left list shows field names, the right list shows the
 * values of the selected field, and checking a value adds a condition plus a chip to a horizontal
 * strip. mFilterCondition holds the working conditions, and its order matches the chip order in
 * mConditionLayout, which removal by index relies on. Confirm hands the working list to its
 * listener and snapshots it into mReverseConditionList, and reverseConditionList restores that
 * snapshot and rebuilds the chips, discarding unconfirmed changes. bindData must run before the
 * menu is used, since it creates the adapters and registers the click handlers.
 */
package com.bravivia.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.CrmFilterConditionInfo;
import com.bravivia.home.info.CrmFilterItemInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OutWorkFilterMenu  extends LinearLayout {
	private List<String> mFieldName;
	private ListView mFilterFeild;
	private ListView mFilterDetail;
	private CrmFilterFieldAdapter mCrmFilterFieldAdapter;
	private CrmFilterDetailAdapter mCrmFilterDetailAdapter;
	private Map<String, ArrayList<CrmFilterItemInfo>> mDetailMap;
	private Context mContext;
	private TextView mClear;
	private TextView mConfirm;
	private LinearLayout mConditionLayout;
	private IOnConfirmClick mIOnConfirmClick;
	private IOnClearClick mIOnClearClick;
	private LinearLayout mBaseLayout;
	private RelativeLayout mButtonLayout;
	private IOnFilterMenuBaseLayoutClick mClickListener;
	private ArrayList<CrmFilterConditionInfo> mFilterCondition;
	/**
	 * Snapshot of the last confirmed conditions; ArrayList.clone is shallow, so the snapshot
	 * shares condition objects with the working list.
	 */
	private ArrayList<CrmFilterConditionInfo> mReverseConditionList;
	private HorizontalScrollView mHorizontalScrollView;
	
	/**
	 * Only looks up views and creates the empty lists; adapters and handlers come from bindData.
	 */
	public OutWorkFilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_crm_filter_menu, this, true);
		mContext = context;
		mFilterFeild = (ListView)findViewById(R.id.fieldList);
		mFilterDetail = (ListView)findViewById(R.id.detailList);
		mClear = (TextView)findViewById(R.id.clear);
		mConfirm = (TextView)findViewById(R.id.confirm);
		mConditionLayout = (LinearLayout)findViewById(R.id.flowLayout);
		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalView);
		mBaseLayout = (LinearLayout)findViewById(R.id.baseLayout);
		mButtonLayout = (RelativeLayout)findViewById(R.id.buttonLayout);
		mFilterCondition = new ArrayList<CrmFilterConditionInfo>();
		mReverseConditionList = new ArrayList<CrmFilterConditionInfo>();
	}
	

	/**
	 * Stores fieldName by reference and then removes the fields that have no detail list, so the
	 * caller's list changes too. At least one field must remain, because the right pane starts on
	 * the first one. For example, fields A, B and C, where detailMap has no entry for B, leave A
	 * and C with A's values shown.
	 */
	public void bindData(ArrayList<String> fieldName, Map<String, ArrayList<CrmFilterItemInfo>> detailMap) {
		mFieldName = fieldName;
		mDetailMap = detailMap;
		mCrmFilterFieldAdapter = new CrmFilterFieldAdapter();
		mCrmFilterDetailAdapter = new CrmFilterDetailAdapter();
		/*移除没有明细数据的字段*/
		Iterator<String> iterator = fieldName.iterator();
		while (iterator.hasNext()) {
			if (detailMap.get(iterator.next()) == null) {
				iterator.remove();
			}
		}
		mCrmFilterDetailAdapter.setDataSource(mFieldName.get(0), mDetailMap.get(mFieldName.get(0)));
		mFilterFeild.setAdapter(mCrmFilterFieldAdapter);
		mFilterDetail.setAdapter(mCrmFilterDetailAdapter);
		mCrmFilterFieldAdapter.notifyDataSetChanged();
		mCrmFilterDetailAdapter.notifyDataSetChanged();
		bindEvent();
	}
	
	
	
	/**
	 * The handlers read the listener fields at tap time, so the set*Listener calls may come before
	 * or after bindData.
	 */
	private void bindEvent() {
		mFilterFeild.setOnItemClickListener(new FilterNameOnclickListener());
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears chips and the working list before notifying; the confirmed snapshot is
				// untouched, so reverseConditionList can still bring it back.
				clearFilterConditionList();
				mIOnClearClick.onClick();
			}
		});
		
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the live working list, not a copy; the snapshot is taken
				// after it returns.
				mIOnConfirmClick.onClick(getFilterConditionList());
				updateReverseCondition();
			}
		});
		
		mBaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mClickListener.onClick();
			}
		});
		
		// An empty listener makes the button area clickable, so it consumes its own taps.
		mButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	/**
	 * Returns the live list, so callers see later edits and their own changes affect the menu.
	 */
	public ArrayList<CrmFilterConditionInfo> getFilterConditionList() {
		return mFilterCondition;
	}
	
	public void setOnBaseLayoutClickListner(IOnFilterMenuBaseLayoutClick IOnMenuBaseLayoutClick) {
		this.mClickListener = IOnMenuBaseLayoutClick;
	}
	
	public void setBaseLayoutVisiable() {
		mBaseLayout.setVisibility(View.VISIBLE);
	}
	
	public void setOnConfirmClickedListener(IOnConfirmClick listener) {
		mIOnConfirmClick = listener;
	}
	
	public void setOnClearClickedListener(IOnClearClick listener) {
		mIOnClearClick = listener;
	}
	
	public void clearFilterConditionList() {
		mConditionLayout.removeAllViews();
		mFilterCondition.clear();
		mCrmFilterFieldAdapter.notifyDataSetChanged();
		mCrmFilterDetailAdapter.notifyDataSetChanged();
	}
	
	public void setBaseLayoutInvisiable() {
		mBaseLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the confirmed snapshot as a new working list and rebuilds the chips from it in list
	 * order.
	 */
	public void reverseConditionList() {
		mFilterCondition = (ArrayList<CrmFilterConditionInfo>) mReverseConditionList.clone();
		mConditionLayout.removeAllViews();
		for (CrmFilterConditionInfo info : mFilterCondition) {
			// Chips are shown only for conditions whose field is still listed; the list itself
			// keeps every condition and a hidden placeholder stands in for the missing chips, so
			// chip indexes and list indexes stay the same.
			if (mFieldName.contains(info.getParentName())) {
				CrmFilterItemView filterItem = new CrmFilterItemView(mContext);
				filterItem.setFieldText(info.getParentName());
				filterItem.setDetailText(info.getName());
				mConditionLayout.addView(filterItem);
			} else {
				View placeholder = new View(mContext);
				placeholder.setVisibility(View.GONE);
				mConditionLayout.addView(placeholder);
			}
		}
		
		mCrmFilterFieldAdapter.notifyDataSetChanged();
		mCrmFilterDetailAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Takes a shallow copy of the working list as the confirmed state.
	 */
	public void updateReverseCondition() {
		mReverseConditionList = (ArrayList<CrmFilterConditionInfo>) mFilterCondition.clone();
	}
	
	/**
	 * Left pane over mFieldName.
	 */
	private class CrmFilterFieldAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mFieldName.size();
		}

		@Override
		public String getItem(int position) {
			return mFieldName.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_field_item, null);
			}
			TextView name = (TextView)ViewHolder.get(convertView, R.id.filterName);
			ImageView flag = (ImageView)ViewHolder.get(convertView, R.id.filterFlag);			
			name.setText(getItem(position));
			// The flag shows whether some condition belongs to this field: its name must be among
			// the field's value names and its parent name must equal the field. For example,
			// condition (Status, Open) marks Status only if Status's values include Open.
			List<CrmFilterItemInfo> detailList = mDetailMap.get(getItem(position));
			// A field without a detail list keeps whatever flag visibility the recycled row had.
			if (detailList == null) {
				return convertView;
			} else {
				List<String> detailNameList = new ArrayList<String>();
				if (detailList.size() == 0) {
				} else {
					for (CrmFilterItemInfo info : detailList) {
						detailNameList.add(info.getName());
					}	
				}
				Boolean isNeedFlag = false;
				for (CrmFilterConditionInfo filterCondition : mFilterCondition) {
					if (detailNameList.contains(filterCondition.getName())) {
						if (filterCondition.getParentName().equals(getItem(position))) {
							isNeedFlag = true;
						}
					}
				}
				
				if (isNeedFlag) {
					flag.setVisibility(View.VISIBLE);
				} else {
					flag.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
	
	private class FilterNameOnclickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switching fields only repoints the right pane; conditions of other fields stay
				// in the list, and their checks reappear when that field is shown again.
				String key = mFieldName.get(position);
				ArrayList<CrmFilterItemInfo> detailList = mDetailMap.get(key);
				mCrmFilterDetailAdapter.setDataSource(key, detailList);
				mCrmFilterDetailAdapter.notifyDataSetChanged();
				mCrmFilterFieldAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Right pane over the values of one field, identified by parentName, so checks and new
	 * conditions are tied to that field.
	 */
	private class CrmFilterDetailAdapter extends BaseAdapter {
		private List<CrmFilterItemInfo> mDetailList;
		private String parentName;

		public void setDataSource(String parent, ArrayList<CrmFilterItemInfo> detailList) {
			mDetailList = detailList;
			parentName = parent;
		}
		
		@Override
		public int getCount() {
			// Besides the count, this toggles the chip strip, hiding it when there are no
			// conditions; it runs on every list refresh, so each notifyDataSetChanged updates the
			// strip too.
			if (mFilterCondition.size() == 0) {
				mHorizontalScrollView.setVisibility(View.GONE);
			} else {
				mHorizontalScrollView.setVisibility(View.VISIBLE);
			}
			return mDetailList.size();
		}
		@Override
		public CrmFilterItemInfo getItem(int position) {
			return mDetailList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_detail_item, null);
			}
			
			TextView name = (TextView)ViewHolder.get(convertView, R.id.detailName);
			final CheckBox selectedFlag = (CheckBox)convertView.findViewById(R.id.selectFlag);
			name.setText(getItem(position).getName());
			boolean isChecked = false;
			// A value is checked when some condition has the same name and this pane's field.
			for (CrmFilterConditionInfo condition : mFilterCondition) {
				if (getItem(position).getName().equals(condition.getName())) {
					if (parentName.equals(condition.getParentName())) {
						isChecked = true;
					}
				}
			}
			if (isChecked) {
				selectedFlag.setChecked(true);
			} else {
				selectedFlag.setChecked(false);
			}
			
			// A new listener is attached on each bind, so a recycled row always acts on its
			// current position.
			selectedFlag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// CheckBox toggles itself before onClick runs, so isChecked() is the new
					// state: unchecked means remove and checked means add.
					if (!selectedFlag.isChecked()) {
						int i = 0;
						for (CrmFilterConditionInfo item : mFilterCondition) {
							// Matches on value name and field, and removes list entry i and chip i
							// together, which relies on chips being added in the same order as
							// conditions.
							if (item.getName().equals(getItem(position).getName())
									&& parentName.equals(item.getParentName())) {
								mFilterCondition.remove(i);
								mConditionLayout.removeViewAt(i);
								mCrmFilterFieldAdapter.notifyDataSetChanged();
								mCrmFilterDetailAdapter.notifyDataSetChanged();
								// Returning at once stops the for-each right after the removal,
								// since continuing to iterate a modified ArrayList would throw.
								return;
							}
							i++;
						}
					} else {
						// The new condition and its chip are both appended at the end, keeping
						// list and chip order aligned.
						CrmFilterConditionInfo item = new CrmFilterConditionInfo(parentName, getItem(position).getName(), getItem(position).getCode());
						mFilterCondition.add(item);
						CrmFilterItemView filterItem = new CrmFilterItemView(mContext);
						filterItem.setFieldText(parentName);
						filterItem.setDetailText(getItem(position).getName());
						mConditionLayout.addView(filterItem);
						mCrmFilterFieldAdapter.notifyDataSetChanged();
						mCrmFilterDetailAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Called by Confirm with the working condition list.
	 */
	public interface IOnConfirmClick {
		public void onClick(ArrayList<CrmFilterConditionInfo> conditions);
	}
	
	
	/**
	 * Called when the background layout is tapped.
	 */
	public interface IOnFilterMenuBaseLayoutClick {
		public void onClick();
	}
	
	/**
	 * Called by Clear after the conditions and chips have been removed.
	 */
	public interface IOnClearClick {
		public void onClick();
	}
}
