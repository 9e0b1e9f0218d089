/*
 * Base adapter for a contact list of User items that mixes section headers with content rows. It
 * keeps the list and reports two view types from each user's isSection flag. Building rows is left
 * to subclasses, which override getView and may override refreshAnother to update their own data.
 */
package com.bravivia.home.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravivia.home.db.User;

import java.util.ArrayList;
import java.util.List;

public class BaseContactAdapter extends BaseAdapter{
	
	public static final int SECTION = 0;
	public static final int CONTENT = 1;
	private static String TAG = "BaseContactAdapter";
	
	private List<User> userList = new ArrayList<User>();
	
	
	/**
	 * The list passed in must not be null, because addAll on null throws.
	 */
	public void refresh(List<User> userList){
		this.userList.clear();
		this.userList.addAll(userList);
		
		refresh();
	}
	
	/**
	 * refreshAnother runs before notifyDataSetChanged so that a subclass has its extra data ready
	 * when the list redraws.
	 */
	public void refresh(){
		refreshAnother();
		notifyDataSetChanged();
		Log.d(TAG, "refresh is running!");
	}
	/**如果需要刷新其他数据，需要重写此方法**/
	protected void refreshAnother(){
		
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return userList.get(position).isSection() ? SECTION : CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
	public List<User> getUserList(){
		return userList;
	}

	/**
	 * A row shows a divider unless it is the last row or the next row is a section header. For
	 * example, with 3 users, position 2 gives false, and position 0 gives true only if user 1 is
	 * not a section.
	 */
	public boolean showDividerLine(int position) {
		return position < userList.size()-1
				&& getItemViewType(position + 1) != SECTION;
	}

}
