/*
 * Turns the contact list into a picker. Tapping a row checks or unchecks a user, and checked users
 * also appear as labels in a header above the list, where tapping a label unchecks it. Arguments
 * carry codes of users to preselect and users to lock, and changeUserState applies them to the
 * loaded users. mSelectUserList holds the current choice and is shared by row clicks, label clicks
 * and the single-select background task. After each refresh, the adapter's refreshAnother rebuilds
 * the labels from the users' flags.
 */
package com.bravivia.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.adapter.BaseContactAdapter;
import com.bravivia.home.db.User;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.LabelGroup;

import java.util.ArrayList;
import java.util.List;

public class SelectContactFragment extends ContactFragment {

	/**
	 * getSelectUserList returns this list directly, so callers see later changes to it.
	 */
	private List<User> mSelectUserList = new ArrayList<User>();
	private SelectContactAdapter mContactAdapter;
	private ArrayList<String> selectedUserCodes;
	private ArrayList<String> disEnableUserCodes;
	private Bundle arguments;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The header label group is built before super.onCreate runs, so it already exists if the
		// parent asks for list headers during creation.
		personLabelGroup = new LabelGroup(getActivity());
		personLabelGroup.setEnabled(false);
		personLabelGroup.setOnChildItemClickListener(new LabelGroup.OnChildItemClickListener() {
			@Override
			public void onChildItemClick(View v) {
				User user = (User) v.getTag();
				// Locked users cannot be removed through their label.
				if (user.isEnable()) {
					user.setCheck(false);
					mSelectUserList.remove(user);
					mContactAdapter.notifyDataSetChanged();
				}
			}
		});

		personLabelGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	LabelGroup personLabelGroup;

