/*
 * Hosts a vertical RecyclerView inside a pull-to-refresh container and decides when a pull may
 * start from where the first or last visible child sits. Both readiness checks first read the
 * RecyclerView's private nested-scroll consumption by reflection, so they refuse a pull while
 * nested scrolling is taking the vertical motion. Both constructors turn on nested scrolling.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class PullToRefreshRecyclerViewBase extends PullToRefreshBase<RecyclerView> {

	private Boolean mAutoRefreshing = false;

	NestedScrollingChildHelper mNScrollChildHelper = new NestedScrollingChildHelper(this);
	
	public PullToRefreshRecyclerViewBase(Context context) {
		super(context);
		setNestedScrolled(true);
	}

	public PullToRefreshRecyclerViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNestedScrolled(true);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		// A StaggeredGridLayoutManager with one span lays the items out as a plain vertical list.
		recyclerView = new RecyclerView(context, attrs);
		recyclerView.setId(R.id.recyclerview);
		//竖直方向查看
		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);
		return recyclerView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		boolean result = false;
		// Index 1 holds the vertical amount, so any non-zero value there means nested scrolling
		// consumed the motion and no pull starts.
		int []reds = getNestedScrollConsumed();
		if(reds[1] != 0) {
			return result;
		}
		// An empty list counts as being at its start, so pulling is allowed.
		if(mRefreshableView.getChildCount() <= 0) {
			result = true;
			return result;				
		}
		int position = mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0));
		if(position == 0) {
			// The list is ready only when adapter item 0 is the first child and its top sits
			// exactly at the top padding, meaning it is scrolled fully to the top.
			result = mRefreshableView.getChildAt(0).getTop() == mRefreshableView.getPaddingTop();
		}
		return result;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		boolean result = false;		
		int []reds = getNestedScrollConsumed();
		if(reds[1] != 0) {
			return result;
		}
		if(mRefreshableView.getChildCount() <= 0) {
			result = true;
			return result;
		}
		int position = mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(mRefreshableView.getChildCount()-1));
		// The list is ready only when the last child holds the adapter's final item and its bottom
		// does not pass the view's bottom edge.
		if(position >= (mRefreshableView.getAdapter().getItemCount()-1)) {
			result = mRefreshableView.getChildAt(mRefreshableView.getChildCount()-1).getBottom() <= mRefreshableView.getBottom();
		}
		return result;
	}
	
	public void setAutoRefreshing(boolean in) {
		this.mAutoRefreshing = in;
	}
	
	//通过反射读取RecyclerView私有的mScrollConsumed
	private int[] getNestedScrollConsumed() {
		// If the field cannot be read, these zeros are returned, and the checks then treat no
		// motion as consumed.
		int[] ints = new int[2];
		try{
			Field field = RecyclerView.class.getDeclaredField("mScrollConsumed");
			if(null != field) {
				field.setAccessible(true);
				ints = (int[])field.get(mRefreshableView);
			}		
		}catch(NoSuchFieldException ex) {
			ex.printStackTrace();
		}catch(IllegalAccessException exx) {
			exx.printStackTrace();
		}catch(IllegalArgumentException exxx) {
			exxx.printStackTrace();
		}
		return ints;
	}  
	
	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
		// While the flag stays true, every measure pass calls setRefreshing again.
		if(mAutoRefreshing) {
			setRefreshing();
		}
	}

	private RecyclerView recyclerView;
	
}
