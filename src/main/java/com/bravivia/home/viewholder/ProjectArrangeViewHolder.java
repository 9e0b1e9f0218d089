/*
 * Keeps the name, content, creator, person-in-charge and state text views and a delete button of a
 * row. They are found once by id so an adapter can fill them on every bind.
 */
package com.bravivia.home.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravivia.home.R;

public class ProjectArrangeViewHolder extends BaseRecyclerViewHolder{
	public TextView nameTextView;
	public TextView contentTextView;
	public TextView creatorTextView;
	public TextView chargeTextView;
	public TextView stateTextView;
	public ImageButton deletButton;
	public ProjectArrangeViewHolder(View itemView) {
		super(itemView);
		nameTextView=(TextView) itemView.findViewById(R.id.nameTextView);
		contentTextView=(TextView) itemView.findViewById(R.id.contentTextView);
		creatorTextView=(TextView) itemView.findViewById(R.id.creatorTextView);
		chargeTextView=(TextView) itemView.findViewById(R.id.chargePersonTextView);
		stateTextView=(TextView) itemView.findViewById(R.id.stateTextView);
		// The base class puts listeners only on the root item view, so this button needs its own
		// listener to react to taps.
		deletButton=(ImageButton) itemView.findViewById(R.id.deleteButton);
		
	}
}
