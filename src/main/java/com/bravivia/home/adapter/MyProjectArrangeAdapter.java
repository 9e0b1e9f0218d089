/*
 * Feeds project arrangement rows to a RecyclerView via BaseRecyclerAdapter. refresh stores the
 * current user and replaces all entries before redrawing. onCreateViewHolder inflates a row into a
 * ProjectArrangeViewHolder, and onBindViewHolder fills it from the entry at the position.
 */
package com.bravivia.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravivia.home.R;
import com.bravivia.home.info.CurrentUser;
import com.bravivia.home.info.ProjectArrangeInfo;
import com.bravivia.home.viewholder.ProjectArrangeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyProjectArrangeAdapter extends BaseRecyclerAdapter<ProjectArrangeViewHolder> {
    
    private CurrentUser mCurrentUser;
    List<ProjectArrangeInfo> mArrangeInfos = new ArrayList<ProjectArrangeInfo>();
    
    private Boolean isAdmin = false;
    private Boolean isCharge = false;

    /**
     * Keeps the given user alongside the new entries; infos must be non-null because addAll throws
     * on null.
     */
    public void refresh(List<ProjectArrangeInfo> infos, CurrentUser currentUser) {
        mCurrentUser = currentUser;
        mArrangeInfos.clear();
        mArrangeInfos.addAll(infos);
        this.notifyDataSetChanged();
    }
    
    private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            default: 
            }
        }
    };

    @Override
    public void onBindViewHolder(final ProjectArrangeViewHolder viewHolder, final int position) {
      ProjectArrangeInfo info = mArrangeInfos.get(position);
      viewHolder.chargeTextView.setText("负责人 : " + info.getChargePersonName());
      // Clears the content view when there is no progress, because a recycled holder would
      // otherwise keep the previous row's text.
      if (!TextUtils.isEmpty(info.getLastProgressContent())) {
          viewHolder.contentTextView.setText(info.getLastProgressUserName() + " : " + info.getLastProgressContent());
      } else {
          viewHolder.contentTextView.setText("");
      }
      
      viewHolder.creatorTextView.setText(info.getCreatorName());
      // Every delete button shares one listener, which receives only the clicked view.
      viewHolder.deletButton.setOnClickListener(mAdapterClickListener);
      viewHolder.nameTextView.setText(info.getTitle());
      viewHolder.stateTextView.setText(info.getTodoStateStr());
    }
    
    @Override
    public ProjectArrangeViewHolder onCreateViewHolder(ViewGroup viewGroup,
            int viewType) {
      // Inflates with a null parent, so the layout parameters of the XML root are not applied to
      // the row.
      View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_project_arrange_adapter, null);
      return new ProjectArrangeViewHolder(v);
    }
  
    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mArrangeInfos.size();
    }
}
