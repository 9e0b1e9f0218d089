/*
 * Wraps one work item's JSON object for a report control, adds a checkbox flag, and passes the
 * item between components as a Parcelable. Progress is written both to a field and into the JSON
 * under "progress", but it is read back only from the JSON. Title and id are read from the JSON
 * once and then cached. setJson must be called before any progress, title, id or parcel method,
 * because each of them dereferences infoJson.
 */
package com.bravivia.home.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表控件中绑定的工作列表的实体信息
 */

public class ReportExtractArrangeInfo implements Parcelable {
    // checkbox的状态: false为未选中，true为选中
    private Boolean isCheck = false;
    // 进度条进度 int型
    private int progress = 0;
    private JSONObject infoJson;
    private String id;
    private String title;

    public ReportExtractArrangeInfo setJson(JSONObject json) {
        infoJson = json;
        return this;
    }
    
    /**
     * 设置进度
     * @param progress
     */
    public void setProgress(int progress) {
        // The int is also stored as text in the JSON, so 40 becomes "40", which getProgress
        // parses.
        this.progress = progress;
        try {
            infoJson.put("progress", String.valueOf(progress));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取进度
     * @return 返回int型的进度
     */
    public int getProgress() {
        String progress = null;
        // A missing or JSON-null "progress", or an empty string, gives 0. Other text goes to
        // Integer.parseInt, so "40" gives 40, while "40.5" throws NumberFormatException.
        if(!infoJson.isNull("progress")) {
            progress = infoJson.optString("progress");
        }
        return TextUtils.isEmpty(progress) ? 0 : Integer.parseInt(progress);
    }

    /**
     * 设置checkbox的选中状态
     * @param isCheck : true为选中，false为取消选中
     */
    public void setCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    /****获取checkbox的选中状态
     * @return true为选中，false为取消选中
     */
    public Boolean isChecked() {
        return this.isCheck;
    }

    /**
     * 获取标题
     * @return 返回标题
     */
    public String getTitle() {
        if (title == null) {
            // Read once from "title" and cached. optString gives an empty string when the key is
            // missing, and that empty value is cached too.
            title = infoJson.optString("title");
        }
        return title;
    }
    
    /**
     * 获取id
     * @return 返回id
     */
    public String getId() {
        if (id == null) {
            // The id comes from the "workId" key and is cached the same way as the title.
            id = infoJson.optString("workId");
        }
        return id;
    }

    public static final Parcelable.Creator<ReportExtractArrangeInfo> CREATOR = new Parcelable.Creator<ReportExtractArrangeInfo>() {
        
        @Override
        public ReportExtractArrangeInfo createFromParcel(Parcel source) {
            ReportExtractArrangeInfo info = new ReportExtractArrangeInfo();
            try {
                // Reads in the order writeToParcel writes: the JSON text first, then the progress
                // int. If the text fails to parse, infoJson stays null, but the int is still read
                // so the parcel stays aligned. The check flag is not carried and comes back false.
                info.infoJson = new JSONObject(source.readString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info.progress = source.readInt();
            return info;
        }

        @Override
        public ReportExtractArrangeInfo[] newArray(int size) {
            return new ReportExtractArrangeInfo[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON text must come before the progress int to match the read order in
        // createFromParcel.
        dest.writeString(infoJson.toString());
        dest.writeInt(progress);
    }
    
    public JSONObject getJsonObject() {
        return infoJson;
    }

}
