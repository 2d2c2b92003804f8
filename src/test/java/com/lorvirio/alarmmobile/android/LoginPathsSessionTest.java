package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs A that start from a running session: the server no longer serving this build, the passcode
 * gate when the app comes back, and session trouble reported from background services. The login
 * screen they send the user to takes their intent without being resumed (its onPostResume is the
 * signature check, which stays).
 */
public class LoginPathsSessionTest extends LoggedInTestBase {

    /** Job 8: the re-login behind a request finds the build too old (ACTION_CODE 103): update, or exit. */
    @Test
    public void buildTooOldForTheServiceForcesAnUpdateOrExit() {
        // The service stops serving the app's build (226) and has ended the session; the remember-me token is still good.
        onServer(state -> {
            state.minimumBuild = 300;
            state.sessions.clear();
            return null;
        });
        openFromMenu(R.string.menu_security);
        waitUntil("the way to the login screen", sActivity::isFinishing);
        Intent tooOld = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), tooOld.getComponent().getClassName());
        assertEquals(103, tooOld.getIntExtra("ACTION_CODE", -1));

        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create().start();
        Activity login = controller.get();
        controller.newIntent(tooOld);
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(dialog().getWindow().getDecorView(), login.getString(R.string.login_dialog_version_too_old_message));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(sServer.getBaseUrl() + "/webview?ID=AppStore", store.getDataString());
        assertFalse(login.isFinishing());

        // Back from the store without updating: the same prompt, and "Exit" closes the app.
        controller.newIntent(tooOld);
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        assertTrue(login.isFinishing());
    }

    @After
    public void serveEveryBuild() {
        onServer(state -> state.minimumBuild = 0);
    }
}
