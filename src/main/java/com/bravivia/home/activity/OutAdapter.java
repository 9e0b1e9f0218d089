/*
 * Feeds a ListView with one row per User, showing the name and a checkbox that is ticked only on
 * the row at mSelected. The choice is kept as a position, not as a User, so it points at whatever
 * sits in that slot.
 */
package com.bravivia.home.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.db.User;
import com.bravivia.home.utils.ViewHolder;

import java.util.List;

/**
 * Rows of team members with a single choice: changeSelected marks the tapped row.
 */
public class OutAdapter extends BaseAdapter {

	private final Context mContext;
	private List<User> mDatas;
	/**
	 * -1 means no row is chosen: no position equals it, so every checkbox shows unchecked.
	 */
	private int mSelected = -1;

	public OutAdapter(Context context, List<User> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setData(List<User> datas) {
		mDatas = datas;
		// The old position would tick an unrelated row of the new list, so the choice is cleared
		// with the data.
		mSelected = -1;
		notifyDataSetChanged();
	}

	public void changeSelected(int position) {
		mSelected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public User getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_out_person, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.tv_name);
		CheckBox check = ViewHolder.get(convertView, R.id.cb);
		name.setText(getItem(position).getName());
		// Recycled rows keep their old tick, so every bind sets it explicitly.
		check.setChecked(position == mSelected);
		return convertView;
	}
}