	@Override
	public List<View> getListHeadView() {

		List<View> headList = new ArrayList<View>();
		headList.add(personLabelGroup);
		return headList;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSlectItemClick(parent, view, position, id);
			}
		});
	}

	public void setArguments(Bundle args) {
		super.setArguments(args);
		// The whole bundle is kept so that the "singleSelect" flag can be read on every click.
		arguments = args;
		if (args != null) {
			this.selectedUserCodes = args.getStringArrayList("selectUser");
			this.disEnableUserCodes = args.getStringArrayList("lockUser");
		}
	}

	/**
	 * Each matched code is removed from its list, so a code marks only the first user that carries
	 * it, and a second call finds those codes already used up.
	 */
	protected void changeUserState() {
		for (User user : getAllUserList()) {
			if (selectedUserCodes != null && selectedUserCodes.contains(user.code)) {
				user.setCheck(true);
				mSelectUserList.add(user);
				selectedUserCodes.remove(user.code);
			}
			if (disEnableUserCodes != null && disEnableUserCodes.contains(user.code)) {
				user.setEnable(false);
				disEnableUserCodes.remove(user.code);
			}
		}
	}

	@Override
	public BaseContactAdapter getBaseAdapter() {

		if (mContactAdapter == null)
			mContactAdapter = new SelectContactAdapter();
		return mContactAdapter;
	}

	public void onSlectItemClick(AdapterView<?> l, View v, final int position, long id) {

		// Positions below 2 are ignored and the adapter index is position minus 2; for example,
		// position 5 maps to item 3.
		if (position > 1) {
			final User user = (User) mContactAdapter.getItem(position - 2);
			// Section rows and locked users ignore taps.
			if (user.isEnable() && !user.isSection()) {
				user.setCheck(!user.isChecked());
				if (user.isChecked()) {
					mSelectUserList.add(user);
					if (arguments != null && arguments.getBoolean("singleSelect", false)) {
						// In single-select mode a background task rebuilds the selection. It
						// unchecks every other non-section user, keeps only users whose code
						// equals the tapped user's code, then sends message 0 to the fragment's
						// handler.
						getContactExcutor().execute(new Runnable() {
							@Override
							public void run() {
								mSelectUserList.clear();
								for (User aUser : getAllUserList()) {
									if (aUser.isSection())
										continue;
									if (aUser.code != null && !(aUser.code.equals(user.code))) {
										aUser.setCheck(false);
									}else if(aUser.code != null){
										mSelectUserList.add(aUser);
									}
								}
								getHandler().obtainMessage(0).sendToTarget();
							}
						});
					}
				} else {
					mSelectUserList.remove(user);
					if (arguments != null && arguments.getBoolean("singleSelect", false))
						getBaseAdapter().refresh();
				}

				// The adapter refreshes right away in multi-select mode, and on an uncheck in
				// single-select mode; without arguments it does not refresh at all.
				if (arguments != null && !arguments.getBoolean("singleSelect", false))
					getBaseAdapter().refresh();
			}
		}
	}

	public List<User> getSelectUserList() {
		return mSelectUserList;
	}

	/**
	 * A label is added only for checked, enabled users, so locked preselected users stay out of
	 * the header.
	 */
	private void changeLabelGroup(User user) {

		if (user.isChecked() && user.isEnable()) {
			personLabelGroup.addView(getSelectLabelView(user));
		}
	}

	private View getSelectLabelView(User user) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_person_label, null);
		TextView textView = (TextView) v.findViewById(R.id.labelTextView);
		textView.setText(user.name);
		v.setTag(user);
		return v;
	}

	@Override
	protected Boolean needRefresh() {
		// A reload is requested only while no users have been loaded.
		return getAllUserList().size() <= 0 ? true : false;
	}

	class SelectContactAdapter extends BaseContactAdapter {

		/**
		 * Turns true after any refresh and is never set back to false in this class.
		 */
		private Boolean firstRefresh = false;
		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		public SelectContactAdapter() {
		}

		@Override
		public void refresh(List<User> userList) {
			super.refresh(userList);
			firstRefresh = true;
		}

		@Override
		public void refresh() {
			super.refresh();
			firstRefresh = true;
		}

		@Override
		protected void refreshAnother() {

			// The labels are cleared and rebuilt in adapter order on each refresh, so they match
			// the current check and enable flags.
			personLabelGroup.removeAllViews();
			for (User user : getUserList()) {
				changeLabelGroup(user);
			}
			firstRefresh = true;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Type 0 is a section header showing the user's name, and type 1 is a contact row with
			// a checkbox. A given convertView is reused, and ViewHolder.get looks up child views
			// on it.
			int type = getItemViewType(position);
			User user = getUserList().get(position);
			switch (type) {
			case 0:
				if (convertView == null)
					convertView = inflater.inflate(R.layout.view_contact_item_section, null);
				TextView sectionTextView = ViewHolder.get(convertView, R.id.sectionTextView);
				sectionTextView.setText(user.name);
				break;
			case 1:
				if (convertView == null)
					convertView = inflater.inflate(R.layout.view_select_contact_item, null);
				CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
				ImageView headView = ViewHolder.get(convertView, R.id.headView);
				TextView nameTextView = ViewHolder.get(convertView, R.id.nameTextView);
				TextView view = ViewHolder.get(convertView, R.id.unitTextView);// 部门
				ImageView divider = ViewHolder.get(convertView, R.id.dividerLine);

				divider.setVisibility(showDividerLine(position) ? View.VISIBLE : View.INVISIBLE); // 设置是否显示分割线

				// A locked user's checkbox and row are disabled; the enabled branch also resets a
				// reused view that was disabled before.
				if (!user.isEnable()) {
					// 该View不可用
					checkBox.setEnabled(false);
					convertView.setEnabled(false);
				} else {
					// 该View可用
					checkBox.setEnabled(true);
					convertView.setEnabled(true);
				}

				checkBox.setChecked(user.isChecked());
				nameTextView.setText(user.name);

				Util.setHeadImage(getActivity(), user.code, headView, 200);

				break;

			default:
				break;
			}

			return convertView;
		}

		public Boolean firstRefresh() {

			return firstRefresh;
		}
	}

}
