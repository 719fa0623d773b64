/*
 * Maps Lecture objects to the LECTURE table for greenDAO. It binds and reads the id, course id and
 * title, and gives each attached lecture this session. With that session, Lecture.getAsset can
 * load the asset by LECTURE_ID when none is held in memory. Property ordinals give both the bind
 * position (ordinal plus one) and the cursor offset.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table LECTURE.
 */
public class LectureDao extends AbstractDao<Lecture, Long> {

    public static final String TABLENAME = "LECTURE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, Long.class, "courseId", false, "COURSE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
    }

    /**
     * Kept so that attachEntity can give the session to each lecture.
     */
    private DaoSession daoSession;

    public LectureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // COURSE_ID holds the owning course's id, which CourseModel sets before the insert.
        db.execSQL("CREATE TABLE " + constraint + "'LECTURE' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'COURSE_ID' INTEGER," +
                "'TITLE' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LECTURE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Lecture entity) {
        // Bindings are cleared because the statement is reused, and null fields stay NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
    }

    @Override
    protected void attachEntity(Lecture entity) {
        // Lectures built elsewhere, such as from the API, have no session until the DAO attaches
        // them. Until then, getAsset returns only the asset already held.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Lecture readEntity(Cursor cursor, int offset) {
        // The asset is not read here; it is loaded later through getAsset.
        return new Lecture(readKey(cursor, offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, Lecture entity, int offset) {
        throw new UnsupportedOperationException("Not needed");
    }

    @Override
    protected Long updateKeyAfterInsert(Lecture entity, long rowId) {
        // Copies SQLite's new row id into the lecture, and CourseModel then uses that id as the
        // asset's LECTURE_ID.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Lecture entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
