/*
 * Lists sales opportunities, one row per OpportInfo with name, responsible person, expected
 * amount, and a state with win rate. refresh(List) replaces the rows and redraws, while refresh()
 * only redraws.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.OpportInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyOpportAdapter extends BaseAdapter{
    
    Context mContext;
    
    private List<OpportInfo> adapterInfoList = new ArrayList<OpportInfo>();

    public MyOpportAdapter(Context context) {
        super();
        mContext = context;
    }

    public void refresh(List<OpportInfo> infos) {
        adapterInfoList.clear();
        adapterInfoList.addAll(infos);
        refresh();
    }
    
    public void refresh() {
        this.notifyDataSetChanged();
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
        OpportInfo info = adapterInfoList.get(position);
        
        // Rows are inflated only when none is recycled; all four views are set on each call so
        // that reused rows never keep old text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                                                 R.layout.view_crm_opportunity_item, null);
        }

        TextView opportunityName = ViewHolder.get(convertView,
                              R.id.customerName);
        TextView chargePerson = ViewHolder.get(convertView, R.id.chargePerson);
        TextView amont = ViewHolder.get(convertView, R.id.amont);
        TextView state = ViewHolder.get(convertView, R.id.state);
        
        // Empty fields set null text, which leaves the view blank.
        opportunityName.setText(TextUtils.isEmpty(info.getOpportunityName()) ? null : info.getOpportunityName());
        chargePerson.setText(TextUtils.isEmpty(info.getChargePerson()) ? null : info.getChargePerson());
        // Adds the currency sign only when a sum is present, so an empty sum gives a blank view
        // rather than a bare sign.
        amont.setText(TextUtils.isEmpty(info.getExceptSum()) ? null : "￥" + info.getExceptSum());
        // Joins state and win rate with a space and always ends with "%": state "Open" with rate
        // "30" gives "Open 30%", and both empty give " %".
        state.setText((TextUtils.isEmpty(info.getState()) ? "" : info.getState()) + " " + (TextUtils.isEmpty(info.getWinRate()) ? "" : info.getWinRate()) + "%");
        
        return convertView;
    }


}
