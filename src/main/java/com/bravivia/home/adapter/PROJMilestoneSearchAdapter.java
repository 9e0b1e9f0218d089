/*
 * Feeds a ListView with project milestone search results, showing the project name, milestone name
 * and milestone date on each row. refresh(List) copies the given items, with null meaning an empty
 * list, then calls refresh() to notify the view. getView inflates a row only when no recycled view
 * is passed, and fills it through ViewHolder.get.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.PROJMilestoneInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PROJMilestoneSearchAdapter extends BaseAdapter {
    public static final String TAG = PROJMilestoneSearchAdapter.class.getSimpleName();

    private List<PROJMilestoneInfo> adapterInfoList = new ArrayList<>();
    /**
     * The source of the inflater in getView; the no-argument constructor leaves it unset.
     */
    private Context mContext;

    public PROJMilestoneSearchAdapter(){}

    public PROJMilestoneSearchAdapter(Context context){
        mContext = context;
    }

    public void refresh(List<PROJMilestoneInfo> infos){
        adapterInfoList.clear();
        if(infos != null){
            adapterInfoList.addAll(infos);
        }

        refresh();
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return adapterInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so row ids carry no identity.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PROJMilestoneInfo info = adapterInfoList.get(position);

        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_proj_milestone_item,null);
        }

        TextView projName = (TextView)ViewHolder.get(convertView,R.id.projName);
        TextView milestoneName = (TextView)ViewHolder.get(convertView,R.id.milestoneName);
        TextView date = (TextView)ViewHolder.get(convertView,R.id.date);

        projName.setText(info.getBelongToProject());
        milestoneName.setText(info.getMilestoneName());
        // A single date, formatted by Util.dealTime with false, rather than a range.
        date.setText(Util.dealTime(info.getMilestoneDate(),false));

        return convertView;
    }
}
