/*
 * Lists CRM customers with name, related person and a relative last-update time. refresh(List)
 * copies the given entries in place of the old ones and redraws, while refresh() only redraws. The
 * platform's DateUtils renders the relative time, and the result is then checked against
 * TIME_ZERO.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.MyCrmCustomerInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyCrmCustomAdapter extends BaseAdapter{
    
    private Context mContext;

    private List<MyCrmCustomerInfo> adapterInfoList = new ArrayList<MyCrmCustomerInfo>();
    
    /**
     * TIME_ZERO is compared with the formatted text and TIME_NEAR is shown in its place; both must
     * match the exact strings involved.
     */
    private final String TIME_ZERO = "0 分钟前";
    private final String TIME_NEAR = "刚刚";


    public MyCrmCustomAdapter(Context context) {
        super();
        mContext = context;
    }
    
    public void refresh(List<MyCrmCustomerInfo> infos) {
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

        MyCrmCustomerInfo info = adapterInfoList.get(position);;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                                                 R.layout.view_crm_customer_item, null);
        }

        TextView customerName = ViewHolder.get(convertView,
                              R.id.customerName);
        TextView chargePerson = ViewHolder.get(convertView, R.id.chargePerson);
        TextView lastUpdate = ViewHolder.get(convertView, R.id.lastUpdate);

        customerName.setText(info.getName());
        chargePerson.setText(info.getRelationPerson());
        // getLastUpdateTime() must be a decimal string of epoch milliseconds, or Long.valueOf
        // throws NumberFormatException. With MINUTE_IN_MILLIS as the minimum resolution, an update
        // 30 seconds ago counts as zero minutes.
        lastUpdate.setText(DateUtils.getRelativeTimeSpanString(
                                                   Long.valueOf(info.getLastUpdateTime()), 
                                                   System.currentTimeMillis(), 
                                                   DateUtils.MINUTE_IN_MILLIS, 
                                                   DateUtils.FORMAT_ABBREV_RELATIVE));
        // The check reads back the text that was just set, so it catches the zero-minute case only
        // when the formatter produced exactly TIME_ZERO; any other text stays as formatted.
        if (TIME_ZERO.equals(lastUpdate.getText().toString())) {
            lastUpdate.setText(TIME_NEAR);
        }
        return convertView;
    }

}
