/*
 * Holds one briefing's id, name, owning project id and name, start and end time strings, and a
 * type code. Every getter returns the stored value except getBriefingType, which turns the code
 * into display text.
 */
package com.bravivia.home.info;

import android.text.TextUtils;

public class PROJBriefingInfo {
    private String  briefingID;
    private String  briefingName;
    private String  belongtoProjectID;
    private String  belongtoProjectName;
    private String  startTime;
    private String  endTime;
    /**
     * Raw type code; it is read only by getBriefingType, so no accessor returns the code itself.
     */
    private String briefingType; 
    
    
    
    public String getBriefingID() {
        return briefingID;
    }
    public void setBriefingID(String briefingID) {
        this.briefingID = briefingID;
    }
    public String getBriefingName() {
        return briefingName;
    }
    public void setBriefingName(String briefingName) {
        this.briefingName = briefingName;
    }
    public String getBelongtoProjectID() {
        return belongtoProjectID;
    }
    public void setBelongtoProjectID(String belongtoProjectID) {
        this.belongtoProjectID = belongtoProjectID;
    }
    public String getBelongtoProjectName() {
        return belongtoProjectName;
    }
    public void setBelongtoProjectName(String belongtoProjectName) {
        this.belongtoProjectName = belongtoProjectName;
    }
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getBriefingType() {
        // Starts empty, so a null, empty or unknown code yields an empty string rather than null.
        String freshBriefingType =""; 
        if(!TextUtils.isEmpty(briefingType)){
            // Switch on the stored string. Example: "02" yields 周报, while "04" reaches default and
            // yields an empty string.
            switch (briefingType) {
                case "00":
                    freshBriefingType ="自定义时段";
                    break;
                case "01":
                    freshBriefingType ="日报";
                    break;
                case "02":
                    freshBriefingType ="周报";
                    break;
                case "03":
                    freshBriefingType ="月报";
                    break;

                default:
                    break;
            }
        }
        return freshBriefingType;
    }
    /**
     * Stores the raw code; the mapping is done each time getBriefingType is called.
     */
    public void setBriefingType(String briefingType) {
        this.briefingType = briefingType;
    }
    
    
    
    
}
