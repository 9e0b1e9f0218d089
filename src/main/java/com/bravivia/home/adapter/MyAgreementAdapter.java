/*
 * Shows agreement entries in a list, one row per MyAgreementInfo with name, amount, status,
 * responsible person and related text. refresh(List) replaces the rows and redraws, while
 * refresh() only redraws, for when entries already held have changed.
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
import com.bravivia.home.info.MyAgreementInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyAgreementAdapter extends BaseAdapter{
    
    Context mContext;
    
    private List<MyAgreementInfo> adapterInfoList = new ArrayList<MyAgreementInfo>();

    public MyAgreementAdapter(Context context) {
        super();
        mContext = context;
    }
    
    /**
     * Copies the list, so the argument must be non-null; clearing first keeps old rows from mixing
     * with new ones.
     */
    public void refresh(List<MyAgreementInfo> infos) {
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
        MyAgreementInfo info = adapterInfoList.get(position);;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_my_opport_item, null);
        }

        TextView titleTextView = ViewHolder.get(convertView, R.id.itemTitleTextView);
        TextView moneyTextView = ViewHolder.get(convertView, R.id.itemMoneyTextView);
        TextView stateTextView = ViewHolder.get(convertView, R.id.stateTextView);
        TextView relationTextView = ViewHolder.get(convertView, R.id.relationTextView);
        TextView addressTextView = ViewHolder.get(convertView, R.id.addressTextView);
        
        stateTextView.setText(info.getStatus());
        // When there is no responsible person, the view stays blank instead of showing the label
        // with no name.
        relationTextView.setText(TextUtils.isEmpty(info.getChargePerson()) ? "" : " | 负责人 : " + info.getChargePerson());
        // Related text longer than 25 characters keeps its first 24 plus "...", so a 30-character
        // string shows as 27 characters; getRelationStr() must not return null.
        addressTextView.setText(info.getRelationStr().length() > 25 ? info.getRelationStr().substring(0, 24) + "..." : info.getRelationStr());
        // Names longer than 10 characters are cut to 9 plus "...", so a 12-character name still
        // shows 12 characters, ending in the ellipsis; getAgreementName() must not return null.
        titleTextView.setText(info.getAgreementName().length() > 10 ? info.getAgreementName().substring(0, 9) + "..." : info.getAgreementName());
        moneyTextView.setText(String.valueOf(info.getAgreementAmontStr()));
        return convertView;
    }

}
