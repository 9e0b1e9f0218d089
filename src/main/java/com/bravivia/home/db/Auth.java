/*
 * Holds one user's row from the AUTH table: a nullable database id, a user code, three boxed
 * Boolean flags and one primitive boolean flag. AuthDao fills instances through the six-argument
 * constructor or the setters when reading rows, and reads them back through the getters when
 * binding inserts. DbManager.updateAuth copies the four flags into a direct update.
 */
package com.bravivia.home.db;

/**
 * Entity mapped to table "AUTH".
 */
public class Auth {
    /**
     * The boxed flags start false, but the constructors and setters accept null, which
     * AuthDao.Boolean2Long cannot convert when the entity is saved.
     */
    private Boolean isSystemAdmin = false;
    private Boolean isCrmAdmin = false;
    private Boolean hasAll = false;
    private String userCode = null;
    private Long id;
    /**
     * This flag is a primitive, so it defaults to false; a null Boolean handed to a constructor or
     * to setTeamCharge is unboxed and throws NullPointerException.
     */
    private boolean isTeamCharge;

    public Auth() {
    }

    public Auth(Boolean isSystemAdmin, Boolean isCrmAdmin, Boolean hasAll,Boolean isTeamCharge, String userCode) {
        this.isSystemAdmin = isSystemAdmin;
        this.isCrmAdmin = isCrmAdmin;
        this.hasAll = hasAll;
        this.isTeamCharge = isTeamCharge;
        this.userCode = userCode;
    }

    public Auth(Long id) {
        this.id = id;
    }

    public Auth(Long id, Boolean isSystemAdmin, Boolean isCrmAdmin, Boolean hasAll, Boolean isTeamCharge, String userCode) {
        this.id = id;
        this.isSystemAdmin = isSystemAdmin;
        this.isCrmAdmin = isCrmAdmin;
        this.hasAll = hasAll;
        this.isTeamCharge = isTeamCharge;
        this.userCode = userCode;
    }

    public void setSystemAdmin(Boolean isSystemAdmin) {
        this.isSystemAdmin = isSystemAdmin;
    }

    public void setCrmAdmin(Boolean isCrmAdmin) {
        this.isCrmAdmin = isCrmAdmin;
    }

    public void setHasAll(Boolean hasAll) {
        this.hasAll = hasAll;
    }

    public void setTeamCharge(Boolean teamCharge) { isTeamCharge = teamCharge; }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Boolean isSystemAdmin() {
        return isSystemAdmin;
    }

    public Boolean isCrmAdmin() {
        return isCrmAdmin;
    }

    public Boolean hasAll() {
        return hasAll;
    }

    /**
     * Returns the primitive flag autoboxed, so this getter never returns null.
     */
    public Boolean isTeamChargeCharge() {
        return isTeamCharge;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

}
