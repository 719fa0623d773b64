/*
 * Saves a User row through the DaoSession shared from DBHelper, replacing any stored row that has
 * the same id.
 */
package com.veltaren.android.dao;

import com.veltaren.android.dao.model.DaoSession;
import com.veltaren.android.dao.model.User;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserModel {

    private final DaoSession daoSession;

    @Inject
    UserModel(DBHelper dbHelper) {
        daoSession = dbHelper.getDaoSession();
    }

    public void saveUser(User user) {
        daoSession.getUserDao().insertOrReplace(user);
    }
}
