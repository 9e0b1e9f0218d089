package com.bravivia.home.db;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table "USER": a colleague of the current company, as downloaded from
 * /mobile/mobile/oug/getAll. Serializable so lists of users can travel in intents.
 */
public class User implements Serializable {

    /**
     * Fixed so that users serialized into intents do not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Local rowid, set after insert; it is distinct from uId, the server's id.
     */
    private Long id;
    /** The server's user id (column UID), also the IM user id. */
    public String uId;
    public String code;
    public String email;
    public String cellphone;
    /** 1 for an active user. */
    public Long status;
    public String avatar;
    public Date createTime;
    public String orgCode;
    public String gender;
    public Date birthday;
    public String qq;
    public String phone;
    public String addr;
    public String name;
    /** Full pinyin and pinyin initials of name, for sorting and search. */
    public String namePY;
    public String nameFPY;

    // Selection state of contact lists; not stored.
    private transient boolean checked = false;
    /**
     * Field initializers do not run when a User is deserialized. After travelling in an intent,
     * all three flags read false, enable included.
     */
    private transient boolean enable = true;
    private transient boolean section = false;

    public User() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
    }

    /** False for users that may not be picked or unpicked (locked in a selection). */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** True for a list section header rather than a person. */
    public boolean isSection() {
        return section;
    }
}
