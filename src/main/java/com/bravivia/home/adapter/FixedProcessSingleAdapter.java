/*
 * Lists people for a fixed process, each row showing a head image and a checkbox labelled with the
 * user's name. The checkbox writes its state straight into the User object, so the selection lives
 * in the User objects the caller passed to refresh. The caller reads the selection back from those
 * same objects.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bravivia.home.R;
import com.bravivia.home.db.User;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FixedProcessSingleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds the caller's User references, because addAll copies references, not objects.
	 */
	List<User> processPersonList;
	private Context mContext;

	public FixedProcessSingleAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		processPersonList = new ArrayList<User>();
	}

	public void refresh(List<User> selList) {
		processPersonList.clear();
		processPersonList.addAll(selList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return processPersonList.size();
	}

	@Override
	public Object getItem(int position) {
		return processPersonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User info = processPersonList.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fixed_process_chidview,
					null);
		}

		ImageView headImageView = (ImageView) ViewHolder.get(convertView,
				R.id.headImageView);
		CheckBox mCheckBox = (CheckBox) ViewHolder.get(convertView,
				R.id.childCheckBox);

		mCheckBox.setText(info.name);
		// setChecked does not fire an OnClickListener, so the listener left from the row's earlier
		// item is not triggered while the row is reset.
		mCheckBox.setChecked(info.isChecked());
		// A new listener per bind captures this row's user, so a recycled checkbox updates the
		// right person.
		mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox me = (CheckBox) v;
				// By the time onClick runs the checkbox has already toggled, so isChecked gives
				// the new state.
				info.setCheck(me.isChecked());
			}
		});

		Util.setHeadImage(mContext, info.code, headImageView);

		return convertView;
	}

}
