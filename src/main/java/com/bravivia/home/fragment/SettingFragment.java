/*
 * Shows the home page modules as a list that the user reorders by dragging each row's icon, and
 * hands the final order back to the host activity. The host must be MainActivityNeo: it supplies
 * the items through showItems and receives the order through reset. The adapter keeps the
 * ItemTouchHelper that starts drags. The helper's callback reports each move to the adapter, which
 * swaps the entries in mList.
 */
package com.bravivia.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.MainActivityNeo;
import com.bravivia.home.info.SettingInfo;

import java.util.ArrayList;
import java.util.Collections;

public class SettingFragment extends Fragment implements MainActivityNeo.IShowItems{
	private View mRootView;
	private MainActivityNeo mDependencyActivity;
	private ArrayList<SettingInfo> mList = new ArrayList<SettingInfo>();
	private RecyclerView mRecyclerView;

	private RecyclerViewAdapter mAdapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast throws ClassCastException if the fragment is attached to any other kind of
		// activity.
		mDependencyActivity = (MainActivityNeo)context;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.homepage_setting, container, false);
        return mRootView;
    }
    
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		// Needs mRootView from onCreateView. The helper is handed to the adapter after it is
		// attached, so row icons can start drags.
		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mDependencyActivity));

		mAdapter = new RecyclerViewAdapter();
		mRecyclerView.setAdapter(mAdapter);

		ItemViewDragHelperCallback callback = new ItemViewDragHelperCallback(mAdapter);
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(mRecyclerView);

		mAdapter.setItemTouchHelper(helper);
	}

	@Override
	public void showItems(ArrayList<SettingInfo> infos) {
		// The passed list is kept by reference, so drags also reorder the caller's list. mAdapter
		// is set in initView, so this call needs the view to exist.
		mList = infos;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 写入任务、CRM、项目的顺序
	 */
	public void reset(){
		// Sends mList in its current order, including any moves made by dragging.
		mDependencyActivity.resetBorad(mList);
	}

	class RecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder> implements IDragHandler{
		private ItemTouchHelper helper;

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			ItemViewHolder holder = new ItemViewHolder(
					LayoutInflater.from(mDependencyActivity).inflate(R.layout.item_homepage_setting, parent, false));
			return holder;
		}

		@Override
		public void onBindViewHolder(final ItemViewHolder holder, int position) {
			// The item with this name is shown under a different label. Its stored name is
			// unchanged, so the logo switch below still matches it.
			if(mList.get(position).getName().equals("任务")){
				holder.name.setText("办公");
			}else {
				holder.name.setText(mList.get(position).getName());
			}
			// Any touch on the icon starts a drag at once and is consumed, because long-press
			// dragging is turned off in the callback.
			holder.icon.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					helper.startDrag(holder);
					return true;
				}
			});

			// Names other than these three leave the logo image as it was.
			switch (mList.get(position).getName()){
				case "任务":
					holder.logo.setImageResource(R.drawable.img_bangon);
					break;
				case "CRM":
					holder.logo.setImageResource(R.drawable.img_xiaoshou);
					break;
				case "项目":
					holder.logo.setImageResource(R.drawable.img_xiangmu);
					break;
			}
		}

		@Override
		public int getItemCount() {
			return mList.size();
		}

		@Override
		public void onMove(int from, int to) {
			// Each call swaps the two positions. A drag across several rows arrives as several
			// calls.
			Collections.swap(mList, from, to);
			notifyItemMoved(from, to);
		}

		public void setItemTouchHelper(ItemTouchHelper helper){
			this.helper = helper;
		}
	}

	class ItemViewHolder extends RecyclerView.ViewHolder{
		TextView name;
		ImageView icon;
		ImageView logo;

		public ItemViewHolder(View itemView) {
			super(itemView);
			name = (TextView)itemView.findViewById(R.id.name);
			icon = (ImageView)itemView.findViewById(R.id.icon);
            logo = (ImageView)itemView.findViewById(R.id.logo);
		}
	}


	class ItemViewDragHelperCallback extends ItemTouchHelper.Callback{
		IDragHandler dragHandler;
		public ItemViewDragHelperCallback(IDragHandler handler){
			this.dragHandler = handler;
		}
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// Rows can be dragged up and down. Swipe directions are declared, but
			// isItemViewSwipeEnabled returns false, so swiping never starts.
			final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			final int swipeFlag = ItemTouchHelper.END|ItemTouchHelper.START;
			return makeMovementFlags(dragFlags, swipeFlag);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// Returning true tells ItemTouchHelper that the move was applied, since the adapter
			// has already swapped the items.
			dragHandler.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return false;
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}
	}

	/**
	 * Lets the drag callback reorder data without depending on the adapter class.
	 */
	public interface IDragHandler{
		void onMove(int fromPosition, int toPosition);
	}
}
