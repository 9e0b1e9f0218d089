/*
 * Binds a list of attendance records to the rows of an AdapterView, one row per record. Each row
 * shows the user's avatar and name, the day, the sign-in and sign-out times each with a status
 * label, and the appeal state. getView inflates item_abnoemal_record only when it gets no view to
 * reuse, and caches its TextViews in a ViewHolder stored as the view's tag. The labels come from a
 * chain of separate if blocks keyed on the record's late, early, no-sign-out and absence flags.
 * Because the blocks are not exclusive, a later block overwrites what an earlier one wrote for the
 * same cell. The record list is shared with the caller, and addMore, refesh and removeAll change
 * it in place before notifying the adapter.
 */
package com.bravivia.home.checkwork.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivia.home.MainApplication;
import com.bravivia.home.R;
import com.bravivia.home.checkwork.entiy.AllCheckWorkRecordInfo;
import com.bravivia.home.utils.Util;
import com.bravivia.home.views.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class AbnormalRecordAdapter extends BaseAdapter {

    Long nowDate;
    String nowDateStr;
    private LayoutInflater layout;
    private List<AllCheckWorkRecordInfo> recordInfos;

    /**
     * With a null context neither field is set, so getCount reports 0 rows. addMore and refesh
     * then have no list to work on until setData supplies one.
     */
    public AbnormalRecordAdapter(Context context, List<AllCheckWorkRecordInfo> detailContents) {
        if (context != null) {
            layout = LayoutInflater.from(context);
            recordInfos = detailContents;
        }
    }

    /**
     * Appends to the list passed to the constructor or to setData, so the caller's list is changed
     * too.
     */
    public void addMore(List<AllCheckWorkRecordInfo> detailContents) {
        recordInfos.addAll(detailContents);
        notifyDataSetChanged();
    }

    /**
     * Unlike addMore and refesh, this tolerates a null list, and it notifies observers either way.
     */
    public void removeAll() {
        if (recordInfos != null) {
            recordInfos.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties and refills the same list object rather than swapping it, so a caller holding that
     * list sees the new contents. Passing the adapter's own list here clears it before the copy,
     * so it ends up empty.
     */
    public void refesh(List<AllCheckWorkRecordInfo> detailContents) {
        recordInfos.clear();
        recordInfos.addAll(detailContents);
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must notify
     * the adapter for a visible list to redraw.
     */
    public void setData(List<AllCheckWorkRecordInfo> data) {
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
     * Every row reports id 0, so the adapter offers no distinct item ids.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // happen once per inflated view, not once per bind.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = layout.inflate(R.layout.item_abnoemal_record, null);
            vh.abnormal_record_name = (TextView) convertView.findViewById(R.id.abnormal_record_name);
            vh.check_work_abnormal = (TextView) convertView.findViewById(R.id.check_work_abnormal);
            vh.abnormal_record_starttime = (TextView) convertView.findViewById(R.id.abnormal_record_starttime);
            vh.abnormal_record_type = (TextView) convertView.findViewById(R.id.abnormal_record_type);
            vh.abnormal_record_type1 = (TextView) convertView.findViewById(R.id.abnormal_record_type1);
            vh.abnormal_record_endtime = (TextView) convertView.findViewById(R.id.abnormal_record_endtime);
            vh.abnormal_record_approved = (TextView) convertView.findViewById(R.id.abnormal_record_approved);
            vh.abnormal_record_agreed = (TextView) convertView.findViewById(R.id.abnormal_record_agreed);
            vh.headView = (CircularImageView) convertView.findViewById(R.id.headView);
            vh.abnormal_date = (TextView) convertView.findViewById(R.id.abnormal_date);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //上下班打卡时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat myTime = new SimpleDateFormat("HH:mm");
        // Boxing the millisecond values lets DateFormat.format(Object) accept them as Numbers,
        // which it reads as epoch milliseconds in the device's default time zone.
        Long Time = new Long(recordInfos.get(position).getBelongDate());
        Long signIntime = new Long(recordInfos.get(position).getSignInTime());
        Long signOuttime = new Long(recordInfos.get(position).getSignOutTime());
        String belongDate = null;
        String inTime = null;
        String outTime = null;
        belongDate = format.format(Time);
        // A sign time of 0 means there was no punch. In that case inTime or outTime stays null,
        // and the blocks below test signIntime and signOuttime to decide whether to show it.
        if (signIntime != 0) {
            inTime = myTime.format(signIntime);
        }
        if (signOuttime != 0) {
            outTime = myTime.format(signOuttime);
        }
        try {
            format.parse(belongDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // setCompoundDrawables draws a drawable at its current bounds, so both icons get bounds
        // from their minimum size first. Without this they would have empty bounds and not show.
        Drawable okdra = ContextCompat.getDrawable(convertView.getContext(), R.drawable.icon_greencheck);
        okdra.setBounds(0, 0, okdra.getMinimumWidth(), okdra.getMinimumHeight());
        Drawable nodra = ContextCompat.getDrawable(convertView.getContext(), R.drawable.icon_graycheck);
        nodra.setBounds(0, 0, nodra.getMinimumWidth(), nodra.getMinimumHeight());

        // Loads the avatar for this record's user code into the circular head view, passing the
        // application's base context rather than the row's.
        Util.setHeadImage(MainApplication.getInstance().getBaseContext(), recordInfos.get(position).getUserCode(), vh.headView);
        vh.abnormal_record_name.setText(recordInfos.get(position).getUserName());
        // The expression is built from left to right as a String, so the two '\b' chars are
        // appended as characters between the date and the weekday text rather than added as
        // numbers.
        vh.abnormal_date.setText(format.format(Long.valueOf(recordInfos.get(position).getBelongDate())) + '\b' + '\b' + recordInfos.get(position).getBelongDateWeek());
        //迟到（包含补卡是否异常）
        if (recordInfos.get(position).getLaterSignIn()) {
            //上班缺卡
            if (signIntime == 0) {
                vh.abnormal_record_starttime.setText("");
                vh.abnormal_record_type.setText("");
            }
            //上班有打卡记录
            if (signIntime != 0) {
                // This block runs only for late records. The inner getLaterSignIn test is
                // therefore always true here, and the position and IP checks that follow can only
                // replace the plain late label.
                vh.abnormal_record_starttime.setText(inTime);
                vh.abnormal_record_starttime.setTextColor(Color.BLACK);
                if (recordInfos.get(position).getLaterSignIn()) {
                    vh.abnormal_record_type.setText("迟到");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
                // The position and IP checks run in that order, so when both errors are set the IP
                // text wins. For example, late with inPositionError and inIpError both true ends
                // as 迟到/IP异常.
                if (recordInfos.get(position).getInPositionError()) {
                    vh.abnormal_record_type.setText("迟到/位置异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
                if (recordInfos.get(position).getInIpError()) {
                    vh.abnormal_record_type.setText("迟到/IP异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
            }
            //下班有打卡记录
            if (signOuttime != 0) {
                // Within the late block the sign-out cell is labelled by earlySignOut. An early
                // sign-out gets 早退 plus any position or IP suffix, and a normal one gets just the
                // error label, if any.
                if (recordInfos.get(position).getEarlySignOut()) {
                    vh.abnormal_record_endtime.setText(outTime);
                    vh.abnormal_record_endtime.setTextColor(Color.BLACK);
                    if (recordInfos.get(position).getEarlySignOut()) {
                        vh.abnormal_record_type1.setText("早退");
                        vh.abnormal_record_type1.setTextColor(Color.RED);
                    }
                    if ((recordInfos.get(position).getOutPositionError() && recordInfos.get(position).getEarlySignOut())) {
                        vh.abnormal_record_type1.setText("早退/位置异常");
                        vh.abnormal_record_type1.setTextColor(Color.RED);
                    }
                    if ((recordInfos.get(position).getOutIpError() && recordInfos.get(position).getEarlySignOut())) {
                        vh.abnormal_record_type1.setText("早退/IP异常");
                        vh.abnormal_record_type1.setTextColor(Color.RED);
                    }
                }

                // A sign-out that was not early still shows its time. The label is cleared first
                // so that only a position or IP error, with IP checked last, can fill it.
                if (recordInfos.get(position).getEarlySignOut() == false) {
                    vh.abnormal_record_endtime.setText(outTime);
                    vh.abnormal_record_endtime.setTextColor(Color.BLACK);
                    vh.abnormal_record_type1.setText("");
                    if (recordInfos.get(position).getOutPositionError()) {
                        vh.abnormal_record_type1.setText("位置异常");
                        vh.abnormal_record_type1.setTextColor(Color.RED);
                    }
                    if (recordInfos.get(position).getOutIpError()) {
                        vh.abnormal_record_type1.setText("IP异常");
                        vh.abnormal_record_type1.setTextColor(Color.RED);
                    }
                }
            }
            //下班缺卡
            if (signOuttime == 0) {
                //下班未打卡
                if (recordInfos.get(position).getNoSignOut()) {
                    // There is no sign-out time but the no-sign-out flag is set, so the end cell
                    // shows 缺卡 in red and its label is cleared.
                    vh.abnormal_record_endtime.setText("缺卡");
                    vh.abnormal_record_type1.setText("");
                    vh.abnormal_record_endtime.setTextColor(Color.RED);
                }
                // No sign-out and no missing-card flag means the sign-out cell stays empty.
                if (recordInfos.get(position).getNoSignOut() == false) {
                    vh.abnormal_record_endtime.setText("");
                    vh.abnormal_record_type1.setText("");
                }
            }
        }
        //早退(包含补卡是否异常）
        if (recordInfos.get(position).getEarlySignOut()) {
            //上班打卡记录：
            if (signIntime != 0) {
                //迟到（上）
                if (recordInfos.get(position).getLaterSignIn()) {
                    // A record that is both late and early passes through the late block and then
                    // this one. The sign-in cell is written twice with the same text, so the
                    // result matches what the late block produced alone.
                    vh.abnormal_record_starttime.setText(inTime);
                    vh.abnormal_record_starttime.setTextColor(Color.BLACK);
                    if (recordInfos.get(position).getLaterSignIn()) {
                        vh.abnormal_record_type.setText("迟到");
                        vh.abnormal_record_type.setTextColor(Color.RED);
                    }
                    if ((recordInfos.get(position).getInPositionError() && recordInfos.get(position).getLaterSignIn())) {
                        vh.abnormal_record_type.setText("迟到/位置异常");
                        vh.abnormal_record_type.setTextColor(Color.RED);
                    }
                    if ((recordInfos.get(position).getInIpError() && recordInfos.get(position).getLaterSignIn())) {
                        vh.abnormal_record_type.setText("迟到/IP异常");
                        vh.abnormal_record_type.setTextColor(Color.RED);
                    }
                }
                //没有迟到（上）
                if (recordInfos.get(position).getLaterSignIn() == false) {
                    // Not late but early: the sign-in time is shown with only a position or IP
                    // error label. The IP check runs last, so it wins when both errors are set.
                    vh.abnormal_record_starttime.setText(inTime);
                    vh.abnormal_record_starttime.setTextColor(Color.BLACK);
                    vh.abnormal_record_type.setText("");
                    if (recordInfos.get(position).getInPositionError()) {
                        vh.abnormal_record_type.setText("位置异常");
                        vh.abnormal_record_type.setTextColor(Color.RED);
                    }
                    if (recordInfos.get(position).getInIpError()) {
                        vh.abnormal_record_type.setText("IP异常");
                        vh.abnormal_record_type.setTextColor(Color.RED);
                    }

                }
            }
            //上班缺卡
            if (signIntime == 0) {
                vh.abnormal_record_starttime.setText("");
                vh.abnormal_record_type.setText("");
            }
            //下班有打卡记录（早退）
            if (signOuttime != 0) {
                // The enclosing block already guarantees earlySignOut, so 早退 is set first and then
                // replaced by the position or IP variant. As above, IP wins when both errors are
                // set.
                vh.abnormal_record_endtime.setText(outTime);
                vh.abnormal_record_endtime.setTextColor(Color.BLACK);
                vh.abnormal_record_type1.setText("早退");
                vh.abnormal_record_type1.setTextColor(Color.RED);
                if (recordInfos.get(position).getOutPositionError()) {
                    vh.abnormal_record_type1.setText("早退/位置异常");
                    vh.abnormal_record_type1.setTextColor(Color.RED);
                }
                if (recordInfos.get(position).getOutIpError()) {
                    vh.abnormal_record_type1.setText("早退/IP异常");
                    vh.abnormal_record_type1.setTextColor(Color.RED);
                }
            }
            //下班缺卡
            if (signOuttime == 0) {
                // An early record with no sign-out time leaves the end cell and its label empty.
                vh.abnormal_record_endtime.setText("");
                vh.abnormal_record_type1.setText("");
            }
        }

        //下班未打卡
        if (recordInfos.get(position).getNoSignOut()) {
            //迟到（上）
            if (recordInfos.get(position).getLaterSignIn()) {
                // This block does not test signIntime, so with no sign-in punch it passes the null
                // inTime to the start cell.
                vh.abnormal_record_starttime.setText(inTime);
                vh.abnormal_record_starttime.setTextColor(Color.BLACK);
                if (recordInfos.get(position).getLaterSignIn()) {
                    vh.abnormal_record_type.setText("迟到");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
                if ((recordInfos.get(position).getInPositionError() && recordInfos.get(position).getLaterSignIn())) {
                    vh.abnormal_record_type.setText("迟到/位置异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
                if ((recordInfos.get(position).getInIpError() && recordInfos.get(position).getLaterSignIn())) {
                    vh.abnormal_record_type.setText("迟到/IP异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
            }
            //没有迟到（上）
            if (recordInfos.get(position).getLaterSignIn() == false) {
                vh.abnormal_record_starttime.setText(inTime);
                vh.abnormal_record_starttime.setTextColor(Color.BLACK);
                vh.abnormal_record_type.setText("");
                if (recordInfos.get(position).getInPositionError()) {
                    vh.abnormal_record_type.setText("位置异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
                if (recordInfos.get(position).getInIpError()) {
                    vh.abnormal_record_type.setText("IP异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }

            }
            // Always forces the end cell to a red 缺卡, even if an earlier block wrote a sign-out
            // time. For example, earlySignOut and noSignOut both true with a sign-out time still
            // ends as 缺卡.
            vh.abnormal_record_endtime.setText("缺卡");
            vh.abnormal_record_endtime.setTextColor(Color.RED);
            vh.abnormal_record_type1.setText("");
        }

        //脱岗
        if (recordInfos.get(position).getAbsenteeism()) {
            // This block runs after every other flag block, so absence overrides whatever they
            // wrote. Both time cells become red 缺卡 and both labels are cleared, whatever punch
            // times the record holds.
            vh.abnormal_record_starttime.setText("缺卡");
            vh.abnormal_record_starttime.setTextColor(Color.RED);
            vh.abnormal_record_endtime.setText("缺卡");
            vh.abnormal_record_endtime.setTextColor(Color.RED);
            vh.abnormal_record_type1.setText("");
            vh.abnormal_record_type.setText("");
        }
        //正常
        if (recordInfos.get(position).getAbsenteeism() == false && recordInfos.get(position).getNoSignOut() == false && recordInfos.get(position).getEarlySignOut() == false && recordInfos.get(position).getLaterSignIn() == false) {
            //上班有打卡记录：
            if (signIntime != 0) {
                // Reached only when none of the four flags is set. Punch times still show, and a
                // position or IP error can still add a red label.
                vh.abnormal_record_starttime.setText(inTime);
                vh.abnormal_record_starttime.setTextColor(Color.BLACK);
                vh.abnormal_record_type.setText("");
                if (recordInfos.get(position).getInPositionError()) {
                    vh.abnormal_record_type.setText("位置异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
                if (recordInfos.get(position).getInIpError()) {
                    vh.abnormal_record_type.setText("IP异常");
                    vh.abnormal_record_type.setTextColor(Color.RED);
                }
            }
            //上班缺卡
            if (signIntime == 0) {
                vh.abnormal_record_starttime.setText("");
                vh.abnormal_record_type.setText("");
            }
            //下班有打卡记录
            if (signOuttime != 0) {
                vh.abnormal_record_endtime.setText(outTime);
                vh.abnormal_record_endtime.setTextColor(Color.BLACK);
                vh.abnormal_record_type1.setText("");
                if (recordInfos.get(position).getOutPositionError()) {
                    vh.abnormal_record_type1.setText("位置异常");
                    vh.abnormal_record_type1.setTextColor(Color.RED);
                }
                if (recordInfos.get(position).getOutIpError()) {
                    vh.abnormal_record_type1.setText("IP异常");
                    vh.abnormal_record_type1.setTextColor(Color.RED);
                }

            }
            //下班缺卡
            if (signOuttime == 0) {
                vh.abnormal_record_endtime.setText("");
                vh.abnormal_record_type1.setText("");
            }
        }
        //申诉状态
        if (recordInfos.get(position).getAppealStatus() == 0) {
            // The appeal status maps to two cells, appealed and handled, each with a green or gray
            // check. 0 means neither, 1 means appealed only, 2 means both, and 3 means handled
            // without an appeal. Any other value leaves both cells as the recycled view last had
            // them.
            vh.abnormal_record_approved.setText("未申诉");
            vh.abnormal_record_approved.setCompoundDrawables(nodra, null, null, null);
            vh.abnormal_record_agreed.setText("未处理");
            vh.abnormal_record_agreed.setCompoundDrawables(nodra, null, null, null);
        } else if (recordInfos.get(position).getAppealStatus() == 1) {
            vh.abnormal_record_approved.setText("已申诉");
            vh.abnormal_record_approved.setCompoundDrawables(okdra, null, null, null);
            vh.abnormal_record_agreed.setText("未处理");
            vh.abnormal_record_agreed.setCompoundDrawables(nodra, null, null, null);
        } else if (recordInfos.get(position).getAppealStatus() == 2) {
            vh.abnormal_record_approved.setText("已申诉");
            vh.abnormal_record_approved.setCompoundDrawables(okdra, null, null, null);
            vh.abnormal_record_agreed.setText("已处理");
            vh.abnormal_record_agreed.setCompoundDrawables(okdra, null, null, null);
        } else if (recordInfos.get(position).getAppealStatus() == 3) {
            vh.abnormal_record_approved.setText("未申诉");
            vh.abnormal_record_approved.setCompoundDrawables(nodra, null, null, null);
            vh.abnormal_record_agreed.setText("已处理");
            vh.abnormal_record_agreed.setCompoundDrawables(okdra, null, null, null);
        }
        return convertView;
    }

    /**
     * Holds the row's view references so that each bind reuses them from the tag. It is filled
     * once when the row is inflated.
     */
    private class ViewHolder {
        public TextView abnormal_date;
        public TextView abnormal_record_agreed;
        public TextView abnormal_record_approved;
        public TextView check_work_abnormal;
        public TextView abnormal_record_data;
        public TextView abnormal_record_endtime;
        public TextView abnormal_record_name;
        public TextView abnormal_record_starttime;
        public TextView abnormal_record_type;
        public TextView abnormal_record_type1;
        public CircularImageView headView;
    }
}
