/*
 * Checks that a scene widget follows the account. The widget is created through ScenesEditTest's
 * sceneWidget, and after each step its text is read back with widgetText until it changes.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static com.lorvirio.alarmmobile.android.ScenesEditTest.sceneWidget;
import static com.lorvirio.alarmmobile.android.ScenesEditTest.widgetText;
import static org.junit.Assert.assertEquals;

/**
 * Scene widgets follow the account: logged out (the menu's Log Out) they show the
 * customer, logged in again (LoginActivity's LOGGED_IN broadcast) their scene once more.
 */
public class WidgetAccountTest extends LoggedInTestBase {

    @Test
    public void widgetShowsItsCustomerWhileLoggedOutAndItsSceneAgainAfterLogin() {
        int widgetId = sceneWidget("Welcome Home");

        // After the log-out is confirmed, the widget must show the customer name "Home" in place
        // of its scene.
        openFromMenu(R.string.menu_logout);
        confirm();
        waitUntil("the logged-out widget", () -> "Home".equals(widgetText(widgetId)));

        assertEquals(LoginOutcome.SUCCESS, logIn(onServer(state -> state.userName), onServer(state -> state.password)));
        // The LOGGED_IN broadcast is sent to UserAccountChangeReceiver explicitly after the login,
        // and only then must the widget show its scene again.
        app().sendBroadcast(new Intent(app(), UserAccountChangeReceiver.class)
                .setAction("com.lorvirio.alarmmobile.android.LOGGED_IN"));
        waitUntil("the widget's scene again", () -> "Welcome Home".equals(widgetText(widgetId)));
    }
}
