/*
 * Shows a two-pane filter picker with field names on one side and, on the other, the options of
 * the selected field, each with a check box. Checking an option appends a condition to a shared
 * list and a chip to a horizontal strip. Unchecking removes both at the same index, and both lists
 * and the strip are then redrawn from that list. bindData must run first, because it builds the
 * adapters that the clear, restore and click paths use. Confirm hands the list to its listener and
 * keeps a copy that reverseConditionList can restore later.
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

public class ApplyFilterMenu extends LinearLayout {

	private Context mContext;
	
	private ListView mFilterFeild;
	/**
	 * Each instance has its own adapters, condition list and chip layout.
	 */
	private CrmFilterFieldAdapter mCrmFilterFieldAdapter;
	private List<String> mFieldName;
	
	private ListView mFilterDetail;
	private CrmFilterDetailAdapter mCrmFilterDetailAdapter;
	private Map<String, ArrayList<CrmFilterItemInfo>> mDetailMap;

	private ArrayList<CrmFilterConditionInfo> mReverseConditionList;
	
	private TextView mClear;
	private TextView mConfirm;
	
	/**
	 * Working list of checked options, in the order they were checked. Child i of mConditionLayout
	 * is the chip for entry i, and removal depends on that match.
	 */
	private ArrayList<CrmFilterConditionInfo> mFilterCondition;
	private LinearLayout mConditionLayout;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mBaseLayout;
	
	private RelativeLayout mButtonLayout;
	
	private IOnConfirmClick mIOnConfirmClick;
	private IOnClearClick mIOnClearClick;
	
	public ApplyFilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.view_crm_filter_menu, this, true);
		
		this.mContext = context;
		this.mFilterFeild = (ListView) findViewById(R.id.fieldList);
		this.mFilterDetail = (ListView) findViewById(R.id.detailList);
		this.mClear = (TextView) findViewById(R.id.clear);
		this.mConfirm = (TextView) findViewById(R.id.confirm);
		this.mConditionLayout = (LinearLayout) findViewById(R.id.flowLayout);
		this.mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalView);
		
		this.mBaseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		this.mButtonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
		
		// A new instance starts with empty lists.
		this.mFilterCondition = new ArrayList<CrmFilterConditionInfo>();
		this.mReverseConditionList = new ArrayList<CrmFilterConditionInfo>();
	}
	
	//when data change, we need to call this method to refresh UI
	public void bindData(ArrayList<String> fieldName, Map<String, ArrayList<CrmFilterItemInfo>> detailMap) {
		
		// mFieldName is the caller's list itself, so the removal loop below also drops entries
		// from the list the caller passed in.
		mFieldName = fieldName;
		mDetailMap = detailMap;
		
		this.mCrmFilterFieldAdapter = new CrmFilterFieldAdapter();
		this.mCrmFilterDetailAdapter = new CrmFilterDetailAdapter();
		
		// Keeps only fields that have an entry in detailMap. For fields A, B, C with map keys A
		// and C, the list becomes A, C and the field pane shows two rows.
		Iterator<String> iterator = fieldName.iterator();
		while (iterator.hasNext()) {
			if (detailMap.get(iterator.next()) == null) {
				iterator.remove();
			}
		}
		
		// The detail pane opens on the first remaining field. If no field is left, get(0) throws
		// IndexOutOfBoundsException.
		mCrmFilterDetailAdapter.setDataSource(mFieldName.get(0), mDetailMap.get(mFieldName.get(0)));
		
		mFilterFeild.setAdapter(mCrmFilterFieldAdapter);
		mFilterDetail.setAdapter(mCrmFilterDetailAdapter);
		
		this.mCrmFilterFieldAdapter.notifyDataSetChanged();
		this.mCrmFilterDetailAdapter.notifyDataSetChanged();
		
		// Listeners are attached after the adapters exist, because the click handlers call
		// notifyDataSetChanged on them.
		bindEvent();
	}
	
	private void bindEvent() {
		
		this.mFilterFeild.setOnItemClickListener(new FilterNameOnclickListener());
		
		this.mClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Conditions and chips are cleared before the listener runs, so it sees an empty
				// list. The confirm snapshot is left as it was.
				clearFilterConditionList();
				mIOnClearClick.onClick();
			}
		});
		
		this.mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The snapshot is taken after the listener returns, so it includes any change the
				// listener makes to the list it was given.
				mIOnConfirmClick.onClick(getFilterConditionList());
				//save current condition for reverse
				updateReverseCondition();
			}
		});
		
		// Taps on the area around the menu go to the listener set with
		// setOnBaseLayoutClickListner, which must be set before such a tap arrives.
		this.mBaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mClickListener.onClick();
			}
		});
		
		this.mButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//do nothing
				//in order to avoid click filter condition but still hide the menu
			}
		});
	}
	
	/**
	 * Returns the live list, not a copy, so later check or uncheck actions change what the
	 * caller holds.
	 */
	public ArrayList<CrmFilterConditionInfo> getFilterConditionList() {
		return mFilterCondition;
	}
	
	/**
	 * Points the detail adapter at the tapped field's options and also refreshes the field
	 * adapter, so its flags are redrawn.
	 */
	private class FilterNameOnclickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			String key = mFieldName.get(position);
			
			ArrayList<CrmFilterItemInfo> detailList = mDetailMap.get(key);
			mCrmFilterDetailAdapter.setDataSource(key, detailList);
			mCrmFilterDetailAdapter.notifyDataSetChanged();
			mCrmFilterFieldAdapter.notifyDataSetChanged();
		}
	}
	
	private class CrmFilterFieldAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_field_item, null);
			}
			
			TextView fieldName = ViewHolder.get(convertView, R.id.filterName);
			ImageView fieldFlag = ViewHolder.get(convertView, R.id.filterFlag);
			
			fieldName.setText(getItem(position));
			
			// Both tests are needed: the condition's parent must be this field, and its name must
			// be one of this field's option names. A condition whose option is no longer listed
			// under the field shows no flag.
			List<CrmFilterItemInfo> detailList = mDetailMap.get(getItem(position));
			if (detailList == null) {
				return convertView;
			} else {
				List<String> detailNameList = new ArrayList<String>();
				
				if (detailList.size() != 0) {
					for (CrmFilterItemInfo info : detailList) {
						detailNameList.add(info.getName());
					}
				}
				
				Boolean isNeedFlag = false;
				
				for (CrmFilterConditionInfo filterCondition : mFilterCondition) {
					if (detailNameList.contains(filterCondition.getName()) && filterCondition.getParentName().equals(getItem(position))) {
						isNeedFlag = true;
					}
				}
				if (isNeedFlag) {
					fieldFlag.setVisibility(View.VISIBLE);
				} else {
					fieldFlag.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
	
	
	/**
	 * Lists the options of one field. parentName records that field, so conditions and check
	 * states are matched on field and option name together.
	 */
	private class CrmFilterDetailAdapter extends BaseAdapter {

		private String parentName;
		private List<CrmFilterItemInfo> mDetailList;
		
		public void setDataSource(String parentName, ArrayList<CrmFilterItemInfo> DetailList) {
			mDetailList = DetailList;
			this.parentName = parentName;
		}
		
		@Override
		public int getCount() {
			// Sets the chip strip's visibility here because getCount runs after every
			// notifyDataSetChanged on this adapter. Each path that changes the conditions
			// therefore hides the strip when the list is empty and shows it otherwise.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_filter_detail_item, null);
			}
			
			final TextView detailName = ViewHolder.get(convertView, R.id.detailName);
			final CheckBox selectedFlag = (CheckBox)convertView.findViewById(R.id.selectFlag);
			
			detailName.setText(getItem(position).getName());
			
			// Recycled rows keep their last check state, so it is recomputed from the conditions
			// on every bind. A row is checked when some condition has the same option name and the
			// same field.
			Boolean isChecked = false;
			for (CrmFilterConditionInfo condition : mFilterCondition) {
				if (getItem(position).getName().equals(condition.getName()) && parentName.equals(condition.getParentName())) {
					isChecked  = true;
				}
			}
			
			if (isChecked) {
				selectedFlag.setChecked(true);
			} else {
				selectedFlag.setChecked(false);
			}
			
			// A new listener replaces the old one on each bind, so the captured position matches
			// the row's current content. CheckBox toggles its state before onClick runs, so
			// isChecked() here is the state the user just chose.
			selectedFlag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (selectedFlag.isChecked()) {
						// The new condition goes at the end of the list and its chip at the end of
						// the strip, which keeps chip index equal to condition index.
						CrmFilterConditionInfo item = new CrmFilterConditionInfo(parentName,
								getItem(position).getName(), getItem(position).getCode());
						mFilterCondition.add(item);
						
						CrmFilterItemView filterItem = new CrmFilterItemView(mContext);
						filterItem.setFieldText(parentName);
						filterItem.setDetailText(getItem(position).getName());
						
						mConditionLayout.addView(filterItem);
						mCrmFilterFieldAdapter.notifyDataSetChanged();
						mCrmFilterDetailAdapter.notifyDataSetChanged();
					} else {
						int i = 0;
						for (CrmFilterConditionInfo item : mFilterCondition) {
							// Matching here is by option name and field, and the first match is
							// removed. The loop returns at once after remove, which keeps the
							// iterator from reading the list after it has changed.
							if (item.getName().equals(getItem(position).getName()) && parentName.equals(item.getParentName())) {
								mFilterCondition.remove(i);
								
								// This relies on that pairing: with conditions x, y, z and a chip
								// for each, unchecking y removes index 1 from both.
								mConditionLayout.removeViewAt(i);
								mCrmFilterFieldAdapter.notifyDataSetChanged();
								mCrmFilterDetailAdapter.notifyDataSetChanged();
								return ;
							}
							i++;
						}
					}
				}
			});
			return convertView;
		}
	}
	
	public void setOnBaseLayoutClickListner(IOnFilterMenuBaseLayoutClick IOnMenuBaseLayoutClick) {
		this.mClickListener = IOnMenuBaseLayoutClick;
	}
	public interface IOnFilterMenuBaseLayoutClick {
		public void onClick();
	}
	private IOnFilterMenuBaseLayoutClick mClickListener;
	
	public void setBaseLayoutVisiable() {
		this.mBaseLayout.setVisibility(View.VISIBLE);
	}

	public void setBaseLayoutInvisiable() {
		this.mBaseLayout.setVisibility(View.GONE);
	}
	
	public void setOnConfirmClickedListener(IOnConfirmClick listener) {
		this.mIOnConfirmClick = listener;
	}
	
	public void setOnClearClickedListener(IOnClearClick listener) {
		this.mIOnClearClick = listener;
	}
	
	public interface IOnConfirmClick {
		public void onClick(ArrayList<CrmFilterConditionInfo> filterConditionList);
	}
	
	public interface IOnClearClick {
		public void onClick();
	}
	
	/**
	 * Requires bindData to have run, because the adapters refreshed here are created there. The
	 * confirm snapshot is not touched.
	 */
	public void clearFilterConditionList() {
		mConditionLayout.removeAllViews();
		mFilterCondition.clear();
	     
		mCrmFilterFieldAdapter.notifyDataSetChanged();
		mCrmFilterDetailAdapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public void reverseConditionList() {
		// The working list is swapped for a shallow copy of the snapshot. Chips are shown only
		// for conditions whose field is still listed; a hidden placeholder stands in for the
		// others, so conditions and chips keep the same index.
		mFilterCondition = (ArrayList<CrmFilterConditionInfo>) mReverseConditionList.clone();
		
		mConditionLayout.removeAllViews();
		
		for (CrmFilterConditionInfo info : mFilterCondition) {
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
		
		// Refreshing both adapters redraws field flags and check boxes from the restored list. The
		// detail adapter's count call also sets the chip strip's visibility.
		mCrmFilterFieldAdapter.notifyDataSetChanged();
		mCrmFilterDetailAdapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public void updateReverseCondition() {
		// ArrayList.clone copies the list but not the condition objects, so later adds or removes
		// on the working list leave the snapshot unchanged.
		this.mReverseConditionList = (ArrayList<CrmFilterConditionInfo>) mFilterCondition.clone();
	}
}
