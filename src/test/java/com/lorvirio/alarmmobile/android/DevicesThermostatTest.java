package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job D, thermostats: modes, setpoints, fan, schedules, remote sensors, settings and setup. */
public class DevicesThermostatTest extends LoggedInTestBase {

    @Test
    public void modesCoolSetpointFanAndSmartSchedules() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        View screen = activeScreen().getView();

        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.cool));
        waitUntil("cool mode", () -> mainFloor().status == 2);
        double cool = mainFloor().coolSetpoint;
        tapNear(screen, "Main Floor", R.id.thermostat_page_target_temp_upper_bound_up_button);
        waitUntil("a higher cool setpoint", () -> mainFloor().coolSetpoint == cool + 1);

        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.auto));
        waitUntil("auto mode", () -> mainFloor().status == 3);
        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.off));
        waitUntil("off", () -> mainFloor().status == 0);
        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.heat));
        waitUntil("heat mode", () -> mainFloor().status == 1);

        chooseInDialog(screen, R.id.thermostat_page_fan_layout, String.format(string(R.string.fan_on_duration), 15));
        waitUntil("the fan on for 15 minutes", () -> mainFloor().fanMode == 1 && mainFloor().fanDuration == 15);

        chooseInDialog(screen, R.id.thermostat_page_schedule_layout, string(R.string.smart_schedules));
        waitUntil("smart schedules", () -> mainFloor().programmingMode == 2);
        assertEquals(74, onServer(state -> state.defaultCustomer().thermostats.get(1).coolSetpoint), 0.01);
    }

    // =============================== helpers ===============================

    private static DemoState.Thermostat mainFloor() {
        return onServer(state -> state.defaultCustomer().thermostats.get(0));
    }

    /** Opens the dialog of the Main Floor page's row, picks the choice and confirms. */
    private static void chooseInDialog(View screen, int rowId, String choice) {
        tapNear(screen, "Main Floor", rowId);
        waitUntil("the dialog with " + choice, () -> shows(dialog().getWindow().getDecorView(), choice));
        tap(dialog().getWindow().getDecorView(), choice);
        confirm();
    }
}
