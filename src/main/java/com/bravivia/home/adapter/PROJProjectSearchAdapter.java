/*
 * Builds the cards of a project search list. refresh(List) copies in the results, with null
 * meaning none, and notifies the ListView. getView inflates a fresh card for every position and
 * fills in the name, person in charge, type, state, schedule variance and planned date range. It
 * also drives two ProcessPercentBar widgets whose percent callbacks write the labels beside them.
 * The rows themselves are disabled, and the only tap target is the card layout, which opens the
 * project's detail page.
 */
package com.bravivia.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivia.home.R;
import com.bravivia.home.activity.DetailWebViewActivity;
import com.bravivia.home.info.PROJProjectInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;
import com.bravivia.home.views.ProcessPercentBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目搜索界面的适配器
 */
public class PROJProjectSearchAdapter extends BaseAdapter {
    public static final String TAG = PROJProjectSearchAdapter.class.getSimpleName();

    /**
     * The items shown; refresh(List) replaces them all at once.
     */
    private List<PROJProjectInfo> adapterInfoList = new ArrayList<PROJProjectInfo>();
    private Context mContext;

    public PROJProjectSearchAdapter(){}

    public PROJProjectSearchAdapter(Context context){
        mContext = context;
    }

    public void refresh(List<PROJProjectInfo> infos){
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
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows keep the list from handling taps itself, so clicks reach only the card
        // listener set in getView.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PROJProjectInfo info = adapterInfoList.get(position);
        // A new view is inflated on every call and convertView is ignored, so no row state carries
        // over between positions.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_proj_project_item,null);
        LinearLayout cardLayout = (LinearLayout)view.findViewById(R.id.cardLayout);
        // The listener captures this position's info, so the card opens that project's detail
        // page.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onItemClick dataId:" + info.getProjectID());
                //跳转到项目详情界面
                DetailWebViewActivity.loadWebForResult(mContext, "20", info.getProjectID(),0);
            }
        });
        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.cardlayout_fadein);
        cardLayout.setAnimation(animation);
        animation.start();
        TextView projName = (TextView)view.findViewById(R.id.projName);
        TextView projChargePerson = (TextView)view.findViewById(R.id.projChargePerson);
        TextView projType = (TextView)view.findViewById(R.id.projType);
        TextView projState = (TextView)view.findViewById(R.id.projState);
        TextView projPlanTime = (TextView)view.findViewById(R.id.projPlanTime);
        TextView projVariance = (TextView)view.findViewById(R.id.variance);
        projName.setText(info.getProjectName());
        String proChargePersonName = info.getChargePersonName();
        // Names of the person in charge longer than four characters become their first four plus
        // an ellipsis.
        if(proChargePersonName.length() > 4){
            proChargePersonName = proChargePersonName.substring(0,4) + "…";
        }
        projChargePerson.setText(proChargePersonName);
        projType.setText(info.getProjectTypeName());
        projState.setText(info.getProjectState());
        // The variance is parsed from its string form. A magnitude above 50 turns the text red,
        // otherwise black, so "-62.5" is red and "50" is black.
        if(Math.abs(Float.valueOf(info.getProjectVariance())) > 50){
            projVariance.setTextColor(Color.RED);
        }else{
            projVariance.setTextColor(Color.BLACK);
        }
        // The sign picks the label: positive reads as ahead, zero as deviation and negative as
        // lagging, each followed by the absolute value, so "-62.5" shows as 滞后 62.5%.
        if(Float.valueOf(info.getProjectVariance()) > 0){
            projVariance.setText("超前 " + Math.abs(Float.valueOf(info.getProjectVariance())) + "%");
        }else if(Float.valueOf(info.getProjectVariance()) == 0){
            projVariance.setText("偏差 " + Math.abs(Float.valueOf(info.getProjectVariance())) + "%");
        }else{
            projVariance.setText("滞后 " + Math.abs(Float.valueOf(info.getProjectVariance())) + "%");
        }

        String timePattern = "yyyy-MM-dd";
        // Start and end times arrive as numeric strings parsed with Long.parseLong, which throws
        // NumberFormatException on anything non-numeric, and both are shown as yyyy-MM-dd.
        projPlanTime.setText(Util.formatTime(timePattern, Long.parseLong(info.getProjectStartTime()))
                        + " 至 " + Util.formatTime(timePattern,Long.parseLong(info.getProjectEndTime())));

        ProcessPercentBar percentBar = (ProcessPercentBar) view.findViewById(R.id.timePercentBar);
        final TextView percentView = (TextView) ViewHolder.get(view,R.id.timePercent);
        ProcessPercentBar.OnPercentChanged listener = new ProcessPercentBar.OnPercentChanged() {
            @Override
            public void percentChanged(int percent) {
                percentView.setText(percent + "%");
            }
        };
        // The listener is attached before setTotalPercent, so any percent callback that call
        // produces already updates the label.
        percentBar.setPercentChangedListeenr(listener);
        // The time percent comes from a string; a value that is not an integer makes
        // Integer.parseInt throw.
        percentBar.setTotalPercent(Integer.parseInt(info.getProjectPercentTime()));

        ProcessPercentBar selfPercentBar = (ProcessPercentBar)view.findViewById(R.id.selfPercentBar);
        final TextView selfPercentView = (TextView)ViewHolder.get(view,R.id.selfPercent);
        ProcessPercentBar.OnPercentChanged selfListener = new ProcessPercentBar.OnPercentChanged() {
            @Override
            public void percentChanged(int percent) {
                selfPercentView.setText(percent + "%");
            }
        };
        selfPercentBar.setPercentChangedListeenr(selfListener);
        // The second bar takes its total from getProjectPercentName, parsed as an integer, and
        // reports into selfPercent the same way.
        selfPercentBar.setTotalPercent(Integer.valueOf(info.getProjectPercentName()));
        return view;
    }
}
