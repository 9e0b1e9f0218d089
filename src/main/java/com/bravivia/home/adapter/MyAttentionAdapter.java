/*
 * Lists followed items, one row per MyAttentionInfo showing name, type name, a formatted creation
 * date and the responsible person. refresh(List) replaces the rows and redraws, while refresh()
 * only redraws.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.MyAttentionInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionAdapter extends BaseAdapter{
    
    private Context mContext;
    
    private List<MyAttentionInfo> adapterInfoList = new ArrayList<MyAttentionInfo>();


    public MyAttentionAdapter(Context context) {
        super();
        mContext = context;
    }
    
    /**
     * Accepts a null list and leaves the adapter empty, because the old rows are cleared before
     * the null check.
     */
    public void refresh(List<MyAttentionInfo> infos) {
        adapterInfoList.clear();
        if (infos != null) {
            adapterInfoList.addAll(infos);
        }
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

        MyAttentionInfo info = adapterInfoList.get(position);;

        // Rows are inflated only when none is recycled; all four texts are set on every call so
        // that reused rows show the current entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                                                 R.layout.item_attention, null);
        }

        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView type = ViewHolder.get(convertView, R.id.type);
        TextView time = ViewHolder.get(convertView, R.id.time);
        TextView chargeName = ViewHolder.get(convertView, R.id.chargePerson);;

        name.setText(info.getName());
        type.setText(info.getTypeName());
        // Formats the creation date through Util.dealTime with false, whereas the home matter list
        // passes true for its times.
        time.setText(Util.dealTime(info.getCreateDate(),false));
        chargeName.setText(info.getChargePersonName());
        return convertView;
    }

}
