/*
 * Maps Course objects to the COURSE table for greenDAO, which stores only the id and title
 * columns. The curriculum is not bound or read here; CourseModel stores lectures in their own
 * table. Property ordinals give both the bind position (ordinal plus one) and the cursor offset.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table COURSE.
 */
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "COURSE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }

    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert without an id gets a new
        // one.
        db.execSQL("CREATE TABLE " + constraint + "'COURSE' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'TITLE' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COURSE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Course entity) {
        // Bindings are cleared because the statement is reused, and a null title stays NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // A course read from the database has a null curriculum.
        return new Course(readKey(cursor, offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        throw new UnsupportedOperationException("Not needed");
    }

    @Override
    protected Long updateKeyAfterInsert(Course entity, long rowId) {
        // Copies SQLite's new row id into the course, so a course inserted without an id can later
        // be replaced by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Course entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
