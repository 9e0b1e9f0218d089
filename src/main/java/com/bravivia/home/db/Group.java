package com.bravivia.home.db;

/**
 * Entity mapped to table "GROUPROLE": a group (role) of a company; GroupDao reads and writes the
 * fields directly.
 */
public class Group {

    /**
     * The id is null until the row is inserted.
     */
    private Long id;
    /**
     * These fields are public and have no getters. The DAO accesses them directly.
     */
    public String code;
    public String name;
    public String parentCode;
    public String orgCode;

    public Group() {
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

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }
}
