/*
 * Sends one command from each device screen opened from the menu: lights, locks, garage doors,
 * thermostats and water. Each one is then checked against the server status of the named device.
 * The lock, garage and valve tests share one order: check the row, press the action button,
 * confirm, then wait for the server and then the row text. One test removes a garage door on the
 * server and puts it back in a finally block, so the door list is whole again for the tests after
 * it.
 */
package com.lorvirio.alarmmobile.android;

import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.fragment.WaterFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Device screens opened from the menu and commanded; the stand-in's devices follow. */
public class DevicesTest extends LoggedInTestBase {

    @Test
    public void lightTurnsOnFromTheLightsScreen() {
        // The demo home has Lutron integration, which names the row "lights and shades".
        openFromMenu(R.string.menu_lights_lutron);
        waitForScreen(LightsFragment.class, "Porch Light");
        // The porch light starts at status 2, and the on button is expected to bring it to 3.
        assertEquals(2, serverStatus("Porch Light"));

        tapNear(activeScreen().getView(), "Porch Light", R.id.light_row_light_on_button);

        waitUntil("the porch light on", () -> serverStatus("Porch Light") == 3);
    }

    @Test
    public void checkedLockUnlocksAfterConfirming() {
        openFromMenu(R.string.menu_locks);
        waitForScreen(LocksFragment.class, "Front Door Lock");
        View locks = activeScreen().getView();

        // The row is tapped first to check it; the unlock button then acts on the checked lock.
        tap(locks, "Front Door Lock");
        tap(locks.findViewById(R.id.unlock_button));
        confirm();

        waitUntil("the lock unlocked", () -> serverStatus("Front Door Lock") == 3);
        // The unlocked Front Door must show the same status text as Back Door, so no label is
        // fixed in the test.
        waitUntil("the new state on screen", () -> textNear(locks, "Front Door Lock", R.id.device_status_text)
                .equals(textNear(locks, "Back Door Lock", R.id.device_status_text)));
    }

    @Test
    public void checkedGarageDoorOpensAfterConfirming() {
        openFromMenu(R.string.menu_garage);
        waitForScreen(GarageDoorsFragment.class, "Garage Door");
        View doors = activeScreen().getView();
        // The closed text is kept to compare with both the changed door and the untouched one.
        String closed = textNear(doors, "Garage Door", R.id.device_status_text);

        tap(doors, "Garage Door");
        tap(doors.findViewById(R.id.garage_doors_open_button));
        confirm();

        waitUntil("the door open", () -> serverStatus("Garage Door") == 3);
        waitUntil("the new state on screen", () -> !textNear(doors, "Garage Door", R.id.device_status_text).equals(closed));
        // Shed Door still shows the old text, so only the checked door moved.
        assertEquals(closed, textNear(doors, "Shed Door", R.id.device_status_text));
    }

    @Test
    public void garageDoorsScreenLeftAndBackAfterADoorIsGone() throws Exception {
        openFromMenu(R.string.menu_garage);
        waitForScreen(GarageDoorsFragment.class, "Shed Door");

        // The shed door leaves the system; a pull to refresh shows the one door left.
        DemoState.Device shed = onServer(state -> state.defaultCustomer().garageDoors.remove(1));
        try {
            DashboardTest.pullToRefresh();
            waitUntil("the one door left", () -> !shows(activeScreen().getView(), "Shed Door"));

            // The user turns to another app and back.
            mController.pause().stop().saveInstanceState(new Bundle()).restart().resume();
            waitForScreen(GarageDoorsFragment.class, "Garage Door");
        } finally {
            // This runs even when a wait fails, so the next test starts with both doors.
            onServer(state -> {
                state.defaultCustomer().garageDoors.add(1, shed);
                return null;
            });
        }
    }

    @Test
    public void thermostatHeatSetpointGoesUpWithTheArrow() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        // The setpoint is read before the tap, so the wait only needs a rise, not a fixed value.
        double before = onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint);

        tapNear(activeScreen().getView(), "Main Floor", R.id.thermostat_page_target_temp_upper_bound_up_button);

        waitUntil("a higher heat setpoint", () -> onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint) > before);
    }

    @Test
    public void waterValveClosesAfterConfirming() {
        openFromMenu(R.string.menu_water);
        waitUntil("the water screen", () -> activeScreen() instanceof WaterFragment);
        View water = activeScreen().getView();
        // The valve's name is waited on separately because the fragment can be shown before its
        // list has loaded.
        waitUntil("the valve", () -> shows(water, "Main Water Valve"));

        tap(water, "Main Water Valve");
        tap(water.findViewById(R.id.close_button));
        confirm();

        // After closing, the valve is expected to reach status 2.
        waitUntil("the valve closed", () -> serverStatus("Main Water Valve") == 2);
    }
}
