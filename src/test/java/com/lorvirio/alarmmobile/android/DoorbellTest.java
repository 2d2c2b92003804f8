/*
 * Drives the logged-in app through the doorbell screens with Robolectric: it taps, touches and
 * sets real views, then waits on the main looper until the screen or the server's DemoState shows
 * the result. Each test starts at openDoorbell, which opens the tabs screen from the side menu.
 * The settings tests go on through the doorbell list to the settings fragment, while the call test
 * builds DoorbellStreamActivity from the intent that the start glyph fires. ShadowGStreamerStream
 * keeps a static list of streams across tests, so noStreamsYet empties it before each one. Server
 * effects are read through onServer and through the server's recorded action names.
 */
package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewDoorbellNotificationsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.ToggleableFab;
import com.lorvirio.alarmmobile.standin.DemoState;
import com.lorvirio.alarmmobile.standin.ShadowGStreamerStream;
import com.lorvirio.alarmmobile.standin.ShadowHostSurfaceView;
import com.lorvirio.alarmmobile.standin.ShadowHostTextureView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell screen from the menu, its settings and notifications page, and
 * a doorbell call. The window system's part and the native stream are the stand-ins in stubs/server.
 */
@Config(shadows = {ShadowHostSurfaceView.class, ShadowHostTextureView.class, ShadowGStreamerStream.class,
        ShadowGStreamerStream.ShadowStreamLibraries.class})
public class DoorbellTest extends LoggedInTestBase {

    @Before
    public void noStreamsYet() {
        // Runs before every test because the stream list is static, and the call test takes index
        // 0 as its own stream.
        ShadowGStreamerStream.reset();
    }

