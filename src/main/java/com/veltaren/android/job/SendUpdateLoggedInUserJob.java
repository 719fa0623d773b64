/*
 * Fetches the logged-in user and a UserVoice SSO token from the API, and caches each non-blank
 * value in the application's shared preferences. A blank value is never passed on, so it cannot
 * overwrite what was cached before.
 */
package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_EMAIL;
import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_USERVOICE_SSO;

public class SendUpdateLoggedInUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    @Inject
    transient UdemyApplication udemyApplication;

    public SendUpdateLoggedInUserJob() {
        super(false);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every failure is retried. This includes a failure in getMe before anything is saved, and
        // a failure in postUserVoiceSSO after the email was already stored.
        return true;
    }

    @Override
    public void onRun() throws Throwable {

        User loggedInUser = apiClient.getMe();
        // A blank email is skipped, so addToSharedPref is not called for it.
        if (StringUtils.isNotBlank(loggedInUser.getEmail())) {
            udemyApplication.addToSharedPref(UDEMY_LOGGED_USER_EMAIL, loggedInUser.getEmail());
        }
        String userVoiceSSO = apiClient.postUserVoiceSSO();
        if (StringUtils.isNotBlank(userVoiceSSO)) {
            udemyApplication.addToSharedPref(UDEMY_LOGGED_USER_USERVOICE_SSO, userVoiceSSO);
        }
    }

    @Override
    protected void onCancel() {

    }
}
