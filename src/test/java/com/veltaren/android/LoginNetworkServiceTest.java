/*
 * Tests each sign-in path of LoginNetworkService (email and password, Facebook and Google tokens,
 * and sign-up) against the stub server. assertSignedIn checks where a sign-in is expected to leave
 * its mark: the static bearer token, the UserInfo preferences, the app's fields, the stored user,
 * a posted event and, through the jobs it starts, stored courses.
 */
package com.veltaren.android;

import com.veltaren.android.client.LoginNetworkService;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.stub.ApiServer;

import java.util.TimeZone;

import org.junit.Test;

import retrofit.RetrofitError;

import static com.veltaren.android.helper.Constants.BEARER_TOKEN;
import static com.veltaren.android.helper.Constants.LOGGED_IN_USER_CAN_BUY_COURSES;
import static com.veltaren.android.helper.Constants.LOGGED_IN_USER_ID;
import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_EMAIL;
import static com.veltaren.android.helper.Constants.UDEMY_LOGGED_USER_USERVOICE_SSO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class LoginNetworkServiceTest extends StubServerTest {

    private LoginNetworkService service() {
        // Taken from the object graph so it shares the app's injected API client and database.
        return app.getObjectGraph().get(LoginNetworkService.class);
    }

    private void assertSignedIn(long userId, String email) throws Exception {
        assertNotNull(UdemyAPIConstants.bearerToken);
        // The stored token must equal the static one the API client sends.
        assertEquals(UdemyAPIConstants.bearerToken, userInfo().getString(BEARER_TOKEN, null));
        // The getLong default of 0 never matches, since the seed numbers its users from 1.
        assertEquals(userId, userInfo().getLong(LOGGED_IN_USER_ID, 0));
        assertTrue(userInfo().getBoolean(LOGGED_IN_USER_CAN_BUY_COURSES, false));
        assertEquals(email, userInfo().getString(UDEMY_LOGGED_USER_EMAIL, null));
        assertEquals(email, app.mLoggedUserEmail);
        assertNotNull(userInfo().getString(UDEMY_LOGGED_USER_USERVOICE_SSO, null));
        assertEquals(email, daoSession().getUserDao().load(userId).getEmail());
        assertEquals(userId, (long) app.getLoggedInUser().getId());
        // The server records events as "code:value"; this expects code 7001 with the user id as
        // value.
        assertTrue(server.events.contains("7001:" + userId));
        // initForUser's jobs: the fraud check and the course sync.
        waitFor(() -> daoSession().getCourseDao().count() > 0);
    }

    @Test
    public void loginSignsTheUserIn() throws Throwable {
        assertTrue(service().login("ann@example.com", "ann-pass"));
        assertSignedIn(1, "ann@example.com");

        // Unlike the token logins, a wrong password is not turned into false: the server's 401
        // reaches the caller as a RetrofitError.
        RetrofitError wrongPassword = assertThrows(RetrofitError.class,
                () -> service().login("ann@example.com", "nope"));
        assertEquals(401, wrongPassword.getResponse().getStatus());
    }

    @Test
    public void facebookLoginNeedsAKnownToken() throws Exception {
        // The server answers an unknown token with 401, yet this call returns false rather than
        // throwing.
        assertFalse(service().loginWithFacebook("fb-unknown"));
        assertTrue(service().loginWithFacebook("fb-token-ann"));
        assertSignedIn(1, "ann@example.com");
    }

    @Test
    public void googleLoginNeedsAKnownToken() throws Exception {
        assertFalse(service().loginWithGooglePlus("gp-unknown"));
        assertTrue(service().loginWithGooglePlus("gp-token-ann"));
        assertSignedIn(1, "ann@example.com");
    }

    @Test
    public void signupSendsTheTimeZone() throws Throwable {
        assertTrue(service().signup("Dee", "dee@example.com", "dee-pass"));
        // The time zone stored by the server must be the JVM default's id, as sent by signup.
        assertEquals(TimeZone.getDefault().getID(),
                ApiServer.find(server.users, "email", "dee@example.com").get("time_zone").getAsString());

        // Signing up a taken email makes the server answer 400, which signup throws.
        RetrofitError taken = assertThrows(RetrofitError.class,
                () -> service().signup("Dee", "dee@example.com", "other"));
        assertEquals(400, taken.getResponse().getStatus());
    }
}
