/*
 * List adapter for place entries, where each row shows title and text on two lines and only the
 * selected row shows a marker icon. Rows come from setData, which must be called before the list
 * asks for the count because data starts null. changeSelected moves the marker and redraws the
 * list.
 */
package com.bravivia.home.checkwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bravivia.home.R;

import java.util.List;

public class AmapPoiAdapteer extends BaseAdapter {
	
	private LayoutInflater li;
	private List<PoiItemBean> data;
	private List<PoiItem> mpois;
	/**
	 * -1 means no row is selected, so no marker shows.
	 */
	int mSelect = -1;
	public AmapPoiAdapteer(Context context, List<PoiItem> amapPois) {
		li = LayoutInflater.from(context);
		this.mpois = amapPois;
	}
	/**
	 * Redraws only when the selection actually changes.
	 */
	public void changeSelected(int positon) {
		if (positon != mSelect) {
			mSelect = positon;
			notifyDataSetChanged();
		}
	}
	
	public void setData(List<PoiItemBean> data) {
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled row reuses the holder stored in its tag instead of looking up its views
		// again.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.item_position_record, null);
			vh.title = (TextView)convertView.findViewById(R.id.position_title);
			vh.position_im = (ImageView)convertView.findViewById(R.id.position_im);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		vh.title.setText(data.get(position).getTitle() + "\n" + data.get(position).getText());
		if(mSelect == position){
			vh.position_im.setVisibility(View.VISIBLE);
		}else{
			vh.position_im.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		public TextView title;
		public TextView text;
		public ImageView position_im;
	}

}
