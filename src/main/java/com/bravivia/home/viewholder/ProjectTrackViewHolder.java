/*
 * Wraps a custom track item view that is itself the row's root, so the holder casts the item view
 * instead of searching for a child.
 */
package com.bravivia.home.viewholder;

import android.view.View;

import com.bravivia.home.views.ProjectTrackItemView;

public class ProjectTrackViewHolder extends BaseRecyclerViewHolder {
	public ProjectTrackItemView projectTrackItemView;
	public ProjectTrackViewHolder(View itemView) {
		super(itemView);
		projectTrackItemView =(ProjectTrackItemView) itemView;
	}

}
