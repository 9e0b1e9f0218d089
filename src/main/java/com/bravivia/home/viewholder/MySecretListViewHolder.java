/*
 * Keeps the head image, matter text and creator views of a list row, looked up by id once in the
 * constructor. Row clicks and long clicks come from the base holder.
 */
package com.bravivia.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;

public class MySecretListViewHolder extends BaseRecyclerViewHolder {
	public TextView timeTextView;
	public ImageView mHeadView;
	public TextView itemMatterTextView;
	public ImageView attchmentView;
	public ImageView remindView;
	public ImageView planView;
	public TextView nameTextView;
	public TextView contentTextView;

	public MySecretListViewHolder(View itemView) {
		super(itemView);
		mHeadView = (ImageView) itemView.findViewById(R.id.headView);
		itemMatterTextView = (TextView) itemView
				.findViewById(R.id.itemMatterText);
		// The field called nameTextView is bound to the creatorTextView id.
		nameTextView = (TextView) itemView.findViewById(R.id.creatorTextView);

	}
}
