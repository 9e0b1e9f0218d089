/*
 * Maps Group entities, the roles in DbManager's comments, to the GROUPROLE table for greenDAO. The
 * DDL lists the columns as _id, CODE, ORG, NAME, PARENT, but greenDAO builds its column lists from
 * Properties. The ordinals therefore fix bind indexes and cursor offsets, which places NAME at 2,
 * PARENT at 3 and ORG at 4. bindValues writes the code, name, parentCode and orgCode fields, and
 * the two readEntity methods fill them back. The row id serves as the key and is stored into the
 * entity after an insert.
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
 * DAO for table "GROUPROLE".
*/
public class GroupDao extends AbstractDao<Group, Long> {

    public static final String TABLENAME = "GROUPROLE";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal gives the bind index (ordinal + 1) and the cursor offset (offset + ordinal)
         * used below; reordering these entries changes both.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Parent = new Property(3, String.class, "parent", false, "PARENT");
        public final static Property Org = new Property(4, String.class, "org", false, "ORG");
    }


    public GroupDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public GroupDao(DaoConfig config) {
		super(config);
	}

	/** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CODE and ORG are NOT NULL, so an entity with a null code or orgCode leaves that slot
        // unbound and the insert fails on the constraint.
        db.execSQL("CREATE TABLE " + constraint + "'GROUPROLE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // id
                "'CODE' TEXT NOT NULL ," + // code
                "'ORG' TEXT NOT NULL ," + // org
                "'NAME' TEXT  ," + // name
                "'PARENT' TEXT );"); // parent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GROUPROLE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Group entity) {
        // Statements are reused, so clearing first stops a value bound for a previous entity from
        // staying in a slot that is skipped below because its field is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and becomes NULL, so SQLite assigns a new rowid for the INTEGER
        // PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String code = entity.code;
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        // The parentCode field maps to the PARENT column, which DbManager compares against parent
        // codes and the literal "null".
        String parent = entity.parentCode;
        if (parent != null) {
            stmt.bindString(4, parent);
        }
 
        String org = entity.orgCode;
        if (org != null) {
            stmt.bindString(5, org);
        }
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(Group entity) {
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
    protected Group readEntity(Cursor cursor, int offset) {
        // The fields are read out of ordinal order, but each offset matches its Property, so ORG
        // comes from offset + 4 and NAME from offset + 2.
        Group entity = new Group();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.code = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.orgCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.parentCode = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, Group entity, int offset) {
    	
        // Refreshes an existing instance in place with the same offset mapping as the overload
        // that builds a new Group.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); 
        entity.code = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.orgCode= cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.name= cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.parentCode = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }
     
    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Group entity, long rowId) {
        // Stores the rowid that SQLite assigned so later updates and deletes by key reach the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }
}
