/*
 * Shows a list of sort keys as a dropdown and tracks which key is active and whether it sorts
 * ascending or descending. Tapping a row updates that state, reports it to the item listener and
 * redraws the list so the active row is highlighted with an arrow. Tapping the background goes to
 * a separate listener. bindData must run before any tap or getter, because it creates the adapter
 * and attaches both handlers.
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

/**
 * Crm排序菜单
 * 
 * */
public class CrmSortMenu extends LinearLayout{
	
	/**
	 * Sort direction values passed to the item listener and returned by getCurrentSortRuleType.
	 */
	public static final int SORT_ASC = 0;
	public static final int SORT_DES = 1;
	
	/*当前的排序状态*/
	private int mCurrentSortRule = 0;
	/*当前排序规则的类型*/
	private int mCurrentSortRuleType = 0;
	
	private Context mContext;
	private ArrayList<String> mItemList;
	private ListView mSortListView;
	private LinearLayout mSortBaseLayout;
	private SortItemAdapter mSortItemAdapter;
	
	private IOnSortMenuBaseLayoutClick mBaseLayoutClickListener;
	private onSortMenuItemClick mOnSortMenuClickedListener; 
	
	public CrmSortMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(
                R.layout.view_crm_sort_menu, this, true);
		mContext = context;
		mSortListView = (ListView)findViewById(R.id.menuList);
		mSortBaseLayout = (LinearLayout)findViewById(R.id.sortBaseLayout);
	}
	
	/*
	 * 绑定数据源
	 * */
	public void bindData(ArrayList<String> itemList){
		mItemList = itemList;
		mSortItemAdapter = new SortItemAdapter();
		mSortListView.setAdapter(mSortItemAdapter);
		bindEvent();
	}
	
	/**
	 * The item listener and the background listener must both be set before the user can tap,
	 * since neither handler checks for null.
	 */
	private void bindEvent(){
		mSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//如果点击的是已经排序好的项目使排序规则switch
				if(mCurrentSortRule != position){
					// A different row always starts ascending. Example: starting at row 0
					// ascending, tapping row 0 gives descending, tapping it again gives ascending,
					// and tapping row 2 makes row 2 active in ascending order.
					mCurrentSortRuleType = SORT_ASC;
				}else{
					mCurrentSortRuleType = (mCurrentSortRuleType == SORT_ASC) ? SORT_DES:SORT_ASC;
				}
				
				mCurrentSortRule = position;
				//设置排序内容
				mOnSortMenuClickedListener.onclick(mItemList.get(mCurrentSortRule), mCurrentSortRuleType);
				// Redraws so the highlight and the arrow move to the new active row and show its
				// direction.
				mSortItemAdapter.notifyDataSetChanged();
			}
		});
		
		mSortBaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBaseLayoutClickListener.onClick();
			}
		});
	}
	
	/*
	 * 设置外部可实现的背景点击接口
	 * */
	public void setOnBaseLayoutClickedListener(IOnSortMenuBaseLayoutClick listener){
		this.mBaseLayoutClickListener = listener;
	}

	/*
	 * 设置背景可见
	 * */
	public void setBaseLyaoutVisiable(){
		mSortBaseLayout.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 设置背景不可见
	 * */
	public void setBaseLayoutInvisiable(){
		mSortBaseLayout.setVisibility(View.GONE);
	}
	
	/*
	 * 获得当前的排序规则
	 * */
	public String getCurrentSortRule(){
		// Needs bindData first and a non-empty list, because index 0 counts as active even before
		// any tap.
		return mItemList.get(mCurrentSortRule);
	}
	
	/*
	 * 获得当前的排序类型
	 * */
	public int getCurrentSortRuleType(){
		return mCurrentSortRuleType;
	}
	
	/*
	 * 设置菜单被点击后的接口
	 * */
	public void setOnSortMenuItemClickedListener(onSortMenuItemClick listener){
		mOnSortMenuClickedListener = listener;
	}
	
	public interface IOnSortMenuBaseLayoutClick{
		public void onClick();
	}
	
	public interface onSortMenuItemClick{
		public void onclick(String sortRule, int sortType);
	}
	
	/**
	 * Adapter over mItemList whose rows read mCurrentSortRule and mCurrentSortRuleType, so a
	 * redraw is needed after they change.
	 */
	private class SortItemAdapter extends BaseAdapter{
		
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
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_crm_sort_menu_item, null);
			}
			TextView sortName = ViewHolder.get(convertView, R.id.sortName);
			ImageView sortFlag = ViewHolder.get(convertView, R.id.sortFlag);
			sortName.setText(getItem(position));
			
			// The active row gets the highlight colour and an arrow chosen by direction; every
			// other row resets both, which recycled rows need.
			if(position == mCurrentSortRule){
				sortName.setTextColor(Color.parseColor("#3399ff"));
				sortFlag.setVisibility(View.VISIBLE);

				//设置升序降序的图标:升序0,降序1
				if(mCurrentSortRuleType == SORT_DES)
					sortFlag.setImageResource(R.drawable.crm_sort_arrow_des);
				else
					sortFlag.setImageResource(R.drawable.crm_sort_arrow_asc);
			}else{
				sortName.setTextColor(Color.BLACK);
				sortFlag.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
	}
}
