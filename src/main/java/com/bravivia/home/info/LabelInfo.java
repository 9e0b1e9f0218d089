/*
 * Parcelable label model with a text, an id, a creator, a pinyin form of the text and a checked
 * flag, optionally bound to the View that shows it. Only the five strings and the flag go into a
 * Parcel; labelView is left out, so an unparcelled copy has no view until setLableView is called.
 */
package com.bravivia.home.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.bravivia.home.utils.Util;

public class LabelInfo implements Parcelable {
    private String labelStr;
    private String labelId;
    private String creatorCode;
    private String creatorName;
    private String labelStrPy;
    
    private Boolean isChecked = false;
    
    private View labelView;
    
    public LabelInfo() {
    }
    

    public static final Parcelable.Creator<LabelInfo> CREATOR =  new Creator<LabelInfo>() {
        
        @Override
        public LabelInfo createFromParcel(Parcel source) {
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.labelStr = source.readString();
            labelInfo.labelId = source.readString();
            labelInfo.creatorCode = source.readString();
            labelInfo.creatorName = source.readString();
            labelInfo.labelStrPy = source.readString();
            // Read order mirrors writeToParcel exactly: five strings, then one byte, where any
            // non-zero value means checked.
            labelInfo.isChecked = source.readByte() != 0;
            
            return labelInfo;
        }

        @Override
        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.labelStr);
        dest.writeString(this.labelId);
        dest.writeString(this.creatorCode);
        dest.writeString(this.creatorName);
        dest.writeString(this.labelStrPy);
        // isChecked is unboxed here, so it must not be null; after setCheck(null), parceling would
        // throw.
        dest.writeByte((byte)(this.isChecked?1:0));
    }
    
    public void setLabelStr(String str) {
        this.labelStr = str;
        // Pinyin is recomputed only for non-empty text, so setting null or "" keeps the previous
        // pinyin value.
        if(!TextUtils.isEmpty(str)) {
            String py = Util.getPingYin(str);
            labelStrPy = py;
        }
    }
    
    public void setLabelId(String id) {
        this.labelId = id;
    }
    
    public void setCreator(String code, String name) {
        this.creatorCode = code;
        this.creatorName = name;
    }
    
    public void setCheck(Boolean isChecked) {
        this.isChecked = isChecked;
    }
    
    public void setLableView(View labelView) {
        this.labelView = labelView;
        // Tagging the view with this object lets code that holds only the view get its label back
        // through getTag; a null view throws here.
        this.labelView.setTag(this);
    }
    
    public String getCreatorCode() {
        return this.creatorCode;
    }
    
    public String getCreatorName() {
        return this.creatorName;
    }
    
    public Boolean isChecked() {
        return this.isChecked;
    }
    
    public String getLabelStr() {
        return this.labelStr;
    }
    
    public String getLabelId() {
        return this.labelId;
    }
    
    public String getLablePinyin() {
        return this.labelStrPy;
    }
    
    public View getLabelView() {
        return this.labelView;
    }
}
