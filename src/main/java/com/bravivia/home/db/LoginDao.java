/*
 * Maps Login entities to the LOGIN table for greenDAO. It creates and drops the table, binds an
 * entity's ten fields to an insert or update statement, and reads a cursor row back into a Login.
 * The Properties ordinals 0 to 9 fix the column order. bindValues (indices 1 to 10) and readEntity
 * (offset + 0 to + 9) must follow that same order, as must the CREATE TABLE statement. Booleans
 * are stored as 0 or 1 and dates as milliseconds since the epoch, both in INTEGER columns.
 */
package com.bravivia.home.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOGIN".
*/
public class LoginDao extends AbstractDao<Login, Long> {

    public static final String TABLENAME = "LOGIN";

    /**
     * Properties of entity Login.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in both the table and the cursor. The last argument
         * is the column name used in SQL and in QueryBuilder conditions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserCode = new Property(1, String.class, "userCode", false, "USERCODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property AccountId = new Property(3, String.class, "accountId", false, "ACCOUNTID");
        public final static Property PhoneNumber = new Property(4, String.class, "phoneNumber", false, "PHONENUMBER");
        public final static Property OrgCode = new Property(5, String.class, "orgCode", false, "ORGCODE");
        public final static Property EMail = new Property(6, String.class, "eMail", false, "EMAIL");
        public final static Property Password = new Property(7, String.class, "password", false, "PASSWORD");
        public final static Property LoginAuto = new Property(8, Boolean.class, "loginAuto", false, "LOGINAUTO");
        public final static Property UpdateTime = new Property(9, Date.class, "updateTime", false, "UPDATETIME");
    }


    public LoginDao(DaoConfig config) {
        super(config);
    }

    public LoginDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing when the table already exists.
        // DaoMaster's OpenHelper passes false on a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY is an alias of the SQLite rowid. An insert with no bound id
        // therefore gets the next rowid, which updateKeyAfterInsert writes back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'LOGIN' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'USERCODE' TEXT ," + // 1: userCode
                "'NAME' TEXT ," + // 2: name
                "'ACCOUNTID' TEXT ," + // 3: accountId
                "'PHONENUMBER' TEXT ," + // 4: phoneNumber
                "'ORGCODE' TEXT ," + // 5: orgCode
                "'EMAIL' TEXT ," + // 6: eMail
                "'PASSWORD' TEXT ," + // 7: password
                "'LOGINAUTO' INTEGER ," + // 8: loginAuto
                "'UPDATETIME' INTEGER );"); // 9: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOGIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Login entity) {
        // The statement is reused, and a null field skips its bind. Without clearing, such a
        // column would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the column ordinal plus one, because SQLite parameters are
            // numbered from 1.
            stmt.bindLong(1, id);
        }
        String userCode = entity.getUserCode();
        if (userCode != null) {
            stmt.bindString(2, userCode);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(4, accountId);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(5, phoneNumber);
        }
        String orgCode = entity.getOrgCode();
        if (orgCode != null) {
            stmt.bindString(6, orgCode);
        }
        String eMail = entity.geteMail();
        if (eMail != null) {
            stmt.bindString(7, eMail);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(8, password);
        }
        Boolean loginAuto = entity.loginAuto();
        if (loginAuto != null) {
            // true is stored as 1 and false as 0. A null flag leaves the column NULL.
            stmt.bindLong(9, loginAuto ? 1L : 0L);
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number.
            stmt.bindLong(10, updateTime.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(Login entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    protected Login readEntity(Cursor cursor, int offset) {
        Login entity = new Login();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Login entity, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query. Each
        // field is read at offset plus its ordinal; for example, PASSWORD is at offset + 7.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccountId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoneNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPassword(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A NULL flag reads as false, since callers unbox loginAuto() directly.
        entity.setLoginAuto(!cursor.isNull(offset + 8) && cursor.getLong(offset + 8) != 0);
        // A NULL UPDATETIME stays null rather than becoming the epoch.
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, at the same offset that readEntity uses.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Login entity, long rowId) {
        // rowId is the value SQLite assigned to _id. Storing it in the entity lets later update
        // and delete calls find the row by key.
        entity.setId(rowId);
        return rowId;
    }
}
