/*
 * Lazily created singleton that wraps greenDAO access to the app's "bravivia-db" database. init
 * must run first: it takes the DaoMaster and DaoSession from MainApplication, caches the user and
 * org DAOs, and creates any missing tables, and every query method depends on those fields. Insert
 * helpers replace rows that share a code, and lookup helpers filter users, units (departments) and
 * groups (roles) by organisation code. updateAuth writes permission flags through a direct SQL
 * update. Many read methods open a fresh session from daoMaster, so their results do not come from
 * the shared daoSession's identity cache.
 */
package com.bravivia.home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravivia.home.MainApplication;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;

public class DbManager {
	private static DbManager instance;
	private UserDao userDao;
	private SQLiteDatabase mSqLiteDatabase;
	private OrgDao orgDao;
    
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	
	/**
	 * Creates the instance on the first call; the returned manager cannot run queries until init
	 * has set the master, session and cached DAOs.
	 */
	public static DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager();
		}
		return instance;
	}

    /**
     * Builds a new open helper on each call and returns its writable database, separate from the
     * session that init installs.
     */
    public SQLiteDatabase getDB(Context context){
        DaoMaster.DevOpenHelper helper = getDefaultOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        return db;
    }

    /**
     * The context is ignored; this returns the session set by init or the one that updateAuth last
     * replaced, and returns null before init.
     */
    public DaoSession getDaoSession(Context context) {
        return daoSession;
    }

	public void insertNewLogin(Context context,Login login){
		if(login!=null){
			LoginDao dao=getDaoSession(context).getLoginDao();
			// Clearing the table first keeps at most one login stored, which getLastLogin relies
			// on when it takes the first row.
			dao.deleteAll();
			dao.insert(login);
		}
	}

    /**
     * Drops and recreates LOGIN on its own helper connection, discarding every stored login; init
     * calls it before it picks up the shared session.
     */
    public  void changeLoginDao(Context context){
        DaoMaster.DevOpenHelper helper = getDefaultOpenHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        LoginDao.dropTable(db,false);
        LoginDao.createTable(db,false);
    }
	
	public Login getLastLogin(Context context){
		LoginDao dao=getDaoSession(context).getLoginDao();
		// limit(1) with no ordering is enough only because insertNewLogin keeps a single row.
		List<Login> logins=dao.queryBuilder().limit(1).list();
		return (logins!=null&&logins.size()>0)?logins.get(0):null;
	}

	public void insertUser(Context context,User user){
		if(user!=null){
			UserDao dao=getDaoSession(context).getUserDao();
			
			// insertOrReplace replaces only on a primary-key clash, so an older row with the same
			// code is deleted first. For example, a stored row with id 5 and code "A" is removed
			// before a new "A" user with a null id is inserted. Only the first matching row is
			// deleted.
			QueryBuilder<User> userQ = dao.queryBuilder().where(UserDao.Properties.Code.eq(user.code));

			if(userQ.count() == 0){
				dao.insertOrReplace(user);
			}else{
				User u = userQ.list().get(0);
				dao.delete(u);
				dao.insertOrReplace(user);
			}
		}
	}

    public void insertNewUser(Context context,NewUser newUser){
        if(newUser!=null){
            NewUserDao dao=getDaoSession(context).getNewUserDao();

            // Same replace-by-code steps as insertUser, applied to NewUser rows.
            QueryBuilder<NewUser> userQ = dao.queryBuilder().where(NewUserDao.Properties.Code.eq(newUser.code));

            if(userQ.count() == 0){
                dao.insertOrReplace(newUser);
            }else{
                NewUser u = userQ.list().get(0);
                dao.delete(u);
                dao.insertOrReplace(newUser);
            }
        }
    }
    
    public void insertUnit(Context context,Unit unit){
		if(unit != null){
			UnitDao dao = getDaoSession(context).getUnitDao();
			// Same replace-by-code steps as insertUser, applied to Unit rows.
			QueryBuilder<Unit> unitQ = dao.queryBuilder().where(UnitDao.Properties.Code.eq(unit.code));
			if(unitQ.count() == 0){
				dao.insertOrReplace(unit);
			}else{
				Unit u = unitQ.list().get(0);
				dao.delete(u);
				dao.insertOrReplace(unit);
			}
			
		}
	}
	
    public void  insertGroup(Context context,Group group){
    	if(group != null){
    		GroupDao dao = getDaoSession(context).getGroupDao();
			// Same replace-by-code steps as insertUser, applied to Group rows.
			QueryBuilder<Group> groupQ = dao.queryBuilder().where(GroupDao.Properties.Code.eq(group.code));
			if(groupQ.count() == 0){
				dao.insertOrReplace(group);
			}else{
				Group u = groupQ.list().get(0);
				dao.delete(u);
				dao.insertOrReplace(group);
			}
    	}
    }

	public void insertNewOrg(Context context,Org org){
		if(org!=null){
			OrgDao dao=getDaoSession(context).getOrgDao();
			// Unlike the other insert helpers, this one replaces only by primary key and does not
			// look up an existing row by code.
			dao.insertOrReplace(org);
		}
	}

	public void deleteOrgs(Context context){
		OrgDao dao=getDaoSession(context).getOrgDao();
		dao.deleteAll();
	}

    /**
     * 根据企业code，获取企业下的所有有效用户
     */
	public List<User> getAllUser(Context context, String orgCode){
        // Both conditions must hold; status is compared as the string "1", and the query runs on a
        // fresh session instead of the cached userDao.
        UserDao userDao=daoMaster.newSession().getUserDao();
        WhereCondition userWhereCondition = userDao.queryBuilder().and(UserDao.Properties.Orgcode.eq(orgCode),UserDao.Properties.Status.eq("1"));
        List<User> allUser  =   userDao.queryBuilder().where(userWhereCondition).list();
		return allUser;
    }

    // Query lists are copied into ArrayLists: with no match greenDAO gives an empty list that is
    // not an ArrayList.

    /**
     * 获取用户所在部门
     */
    public String getUnitByUserCode(User user,String orgCode){
        String unit = "";
        NewUserDao userDao=daoMaster.newSession().getNewUserDao();
        WhereCondition userWhereCondition = userDao.queryBuilder().and(NewUserDao.Properties.Org.eq(orgCode),NewUserDao.Properties.Code.eq(user.code));
        ArrayList<NewUser> newUsers = new ArrayList<NewUser>(userDao.queryBuilder().where(userWhereCondition).list());
        // With no matching row the result is the empty string; otherwise only the first match's
        // units text is returned.
        if(newUsers.size() == 0){
            return unit;
        }
        unit = newUsers.get(0).units;
        return unit;
    }

    public String getGroupByUserCode(User user,String orgCode){
        String group = "";
        NewUserDao userDao=daoMaster.newSession().getNewUserDao();
        WhereCondition userWhereCondition = userDao.queryBuilder().and(NewUserDao.Properties.Org.eq(orgCode),NewUserDao.Properties.Code.eq(user.code));
        ArrayList<NewUser> newUsers = new ArrayList<NewUser>(userDao.queryBuilder().where(userWhereCondition).list());
        // Same lookup as getUnitByUserCode, returning the first match's groups text, or the empty
        // string when nothing matches.
        if(newUsers.size() == 0){
            return group;
        }
        group = newUsers.get(0).groups;
        return group;
    }

    public ArrayList<NewUser> getUserByUnitName(String unitName,String orgCode){
        NewUserDao userDao=daoMaster.newSession().getNewUserDao();
        // Loads every NewUser of the organisation and filters in memory, because the units column
        // holds a comma-separated list.
        ArrayList<NewUser> newUsers = new ArrayList<NewUser>(userDao.queryBuilder().where(NewUserDao.Properties.Org.eq(orgCode)).list());
        ArrayList<NewUser> temp = new ArrayList<NewUser>();
        for(NewUser nu : newUsers){
            String unitCode[] = nu.getUnits().split(",");
            for(int i=0;i<unitCode.length;i++){
                // Matching is exact per entry, so "U1,U2" matches "U2" but "U1, U2" does not; the
                // break adds each user at most once.
                if(unitCode[i].equals(unitName)){
                    temp.add(nu);
                    break;
                }
            }
        }
        return temp;
    }

    public ArrayList<NewUser> getUserByGroupName(String groupName,String orgCode){
        NewUserDao userDao=daoMaster.newSession().getNewUserDao();
        // Same in-memory filtering as getUserByUnitName, applied to the comma-separated groups
        // column.
        ArrayList<NewUser> newUsers = new ArrayList<NewUser>(userDao.queryBuilder().where(NewUserDao.Properties.Org.eq(orgCode)).list());
        ArrayList<NewUser> temp = new ArrayList<NewUser>();
        for(NewUser nu : newUsers){
            String groupCode[] = nu.getGroups().split(",");
            for(int i=0;i<groupCode.length;i++){
                if(groupCode[i].equals(groupName)){
                    temp.add(nu);
                    break;
                }
            }
        }

        return temp;
    }

    /**
     * 根据企业code和父部门code,获取子部门
     * @param unitCode  父部门code
     * @param orgCode   企业code
     */
    public ArrayList<Unit> getChildUnitByUnitCode(String unitCode,String orgCode){
        UnitDao unitDao=daoMaster.newSession().getUnitDao();
        // Returns only direct children whose PARENT equals unitCode, not deeper descendants.
        WhereCondition unitWhereCondition = unitDao.queryBuilder().and(UnitDao.Properties.Org.eq(orgCode),UnitDao.Properties.Parent.eq(unitCode));
        ArrayList<Unit> childUnit = new ArrayList<Unit>(unitDao.queryBuilder().where(unitWhereCondition).list());
        return childUnit;
    }

    /**
     * 根据企业code和父角色code,获取子角色
     * @param groupCode 父角色code
     * @param orgCode   企业code
     */
    public ArrayList<Group> getChildGroupByGroupCode(String groupCode,String orgCode){
        GroupDao groupDao=daoMaster.newSession().getGroupDao();
        // Returns only direct children whose PARENT equals groupCode, not deeper descendants.
        WhereCondition groupWhereCondition = groupDao.queryBuilder().and(GroupDao.Properties.Org.eq(orgCode),GroupDao.Properties.Parent.eq(groupCode));
        ArrayList<Group> childGroup = new ArrayList<Group>(groupDao.queryBuilder().where(groupWhereCondition).list());
        return childGroup;
    }

    /**
     * 根据企业code,获取所有部门
     * @param orgCode   企业code
     */
    public ArrayList<Unit> getAllUnit(String orgCode){
        UnitDao unitDao=daoMaster.newSession().getUnitDao();
        ArrayList<Unit> unitList = new ArrayList<Unit>(unitDao.queryBuilder().where(UnitDao.Properties.Org.eq(orgCode)).list());
        return unitList;
    }

    /**
     * 获取根部门code（父部门为 "null" 的部门）
     */
    public String  getRootUnitCodeByOrgCode(String orgCode){
        UnitDao unitDao=daoMaster.newSession().getUnitDao();
        // The parent is compared with the literal text "null", so a unit whose PARENT column is
        // SQL NULL is not matched.
        WhereCondition unitWhereCondition = unitDao.queryBuilder().and(UnitDao.Properties.Org.eq(orgCode),UnitDao.Properties.Parent.eq("null"));
        ArrayList<Unit> unitList = new ArrayList<Unit>(unitDao.queryBuilder().where(unitWhereCondition).list());
        // If several root units exist the first one returned is used; with none the result is the
        // empty string.
        return unitList.size()>0?unitList.get(0).getCode():"";
    }

    /**
     * 根据企业code,获取所有角色
     * @param orgCode   企业code
     */
    public ArrayList<Group> getAllGroup(String orgCode){
        GroupDao unitDao=daoMaster.newSession().getGroupDao();
        ArrayList<Group> groupList = new ArrayList<Group>(unitDao.queryBuilder().where(GroupDao.Properties.Org.eq(orgCode)).list());
        return groupList;
    }

	public List<Org> getAllOrgs(Context context){
		OrgDao dao=getDaoSession(context).getOrgDao();
		// Returns every stored organisation with no filter, through the shared session.
		List<Org> orgs=dao.queryBuilder().list();
		return orgs;
	}

	public Org findOrgByCode(Context context,String orgCode){
		OrgDao dao = getDaoSession(context).getOrgDao();
		// The code is bound as a parameter of the raw condition; limit(1) keeps at most one
		// result, and each list() call runs the query again.
		QueryBuilder<Org> QueryBuilder = dao.queryBuilder()
		.where(new WhereCondition.StringCondition(OrgDao.Properties.Code.columnName
		+ "=?",orgCode)).limit(1);
		Org org = null;
		if(QueryBuilder != null && QueryBuilder.list().size() > 0){
			org = QueryBuilder.list().get(0);
		}
		return org;
	}

	/**
	 * Used by getDB and changeLoginDao, which open their own database connection rather than going
	 * through daoMaster.
	 */
	private static DaoMaster.DevOpenHelper getDefaultOpenHelper(Context context){

       // Each call builds a new helper on the same "bravivia-db" file.
       return new DaoMaster.DevOpenHelper(context, "bravivia-db", null);
	}

	/**
	 * 根据UID查询用户
	 * @param uid uid
	 * @return User
	 * */
	public User findByIdForUser(Context context, String uid) {
		// Uses the userDao that init cached from the session it took from MainApplication; the
		// context argument is not read.
		QueryBuilder<User> QueryBuilder = userDao.queryBuilder()
			.where(new WhereCondition.StringCondition("UID=?", uid)).limit(1);
		
		User user = null;
		if(QueryBuilder != null && QueryBuilder.list().size() > 0){
			user = QueryBuilder.list().get(0);
		}
		
		return user;
	}

	/**
	 * 根据code查询用户
	 * @param userCode 用户code
	 * @return User
	 * */
	public User findByCodeForUser(Context context, String userCode) {
		// Matches the CODE column through a bound parameter and returns null when no row matches.
		List<User> user = userDao.queryBuilder()
			.where(new WhereCondition.StringCondition(UserDao.Properties.Code.columnName + "=?"
			, userCode)).limit(1).list();

		return (user.size() > 0) ? user.get(0) : null;
	}

	public Auth findAuthByUseCode(String userCode) {
		AuthDao authDao = daoSession.getAuthDao();
		// greenDAO's unique() returns null when no row matches and throws when more than one row
		// has this user code.
		return authDao.queryBuilder().where(AuthDao.Properties.UserCode.eq(userCode)).unique();
	}

	public void updateAuth(String userCode, Auth entity) {
		AuthDao authDao = daoSession.getAuthDao();
		// An existing row has only its four flag columns overwritten, keeping its id and USERCODE;
		// otherwise the entity is inserted as it is, using its own userCode rather than the
		// parameter.
		if (authDao.queryBuilder().where(AuthDao.Properties.UserCode.eq(userCode)).count() > 0) {
			ContentValues cv = new ContentValues();
			// Each flag of the entity must be non-null here, because Boolean2Long unboxes it.
			cv.put(AuthDao.Properties.SystemAdmin.columnName, AuthDao.Boolean2Long(entity.isSystemAdmin()));
			cv.put(AuthDao.Properties.CrmAdmin.columnName, AuthDao.Boolean2Long(entity.isCrmAdmin()));
			cv.put(AuthDao.Properties.HasAll.columnName, AuthDao.Boolean2Long(entity.hasAll()));
			cv.put(AuthDao.Properties.TeamCharge.columnName, AuthDao.Boolean2Long(entity.isTeamChargeCharge()));
			authDao.getDatabase().update(AuthDao.TABLENAME, cv, AuthDao.Properties.UserCode.columnName +"=?", new String[] {userCode});
		} else {
			authDao.insert(entity);
		}

		// The direct update bypasses greenDAO's identity cache, so a new session makes later
		// findAuthByUseCode calls read the stored values; userDao and orgDao still belong to the
		// previous session.
		daoSession = daoMaster.newSession();
	}
	
	public void init(Context context){
        // The marker lives in ACache storage, so the login table is recreated only while the
        // stored value differs from "new1.0".
        String newLoginTableKey = ACache.get(context).getAsString("newLoginTable");

        // Recreate the login table once when its schema version marker is missing
        if(!"new1.0".equals(newLoginTableKey)){
            changeLoginDao(context);
            ACache.get(context).put("newLoginTable","new1.0");
        }

        // The master and session come from MainApplication after the login table is rebuilt; every
        // query method needs them.
        daoMaster=MainApplication.getInstance().getBraviviaDaoMaster();
        daoSession=MainApplication.getInstance().getBraviviaDaoSession();

		userDao=daoSession.getUserDao();
		orgDao=daoSession.getOrgDao();

        // Passing true adds IF NOT EXISTS, so only missing tables are created and existing data is
        // kept.
        DaoMaster.createAllTables(daoMaster.getDatabase(),true);
        
	}
	
}
