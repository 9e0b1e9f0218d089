/*
 * Holds the six child views of a discussion row: avatar, name, content, time, delete and reply.
 * They are looked up once in the constructor so binding code can set them directly on every bind.
 * Clicks on the whole row go through the base holder's listeners.
 */
package com.bravivia.home.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

public class DiscussViewHolder extends BaseRecyclerViewHolder {
	public ImageView mHeadView;
	public TextView mNameTextView;
	public TextView mContentTextView;
	public TextView mTimeTextView;
	public ImageButton mDeleteButton;
	public ImageButton mReplyButton;
	public DiscussViewHolder(View itemView) {
		super(itemView);
		mHeadView = (ImageView) itemView.findViewById(R.id.headImageView);
		mNameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
		mContentTextView = (TextView) itemView.findViewById(R.id.contentTextView);
		mTimeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
		mDeleteButton = (ImageButton) itemView.findViewById(R.id.deleteButton);
		mReplyButton = (ImageButton) itemView.findViewById(R.id.replyButton);
	}

}
