/*
 * Binds a list of ApplyInfo requests to list rows. Each row shows an icon and status name chosen
 * by the request type, the request name, the applicant, the creation time and a start/end or
 * duration pair. getView inflates item_application_record only when it gets no view to reuse,
 * caches its views in a ViewHolder tag, and formats every millisecond timestamp with
 * SimpleDateFormat in the device's default time zone. The creation time is shortened by comparing
 * it with the current clock. The list is shared with the caller and changed in place by addMore,
 * refesh and removeAll.
 */
package com.bravivia.home.checkwork.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.checkwork.entiy.ApplyInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllApplyAdapter extends BaseAdapter {

    Long nowDate;
    String nowDateStr;
    private LayoutInflater layout;
    private List<ApplyInfo> recordInfos;

    public AllApplyAdapter(Context context, List<ApplyInfo> detailContents) {
        if (context != null) {
            layout = LayoutInflater.from(context);
            recordInfos = detailContents;
        }
    }

    public void addMore(List<ApplyInfo> detailContents) {
        recordInfos.addAll(detailContents);
        notifyDataSetChanged();
    }

    public void removeAll() {
        if (recordInfos != null) {
            recordInfos.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the given timestamp and its yyyy-MM-dd text, where a null timestamp gives a null
     * string. It then refills the same list object and notifies the adapter.
     */
    public void refesh(List<ApplyInfo> detailContents, Long nowDateStr) {
        //传入当前日期
        nowDate = nowDateStr;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        this.nowDateStr = nowDate != null ? sdf.format(new Date(nowDate)) : null;
        recordInfos.clear();
        recordInfos.addAll(detailContents);
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<ApplyInfo> data) {
        recordInfos = data;
    }

    @Override
    public int getCount() {
        return recordInfos != null ? recordInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return recordInfos.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = layout.inflate(R.layout.item_application_record, null);
            vh.apply_title = (ImageView) convertView.findViewById(R.id.apply_title);
            vh.application_name = (TextView) convertView.findViewById(R.id.application_name);
            vh.application_creat_name = (TextView) convertView.findViewById(R.id.application_creat_name);
            vh.application_creat_time = (TextView) convertView.findViewById(R.id.application_creat_time);
            vh.application_start_time = (TextView) convertView.findViewById(R.id.application_start_time);
            vh.application_end_time = (TextView) convertView.findViewById(R.id.application_end_time);
            vh.apply_state = (TextView) convertView.findViewById(R.id.apply_state);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat myTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat allTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat yearTime = new SimpleDateFormat("yyyy");
        SimpleDateFormat mday = new SimpleDateFormat("yyyy-MM-dd");
        // The boxed millisecond values are formatted below as Numbers, each read as epoch
        // milliseconds.
        Long creatTime = new Long(recordInfos.get(position).getCreateTime());
        Long startIntime = new Long(recordInfos.get(position).getBeginDate());
        Long endTime = new Long(recordInfos.get(position).getEndDate());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The current clock is read again for every bound row. The creation time is compared with
        // it at year and day level.
        Date myDate = new Date(System.currentTimeMillis());
        String nowTime = sdf.format(myDate);
        String noewYear = yearTime.format(myDate);
        String allstart = allTime.format(startIntime);
        String allend = allTime.format(endTime);
        String mystart = sdf.format(startIntime);
        String myend = sdf.format(endTime);
        String mcreatTime = sdf.format(creatTime);
        String mcreatTime1 = myTime.format(creatTime);
        String mcreatTime2 = yearTime.format(creatTime);
        String mcreatTime3 = allTime.format(creatTime);
        String mstartIntime = mday.format(startIntime);
        mday.format(endTime);
        Log.d("quanxian", "状态" + recordInfos.get(position).getStatusName());
        // Type values 0 to 3 each pick an icon and show the status name. Any other type leaves the
        // recycled row's icon and status text unchanged.
        if (recordInfos.get(position).getType() == 0) {
            vh.apply_title.setImageResource(R.drawable.leave);
            vh.apply_state.setText(recordInfos.get(position).getStatusName());
        } else if (recordInfos.get(position).getType() == 1) {
            vh.apply_title.setImageResource(R.drawable.overtime);
            vh.apply_state.setText(recordInfos.get(position).getStatusName());
        } else if (recordInfos.get(position).getType() == 2) {
            vh.apply_title.setImageResource(R.drawable.business_travel);
            vh.apply_state.setText(recordInfos.get(position).getStatusName());
        } else if (recordInfos.get(position).getType() == 3) {
            vh.apply_title.setImageResource(R.drawable.go_out);
            vh.apply_state.setText(recordInfos.get(position).getStatusName());
        }

        vh.application_name.setText(recordInfos.get(position).getName());
        vh.application_creat_name.setText(recordInfos.get(position).getUserName());
        new DecimalFormat("######0.00");
        // Creation time is shortened by age. The same day shows only HH:mm, such as 14:05. Another
        // day in the current year shows MM-dd HH:mm. Any other year shows the full yyyy-MM-dd
        // HH:mm.
        if (noewYear.equals(mcreatTime2)) {
            if (nowTime.equals(mcreatTime)) {
                vh.application_creat_time.setText(mcreatTime1);
            } else {
                vh.application_creat_time.setText(format.format(creatTime));
            }
        }
        if (!noewYear.equals(mcreatTime2)) {
            vh.application_creat_time.setText(mcreatTime3);
        }

        // Type 2 shows start and end as whole days, without a time of day.
        if (recordInfos.get(position).getType() == 2) {
            vh.application_start_time.setText(mystart + "\t" + "\t");
            vh.application_end_time.setText("至" + "\t" + "\t" + myend);
        }

        // Type 1 shows the start day and the valid work time in hours instead of an end time.
        if (recordInfos.get(position).getType() == 1) {
            vh.application_start_time.setText(mstartIntime + "\t");
            double mygetTime = recordInfos.get(position).getValidWorkTime();
            BigDecimal myDistance = new BigDecimal(mygetTime);
            // Rounds half up to two decimals, so 7.456 becomes 7.46 and then the text 7.46小时.
            mygetTime = myDistance.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            // With the optional # integer digit, a value below 1 loses its leading zero, so 0.5
            // prints as .50.
            DecimalFormat two1 = new DecimalFormat("#.00");
            String vailtime = String.valueOf(two1.format(mygetTime));
            vh.application_end_time.setText("\t" + "\t" + vailtime + "小时");
            Log.d("123456789", "第一次获取申请数据" + mygetTime);
        }
        // Types 0 and 3 show full start and end date-times. Any type outside 0 to 3 leaves both
        // time cells as the recycled row had them.
        if (recordInfos.get(position).getType() == 0 || recordInfos.get(position).getType() == 3) {
            vh.application_start_time.setText(allstart + "\t");
            vh.application_end_time.setText("至" + "\t" + "\t" + allend);
        }

        return convertView;
    }

    /**
     * Caches the row's views so that each bind reuses them from the tag instead of looking them up
     * again.
     */
    private class ViewHolder {
        public ImageView apply_title;
        public TextView application_creat_name;
        public TextView apply_state;
        public TextView application_creat_time;
        public TextView application_end_time;
        public TextView application_name;
        public TextView application_start_time;
    }
}
