/*
 * Maps User objects to rows of the SQLite table USER through the greenDAO base class. Properties
 * fixes each field's ordinal and column name, and createTable lays out the columns in that same
 * order. bindValues writes a User into a statement at index ordinal plus one, and readEntity reads
 * one back from cursor column offset plus ordinal, so all four must change together when a column
 * is added or moved. Dates are kept as INTEGER milliseconds, and null fields become SQL NULL.
 * After an insert, the new row id is written back into the entity as its key.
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
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Used by deleteTable; the CREATE and DROP statements spell the name out themselves, so
     * renaming the table means changing them too.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column _id. Each ordinal equals the cursor
         * offset read in readEntity and is one less than the statement index used in bindValues;
         * for example, Name is ordinal 14, read at offset + 14 and bound at index 15.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UId = new Property(1, String.class, "uId", false, "UID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Cellphone = new Property(4, String.class, "cellphone", false, "CELLPHONE");
        public final static Property Status = new Property(5, Long.class, "status", false, "STATUS");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        /**
         * CreateTime and Birthday are declared as Date but live in INTEGER columns as epoch
         * milliseconds.
         */
        public final static Property CreateTime = new Property(7, Date.class, "createTime", false, "CREATETIME");
        public final static Property Orgcode = new Property(8, String.class, "orgCode", false, "ORGCODE");
        public final static Property Gender = new Property(9, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(10, Date.class, "birthday", false, "BIRTHDAY");
        public final static Property Qq = new Property(11, String.class, "qq", false, "QQ");
        public final static Property Phone = new Property(12, String.class, "phone", false, "PHONE");
        public final static Property Addr = new Property(13, String.class, "addr", false, "ADDR");
        public final static Property Name = new Property(14, String.class, "name", false, "NAME");
        public final static Property NamePY = new Property(15, String.class, "namePY", false, "NAMEPY");
        public final static Property NameFPY = new Property(16, String.class, "nameFPY", false, "NAMEFPY");
    }


    /**
     * Both constructors only hand the config, and in the second the session too, to the base
     * class.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns the row id when a User with a null id is
        // inserted; that id comes back through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' TEXT ," + // 1: uId
                "'CODE' TEXT ," + // 2: code
                "'EMAIL' TEXT ," + // 3: email
                "'CELLPHONE' TEXT ," + // 4: cellphone
                "'STATUS' INTEGER ," + // 5: status
                "'AVATAR' TEXT ," + // 6: avatar
                "'CREATETIME' INTEGER ," + // 7: createTime
                "'ORGCODE' TEXT ," + // 8: orgCode
                "'GENDER' TEXT ," + // 9: gender
                "'BIRTHDAY' INTEGER ," + // 10: birthday
                "'QQ' TEXT ," + // 11: qq
                "'PHONE' TEXT ," + // 12: phone
                "'ADDR' TEXT ," + // 13: addr
                "'NAME' TEXT ," + // 14: name
                "'NAMEPY' TEXT ," + // 15: namePY
                "'NAMEFPY' TEXT );"); // 16: nameFPY
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** Deletes every row of the table; the table itself stays. */
    public static void deleteTable(SQLiteDatabase db) {
        db.delete(TABLENAME, null, null);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement may still hold values bound for an earlier entity. Clearing first means
        // every field this entity leaves null, and so never binds, is stored as NULL rather than
        // as the earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert stores NULL in _id and SQLite picks the row
            // id.
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.uId);
        bindString(stmt, 3, entity.code);
        bindString(stmt, 4, entity.email);
        bindString(stmt, 5, entity.cellphone);
        if (entity.status != null) {
            stmt.bindLong(6, entity.status);
        }
        bindString(stmt, 7, entity.avatar);
        if (entity.createTime != null) {
            // Dates are written as getTime() milliseconds, matching the new Date(long) in
            // readEntity.
            stmt.bindLong(8, entity.createTime.getTime());
        }
        bindString(stmt, 9, entity.orgCode);
        bindString(stmt, 10, entity.gender);
        if (entity.birthday != null) {
            stmt.bindLong(11, entity.birthday.getTime());
        }
        bindString(stmt, 12, entity.qq);
        bindString(stmt, 13, entity.phone);
        bindString(stmt, 14, entity.addr);
        bindString(stmt, 15, entity.name);
        bindString(stmt, 16, entity.namePY);
        bindString(stmt, 17, entity.nameFPY);
    }

    /** Binds value at index, leaving a null value unbound (SQL NULL after clearBindings). */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(User entity) {
        // A null entity yields a null key rather than an exception.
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
    protected User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        // Delegates to the three-argument readEntity so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, User entity, int offset) {
        // Each column is checked with isNull first because getLong and getString do not give Java
        // null for a NULL column; the check keeps null fields null instead of, say, a zero id or
        // an epoch date.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.uId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.code = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.email = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.cellphone = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.status = cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
        entity.avatar = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.createTime = cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7));
        entity.orgCode = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.gender = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.birthday = cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10));
        entity.qq = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.phone = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.addr = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.name = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.namePY = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.nameFPY = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, the same position readEntity uses for id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // The row id SQLite assigned is stored in the entity, so a later update or delete of this
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }
}
