package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.WaterFragment;
import com.lorvirio.alarmmobile.android.net.R;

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
}
