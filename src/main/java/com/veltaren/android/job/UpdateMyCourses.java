/*
 * Refreshes the user's enrolled-course list from the API, stores it in the local course database
 * and announces the outcome on the EventBus. When nothing is stored locally, it fetches only a
 * first page of ten; otherwise it fetches the full list. After the list is written, it downloads
 * full details for each enrolled course whose id is pending in the "UserInfo" preferences, saves
 * their curricula and shrinks the pending set. On failure it posts an unsuccessful update event
 * and queues a network-requiring copy of itself, unless isNotAuth405Exception reports true.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import static com.veltaren.android.helper.Constants.DB_UPGRADE_OFFLINE_READY_COURSE_IDS;

public class UpdateMyCourses extends LifecycleBoundJob {

    @Inject
    UdemyApplication udemyApplication;

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    @Inject
    transient CourseModel courseModel;

    @Inject
    transient JobExecuter jobExecuter;

    @Inject
    transient EventBus eventBus;

    /**
     * Chosen once in the constructor: SYNC for the network-requiring retry copy, USER_FACING
     * otherwise.
     */
    private final Priority priority;

    /**
     * This is the public entry point; the queued retry uses the protected constructor with true.
     */
    public UpdateMyCourses() {
        this(false);
    }

    protected UpdateMyCourses(boolean requiresNetwork) {
        super(requiresNetwork, "c");
        priority = requiresNetwork ? Priority.SYNC : Priority.USER_FACING;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onSafeRun() throws Exception {
        // The value -1 marks an unknown total, and it is what the failure event reports if the API
        // call itself throws.
        int totalCourseCount = -1;
        boolean isPrefetched = false;
        try {
            long start = System.nanoTime();
            // Grab local courses
            List<Course> myCourses;
            List<Course> myCoursesSaved = courseModel.getMyCourses();
            // Example: with no saved courses and a pagination total of 25, ten courses come back
            // and isPrefetched becomes true, telling listeners that more remain. A total of 7
            // leaves it false.
            if (myCoursesSaved.size() == 0) {
                MyCoursesRequest myCoursesRequest = udemyApi.prefetchMyCourses(10);
                myCourses = myCoursesRequest.getCourses();
                totalCourseCount = myCoursesRequest.getPagination().getTotal();
                if (totalCourseCount > 10) {
                    isPrefetched = true;
                } else {
                    isPrefetched = false;
                }
            } else {
                MyCoursesRequest myCoursesRequest = udemyApi.getMyCourses();
                myCourses = myCoursesRequest.getCourses();
                // With a full fetch, the total is just the size of the returned list.
                totalCourseCount = myCourses.size();
            }
            // With a blank bearer token, the fetched list is discarded: nothing is written and no
            // event is posted.
            if (!StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {

                if (myCourses.size() == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long apiCallTime = System.nanoTime();
                    L.d("PERF api call took %.4f ms", (apiCallTime - start)/1000000.0);

                    // The write is handed to runSyncDbBlock as a Runnable; the offline download
                    // step follows it.
                    runSyncDbBlock(new Runnable() {
                        @Override
                        public void run() {
                            courseModel.setMyCourses(myCourses);
                        }
                    });

                    long dbWriteTime = System.nanoTime();
                    L.d("PERF writing to disk took %.4f ms", (dbWriteTime - apiCallTime)/1000000.0);

                    //if there is a course listed in a the course ids set we store for later offline, download all that we can find.
                    SharedPreferences prefs = udemyApplication.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                    try {
                        if (prefs.contains(DB_UPGRADE_OFFLINE_READY_COURSE_IDS)) {
                            // Ids of the freshly fetched courses are kept as strings, to match the
                            // string set held in preferences.
                            Set<String> userCourseIdSet = new HashSet<String>();
                            for (Course course : myCourses) {
                                userCourseIdSet.add(course.getId().toString());
                            }
                            Set<String> storedOfflineCourseIdSet = prefs.getStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, null);
                            // work on a copy, the set returned by the preferences must not be modified
                            Set<String> newOfflineCourseIdSet = storedOfflineCourseIdSet != null ? new HashSet<String>(storedOfflineCourseIdSet) : null;
                            // A null or empty stored set is simply dropped from preferences.
                            if (newOfflineCourseIdSet != null && newOfflineCourseIdSet.size() > 0) {

                                final List<Course> offlineReadyCourses = new ArrayList<Course>();

                                // Example: the stored set is {1,2,3}, the user owns 1 and 2, and
                                // fetching 2 fails. Course 1 is saved with its curriculum, and
                                // {2,3} is written back.
                                Iterator<String> iterator = newOfflineCourseIdSet.iterator();
                                while (iterator.hasNext()) {
                                    String courseId = iterator.next();

                                    // Ids that are not among the user's courses stay in the set
                                    // and are kept for a later run.
                                    if (userCourseIdSet.contains(courseId)) { //means you can pull the data down
                                        // An id whose fetch fails stays stored for a later run.
                                        try {
                                            Course course = udemyApi.getCourseDetails(Long.valueOf(courseId));
                                            offlineReadyCourses.add(course);
                                            // Removing through the iterator avoids a
                                            // ConcurrentModificationException while looping over
                                            // the same set.
                                            iterator.remove(); //removed class it know its there
                                        } catch (RetrofitError error) {
                                            L.e(error);
                                        }
                                    }
                                }

                                //now we can save anything to db we downloaded
                                if (offlineReadyCourses.size() > 0) {
                                    runSyncDbBlock(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (Course offlineReadyCourse : offlineReadyCourses) {
                                                courseModel.setCourseWithCurriculum(offlineReadyCourse);
                                            }
                                        }
                                    });
                                }

                                //write to the shared prefs, any class that doesn't have a id remaining will be removed.
                                if (newOfflineCourseIdSet.size() > 0) {
                                    // Writing the modified copy replaces the stored set.
                                    prefs.edit().putStringSet(DB_UPGRADE_OFFLINE_READY_COURSE_IDS, newOfflineCourseIdSet).commit();
                                } else {
                                    //no ids remaining, remove the value
                                    prefs.edit().remove(DB_UPGRADE_OFFLINE_READY_COURSE_IDS).commit();
                                }

                            } else {
                                prefs.edit().remove(DB_UPGRADE_OFFLINE_READY_COURSE_IDS).commit();
                            }

                        }

                    } catch (Throwable throwable) {
                        L.e(throwable);
                        // Any other error in this step clears all pending ids rather than leaving
                        // a partly processed set, and the success event is still posted
                        // afterwards.
                        prefs.edit().remove(DB_UPGRADE_OFFLINE_READY_COURSE_IDS).commit();
                    }

                    // Fire event to update UI
                    eventBus.post(new MyCoursesUpdatedEvent(true, isPrefetched, totalCourseCount));
                }

            }
        } catch (Throwable t) {
            L.e(t);
            //only add new job if not auth error
            if (!isNotAuth405Exception(t)) {
                // The retry copy requires network and runs at SYNC priority.
                jobExecuter.addJob(new UpdateMyCourses(true));
                // Listeners get the failure with whatever prefetch flag and total were set before
                // the error.
                eventBus.post(new MyCoursesUpdatedEvent(false, isPrefetched, totalCourseCount));
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The same rule as the catch block in onSafeRun: no retry when isNotAuth405Exception
        // reports true.
        return !isNotAuth405Exception(throwable);
    }
}
