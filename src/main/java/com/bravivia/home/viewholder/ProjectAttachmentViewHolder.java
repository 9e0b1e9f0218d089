/*
 * Keeps the views of an attachment row: name, attachment icon, time, source and a download button.
 * Each is looked up by id once in the constructor.
 */
package com.bravivia.home.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

public class ProjectAttachmentViewHolder extends BaseRecyclerViewHolder {
	public TextView nameTextView;
	public ImageView attachmentView;
	public TextView timeTextView;
	public TextView fromTextView;
	public ImageButton downloadButton;

	public ProjectAttachmentViewHolder(View itemView) {
		super(itemView);
		nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
		attachmentView = (ImageView) itemView.findViewById(R.id.attchmentView);
		timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
		fromTextView = (TextView) itemView.findViewById(R.id.fromTextView);
		// The download button is bound to the downloadView id, so the layout must give that id to
		// an ImageButton.
		downloadButton = (ImageButton) itemView.findViewById(R.id.downloadView);
	}
}
