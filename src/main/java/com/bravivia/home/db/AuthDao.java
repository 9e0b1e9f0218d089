/*
 * Maps Auth entities to the AUTH SQLite table for greenDAO. Properties fixes each column's ordinal
 * and name, createTable and dropTable issue the DDL, and the overridden hooks move values between
 * statements, cursors and entities. Flags are stored as INTEGER 0 or 1 through Boolean2Long and
 * read back through Long2Boolean. The Property ordinals, the bind indexes and the cursor offsets
 * therefore have to stay in the same order. The row id serves as the entity key and is written
 * back into the entity after an insert.
 */
package com.bravivia.home.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "AUTH".
*/
public class AuthDao extends AbstractDao<Auth, Long> {

    public static final String TABLENAME = "AUTH";

    /**
     * Properties of entity Auth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static final class Properties {
        /**
         * Ordinals fix the bind index (ordinal + 1) and the cursor offset (offset + ordinal) used
         * below; the flags are typed Long because they are stored as INTEGER 0 or 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SystemAdmin = new Property(1, Long.class, "SystemAdmin", false, "SYSTEMADMIN");
        public final static Property CrmAdmin = new Property(2, Long.class, "CrmAdmin", false, "CRMADMIN");
        public final static Property HasAll = new Property(3, Long.class, "HasAll", false, "HASALL");
        public final static Property TeamCharge = new Property(4,Long.class,"TeamCharge",false,"TEAMCHARGE");
        public final static Property UserCode = new Property(5, String.class, "UserCode", false, "USERCODE");
    };


    public AuthDao(DaoConfig config) {
        super(config);
    }
    
    public AuthDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the ordinal order; USERCODE is NOT NULL, so an Auth with a null user code
        // cannot be inserted.
        String Sql="CREATE TABLE " + constraint + "'AUTH' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SYSTEMADMIN' INTEGER ," + // 1: SystemAdmin
                "'CRMADMIN' INTEGER ," + // 2: CrmAdmin
                "'HASALL' INTEGER ," + // 3: HasAll
                "'TEAMCHARGE' INTEGER ," + // 4: TeamCharge
                "'USERCODE' TEXT NOT NULL );"; // 5: UserCode
        db.execSQL(Sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF  EXISTS " : "") + "'AUTH'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Auth entity) {
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite reads as NULL, so the INTEGER PRIMARY
        // KEY gets a new rowid that updateKeyAfterInsert then stores in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each flag must be non-null here, because Boolean2Long unboxes it.
        stmt.bindLong(2, Boolean2Long(entity.isSystemAdmin()));
 
        stmt.bindLong(3, Boolean2Long(entity.isCrmAdmin()));
 
        stmt.bindLong(4, Boolean2Long(entity.hasAll()));

        stmt.bindLong(5,Boolean2Long(entity.isTeamChargeCharge()));
        String userCode = entity.getUserCode();
        stmt.bindString(6, userCode);
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(Auth entity) {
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
    protected Auth readEntity(Cursor cursor, int offset) {
        // The offset lets greenDAO read an entity that starts partway through a row; a NULL flag
        // column is passed on as null rather than false.
        Auth entity = new Auth( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : Long2Boolean(cursor.getLong(offset + 1)), // SystemAdmin
            cursor.isNull(offset + 2) ? null : Long2Boolean(cursor.getLong(offset + 2)), // CrmAdmin
            cursor.isNull(offset + 3) ? null : Long2Boolean(cursor.getLong(offset + 3)), // HasAll
            cursor.isNull(offset + 4) ? null : Long2Boolean(cursor.getLong(offset + 4)), // TeamCharge
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // UserCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Auth entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-offset mapping as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSystemAdmin(cursor.isNull(offset + 1) ? null : Long2Boolean(cursor.getLong(offset + 1)));
        entity.setCrmAdmin(cursor.isNull(offset + 2) ? null : Long2Boolean(cursor.getLong(offset + 2)));
        entity.setHasAll(cursor.isNull(offset + 3) ? null : Long2Boolean(cursor.getLong(offset + 3)));
        entity.setTeamCharge(cursor.isNull(offset + 4) ? null : Long2Boolean(cursor.getLong(offset + 4)));
        entity.setUserCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }
     
    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Auth entity, long rowId) {
        // Writes the rowid that SQLite assigned back into the entity, so later updates and deletes
        // by key find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Maps true to 1 and false to 0; a null argument throws NullPointerException on unboxing.
     */
    public static Long Boolean2Long(Boolean b) {
        return b ? (long) 1 : (long) 0;
    }

    public static Boolean Long2Boolean(Long l) {
        // Only exactly 1 gives true, so a stored 2 or -1 reads back as false; callers pass cursor
        // values that are already checked as non-NULL.
        return l == 1 ? true : false;
    }
}
