/*
 * Holds one task's name, id, person in charge and end time, plus the name, state code and progress
 * of the project it belongs to. Values are stored and returned unchanged, except the project
 * state, which getBelongtoProjectState maps to display text on every call.
 */
package com.bravivia.home.info;

import android.text.TextUtils;

public class PROJMissionInfo {
    private String belongtoProjectName;
    private String missionName;
    private String missionID;
    private String chargePersonName;
    private String endTime;
    private String belongtoProjectState;
    private String belongtoProjectProcess;
    
    
    public String getMissionName() {
        return missionName;
    }
    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }
    public String getBelongtoProjectName() {
        return belongtoProjectName;
    }
    public void setBelongtoProjectName(String belongtoProjectName) {
        this.belongtoProjectName = belongtoProjectName;
    }
    public String getBelongtoProjectState() {
        // Starts empty, so a null, empty or unmapped code returns an empty string, never null.
        String freshBelongtoProjectState ="";
        if(!TextUtils.isEmpty(belongtoProjectState) )
        switch (belongtoProjectState) {
            case "01":
                freshBelongtoProjectState = "进行中";
                break;
            case "02":
                freshBelongtoProjectState = "已办结";
                break;
            case "03":
                freshBelongtoProjectState = "已暂停";
                break;
    
            default:
                break;
        }
        return freshBelongtoProjectState;
    }
    public void setBelongtoProjectState(String belongtoProjectState) {
        this.belongtoProjectState = belongtoProjectState;
    }
    public String getChargePersonName() {
        return chargePersonName;
    }
    public void setChargePersonName(String chargePersonName) {
        this.chargePersonName = chargePersonName;
    }
    
    public String getEndTime() {
        return endTime;
    }
    /**
     * Stores the given value as endTime, which getEndTime returns.
     */
    public void setEndTime(String startTime) {
        this.endTime = startTime;
    }
    public String getMissionID() {
        return missionID;
    }
    public void setMissionID(String missionID) {
        this.missionID = missionID;
    }
    public String getBelongtoProjectProcess() {
        return belongtoProjectProcess;
    }
    public void setBelongtoProjectProcess(String belongtoProjectProcess) {
        this.belongtoProjectProcess = belongtoProjectProcess;
    }
    
    
	
}
