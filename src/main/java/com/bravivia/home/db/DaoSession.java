/*
 * Builds one instance of each of the seven DAOs for a single session and exposes them through
 * getters. For each DAO, the constructor copies its config from the master's map and gives the
 * copy a fresh identity scope of the requested type. It then constructs the DAO with this session
 * and registers it under its entity class. Sessions made from one DaoMaster share the database but
 * keep separate identity caches.
 */
package com.bravivia.home.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One session of DaoMaster: holds one instance of each DAO, sharing the session's identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final LoginDao loginDao;
    private final OrgDao orgDao;
    private final UserDao userDao;
    private final NewUserDao newUserDao;
    private final UnitDao unitDao;
    private final GroupDao groupDao;
    private final AuthDao authDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        loginDao = new LoginDao(config(daoConfigMap, LoginDao.class, type), this);
        orgDao = new OrgDao(config(daoConfigMap, OrgDao.class, type), this);
        userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this);
        newUserDao = new NewUserDao(config(daoConfigMap, NewUserDao.class, type), this);
        unitDao = new UnitDao(config(daoConfigMap, UnitDao.class, type), this);
        groupDao = new GroupDao(config(daoConfigMap, GroupDao.class, type), this);
        authDao = new AuthDao(config(daoConfigMap, AuthDao.class, type), this);

        // Mapping each entity class to its DAO lets the session's generic insert, load and delete
        // calls pick the right DAO for an entity.
        registerDao(Login.class, loginDao);
        registerDao(Org.class, orgDao);
        registerDao(User.class, userDao);
        registerDao(NewUser.class, newUserDao);
        registerDao(Unit.class, unitDao);
        registerDao(Group.class, groupDao);
        registerDao(Auth.class, authDao);
    }

    /** A copy of the master's config for daoClass, with its own identity scope of the given type. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // If the master did not register daoClass, get returns null and the clone call throws a
        // NullPointerException. Cloning leaves the master's config unchanged, so every session's
        // scope starts empty.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // IdentityScopeType.None gives no entity cache, and Session caches entities by key.
        config.initIdentityScope(type);
        return config;
    }

    public LoginDao getLoginDao() {
        return loginDao;
    }

    public OrgDao getOrgDao() {
        return orgDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public NewUserDao getNewUserDao() {
        return newUserDao;
    }

    public UnitDao getUnitDao() {
        return unitDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public AuthDao getAuthDao() {
        return authDao;
    }
}
