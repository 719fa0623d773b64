/*
 * Sends one lecture's complete or incomplete flag to the API client as a network job with SYNC
 * priority, and asks the queue to run it again after any failure except a 401 or 405 response.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;

import javax.inject.Inject;

/**
 * Tells the back end whether the lecture is complete.
 */
public class LectureMarkCompleteJob extends UdemyBaseJob {

    /**
     * transient keeps the client out of the job's serialized form, so it must be injected before
     * onRun, or the call there throws NullPointerException.
     */
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    /**
     * Only ids are copied from the lecture, so running the job needs no database entity.
     */
    private final Long courseId;
    private final Long lectureId;
    private final boolean complete;

    public LectureMarkCompleteJob(Lecture lecture, boolean complete) {
        super(true);
        courseId = lecture.getCourseId();
        lectureId = lecture.getId();
        this.complete = complete;
    }

    @Override
    public Priority getPriority() {
        return Priority.SYNC;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        udemyApi.markLectureComplete(courseId, lectureId, complete);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // For example, a RetrofitError with status 503 or a network error without a response gives
        // true (run again), while a 401 gives false.
        return !isNotAuth405Exception(throwable);
    }
}
