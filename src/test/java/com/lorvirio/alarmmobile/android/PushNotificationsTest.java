package com.lorvirio.alarmmobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job Q (issue 17, jobs 6 and 7): a push shown as the app's notification, and its body tapped:
 * LoginActivity (whose signature check stays untouched) hands the push's extras on to
 * MainActivity, which opens the screen for the event. FCM's part is done by the test: it builds
 * the RemoteMessage FCM would deliver and hands it to the app's messaging service.
 */
public class PushNotificationsTest extends LoggedInTestBase {

    @Test
    public void pushIsShownWithPictureSoundAndButtonsAndAcknowledged() throws Exception {
        Map<String, String> alarm = push("Intrusion Alarm", "Alarm in House", 74);
        alarm.put("ActionableNotificationType", "3");
        alarm.put("DeviceType", "18");
        alarm.put("DeviceId", "101");
        alarm.put("Sound", "1");
        alarm.put("AcknowledgePushPreAction", "{\"t\":\"ack-alarm-1\"}");
        alarm.put("DownloadImageFromUrlPreAction", "{\"iu\":\"" + AlarmMobileSettings.getVideoClipFrameEndpoint()
                + "?EventId=8101\",\"tcx\":0,\"tcy\":0,\"tcw\":100,\"tch\":100}");
        receive(alarm);

        waitUntil("the alarm notification", () -> notification() != null);
        Notification shown = notification();
        assertEquals("Intrusion Alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("no picture", shown.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(Arrays.asList(string(R.string.arming_button_arm_stay), string(R.string.arming_button_arm_away)),
                actionTitles(shown));
        // Alarm sounds: the user's choice, here the default sound with vibration.
        assertTrue((shown.defaults & Notification.DEFAULT_SOUND) != 0 && (shown.defaults & Notification.DEFAULT_VIBRATE) != 0);
        waitUntil("the acknowledgement", () -> onServer(state -> state.pushAcknowledgements).contains("ack-alarm-1"));

        // A doorbell ring replaces it: the doorbell sound and an Answer button.
        Map<String, String> ring = push("Front Door", "Someone is at the front door", 136);
        ring.put("ActionableNotificationType", "8");
        ring.put("DeviceType", "11");
        ring.put("DeviceId", "1601");
        ring.put("Sound", "3");
        ring.put("AcknowledgePushPreAction", "{\"t\":\"ack-ring-2\"}");
        receive(ring);
        Notification doorbell = notification();
        assertEquals("Front Door", doorbell.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
        assertTrue(String.valueOf(doorbell.sound), String.valueOf(doorbell.sound).endsWith("/" + R.raw.doorbell));
        assertEquals(Collections.singletonList(string(R.string.answer)), actionTitles(doorbell));
        waitUntil("both acknowledged", () -> onServer(state -> state.pushAcknowledgements)
                .equals(Arrays.asList("ack-alarm-1", "ack-ring-2")));
    }

    @Test
    public void tappedPushOpensTheScreenOfItsEvent() {
        // Security event → the security screen.
        openFromTappedPush(push("Alarm", "Alarm in House", 74));
        waitForScreen(SecurityFragment.class, "House");

        // A clip → its playback (the clip's event id rides along).
        Intent clip = tapBody(push("Clip", "Motion at the front door", 71), "8101");
        assertEquals(13, clip.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        assertEquals(8101L, clip.getLongExtra("CORRELATED_ID", 0));

        // An image sensor picture → its details, named by the subject.
        Map<String, String> image = push("Hallway Image Sensor: Motion", "New picture", 99);
        image.put("Date", "2026-12-14T10:15:00");
        openFromTappedPush(image);
        waitUntil("the image details", () -> activeScreen() instanceof ImageSensorDetailsFragment);

        // A device event: the garage door → the garage doors, another device → the history drawer.
        DemoState.Device garage = onServer(state -> state.customers.get(0).garageDoors.get(0));
        Map<String, String> door = push(garage.name, garage.name + " was left open", 101);
        door.put("DeviceType", "36");
        door.put("DeviceId", String.valueOf(garage.id));
        openFromTappedPush(door);
        waitForScreen(GarageDoorsFragment.class, garage.name);
        Map<String, String> other = push("Water Valve", "Water valve closed", 101);
        other.put("DeviceType", "9");
        openFromTappedPush(other);
        waitUntil("the history drawer", () -> drawers().isDrawerOpen(GravityCompat.END));

        // Any other event → the history (1); a customer this login can't see → the default customer (8).
        assertEquals(1, tapBody(push("Arming", "System armed", 9), null).getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        Map<String, String> foreign = push("Alarm", "Alarm elsewhere", 74);
        foreign.put("CustomerId", "9999");
        Intent noAccess = tapBody(foreign, null);
        assertEquals(8, noAccess.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        assertEquals(onServer(state -> state.defaultCustomer().id).intValue(), noAccess.getIntExtra("CUSTOMER_ID", -1));
        openMainScreenAsLoginHandsOn(noAccess);
        waitUntil("the dashboard", () -> activeScreen() instanceof DashboardFragment);
    }

    // =============================== FCM's part and the notification ===============================

    static Map<String, String> push(String subject, String body, int eventType) {
        Map<String, String> data = new HashMap<>();
        data.put("Subject", subject);
        data.put("Body", body);
        data.put("EventTypeId", String.valueOf(eventType));
        data.put("CustomerId", String.valueOf((int) onServer(state -> state.defaultCustomer().id)));
        data.put("Date", "2026-12-14T10:00:00");
        return data;
    }

    static void receive(Map<String, String> data) {
        AlarmFirebaseMessagingService service = Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification notification() {
        return shadowOf(notificationManager()).getNotification(1);
    }

    static java.util.List<String> actionTitles(Notification notification) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Receives the push and returns the intent its body's PendingIntent starts: LoginActivity's. */
    private static Intent tapBody(Map<String, String> data, String correlatedId) {
        if (correlatedId != null) {
            data.put("CorrelatedId", correlatedId);
        }
        receive(data);
        Intent opened = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ALARM_PUSH_NOTIFICATION", opened.getAction());
        return opened;
    }

    private void openFromTappedPush(Map<String, String> data) {
        openMainScreenAsLoginHandsOn(tapBody(data, null));
    }

    /**
     * MainActivity again, started with what LoginActivity.getMainActivityLaunchIntent copies from the
     * intent it was opened with (its signature check itself is not run here).
     */
    void openMainScreenAsLoginHandsOn(Intent opened) {
        closeMainScreen();
        Intent launch = MainActivity.getLaunchIntent(app(), false, false, false, true)
                .putExtra("ACTIVITY_TO_LAUNCH", opened.getIntExtra("ACTIVITY_TO_LAUNCH", -1))
                .putExtra("LAUNCH_ACTION_TYPE", opened.getIntExtra("LAUNCH_ACTION_TYPE", -1))
                .putExtra("CORRELATED_ID", opened.getLongExtra("CORRELATED_ID", 0));
        int activity = opened.getIntExtra("ACTIVITY_TO_LAUNCH", -1);
        if (activity == 4) {
            launch.putExtra("SENSOR_NAME", opened.getStringExtra("SENSOR_NAME")).putExtra("DATE", opened.getStringExtra("DATE"));
        }
        if (activity == 9 || activity == 11) {
            launch.putExtra("JSON_PAYLOAD", opened.getStringExtra("JSON_PAYLOAD")).putExtra("ACTION_ID", opened.getIntExtra("ACTION_ID", -1));
        }
        if (activity == 10 || activity == 17 || activity == 18) {
            launch.putExtra("DEVICE_ID", opened.getIntExtra("DEVICE_ID", -1));
        }
        mController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        sActivity = mController.get();
    }
}
