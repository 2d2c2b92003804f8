package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatEditSchedulesNewFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.net.R;

import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs C (issues card, trouble beeps) and D (thermostat schedules), reached from the dashboard and the menu. */
public class MoreJobs2Test extends LoggedInTestBase {

    @Test
    public void troubleBeepsAreSilencedFromTheIssuesCard() {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View dashboard = activeScreen().getView();
        // Two troubles: a count header over the rows; one of them beeps, so the beeps row shows.
        waitUntil("the issues card", () -> shows(dashboard, 2 + string(R.string.card_issues_issues)));
        assertTrue(onServer(state -> state.defaultCustomer().troubles.get(0).beeping));

        tap(dashboard.findViewById(R.id.trouble_beeps_row));
        confirm();

        waitUntil("the beeps acknowledged", () -> !onServer(state -> state.defaultCustomer().troubles.get(0).beeping));
        assertEquals(2, (int) onServer(state -> state.defaultCustomer().troubles.size()));
    }

    @Test
    public void heatScheduleOpensFromTheThermostatAndIsSavedBack() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        List<DemoState.ScheduleTransition> before = onServer(state -> state.defaultCustomer().thermostats.get(0).schedules.get(1));

        tapNear(activeScreen().getView(), "Main Floor", R.id.thermostat_page_schedule_layout);
        tap(dialog().getWindow().getDecorView(), string(R.string.heat));

        // The loading panel goes once the server's schedule has come in and the week is drawn.
        waitUntil("the heat schedule", () -> activeScreen() instanceof ThermostatEditSchedulesNewFragment
                && !activeScreen().getView().findViewById(R.id.loading_panel).isShown());
        tap(activeScreen().getView().findViewById(R.id.edit_schedules_save_button));

        waitUntil("the heat schedule saved", () -> onServer(state -> state.defaultCustomer().thermostats.get(0).schedules.get(1)) != before);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        // The week the app was given comes back: 4 changes a day, up at 6:00 to 68.
        List<DemoState.ScheduleTransition> saved = onServer(state -> state.defaultCustomer().thermostats.get(0).schedules.get(1));
        assertEquals(28, saved.size());
        assertEquals(36, saved.get(0).endTime);
        assertEquals(68, saved.get(0).setpoint, 0.01);
    }
}
