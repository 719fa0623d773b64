/*
 * Opens the app's writable SQLite database through UdemyDaoOpenHelper and exposes one DaoMaster
 * and one DaoSession built on it. It registers itself as the DbUtils exception listener, so every
 * serialization or deserialization error is logged and sets a flag in the "db_helper" preferences.
 * The flag is checked only in the constructor. Flagged data therefore stays in use until a new
 * DBHelper is built, which then deletes all rows and resets the flag.
 */
package com.veltaren.android.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.DaoMaster;
import com.veltaren.android.dao.model.DaoSession;
import com.veltaren.android.helper.L;

import de.greenrobot.dao.DbUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.veltaren.android.helper.Constants.DB_NAME;

@Singleton
public class DBHelper implements DbUtils.ExceptionListener {

    private static final String PREF_NAME = "db_helper";
    private static final String KEY_INCONSISTENT_DB = "inconsistent";
    private UdemyApplication udemyApplication;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase sqLiteDatabase;

    @Inject
    DBHelper(UdemyApplication application) {
        udemyApplication = application;
        L.d(DB_NAME);
        // Registered before the database is opened, so any error that DbUtils reports from then on
        // reaches this instance.
        DbUtils.setExceptionListener(this);
        UdemyDaoOpenHelper helper = new UdemyDaoOpenHelper(application, DB_NAME, null);
        // Opening the database runs the helper's onCreate or onUpgrade when the stored schema
        // version requires it.
        sqLiteDatabase = helper.getWritableDatabase();
        daoMaster = new DaoMaster(sqLiteDatabase);
        daoSession = daoMaster.newSession();
        // Must come after the session exists, because clearing works through it.
        reInitDbIfInconsistent();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * None of the callbacks clears data now; each only sets the flag for the next construction.
     */
    @Override public void onSerializationError(IOException e) {
        L.e(e, "serialization error");
        markDbInconsistent();
    }

    @Override public void onDeserializationError(ClassNotFoundException e) {
        L.e(e, "deserialization error");
        markDbInconsistent();
    }

    @Override public void onDeserializationError(IOException e) {
        L.e(e, "deserialization error");
        markDbInconsistent();
    }

    @Override public void onDeserializationError(Exception e) {
        L.e(e, "deserialization error");
        markDbInconsistent();
    }

    private SharedPreferences getPrefs() {
        return udemyApplication.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void reInitDbIfInconsistent() {
        if (isDbInconsistent()) {
            clearDb();
        }
    }

    /**
     * The session cache is cleared after the rows are deleted, so no cached entity outlives its
     * row. The flag is reset last, so if deletion throws, the next construction tries again.
     */
    private void clearDb() {
        daoSession.deleteAllData();
        daoSession.clear();
        clearInconsistentFlag();
    }

    /**
     * commit writes synchronously, so the flag is on disk before this returns.
     */
    private void markDbInconsistent() {
        getPrefs().edit().putBoolean(KEY_INCONSISTENT_DB, true).commit();
    }

    private boolean isDbInconsistent() {
        return getPrefs().getBoolean(KEY_INCONSISTENT_DB, false);
    }

    private void clearInconsistentFlag() {
        getPrefs().edit().putBoolean(KEY_INCONSISTENT_DB, false).commit();
    }

}
