package com.lorvirio.alarmmobile.android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in with the demo account (see StandInTestBase.logIn), then MainActivity started with the
 * intent LoginActivity starts it with, MainActivity.getLaunchIntent(...), after the LOGGED_IN
 * broadcast LoginActivity sends. Tests go on from the dashboard as a user: menu, drawers, taps.
 */
public abstract class LoggedInTestBase extends StandInTestBase {

    protected ActivityController<MainActivity> mController;

    @Before
    public void logInAndOpenMainScreen() {
        assertEquals(LoginOutcome.SUCCESS, logIn(onServer(state -> state.userName), onServer(state -> state.password)));

        // As LoginActivity.launchMenuActivity: no what's new, no tutorial, no push prompt; the
        // login request asked for the dashboard.
        Intent launch = MainActivity.getLaunchIntent(app(), false, false, false, true);
        app().sendBroadcast(new Intent(app(), UserAccountChangeReceiver.class)
                .setAction("com.lorvirio.alarmmobile.android.LOGGED_IN"));
        mController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        sActivity = mController.get();
        waitUntil("the main screen", () -> activeScreen() != null);
        // The dashboard asks for the page it caches web files with; that answer reaches every open web page,
        // so it is let in before a test opens one.
        waitUntil("the dashboard's web cache page", () -> !(activeScreen() instanceof DashboardFragment)
                || app().getWebUrlCacher().cachedFilesUpToDate());
    }

    /** Another app in front, with the state the system saves on the way, then this one brought back. */
    protected void leaveTheAppAndReturn() {
        mController.pause().saveInstanceState(new Bundle()).stop();
        mController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system ends the app in the background and keeps its saved state as a parcel: that state, read back. */
    protected Bundle endAndKeepSavedState() {
        Bundle saved = new Bundle();
        mController.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();
        return restored;
    }

    /** The app built again from its saved state. */
    protected void restartFrom(Bundle saved) {
        mController = Robolectric.buildActivity(MainActivity.class, sActivity.getIntent()).setup(saved);
        sActivity = mController.get();
    }

    @After
    public void closeMainScreen() {
        if (sActivity != null && !sActivity.isDestroyed()) {
            mController.pause().stop().destroy();
        }
        sActivity = null;
    }

    protected static View screen() {
        return sActivity.getWindow().getDecorView();
    }

    protected static AlarmFragment activeScreen() {
        return sActivity.getActiveContentFragment();
    }

    protected static String string(int resId) {
        return sActivity.getString(resId);
    }

    /** Waits until the content screen is of that kind and shows the text. */
    protected static void waitForScreen(Class<? extends AlarmFragment> kind, String text) {
        waitUntil(kind.getSimpleName() + " showing \"" + text + "\"",
                () -> kind.isInstance(activeScreen()) && shows(activeScreen().getView(), text));
    }

    // =============================== menu and drawers ===============================

    protected static DrawerLayout drawers() {
        return (DrawerLayout) sActivity.findViewById(R.id.main_drawer_layout);
    }

    /** The side menu, as the toolbar's menu button opens it. */
    protected static View openMenu() {
        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        View menuButton = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton
                    && ((ImageButton) toolbar.getChildAt(i)).getDrawable() == toolbar.getNavigationIcon()) {
                menuButton = toolbar.getChildAt(i);
            }
        }
        assertNotNull("no menu button in the toolbar", menuButton);
        tap(menuButton);
        waitUntil("the side menu", () -> drawers().isDrawerOpen(GravityCompat.START));
        return menuView();
    }

    protected static View menuView() {
        return sActivity.getFragmentById(R.id.fragment_menu).getView();
    }

    /** Opens the side menu and taps the row. */
    protected static void openFromMenu(int rowTitle) {
        tap(openMenu(), string(rowTitle));
    }

    // =============================== dialogs ===============================

    protected static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing" + describeScreen(), dialog instanceof MaterialDialog && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    /** Taps the dialog's positive button. */
    protected static void confirm() {
        tap(dialog().getActionButton(DialogAction.POSITIVE));
    }
}
