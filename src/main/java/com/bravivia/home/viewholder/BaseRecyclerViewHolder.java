/*
 * Gives each list row view holder click and long-click handling. The constructor makes the holder
 * itself the listener on its root view. Each callback then passes the adapter position on to the
 * external listener set through a setter, if there is one.
 */
package com.bravivia.home.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener,View.OnLongClickListener {
	private OnRecyclerViewClickListener mRecyclerViewClickListener;
	private OnRecyclerViewLongclickListener mRecyclerViewLongclikListener;
	RecyclerView recyclerView;

	public BaseRecyclerViewHolder(View itemView) {
		super(itemView);
		itemView.setOnClickListener(this);
		itemView.setOnLongClickListener(this);
	}
	@Override
    public boolean onLongClick(View v) {
        // With no long-click listener set, returning false leaves the long press unconsumed, so
        // the platform's default handling still runs.
        if (mRecyclerViewLongclikListener != null) {
        	mRecyclerViewLongclikListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
        return false;
    }
	@Override
	public void onClick(View v) {
		if (mRecyclerViewClickListener != null) {
			// The root itemView is passed rather than v. getAdapterPosition can be
			// RecyclerView.NO_POSITION while an item is being removed or a layout is pending.
			mRecyclerViewClickListener.onItemClick(this.itemView, getAdapterPosition());
		}
	}

	public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener l) {
		mRecyclerViewClickListener = l;
	}
	
	public void setOnRecyclerViewLongclickListener(OnRecyclerViewLongclickListener l) {
		mRecyclerViewLongclikListener = l;
	}

	public interface OnRecyclerViewClickListener {
		void onItemClick(View v, int position);
	}
	
	public interface OnRecyclerViewLongclickListener {
		void onItemLongClick(View v, int position);
	}
}
