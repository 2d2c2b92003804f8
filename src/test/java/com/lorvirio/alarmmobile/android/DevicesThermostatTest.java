package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.ScheduleTutorialActivity;
import com.lorvirio.alarmmobile.android.fragment.ThermostatEditScheduleSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatEditSchedulesNewFragment;
import com.lorvirio.alarmmobile.android.fragment.TemperatureModesFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatRemoteTemperatureSensorsFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatSelectThermostatFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewSetupWizardFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewThermostatSettingsHelpFragment;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.view.ThermostatScheduleTempBar;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;

import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Thermostats: modes, setpoints, fan, schedules, remote sensors, settings and setup. */
public class DevicesThermostatTest extends LoggedInTestBase {

    @Test
    public void modesCoolSetpointFanAndSmartSchedules() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        View screen = activeScreen().getView();
        // The server check is simply true here: the wait only needs the page to show heat and the
        // requests to settle.
        waitForPage("the Main Floor's page", () -> true, screen, R.id.thermostat_page_current_mode, string(R.string.heat));

        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.cool));
        waitForPage("cool mode", () -> mainFloor().status == 2, screen, R.id.thermostat_page_current_mode, string(R.string.cool));
        double cool = mainFloor().coolSetpoint;
        tapNear(screen, "Main Floor", R.id.thermostat_page_target_temp_upper_bound_up_button);
        waitForPage("a higher cool setpoint", () -> mainFloor().coolSetpoint == cool + 1,
                screen, R.id.thermostat_page_target_temp_upper_bound, formatted(cool + 1));

        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.auto));
        waitForPage("auto mode", () -> mainFloor().status == 3, screen, R.id.thermostat_page_current_mode, string(R.string.auto));
        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.off));
        waitForPage("off", () -> mainFloor().status == 0, screen, R.id.thermostat_page_current_mode, string(R.string.off));
        chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.heat));
        waitForPage("heat mode", () -> mainFloor().status == 1, screen, R.id.thermostat_page_current_mode, string(R.string.heat));

        // The fan is not polled for: the page shows it at once.
        chooseInDialog(screen, R.id.thermostat_page_fan_layout, String.format(string(R.string.fan_on_duration), 15));
        // A plain waitUntil is enough here, since no poll follows a fan command; it needs the
        // server's fanMode 1 with a 15-minute duration and the page's "on" text.
        waitUntil("the fan on for 15 minutes", () -> mainFloor().fanMode == 1 && mainFloor().fanDuration == 15
                && textNear(screen, "Main Floor", R.id.thermostat_page_fan_state).equals(string(R.string.on)));

        chooseInDialog(screen, R.id.thermostat_page_schedule_layout, string(R.string.smart_schedules));
        waitUntil("smart schedules", () -> mainFloor().programmingMode == 2);
        assertEquals(74, onServer(state -> state.defaultCustomer().thermostats.get(1).coolSetpoint), 0.01);
    }

    /**
     * Starts with heat at 75 while cool is 76. Switching to auto must leave the heat setpoint
     * three below cool, 76 - 3 = 73, and cool unchanged at 76.
     */
    @Test
    public void autoFromHeatKeepsTheHeatSetpointThreeDegreesBelowCool() {
        // The Main Floor heats to 75 and would cool at 76.
        onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint = 75);
        // Everything after the setup runs inside try, so the restore below happens even when an
        // assertion fails.
        try {
            openFromMenu(R.string.menu_thermostats);
            waitForScreen(ThermostatsFragment.class, "Main Floor");
            View screen = activeScreen().getView();
            waitForPage("the Main Floor's page", () -> true, screen, R.id.thermostat_page_current_mode, string(R.string.heat));

            chooseInDialog(screen, R.id.thermostat_page_mode_layout, string(R.string.auto));
            waitForPage("auto mode", () -> mainFloor().status == 3, screen, R.id.thermostat_page_current_mode, string(R.string.auto));
            assertEquals(73, mainFloor().heatSetpoint, 0.01);
            assertEquals(76, mainFloor().coolSetpoint, 0.01);
        } finally {
            // Status 1 is heat, as the modes test checks, and 68 is written back as the heat
            // setpoint.
            onServer(state -> state.defaultCustomer().thermostats.get(0).status = 1);
            onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint = 68);
        }
    }

    /**
     * The first schedule opened starts the tutorial activity. The heat schedule's "home" setpoint
     * is raised from 68 to 70 through the temperature modes and saved. The cool schedule is then
     * switched to a 5-2 week of two changes a day.
     */
    @Test
    public void weeklyScheduleTemperatureModesAndSettingsAfterTheTutorial() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        openSchedule(R.string.heat);

        // The first schedule opened shows the tutorial once.
        Intent tutorial = shadowOf(sActivity).getNextStartedActivity();
        // getNextStartedActivity also removes the tutorial's intent from the queue, so later
        // checks of started activities do not see it.
        assertEquals(ScheduleTutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        // A tap on Sunday's first change opens the temperature modes: it becomes "home", two degrees up for the
        // whole week.
        View sunday = firstScheduleBar(activeScreen().getView());
        // The point is half the column's width across and a fifth of its height down; touch sends
        // a down and an up there, then runs the main looper.
        touch(sunday, sunday.getWidth() / 2f, sunday.getHeight() / 5f);
        waitUntil("the temperature modes", () -> activeScreen() instanceof TemperatureModesFragment);
        View modes = activeScreen().getView();
        // The home setpoint starts at 68, and each tap on the up glyph adds one degree, so two
        // taps give 70.
        assertEquals(formatted(68), ((TextView) modes.findViewById(R.id.home_setpoint)).getText().toString());
        tap(modes.findViewById(R.id.home_setpoint_layout));
        tap(modes.findViewById(R.id.home_arrow_up_glyph));
        tap(modes.findViewById(R.id.home_arrow_up_glyph));
        assertEquals(formatted(70), ((TextView) modes.findViewById(R.id.home_setpoint)).getText().toString());
        // Back leaves the temperature modes for the schedule. saveSchedule waits for the
        // schedule's save button before tapping it.
        sActivity.onBackPressed();
        saveSchedule();
        // setpoints(1, 2) is every type-2 setpoint in the heat schedule; a singleton of 70 means
        // all of them changed, while type 1 stays at 62.
        waitUntil("home at 70 in the heat schedule", () -> setpoints(1, 2).equals(Collections.singleton(70.0)));
        assertEquals(Collections.singleton(62.0), setpoints(1, 1));

        // Settings of the cool schedule: a 5-2 week of 2 changes a day instead of 7 days of 4.
        openSchedule(R.string.cool);
        // The settings glyph on the cool schedule opens its settings screen, where the 5-2 choice
        // is shown.
        tap(activeScreen().getView().findViewById(R.id.edit_schedules_settings_glyph));
        waitForScreen(ThermostatEditScheduleSettingsFragment.class, string(R.string.five_two));
        View settings = activeScreen().getView();
        tap(settings, string(R.string.five_two));
        // The first item of the setpoints row is the choice that the 14 changes checked below
        // depend on.
        tap(settings.findViewById(R.id.thermostat_edit_schedules_setpoints_layout).findViewById(R.id.first_item));
        sActivity.onBackPressed();
        saveSchedule();
        // A 5-2 week of two changes a day holds 7 × 2 = 14 transitions, down from 28 for 7 days of
        // 4.
        waitUntil("two changes a day", () -> onServer(state -> state.defaultCustomer().thermostats.get(0).schedules.get(2).size()) == 14);
        // After the switch, no cool change uses setpoint type 1, and every type-2 change reads 76.
        assertEquals(Collections.emptySet(), setpoints(2, 1));
        assertEquals(Collections.singleton(76.0), setpoints(2, 2));
    }

    /**
     * A remote sensor checked from the heat schedule's temperature modes must still be checked
     * after the activity is recreated.
     */
    @Test
    public void sensorChosenForAScheduleModeStaysCheckedWhenTheScreenTurns() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        openSchedule(R.string.heat);
        View sunday = firstScheduleBar(activeScreen().getView());
        touch(sunday, sunday.getWidth() / 2f, sunday.getHeight() / 5f);
        waitUntil("the temperature modes", () -> activeScreen() instanceof TemperatureModesFragment);
        tap(activeScreen().getView().findViewById(R.id.schedule_temp_sensors_layout));
        waitForScreen(ThermostatRemoteTemperatureSensorsFragment.class, "Bedroom Sensor");
        tap(activeScreen().getView(), "Bedroom Sensor");

        // recreate builds a new activity, and sActivity is read by the shared helpers, so it is
        // refreshed from the controller.
        mController.recreate();
        sActivity = mController.get();
        waitForScreen(ThermostatRemoteTemperatureSensorsFragment.class, "Bedroom Sensor");
        // The check box is searched for near the "Bedroom Sensor" label, so it belongs to that
        // sensor's row.
        assertTrue(((CheckBox) DevicesLightsTest.near(activeScreen().getView(), "Bedroom Sensor", R.id.temp_sensor_check_box)).isChecked());
    }

    /**
     * Adds the bedroom's sensor to the Main Floor from its page. Leaving with back saves the
     * choice, with no apply button pressed.
     */
    @Test
    public void remoteTemperatureSensorsChosenAndSavedOnBack() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        // The remote sensors row of the Main Floor's page opens the list of sensors that
        // thermostat can read.
        tapNear(activeScreen().getView(), "Main Floor", R.id.rts_layout);
        waitForScreen(ThermostatRemoteTemperatureSensorsFragment.class, "Nursery Sensor");
        View sensors = activeScreen().getView();

        // Only the thermostat itself is read today; the bedroom's sensor is added.
        assertTrue(((CheckBox) DevicesLightsTest.near(sensors, "Main Floor", R.id.temp_sensor_check_box)).isChecked());
        // Unchecked at first, and checked by one tap on its label.
        assertFalse(((CheckBox) DevicesLightsTest.near(sensors, "Bedroom Sensor", R.id.temp_sensor_check_box)).isChecked());
        tap(sensors, "Bedroom Sensor");
        assertTrue(((CheckBox) DevicesLightsTest.near(sensors, "Bedroom Sensor", R.id.temp_sensor_check_box)).isChecked());
        sActivity.onBackPressed();

        waitUntil("the sensors saved", () -> mainFloor().remoteSensorIds.equals(Arrays.asList(1501, 601)));
        assertEquals(601, (int) onServer(state -> state.defaultCustomer().remoteSensors.get(0).pairedThermostatId));
        assertEquals(-1, (int) onServer(state -> state.defaultCustomer().remoteSensors.get(1).pairedThermostatId));
        // The page reads one sensor besides the thermostat.
        waitForScreen(ThermostatsFragment.class, sActivity.getResources().getString(R.string.multi_sensor_indicator, 1));
    }

    /**
     * The cached thermostats list is dropped before recreate. The remote sensors screen must still
     * come back, and back must still reach the thermostats screen.
     */
    @Test
    public void remoteTemperatureSensorsScreenComesBackWithoutTheCachedThermostatsList() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        tapNear(activeScreen().getView(), "Main Floor", R.id.rts_layout);
        waitForScreen(ThermostatRemoteTemperatureSensorsFragment.class, "Nursery Sensor");

        // The app comes back after its process was gone: the thermostats' list is no longer cached.
        app().clearCachedResponse(GetThermostatsListResponse.class);
        // recreate runs after the cache is cleared, so the rebuilt screen cannot use the cached
        // list.
        mController.recreate();
        sActivity = mController.get();
        // Checked at once with no wait: the screen must already be in place when recreate returns.
        assertTrue(activeScreen() instanceof ThermostatRemoteTemperatureSensorsFragment);
        sActivity.onBackPressed();
        waitForScreen(ThermostatsFragment.class, "Main Floor");
    }

    /**
     * The schedule dialog, with its heat choice, must reappear after the app is torn down and
     * rebuilt from its saved state parcel.
     */
    @Test
    public void scheduleDialogComesBackFromTheSavedStateOfTheApp() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        tapNear(activeScreen().getView(), "Main Floor", R.id.thermostat_page_schedule_layout);
        // Before the restart, the dialog opened from the Main Floor's schedule row offers heat.
        assertShows(dialog().getWindow().getDecorView(), string(R.string.heat));

        // The system keeps the saved state as a parcel while the app is away, and builds the app again from it.
        restartFrom(endAndKeepSavedState());
        // The same check after the rebuild shows that the dialog was restored, not reopened by the
        // test.
        assertShows(dialog().getWindow().getDecorView(), string(R.string.heat));
    }

    /**
     * Opens settings through the thermostat chooser shown when there are several thermostats, and
     * visits the help page. It turns humidity control on and saves, then opens the unconfigured
     * basement thermostat's setup wizard.
     */
    @Test
    public void settingsOfOneOfSeveralThermostatsHumidityHelpAndSetup() {
        openFromMenu(R.string.menu_thermostats);
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        // The wait needs the toolbar item with id 100 both present and visible before it is
        // tapped.
        waitUntil("the settings cog", () -> toolbar.getMenu().findItem(100) != null && toolbar.getMenu().findItem(100).isVisible());
        tap(toolbar.getMenu().findItem(100).getActionView());

        // The chooser lists Basement and Upstairs as well as the Main Floor.
        waitForScreen(ThermostatSelectThermostatFragment.class, "Basement");
        assertShows(activeScreen().getView(), "Upstairs");
        tap(activeScreen().getView(), "Main Floor");
        waitUntil("the settings", () -> activeScreen() instanceof ThermostatSettingsFragment
                && activeScreen().getView().findViewById(R.id.thermostat_humidity_control_layout).isShown());
        View settings = activeScreen().getView();

        // The help page of the settings: the web page the stand-in names for it.
        tap(toolbar.getMenu().findItem(1).getActionView());
        // loadedUrl gives "" before any page loads, so contains() simply stays false until the
        // help URL arrives.
        waitUntil("the help page", () -> activeScreen() instanceof WebViewThermostatSettingsHelpFragment
                && loadedUrl().contains("ID=" + WebViewItemEnum.THERMOSTAT_SETTINGS_HELP.getValue()));
        sActivity.onBackPressed();

        // The humidity page: control turned on, back to the settings and saved.
        waitUntil("the settings again", () -> activeScreen() instanceof ThermostatSettingsFragment);
        // The settings screen is active again after back from the help page, so its view is looked
        // up afresh.
        settings = activeScreen().getView();
        assertEquals(string(R.string.off), ((TextView) settings.findViewById(R.id.humidity_settings_status_text)).getText().toString());
        tap(settings.findViewById(R.id.thermostat_humidity_control_layout));
        tap(settings.findViewById(R.id.humidity_toggle_switch));
        sActivity.onBackPressed();
        assertEquals(string(R.string.on), ((TextView) settings.findViewById(R.id.humidity_settings_status_text)).getText().toString());
        tap(settings.findViewById(R.id.thermostat_settings_apply_button));
        waitUntil("humidity control on", () -> mainFloor().humidityControl);

        // The basement's thermostat is not set up: its page leads to the setup wizard.
        waitForScreen(ThermostatSelectThermostatFragment.class, "Basement");
        // After apply the chooser shows again, and one more back reaches the thermostats pager.
        sActivity.onBackPressed();
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        ((ViewPager) activeScreen().getView().findViewById(R.id.thermostats_pager)).setCurrentItem(2);
        // The pager's third page (index 2) is the one that shows a setup button; the wait needs it
        // both present and shown.
        waitUntil("the setup page", () -> activeScreen().getView().findViewById(R.id.thermostat_setup_button) != null
                && activeScreen().getView().findViewById(R.id.thermostat_setup_button).isShown());
        tap(activeScreen().getView().findViewById(R.id.thermostat_setup_button));
        // The setup button opens the wizard's web view at the URL with the setup wizard's ID.
        waitUntil("the setup wizard", () -> activeScreen() instanceof WebViewSetupWizardFragment
                && loadedUrl().contains("ID=" + WebViewItemEnum.THERMOSTAT_SETUP_WIZARD.getValue()));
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
        // waitForScreen waits for "1.0" to appear, so the plus tap acts on the loaded value.
        waitForScreen(ThermostatSettingsFragment.class, "1.0");
        View swing = activeScreen().getView().findViewById(R.id.thermostat_swing_options_layout);
        tap(swing.findViewById(R.id.plus_item));
        assertEquals("1.5", ((TextView) swing.findViewById(R.id.value_item)).getText().toString());
        tap(activeScreen().getView().findViewById(R.id.thermostat_settings_apply_button));

        waitUntil("the swing saved", () -> onServer(state -> state.defaultCustomer().thermostats.get(0).settings.get(6)) == 1.5);
    }

    /**
     * Saving the heat schedule unchanged must send back the week the app was given.
     */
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
        // 7 days × 4 changes = 28 transitions.
        assertEquals(28, saved.size());
        assertEquals(36, saved.get(0).endTime);
        assertEquals(68, saved.get(0).setpoint, 0.01);
    }

    // =============================== helpers ===============================

    private static String loadedUrl() {
        // loadedUrl reads the last URL loaded by the first web view in the active screen.
        WebView webView = webView(activeScreen().getView());
        String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        // "" stands in for no web view or no load yet, so callers can use contains() without a
        // null check.
        return url == null ? "" : url;
    }

    /** The web view under view, or null. */
    static WebView webView(View view) {
        // Depth-first, children in order: the first web view found is returned, so with two, the
        // earlier child wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition stops the search for views that have no
        // children, and the method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picks a mode from the schedule dialog of the Main Floor's row, then waits until the schedule
     * editor is active and its loading panel is hidden.
     */
    private static void openSchedule(int mode) {
        tapNear(activeScreen().getView(), "Main Floor", R.id.thermostat_page_schedule_layout);
        tap(dialog().getWindow().getDecorView(), string(mode));
        waitUntil("the schedule", () -> activeScreen() instanceof ThermostatEditSchedulesNewFragment
                && !activeScreen().getView().findViewById(R.id.loading_panel).isShown());
    }

    /**
     * Saving returns to the thermostats screen, and the wait for the Main Floor's label keeps the
     * next step from running too early.
     */
    private static void saveSchedule() {
        waitUntil("the schedule again", () -> activeScreen() instanceof ThermostatEditSchedulesNewFragment
                && activeScreen().getView().findViewById(R.id.edit_schedules_save_button).isShown());
        tap(activeScreen().getView().findViewById(R.id.edit_schedules_save_button));
        waitForScreen(ThermostatsFragment.class, "Main Floor");
    }

    /** The setpoints of one type in Main Floor's schedule of a mode (1 heat, 2 cool) on the stand-in. */
    private static Set<Double> setpoints(int mode, int setpointType) {
        // A set folds repeated setpoints into one entry: a singleton means every change of that
        // type shares one value, and an empty set means none of that type.
        return onServer(state -> {
            Set<Double> setpoints = new HashSet<>();
            for (DemoState.ScheduleTransition transition : state.defaultCustomer().thermostats.get(0).schedules.get(mode)) {
                if (transition.setpointType == setpointType) {
                    setpoints.add(transition.setpoint);
                }
            }
            return setpoints;
        });
    }

    /**
     * Uses the app's own formatter with step value 1, so expected strings match the page's text
     * character for character.
     */
    private static String formatted(double setpoint) {
        return ThermostatUtils.formatSetpointWithStepValue(setpoint, 1, true, sActivity.getResources());
    }

    /** Sunday's column of the week drawn. */
    private static View firstScheduleBar(View root) {
        // Same depth-first order as webView, so the first temperature bar in child order is the
        // one returned.
        if (root instanceof ThermostatScheduleTempBar) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View bar = firstScheduleBar(((ViewGroup) root).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    /**
     * Delivers a tap straight to the view without the shared tap helper.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one time for down and event, at the same point, with no meta
            // state, so the view sees a tap without movement.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            // Each event is recycled only after dispatch has returned.
            event.recycle();
        }
        // Runs the main looper so what the tap posted is done before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DemoState.Thermostat mainFloor() {
        return onServer(state -> state.defaultCustomer().thermostats.get(0));
    }

    /**
     * Waits for a command's answer as the Main Floor page gives it: the stand-in has it, the page shows it and the app is
     * done with it. The page shows a command at once, while the app polls for it; the polled answer is followed by the
     * thermostats' list, and a list by one more poll. A command answered as a poll ends joins that poll and is never
     * polled for (one poll at a time), so the next command waits until the list (and its poll) came and all is quiet.
     */
    private static void waitForPage(String what, BooleanSupplier onServer, View screen, int textId, String text) {
        // An array because the lambda cannot assign a local. requests[0] is the last request count
        // seen, and requests[1] is how many checks in a row found it unchanged.
        int[] requests = {0, 0}; // the stand-in's count of requests, and for how many checks it has stayed so
        // Example: with counts 10, 10, 10, 10 the run is 0, 1, 2, 3, so the fourth check can pass.
        // Any new request resets the run to 0.
        waitUntil(what, () -> {
            List<String> actions = sServer.getActions();
            // The run counter is updated before requests[0], since it compares the new size with
            // the one seen last time.
            requests[1] = actions.size() == requests[0] ? requests[1] + 1 : 0;
            requests[0] = actions.size();
            // The list request must be the last action or the next-to-last, which leaves room for
            // one poll after it; the check also needs the server condition, the page's text near
            // "Main Floor" and three quiet checks.
            return onServer.getAsBoolean() && textNear(screen, "Main Floor", textId).equals(text)
                    && actions.lastIndexOf("GetThermostatsListNew") >= actions.size() - 2 && requests[1] >= 3;
        });
    }

    /** Opens the dialog of the Main Floor page's row, picks the choice and confirms. */
    private static void chooseInDialog(View screen, int rowId, String choice) {
        // After a command the page is drawn again from the thermostat's report: the row is tapped once it shows.
        waitUntil("the Main Floor's row", () -> {
            // Climbs from the "Main Floor" label through its parents until one holds the row. The
            // row found is therefore the one beside that label, not a matching row of another
            // page.
            View row = findText(screen, "Main Floor");
            while (row != null && row.findViewById(rowId) == null && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            // Fails while the label is missing or the row is hidden, and the wait retries until
            // the page has been redrawn.
            return row != null && row.findViewById(rowId) != null && row.findViewById(rowId).isShown();
        });
        // Taps the row, then waits until the dialog shows the choice before tapping it and
        // confirming.
        tapNear(screen, "Main Floor", rowId);
        waitUntil("the dialog with " + choice, () -> shows(dialog().getWindow().getDecorView(), choice));
        tap(dialog().getWindow().getDecorView(), choice);
        confirm();
    }
}
