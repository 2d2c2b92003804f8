/*
 * Logs in through the logIn helper twice, first with a wrong password and then with the right one.
 * After each attempt it checks the app's state against the test server sServer.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Manual login: the login request and its listener against the stand-in. */
public class LoginTest extends StandInTestBase {

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensASession() {
        assertEquals(LoginOutcome.BAD_CREDENTIALS, logIn("demo", "not-the-password"));
        // A refused login must leave no session token, so the live-session check below can pass
        // only because of the second attempt.
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));

        assertEquals(LoginOutcome.SUCCESS, logIn("demo", "demo1234"));
        assertTrue(sServer.isSessionLive(app().getRequestProcessor().getSessionToken()));
        // The app must select the server's default customer and hold one permissions session for
        // each customer on the server.
        int defaultCustomer = onServer(state -> state.defaultCustomer().id);
        assertEquals(defaultCustomer, app().getSelectedCustomerId());
        assertEquals((int) onServer(state -> state.customers.size()), app().getCustomerPermissionsPreferencesAdapter().getCustomerSessions().length);
        // "Keep me logged in": the remember-me token the server issued is stored.
        String rememberToken = app().getSessionInfoAdapter().getSeamlessLoginToken();
        assertTrue(onServer(state -> state.rememberTokens.contains(rememberToken)));
    }
}
