/*
 * Maps Org entities to the ORG table. Static methods create and drop the table, bindValues writes
 * an entity's eight fields into a statement, and readEntity fills an Org from a cursor row. All
 * three follow one column order, fixed by the Properties ordinals 0 to 7. createTime is kept as
 * milliseconds in an INTEGER column, and sort and status are also INTEGER. The desc field is
 * stored in a column named DESCRIPTION.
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
 * DAO for table "ORG".
*/
public class OrgDao extends AbstractDao<Org, Long> {

    public static final String TABLENAME = "ORG";

    /**
     * Properties of entity Org.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column position. For example, Status has ordinal 7, so bindValues
         * binds it at index 8 and readEntity reads it at offset + 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Oid = new Property(1, String.class, "oid", false, "OID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        // DESC is an SQL keyword, so the column is named DESCRIPTION.
        public final static Property Desc = new Property(4, String.class, "desc", false, "DESCRIPTION");
        public final static Property CreateTime = new Property(5, Date.class, "createTime", false, "CREATETIME");
        public final static Property Sort = new Property(6, Long.class, "sort", false, "SORT");
        public final static Property Status = new Property(7, Long.class, "status", false, "STATUS");
    }


    public OrgDao(DaoConfig config) {
        super(config);
    }

    public OrgDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No UNIQUE or NOT NULL constraint is declared apart from the primary key, so two rows may
        // share a code or an oid.
        db.execSQL("CREATE TABLE " + constraint + "'ORG' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OID' TEXT ," + // 1: oid
                "'CODE' TEXT ," + // 2: code
                "'NAME' TEXT ," + // 3: name
                "'DESCRIPTION' TEXT ," + // 4: desc
                "'CREATETIME' INTEGER ," + // 5: createTime
                "'SORT' INTEGER ," + // 6: sort
                "'STATUS' INTEGER );"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Org entity) {
        // Null fields skip their bind, so clearing keeps the previous entity's values from staying
        // bound.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(2, oid);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(5, desc);
        }
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // The Date becomes milliseconds; for example, one second after the epoch is stored as
            // 1000. readEntity turns it back with new Date(long).
            stmt.bindLong(6, createTime.getTime());
        }
        Long sort = entity.getSort();
        if (sort != null) {
            // A null sort or status leaves the column NULL, and readEntity then returns null for
            // it, not 0.
            stmt.bindLong(7, sort);
        }
        Long status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(Org entity) {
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
    protected Org readEntity(Cursor cursor, int offset) {
        Org entity = new Org();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Org entity, int offset) {
        // Cursor.getLong on a NULL column would give 0. The isNull checks keep a stored null
        // distinct from a stored 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Fills desc from the DESCRIPTION column at ordinal 4.
        entity.setDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setSort(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only _id, at the same offset that readEntity uses.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Org entity, long rowId) {
        // Stores the row id that SQLite assigned to _id, so later updates and deletes address this
        // row.
        entity.setId(rowId);
        return rowId;
    }
}
