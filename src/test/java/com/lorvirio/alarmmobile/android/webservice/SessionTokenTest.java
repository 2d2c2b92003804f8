/*
 * Logs in through StandInTestBase before each test, registers a DelegateProbe and then disturbs
 * the session from two sides. In one test the server expires the session; in the other the app
 * loses its in-memory token. queueCameraList sends the same camera list request in both, so any
 * difference lies only in how the answer's token status is handled.
 */
package com.lorvirio.alarmmobile.android.webservice;

import android.os.Looper;

import com.lorvirio.alarmmobile.android.StandInTestBase;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.CameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import org.junit.Before;
import org.junit.Test;

import static com.lorvirio.alarmmobile.android.webservice.DelegateProbe.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session token a login opened, as RequestProcessor sends it and BaseTokenRequestListener reads
 * the token status of the answer: an expired session (ts=1) and a session renewed by the server
 * with the remember-me token (dsl).
 */
public class SessionTokenTest extends StandInTestBase {

    private DelegateProbe mProbe;

    @Before
    public void logInAndListen() {
        // The login asks to be remembered, so the app keeps a remember-me token.
        assertEquals(LoginOutcome.SUCCESS, logIn(onServer(state -> state.userName), onServer(state -> state.password)));
        mProbe = DelegateProbe.listen();
    }

    @Test
    public void expiredSessionIsClearedAndReportedInsteadOfTheAnswer() {
        // From here the server answers the session the login opened as expired.
        sServer.expireSession();

        queueCameraList();

        waitUntil("the session expired notice", () -> mProbe.sessionExpired);
        // Runs whatever the expiry posted to the main looper before the checks read the cleared
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app().getRequestProcessor().getSessionToken());
        // The remember-me token the login kept is cleared along with the session token.
        assertTrue(StringUtils.isNullOrEmpty(app().getSessionInfoAdapter().getSeamlessLoginToken()));
        // The expiry notice replaces the answer: the camera list never reaches the delegates.
        assertTrue(mProbe.updates(GetCameraListResponse.class).isEmpty());
    }

    /** The session token lives in memory only, so after a restart the app has none but still its remember-me token. */
    @Test
    public void lostSessionIsRenewedWithTheRememberMeToken() {
        String before = app().getRequestProcessor().getSessionToken();
        // Only the in-memory token is dropped; the remember-me token the login kept stays.
        app().getRequestProcessor().setSessionToken(null);

        queueCameraList();

        waitUntil("the camera list", () -> !mProbe.updates(GetCameraListResponse.class).isEmpty());
        assertTrue(mProbe.updates(GetCameraListResponse.class).get(0).didSeamlesslyLogin());
        String renewed = app().getRequestProcessor().getSessionToken();
        assertNotEquals(before, renewed);
        // The new token is one the server holds as live, not merely any non-null value.
        assertTrue(sServer.isSessionLive(renewed));
    }

    private static void queueCameraList() {
        CameraListRequest request = new CameraListRequest(app().getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, app()));
        app().getRequestProcessor().queueRequest(request);
    }
}
