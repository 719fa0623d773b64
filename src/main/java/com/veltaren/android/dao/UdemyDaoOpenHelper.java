/*
 * Replaces the DevOpenHelper upgrade with one that first records which courses have downloaded
 * content and then drops and recreates every table. Download folder names are taken as asset ids.
 * They are mapped to lecture ids through the old ASSET table, and then to course ids through the
 * old LECTURE table. The resulting set is stored under DB_UPGRADE_OFFLINE_READY_COURSE_IDS in the
 * "UserInfo" preferences. Any failure during recovery is logged and ignored, and the upgrade goes
 * ahead with nothing stored.
 */
package com.veltaren.android.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.AssetDao;
import com.veltaren.android.dao.model.DaoMaster;
import com.veltaren.android.dao.model.LectureDao;
import com.veltaren.android.helper.L;
import com.veltaren.android.service.DownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import static com.veltaren.android.helper.Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS;

/**
 * Only onUpgrade is replaced; table creation still comes from DevOpenHelper, and an upgrade still
 * discards all existing rows.
 */
public class UdemyDaoOpenHelper extends DaoMaster.DevOpenHelper {

    private Context context;

    public UdemyDaoOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to "
                + newVersion + " by dropping all tables");
        // Must run before the tables are dropped, because it reads the old ASSET and LECTURE rows.
        getOfflineCoursesFromOldDb(db);
        // With ifExists set to true, a table missing from the old schema does not make the drop
        // fail.
        DaoMaster.dropAllTables(db, true);
        // Recreates empty tables for the current schema; only the course id set saved above
        // survives the upgrade.
        onCreate(db);
    }

    /**
     * If there are no folders or no matching lectures, nothing is written, and any set stored
     * earlier is left unchanged.
     */
    private void getOfflineCoursesFromOldDb(SQLiteDatabase db) {

        try {
            // Each folder name is treated as an asset id and placed unquoted into the SQL, so
            // names must read as SQL literals such as numeric ids.
            String[] assetids = DownloadManager.getDownloadFolders(context);
            if (assetids.length > 0) {

                // Relies on the column names of the old schema
                ArrayList<String> downloadedAssets = new ArrayList<String>(
                        Arrays.asList(assetids));
                // Builds a comma-separated list; for example, folders "12" and "15" give "12,15".
                String downloadedAssetsStr = "";
                Iterator<String> it = downloadedAssets.iterator();
                while (it.hasNext()) {
                    downloadedAssetsStr += it.next();

                    if (it.hasNext()) {
                        downloadedAssetsStr += ",";
                    }
                }
                // Lets get the lectures now.
                List<Long> lecturesDownloaded = new ArrayList<Long>();
                if (StringUtils.isNotBlank(downloadedAssetsStr)) {

                    // Column names come from the current AssetDao while the table name is written
                    // out, so both must also exist in the old schema. With the list above, the
                    // query asks for the distinct lecture ids of assets 12 and 15.
                    Cursor c = db.rawQuery("SELECT distinct("
                            + AssetDao.Properties.LectureId.columnName
                            + ") FROM ASSET WHERE "
                            + AssetDao.Properties.Id.columnName + " IN ("
                            + downloadedAssetsStr + ")", null);

                    if (c != null) {
                        while (c.moveToNext()) {
                            lecturesDownloaded.add(c.getLong(0));
                        }
                        c.close();
                    }
                }

                if (lecturesDownloaded.size() > 0) {

                    // Now get the courses
                    Set<String> courseIds = new HashSet<String>();
                    String lectureKeysStr = "";
                    Iterator<Long> itLectures = lecturesDownloaded.iterator();
                    while (itLectures.hasNext()) {
                        // Same join as above; for example, lectures 3 and 9 give "3,9".
                        lectureKeysStr += itLectures.next().toString();

                        if (itLectures.hasNext()) {
                            lectureKeysStr += ",";
                        }
                    }

                    if (StringUtils.isNotBlank(lectureKeysStr)) {
                        Cursor lectureC = db.rawQuery("SELECT distinct("
                                + LectureDao.Properties.CourseId.columnName
                                + ") FROM LECTURE WHERE "
                                + LectureDao.Properties.Id.columnName + " IN ("
                                + lectureKeysStr + ")", null);

                        if (lectureC != null) {
                            while (lectureC.moveToNext()) {
                                // Ids are turned into strings because putStringSet takes a Set of
                                // String, and the set also drops duplicate course ids.
                                courseIds.add(Long.toString(lectureC.getLong(0)));
                            }
                            lectureC.close();
                        }

                        // Store the course ids
                        SharedPreferences settings = UdemyApplication
                                .getInstance().getSharedPreferences("UserInfo",
                                        Context.MODE_PRIVATE);
                        // The set is written even when the lecture query found no courses, which
                        // replaces any earlier value with an empty set.
                        SharedPreferences.Editor prefsEditor = settings.edit();
                        prefsEditor.putStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, courseIds)
                                .commit();

                    }

                }
            }
        } catch (Throwable t) {
            // Any failure is only logged, such as a column the old schema lacks, and the caller
            // then drops the tables anyway.
            L.e(t);
        }
    }
}
