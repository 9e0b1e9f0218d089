/*
 * Shows approval steps as expandable groups whose children are User checkboxes, and keeps the
 * checks within one step. refresh copies the given steps and makes the first step already holding
 * a checked user the chosen one. A tap writes the box's state into its User. When the box becomes
 * checked, choose clears the enabled users of every other step and redraws. The check state lives
 * in the User objects themselves, so whoever holds those objects can read the picks from them.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.db.User;
import com.bravivia.home.info.FixProcessPersonGroup;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Approval steps as groups with their checkable people as children. People may be checked in one
 * step only: checking someone makes that step mPersonGroup and unchecks the other steps' people.
 */
public class FixedProcessAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<FixProcessPersonGroup> groupList = new ArrayList<FixProcessPersonGroup>();

	/** The step whose people were checked last; null until something is checked. */
	public FixProcessPersonGroup mPersonGroup;

	public FixedProcessAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void refresh(List<FixProcessPersonGroup> groups) {
		// Cleared and refilled rather than replaced, so the adapter keeps its own list object,
		// while the steps and users inside are shared.
		groupList.clear();
		groupList.addAll(groups);
		mPersonGroup = null;
		// A step that already holds checked people (given by the caller) starts as the chosen one.
		for (FixProcessPersonGroup group : groupList) {
			// A step with null children counts as having no people, here as in getChildrenCount.
			if (group.children == null) {
				continue;
			}
			for (User user : group.children) {
				// Only the first step with a checked user wins. Example: steps A (none checked), B
				// (its second user checked), C (one checked) give mPersonGroup = B, and C's check
				// stays until choose runs.
				if (user.isChecked() && mPersonGroup == null) {
					mPersonGroup = group;
				}
			}
		}
		notifyDataSetChanged();
	}

	private void choose(FixProcessPersonGroup chosen) {
		// Checking another person in the already chosen step changes nothing and triggers no
		// redraw.
		if (mPersonGroup != chosen) {
			for (FixProcessPersonGroup group : groupList) {
				if (group == chosen || group.children == null) {
					continue;
				}
				for (User user : group.children) {
					// Users whose isEnable is false keep their check state when another step is
					// chosen.
					if (user.isEnable()) {
						user.setCheck(false);
					}
				}
			}
			mPersonGroup = chosen;
			// Redraws so the boxes just unchecked in other steps show as cleared.
			notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<User> children = groupList.get(groupPosition).children;
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which refresh can reassign to different steps, so they are reported
		// as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		text.setText(groupList.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final FixProcessPersonGroup group = groupList.get(groupPosition);
		final User info = group.children.get(childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fixed_process_chidview, null);
		}
		ImageView headImageView = (ImageView) ViewHolder.get(convertView, R.id.headImageView);
		CheckBox mCheckBox = (CheckBox) ViewHolder.get(convertView, R.id.childCheckBox);

		mCheckBox.setText(info.name);
		mCheckBox.setChecked(info.isChecked());
		// A click listener, not a checked-change listener, so the setChecked above on a recycled
		// row fires nothing. Only a real tap updates the User.
		mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox me = (CheckBox) v;
				// Unchecking only clears this user; mPersonGroup stays on this step even if its
				// last check is removed.
				info.setCheck(me.isChecked());
				if (me.isChecked()) {
					choose(group);
				}
			}
		});

		// The head image is looked up by the user's code.
		Util.setHeadImage(mContext, info.code, headImageView);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
