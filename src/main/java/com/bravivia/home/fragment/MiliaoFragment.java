/*
 * Shows a plain text list of generated chat rows with pull refresh turned off; the pull callbacks
 * are empty, so the list grows only when setData runs.
 */
package com.bravivia.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MiliaoFragment extends BasePullListFragment{

	private SimpleAdapter mAdapter;
	private List<HashMap<String, ? >> baseDataList = new ArrayList<HashMap<String,?>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Adds 30 rows once the base view exists.
		setData(30);
		return v;
	}
	
	@Override
	public ListAdapter listAdapter() {
		mAdapter = new SimpleAdapter(getActivity(), baseDataList, android.R.layout.simple_list_item_1, new String[]{"Text"}, new int[]{android.R.id.text1});
		return mAdapter;
	}
	
	@Override
	public PullToRefreshBase.Mode getPullRefreshMode() {
		return PullToRefreshBase.Mode.DISABLED;
	}
	
	@Override
	public void onPullDownRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	@Override
	public void onPullUpRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	private void setData(int num){
		
		// Numbering starts at the adapter's current count, which needs mAdapter from listAdapter()
		// to exist first. Example: with 0 rows and num 30 it adds labels ending 0 to 29, and a
		// second call adds 30 to 59.
		int i = num + mAdapter.getCount();
		for (int j = mAdapter.getCount(); j < i; j++) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("Text", "聊天" + j);
			baseDataList.add(data );
		}
		
		mAdapter.notifyDataSetChanged();

	}

}
