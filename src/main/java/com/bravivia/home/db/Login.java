package com.bravivia.home.db;

import java.util.Date;

/**
 * Entity mapped to table "LOGIN": the account of the last login, kept as a single row.
 */
public class Login {

    /**
     * The id is null until inserted. LoginDao sets it from the row id after insert.
     */
    private Long id;
    private String userCode;
    private String name;
    private String accountId;
    private String phoneNumber;
    private String orgCode;
    /**
     * Stored in column EMAIL. The accessors are named geteMail and setEmail, and LoginDao uses
     * both names.
     */
    private String eMail;
    private String password;
    /** Starts as false so that a new Login can be read with loginAuto() before it is set. */
    private Boolean loginAuto = false;
    /**
     * Stored as epoch milliseconds in UPDATETIME.
     */
    private Date updateTime;

    public Login() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /** The login name typed on the login screen (an e-mail address or a phone number). */
    public String geteMail() {
        return eMail;
    }

    public void setEmail(String eMail) {
        this.eMail = eMail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean loginAuto() {
        return loginAuto;
    }

    /**
     * Setting null stores NULL, which reads back as false.
     */
    public void setLoginAuto(Boolean loginAuto) {
        this.loginAuto = loginAuto;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
