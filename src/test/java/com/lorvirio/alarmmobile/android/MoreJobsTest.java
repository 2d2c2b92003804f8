package com.lorvirio.alarmmobile.android;

import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlFragment;
import com.lorvirio.alarmmobile.android.fragment.IrrigationFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatSelectThermostatFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B (history filters), D (thermostat settings, irrigation, access control): screens reached from the menus and used. */
public class MoreJobsTest extends LoggedInTestBase {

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

    @Test
    public void thermostatSwingIsRaisedAndSavedFromTheSettingsScreen() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        waitUntil("the settings cog", () -> toolbar.getMenu().findItem(100) != null && toolbar.getMenu().findItem(100).isVisible());
        MenuItem settings = toolbar.getMenu().findItem(100);
        tap(settings.getActionView());

        waitForScreen(ThermostatSelectThermostatFragment.class, "Main Floor");
        tap(activeScreen().getView(), "Main Floor");
        waitForScreen(ThermostatSettingsFragment.class, "1.0");
        View swing = activeScreen().getView().findViewById(R.id.thermostat_swing_options_layout);
        tap(swing.findViewById(R.id.plus_item));
        assertEquals("1.5", ((TextView) swing.findViewById(R.id.value_item)).getText().toString());
        tap(activeScreen().getView().findViewById(R.id.thermostat_settings_apply_button));

        waitUntil("the swing saved", () -> onServer(state -> state.defaultCustomer().thermostats.get(0).settings.get(6)) == 1.5);
    }

    @Test
    public void irrigationControllerGoesToStandby() {
        openFromMenu(R.string.menu_irrigation);
        waitForScreen(IrrigationFragment.class, string(R.string.irrigation_online));
        assertEquals(3, serverStatus("Yard Sprinklers"));

        tap(activeScreen().getView().findViewById(R.id.standby_property));
        View standbySwitch = dialog().findViewById(R.id.standby_toggle_switch);
        assertNotNull(standbySwitch);
        tap(standbySwitch);
        confirm();

        waitUntil("the controller in standby", () -> serverStatus("Yard Sprinklers") == 30);
        waitForScreen(IrrigationFragment.class, string(R.string.irrigation_standby_mode));
    }

    @Test
    public void checkedReaderUnlocksAfterConfirming() {
        openFromMenu(R.string.menu_access_control);
        waitForScreen(AccessControlFragment.class, "Lobby Door");
        View readers = activeScreen().getView();
        String locked = textNear(readers, "Lobby Door", R.id.device_status_text);

        tap(readers, "Lobby Door");
        tap(readers, string(R.string.reader_unlock));
        confirm();

        waitUntil("the reader unlocked", () -> serverStatus("Lobby Door") == 3);
        waitUntil("the new state on screen", () -> !textNear(readers, "Lobby Door", R.id.device_status_text).equals(locked));
        assertEquals(2, serverStatus("Gym Door"));
    }
}
