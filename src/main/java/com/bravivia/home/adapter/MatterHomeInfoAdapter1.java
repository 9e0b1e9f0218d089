/*
 * Backs a home-screen list of matter entries. Callers fill it with refresh, which replaces the
 * rows, or addMore, which appends rows, and both redraw the list. getView fills one row per
 * MatterHomeInfo with a type label, creator, relative time, content, three status icons and the
 * creator's head image. It also attaches a click handler that opens a report detail screen or a
 * web detail screen depending on the data type. The adapter keeps its own list, so later changes
 * to the caller's list are not shown until the next refresh or addMore.
 */
package com.bravivia.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.activity.NewReportDetailActivity;
import com.bravivia.home.info.MatterHomeInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MatterHomeInfoAdapter1 extends BaseAdapter {

    /**
     * Holds the rows in display order; getCount, getItem and getView all index into this list, so
     * positions follow the order of refresh and addMore calls.
     */
    private List<MatterHomeInfo> matterHomeList = new ArrayList<MatterHomeInfo>();

    private Context mContext;

    private LayoutInflater mInflater;

    private SimpleDateFormat mDateFormat;

    public MatterHomeInfoAdapter1(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    /**
     * Clears before copying so that a reload shows exactly the given entries; the argument must
     * not be null, because addAll throws on null.
     */
    public void refresh(List<MatterHomeInfo> matterHomeList) {
        this.matterHomeList.clear();
        this.matterHomeList.addAll(matterHomeList);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, so rows already shown keep their positions.
     */
    public void addMore(List<MatterHomeInfo> matterHomeList) {
        this.matterHomeList.addAll(matterHomeList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return matterHomeList.size();
    }

    @Override
    public Object getItem(int position) {
        return matterHomeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MatterHomeInfo info = matterHomeList.get(position);

        // Inflates only when no recycled row is offered; a reused row keeps its old contents, so
        // every field below is reset on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_home_item, null);
        }

        ImageView headView = ViewHolder.get(convertView, R.id.headView);

        TextView itemMatterTextView = ViewHolder.get(convertView,
                R.id.itemMatterText);

        TextView nameTextView = ViewHolder.get(convertView,
                R.id.creatorTextView);

        TextView timeTextView = ViewHolder.get(convertView,
                R.id.creatTimeTextView);

        TextView contentTextView = ViewHolder.get(convertView,
                R.id.matterTextView);

        ImageView planView = ViewHolder.get(convertView,
                R.id.matterPlanView);

        ImageView remidView = ViewHolder.get(convertView,
                R.id.matterRemindView);

        ImageView attView = ViewHolder.get(convertView,
                R.id.matterAttView);

        // Types "1", "2" and "9" get a fixed label and any other type gets an empty one; an
        // arrangeType of "0" then replaces whatever label was set.
        itemMatterTextView.setText(getItemMatterText(info.getDataType()));
        if ("0".equals(info.getArrangeType())) {
            itemMatterTextView.setText("个人事项");
        }
        nameTextView.setText(info.getCreatorName());

        // Passes the creation time as a string of epoch milliseconds, so getCreatTime() must not
        // be null here.
        timeTextView.setText(Util.dealTime(
                String.valueOf(info.getCreatTime().getTime()), true));

        contentTextView.setText(info.getMatterContent());
        planView.setVisibility(info.isPlan() ? View.VISIBLE : View.GONE);
        remidView.setVisibility(info.isRemind() ? View.VISIBLE : View.GONE);
        attView.setVisibility(info.isAttachment() ? View.VISIBLE : View.GONE);
        Util.setHeadImage(mContext, info.getCreatorCode(), headView);
        // A new listener is set on each bind so that a recycled row opens the entry it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report entries start their activity through the context cast to Activity, so
                // this adapter must be built with an Activity context; both branches use request
                // code 0.
                if ("9".equals(info.getDataType())) {
                    //新的报告查看
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewReportDetailActivity.class);
                    intent.putExtra("matterInfo", info);
                    // The report screen reads the report's work id from "id".
                    intent.putExtra("id", info.getDataId());
                    ((Activity) mContext).startActivityForResult(intent, 0);
                } else {
                    DetailWebViewActivity.loadWebForResult(mContext, info.getDataType(), info.getDataId(), 0);
                }

            }
        });
        return convertView;
    }

    private int getItemMatterIcoResId(String type) {
        return "1".equals(type) ? R.drawable.matter_home_item_arrange_ico
                : "2".equals(type) ? R.drawable.matter_home_item_apporve_ico
                : "9".equals(type) ? R.drawable.matter_home_item_report_ico
                : 0;
    }

    private String getItemMatterText(String type) {
        return "1".equals(type) ? "任务"
                : "2".equals(type) ? "审批"
                : "9".equals(type) ? "工作报告"
                : "";
    }
}
