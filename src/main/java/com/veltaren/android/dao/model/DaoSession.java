/*
 * Opens one DAO per entity over the shared database, each with its own copy of the master's
 * config. It keeps those configs so that clear can reach every identity scope. Code gets a DAO
 * through the getters, as CourseModel and UserModel do.
 */
package com.veltaren.android.dao.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds a DAO for each entity, with the entities it has cached.
 */
public class DaoSession extends AbstractDaoSession {

    private final CourseDao courseDao;
    private final LectureDao lectureDao;
    private final AssetDao assetDao;
    private final UserDao userDao;
    private final DaoConfig[] daoConfigs;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The array order (course, lecture, asset, user) is what the indexes 0 to 3 used just
        // below rely on.
        daoConfigs = new DaoConfig[] {config(daoConfigMap, CourseDao.class, type),
                config(daoConfigMap, LectureDao.class, type), config(daoConfigMap, AssetDao.class, type),
                config(daoConfigMap, UserDao.class, type)};
        courseDao = new CourseDao(daoConfigs[0], this);
        lectureDao = new LectureDao(daoConfigs[1], this);
        assetDao = new AssetDao(daoConfigs[2], this);
        userDao = new UserDao(daoConfigs[3], this);
        registerDao(Course.class, courseDao);
        registerDao(Lecture.class, lectureDao);
        registerDao(Asset.class, assetDao);
        registerDao(User.class, userDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so that each session gets its own identity scope and cached entities are not
        // shared with other sessions.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    /** Deletes the rows of every table. */
    public void deleteAllData() {
        // Only table rows are deleted here, and the tables themselves remain.
        courseDao.deleteAll();
        lectureDao.deleteAll();
        assetDao.deleteAll();
        userDao.deleteAll();
    }

    /** Forgets the cached entities. */
    public void clear() {
        // Later loads then build new objects from the rows instead of returning ones already held.
        for (DaoConfig daoConfig : daoConfigs) {
            daoConfig.getIdentityScope().clear();
        }
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public LectureDao getLectureDao() {
        return lectureDao;
    }

    public AssetDao getAssetDao() {
        return assetDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
