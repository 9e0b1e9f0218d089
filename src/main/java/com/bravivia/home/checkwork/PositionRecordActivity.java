/*
 * Starts the location client shared with CheckWorkSignActivity. On the first good fix it stops the
 * client, shows a "当前位置" row for that fix, and starts an asynchronous search for places within
 * SEARCH_RADIUS metres of it. Search results are appended after that row. mRows and mPoints are
 * parallel, so row i is shown from mRows and its coordinates sit at index i of mPoints; the two
 * lists must be cleared and appended together. The chosen index is checked only when "确定" is
 * pressed.
 */
package com.bravivia.home.checkwork;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bravivia.home.R;
import com.bravivia.home.activity.BaseActionBarActivity;
import com.bravivia.home.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置: locates the user and lists the located address followed by the places nearby.
 * "确定" returns result code 101 with locTitle, locText, longitude and latitude of the chosen row.
 */
public class PositionRecordActivity extends BaseActionBarActivity implements AMapLocationListener,
		PoiSearch.OnPoiSearchListener {

	/**
	 * Radius of the search circle around the fix, in metres.
	 */
	private static final int SEARCH_RADIUS = 1000;

	private AMapLocationClient mLocationClient;
	private AmapPoiAdapteer mAdapter;
	private final List<PoiItemBean> mRows = new ArrayList<PoiItemBean>();
	/**
	 * Same length and order as mRows, so a selected index works in both lists.
	 */
	private final List<LatLonPoint> mPoints = new ArrayList<LatLonPoint>();
	/**
	 * -1 means nothing is chosen yet, and "确定" then refuses.
	 */
	private int mSelected = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_position_record);
		setTitleBtnText("选择位置");
		setRightBtnText("确定");
		ListView listView = (ListView) findViewById(R.id.listView);
		mAdapter = new AmapPoiAdapteer(this, new ArrayList<PoiItem>());
		mAdapter.setData(mRows);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelected = position;
				mAdapter.changeSelected(position);
			}
		});

		mLocationClient = CheckWorkSignActivity.newLocationClient(this, this);
		mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			return;
		}
		// The client keeps running after an error, so a later fix can still fill the list.
		if (location.getErrorCode() != 0) {
			Log.e("PositionRecordActivity", "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
			Util.showToast("定位失败", this);
			return;
		}
		// Stopping here keeps the list from being rebuilt while the user is choosing.
		mLocationClient.stopLocation();
		LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
		// Clearing both lists keeps index 0 as the current position and the two lists aligned.
		mRows.clear();
		mPoints.clear();
		mRows.add(new PoiItemBean("当前位置", location.getAddress()));
		mPoints.add(point);
		mAdapter.notifyDataSetChanged();
		try {
			// Empty keyword and category within the fix's city. The circular bound below limits
			// the results to nearby places.
			PoiSearch search = new PoiSearch(this, new PoiSearch.Query("", "", location.getCityCode()));
			search.setBound(new PoiSearch.SearchBound(point, SEARCH_RADIUS));
			search.setOnPoiSearchListener(this);
			search.searchPOIAsyn();
		} catch (AMapException e) {
			// Nearby places are optional; the located address stays selectable.
			Log.e("PositionRecordActivity", "poi search", e);
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int code) {
		// A failed or empty search leaves only the current-position row, which can still be
		// chosen.
		if (code != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPois() == null) {
			return;
		}
		for (PoiItem item : result.getPois()) {
			mRows.add(new PoiItemBean(item.getTitle(), item.getSnippet()));
			mPoints.add(item.getLatLonPoint());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int code) {
	}

	@Override
	public void rightBtnClick(View v) {
		// Rejects pressing "确定" before any row has been tapped.
		if (mSelected < 0 || mSelected >= mRows.size()) {
			Util.showToast("请选择位置", this);
			return;
		}
		PoiItemBean row = mRows.get(mSelected);
		LatLonPoint point = mPoints.get(mSelected);
		Intent data = new Intent();
		data.putExtra("locTitle", row.getTitle());
		data.putExtra("locText", row.getText());
		// Coordinates are returned as strings, the form CheckWorkSignActivity also uses for them.
		data.putExtra("longitude", String.valueOf(point.getLongitude()));
		data.putExtra("latitude", String.valueOf(point.getLatitude()));
		// 101 is the result code the caller checks for a chosen place.
		setResult(101, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The client may still be running if no good fix ever arrived, so it is released here.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
}
