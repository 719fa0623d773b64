package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;

import retrofit.RetrofitError;

/**
 * Built on path's BaseJob, as Job.getPriority() is final there.
 */
public abstract class UdemyBaseJob extends BaseJob {

    public enum Priority {
        SYNC(1), USER_FACING(2);

        /** The higher value runs first. */
        final int value;

        Priority(int value) {
            this.value = value;
        }
    }

    public UdemyBaseJob(boolean requiresNetwork) {
        super(requiresNetwork);
    }

    UdemyBaseJob(boolean requiresNetwork, String groupId) {
        super(requiresNetwork, groupId);
    }

    public abstract Priority getPriority();

    /**
     * True for the back end's not-authorised answer: 401, or 405.
     */
    protected boolean isNotAuth405Exception(Throwable throwable) {
        if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null) {
            int status = ((RetrofitError) throwable).getResponse().getStatus();
            return status == 401 || status == 405;
        }
        return false;
    }
}
