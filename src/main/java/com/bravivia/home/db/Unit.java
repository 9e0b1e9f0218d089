package com.bravivia.home.db;

/**
 * Entity mapped to table "UNIT": a department of a company. A root unit has the text "null" as
 * parentCode.
 */
public class Unit {

    /**
     * id is the local rowid, set by UnitDao after insert. The other fields are public and read and
     * written directly by UnitDao.
     */
    private Long id;
    public String code;
    public String name;
    public String parentCode;
    public String orgCode;

    public Unit() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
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
