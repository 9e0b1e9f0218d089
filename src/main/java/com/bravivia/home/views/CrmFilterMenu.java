/*
 * Builds a two-pane filter menu: the left list shows field names, and the right list shows the
 * detail values of the chosen field, each with a checkbox. Checking a value appends a condition to
 * mFilterCondition and a CrmFilterItemView chip to mConditionLayout, so the list and the chips
 * grow together; unchecking removes both at the same index. Confirm hands the live list to the
 * listener and then snapshots it into mReverseConditionList, which reverseConditionList later
 * restores. bindData must run before the menu is used, since it builds both adapters and attaches
 * every click handler.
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

public class CrmFilterMenu extends LinearLayout {

	private ListView mFilterFeild, mFilterDetail;
	private TextView mClear, mConfirm;
	/**
	 * Each instance has its own adapters, chip layout and condition list.
	 */
	private CrmFilterDetailAdapter mCrmFilterDetailAdapter;
	/**
	 * Field names in display order; after bindData this is the caller's own list, with the fields
	 * that have no details removed.
	 */
	private List<String> mFieldName;
	/**
	 * Maps a field name to its selectable detail values; a field with no entry here is dropped by
	 * bindData.
	 */
	private Map<String, ArrayList<CrmFilterItemInfo>> mDetailMap;
	private CrmFilterFieldAdapter mCrmFilterFieldAdapter;
	private LinearLayout mConditionLayout;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mBaseLayout;
	private RelativeLayout mButtonLayout;
	/**
	 * Conditions currently checked, in the order they were checked; entry i pairs with chip i in
	 * mConditionLayout.
	 */
	private ArrayList<CrmFilterConditionInfo> mFilterCondition;
	/**
	 * Selection saved at the last confirm; being a clone, it is a separate list but shares the
	 * condition objects.
	 */
	private ArrayList<CrmFilterConditionInfo> mReverseConditionList;
	private Context mContext;
	/**
	 * Each listener must be set before its view can be clicked, because the handlers call these
	 * fields without a null check.
	 */
	private IOnFilterMenuBaseLayoutClick mClickListener;
	private IOnConfirmClick mIOnConfirmClick;
	private IOnClearClick mIOnClearClick;

	public CrmFilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_crm_filter_menu,
				this, true);
		mContext = context;
		mFilterFeild = (ListView) findViewById(R.id.fieldList);
		mFilterDetail = (ListView) findViewById(R.id.detailList);
		mClear = (TextView) findViewById(R.id.clear);
		mConfirm = (TextView) findViewById(R.id.confirm);
		mConditionLayout = (LinearLayout) findViewById(R.id.flowLayout);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalView);
		mBaseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		mButtonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
		// A new instance starts with empty lists.
		mFilterCondition = new ArrayList<CrmFilterConditionInfo>();
		mReverseConditionList = new ArrayList<CrmFilterConditionInfo>();
	}

	/*
	 * 绑定数据源
	 */
	public void bindData(ArrayList<String> fieldName,
			Map<String, ArrayList<CrmFilterItemInfo>> detailMap) {
		// The caller's list is pruned in place below, and mFieldName is that same list, so the
		// removals show up here too.
		mFieldName = fieldName;
		mDetailMap = detailMap;
		mCrmFilterFieldAdapter = new CrmFilterFieldAdapter();
		mCrmFilterDetailAdapter = new CrmFilterDetailAdapter();
		// 去掉没有筛选明细的字段
		for (Iterator<String> it = fieldName.iterator(); it.hasNext();) {
			if (detailMap.get(it.next()) == null) {
				it.remove();
			}
		}
		// Opens on the first remaining field, so at least one field must survive the pruning for
		// get(0) to have an element.
		mCrmFilterDetailAdapter.setDataSource(mFieldName.get(0),
				mDetailMap.get(mFieldName.get(0)));
		mFilterFeild.setAdapter(mCrmFilterFieldAdapter);
		mFilterDetail.setAdapter(mCrmFilterDetailAdapter);
		mCrmFilterFieldAdapter.notifyDataSetChanged();
		mCrmFilterDetailAdapter.notifyDataSetChanged();
		// Handlers are attached here rather than in the constructor, so no list, button or
		// background click is handled before bindData.
		bindEvent();
	}

	private void bindEvent() {
		mFilterFeild.setOnItemClickListener(new FilterNameOnclickListener());
		mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearFilterConditionList();
				mIOnClearClick.onClick();
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener receives the live list, not a copy; the snapshot used for rollback
				// is taken only after the listener returns.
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

		// 吃掉按钮区域的点击,避免触发背景点击
		mButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/*
	 * 获取筛选条件结果列表
	 */
	public ArrayList<CrmFilterConditionInfo> getFilterConditionList() {
		// Returns the live list, so any change the caller makes to it changes the menu's own
		// selection.
		return mFilterCondition;
	}

	/*
	 * 外接实现单独跳转的接口
	 */
	public void setOnBaseLayoutClickListner(
			IOnFilterMenuBaseLayoutClick IOnMenuBaseLayoutClick) {
		this.mClickListener = IOnMenuBaseLayoutClick;
	}

	/*
	 * 从外部设置菜单可见
	 */
	public void setBaseLayoutVisiable() {
		mBaseLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * 从外部设置菜单不可见
	 */
	public void setBaseLayoutInvisiable() {
		mBaseLayout.setVisibility(View.GONE);
	}
	
	/*
	 * 设置确认后的实现接口
	 */
	public void setOnConfirmClickedListener(IOnConfirmClick listener) {
		mIOnConfirmClick = listener;
	}
	
	/*
	 * 设置清空后的实现接口
	 */
	public void setOnClearClickedListener(IOnClearClick listener) {
		mIOnClearClick = listener;
	}

	/*
	 * 清空列表的工具方法
	 */
	public void clearFilterConditionList() {
		// Chips and conditions are cleared together to keep chip i matching condition i, which the
		// uncheck handler relies on.
		// The adapters exist only once bindData has run (the filter request may still be pending).
		mConditionLayout.removeAllViews();
		mFilterCondition.clear();
		if (mCrmFilterFieldAdapter != null) mCrmFilterFieldAdapter.notifyDataSetChanged();
		if (mCrmFilterDetailAdapter != null) mCrmFilterDetailAdapter.notifyDataSetChanged();
	}

	/*
	 * 回退条件列表到上一次确认的状态
	 */
	public void reverseConditionList() {
		// Restores from a clone so that later checks and unchecks leave the saved snapshot itself
		// untouched.
		mFilterCondition = (ArrayList<CrmFilterConditionInfo>) mReverseConditionList
				.clone();
		mConditionLayout.removeAllViews();
		for (CrmFilterConditionInfo info : mFilterCondition) {
			// Conditions whose field no longer appears stay in the list and get a hidden
			// placeholder instead of a chip, so chip indices still match list indices.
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
		// Unlike clearFilterConditionList, this calls both adapters without a null check, so
		// bindData must have run first.
		mCrmFilterFieldAdapter.notifyDataSetChanged();
		mCrmFilterDetailAdapter.notifyDataSetChanged();
	}

	public void updateReverseCondition() {
		// Public, so a caller can commit the current selection as the rollback point without going
		// through confirm.
		mReverseConditionList = (ArrayList<CrmFilterConditionInfo>) mFilterCondition
				.clone();
	}

	public interface IOnFilterMenuBaseLayoutClick {
		public void onClick();
	}

	public interface IOnConfirmClick {
		public void onClick(ArrayList<CrmFilterConditionInfo> list);
	}

	public interface IOnClearClick {
		public void onClick();
	}

	private class FilterNameOnclickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> pareat, View view, int position,
				long id) {

			// Points the detail adapter at the tapped field's values; switching fields neither
			// checks nor clears any condition.
			String key = mFieldName.get(position);
			ArrayList<CrmFilterItemInfo> detailList = mDetailMap.get(key);
			mCrmFilterDetailAdapter.setDataSource(key, detailList);
			mCrmFilterDetailAdapter.notifyDataSetChanged();
			mCrmFilterFieldAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Left-pane adapter over mFieldName; a row shows its flag when at least one checked condition
	 * belongs to that field.
	 */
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_crm_filter_field_item, null);
			}
			TextView name = ViewHolder.get(convertView, R.id.filterName);
			ImageView flag = ViewHolder.get(convertView, R.id.filterFlag);
			name.setText(getItem(position));
			List<CrmFilterItemInfo> detailList = mDetailMap
					.get(getItem(position));
			if (detailList != null) {
				List<String> detailNameList = new ArrayList<String>();
				if (detailList.size() != 0) {
					for (CrmFilterItemInfo info : detailList) {
						detailNameList.add(info.getName());
					}
				}
				Boolean isNeedFlag = false;
				// Example: with conditions (City, Paris) and (Type, A), the City row is flagged
				// only if Paris is among City's detail names. Matching the parent name as well
				// keeps a value with the same name under another field from flagging this row.
				for (CrmFilterConditionInfo filterCondition : mFilterCondition) {
					if (detailNameList.contains(filterCondition.getName())
							&& filterCondition.getParentName().equals(
									getItem(position))) {
						isNeedFlag = true;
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

	/**
	 * Right-pane adapter; parentName is the field whose values are shown, and it is stored in
	 * every condition created from this pane.
	 */
	private class CrmFilterDetailAdapter extends BaseAdapter {

		private List<CrmFilterItemInfo> mDetailList;
		private String parentName;

		public CrmFilterDetailAdapter() {
			super();
		}

		public void setDataSource(String parent,
				ArrayList<CrmFilterItemInfo> detailList) {
			mDetailList = detailList;
			parentName = parent;
		}

		@Override
		public int getCount() {
			// Also shows or hides the chip bar. Each notifyDataSetChanged on this adapter makes
			// the list recount, which refreshes the bar after every check, uncheck, clear or
			// restore.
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
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_crm_filter_detail_item, null);
			}
			TextView name = ViewHolder.get(convertView, R.id.detailName);
			final CheckBox selectFlag = (CheckBox) convertView
					.findViewById(R.id.selectFlag);
			name.setText(getItem(position).getName());
			boolean isChecked = false;
			// A row is checked when a condition has both the same value name and the same parent
			// field, so equal names under different fields stay independent.
			for (CrmFilterConditionInfo condition : mFilterCondition) {
				if (getItem(position).getName().equals(condition.getName())
						&& this.parentName.equals(condition.getParentName())) {
					isChecked = true;
				}
			}
			if (isChecked) {
				selectFlag.setChecked(true);
			} else {
				selectFlag.setChecked(false);
			}
			// A fresh listener is set on every bind because recycled rows move between positions
			// and between fields.
			selectFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// CheckBox flips its state before onClick runs, so unchecked here means the
					// user has just cleared it.
					if (!selectFlag.isChecked()) {

						int i = 0;
						for (CrmFilterConditionInfo item : mFilterCondition) {
							if (item.getName().equals(
									getItem(position).getName())
									&& parentName.equals(item.getParentName())) {

								// Index i also identifies the chip because the list and the chips
								// stay aligned. Returning at once stops the for-each loop from
								// going on over the list it has just changed.
								mFilterCondition.remove(i);
								mConditionLayout.removeViewAt(i);
								mCrmFilterFieldAdapter
										.notifyDataSetChanged();
								mCrmFilterDetailAdapter
										.notifyDataSetChanged();
								return;
							}
							i++;
						}
					} else {
						// New conditions and chips are both appended at the end, which keeps
						// condition order and chip order the same.
						CrmFilterConditionInfo item = new CrmFilterConditionInfo(
								parentName, getItem(position).getName(),
								getItem(position).getCode());
						mFilterCondition.add(item);
						CrmFilterItemView filterItem = new CrmFilterItemView(
								mContext);
						filterItem.setFieldText(parentName);
						filterItem
								.setDetailText(getItem(position).getName());
						mConditionLayout.addView(filterItem);
						mCrmFilterFieldAdapter.notifyDataSetChanged();
						mCrmFilterDetailAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	}
}
