/*
 * Lists project track entries in a RecyclerView. Each row is a ProjectTrackItemView_ that receives
 * the entry, a delete flag and the discuss-click listener on every bind. setCurrentUser and
 * setOnDiscussClickListener only store values, so they take effect for rows bound after the call.
 */
package com.bravivia.home.adapter;

import android.view.ViewGroup;

import com.bravivia.home.info.CurrentUser;
import com.bravivia.home.info.ProjectTrackInfo;
import com.bravivia.home.interf.OnDiscussClickListener;
import com.bravivia.home.viewholder.ProjectTrackViewHolder;
import com.bravivia.home.views.ProjectTrackItemView_;

import java.util.ArrayList;
import java.util.List;

public class ProjectTrackAdapter extends BaseRecyclerAdapter<ProjectTrackViewHolder> {

    private List<ProjectTrackInfo> projectTrackInfos = new ArrayList<>();
    private OnDiscussClickListener onDiscussClickListener;
    private CurrentUser mCurrentUser;
    /**
     * Recomputed on every bind, so it carries nothing from one row to the next.
     */
    private Boolean canDelete = false;

    public void refresh(List<ProjectTrackInfo> infos) {
        projectTrackInfos.clear();
        projectTrackInfos.addAll(infos);
        notifyDataSetChanged();
    }

    public void setCurrentUser(CurrentUser currentUser) {
        this.mCurrentUser = currentUser;
    }

    @Override
    public int getItemCount() {
        return projectTrackInfos.size();
    }

    @Override
    public void onBindViewHolder(ProjectTrackViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Deletion is allowed only when a current user is set and the entry's user code equals
        // that user's code; with no user set, every row is read-only.
        if (mCurrentUser == null) {
            canDelete = false;
        } else {
            canDelete = projectTrackInfos.get(position).getUserCode().equals(mCurrentUser.code);
        }
        viewHolder.projectTrackItemView.display(projectTrackInfos.get(position), canDelete);
        // The listener is assigned on each bind, so one set later reaches rows as they are
        // rebound, and a null listener is passed through as it is.
        viewHolder.projectTrackItemView.setOnTrckDiscussClickListener(onDiscussClickListener);
    }

    @Override
    public ProjectTrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ProjectTrackViewHolder(ProjectTrackItemView_.build(viewGroup.getContext()));
    }

    @Override
    public Object getItem(int position) {
        return projectTrackInfos.get(position);
    }

    public void setOnDiscussClickListener(OnDiscussClickListener onDiscussClickListener) {
        this.onDiscussClickListener = onDiscussClickListener;
    }
}
