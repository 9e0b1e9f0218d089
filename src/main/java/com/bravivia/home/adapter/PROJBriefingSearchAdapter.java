/*
 * Feeds a ListView with project briefing search results. refresh(List) swaps the contents,
 * treating null as empty, and both refresh overloads end in notifyDataSetChanged. getView reuses a
 * recycled row when one is given and fills it through ViewHolder.get. It also replays a fade-in on
 * the card and wires a card click that opens the briefing's detail page via DetailWebViewActivity.
 */
package com.bravivia.home.adapter;

import android.content.Context;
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
import com.bravivia.home.info.PROJBriefingInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PROJBriefingSearchAdapter extends BaseAdapter {
    public static final String TAG = PROJBriefingSearchAdapter.class.getSimpleName();

    private List<PROJBriefingInfo> adapterInfoList = new ArrayList<>();
    /**
     * Used for inflation and for opening detail pages, so getView needs an adapter built with the
     * Context constructor.
     */
    private Context mContext;

    public PROJBriefingSearchAdapter(){}

    public PROJBriefingSearchAdapter(Context context){
        mContext = context;
    }

    public void refresh(List<PROJBriefingInfo> infos){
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PROJBriefingInfo info = adapterInfoList.get(position);

        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_proj_briefing_item,null);
        }
        LinearLayout cardLayout = (LinearLayout)ViewHolder.get(convertView,R.id.cardLayout);
        // A new listener is set on every bind, so a recycled card always opens the briefing at its
        // current position rather than the one it was first inflated for.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onItemClick dataId:" + info.getBriefingID());
                DetailWebViewActivity.loadWebForResult(mContext, "23", info.getBriefingID(),0);
            }
        });
        // The animation is loaded and started on each getView call, so the card fades in again
        // whenever the row is rebound while scrolling.
        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.cardlayout_fadein);
        cardLayout.setAnimation(animation);
        animation.start();
        TextView briefingName = (TextView)ViewHolder.get(convertView,R.id.briefingName);
        TextView projName = (TextView)ViewHolder.get(convertView,R.id.projName);
        TextView date = (TextView)ViewHolder.get(convertView,R.id.date);
        TextView type = (TextView)ViewHolder.get(convertView,R.id.type);
        briefingName.setText(info.getBriefingName());
        projName.setText(info.getBelongtoProjectName());
        type.setText(info.getBriefingType());
        // The date range is the start and end times joined by " 至 ", each formatted by
        // Util.dealTime with false.
        date.setText(Util.dealTime(info.getStartTime(),false) + " 至 " + Util.dealTime(info.getEndTime(),false));
        return convertView;
    }
}
