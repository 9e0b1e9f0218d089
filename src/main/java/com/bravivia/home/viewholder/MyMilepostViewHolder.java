/*
 * Holds the four text views of a milepost row, looked up once when the holder is made so binding
 * code can fill them directly.
 */
package com.bravivia.home.viewholder;

import android.view.View;
import android.widget.TextView;

import com.bravivia.home.R;

/**
 * Row for a project milepost: name, description, milepost date and a "complete" marker.
 */
public class MyMilepostViewHolder extends BaseRecyclerViewHolder {
	public TextView nameTextView;
	public TextView contentTextView;
	public TextView endTimeTextView;
	public TextView completeTextView;

	/**
	 * Each lookup gives null if the inflated row lacks that id, so the row layout must contain all
	 * four.
	 */
	public MyMilepostViewHolder(View itemView) {
		super(itemView);
		nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
		contentTextView = (TextView) itemView.findViewById(R.id.contentTextView);
		endTimeTextView = (TextView) itemView.findViewById(R.id.endTimeTextView);
		completeTextView = (TextView) itemView.findViewById(R.id.completeTextView);
	}
}
