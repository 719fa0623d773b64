/*
 * Registers the four DAOs against one SQLite database and opens sessions over them. It also
 * creates and drops all four tables. DevOpenHelper hooks these into SQLiteOpenHelper's create and
 * upgrade callbacks. The DAO classes registered in the constructor build the config map that every
 * session clones from.
 */
package com.veltaren.android.dao.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * SQLiteOpenHelper compares this with the stored database version, and a higher value calls
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CourseDao.createTable(db, ifNotExists);
        LectureDao.createTable(db, ifNotExists);
        AssetDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CourseDao.dropTable(db, ifExists);
        LectureDao.dropTable(db, ifExists);
        AssetDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped and recreated, so all stored courses, lectures, assets and
            // users are lost whenever the version rises.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CourseDao.class);
        registerDaoClass(LectureDao.class);
        registerDaoClass(AssetDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice in a session returns
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
