/*
 * Runs three session scenarios on a logged-in main screen, each checking which login-screen intent
 * the app starts and what that screen then shows. LoginActivity is only created and started, then
 * given intents through newIntent, with the main looper idled so its dialogs appear. The passcode
 * test drives PasscodeLockActivity by touch through type(). comeBackToTheApp() triggers the lock
 * and stores its request in mLockRequest, which handBackToTheMainScreen() needs in order to return
 * the result. serveEveryBuild resets minimumBuild after each test, so later logins are not
 * refused.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.activity.PasscodeLockActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login paths that start from a running session: the server no longer serving this build, the passcode
 * gate when the app comes back, and session trouble reported from background services. The login
 * screen they send the user to takes their intent without being resumed (its onPostResume is the
 * signature check, which stays).
 */
public class LoginPathsSessionTest extends LoggedInTestBase {

    /**
     * Set by comeBackToTheApp and read when the lock screen's result is handed back, so it always
     * holds the request of the lock screen opened last.
     */
    private ShadowActivity.IntentForResult mLockRequest;

    /** The re-login behind a request finds the build too old (ACTION_CODE 103): update, or exit. */
    @Test
    public void buildTooOldForTheServiceForcesAnUpdateOrExit() {
        // The service stops serving the app's build (226) and has ended the session; the remember-me token is still good.
        onServer(state -> {
            // 300 is above the build named in the comment above, and clearing the sessions makes
            // the next request log in again.
            state.minimumBuild = 300;
            state.sessions.clear();
            return null;
        });
        // Opening the security screen sends a request, and the re-login behind that request meets
        // the minimum build.
        openFromMenu(R.string.menu_security);
        // MainActivity finishes itself when it sends the user to the login screen, which marks the
        // point at which the started intent can be read.
        waitUntil("the way to the login screen", sActivity::isFinishing);
        Intent tooOld = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), tooOld.getComponent().getClassName());
        assertEquals(103, tooOld.getIntExtra("ACTION_CODE", -1));

        // Built without resume, so onPostResume never runs; intents reach the screen through
        // newIntent instead.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create().start();
        Activity login = controller.get();
        controller.newIntent(tooOld);
        // Idling the main looper lets the posted dialog appear before dialog() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(dialog().getWindow().getDecorView(), login.getString(R.string.login_dialog_version_too_old_message));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens the server's webview page with ID AppStore, and the login screen
        // stays open for when the user comes back.
        assertEquals(sServer.getBaseUrl() + "/webview?ID=AppStore", store.getDataString());
        assertFalse(login.isFinishing());

        // Back from the store without updating: the same prompt, and "Exit" closes the app.
        controller.newIntent(tooOld);
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button is the Exit choice, and it finishes the login screen.
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        assertTrue(login.isFinishing());
    }

    /**
     * The passcode gate when the app comes back. Fingerprint is on in the settings, but this
     * phone has no sensor (the Reprint stand-in), so only the passcode is asked for, typed by touch
     * on the keypad. Five wrong codes end the session; the right one lets the user in; "Log In"
     * (with the username) logs out after a confirmation.
     */
    @Test
    public void passcodeGateEndsTheSessionAfterFiveWrongCodesAndLogInWithUsernameLogsOut() {
        // Turned on earlier in the app settings.
        app().getSessionInfoAdapter().setPasscode("3906");
        // Fingerprint is on but there is no sensor, which checks that the lock still asks for the
        // passcode.
        app().getSessionInfoAdapter().setFingerprintEnabled(true);
        Activity lock = comeBackToTheApp();
        assertShows(lock.getWindow().getDecorView(), lock.getString(R.string.passcode_enter_lock));
        // Four wrong codes leave the lock screen open.
        for (int attempt = 1; attempt <= 4; attempt++) {
            type(lock, "1478");
            assertFalse("let go after " + attempt + " wrong codes", lock.isFinishing());
        }
        // showedToast matches any toast shown so far, so the error toast only needs to have
        // appeared during the four failures.
        assertTrue(ShadowToast.showedToast(lock.getString(R.string.passcode_error)));
        // 2580 is also wrong. This fifth failure finishes the lock screen with result 11, which
        // the main screen turns into a logout.
        type(lock, "2580");
        assertTrue(lock.isFinishing());
        assertEquals(11, shadowOf(lock).getResultCode());
        handBackToTheMainScreen(lock);
        assertTrue(ShadowToast.showedToast(lock.getString(R.string.passcode_toast_too_many_failures)));

        // Signed in again, with a passcode again: this time the user picks "Log In" on the lock screen.
        closeMainScreen();
        logInAndOpenMainScreen();
        app().getSessionInfoAdapter().setPasscode("7193");
        lock = comeBackToTheApp();
        // The right code finishes the lock screen with result 10.
        type(lock, "7193");
        assertTrue(lock.isFinishing());
        assertEquals(10, shadowOf(lock).getResultCode());
        // Result 10 is passed back to the main screen, and the next come-back asks for the lock
        // again.
        shadowOf(sActivity).receiveResult(mLockRequest.intent, 10, null);
        lock = comeBackToTheApp();
        // Log In with the username asks for a confirmation first. Its positive button finishes the
        // lock with 11, the same result as too many failures, so the same logout follows.
        tap(lock.findViewById(R.id.passcode_login_username));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(lock.isFinishing());
        assertEquals(11, shadowOf(lock).getResultCode());
        handBackToTheMainScreen(lock);
    }

    /** The phone's screen goes off and on again over the main screen: the passcode screen is asked for. */
    private Activity comeBackToTheApp() {
        // Switching the screen off before pause and on before resume mimics the phone sleeping
        // over the app; the main screen then starts the lock for a result.
        PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsScreenOn(false);
        mController.pause();
        shadowOf(power).setIsScreenOn(true);
        mController.resume();
        // Reads the next activity started for a result from the main screen's queue, which must be
        // the lock screen.
        mLockRequest = shadowOf(sActivity).getNextStartedActivityForResult();
        assertEquals(PasscodeLockActivity.class.getName(), mLockRequest.intent.getComponent().getClassName());
        // The lock screen is built from the exact intent the main screen sent, and setup() takes
        // it through resume.
        return Robolectric.buildActivity(PasscodeLockActivity.class, mLockRequest.intent).setup().get();
    }

    /** The lock screen's result goes back to the main screen, which logs out: login screen (105), no session, no passcode. */
    private void handBackToTheMainScreen(Activity lock) {
        // Delivers the lock screen's own result code, 11 in both uses here, to the main screen,
        // which then starts the login screen.
        shadowOf(sActivity).receiveResult(mLockRequest.intent, shadowOf(lock).getResultCode(), null);
        Intent next = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105, next.getIntExtra("ACTION_CODE", -1));
        // Logout clears both the session token and the passcode attempt count, so a later lock
        // starts counting from zero.
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));
        assertEquals(0, app().getSessionInfoAdapter().getPasscodeAttempts());
    }

    /** Touches each key where it is on the screen: the key must be there, of some size, for the touch to reach it. */
    private static void type(Activity lock, String code) {
        View window = lock.getWindow().getDecorView();
        for (char digit : code.toCharArray()) {
            // Each key is looked up by the id name passcode_numpad_ followed by the digit; for
            // example, 7 finds passcode_numpad_7.
            View key = lock.findViewById(lock.getResources().getIdentifier("passcode_numpad_" + digit, "id", lock.getPackageName()));
            int[] at = new int[2];
            key.getLocationInWindow(at);
            // The touch point is the key's centre in window coordinates.
            float x = at[0] + key.getWidth() / 2f;
            float y = at[1] + key.getHeight() / 2f;
            // A key with height 0, or one below the window's bottom, would not receive the touch,
            // so the test fails here and names the digit.
            assertTrue("key " + digit + " is not on the screen", key.getHeight() > 0 && y < window.getHeight());
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make a tap. The looper is idled
            // after each digit so the press is handled before the next one.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The keypad hands the code on after a short pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A scene widget tapped while the server has ended the session: WidgetRequestService's
     * request is answered "session expired", so it posts a notification; opening it brings up the
     * login screen with ACTION_CODE 100, which shows the "session expired" toast.
     */
    @Test
    public void widgetRequestOnAnEndedSessionNotifiesAndOpensTheLoginScreenWithTheToast() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // Uses ScenesEditTest's helper to place a widget for the second scene, looked up by its
        // name on the server.
        int widgetId = ScenesEditTest.sceneWidget(onServer(state -> state.customers.get(0).scenes.get(1).name));
        // The main screen is closed before the session ends, so only the widget's service makes
        // the request.
        closeMainScreen();
        sServer.expireSession();

        // The launcher fires the widget's PendingIntent: the service starts with its intent.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_layout).performClick();
        Intent command = shadowOf(app()).getNextStartedService();
        assertEquals(WidgetRequestService.class.getName(), command.getComponent().getClassName());
        // The started service is run by hand with flags 0 and start id 1.
        Robolectric.buildService(WidgetRequestService.class, command).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled, since the service's request may finish after startCommand returns; the failure
        // shows up as notification 1.
        waitUntil("the service's notification", () -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(app().getString(R.string.request_failed), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.generic_dialog_token_expired), String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)));
        assertTrue(sServer.getActions().contains("ExecuteActionSet"));
        // The session-expired answer also clears the local session token.
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));

        // getSavedIntent reads the intent inside the notification's PendingIntent without firing
        // it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(100, opened.getIntExtra("ACTION_CODE", -1));
        // The intent reaches a created and started login screen through newIntent, as in the
        // too-old case.
        Robolectric.buildActivity(LoginActivity.class).create().start().newIntent(opened);
        assertTrue(ShadowToast.showedToast(app().getString(R.string.generic_dialog_token_expired)));
    }

    @After
    public void serveEveryBuild() {
        // Runs after every test in this class, so the minimumBuild of 300 set above never refuses
        // a later login.
        onServer(state -> state.minimumBuild = 0);
    }
}
