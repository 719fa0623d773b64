/*
 * Tests the database upgrade and error recovery under Robolectric against the stub server. The
 * upgrade tests check that the course ids of lectures with downloaded assets are kept in the
 * UserInfo set DB_UPGRADE_OFFLINE_READY_COURSE_IDS across an upgrade that leaves the lecture table
 * empty, and that UpdateMyCourses refetches those courses and drops each id it stored. The last
 * test checks that a deserialization error wipes rows only on the next app start.
 */
package com.veltaren.android;

import android.database.sqlite.SQLiteDatabase;

import com.veltaren.android.dao.DBHelper;
import com.veltaren.android.dao.model.DaoMaster;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.UpdateMyCourses;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import static com.veltaren.android.helper.Constants.DB_NAME;
import static com.veltaren.android.helper.Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DatabaseTest extends StubServerTest {

    @Test
    public void offlineReadyCoursesSurviveTheUpgradeAndAreFetchedAgain() throws Exception {
        // An old database is built by hand one version below SCHEMA_VERSION, so the first
        // daoSession() call runs the upgrade on it.
        SQLiteDatabase old = app.openOrCreateDatabase(DB_NAME, 0, null);
        old.execSQL("CREATE TABLE ASSET (_id INTEGER PRIMARY KEY, LECTURE_ID INTEGER)");
        old.execSQL("CREATE TABLE LECTURE (_id INTEGER PRIMARY KEY, COURSE_ID INTEGER)");
        // Assets point at lectures (1000→100, 1100→110, 5000→500, 7000→700) and lectures at
        // courses (100→10, 110→11, 500→50, 700→70).
        old.execSQL("INSERT INTO ASSET VALUES (1000, 100), (1100, 110), (5000, 500), (7000, 700)");
        old.execSQL("INSERT INTO LECTURE VALUES (100, 10), (110, 11), (500, 50), (700, 70)");
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();
        // Asset 7000 gets no download folder, so course 70 must not be kept.
        for (String assetId : new String[] {"1000", "1100", "5000"}) {
            new File(app.getFilesDir(), "downloads/" + assetId).mkdirs();
        }

        // Traced: folders 1000, 1100 and 5000 lead to lectures 100, 110 and 500, hence courses 10,
        // 11 and 50.
        assertEquals(0, daoSession().getLectureDao().count());
        assertEquals(new HashSet<String>(Arrays.asList("10", "11", "50")),
                userInfo().getStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null));

        // Only the API token is set; the sync job is queued directly rather than through sign-in.
        useTokenOf("ann@example.com", "ann-pass");
        app.jobExecuter.addJob(new UpdateMyCourses());
        // Course 50 is not among Ann's courses yet, so it stays stored.
        waitFor(() -> Collections.singleton("50").equals(userInfo().getStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null)));
        // The session cache is cleared so the count and load below read the database, not entities
        // cached by the job.
        daoSession().clear();
        assertEquals(3, daoSession().getLectureDao().count());
        // Lecture 100 comes back with the same course and asset ids it had before the upgrade.
        Lecture lecture = daoSession().getLectureDao().load(100L);
        assertEquals(10L, (long) lecture.getCourseId());
        assertEquals(1000L, (long) lecture.getAsset().getId());
    }

    @Test
    public void aCourseThatFailsToFetchStaysOfflineReadyAndTheOthersAreStored() throws Exception {
        // This test seeds the preference directly, with no old database to upgrade.
        HashSet<String> both = new HashSet<String>(Arrays.asList("10", "11"));
        userInfo().edit().putStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, both).commit();
        useTokenOf("ann@example.com", "ann-pass");
        server.unavailable.add("/courses/11");
        app.jobExecuter.addJob(new UpdateMyCourses());
        // The wait is for any change in the set, so the next assertion checks the exact result:
        // course 10 fetched and removed, course 11 kept.
        waitFor(() -> !both.equals(userInfo().getStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null)));
        // Cleared so later tests find /courses/11 answering again.
        server.unavailable.clear();
        assertEquals(Collections.singleton("11"), userInfo().getStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null));
        assertEquals(2, daoSession().getLectureDao().count());
    }

    @Test
    public void aSerializationErrorWipesAllRowsOnTheNextStart() throws Exception {
        DBHelper dbHelper = app.getObjectGraph().get(DBHelper.class);
        dbHelper.getDaoSession().getUserDao().insert(new User(1L, "Ann Lee", "ann@example.com"));
        // The error alone deletes nothing; the row is still there.
        dbHelper.onDeserializationError(new IOException("unreadable value"));
        assertEquals(1, daoSession().getUserDao().count());

        // A second onCreate acts as the next start; the getBoolean default of true makes the check
        // fail unless "inconsistent" was written back as false.
        app.onCreate();
        assertEquals(0, daoSession().getUserDao().count());
        assertFalse(app.getSharedPreferences("db_helper", 0).getBoolean("inconsistent", true));
    }
}
