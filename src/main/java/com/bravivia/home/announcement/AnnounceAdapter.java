/*
 * Binds announcement JSON objects into item_announcement rows. Every field is read with optString
 * or optLong, so a missing key gives empty text or the fallback instead of an exception. Neither
 * refresh nor addMore calls notifyDataSetChanged; the caller does that after handing over the
 * list.
 */
package com.bravivia.home.announcement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of announcements (title, publisher, unit, date, and "未读" while readedId is null). It keeps its own copy of the list:
 * refresh and addMore both get the whole list gathered so far, so both replace the copy.
 */
public class AnnounceAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * A private copy, so the caller's list can grow without the adapter seeing it until the next
     * refresh.
     */
    private final List<JSONObject> mDatas = new ArrayList<JSONObject>();

    public AnnounceAdapter(Context context, ArrayList<JSONObject> datas) {
        mContext = context;
        refresh(datas);
    }

    public void refresh(List<JSONObject> datas) {
        mDatas.clear();
        // A null list leaves the adapter empty.
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void addMore(List<JSONObject> datas) {
        // The argument must be the whole list gathered so far; passing just the new page would
        // drop the earlier rows.
        refresh(datas);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_announcement, parent, false);
        }
        JSONObject item = getItem(position);
        TextView title = ViewHolder.get(convertView, R.id.title);
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView unit = ViewHolder.get(convertView, R.id.unit);
        TextView time = ViewHolder.get(convertView, R.id.pubtime);
        title.setText(item.optString("title"));
        name.setText(item.optString("publishUserName"));
        unit.setText(item.optString("publishUnitName"));
        // A missing publishDate passes 0 to getYearTime.
        time.setText(Util.getYearTime(item.optLong("publishDate", 0)));
        // isNull is true both for an absent key and for a JSON null, so the unread mark shows in
        // both cases. Visibility is set on every bind because rows are recycled.
        ViewHolder.get(convertView, R.id.unread).setVisibility(item.isNull("readedId") ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
