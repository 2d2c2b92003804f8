/*
 * Tests push handling by building FCM data maps with push, handing each to a new messaging service
 * through receive, and reading back the one notification posted under id 1 from Robolectric's
 * shadow NotificationManager. A tap is simulated by taking the Intent saved in the notification's
 * content PendingIntent or a button's PendingIntent. buttonIntent finds a button's intent by its
 * title, and pressButton runs that intent through ActionableNotificationService.
 * openMainScreenAsLoginHandsOn copies the intent's extras into a new MainActivity and stores it in
 * the shared mController and sActivity fields, which later screen checks read. Every notification
 * read depends on the push received just before it, so receive must come first.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewAberrationEngineFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewNotificationFragment;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push shown as the app's notification, and its body tapped:
 * LoginActivity (whose signature check stays untouched) hands the push's extras on to
 * MainActivity, which opens the screen for the event. FCM's part is done by the test: it builds
 * the RemoteMessage FCM would deliver and hands it to the app's messaging service.
 */
public class PushNotificationsTest extends LoggedInTestBase {

    /**
     * Posts an alarm push that carries a picture pre-action and an acknowledge pre-action, then
     * checks the notification's title, picture, buttons and sound flags. A doorbell push then
     * takes the same id, and the test checks that both acknowledgement tokens reach the server in
     * order.
     */
    @Test
    public void pushIsShownWithPictureSoundAndButtonsAndAcknowledged() throws Exception {
        // push fills in the subject, body, event type, the default customer's id and a date; the
        // keys put below add the type-specific fields to that same mutable map.
        Map<String, String> alarm = push("Intrusion Alarm", "Alarm in House", 74);
        alarm.put("ActionableNotificationType", "3");
        alarm.put("DeviceType", "18");
        alarm.put("DeviceId", "101");
        alarm.put("Sound", "1");
        alarm.put("AcknowledgePushPreAction", "{\"t\":\"ack-alarm-1\"}");
        // The picture URL is the app's own clip frame endpoint with EventId 8101 appended, so the
        // EXTRA_PICTURE check below depends on the app fetching that image.
        alarm.put("DownloadImageFromUrlPreAction", "{\"iu\":\"" + AlarmMobileSettings.getVideoClipFrameEndpoint()
                + "?EventId=8101\",\"tcx\":0,\"tcy\":0,\"tcw\":100,\"tch\":100}");
        receive(alarm);

        // The test polls for the notification instead of reading it straight after receive,
        // because it can be posted later.
        waitUntil("the alarm notification", () -> notification() != null);
        Notification shown = notification();
        assertEquals("Intrusion Alarm", shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("no picture", shown.extras.get(Notification.EXTRA_PICTURE));
        // Titles are compared in order, and actionTitles gives an empty list when there are no
        // actions, so a missing button fails as a list mismatch.
        assertEquals(Arrays.asList(string(R.string.arming_button_arm_stay), string(R.string.arming_button_arm_away)),
                actionTitles(shown));
        // Alarm sounds: the user's choice, here the default sound with vibration.
        assertTrue((shown.defaults & Notification.DEFAULT_SOUND) != 0 && (shown.defaults & Notification.DEFAULT_VIBRATE) != 0);
        // The acknowledgement has its own wait; contains accepts the token wherever it sits in the
        // server's list.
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
        // A single notification in the manager shows that the ring replaced the alarm under id 1
        // instead of being added beside it.
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
        // Only the URI's last segment is compared, and it must be the raw resource id of
        // R.raw.doorbell; the message argument prints the whole URI on failure.
        assertTrue(String.valueOf(doorbell.sound), String.valueOf(doorbell.sound).endsWith("/" + R.raw.doorbell));
        assertEquals(Collections.singletonList(string(R.string.answer)), actionTitles(doorbell));
        // equals on the whole list requires exactly these two tokens, in the order the pushes were
        // received.
        waitUntil("both acknowledged", () -> onServer(state -> state.pushAcknowledgements)
                .equals(Arrays.asList("ack-alarm-1", "ack-ring-2")));
    }

    /**
     * Each case reads the intent behind the notification body, then either checks its extras or
     * replays it into a new MainActivity and waits for the screen it should open.
     */
    @Test
    public void tappedPushOpensTheScreenOfItsEvent() {
        // Security event → the security screen.
        openFromTappedPush(push("Alarm", "Alarm in House", 74));
        // The partition name "House" is what waitForScreen matches on the security screen.
        waitForScreen(SecurityFragment.class, "House");

        // A clip → its playback (the clip's event id rides along).
        Intent clip = tapBody(push("Clip", "Motion at the front door", 71), "8101");
        assertEquals(13, clip.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        assertEquals(8101L, clip.getLongExtra("CORRELATED_ID", 0));
        // The other clip event (76) likewise; the main screen fetches that clip from the server to play it.
        Intent recorded = tapBody(push("Clip", "Motion in the backyard", 76), "8102");
        assertEquals(13, recorded.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        // Here the clip intent is replayed. The wait needs both the playback screen and a file
        // named from the correlated id, SavedClip_8102.mov, in the app's files directory.
        openMainScreenAsLoginHandsOn(recorded);
        waitUntil("the clip's playback", () -> activeScreen() instanceof SavedClipExoPlaybackFragment
                && new File(app().getFilesDir(), "SavedClip_8102.mov").exists());

        // An image sensor picture → its details, named by the subject.
        Map<String, String> image = push("Hallway Image Sensor: Motion", "New picture", 99);
        // This overrides the Date set by push. openMainScreenAsLoginHandsOn copies SENSOR_NAME and
        // DATE only for ACTIVITY_TO_LAUNCH 4.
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
        // Same event type 101 as the garage push, but with DeviceType 9 and no DeviceId; this case
        // ends with the drawer on the END side open.
        Map<String, String> other = push("Water Valve", "Water valve closed", 101);
        other.put("DeviceType", "9");
        openFromTappedPush(other);
        waitUntil("the history drawer", () -> drawers().isDrawerOpen(GravityCompat.END));

        // Any other event → the history (1); a customer this login can't see → the default customer (8).
        assertEquals(1, tapBody(push("Arming", "System armed", 9), null).getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        // This push carries the same alarm event type but customer id 9999 instead of the default
        // customer's.
        Map<String, String> foreign = push("Alarm", "Alarm elsewhere", 74);
        foreign.put("CustomerId", "9999");
        Intent noAccess = tapBody(foreign, null);
        assertEquals(8, noAccess.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        // The fallback intent carries the default customer's id, read from server state at
        // assertion time.
        assertEquals(onServer(state -> state.defaultCustomer().id).intValue(), noAccess.getIntExtra("CUSTOMER_ID", -1));
        // openMainScreenAsLoginHandsOn does not copy CUSTOMER_ID, so MainActivity receives only
        // code 8 and the common extras.
        openMainScreenAsLoginHandsOn(noAccess);
        waitUntil("the dashboard", () -> activeScreen() instanceof DashboardFragment);
    }

    /**
     * Each button goes through pressButton, which runs the button's saved intent in
     * ActionableNotificationService. Results are checked on server state, because these buttons
     * open no screen.
     */
    @Test
    public void buttonsArmLockCloseTheGarageAndPostThroughTheService() {
        // A generic button with a background POST: the stand-in keeps it, its answer is shown.
        Map<String, String> offer = push("Offer", "Snooze reminders for a day?", 140);
        offer.put("ActionableNotificationType", "12");
        // The JSON defines one button, ActionId 55 titled Snooze; pressButton matches that
        // ButtonText exactly.
        offer.put("GenericButtonsForNotificationsJson", "[{\"ActionId\":55,\"ActionType\":1,\"ButtonText\":\"Snooze\"}]");
        receive(offer);
        pressButton("Snooze");
        // After the POST, the notification id holds the answer, so the wait looks for the "Done"
        // title and not just for a notification.
        waitUntil("the POST's answer", () -> notification() != null
                && "Done".equals(notification().extras.getString(Notification.EXTRA_TITLE)));
        assertEquals("The request of button 55 was sent.", notification().extras.getString(Notification.EXTRA_TEXT));
        String post = onServer(state -> state.pushPostActions.get(0));
        // The recorded POST starts with the action id and a space, followed by a JSON body that
        // includes the push's body text.
        assertTrue(post, post.startsWith("55 {") && post.contains("Snooze reminders for a day?"));

        // The first partition's id is used as DeviceId so that arming targets it; serverStatus
        // then reads it by name, with 2 and 3 being the values the waits call armed stay and armed
        // away.
        DemoState.Customer home = onServer(state -> state.defaultCustomer());
        DemoState.Partition house = home.partitions.get(0);
        Map<String, String> alarm = push("Security", "House is disarmed", 74);
        alarm.put("ActionableNotificationType", "3");
        alarm.put("DeviceType", "18");
        alarm.put("DeviceId", String.valueOf(house.id));
        receive(alarm);
        pressButton(string(R.string.arming_button_arm_stay));
        // The push is cleared at once; a confirmed command needs no other message.
        assertNull(notification());
        waitUntil("armed stay", () -> serverStatus(house.name) == 2);
        // The same map is received again because the first press cleared the notification, and
        // buttonIntent needs a current notification to find Arm Away.
        receive(alarm);
        pressButton(string(R.string.arming_button_arm_away));
        waitUntil("armed away", () -> serverStatus(house.name) == 3);

        DemoState.Device lock = home.locks.get(1);
        // The lock starts at status 3, so the later wait for 2 shows a change made by the Lock
        // button.
        assertEquals(3, serverStatus(lock.name));
        Map<String, String> unlocked = push(lock.name, lock.name + " is unlocked", 101);
        unlocked.put("ActionableNotificationType", "1");
        unlocked.put("DeviceType", "21");
        unlocked.put("DeviceId", String.valueOf(lock.id));
        receive(unlocked);
        pressButton(string(R.string.lock));
        waitUntil("locked", () -> serverStatus(lock.name) == 2);

        DemoState.Device garage = home.garageDoors.get(0);
        // Sets the door's status to 3 through onServer before the push, so the wait for 2 after
        // Close reflects the button's command.
        onServer(state -> garage.status = 3);
        Map<String, String> open = push(garage.name, garage.name + " was left open", 101);
        open.put("ActionableNotificationType", "2");
        open.put("DeviceType", "36");
        open.put("DeviceId", String.valueOf(garage.id));
        receive(open);
        pressButton(string(R.string.close));
        waitUntil("closed", () -> serverStatus(garage.name) == 2);

    }

    /**
     * Each button or body intent is checked for its ACTIVITY_TO_LAUNCH code, replayed into
     * MainActivity, and followed to the activity or screen it starts.
     */
    @Test
    public void buttonsOpenTheDoorbellLiveVideoMoreOptionsAndTheButtonsPage() {
        // Doorbell "Answer": LoginActivity with the doorbell action, then the doorbell stream (10).
        Map<String, String> ring = push("Front Door", "Someone is at the front door", 136);
        ring.put("ActionableNotificationType", "8");
        ring.put("DeviceType", "11");
        ring.put("DeviceId", "1601");
        receive(ring);
        // buttonIntent only reads the intent; pressButton would fail here, because it asserts that
        // the intent targets ActionableNotificationService.
        Intent answer = buttonIntent(string(R.string.answer));
        assertEquals("ACTION_DOORBELL_CALL", answer.getAction());
        assertEquals(10, answer.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        openMainScreenAsLoginHandsOn(answer);
        // The stream activity is started by MainActivity itself; DEVICE_ID reaches it because
        // openMainScreenAsLoginHandsOn copies that extra for code 10.
        Intent stream = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(DoorbellStreamActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(1601, stream.getIntExtra("DEVICE_ID", -1));

        // Live video with and without sound (17, 18): the full-screen player for that camera.
        int camera = onServer(state -> state.defaultCustomer().cameras.get(0).deviceId);
        // MobileActionType 5 pairs with code 17 and sound on by default, and 6 with code 18 and
        // sound off, as the assertions below check.
        for (int actionType : new int[]{5, 6}) {
            Map<String, String> live = push("Front Porch Camera", "Motion", 4000);
            live.put("ActionableNotificationType", "4000");
            live.put("DeviceType", "11");
            live.put("DeviceId", String.valueOf(camera));
            live.put("MobileActionType", String.valueOf(actionType));
            receive(live);
            // Live video is reached through the notification body, not a button.
            Intent body = shadowOf(notification().contentIntent).getSavedIntent();
            assertEquals(actionType == 5 ? 17 : 18, body.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
            openMainScreenAsLoginHandsOn(body);
            Intent player = shadowOf(sActivity).getNextStartedActivity();
            assertNotNull(player);
            // The camera's device id and the sound flag travel inside the FRAGMENT_BUNDLE extra of
            // the started activity's intent.
            assertEquals(camera, player.getBundleExtra("FRAGMENT_BUNDLE").getInt("DEVICE_ID"));
            assertEquals(actionType == 5, player.getBundleExtra("FRAGMENT_BUNDLE").getBoolean("SHOULD_PLAY_SOUND_BY_DEFAULT"));
        }

        // More options (9): the page for the push's payload; a generic page button (11) likewise.
        Map<String, String> options = push("Garage", "Garage Door open", 101);
        options.put("ActionableNotificationType", "4");
        options.put("GenericButtonsForNotificationsJson", "[{\"ActionId\":77,\"ActionType\":0,\"ButtonText\":\"Details\"}]");
        receive(options);
        Intent more = buttonIntent(string(R.string.more_options));
        // For codes 9 and 11, openMainScreenAsLoginHandsOn copies JSON_PAYLOAD and ACTION_ID,
        // which the page needs.
        assertEquals(9, more.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        openMainScreenAsLoginHandsOn(more);
        // startsWith accepts any further text after ID=1 in the loaded URL.
        waitUntil("the more-options page", () -> activeScreen() instanceof WebViewAberrationEngineFragment
                && loadedUrl() != null && loadedUrl().startsWith(sServer.getBaseUrl() + "/webview?ID=1"));

        Map<String, String> generic = push("Offer", "New offer", 140);
        generic.put("ActionableNotificationType", "12");
        generic.put("GenericButtonsForNotificationsJson", "[{\"ActionId\":77,\"ActionType\":0,\"ButtonText\":\"Details\"}]");
        receive(generic);
        Intent details = buttonIntent("Details");
        assertEquals(11, details.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        openMainScreenAsLoginHandsOn(details);
        // The generic button's page URL is matched exactly, formed from ActionId 77.
        waitUntil("the button's page", () -> activeScreen() instanceof WebViewNotificationFragment
                && (sServer.getBaseUrl() + "/webview?ActionId=77").equals(loadedUrl()));
    }

    // =============================== FCM's part and the notification ===============================

    static Map<String, String> push(String subject, String body, int eventType) {
        // Builds the base data map for every push in these tests. It is a mutable HashMap, so
        // callers and tapBody can add keys or overwrite CustomerId and Date. The customer id is
        // read from server state at call time and cast to int, so it is written as a plain integer
        // string.
        Map<String, String> data = new HashMap<>();
        data.put("Subject", subject);
        data.put("Body", body);
        data.put("EventTypeId", String.valueOf(eventType));
        data.put("CustomerId", String.valueOf((int) onServer(state -> state.defaultCustomer().id)));
        data.put("Date", "2026-12-14T10:00:00");
        return data;
    }

    static void receive(Map<String, String> data) {
        // A new service is built and created for each push, so no service state carries over
        // between pushes. The RemoteMessage holds only the data map, addressed to "app".
        AlarmFirebaseMessagingService service = Robolectric.buildService(AlarmFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification notification() {
        // Returns whatever is posted under id 1 at the moment of the call, or null when nothing
        // is; every push here is read under that id.
        return shadowOf(notificationManager()).getNotification(1);
    }

    static java.util.List<String> actionTitles(Notification notification) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        // A notification with null actions gives an empty list instead of failing.
        for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    /** Receives the push and returns the intent its body's PendingIntent starts: LoginActivity's. */
    private static Intent tapBody(Map<String, String> data, String correlatedId) {
        // Only a non-null id is stored, so null leaves CorrelatedId out of the push.
        if (correlatedId != null) {
            data.put("CorrelatedId", correlatedId);
        }
        receive(data);
        // getSavedIntent returns the Intent the PendingIntent was made with, so nothing is
        // started. The two assertions require every body tap to target LoginActivity with action
        // ALARM_PUSH_NOTIFICATION.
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
        // The current main screen is closed first. A new MainActivity then takes over mController
        // and sActivity, which later checks of the active screen read.
        closeMainScreen();
        // Three extras are always copied, with -1 or 0 when the opened intent lacks them.
        Intent launch = MainActivity.getLaunchIntent(app(), false, false, false, true)
                .putExtra("ACTIVITY_TO_LAUNCH", opened.getIntExtra("ACTIVITY_TO_LAUNCH", -1))
                .putExtra("LAUNCH_ACTION_TYPE", opened.getIntExtra("LAUNCH_ACTION_TYPE", -1))
                .putExtra("CORRELATED_ID", opened.getLongExtra("CORRELATED_ID", 0));
        // Further extras depend on the code: 4 adds the sensor name and date, 9 and 11 add the
        // payload and action id, and 10, 17 and 18 add the device id. Any other code, such as 8,
        // copies nothing more.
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
        // setup runs the activity through create, start and resume with the built launch intent.
        mController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        sActivity = mController.get();
    }

    /** The intent a notification button's PendingIntent starts. */
    static Intent buttonIntent(String title) {
        // Titles are matched by exact string; when no action matches, the AssertionError lists the
        // titles present.
        for (Notification.Action action : notification().actions) {
            if (title.equals(action.title.toString())) {
                return shadowOf(action.actionIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no button " + title + " in " + actionTitles(notification()));
    }

    /** Presses a button whose PendingIntent starts ActionableNotificationService, as the system does. */
    static void pressButton(String title) {
        Intent intent = buttonIntent(title);
        // Guards that the button is handled by ActionableNotificationService; buttons aimed
        // elsewhere must go through buttonIntent instead.
        assertEquals(ActionableNotificationService.class.getName(), intent.getComponent().getClassName());
        // Calls onStartCommand with flags 0 and start id 1, as the system would for the pressed
        // button.
        Robolectric.buildService(ActionableNotificationService.class, intent).create().startCommand(0, 1);
        // The condition is always true, so this step ends at waitUntil's first check.
        waitUntil("the button handled", () -> true);
    }

    private static String loadedUrl() {
        // When the active screen has no WebView, loadedUrl returns null, and callers check for
        // that before comparing.
        WebView web = SupportTest.webView(activeScreen().getView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }


}
