/*
 * Loads the lecture named by the intent's LECTURE_ID from the database and shows the fragment the
 * factory builds for its asset in the content area, finishing at once when the lecture or fragment
 * is missing.
 */
package com.veltaren.android.lecture;

import android.app.Activity;
import android.os.Bundle;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.DBHelper;
import com.veltaren.android.dao.model.Lecture;

import javax.inject.Inject;

/**
 * Shows the lecture whose id the intent carries under LECTURE_ID.
 */
public class LectureActivity extends Activity {

    public static final String LECTURE_ID = "lecture_id";

    @Inject
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdemyApplication.getInstance().getObjectGraph().inject(this);
        // A missing extra gives -1, and an id that is not stored, such as 999 in the tests, loads
        // null.
        Lecture lecture = dbHelper.getDaoSession().getLectureDao().load(getIntent().getLongExtra(LECTURE_ID, -1));
        // The null check comes first because getLectureFragment calls lecture.getAsset() without
        // one.
        BaseLectureFragment fragment = lecture == null ? null : LectureFragmentFactory.getLectureFragment(lecture);
        if (fragment == null) {
            finish();
            return;
        }
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
