/*
 * Maps NewUser entities to the NEWUSER table, one row per user. Each row holds the id, the code,
 * the comma-joined unit and group names, and the company code. bindValues and readEntity read and
 * write the entity's public fields directly rather than through accessors. Both follow the column
 * order of the CREATE TABLE statement. Properties names the fifth column ORG for query building,
 * while the entity keeps that value in orgCode.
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
 * DAO for table "NEWUSER".
*/
public class NewUserDao extends AbstractDao<NewUser, Long> {

    public static final String TABLENAME = "NEWUSER";

    /**
     * Properties of entity NewUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Properties drive QueryBuilder conditions and ordering. A condition on Org therefore
         * filters the ORG column, which bindValues fills from orgCode.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Units = new Property(2, String.class, "units", false, "UNITS");
        public final static Property Groups = new Property(3, String.class, "groups", false, "GROUPS");
        public final static Property Org = new Property(4, String.class, "org", false, "ORG");
    }


    public NewUserDao(DaoConfig config) {
        super(config);
    }

    public NewUserDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the positions used by bindValues (1 to 5) and by readEntity
        // (offset + 0 to + 4). A new column has to be added in all three places and in Properties.
        db.execSQL("CREATE TABLE " + constraint + "'NEWUSER' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CODE' TEXT ," + // 1: code
                "'UNITS' TEXT ," + // 2: units
                "'GROUPS' TEXT ," + // 3: groups
                "'ORG' TEXT );"); // 4: orgCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NEWUSER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewUser entity) {
        // Fields that are null skip their bind. Clearing first makes them NULL instead of keeping
        // the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }
        if (entity.code != null) {
            stmt.bindString(2, entity.code);
        }
        if (entity.units != null) {
            stmt.bindString(3, entity.units);
        }
        if (entity.groups != null) {
            stmt.bindString(4, entity.groups);
        }
        if (entity.orgCode != null) {
            stmt.bindString(5, entity.orgCode);
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(NewUser entity) {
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
    protected NewUser readEntity(Cursor cursor, int offset) {
        NewUser entity = new NewUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, NewUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Direct field assignment mirrors bindValues. Comma-joined strings such as "A,B" come back
        // unchanged, since no splitting happens here.
        entity.code = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.units = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.groups = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.orgCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0, which is the _id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewUser entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so the entity can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
}
