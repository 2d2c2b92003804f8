/*
 * Changes two devices on the server through their screens: the Yard Sprinklers controller is put
 * into standby from the irrigation screen's dialog, and one access-control reader is unlocked.
 * Each test acts through the UI, confirms, then polls serverStatus and the screen until both show
 * the change.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlFragment;
import com.lorvirio.alarmmobile.android.fragment.IrrigationFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Irrigation standby and a reader unlocked: screens reached from the menus and used (they change the devices that
 * DevicesWaterIrrigationTest and DevicesAccessControlTest start from, so they have a stand-in of their own).
 */
public class DevicesStandbyAndUnlockTest extends LoggedInTestBase {

    @Test
    public void irrigationControllerGoesToStandby() {
        openFromMenu(R.string.menu_irrigation);
        waitForScreen(IrrigationFragment.class, string(R.string.irrigation_online));
        assertEquals(3, serverStatus("Yard Sprinklers"));

        tap(activeScreen().getView().findViewById(R.id.standby_property));
        // The standby switch is inside the dialog that the standby row opens, not in the screen's
        // own view.
        View standbySwitch = dialog().findViewById(R.id.standby_toggle_switch);
        assertNotNull(standbySwitch);
        tap(standbySwitch);
        // The command is only expected after the confirmation, so the wait follows it.
        confirm();

        waitUntil("the controller in standby", () -> serverStatus("Yard Sprinklers") == 30);
        waitForScreen(IrrigationFragment.class, string(R.string.irrigation_standby_mode));
    }

    @Test
    public void checkedReaderUnlocksAfterConfirming() {
        openFromMenu(R.string.menu_access_control);
        waitForScreen(AccessControlFragment.class, "Lobby Door");
        View readers = activeScreen().getView();
        // The row's text before the unlock is kept so the later wait compares against it instead
        // of a fixed label.
        String locked = textNear(readers, "Lobby Door", R.id.device_status_text);

        // The reader is checked first so that the unlock button acts on it.
        tap(readers, "Lobby Door");
        tap(readers, string(R.string.reader_unlock));
        confirm();

        waitUntil("the reader unlocked", () -> serverStatus("Lobby Door") == 3);
        waitUntil("the new state on screen", () -> !textNear(readers, "Lobby Door", R.id.device_status_text).equals(locked));
        // Gym Door keeps status 2, showing that only the checked reader was unlocked.
        assertEquals(2, serverStatus("Gym Door"));
    }
}
