/*
 * Links Mixpanel event and profile tracking to the user's id and sets the profile's email, using
 * the application instance as the context.
 */
package com.veltaren.android.helper;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

public class MixpanelHelper {

    /**
     * Sends the user's events, and their profile with the email, under the user's id.
     */
    public static void identifyUser(String email, User user) {
        UdemyApplication application = UdemyApplication.getInstance();
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(application, application.getString(R.string.mixpanel_token));
        // user and its id must be non-null. The same id is given to events and to people, so both
        // are keyed alike.
        String distinctId = user.getId().toString();
        mixpanel.identify(distinctId);
        mixpanel.getPeople().identify(distinctId);
        mixpanel.getPeople().set("$email", email);
    }
}
