/*
 * Stores and loads the user's courses through the DaoSession shared from DBHelper. It handles the
 * whole course list, and also a single course saved with its lectures and their assets, linked by
 * ids. As a Dagger singleton, every injected CourseModel uses the same session and its cached
 * entities.
 */
package com.veltaren.android.dao;

import com.veltaren.android.dao.model.Asset;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.DaoSession;
import com.veltaren.android.dao.model.Lecture;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CourseModel {

    private final DaoSession daoSession;

    @Inject
    CourseModel(DBHelper dbHelper) {
        daoSession = dbHelper.getDaoSession();
    }

    public List<Course> getMyCourses() {
        return daoSession.getCourseDao().loadAll();
    }

    /**
     * Replaces the stored list with the given one.
     */
    public void setMyCourses(List<Course> courses) {
        // Deleting first drops courses missing from the new list. Lectures and assets stored for
        // those courses stay in their tables.
        daoSession.getCourseDao().deleteAll();
        daoSession.getCourseDao().insertOrReplaceInTx(courses);
    }

    /**
     * Stores the course, its lectures with their course id and their assets with their lecture id.
     */
    public void setCourseWithCurriculum(Course course) {
        daoSession.getCourseDao().insertOrReplace(course);
        // The curriculum must be non-null, or the loop throws.
        for (Lecture lecture : course.getCurriculum()) {
            // The course id is set before the insert so the LECTURE row gets its COURSE_ID. A
            // lecture with a null id gets its new row id written back by the insert, and the asset
            // then uses that id as its LECTURE_ID.
            lecture.setCourseId(course.getId());
            daoSession.getLectureDao().insertOrReplace(lecture);
            Asset asset = lecture.getAsset();
            if (asset != null) {
                asset.setLectureId(lecture.getId());
                daoSession.getAssetDao().insertOrReplace(asset);
            }
        }
    }
}
