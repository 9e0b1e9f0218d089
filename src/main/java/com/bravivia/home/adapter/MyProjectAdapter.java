/*
 * Lists projects with name, latest track entry, responsible user, progress, state and secrecy
 * text. Loading takes two calls: refresh(List) only swaps the held entries, and refresh() then
 * tells the list to redraw. The list is redrawn only by the second call.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.info.MyProjectInfo;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyProjectAdapter extends BaseAdapter {

    List<MyProjectInfo> mProjectInfoList = new ArrayList<MyProjectInfo>();
    Context mContext;

    public MyProjectAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not notify, so call refresh() afterward; the argument must be non-null because addAll
     * throws on null.
     */
    public void refresh(List<MyProjectInfo> infoList) {
        mProjectInfoList.clear();
        mProjectInfoList.addAll(infoList);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProjectInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProjectInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than the project.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_myproject_adapter, null);
        }
        MyProjectInfo info = mProjectInfoList.get(position);

        TextView nameTextView = ViewHolder.get(convertView, R.id.nameTextView);
        TextView trackTextView = ViewHolder
                .get(convertView, R.id.trackTextView);
        TextView chargeTextView = ViewHolder.get(convertView,
                R.id.chargeTextView);
        TextView progressTextView = ViewHolder.get(convertView,
                R.id.progressTextView);

        TextView stateTextView = ViewHolder
                .get(convertView, R.id.stateTextView);
        TextView secrecyTextView = ViewHolder.get(convertView,
                R.id.secrecyTextView);
        nameTextView.setText(info.getProjectName());
        // Joins track name and content with " : "; string concatenation turns a null part into the
        // text "null".
        trackTextView.setText(info.getLastProjectTrackName() + " : "
                + info.getLastProjectTrackContent());
        chargeTextView.setText("负责人:" + info.getChargeUserName());
        // Negative progress hides the percentage: 45 shows "45%", while -1 shows empty text.
        progressTextView.setText(info.getProjectProgress() >= 0 ? info
                .getProjectProgress() + "%" : "");
        stateTextView.setText(info.getProjectStateStr());
        secrecyTextView.setText(info.getsecrecyStateStr());
        return convertView;
    }

}
