/*
 * Feeds a ListView with project mission search results. refresh(List) replaces the items, treating
 * null as empty, and notifies the view. getView reuses a recycled row when one is available,
 * fetches its five text views through ViewHolder.get and fills them from the mission at that
 * position, shortening long names of the person in charge.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.PROJMissionInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PROJMissionSearchAdapter extends BaseAdapter {
    public static final String TAG = PROJMissionSearchAdapter.class.getSimpleName();

    private List<PROJMissionInfo> adapterInfoList = new ArrayList<>();
    /**
     * Inflation context for getView; only the Context constructor sets it.
     */
    private Context mContext;

    public PROJMissionSearchAdapter(){}

    public PROJMissionSearchAdapter(Context context){
        mContext = context;
    }

    public void refresh(List<PROJMissionInfo> infos){
        adapterInfoList.clear();
        if(infos != null){
            adapterInfoList.addAll(infos);
        }
        // Delegates to refresh() so both overloads share the single notifyDataSetChanged call.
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PROJMissionInfo info = adapterInfoList.get(position);

        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_proj_mission_item,null);
        }

        TextView projName = (TextView)ViewHolder.get(convertView,R.id.projName);
        TextView date = (TextView)ViewHolder.get(convertView,R.id.date);
        TextView mission = (TextView)ViewHolder.get(convertView,R.id.missionName);
        TextView missionState = (TextView) ViewHolder.get(convertView,R.id.missionState);
        TextView chargePersonName = (TextView) ViewHolder.get(convertView,R.id.chargePersonName);

        // The mission name goes into the projName view and the project name into the missionName
        // view.
        projName.setText(info.getMissionName());
        date.setText(Util.dealTime(info.getEndTime(),false));
        mission.setText(info.getBelongtoProjectName());
        missionState.setText(info.getBelongtoProjectState());
        String misChargePersonName = info.getChargePersonName();
        // Names longer than four characters are cut to their first four plus an ellipsis, so
        // "ABCDEF" becomes "ABCD…" while "ABCD" stays as it is.
        if(misChargePersonName.length() > 4){
            misChargePersonName = misChargePersonName.substring(0,4) + "…";
        }
        chargePersonName.setText(misChargePersonName);
        return convertView;
    }
}
