/*
 * RecyclerView adapter for discussion entries, whose list refresh replaces as a whole. Binding
 * first lets the base class attach the item listeners, then fills the head image, the text
 * (through the smiley parser), and the time. It shows the delete button only on entries by the
 * current user and tags the reply button with its entry. One shared click listener turns reply
 * clicks into calls on the registered OnDiscussClickListener.
 */
package com.bravivia.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravivia.home.R;
import com.bravivia.home.info.CurrentUser;
import com.bravivia.home.info.DiscussInfo;
import com.bravivia.home.interf.OnDiscussClickListener;
import com.bravivia.home.utils.MKSmileyParser;
import com.bravivia.home.utils.Util;
import com.bravivia.home.viewholder.DiscussViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DiscussItemAdapter extends BaseRecyclerAdapter<DiscussViewHolder> {
	private List<DiscussInfo> mDisucsses = new ArrayList<>();
	public void refresh(List<DiscussInfo> discusses){
		mDisucsses.clear();
		mDisucsses.addAll(discusses);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return mDisucsses.size();
	}
	
	@Override
	public void onBindViewHolder(DiscussViewHolder viewHolder, int arg1) {
		// Must come first so the holder gets the base class's click and long-click listeners.
		super.onBindViewHolder(viewHolder, arg1);
		DiscussInfo discuss = mDisucsses.get(arg1);
		Util.setHeadImage(viewHolder.itemView.getContext(), discuss.getUserCode(), viewHolder.mHeadView);
		MKSmileyParser.getInstance().displayDiscussText(viewHolder.mContentTextView,
				discuss.getUserName(),discuss.getContent());
		viewHolder.mTimeTextView.setText(discuss.getDiscussTime());
		// An entry counts as deletable when its user code equals the current user's code.
		// INVISIBLE, not GONE, keeps the button's space, so rows stay aligned.
		Boolean canDelete = mCurrentUser.code.equals(discuss.getUserCode()); 
		viewHolder.mDeleteButton.setVisibility(canDelete ? View.VISIBLE : View.INVISIBLE);
		viewHolder.mDeleteButton.setOnClickListener(mItemClickListener);
		
		// The tag is set on every bind, so a recycled reply button reports the entry it now shows.
		viewHolder.mReplyButton.setTag(discuss);
		viewHolder.mReplyButton.setOnClickListener(mItemClickListener);
	}

	private OnDiscussClickListener<DiscussInfo> mOnDiscussClickListener;
	public void setOnDisucussClickListener(OnDiscussClickListener<DiscussInfo> listener){
		mOnDiscussClickListener = listener;
	}
	@Override
	public DiscussViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).
								inflate(R.layout.view_discuss_item, null);
		return new DiscussViewHolder(itemView);
	}
	/**
	 * Shared by the buttons of every row, and only the reply button id leads to a callback.
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DiscussInfo discussInfo = null;
			String text = null;
			switch(v.getId()) {
			case R.id.replyButton:
				// An untagged button is ignored.
				if (v.getTag() == null) break;
				discussInfo = (DiscussInfo)v.getTag();
				if (mOnDiscussClickListener != null) {
					// Passes the entry, its id, a text that is always null here, and true. Nothing
					// is sent if no listener is registered.
					mOnDiscussClickListener.onDiscussClick(discussInfo,
							discussInfo.getDiscussId(), text, true);
				}
				break;
			}
		}
	};
	
	/**
	 * Created by a field initializer, so the user is fixed when the adapter is built and is used
	 * by every later bind.
	 */
	CurrentUser mCurrentUser = CurrentUser.createCurrentUser();
	
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

}
