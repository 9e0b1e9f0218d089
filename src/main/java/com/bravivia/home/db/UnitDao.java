/*
 * Maps Unit entities (departments) to the UNIT table. It creates and drops the table, binds a
 * unit's code, name, parent code and company code, and reads rows back by assigning the entity's
 * public fields. bindValues, readEntity and the CREATE TABLE statement share one column order:
 * _id, CODE, NAME, PARENT, ORG. In Properties, the parent and company columns are named PARENT and
 * ORG; they hold the entity's parentCode and orgCode.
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
 * DAO for table "UNIT".
*/
public class UnitDao extends AbstractDao<Unit, Long> {

    public static final String TABLENAME = "UNIT";

    /**
     * Properties of entity Unit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * A QueryBuilder condition on Parent compares the PARENT column, which bindValues fills
         * from parentCode.
         */
        public final static Property Parent = new Property(3, String.class, "parent", false, "PARENT");
        public final static Property Org = new Property(4, String.class, "org", false, "ORG");
    }


    public UnitDao(DaoConfig config) {
        super(config);
    }

    public UnitDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This order fixes the bind indices 1 to 5 in bindValues and the cursor positions offset +
        // 0 to + 4 in readEntity. Changing a column means changing all three together, along with
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "'UNIT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CODE' TEXT ," + // 1: code
                "'NAME' TEXT ," + // 2: name
                "'PARENT' TEXT ," + // 3: parentCode
                "'ORG' TEXT );"); // 4: orgCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UNIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Unit entity) {
        // Unset fields skip their bind. Clearing makes them NULL instead of leaving the previous
        // unit's values bound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite picks the next rowid on insert.
            stmt.bindLong(1, id);
        }
        if (entity.code != null) {
            stmt.bindString(2, entity.code);
        }
        if (entity.name != null) {
            stmt.bindString(3, entity.name);
        }
        if (entity.parentCode != null) {
            // A null parentCode is stored as SQL NULL and read back as null. Any string, including
            // the text "null", is stored exactly as given.
            stmt.bindString(4, entity.parentCode);
        }
        if (entity.orgCode != null) {
            stmt.bindString(5, entity.orgCode);
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(Unit entity) {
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
    protected Unit readEntity(Cursor cursor, int offset) {
        Unit entity = new Unit();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Unit entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Assigns the public fields directly, in the same order as bindValues binds them.
        entity.code = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.parentCode = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.orgCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Unit entity, long rowId) {
        // Stores the SQLite-assigned row id in the entity, so it can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }
}
