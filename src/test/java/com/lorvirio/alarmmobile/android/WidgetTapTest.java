/*
 * Drives a home-screen scene widget through Robolectric. tapWidget clicks the widget's layout view
 * and catches the service start it causes. It then delivers that start to one WidgetRequestService
 * controller, kept in mService across taps, and returns the command type the tap carried.
 * countdownShown polls the widget's cancel view against the wall clock. tapToCancel re-taps until
 * the tap carries command 2, the cancel. idle advances the paused main looper's clock so the
 * countdown can elapse. mService must be destroyed and nulled before a later tap can start a fresh
 * service.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static com.lorvirio.alarmmobile.android.ScenesEditTest.sceneWidget;
import static com.lorvirio.alarmmobile.android.ScenesEditTest.widgetText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A scene widget tapped on the home screen. Its PendingIntent starts WidgetRequestService
 * (the launcher fires it, the test starts the service it names); after the 1.5 s countdown the
 * scene runs, a second tap during it cancels; logged out, the widget turns to its logged-out view.
 */
public class WidgetTapTest extends LoggedInTestBase {

    /**
     * Shared by every tap in a test. While null, the next tap builds and creates a new service;
     * otherwise the tap's intent is handed to the running one.
     */
    private ServiceController<WidgetRequestService> mService;

    @Test
    public void tappedWidgetRunsItsSceneUnlessTappedAgainDuringTheCountdown() {
        // The server's "House" status starts at 1, and the scene moves it to 2, so this value
        // tells whether the scene ran.
        int widgetId = sceneWidget("Good Night");
        assertEquals(1, serverStatus("House"));

        // Tapped, then tapped again half a second into the countdown: cancelled, nothing sent.
        tapWidget(widgetId);
        countdownShown(widgetId);
        tapToCancel(widgetId);
        // Two seconds of main-looper time is past the 1.5 s countdown, so an uncancelled scene
        // would have been sent by now.
        idle(2000);
        // The server's recorded actions prove the cancel took effect, not only that the status is
        // unchanged.
        assertFalse(sServer.getActions().contains("ExecuteActionSet"));
        assertEquals(1, serverStatus("House"));
        // The cancelled countdown ends with the service stopping itself; the next tap starts a new one.
        waitUntil("the cancelled countdown ended", () -> shadowOf(mService.get()).isStoppedBySelf());
        // Destroying and clearing the controller makes the next tapWidget build a new service for
        // the new countdown.
        mService.destroy();
        mService = null;
        // The cancel view leaving the visible state shows the widget was redrawn with its normal
        // view.
        waitUntil("the widget restored", () -> shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId)
                .findViewById(R.id.cancel_widget_request).getVisibility() != View.VISIBLE);
        assertEquals("Good Night", widgetText(widgetId));

        // Tapped once: after the countdown the scene runs on the server.
        tapWidget(widgetId);
        countdownShown(widgetId);
        // As above, two seconds lets the 1.5 s countdown run out, this time with no cancel.
        idle(2000);
        // The scene's request goes to the server asynchronously, so the test polls rather than
        // asserting at once.
        waitUntil("the scene run", () -> serverStatus("House") == 2);
        // The same scene also moves the "Front Door Lock" status from 1 to 2.
        assertEquals(2, serverStatus("Front Door Lock"));
        assertEquals("Good Night", widgetText(widgetId));
        // Waiting for the service to stop itself keeps the run's requests from overlapping the
        // session being cleared next.
        waitUntil("the run's requests finished", () -> shadowOf(mService.get()).isStoppedBySelf());

        // Logged out: a tap only turns the widget to its logged-out view (the customer's name).
        app().clearSession();
        tapWidget(widgetId);
        // "Home" is the text the widget shows once logged out.
        waitUntil("the logged-out widget", () -> "Home".equals(widgetText(widgetId)));
    }

    /** Two widgets on the home screen while logged out: a tap on either opens the login. */
    @Test
    public void eitherOfTwoLoggedOutWidgetsOpensTheLogin() {
        int goodNight = sceneWidget("Good Night");
        int welcomeHome = sceneWidget("Welcome Home");

        // Logs out through the app's own menu and confirmation, rather than clearing the session
        // directly.
        openFromMenu(R.string.menu_logout);
        confirm();
        // (The log-out's own return to the login screen is done with.)
        while (shadowOf(app()).getNextStartedActivity() != null) {
            continue;
        }
        for (int widgetId : new int[]{goodNight, welcomeHome}) {
            waitUntil("the logged-out widget", () -> "Home".equals(widgetText(widgetId)));
            // A logged-out widget's click starts an activity directly. That is why this test
            // clicks the view itself instead of calling tapWidget, which expects a service start.
            shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId).findViewById(R.id.widget_layout).performClick();
            // Each call consumes one recorded start, so each widget in the loop is checked against
            // its own click.
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertNotNull("the logged-out widget opened nothing", started);
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /**
     * A tap during the countdown. The service's thread shows the countdown, then puts the cancel
     * command on the widget's click: a tap in between still sends the scene's own command, which the
     * running countdown ignores, so the user taps again.
     */
    private void tapToCancel(int widgetId) {
        // A wall-clock deadline of 10 s, because the service's thread works in real time while the
        // main looper's clock stands still.
        long end = System.currentTimeMillis() + 10000;
        // A tap made before the service's thread has swapped in the cancel command returns the
        // scene's own command, so the loop taps again.
        while (tapWidget(widgetId) != 2) {
            assertTrue("the widget's tap never cancels", System.currentTimeMillis() < end);
            try {
                // The sleep gives the service's thread time to put the cancel command on the
                // click.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher's tap: the widget's PendingIntent, here the service start it holds; returns the command it sent. */
    private int tapWidget(int widgetId) {
        // The shadow hands back the widget view as last drawn, so the click uses whatever
        // PendingIntent the latest update put on it.
        View widget = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
        widget.findViewById(R.id.widget_layout).performClick();
        // Consumes the recorded start. A tap that started nothing fails here, not later.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("the widget started nothing", started);
        assertEquals(WidgetRequestService.class.getName(), started.getComponent().getClassName());
        if (mService == null) {
            // create only runs onCreate. The start command is delivered separately below, for the
            // first tap and later ones alike.
            mService = Robolectric.buildService(WidgetRequestService.class, started).create();
        } else {
            // Later taps keep the same service instance and only change the intent the controller
            // holds.
            mService.withIntent(started);
        }
        // The start command as the system delivers it, without the controller's turn of the main looper: that turn
        // could run the whole countdown the service's thread has just posted, before the countdown is seen.
        mService.get().onStartCommand(started, 0, 1);
        // -1 stands for a start without a command type, which matches no command the tests expect.
        return started.getIntExtra("EXTRA_COMMAND_TYPE", -1);
    }

    /** The countdown's cancel view on the widget, drawn from the service's own thread (the clock stands still meanwhile, so the tap that follows comes during the countdown). */
    private static void countdownShown(int widgetId) {
        // Measured by the wall clock for the same reason as in tapToCancel: the main looper's time
        // is paused while the service's thread draws.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId).findViewById(R.id.cancel_widget_request)
                .getVisibility() != View.VISIBLE) {
            assertTrue("no countdown on the widget", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Advances the paused main looper by the given time, running every task that falls due within
     * it, such as the end of the countdown.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
