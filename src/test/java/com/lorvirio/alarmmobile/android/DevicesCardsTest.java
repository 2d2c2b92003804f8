/*
 * Commands devices from their dashboard cards and checks the result in the server state read
 * through onServer. Each card command follows one order: tap the device's page to open its
 * overlay, wait for the command button, tap it, then wait for the new status on the server, which
 * is 3 after unlock or open. The thermostat test first restarts the main screen with an empty
 * presenter cache, then taps the heat setpoint up button and waits for the server value to rise.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Locks, garage doors and thermostats commanded from their dashboard cards. */
public class DevicesCardsTest extends LoggedInTestBase {

    @Test
    public void lockAndGarageDoorFromTheirCardOverlays() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View dashboard = activeScreen().getView();

        // A tap on the lock's page opens the card's overlay with the one command it can take.
        tap(dashboard, "Front Door Lock");
        waitUntil("the lock overlay", () -> shows(dashboard, string(R.string.unlock)));
        tap(dashboard, string(R.string.unlock));
        waitUntil("the lock unlocked", () -> serverStatus("Front Door Lock") == 3);
        // The Front Door card's status text is compared with Back Door Lock's rather than with a
        // fixed word, and the wait ends once the two match.
        waitUntil("the card's lock state", () -> textNear(dashboard, "Front Door Lock", R.id.device_status)
                .equals(textNear(dashboard, "Back Door Lock", R.id.device_status)));

        waitForScreen(DashboardFragment.class, "Garage Door");
        tap(dashboard, "Garage Door");
        waitUntil("the garage overlay", () -> shows(dashboard, string(R.string.open)));
        tap(dashboard, string(R.string.open));
        waitUntil("the door open", () -> serverStatus("Garage Door") == 3);
        // Shed Door keeps status 2, so the command went only to the door that was tapped.
        assertEquals(2, serverStatus("Shed Door"));
    }

    @Test
    public void thermostatSetpointFromItsCard() {
        // The thermostat pages' presenters live in a process-wide cache, which tests before this one
        // filled in the same process: emptied as in a new process, and the main screen started again.
        closeMainScreen();
        // Order matters: the main screen closes before the cache is cleared, and logging in again
        // rebuilds the pages on the empty cache.
        app().clearPresenterCache();
        logInAndOpenMainScreen();
        waitForScreen(DashboardFragment.class, "Main Floor");
        // The value before the tap; any rise passes, so the test does not depend on the step size.
        double before = onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint);

        // tapNear picks the up button that belongs to the Main Floor card.
        tapNear(activeScreen().getView(), "Main Floor", R.id.card_thermostat_page_upper_bound_up_button);

        waitUntil("a higher heat setpoint", () -> onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint) > before);
    }
}
