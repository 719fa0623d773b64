/*
 * Signs a user in by exchanging an email and password, or a token passed to loginWithFacebook or
 * loginWithGooglePlus, for an AccessToken, and then loads and records the user's profile. All
 * three login paths end in saveToken. saveToken writes the token to the "UserInfo" preferences and
 * to the static bearerToken field, and only then calls getMe. getMe fetches the user, stores it in
 * the model, the preferences and the application, and reports a login event. login and signup pass
 * any failure to the caller, while the two token-based methods catch every Throwable and return
 * false.
 */
package com.veltaren.android.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.UserModel;
import com.veltaren.android.dao.model.AccessToken;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;
import com.veltaren.android.helper.MixpanelHelper;

import java.security.InvalidParameterException;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang3.StringUtils;

import static com.veltaren.android.helper.Constants.BEARER_TOKEN;
import static com.veltaren.android.helper.Constants.LOGGED_IN_USER_CAN_BUY_COURSES;
import static com.veltaren.android.helper.Constants.LOGGED_IN_USER_ID;
import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_EMAIL;
import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_USERVOICE_SSO;
import static com.veltaren.android.helper.Constants.UM_EVENT_USER_LOGIN;

@Singleton
public class LoginNetworkService {

    @Inject
    UdemyAPI.UdemyAPIClient udemyAPIClient;

    @Inject
    UserModel userModel;

    @Inject
    UdemyApplication udemyApplication;

    private Context context;

    @Inject
    LoginNetworkService(UdemyApplication udemyApplication) {
        context = udemyApplication.getApplicationContext();
    }

    /**
     * Returns true or throws, so it never returns false; a null token ends in
     * InvalidParameterException from saveToken.
     */
    public boolean login(String email, String password) throws Throwable {
        AccessToken tokenObject = udemyAPIClient.getAccessToken(email, password);

        saveToken(tokenObject);
        return true;
    }

    /**
     * Any failure yields false, including a null token or an error inside getMe; if getMe is what
     * failed, the token has already been saved.
     */
    public boolean loginWithFacebook(String fbAuthToken) {
        boolean loggedIn = false;
        try {
            AccessToken tokenObject = udemyAPIClient
                    .getAccessTokenFromFacebookToken(fbAuthToken);
            saveToken(tokenObject);
            loggedIn = true;
        } catch (Throwable e) {
            L.e(e);
        }

        return loggedIn;

    }

    public boolean loginWithGooglePlus(String accessToken) {
        boolean loggedIn = false;
        try {

            // The client id is sent Base64 encoded
            String clientId = Base64.encodeToString(udemyApplication.getString(R.string.udemy_gp_client_id)
                    .getBytes("UTF-8"), Base64.DEFAULT);

            // clientId uses Base64.DEFAULT, which wraps the output and ends it with a newline, and
            // that exact text is what gets sent; an UnsupportedEncodingException from getBytes
            // lands in the catch below.
            AccessToken tokenObject = udemyAPIClient
                    .getAccessTokenFromGooglePlusToken(accessToken, clientId);

            saveToken(tokenObject);

            loggedIn = true;
        } catch (Throwable e) {
            L.e(e);
        }
        return loggedIn;
    }

    /**
     * The writes happen in a fixed order: preferences first, then the static field, then getMe. A
     * failure in getMe therefore still leaves the token stored in both places.
     */
    private void saveToken(AccessToken tokenObject) throws Throwable {
        if (tokenObject == null) {
            throw new InvalidParameterException("AccessToken object should not be null");
        }

        SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putString(BEARER_TOKEN, tokenObject.getToken());
        // commit writes synchronously, and its boolean result is ignored.
        prefsEditor.commit();

        UdemyAPIConstants.bearerToken = tokenObject.getToken();

        // Get me call
        getMe();

    }

    /**
     * Sends the device's default time zone ID, for example "Europe/Paris"; no token is saved, so
     * this method alone does not log the user in.
     */
    public Boolean signup(String fullname, String email, String password) throws Throwable {
        udemyAPIClient.signup(fullname, email, password, TimeZone.getDefault().getID());

        return true;
    }

    /**
     * Every step throws straight to the caller; a failure at postUserVoiceSSO happens after the
     * user has already been saved and set on the application.
     */
    public User getMe() throws Throwable {
        User user = udemyAPIClient.getMe();
        userModel.saveUser(user);

        SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putLong(LOGGED_IN_USER_ID, user.getId());
        // The purchase flag is written as true for every user, whatever the server returned.
        prefsEditor.putBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, true);
        prefsEditor.commit();

        udemyApplication.setLoggedInUser(user);

        // A blank email skips the write, so any value stored earlier is kept.
        if (StringUtils.isNotBlank(user.getEmail())) {
            udemyApplication.addToSharedPref(UDEMY_LOGGED_USER_EMAIL, user.getEmail());
        }

        String userVoiceSSO = udemyAPIClient.postUserVoiceSSO();
        if (StringUtils.isNotBlank(userVoiceSSO)) {
            udemyApplication.addToSharedPref(UDEMY_LOGGED_USER_USERVOICE_SSO, userVoiceSSO);
        }

        // Reads the application's mLoggedUserEmail field, not user.getEmail().
        MixpanelHelper.identifyUser(udemyApplication.mLoggedUserEmail, udemyApplication.getLoggedInUser());

        udemyApplication.initForUser(user);

        // Reports UM_EVENT_USER_LOGIN ("7001") with the user id converted to a string.
        udemyApplication.sendEventToBE(UM_EVENT_USER_LOGIN, user.getId().toString(), null);

        return user;
    }
}
