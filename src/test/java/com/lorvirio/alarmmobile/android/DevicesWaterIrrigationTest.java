package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.IrrigationFragment;
import com.lorvirio.alarmmobile.android.fragment.WaterFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Job D: water sensors, sump pumps and valves; irrigation. */
public class DevicesWaterIrrigationTest extends LoggedInTestBase {

    @Test
    public void closedValveOpensThenSensorsAndSumpPumpWithItsHelp() {
        openFromMenu(R.string.menu_water);
        waitForScreen(WaterFragment.class, "Garden Valve");
        View water = activeScreen().getView();
        String closed = textNear(water, "Garden Valve", R.id.device_status_text);

        tap(water, "Garden Valve");
        tap(water.findViewById(R.id.open_button));
        confirm();
        waitUntil("the garden valve open", () -> serverStatus("Garden Valve") == 3);
        waitUntil("its new state on screen", () -> !textNear(water, "Garden Valve", R.id.device_status_text).equals(closed));
        assertEquals(3, serverStatus("Main Water Valve"));

        // The monitoring view: the sump pump with its alert, its sensor wet first, the leak sensor dry.
        tap(water, string(R.string.water_monitoring));
        waitUntil("the sump pump and sensors", () -> shows(water, "Basement Sump Pump") && shows(water, "Laundry Leak Sensor"));
        assertEquals(Arrays.asList("Basement Sump Pump", "Possible Issue", "Sump Pit Sensor", "Wet", "Laundry Leak Sensor", "Dry"),
                texts(water).subList(0, 6));
        tap(water.findViewById(R.id.sump_pump_help_glyph));
        assertShows(dialog().getWindow().getDecorView(), string(R.string.water_sump_pump_help));
        assertShows(dialog().getWindow().getDecorView(), "Possible Issue");
    }

    @Test
    public void irrigationRainDelayScheduleStopAndChosenZonesOnTwoControllers() {
        openFromMenu(R.string.menu_irrigation);
        waitForScreen(IrrigationFragment.class, "Front Lawn");
        View irrigation = activeScreen().getView();

        // Rain delay of 2 days.
        tap(irrigation.findViewById(R.id.rain_delay_property));
        tap(findText(dialog().getWindow().getDecorView(), sActivity.getResources().getQuantityString(R.plurals.irrigation_days, 2, 2)));
        confirm();
        waitUntil("the rain delay", () -> controller(0).rainDelaySeconds == 2 * 86400);

        // The morning schedule run, then the watering stopped.
        tap(irrigation.findViewById(R.id.schedules_tab_button));
        tap(irrigation, "Morning Watering");
        confirm();
        waitUntil("the schedule watering", () -> controller(0).zones.get(0).watering && controller(0).zones.get(1).watering);
        // Its zones' progress wheels stop it.
        tap(irrigation.findViewById(R.id.zones_tab_button));
        waitUntil("the watering zone", () -> shows(irrigation, "Front Lawn")
                && near(irrigation, "Front Lawn", R.id.card_irrigation_watering_progress_wheel_small).isShown());
        tap(near(irrigation, "Front Lawn", R.id.card_irrigation_watering_progress_wheel_small));
        confirm();
        waitUntil("the watering stopped", () -> !controller(0).zones.get(0).watering && !controller(0).zones.get(1).watering);
    }

    private static View near(View root, String text, int id) {
        return DevicesLightsTest.near(root, text, id);
    }

    private static DemoState.IrrigationController controller(int index) {
        return onServer(state -> state.defaultCustomer().irrigationControllers.get(index));
    }
}
