/*
 * Base for the app tests: each test gets the Robolectric application, while one stub API server is
 * started for the whole JVM on the port of the app's api_endpoint string, so the app's own client
 * reaches it. Helpers give the UserInfo preferences, the current DAO session, a bearer token
 * without the app's sign-in, and a polling wait.
 */
package com.veltaren.android;

import android.content.SharedPreferences;
import android.net.Uri;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.DBHelper;
import com.veltaren.android.dao.model.DaoSession;
import com.veltaren.stub.ApiServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Runs the app under Robolectric against the stub API server. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

    /**
     * Static, so the server, its port and all its recorded data outlive each test; it is started
     * only once.
     */
    static ApiServer server;
    static int port;
    UdemyApplication app;

    @Before
    public void startServer() throws Exception {
        app = (UdemyApplication) RuntimeEnvironment.getApplication();
        if (server == null) {
            port = Uri.parse(app.getString(R.string.api_endpoint)).getPort();
            server = ApiServer.start(port);
        }
    }

    SharedPreferences userInfo() {
        return app.getSharedPreferences("UserInfo", 0);
    }

    DaoSession daoSession() {
        return app.getObjectGraph().get(DBHelper.class).getDaoSession();
    }

    /** Signs the user in to the API alone, without the app's sign-in. */
    void useTokenOf(String email, String password) {
        // Sets only the static token the client sends; no preferences, user row or jobs are
        // created.
        UdemyAPIConstants.bearerToken = app.udemyAPIClient.getAccessToken(email, password).getToken();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times 50 ms apart, about ten seconds, and then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
