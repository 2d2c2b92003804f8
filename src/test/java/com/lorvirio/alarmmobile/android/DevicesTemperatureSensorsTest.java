/*
 * Checks the dashboard's remote temperature sensors card and that its readings refresh by polling.
 * Server state is changed through onServer: the card is turned on and a pending newReading is set
 * on one sensor. comeBackToTheDashboard leaves the dashboard and returns so that it loads again,
 * and the test waits for the polled value to replace the loaded one on screen.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The remote temperature sensors card, its readings polled. */
public class DevicesTemperatureSensorsTest extends LoggedInTestBase {

    @Test
    public void sensorsCardShowsThePolledReadings() {
        waitForScreen(DashboardFragment.class, "Main Floor");
        // The dealer gives the system the temperature sensors card in place of the thermostats card;
        // the dashboard shows it once it is loaded again, on coming back to it.
        // The nursery's sensor has a new reading on its way.
        onServer(state -> state.defaultCustomer().remoteSensorsCard = true);
        // Index 1 of remoteSensors is the nursery's sensor, read as the Nursery Sensor row below.
        onServer(state -> state.defaultCustomer().remoteSensors.get(1).newReading = 76.0);
        comeBackToTheDashboard();

        waitForScreen(DashboardFragment.class, "Bedroom Sensor");
        View dashboard = activeScreen().getView();
        // The bedroom's value is checked at once; it had no pending reading.
        assertEquals("72°", textNear(dashboard, "Bedroom Sensor", R.id.temperature_sensors_value));
        // The dashboard still holds the nursery's old value (73); a poll brings the new one.
        waitUntil("the nursery's new reading", () -> textNear(dashboard, "Nursery Sensor", R.id.temperature_sensors_value).equals("76°"));
        // Once polled, the pending reading is cleared on the server, so it is only given out once.
        assertNull(onServer(state -> state.defaultCustomer().remoteSensors.get(1).newReading));

        // Now the bedroom's: the dashboard loaded again still holds the old value, the poll the new one.
        onServer(state -> state.defaultCustomer().remoteSensors.get(0).newReading = 69.0);
        comeBackToTheDashboard();
        // The instance check keeps the text lookup from running on the thermostats screen before
        // the back press has taken effect.
        waitUntil("the bedroom's new reading", () -> activeScreen() instanceof DashboardFragment
                && textNear(activeScreen().getView(), "Bedroom Sensor", R.id.temperature_sensors_value).equals("69°"));
        // After the poll the new value has become the sensor's temperature on the server.
        assertEquals(69.0, onServer(state -> state.defaultCustomer().remoteSensors.get(0).temperature), 0.01);
    }

    /**
     * Waiting for Main Floor on the thermostats screen makes sure the navigation finished before
     * back returns to the dashboard.
     */
    private static void comeBackToTheDashboard() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        sActivity.onBackPressed();
    }
}
