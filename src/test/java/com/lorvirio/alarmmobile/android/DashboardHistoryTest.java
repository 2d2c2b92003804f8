package com.lorvirio.alarmmobile.android;

import android.support.v4.view.GravityCompat;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events opened from the history drawer, and a full image asked of an image sensor. */
public class DashboardHistoryTest extends LoggedInTestBase {

    /** A picture event opens the image details, a clip the player, a recorded event the video screen; each closes the drawer. */
    @Test
    public void historyEventsOpenTheirPictureClipAndRecording() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        openFromHistory("Image uploaded", ImageSensorDetailsFragment.class);
        openFromHistory("Clip recorded", SavedClipExoPlaybackFragment.class);
        openFromHistory("Back Door Opened", VideoFragmentMvp.class);
    }

    /** The image sensor's motion event: asked for the full image, the sensor takes one upload and the picture comes in. */
    @Test
    public void fullImageIsAskedOfTheImageSensor() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        tap(history("Motion: images captured"), "Motion: images captured");
        confirm();

        waitUntil("the upload sent", () -> ShadowToast.showedToast(string(R.string.upload_command_was_sent)));
        assertEquals(Collections.singletonList(9001L), onServer(state -> state.defaultCustomer().imageUploadRequests));
        assertEquals(9, (int) onServer(state -> state.defaultCustomer().remainingImageUploads));
        waitUntil("the uploaded image in the history", () -> scrollTo("Full image uploaded"));
    }

    /** A window's opening recorded by a camera that was since removed: its event names no camera, and it still lists. */
    @Test
    public void eventWhoseCameraWasRemovedStillListsInTheHistory() {
        onServer(state -> event(state, "Kitchen Window Opened").comment = "has_svr=1&svr_id=1501&camera_id=");
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        history("Kitchen Window Opened");
    }

    @Test
    public void historyTypeFilterShowsOnlyArmingEvents() {
        shadowOf(sActivity).clickMenuItem(51);
        View history = sActivity.getFragmentById(R.id.fragment_history).getView();
        waitUntil("the history drawer with both kinds of event", () -> drawers().isDrawerOpen(GravityCompat.END)
                && shows(history, "Kitchen Window Opened") && shows(history, "Disarmed"));

        tap(history.findViewById(R.id.history_filters_button));
        waitUntil("the filters", () -> shows(history, "Arming and Disarming"));
        tap(findText(history, "Arming and Disarming"));
        tap(history.findViewById(R.id.history_filters_apply_button));

        waitUntil("only arming events", () -> shows(history, "Disarmed") && !shows(history, "Kitchen Window Opened"));
    }

    /** A filter chosen on one system is reset when the user switches: the other system's history comes in unfiltered. */
    @Test
    public void historyFetchedForTheSystemSwitchedToIsUnfiltered() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        switchTo("Lake House", "Deck Lock");
        shadowOf(sActivity).clickMenuItem(51);
        View history = historyView();
        waitUntil("the history drawer", () -> drawers().isDrawerOpen(GravityCompat.END));
        tap(history.findViewById(R.id.history_filters_button));
        waitUntil("the filters", () -> shows(history, "Arming and Disarming"));
        tap(findText(history, "Arming and Disarming"));
        tap(history.findViewById(R.id.history_filters_apply_button));
        sActivity.onBackPressed();

        switchTo(onServer(state -> state.defaultCustomer().name), "Front Door Lock");
        waitUntil("the history of the system switched to", () -> listed("Disarmed"));
        assertTrue(listed("Kitchen Window Opened"));
    }

    /** Two events a month apart, on the same day of the month, each come under their own date. */
    @Test
    public void eventsAMonthApartComeUnderTheirOwnDates() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        switchTo("Lake House", "Deck Lock");
        shadowOf(sActivity).clickMenuItem(51);
        waitUntil("the history with both door events", () -> drawers().isDrawerOpen(GravityCompat.END)
                && shows(historyView(), "Deck Door Opened") && shows(historyView(), "Deck Door Closed"));

        long closed = onServer(state -> state.customers.get(1).events.get(0).date.getTime());
        assertTrue(shows(historyView(), StringUtils.getHistoryDateFormatted(sActivity, closed)));
    }

    private static void openFromHistory(String event, Class<? extends AlarmFragment> screen) {
        tap(history(event), event);
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(activeScreen()));
        assertFalse(drawers().isDrawerOpen(GravityCompat.END));
    }

    /** The history drawer, opened from the toolbar, once it lists the event. */
    private static View history(String event) {
        shadowOf(sActivity).clickMenuItem(51);
        waitUntil("the history with \"" + event + "\"", () -> drawers().isDrawerOpen(GravityCompat.END) && scrollTo(event));
        return historyView();
    }

    /** Scrolls the history list to the event's row, as a user's swipe does; false while it is not listed. */
    private static boolean scrollTo(String event) {
        ListView list = (ListView) historyView().findViewById(R.id.history_item_list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            HistoryItem item = (HistoryItem) list.getAdapter().getItem(i);
            if (item.getEventHistoryItem() != null && event.equals(item.getEventHistoryItem().getEventDescription())) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return shows(historyView(), event);
            }
        }
        return false;
    }

    /** Switches to the customer from the side menu's customer list, and waits for its dashboard. */
    private static void switchTo(String customer, String device) {
        tap(openMenu().findViewById(R.id.menu_customer_button));
        tap(menuView().findViewById(R.id.menu_customer_list), customer);
        waitForScreen(DashboardFragment.class, device);
    }

    /** Whether the history holds the event (its drawer may be closed). */
    private static boolean listed(String event) {
        ListView list = (ListView) historyView().findViewById(R.id.history_item_list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            HistoryItem item = (HistoryItem) list.getAdapter().getItem(i);
            if (item.getEventHistoryItem() != null && event.equals(item.getEventHistoryItem().getEventDescription())) {
                return true;
            }
        }
        return false;
    }

    private static DemoState.Event event(DemoState state, String description) {
        for (DemoState.Event event : state.defaultCustomer().events) {
            if (event.description.equals(description)) {
                return event;
            }
        }
        throw new AssertionError(description);
    }

    private static View historyView() {
        return sActivity.getFragmentById(R.id.fragment_history).getView();
    }
}
