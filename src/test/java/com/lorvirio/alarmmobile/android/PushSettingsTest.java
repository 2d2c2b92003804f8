/*
 * Drives this device's push settings from the menu and checks each change on server state:
 * pausing, resuming with the FCM token, choosing the non-alarm sound, and opening the rules page.
 * A second test refreshes the token through the instance id service. The shadows make the Play
 * services checks return SUCCESS, and make FirebaseInstanceId.getToken return the static
 * ShadowFcmToken.sToken, which each test sets before the app reads it. instrumentedPackages lets
 * Robolectric apply those shadows to the library classes.
 */
package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorvirio.alarmmobile.android.fragment.PushSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewManageNotificationsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.AlarmFirebaseInstanceIdService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push settings of this device from the menu, and a token refresh.
 * No Play services process is here: the test does its part, answering that Play services are up
 * to date and handing out the FCM registration token (the two shadows below).
 */
@Config(shadows = {PushSettingsTest.ShadowPlayServices.class, PushSettingsTest.ShadowFcmToken.class},
        instrumentedPackages = {"com.google.android.gms.common", "com.google.firebase.iid"})
public class PushSettingsTest extends LoggedInTestBase {

    @Test
    public void pushIsPausedAndResumedAndTheNonAlarmSoundChosen() {
        // Set before the screen opens, since the token sent on resume is read through this field.
        ShadowFcmToken.sToken = "fcm-token-1";
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openFromMenu(R.string.menu_push);
        waitUntil("the push settings", () -> activeScreen() instanceof PushSettingsFragment
                && shows(activeScreen().getView(), string(R.string.push_settings_non_alarm_sounds)));
        Switch toggle = (Switch) activeScreen().getView().findViewById(R.id.push_toggle_switch);
        // The test waits until the switch is both enabled and checked before touching it.
        waitUntil("the switch on", () -> toggle.isEnabled() && toggle.isChecked());
        // The dashboard reported the sounds already: the defaults.
        assertEquals("0", onServer(state -> state.ringtoneSettings.get("NonAlarmRingtoneType")));

        // Off: paused on the stand-in.
        switchTo(toggle, false);
        // Each change is confirmed first by the latest toast text, then by the pushPaused flag on
        // the server.
        waitUntil("push off", () -> string(R.string.push_turned_off_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(onServer(state -> state.pushPaused));
        assertFalse(toggle.isChecked());
        // On again: resumed, with this device's token.
        switchTo(toggle, true);
        waitUntil("push on", () -> string(R.string.push_turned_on_message).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(onServer(state -> state.pushPaused));
        // The token arrives separately from the resume, so it has its own wait, and it must equal
        // the sToken set at the start.
        waitUntil("this device's token", () -> "fcm-token-1".equals(onServer(state -> state.pushDeviceToken)));

        // The non-alarm sound: vibrate.
        tap(activeScreen().getView(), string(R.string.push_settings_non_alarm_sounds));
        MaterialDialog sounds = dialog();
        tap(sounds.getWindow().getDecorView(), string(R.string.push_sounds_vibrate));
        // The dialog may close on the choice alone, so confirm is called only while it still
        // shows.
        if (sounds.isShowing()) {
            confirm();
        }
        // NonAlarmRingtoneType changes from "0" to "1", and the name and the row's current setting
        // must both read the vibrate text.
        waitUntil("the sound reported", () -> "1".equals(onServer(state -> state.ringtoneSettings.get("NonAlarmRingtoneType"))));
        assertEquals(string(R.string.push_sounds_vibrate), onServer(state -> state.ringtoneSettings.get("NonAlarmRingtoneName")));
        assertEquals(string(R.string.push_sounds_vibrate),
                textNear(activeScreen().getView(), string(R.string.push_settings_non_alarm_sounds), R.id.row_current_setting));

        // The notification rules are a web page of the service.
        tap(activeScreen().getView(), string(R.string.push_manage_notifications));
        // The rules page URL is fixed and is compared exactly with the WebView's last loaded URL.
        String page = sServer.getBaseUrl() + "/webview?ID=10";
        waitUntil("the rules page", () -> activeScreen() instanceof WebViewManageNotificationsFragment
                && SupportTest.webView(activeScreen().getView()) != null
                && page.equals(shadowOf(SupportTest.webView(activeScreen().getView())).getLastLoadedUrl()));
    }

    @Test
    public void refreshedTokenIsSentToTheServer() {
        openFromMenu(R.string.menu_push);
        waitUntil("the push settings", () -> activeScreen() instanceof PushSettingsFragment
                && activeScreen().getView().findViewById(R.id.push_toggle_switch).isEnabled());

        // The new token is set just before onTokenRefresh, so the service reads "fcm-token-2"
        // through the shadowed getToken.
        ShadowFcmToken.sToken = "fcm-token-2";
        Robolectric.buildService(AlarmFirebaseInstanceIdService.class).create().get().onTokenRefresh();

        waitUntil("the new token on the stand-in", () -> "fcm-token-2".equals(onServer(state -> state.pushDeviceToken)));
    }

    /** A user's flick of the switch: touched, then toggled. */
    private static void switchTo(Switch toggle, boolean on) {
        // A touch-down at the origin, with both times set to now, is dispatched before setChecked,
        // following the order of a real flick; the always-true wait then ends at its first check.
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        toggle.setChecked(on);
        waitUntil("the switch handled", () -> true);
    }

    /** Play services' part for its client library (a GoogleApiClient connecting): installed and up to date. */
    @Implements(GoogleApiAvailabilityLight.class)
    public static class ShadowPlayServicesForClients {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            // SUCCESS for any context and minimum version.
            return ConnectionResult.SUCCESS;
        }
    }

    /** Play services' part for the app's own check: installed and up to date (a subclass's shadow extends the one above). */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices extends ShadowPlayServicesForClients {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // The one-argument overload also returns SUCCESS; this class is the one listed in
            // @Config.
            return ConnectionResult.SUCCESS;
        }
    }

    /** FCM's part: the registration token it gave this installation. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFcmToken {
        /**
         * Static, so every FirebaseInstanceId instance returns it. It keeps its last value between
         * tests in the same class loader, and is null until set.
         */
        static String sToken;

        @Implementation
        protected String getToken() {
            return sToken;
        }
    }
}
