package com.bravivia.home.db;

/**
 * Entity mapped to table "NEWUSER": the units and groups (roles) of one user, from
 * /home/phone/index/allUsers. units and groups hold the names joined by commas, e.g. "A,B".
 */
public class NewUser {

    private Long id;
    /**
     * Fields are public because NewUserDao reads and writes them directly. Only some have
     * accessors.
     */
    public String code;
    /**
     * A user with no units or groups may hold null here, which is stored as NULL.
     */
    public String units;
    public String groups;
    public String orgCode;

    public NewUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
