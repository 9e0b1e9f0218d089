package com.bravivia.home.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings screen: the rows a subclass lists, each doing its own todo() when tapped, and an exit
 * button where the subclass wants one.
 */
public abstract class BaseSettingActivity extends BaseActionBarActivity {

	private final List<BaseSettingInfo> mInfos = new ArrayList<BaseSettingInfo>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_setting);
		ListView listView = (ListView) findViewById(R.id.settingListView);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mInfos.size();
			}

			@Override
			public Object getItem(int position) {
				return mInfos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.view_base_setting_item, parent, false);
				}
				TextView text = ViewHolder.get(convertView, R.id.itemTextView);
				text.setText(mInfos.get(position).getContent());
				View gap = ViewHolder.get(convertView, R.id.groupTextView);
				gap.setVisibility(needGroup(position) ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mInfos.get(position).todo();
			}
		});
		findViewById(R.id.personExitButton).setVisibility(showExitButton() ? View.VISIBLE : View.GONE);
		refreshAdapter(getBaseSettingInfoList());
	}

	public abstract List<BaseSettingInfo> getBaseSettingInfoList();

	public void refreshAdapter(List<BaseSettingInfo> infos) {
		if (infos != mInfos) {
			mInfos.clear();
			mInfos.addAll(infos);
		}
		mAdapter.notifyDataSetChanged();
	}

	public Boolean needGroup(int position) {
		return mInfos.get(position).isGroup();
	}

	protected Boolean showExitButton() {
		return false;
	}
}
