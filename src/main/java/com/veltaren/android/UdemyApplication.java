/*
 * Application singleton that builds the Dagger graph at start, restores the saved bearer token and
 * user email from the "UserInfo" preferences, and queues background jobs through the injected
 * JobExecuter. The static instance gives code without a Context, such as MixpanelHelper, a way to
 * reach it. The token goes into the static UdemyAPIConstants.bearerToken, which the API client's
 * interceptor reads on every request, so it is set before any job is queued. initForUser queues
 * the signed-in user's jobs, and sendEventToBE calls the API on the caller's own thread.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.SharedPreferences;

import com.veltaren.android.client.LoginNetworkService;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.DBHelper;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.job.SendUpdateLoggedInUserJob;
import com.veltaren.android.job.UpdateMyCourses;
import com.veltaren.android.lecture.ArticleLectureFragment;
import com.veltaren.android.lecture.LectureActivity;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.veltaren.android.helper.Constants.BEARER_TOKEN;
import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_EMAIL;

public class UdemyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the application.
     */
    private static UdemyApplication instance;

    /** Follows what is stored under UDEMY_LOGGED_USER_EMAIL. */
    public String mLoggedUserEmail;

    /**
     * Filled by objectGraph.inject(this) in onCreate and null before that, so addJob calls have to
     * come after it.
     */
    @Inject
    JobExecuter jobExecuter;

    @Inject
    UdemyAPI.UdemyAPIClient udemyAPIClient;

    private ObjectGraph objectGraph;
    /**
     * Held in memory only: nothing in this class saves or restores it, so it is null after a
     * process restart until setLoggedInUser is called.
     */
    private User loggedInUser;

    public static UdemyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The graph is assigned before inject runs because JobExecuter, built during inject, keeps
        // this application and its job injector calls getObjectGraph later; that call must not
        // return null.
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        objectGraph.inject(this);

        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Read before the jobs below are queued because the interceptor sends whatever this field
        // holds at request time. A null token means no saved sign-in, so no jobs are queued; a
        // stored empty string still queues them, and the interceptor then sends no header.
        UdemyAPIConstants.bearerToken = settings.getString(BEARER_TOKEN, null);
        mLoggedUserEmail = settings.getString(UDEMY_LOGGED_USER_EMAIL, null);
        if (UdemyAPIConstants.bearerToken != null) {
            jobExecuter.addJob(new SendUpdateLoggedInUserJob());
            jobExecuter.addJob(new UpdateMyCourses());
        }
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public void addToSharedPref(String key, String value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
        // The constant is the receiver, so a null key is harmless. Only writes of this key made
        // through this method keep the field in step.
        if (UDEMY_LOGGED_USER_EMAIL.equals(key)) {
            mLoggedUserEmail = value;
        }
    }

    public User getLoggedInUser() {
        return loggedInUser;
    }

    public void setLoggedInUser(User user) {
        loggedInUser = user;
    }

    /**
     * Sets the signed-in user's jobs going.
     */
    public void initForUser(User user) {
        // user must be non-null and have an id. Both jobs only join the queue here and run later,
        // in the order the queue's priorities decide.
        jobExecuter.addJob(new GetFraudUserJob(user.getId()));
        jobExecuter.addJob(new UpdateMyCourses());
    }

    /**
     * Posts an event to the back end at once; a failure is only logged.
     */
    public void sendEventToBE(String code, String value, String extra) {
        try {
            // Retrofit's synchronous call blocks this thread until the response arrives, so
            // callers stay off the main thread. Catching Throwable also swallows errors other than
            // network ones.
            udemyAPIClient.sendEvent(code, value, extra);
        } catch (Throwable t) {
            L.e(t, "event " + code + " not sent");
        }
    }

    @Module(injects = {UdemyApplication.class, LoginNetworkService.class, DBHelper.class,
            GetFraudUserJob.class, SendUpdateLoggedInUserJob.class, UpdateMyCourses.class,
            LectureMarkCompleteJob.class, LectureActivity.class, ArticleLectureFragment.class})
    static class UdemyModule {

        private final UdemyApplication application;

        UdemyModule(UdemyApplication application) {
            this.application = application;
        }

        @Provides
        UdemyApplication provideApplication() {
            return application;
        }

        // One client for the whole graph, built on first use with the application as the context
        // for the endpoint resource.
        @Provides
        @Singleton
        UdemyAPI.UdemyAPIClient provideUdemyAPIClient() {
            return UdemyAPI.createClient(application);
        }

        // Not scoped, but getDefault returns the process-wide bus, so every injected EventBus is
        // the same bus that static callers post to.
        @Provides
        EventBus provideEventBus() {
            return EventBus.getDefault();
        }
    }
}
