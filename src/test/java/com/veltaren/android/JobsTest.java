/*
 * Tests the app's background jobs against the stub server. The test instance subscribes to the
 * default EventBus to collect MyCoursesUpdatedEvent and MyCoursesZeroStateEvent posts from job
 * threads, and waitFor polls until an expected event or stored value appears. The cases cover app
 * start with a stored token, the fraud check, the two-step course sync, the zero state and a sync
 * retried after the server comes back.
 */
package com.veltaren.android;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.UpdateMyCourses;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static com.veltaren.android.helper.Constants.BEARER_TOKEN;
import static com.veltaren.android.helper.Constants.LOGGED_IN_USER_CAN_BUY_COURSES;
import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_USERVOICE_SSO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JobsTest extends StubServerTest {

    /**
     * A thread-safe list and a volatile flag, as job threads write them while the test thread
     * reads.
     */
    private final List<MyCoursesUpdatedEvent> updates = new CopyOnWriteArrayList<MyCoursesUpdatedEvent>();
    private volatile boolean zeroState;

    /**
     * greenrobot EventBus of this kind finds subscriber methods by the name onEvent and their
     * parameter type, so the name and public access matter.
     */
    public void onEvent(MyCoursesUpdatedEvent event) {
        updates.add(event);
    }

    public void onEvent(MyCoursesZeroStateEvent event) {
        zeroState = true;
    }

    @Before
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        // Unregistering keeps a finished test instance from receiving events of jobs still
        // running.
        EventBus.getDefault().unregister(this);
    }

    /** The index-th update with this total; jobs of earlier tests may still post theirs. */
    private MyCoursesUpdatedEvent update(int index, int total) throws Exception {
        // The Callable filters afresh on each poll; for example update(1, 12) waits until two
        // events with total 12 exist and returns the second.
        Callable<List<MyCoursesUpdatedEvent>> ofTotal = () -> updates.stream()
                .filter(update -> update.totalCourseCount == total).collect(Collectors.toList());
        waitFor(() -> ofTotal.call().size() > index);
        return ofTotal.call().get(index);
    }

    @Test
    public void appStartWithAStoredTokenRefreshesTheUserAndTheirCourses() throws Exception {
        useTokenOf("ann@example.com", "ann-pass");
        // A stored token and an old SSO make onCreate treat the user as signed in; a changed SSO
        // later shows it was fetched again.
        userInfo().edit().putString(BEARER_TOKEN, UdemyAPIConstants.bearerToken)
                .putString(UDEMY_LOGGED_USER_USERVOICE_SSO, "old-sso").commit();
        app.onCreate();
        waitFor(() -> "ann@example.com".equals(app.mLoggedUserEmail)
                && !"old-sso".equals(userInfo().getString(UDEMY_LOGGED_USER_USERVOICE_SSO, null)));
        waitFor(() -> daoSession().getCourseDao().count() == 2);
    }

    @Test
    public void fraudCheckGatesBuying() throws Exception {
        useTokenOf("bob@example.com", "bob-pass");
        // User 2 is expected to be flagged: the getBoolean default of true means the wait only
        // passes once false is written; user 1 then flips it back, with the default false.
        app.jobExecuter.addJob(new GetFraudUserJob(2L));
        waitFor(() -> !userInfo().getBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, true));
        app.jobExecuter.addJob(new GetFraudUserJob(1L));
        waitFor(() -> userInfo().getBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, false));
    }

    @Test
    public void myCoursesArePrefetchedFirstThenFetchedWhole() throws Exception {
        useTokenOf("bob@example.com", "bob-pass");
        app.jobExecuter.addJob(new UpdateMyCourses());
        // Bob has 12 courses in total: the first run posts a prefetched event and stores 10, and
        // the second stores all 12.
        MyCoursesUpdatedEvent prefetched = update(0, 12);
        assertTrue(prefetched.success && prefetched.isPrefetched);
        assertEquals(10, daoSession().getCourseDao().count());

        app.jobExecuter.addJob(new UpdateMyCourses());
        MyCoursesUpdatedEvent whole = update(1, 12);
        assertTrue(whole.success && !whole.isPrefetched);
        assertEquals(12, daoSession().getCourseDao().count());
    }

    @Test
    public void noCoursesPostsTheZeroState() throws Exception {
        useTokenOf("cy@example.com", "cy-pass");
        app.jobExecuter.addJob(new UpdateMyCourses());
        // Passes once the zero-state event sets the volatile flag; waitFor fails after its
        // timeout.
        waitFor(() -> zeroState);
    }

    @Test
    public void aFailedSyncIsQueuedAgain() throws Exception {
        useTokenOf("ann@example.com", "ann-pass");
        // With the server stopped the job's request fails, and the failure event is expected with
        // a total of -1.
        server.stop();
        app.jobExecuter.addJob(new UpdateMyCourses());
        assertFalse(update(0, -1).success);
        // Cleared so only events posted after the restart are counted.
        updates.clear();
        // The server listens again on the same port with its data and tokens intact, so the queued
        // retry succeeds and stores Ann's two courses.
        server.listen(port);
        assertTrue(update(0, 2).success);
        assertEquals(2, daoSession().getCourseDao().count());
    }
}
