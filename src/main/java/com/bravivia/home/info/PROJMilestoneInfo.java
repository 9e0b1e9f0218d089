/*
 * Holds one milestone's id, name, owning project name and id, date string and step name. Each
 * plain getter and setter stores or returns its value unchanged.
 */
package com.bravivia.home.info;

public class PROJMilestoneInfo {
    private String  milestoneID;
    private String  milestoneName;
    /**
     * Project name as text; the project id is held separately in blongtoProjectID.
     */
    private String  belongToProject;
    private String  blongtoProjectID;
    /**
     * The date is kept as the string given; no parsing or formatting happens here.
     */
    private String  milestoneDate;
    private String  stepName;
    
    public String getMilestoneID() {
        return milestoneID;
    }
    public void setMilestoneID(String milestoneID) {
        this.milestoneID = milestoneID;
    }
    public String getMilestoneName() {
        return milestoneName;
    }
    public void setMilestoneName(String milestoneName) {
        this.milestoneName = milestoneName;
    }
    public String getBelongToProject() {
        return belongToProject;
    }
    public void setBelongToProject(String belongToProject) {
        this.belongToProject = belongToProject;
    }
    public String getBlongtoProjectID() {
        return blongtoProjectID;
    }
    public void setBlongtoProjectID(String blongtoProjectID) {
        this.blongtoProjectID = blongtoProjectID;
    }
    public String getMilestoneDate() {
        return milestoneDate;
    }
    public void setMilestoneDate(String milestoneDate) {
        this.milestoneDate = milestoneDate;
    }
    public String getStepName() {
        return stepName;
    }
    public void setStepName(String stepName) {
        this.stepName = stepName;
    }
    
    
    
    
}
