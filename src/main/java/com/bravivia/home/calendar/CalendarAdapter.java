/*
 * Feeds a list view with the records it is given, one row per record showing that record's time as
 * hour and minute. The list passed in is kept as the same object, with a new empty list used in
 * place of null, so later changes to it show once the caller notifies the adapter. Rows reuse
 * recycled views and only replace their text.
 */
package com.bravivia.home.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * List of the records of the selected calendar day, one line each with the record's time.
 */
public class CalendarAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<CalendarEntity> mData;
	/**
	 * Uses a 24-hour clock, so a record at 2:05 pm local time shows as "14:05". The default locale
	 * only affects the digits.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private boolean hasCrmPermission;
	private boolean hasProjPermission;
	private String mPackageName;

	public CalendarAdapter(Context context, ArrayList<CalendarEntity> data) {
		mInflater = LayoutInflater.from(context);
		// A null list gives zero rows rather than failing in getCount.
		mData = data == null ? new ArrayList<CalendarEntity>() : data;
	}

	/** The user's CRM / project permissions and package, kept for the rows' detail links. */
	public void setPackageInfo(boolean hasCrmPermission, boolean hasProjPermission, String packageName) {
		this.hasCrmPermission = hasCrmPermission;
		this.hasProjPermission = hasProjPermission;
		this.mPackageName = packageName;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CalendarEntity getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids are not stable when records are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a single TextView, which is why the whole row is
			// cast to TextView below. A recycled view skips inflation.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mFormat.format(new Date(getItem(position).time)));
		return convertView;
	}
}
