/*
 * Base RecyclerView adapter that holds one click listener and one long-click listener and gives
 * both to each view holder as it is bound. Subclasses must create their own holders and call
 * super.onBindViewHolder, so that each holder receives the current listeners.
 */
package com.bravivia.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bravivia.home.viewholder.BaseRecyclerViewHolder;

public abstract class BaseRecyclerAdapter<T extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<T> {
    private BaseRecyclerViewHolder.OnRecyclerViewClickListener onRecyclerViewClickListener;
    private BaseRecyclerViewHolder.OnRecyclerViewLongclickListener onRecyclerViewLongclickListener;

    @Override
    public T onCreateViewHolder(ViewGroup arg0, int arg1) {
        // Returns no holder, so every subclass must override this.
        return null;
    }

    @Override
    public void onBindViewHolder(T viewHolder, int arg1) {
        // The listeners are set again on each bind, so a listener changed later reaches each
        // holder the next time it is bound.
        viewHolder.setOnRecyclerViewClickListener(onRecyclerViewClickListener);
        viewHolder.setOnRecyclerViewLongclickListener(onRecyclerViewLongclickListener);
    }

    /**
     * Returns null unless a subclass supplies items.
     */
    public Object getItem(int position) {
        return null;
    }

    public void setOnItemClickListener(BaseRecyclerViewHolder.OnRecyclerViewClickListener listener) {
        onRecyclerViewClickListener = listener;
    }

    public void setOnItemLongclickListener(BaseRecyclerViewHolder.OnRecyclerViewLongclickListener listener) {
        onRecyclerViewLongclickListener = listener;
    }
}
