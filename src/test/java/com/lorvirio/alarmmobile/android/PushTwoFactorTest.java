/*
 * Shows that a notification button pressed while a two-factor challenge is pending is refused. The
 * test turns on the server's two-factor requirement, reports to the support page's WebViewClient
 * that a page with AppAction=2 has started, and waits until the app says a challenge is in
 * progress. It then presses Lock on a lock push, using PushNotificationsTest's helpers. It checks
 * that the notification becomes the two-factor notice opening LoginActivity, that no
 * LockUnlockLocks action reached the server after the press, and that the lock keeps status 3.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Notification;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A notification button pressed while a two-factor challenge is pending
 * runs no command and asks the user to log in. The challenge comes as a user meets it: the
 * account now needs a code, and a web page's reload logs in again seamlessly and is challenged.
 */
public class PushTwoFactorTest extends LoggedInTestBase {

    @Test
    public void buttonWhileAChallengeIsPendingAsksToLogIn() {
        sServer.setTwoFactorRequired(true);
        openFromMenu(R.string.menu_support);
        waitUntil("the support page", () -> activeScreen() instanceof WebViewBasicFragment
                && SupportTest.webView(activeScreen().getView()) != null);
        WebView web = SupportTest.webView(activeScreen().getView());
        // onPageStarted is called directly, as if the WebView had begun loading that URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, sServer.getBaseUrl() + "/webview?AppAction=2", null);
        waitUntil("the challenge", () -> app().isTfaInProgress());

        DemoState.Device lock = onServer(state -> state.defaultCustomer().locks.get(1));
        Map<String, String> unlocked = PushNotificationsTest.push(lock.name, lock.name + " is unlocked", 101);
        unlocked.put("ActionableNotificationType", "1");
        unlocked.put("DeviceType", "21");
        unlocked.put("DeviceId", String.valueOf(lock.id));
        PushNotificationsTest.receive(unlocked);
        // The action count is taken before the press, so only actions sent afterward are searched.
        int sent = sServer.getActions().size();
        PushNotificationsTest.pressButton(string(R.string.lock));

        // The notice replaces the lock push under the same id 1 that notification() reads.
        Notification notice = PushNotificationsTest.notification();
        assertEquals(string(R.string.push_tfa_required_title), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(string(R.string.push_tfa_required_body), notice.extras.getString(Notification.EXTRA_TEXT));
        Intent login = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(!sServer.getActions().subList(sent, sServer.getActions().size()).contains("LockUnlockLocks"));
        assertEquals(3, serverStatus(lock.name));
    }
}