    /** The doorbell home lists the server's doorbells, the doorbell's clips and links to its notifications. */
    @Test
    public void doorbellHomeShowsTheDoorbellsTheirClipsAndTheNotificationsPage() {
        openDoorbell();

        // The other doorbell chosen in the list: Live calls that one.
        Spinner doorbells = (Spinner) activeScreen().getView().findViewById(R.id.video_camera_spinner);
        // Index 1 is the second spinner entry; the wait confirms it is the side door's doorbell
        // before the glyph is tapped, so the DEVICE_ID asserted as 1502 belongs to that entry.
        doorbells.setSelection(1);
        waitUntil("the side door's doorbell chosen", () -> shows(doorbells, "Side Door Doorbell"));
        tap(activeScreen().getView().findViewById(R.id.video_card_camera_start_glyph));
        // The glyph starts an activity rather than changing the screen, so the result is read from
        // getNextStartedActivity, not from activeScreen.
        assertEquals(1502, shadowOf(sActivity).getNextStartedActivity().getIntExtra("DEVICE_ID", -1));

        // Its saved clips tab holds the doorbells' clips only.
        tap((View) findText(activeScreen().getView(), SavedClipsVideoFragmentMvp.getTitle()).getParent());
        ViewPager pager = (ViewPager) activeScreen().getView().findViewById(R.id.view_pager);
        waitUntil("the saved clips tab", () -> pager.getCurrentItem() == 1);
        waitUntil("the doorbell's clip", () -> shows(activeScreen().getView(), "Visitor at the front door"));
        // A clip that is not a doorbell's must be absent, which shows the tab filters by doorbell.
        assertFalse(shows(activeScreen().getView(), "Motion at the front door"));

        // The settings button offers every doorbell of the account.
        tap(menuButton(R.string.settings));
        waitForScreen(DoorbellSelectionFragment.class, "Side Door Doorbell");
        assertShows(activeScreen().getView(), "Front Doorbell");
        // Back returns to the tabs screen so the notifications link can be tapped there.
        sActivity.onBackPressed();
        waitForScreen(DoorbellTabsFragment.class, "Front Doorbell");

        // The notifications link opens the page the server names.
        tap(activeScreen().getView(), string(R.string.setup_doorbell_notifications));
        waitUntil("the notifications page", () -> activeScreen() instanceof WebViewDoorbellNotificationsFragment
                && webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        // Only the prefix is checked: the page must load from the test server's base URL under
        // /webview.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith(sServer.getBaseUrl() + "/webview"));
    }

    /** The doorbell's settings: name, chimes, motion sensitivity, LED colour, recording schedules; saved on the server and read back. */
    @Test
    public void doorbellSettingsAreSavedOnTheServer() {
        openDoorbell();
        tap(menuButton(R.string.settings));
        waitForScreen(DoorbellSelectionFragment.class, "Front Doorbell");
        tap(activeScreen().getView(), "Front Doorbell");
        waitForScreen(DoorbellSettingsFragment.class, string(R.string.outdoor_chime_level));

        EditText name = (EditText) activeScreen().getView().findViewById(R.id.settings_edit_text);
        assertEquals("Front Doorbell", name.getText().toString());
        // The field starts with the server's name; the new name is checked on the server only
        // after the saves below.
        name.setText("Porch Doorbell");
        // The switch is found next to its label, and the label then turns to the on text once the
        // toggle has taken effect.
        tapNear(activeScreen().getView(), "Digital door chime off", R.id.settings_switch);
        waitUntil("the chime on", () -> shows(activeScreen().getView(), "Digital door chime on"));
        // Dragged to the loudest step (a drag snaps to a step and reports it as a set value).
        SeekBar chimeLevel = seekBarNear(string(R.string.outdoor_chime_level));
        // getMax is the loudest step, and the server later holds 3 for it.
        chimeLevel.setProgress(chimeLevel.getMax());
        // The least motion sensitivity; on the LED page, the colour under a touch in the strip's middle (cyan).
        seekBarNear(string(R.string.motion_sensitity_threshold)).setProgress(0);
        // The LED page is opened by its row text; touchMiddle then presses the centre of the
        // colour strip, which the later check expects as #00ffff.
        tap(activeScreen().getView(), string(R.string.brightness_and_color));
        touchMiddle(activeScreen().getView().findViewById(R.id.color_picker));
        // Save on the LED page returns to the settings, where the schedules row is tapped next.
        tap(menuButton(R.string.save));

        // Its recording schedules: this doorbell's only; one turned on, then back to the settings.
        tap(activeScreen().getView(), string(R.string.recording_schedules));
        waitUntil("the doorbell's schedules", () -> shows(activeScreen().getView(), "Doorbell motion at night"));
        // A schedule that is not the doorbell's must not be listed.
        assertFalse(shows(activeScreen().getView(), "Motion clips"));
        tapNear(activeScreen().getView(), "Doorbell motion at night", R.id.recordings_list_item_toggle_switch);
        // The toggle reaches the server before any Save, so the wait reads the schedule's enabled
        // flag from DemoState.
        waitUntil("the schedule on, on the server", () -> onServer(state -> schedule(state, "Doorbell motion at night").enabled));
        // This Save leaves the schedules page; the next one saves the doorbell settings
        // themselves.
        tap(menuButton(R.string.save));

        tap(menuButton(R.string.save));
        // Waiting on the name means the settings have arrived, so the other fields are asserted
        // once, without waiting.
        waitUntil("the settings saved", () -> onServer(state -> frontDoorbell(state).name).equals("Porch Doorbell"));
        assertTrue(onServer(state -> frontDoorbell(state).digitalChime));
        assertEquals(3, (int) onServer(state -> frontDoorbell(state).outdoorChimeLevel));
        // The indoor chime was never touched and must come back unchanged from the save.
        assertTrue("the indoor chime kept", onServer(state -> frontDoorbell(state).indoorChime));
        // Progress 0 on the motion bar is stored as threshold level 0.
        assertEquals(0, (int) onServer(state -> frontDoorbell(state).motionThresholdLevel));
        assertEquals("#00ffff", onServer(state -> frontDoorbell(state).ledColor));

        // Opened again (the list keeps the names it was shown with), the settings read back the server's:
        // saved unchanged, they stay as they are.
        tap(activeScreen().getView(), "Front Doorbell");
        waitForScreen(DoorbellSettingsFragment.class, string(R.string.outdoor_chime_level));
        // The name is read back from the server, not from the list entry, which still says Front
        // Doorbell.
        assertEquals("Porch Doorbell", ((EditText) activeScreen().getView().findViewById(R.id.settings_edit_text)).getText().toString());
        assertEquals(0, seekBarNear(string(R.string.motion_sensitity_threshold)).getProgress());
        // The count of SaveDoorbellSettings actions taken before this save lets the wait detect
        // exactly one new save.
        long saves = saves();
        tap(menuButton(R.string.save));
        waitUntil("saved again", () -> saves() == saves + 1);
        // A save with nothing changed must leave the LED colour and the threshold as they were.
        assertEquals("#00ffff", onServer(state -> frontDoorbell(state).ledColor));
        assertEquals(0, (int) onServer(state -> frontDoorbell(state).motionThresholdLevel));
    }

    /** The chime slider touched at its loudest end and the motion slider at its least: those levels are saved. */
    @Test
    public void doorbellSlidersTouchedAtTheirEndsSaveThoseLevels() {
        openDoorbell();
        tap(menuButton(R.string.settings));
        waitForScreen(DoorbellSelectionFragment.class, "Front Doorbell");
        tap(activeScreen().getView(), "Front Doorbell");
        waitForScreen(DoorbellSettingsFragment.class, string(R.string.outdoor_chime_level));

        // touchAt sends a down and an up at a fraction of the width, so 1f hits the right end and
        // 0f the left, going through the touch path rather than setProgress.
        touchAt(seekBarNear(string(R.string.outdoor_chime_level)), 1f);
        touchAt(seekBarNear(string(R.string.motion_sensitity_threshold)), 0f);
        long saves = saves();
        tap(menuButton(R.string.save));
        waitUntil("the settings saved", () -> saves() == saves + 1);
        // The touches give the same levels as setting the bars directly: chime level 3 at the
        // right end and threshold 0 at the left.
        assertEquals(3, (int) onServer(state -> frontDoorbell(state).outdoorChimeLevel));
        assertEquals(0, (int) onServer(state -> frontDoorbell(state).motionThresholdLevel));
    }

    /** A doorbell call watched live from the doorbell screen: the stream, unlocking the door and disarming. */
    @Test
    public void aDoorbellCallStreamsAndUnlocksTheDoorAndDisarms() {
        // The user has let the app use the microphone (talk back).
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openDoorbell();
        View start = activeScreen().getView().findViewById(R.id.video_card_camera_start_glyph);
        tap(start);
        // Robolectric records the started intent but does not launch it, so the test builds
        // DoorbellStreamActivity from that intent and runs its setup.
        Intent call = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(DoorbellStreamActivity.class.getName(), call.getComponent().getClassName());
        DoorbellStreamActivity stream = Robolectric.buildActivity(DoorbellStreamActivity.class, call).setup().get();
        // The list was emptied by noStreamsYet, so the first stream is this call's; the wait
        // covers a start that happens after setup returns.
        waitUntil("the doorbell's stream", () -> !ShadowGStreamerStream.streams().isEmpty()
                && ShadowGStreamerStream.streams().get(0).isStarted());
        // Upright, the buttons are the row along the bottom.
        View screen = stream.getWindow().getDecorView().findViewById(R.id.horizontal_orientation_buttons);
        // Until the doorbell's associated items arrive, the call knows only the cached locks, so
        // the lock steps below wait for the partitions first.
        waitForTheDoorbellsSystem(screen);
        // The stream address is an SRTP URL on the loopback address, with any port.
        assertTrue(ShadowGStreamerStream.streams().get(0).url.startsWith("srtp://127.0.0.1:"));

        // The door's lock comes chosen; unchosen, unlocking is refused.
        tap(screen.findViewById(R.id.locks_button));
        // The locks fab opens its buttons, and the lock button then raises the dialog that
        // dialogView reads.
        tap(screen.findViewById(R.id.lock_layout_button));
        assertShows(dialogView(), "Front Door Lock\nLocked");
        // The lock's row comes checked, so this tap unchecks it, and Unlock with no lock chosen
        // shows the must-select message instead.
        tapNear(dialogView(), "Front Door Lock\nLocked", R.id.row_checkbox);
        tap(dialogView(), "Unlock");
        assertShows(dialogView(), string(R.string.locks_you_must_select_one_lock));
        confirm();
        // confirm closes the message; the lock's server status is then asserted as 2.
        assertEquals(2, serverStatus("Front Door Lock"));

        // Unlocked, with an armed partition: it is offered to disarm first, and both are done.
        tap(screen.findViewById(R.id.locks_button));
        tap(screen.findViewById(R.id.lock_layout_button));
        // Opened again, the lock is chosen by default, and Unlock now shows the armed partition
        // first.
        tap(dialogView(), "Unlock");
        assertShows(dialogView(), "Garage Apartment\nArmed Away");
        tap(dialogView(), "Disarm");
        // The two server statuses are awaited separately: 3 for the lock and 1 for the partition,
        // as the wait messages name them.
        waitUntil("the door unlocked", () -> serverStatus("Front Door Lock") == 3);
        waitUntil("the partition disarmed", () -> serverStatus("Garage Apartment") == 1);

        // Hanging up ends the stream on the server too.
        tap(screen.findViewById(R.id.end_call_button));
        // endedStreams counts end-stream requests on the server, so exactly 1 means hanging up
        // sent the request once.
        waitUntil("the stream ended", () -> onServer(state -> frontDoorbell(state).endedStreams) == 1);
        // The local stream must be stopped as well.
        assertTrue(ShadowGStreamerStream.streams().get(0).isStopped());
    }

    // =============================== helpers ===============================

    private static void openDoorbell() {
        // Opens the doorbell tabs from the side menu and waits until the front doorbell is shown.
        openFromMenu(R.string.doorbell);
        waitForScreen(DoorbellTabsFragment.class, "Front Doorbell");
    }

    /**
     * Waits for the call's buttons and until the call knows the doorbell's lock and partitions
     * (its GetDoorbellAssociatedItems answered): the system status then shows the partitions too;
     * until then the call has only the locks the app had cached.
     */
    static void waitForTheDoorbellsSystem(View buttons) {
        // Polls systemStatus, which opens and closes the system button on each try, until the
        // partitions text appears.
        waitUntil("the doorbell's lock and partitions", () -> systemStatus(buttons) != null);
    }

    /**
     * What the call's system status says of the partitions (a look with the system button, closed
     * again), or null while it shows none. An update the call receives closes the status itself.
     */
    static String systemStatus(View buttons) {
        // The system button is the locks_button fab; while it is hidden the call has no system
        // items, so the result is null.
        ToggleableFab system = (ToggleableFab) buttons.findViewById(R.id.locks_button);
        if (!system.isShown()) {
            return null;
        }
        // Opening the fab makes the arming button visible; its text is read only when the button
        // is shown.
        tap(system);
        View partitions = buttons.findViewById(R.id.arming_layout_button);
        String status = partitions.isShown() ? ((TextView) partitions.findViewById(R.id.arming_text)).getText().toString() : null;
        // The fab is closed again only if it is still open, because an update arriving during the
        // look may already have closed it, and tapping a closed fab would open it.
        if (system.isOpen()) {
            tap(system);
        }
        return status;
    }

    private static DemoState.Doorbell frontDoorbell(DemoState state) {
        // The front doorbell is the default customer's first doorbell.
        return state.defaultCustomer().doorbells.get(0);
    }

    private static DemoState.RecordingSchedule schedule(DemoState state, String description) {
        for (DemoState.RecordingSchedule schedule : state.defaultCustomer().recordingSchedules) {
            if (schedule.description.equals(description)) {
                return schedule;
            }
        }
        // A missing description fails the test with its name instead of returning null.
        throw new AssertionError("no schedule " + description);
    }

    private static long saves() {
        // Counts every SaveDoorbellSettings action the server has recorded; tests compare the
        // count before and after a save.
        return sServer.getActions().stream().filter("SaveDoorbellSettings"::equals).count();
    }

    private static void touchMiddle(View view) {
        long down = SystemClock.uptimeMillis();
        // The down and up land on the same centre point 50 ms apart, a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Idling the main looper runs the work the touch posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the slider, at that fraction of its width. */
    private static void touchAt(SeekBar slider, float fraction) {
        // At fraction 1f, x equals the width, which is the right edge; y is the vertical middle.
        float x = slider.getWidth() * fraction;
        float y = slider.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView() {
        // Always the latest dialog, so it reads whichever dialog the last tap raised.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static SeekBar seekBarNear(String title) {
        View row = findText(activeScreen().getView(), title);
        // Walks up from the title's text view to the nearest ancestor that holds a seek bar, so
        // the bar returned is the one in the title's row, not the first on the screen.
        while (row.findViewById(R.id.settings_seekbar) == null) {
            row = (View) row.getParent();
        }
        return (SeekBar) row.findViewById(R.id.settings_seekbar);
    }

    private static WebView webView() {
        // Delegates to SavedClipsTest, which finds the web view inside the given screen.
        return SavedClipsTest.webView(activeScreen().getView());
    }

    private static View menuButton(int title) {
        View button = SavedClipsTest.menuButton(title);
        // Fails with a description of the screen when the toolbar has no button with that title,
        // instead of tapping null.
        assertNotNull("no " + string(title) + " button" + describeScreen(), button);
        return button;
    }
}
