/*
 * Lists secret entries in a RecyclerView, showing each entry's title and a creation time whose
 * format depends on how it compares with today. refresh replaces the backing list and redraws
 * everything. onBindViewHolder reuses one Date field as scratch and picks the time text in two
 * passes, first by month and day, then by year, and the year pass can overwrite the first result.
 */
package com.bravivia.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravivia.home.R;
import com.bravivia.home.info.MySecretInfo;
import com.bravivia.home.viewholder.MySecretListViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MySecretListAdapter extends BaseRecyclerAdapter<MySecretListViewHolder> {

    /**
     * Backing rows; refresh copies into this list rather than keeping the caller's list.
     */
    private List<MySecretInfo> mSecrets;

    private SimpleDateFormat mMdDateFormat;
    private SimpleDateFormat mMdDateFormat1;
    /**
     * Reset to each entry's create time in onBindViewHolder, so it only holds a meaningful value
     * during one bind.
     */
    private Date mDate;

    public MySecretListAdapter(){
        mSecrets = new ArrayList<>();
        mMdDateFormat = new SimpleDateFormat("MM-dd ");
        mMdDateFormat1 = new SimpleDateFormat("MM-dd");
        mDate = new Date();
    }

    public void refresh(List<MySecretInfo> secrets){
        mSecrets.clear();
        mSecrets.addAll(secrets);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MySecretListViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder,position);
        MySecretInfo secret=mSecrets.get(position);

        SimpleDateFormat hh_mm=new SimpleDateFormat("HH:mm");
        SimpleDateFormat yyyy=new SimpleDateFormat("yyyy");
        SimpleDateFormat yyyyMdDateFormat=new SimpleDateFormat("yyyy MM-dd ");
        mDate.setTime(secret.getCreateTime());
        Calendar  calendar1 = Calendar.getInstance();
        Calendar  calendar2 = Calendar.getInstance();
        try {
            // Formatting and then parsing with "MM-dd" keeps only month and day, so the two
            // calendars compare as days of the year, with year and time of day dropped.
            calendar1.setTime(mMdDateFormat1.parse(mMdDateFormat1.format(mDate)));
            calendar2.setTime(mMdDateFormat1.parse(mMdDateFormat1.format(System.currentTimeMillis())));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int result = calendar1.compareTo(calendar2);

        // The same month and day as now shows only hours and minutes; an earlier month and day
        // shows month and day.
        if (result==0) {
            viewHolder.itemMatterTextView.setText(hh_mm.format(mDate));
        }
        else if(result<0)
        {
            viewHolder.itemMatterTextView.setText(mMdDateFormat.format(mDate));
        }
        try {
            // The second pass compares years alone. An entry from an earlier year replaces the
            // text set above with year, month and day, so an entry from the same day of a past
            // year shows the full form rather than a time.
            calendar1.setTime(yyyy.parse(yyyy.format(mDate)));
            calendar2.setTime(yyyy.parse(yyyy.format(System.currentTimeMillis())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int result1=calendar1.compareTo(calendar2);
        if (result1 < 0) {
            viewHolder.itemMatterTextView.setText(yyyyMdDateFormat.format(mDate));
        }
        viewHolder.nameTextView.setText(secret.getTitle());
    }

    @Override
    public MySecretListViewHolder onCreateViewHolder(ViewGroup viewGroup, int positon) {
        View todoItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_mysecret_item, null);
        return new MySecretListViewHolder(todoItemView);
    }

    @Override
    public Object getItem(int position) {
        return mSecrets.get(position);
    }

    @Override
    public int getItemCount() {
        return mSecrets.size();
    }
}
