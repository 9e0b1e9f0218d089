/*
 * Shows a list of NeoPopItem rows as a dropdown PopupWindow under an anchor view and keeps one row
 * selected. A Builder collects the items and listeners. The first call to pop() builds the window,
 * and each call resizes and rebinds the rows and shows it. Each row view carries its item as a
 * tag, and the shared click listener moves selection between rows, runs the item's itemClick and
 * then the listener. changeViewsSelectedState keeps the item's selected flag and the row views'
 * selected state in step.
 */
package com.bravivia.home.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TopScreenPopMenu {
	
	private Context mContext;
	/**
	 * Shares the Builder's list rather than a copy; pop() binds row i of mLayout to mItems.get(i).
	 */
	private List<NeoPopItem<?>> mItems = new ArrayList<NeoPopItem<?>>();
	private NeoPopItem<?> mSelectItem;
	private LayoutInflater inflater;
	
	private LinearLayout mLayout = null;
	private OnPopItemClickListener mPopItemClickListener;
	
	private OnDismissListener mOnDismissListener;
	
	private PopupWindow mPopupWindow;
	
	/**
	 * Click handler shared by every row. Tapping the row that is already selected only closes the
	 * menu. Tapping another row first clears selection on all rows, so at most one item stays
	 * selected, and then selects the new one; this path does not close the window.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj instanceof NeoPopItem<?>) {
				if (v.isSelected()) {
					mPopupWindow.dismiss();
					return;
				}
				for(int i = 0 ; i < mLayout.getChildCount() ; ++i){
					View vParent = mLayout.getChildAt(i);
					
					NeoPopItem<?> item = (NeoPopItem<?>) vParent.getTag();
					if(item != null){
						item.setSelect(false);
					}
					
					vParent.setSelected(false);
					vParent.findViewById(R.id.textView).setSelected(false);
					vParent.findViewById(R.id.legView).setSelected(false);
				}
				
				NeoPopItem<?> item = (NeoPopItem<?>) obj;
				item.setSelect(true);
				
				v.findViewById(R.id.textView).setSelected(v.isSelected());
				v.findViewById(R.id.legView).setSelected(v.isSelected());
				
				// Copies the item's new selected flag onto the row, its textView and its legView,
				// so the row drawables show it.
				changeViewsSelectedState(item, v);

				// The item's own itemClick runs before the listener is told.
				item.itemClick();
				if (mPopItemClickListener != null) {
					mPopItemClickListener.onItemClick(item);
				}
			} 
			if(v.getId() == R.id.pop_root_view){
				mPopupWindow.dismiss();
			}
		}
	};
	LinearLayout rootLinearLayout;
	
	/**
	 * Collects items in the order they are added, plus the two listeners; build() hands them to
	 * the menu constructor.
	 */
	public static class Builder {
		private Context mContext;
		private List<NeoPopItem<?>> mItems = new ArrayList<NeoPopItem<?>>();
		private OnPopItemClickListener mOnPopItemClickListener;
		private OnDismissListener mOnDismissListener;
		
		public Builder(Context context) {
			this.mContext = context;
		}
		
		public Builder addItem(NeoPopItem<?> item) {
			mItems.add(item);
			return this;
		}
		
		public Builder addItem(List<? extends NeoPopItem<?>> items) {
			mItems.addAll(items);
			return this;
		}
		
		public Builder setOnPopItemClickListener(OnPopItemClickListener listener) {
			this.mOnPopItemClickListener = listener;
			return this;
		}
		
		public Builder setOnDismissPopListener(OnDismissListener listener){
			this.mOnDismissListener = listener;
			return this;
		}
		
		public TopScreenPopMenu build() {
			return new TopScreenPopMenu(this);
		}
	}
	
	/**
	 * Takes over the Builder's state and prepares the inflater and a full-width vertical root
	 * layout; pop() replaces the PopupWindow created here when it first builds the content.
	 */
	@SuppressWarnings("deprecation")
	public TopScreenPopMenu(Builder builder) {
		this.mItems = builder.mItems;
		this.mContext = builder.mContext;
		this.mPopItemClickListener = builder.mOnPopItemClickListener;
		this.mOnDismissListener = builder.mOnDismissListener;
		
		mPopupWindow = new PopupWindow(mContext);
		inflater = LayoutInflater.from(mContext);
		rootLinearLayout = new LinearLayout(mContext);
		rootLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
	}
	
	
	public TopScreenPopMenu() {
	}

	@SuppressWarnings("deprecation")
	public void pop(View parentView) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		// First call only: builds the bordered container with 10 dp side margins and the
		// pop_root_view id, nests it in the root layout and creates a focusable window sized
		// FILL_PARENT by WRAP_CONTENT from those params.
		if(mLayout == null){
			int layoutMarign = (int)Util.dip2px(mContext, 10);
			
			params.setMargins(layoutMarign, 0, layoutMarign, 0);
			
			mLayout = new LinearLayout(mContext);
			mLayout.setLayoutParams(params);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setGravity(Gravity.TOP);
			mLayout.setBackgroundResource(R.drawable.pop_menu_bg);
			
			//添加根tag.
			mLayout.setId(R.id.pop_root_view);
			
			rootLinearLayout.addView(mLayout);
			mPopupWindow = new PopupWindow(rootLinearLayout, params.width, params.height, true);
		}
		if(mLayout.getChildCount() >= mItems.size()){
			int removeCount = mLayout.getChildCount() - mItems.size();
			
			mLayout.removeViews(mItems.size() - 1, removeCount);
		}else{
			// When there are fewer rows than items, one view_pop_head row is inflated per missing
			// item; for example, 2 rows and 5 items adds 3.
			int addCount = mItems.size() - mLayout.getChildCount();
			View v;
			for(int i = 0 ; i < addCount ; ++i){
				v = inflater.inflate(R.layout.view_pop_head, null);
				mLayout.addView(v);
			}
		}
		
		for(int i = 0 ; i < mLayout.getChildCount() ; ++i){
			NeoPopItem<?> item = mItems.get(i);
			View v = mLayout.getChildAt(i);
			
			TextView tv = (TextView) v.findViewById(R.id.textView);
			tv.setText(item.content);
			
			LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.rootLayout);
			
			// The background depends on position: the first row gets head, the last row gets down
			// with its divider hidden, and the others get middle. With 3 items that gives head,
			// middle, down. A single row counts as first, so it gets the head background and keeps
			// its divider.
			if(i == 0){
				//first
				rootLayout.setBackgroundResource(R.drawable.pop_head_drawer);
			}else if(i == mLayout.getChildCount() - 1){
				//end
				
				rootLayout.setBackgroundResource(R.drawable.pop_down_drawer);
				v.findViewById(R.id.divider).setVisibility(View.GONE);
			}else{
				rootLayout.setBackgroundResource(R.drawable.pop_menu_drawer);
			}
			
			// The click listener uses this tag to find the row's item.
			v.setTag(item);
			v.setOnClickListener(mClickListener);
			
			//如果被选中，则选中.
			changeViewsSelectedState(item, v);
		}
		mPopupWindow.setOutsideTouchable(true);
		// The empty ColorDrawable background works with setOutsideTouchable so that a touch
		// outside the window can dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		int xOffset = 0;
		// Moves the window 5 dp up so that it overlaps the bottom edge of the anchor.
		mPopupWindow.showAsDropDown(parentView, xOffset, -Util.dip2px(mContext, 5));
		
		// This runs after showing and again on every pop, so a listener passed to
		// setOnDismissListener takes effect from the next pop().
		mPopupWindow.setOnDismissListener(mOnDismissListener);
	}
	
	public void setOnDismissListener(OnDismissListener listener){
		this.mOnDismissListener = listener;
	}
	
	public void dismiss(){
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}
	
	private final void changeViewsSelectedState(NeoPopItem<?> item , View v){
		v.setSelected(item.isSelected());
		v.findViewById(R.id.textView).setSelected(v.isSelected());
		v.findViewById(R.id.legView).setSelected(v.isSelected());
	}
}
