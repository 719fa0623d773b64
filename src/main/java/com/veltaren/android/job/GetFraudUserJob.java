/*
 * Checks through the API whether a user id is flagged, and records the result as a can-buy-courses
 * boolean in the "UserInfo" preferences. A returned user whose id matches stores false. A 404
 * response stores true. Any other outcome leaves the stored value as it was, because onRun catches
 * every Throwable.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

import static com.veltaren.android.helper.Constants.LOGGED_IN_USER_CAN_BUY_COURSES;

public class GetFraudUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    @Inject
    transient UdemyApplication udemyApplication;

    @Inject
    transient EventBus eventBus;

    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() {
        SharedPreferences userSharedPreferences = udemyApplication.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User user = udemyApi.checkFraudUser(userId);
            // The ids are compared as primitive longs, because == on two Long objects would test
            // identity rather than the number. A null user or a different id writes nothing.
            if(user != null && user.getId().longValue() == userId.longValue()) {
                userSharedPreferences.edit().putBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, false).commit();
            }
        } catch (Throwable throwable) {
            //if the call is successful, there is no issue. However if it 404's, then allow to buy all classes,
            if (throwable instanceof RetrofitError) {
                // A RetrofitError can arrive with no response, for example on a network failure,
                // so the status is read only when a response exists.
                if (((RetrofitError) throwable).getResponse() != null &&
                        ((RetrofitError) throwable).getResponse().getStatus() == 404) {
                    userSharedPreferences.edit().putBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, true).commit();
                }
            }
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // The job is retried unless isNotAuth405Exception reports true for the error.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }
}
