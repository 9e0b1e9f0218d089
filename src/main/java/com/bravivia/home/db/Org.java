/*
 * Holds the data of one company row: a local row id, the server id, code, name, description,
 * creation time, sort order and status. Each field has a getter and a setter, and OrgDao reads and
 * writes every field through them. All fields are nullable wrapper types, so an empty column stays
 * null instead of becoming 0.
 */
package com.bravivia.home.db;

import java.util.Date;

/**
 * Entity mapped to table "ORG": one company (organisation) the logged-in account belongs to.
 */
public class Org {

    /**
     * The local primary key. It is null until the entity is inserted, when OrgDao sets it to the
     * new row id.
     */
    private Long id;
    /** The server's id of the company. */
    private String oid;
    private String code;
    private String name;
    private String desc;
    private Date createTime;
    private Long sort;
    private Long status;

    public Org() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }
}
