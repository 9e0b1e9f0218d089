/*
 * Backs a grid whose cells are the members, followed by an optional add cell and an optional minus
 * cell. getCount, isPositionAdd and isPositionMinus all share this layout of positions. getItem
 * returns null for the extra cells, which is how getView tells them apart. Every setter that
 * changes what the cells show calls notifyDataSetChanged. The delete mark only hands the member to
 * the listener; removing him from the list is left to the caller.
 */
package com.zaldara.epic.yixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldara.epic.yixin.data.dto.model.Member;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of discussion members, followed by an "add" cell and (for the creator) a "minus" cell.
 * In delete mode each member shows a delete mark; tapping it asks the listener to remove him.
 */
@EBean
public class ChatDetailAdapter extends BaseAdapter {

	public interface OnDelMemberListenr {
		void onDelMember(Member member);
	}

	@RootContext
	Context context;

	/**
	 * Owned here. changeData copies the elements in, so later changes to the list a caller passed
	 * in do not show here.
	 */
	private final List<Member> members = new ArrayList<Member>();
	private String localUserName;
	private boolean showAdd;
	private boolean showMinus;
	private boolean delMode;
	private OnDelMemberListenr onDelMemberListenr;

	public void setLocalUserName(String localUserName) {
		this.localUserName = localUserName;
	}

	public void setOnDelMemberListenr(OnDelMemberListenr listener) {
		this.onDelMemberListenr = listener;
	}

	public void changeData(List<Member> list) {
		members.clear();
		if (list != null) {
			members.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** The live list: callers add to or remove from it, then call notifyDataSetChanged. */
	public List<Member> getMembers() {
		return members;
	}

	public void setShowAdd(boolean showAdd) {
		this.showAdd = showAdd;
		notifyDataSetChanged();
	}

	public void setShowMinus(boolean showMinus) {
		this.showMinus = showMinus;
		notifyDataSetChanged();
	}

	public boolean isPositionAdd(int position) {
		return showAdd && position == members.size();
	}

	/**
	 * The minus cell comes after the add cell when that is shown. With 3 members, add is at 3 and
	 * minus at 4; without add, minus is at 3.
	 */
	public boolean isPositionMinus(int position) {
		return showMinus && position == members.size() + (showAdd ? 1 : 0);
	}

	public boolean isDelMode() {
		return delMode;
	}

	public void setDelMode(boolean delMode) {
		this.delMode = delMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// For example, 3 members with both extra cells gives 5 cells.
		return members.size() + (showAdd ? 1 : 0) + (showMinus ? 1 : 0);
	}

	@Override
	public Member getItem(int position) {
		// Positions at or past the member count are the extra cells and give null.
		return position < members.size() ? members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are reused, so every branch below resets the name, icon and delete mark
			// instead of relying on the inflated defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_chat_detail, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		ImageView del = (ImageView) convertView.findViewById(R.id.ivDel);
		final Member member = getItem(position);
		if (member == null) {
			// Any null-member cell that is not the add cell is drawn as the minus cell.
			name.setText(isPositionAdd(position) ? "+" : "-");
			icon.setImageResource(isPositionAdd(position) ? R.drawable.add_ico : R.drawable.ic_empty);
			del.setVisibility(View.GONE);
			return convertView;
		}
		// The name falls back to UserName when the nickname is empty.
		name.setText(TextUtils.isEmpty(member.NickName) ? member.UserName : member.NickName);
		// The placeholder is set first so a reused cell never keeps an earlier member's picture.
		// The avatar loads over it only when ImageLoader has been initialised.
		icon.setImageResource(R.drawable.ic_launcher);
		if (!TextUtils.isEmpty(member.Avatar) && ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(member.Avatar, icon);
		}
		// The local user never gets a delete mark, even in delete mode; a null localUserName
		// matches nobody.
		boolean self = localUserName != null && localUserName.equals(member.UserName);
		del.setVisibility(delMode && !self ? View.VISIBLE : View.GONE);
		del.setImageResource(R.drawable.ic_error);
		// The listener is replaced on every bind, so a reused view always points at the member now
		// shown in it.
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDelMemberListenr != null) {
					onDelMemberListenr.onDelMember(member);
				}
			}
		});
		return convertView;
	}
}
