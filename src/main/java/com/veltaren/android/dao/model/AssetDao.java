/*
 * Maps Asset objects to the ASSET table for greenDAO. It creates and drops the table, binds an
 * entity's four fields to the DAO's prepared statements, and builds entities back from cursor
 * rows. Each Property's ordinal is its column index, which fixes both the bind position (ordinal
 * plus one) and the cursor offset used in readEntity. Lecture.getAsset queries this table by its
 * LECTURE_ID property.
 */
package com.veltaren.android.dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ASSET.
 */
public class AssetDao extends AbstractDao<Asset, Long> {

    public static final String TABLENAME = "ASSET";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LectureId = new Property(1, Long.class, "lectureId", false, "LECTURE_ID");
        public final static Property AssetType = new Property(2, String.class, "assetType", false, "ASSET_TYPE");
        public final static Property ArticleBodyHTML = new Property(3, String.class, "articleBodyHTML", false, "ARTICLE_BODY_HTML");
    }

    public AssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of the statement
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted without an id gets
        // a new one.
        db.execSQL("CREATE TABLE " + constraint + "'ASSET' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'LECTURE_ID' INTEGER," +
                "'ASSET_TYPE' TEXT," +
                "'ARTICLE_BODY_HTML' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ASSET'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Asset entity) {
        // The statement is reused across calls, so old bindings are cleared first. A field skipped
        // here because it is null is stored as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long lectureId = entity.getLectureId();
        if (lectureId != null) {
            stmt.bindLong(2, lectureId);
        }
        String assetType = entity.getAssetType();
        if (assetType != null) {
            stmt.bindString(3, assetType);
        }
        String articleBodyHTML = entity.getArticleBodyHTML();
        if (articleBodyHTML != null) {
            stmt.bindString(4, articleBodyHTML);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the entity's first column in the cursor row, and the key sits at
        // offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Asset readEntity(Cursor cursor, int offset) {
        // Each NULL column becomes a null field rather than 0 or an empty string.
        return new Asset(readKey(cursor, offset),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, Asset entity, int offset) {
        throw new UnsupportedOperationException("Not needed");
    }

    @Override
    protected Long updateKeyAfterInsert(Asset entity, long rowId) {
        // Example: an Asset inserted with a null id that SQLite stores as row 12 gets id 12, so
        // later saves replace that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Asset entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // greenDAO writes the new key back into the entity after an insert only when this returns
        // true.
        return true;
    }
}
