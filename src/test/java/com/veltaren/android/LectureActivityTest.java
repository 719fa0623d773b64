/*
 * Drives LectureActivity through Robolectric with two article lectures stored before each test. It
 * checks the article HTML loaded into the WebView, the title bar's text and its visibility in
 * portrait and landscape, that leaving the screen sends the lecture's completion to the stub
 * server, and that an unknown lecture id finishes the activity.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltaren.android.dao.model.Asset;
import com.veltaren.android.dao.model.DaoSession;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.lecture.LectureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LectureActivityTest extends StubServerTest {

    @Before
    public void storeArticles() {
        DaoSession daoSession = daoSession();
        // Lecture 100 has article HTML; lecture 101's article body is a single space, which counts
        // as blank.
        daoSession.getLectureDao().insert(new Lecture(100L, 10L, "What makes news"));
        daoSession.getAssetDao().insert(new Asset(1000L, 100L, "Article", "<p>Timing</p>"));
        daoSession.getLectureDao().insert(new Lecture(101L, 10L, "Reading list"));
        daoSession.getAssetDao().insert(new Asset(1001L, 101L, "Article", " "));
        // The cache is cleared so the activity loads the lectures and their assets from the
        // database.
        daoSession.clear();
    }

    private ActivityController<LectureActivity> show(long lectureId) {
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(LectureActivity.class,
                new Intent(app, LectureActivity.class).putExtra(LectureActivity.LECTURE_ID, lectureId)).setup();
    }

    private static String articleShown(Activity activity) {
        WebView webView = activity.findViewById(R.id.assetArticleWebView);
        // The article reaches the WebView through loadDataWithBaseURL, which the shadow records.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void anArticleIsShownAndMarkedCompleteOnLeaving() throws Exception {
        // A token is needed for the completion call made after leaving.
        useTokenOf("ann@example.com", "ann-pass");
        ActivityController<LectureActivity> controller = show(100);
        assertTrue(articleShown(controller.get()).contains("<p>Timing</p>"));
        TextView titleBar = controller.get().findViewById(R.id.lectureActionBarBg);
        assertEquals("What makes news", titleBar.getText().toString());
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        // Leaving runs onStop and onDestroyView; the server record "1:100:true" means user 1
        // (Ann), lecture 100, complete true.
        controller.pause().stop().destroy();
        waitFor(() -> server.completedLectures.contains("1:100:true"));
    }

    @Test
    public void aBlankArticleShowsTheNoContentText() {
        assertTrue(articleShown(show(101).get()).contains(app.getString(R.string.no_content_for_article)));
    }

    @Test
    public void aTapInLandscapeBringsTheHiddenTitleBack() {
        // The landscape qualifier is set before the activity is built, so onCreateView already
        // reads landscape.
        RuntimeEnvironment.setQualifiers("+land");
        Activity activity = show(100).get();
        View titleBar = activity.findViewById(R.id.lectureActionBarBg);
        assertEquals(View.GONE, titleBar.getVisibility());
        // A single ACTION_UP at (0, 0) on the WebView is enough to show the hidden title bar
        // again.
        activity.findViewById(R.id.assetArticleWebView)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    @Test
    public void anUnknownLectureClosesTheScreen() {
        assertTrue(show(999).get().isFinishing());
    }
}
