/*
 * Drives the app through three ways in from outside its own screens and checks where each one
 * lands. A push message is handed straight to the messaging service, and the content intent of the
 * notification it posts is read back. openMainScreenAsLoginHandsOn carries that intent's extras
 * into a fresh MainActivity, and the shortcut test uses the same helper with a bare intent. The
 * widget test fills a home-screen widget through WidgetManager, logs out from the menu and polls
 * the widget's text until it changes. The tests share the base class's sActivity and mController,
 * which the helper replaces after closing the current main screen.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragment;
import com.lorvirio.alarmmobile.android.manager.WidgetManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entry points: a push notification opened to its screen, the scene widget
 * following logout, and MainActivity's ACTIVITY_TO_LAUNCH routing. Screens named by a launch
 * intent are reached as LoginActivity hands them on after its (untouched) signature check: its
 * launch extras copied onto MainActivity.getLaunchIntent.
 */
public class EntryPointsTest extends LoggedInTestBase {

    @Test
    public void lockPushOpensTheLocksScreen() {
        // The first customer's first lock is read from server state, so the message names a device
        // the app will find and the Locks screen can be recognized by its name.
        DemoState.Device lock = onServer(state -> state.customers.get(0).locks.get(0));
        Map<String, String> data = new HashMap<>();
        data.put("Subject", lock.name);
        data.put("Body", lock.name + " was left unlocked");
        // Subject carries the lock's name, which must come back as the notification title.
        // DeviceId and CustomerId are the lock's ids as decimal strings, and the other numeric
        // fields are passed as they stand.
        data.put("EventTypeId", "101");
        data.put("ActionableNotificationType", "1");
        data.put("DeviceType", "21");
        data.put("DeviceId", String.valueOf(lock.id));
        data.put("CustomerId", String.valueOf(lock.customerId));

        // Robolectric builds and creates the service so it has its context, and the test then
        // calls onMessageReceived directly with a message built in the test.
        AlarmFirebaseMessagingService service = Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());

        // The notification is looked up under id 1; null here means the service posted nothing
        // under that id.
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull("no notification posted", notification);
        assertEquals(lock.name, notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent of the content PendingIntent is what a tap would start: LoginActivity
        // with the push action, not MainActivity itself.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ALARM_PUSH_NOTIFICATION", opened.getAction());

        // The opened intent's extras decide which screen MainActivity routes to.
        openMainScreenAsLoginHandsOn(opened);
        waitForScreen(LocksFragment.class, lock.name);
    }

    @Test
    public void logoutTurnsTheSceneWidgetToItsLoggedOutView() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_icon_1x1);
        DemoState.Customer home = onServer(state -> state.customers.get(0));
        DemoState.Scene scene = onServer(state -> home.scenes.get(0));
        // What WidgetSceneFragment stores when the user picks the scene.
        WidgetManager manager = new WidgetManager(app());
        manager.addWidget(widgetId, home.id, scene.id, 0, "#2E7D32", scene.icon, scene.name, home.name);
        // refreshWidgets redraws the widget from what addWidget stored, so before logout its text
        // is the scene's name.
        manager.refreshWidgets(new int[]{widgetId});
        TextView text = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text);
        assertEquals(scene.name, text.getText().toString());

        // Logout goes through the menu and its confirmation. Afterwards the widget text must
        // become the home's name, which is polled with waitUntil rather than read once.
        openFromMenu(R.string.menu_logout);
        confirm();

        waitUntil("the logged-out widget", () -> home.name.equals(
                ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text)).getText().toString()));
    }

    @Test
    public void activityToLaunch14OpensTheLightsScreen() {
        // Only ACTIVITY_TO_LAUNCH is set, so the helper copies LAUNCH_ACTION_TYPE as -1 and
        // CORRELATED_ID as 0, the defaults it reads for absent extras.
        Intent shortcut = new Intent().putExtra("ACTIVITY_TO_LAUNCH", 14);

        openMainScreenAsLoginHandsOn(shortcut);

        // The Lights screen is recognized by the first customer's first light name.
        waitForScreen(LightsFragment.class, onServer(state -> state.customers.get(0).lights.get(0).name));
    }

    /** The main screen again, started as LoginActivity.getMainActivityLaunchIntent starts it for the intent. */
    private void openMainScreenAsLoginHandsOn(Intent intent) {
        // The running main screen is closed first because mController and sActivity are about to
        // point at the new one.
        closeMainScreen();
        Intent launch = MainActivity.getLaunchIntent(app(), false, false, false, true)
                .putExtra("ACTIVITY_TO_LAUNCH", intent.getIntExtra("ACTIVITY_TO_LAUNCH", -1))
                .putExtra("LAUNCH_ACTION_TYPE", intent.getIntExtra("LAUNCH_ACTION_TYPE", -1))
                .putExtra("CORRELATED_ID", intent.getLongExtra("CORRELATED_ID", 0));
        // setup() takes the activity through create, start and resume, so its screens exist by the
        // time waitForScreen polls.
        mController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        sActivity = mController.get();
    }
}
