/*
 * Feeds milestone rows to a RecyclerView through BaseRecyclerAdapter. onCreateViewHolder inflates
 * a row and wraps it in MyMilepostViewHolder, and onBindViewHolder fills that holder's text views
 * from the MyMilepostInfo at the position. refresh replaces all milestones and redraws.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravivia.home.R;
import com.bravivia.home.info.MyMilepostInfo;
import com.bravivia.home.viewholder.MyMilepostViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyMilepostAdapter extends BaseRecyclerAdapter<MyMilepostViewHolder> {

    private Context mContext;
    private List<MyMilepostInfo> mMileposts = new ArrayList<MyMilepostInfo>();
    private Boolean isAdmin = false;
    private Boolean isCharge = false;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            default:
            }
        }
    };

    /**
     * Copies the entries, so later changes to the caller's list need another refresh; a null list
     * throws in addAll.
     */
    public void refresh(List<MyMilepostInfo> infos) {
        mMileposts.clear();
        mMileposts.addAll(infos);

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMileposts.size();
    }

    @Override
    public Object getItem(int position) {
        return mMileposts.get(position);
    }

    @Override
    public void onBindViewHolder(MyMilepostViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        MyMilepostInfo info = mMileposts.get(position);
        // Uses INVISIBLE rather than GONE so the completion label keeps its space and rows line up
        // whether or not the milestone is done.
        viewHolder.completeTextView.setVisibility(info.isComplete() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.contentTextView.setText(info.getMilepostContent());
        viewHolder.endTimeTextView.setText(info.getMilepostEndtimeStr());
        viewHolder.nameTextView.setText(info.getMilepostName());
    }

    @Override
    public MyMilepostViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
      // Inflates with a null parent, so the layout parameters of the XML root are not applied to
      // the row.
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_milepost_adapter, null);
      return new MyMilepostViewHolder(v);
    }

}
