package com.lorvirio.alarmmobile.android;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.LocalPanicFragment;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The panic button: hold a panic type, count down, the panic reaches the panel; disarming during the countdown sends no panic. */
public class SecurityPanicTest extends LoggedInTestBase {

    @Test
    public void heldPanicsReachThePanelAfterTheCountdownAndDisarmDuringItSendsNone() {
        openFromMenu(R.string.menu_security);
        waitForScreen(SecurityFragment.class, "House");
        tap(activeScreen().getView(), string(R.string.panic_button_panic_alarm));
        waitForScreen(LocalPanicFragment.class, "Police");

        // Police for the first partition, waiting out the countdown.
        hold("Police", 0);
        waitUntil("the countdown", () -> shows(screen(), "Sending Police panic for Home, House in"));
        waitUntil("the police panic on the panel", () -> panics().equals(list("1:0")));
        waitUntil("the panic sent", () -> shows(screen(), "Police panic sent for Home, House"));
        tap(screen(), string(R.string.panic_button_close));

        // Fire for the second partition, sent at once.
        waitForScreen(LocalPanicFragment.class, "Fire");
        hold("Fire", 1);
        tap(screen(), string(R.string.panic_button_send_now));
        waitUntil("the fire panic on the panel", () -> panics().equals(list("1:0", "2:1")));
        // Closed once the app has the panel's answer (the countdown screen needs it while open).
        waitUntil("the panic sent", () -> shows(screen(), "Fire panic sent for Home, Garage Apartment"));
        tap(screen(), string(R.string.panic_button_close));

        waitForScreen(LocalPanicFragment.class, "Medical");
        hold("Medical", 0);
        waitUntil("the medical panic on the panel", () -> panics().equals(list("1:0", "2:1", "1:2")));
        waitUntil("the panic sent", () -> shows(screen(), "Medical panic sent for Home, House"));
        tap(screen(), string(R.string.panic_button_close));

        // Police again for the armed second partition, but disarmed during the countdown: no panic goes out.
        waitForScreen(LocalPanicFragment.class, "Police");
        assertEquals(3, serverStatus("Garage Apartment"));
        hold("Police", 1);
        tap(screen(), string(R.string.arming_button_disarm));
        waitUntil("the partition disarmed", () -> serverStatus("Garage Apartment") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(list("1:0", "2:1", "1:2"), panics());
        assertFalse(activeScreen() instanceof PanicAlarmCountDownFragment);
    }

    /** The card's panic button is held while the card refreshes (the house armed from elsewhere): the hold ends there and sends no panic. */
    @Test
    public void aPanicHeldOnTheCardWhileTheCardRefreshesSendsNoPanic() throws Exception {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View dashboard = activeScreen().getView();
        tap(dashboard, string(R.string.panic_button_panic_alarm));
        waitUntil("the card's panic buttons", () -> shows(dashboard, "Police"));
        View label = findText(dashboard, "Police");
        while (label.findViewById(R.id.icon_container) == null) {
            label = (View) label.getParent();
        }
        // The finger goes down on the police button, through the table of buttons that holds it.
        View buttons = dashboard.findViewById(R.id.custom_arrange_table_layout);
        int[] at = new int[2];
        int[] table = new int[2];
        label.findViewById(R.id.icon_container).getLocationInWindow(at);
        buttons.getLocationInWindow(table);
        float x = at[0] - table[0] + 5;
        float y = at[1] - table[1] + 5;
        long down = SystemClock.uptimeMillis();
        buttons.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));

        onServer(state -> state.defaultCustomer().partitions.get(0).status = 3);
        GetDashboardResponse shown = app().getCachedResponse(GetDashboardResponse.class);
        DashboardTest.pullToRefresh();
        // Waited for without moving the clock on, so the finger is still down when the answer arrives.
        long end = System.currentTimeMillis() + 10000;
        while (app().getCachedResponse(GetDashboardResponse.class) == shown && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The refreshed card builds its buttons anew under the finger, which ends the hold.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(describeScreen(), activeScreen() instanceof PanicAlarmCountDownFragment);
        assertEquals(list(), panics());
    }

    /** The system ends the app in the background on the panic screen and starts it again from its saved state. */
    @Test
    public void aPanicAfterTheAppWasRestoredFromItsSavedStateReachesThePartitionPicked() {
        openFromMenu(R.string.menu_security);
        waitForScreen(SecurityFragment.class, "House");
        tap(activeScreen().getView(), string(R.string.panic_button_panic_alarm));
        waitForScreen(LocalPanicFragment.class, "Police");

        restartFrom(endAndKeepSavedState());
        waitForScreen(LocalPanicFragment.class, "Police");

        hold("Police", 1);
        tap(screen(), string(R.string.panic_button_send_now));
        waitUntil("the police panic on the panel", () -> panics().equals(list("2:0")));
        // The panel's record starts empty again for the other tests, which count from none.
        onServer(state -> {
            state.security(state.defaultCustomer()).raisedPanics.clear();
            return null;
        });
    }

    /** Picks the partition and holds the panic button through its two-second progress. */
    private static void hold(String panic, int partition) {
        View panicScreen = activeScreen().getView();
        Spinner partitions = (Spinner) panicScreen.findViewById(R.id.panic_button_partitions_spinner);
        partitions.setSelection(partition);
        View button = panicScreen.findViewById(R.id.icon_container);
        View label = findText(panicScreen, panic);
        while (label.findViewById(R.id.icon_container) == null) {
            label = (View) label.getParent();
        }
        button = label.findViewById(R.id.icon_container);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil("the countdown screen", () -> activeScreen() instanceof PanicAlarmCountDownFragment);
    }

    /** The panics the panel raised, as "partition:type". */
    private static List<String> panics() {
        return onServer(state -> {
            List<String> panics = new ArrayList<>();
            for (DemoState.RaisedPanic panic : state.security(state.defaultCustomer()).raisedPanics) {
                panics.add(panic.partitionId + ":" + panic.typeId);
            }
            return panics;
        });
    }

    private static List<String> list(String... values) {
        return java.util.Arrays.asList(values);
    }
}
