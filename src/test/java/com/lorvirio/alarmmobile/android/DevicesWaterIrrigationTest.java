/*
 * Drives the water and irrigation screens of the logged-in app and checks each request on the demo
 * server's state. Each test opens a screen from the menu, waits for its content, taps controls and
 * confirms dialogs. It then polls the server, through onServer or serverStatus, until the change
 * is recorded, and sometimes reads the screen back. The demo state is shared across tests. The
 * refresh test removes a controller from it, so it puts the controller back in a finally block.
 * The helpers at the end pass near to the lights test and read a controller of the default
 * customer.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.IrrigationFragment;
import com.lorvirio.alarmmobile.android.fragment.IrrigationRunZonesFragment;
import com.lorvirio.alarmmobile.android.fragment.WaterFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Water sensors, sump pumps and valves; irrigation. */
public class DevicesWaterIrrigationTest extends LoggedInTestBase {

    @Test
    public void closedValveOpensThenSensorsAndSumpPumpWithItsHelp() {
        openFromMenu(R.string.menu_water);
        waitForScreen(WaterFragment.class, "Garden Valve");
        View water = activeScreen().getView();
        // The status text is captured before the tap, so the later wait passes on any change of
        // label without naming the new one.
        String closed = textNear(water, "Garden Valve", R.id.device_status_text);

        tap(water, "Garden Valve");
        tap(water.findViewById(R.id.open_button));
        confirm();
        // Status 3 is what this test counts as open: it is checked for the valve just opened and
        // for the main valve, which the test never touches.
        waitUntil("the garden valve open", () -> serverStatus("Garden Valve") == 3);
        // This waits on the screen only after the server has changed, and compares against the
        // captured text.
        waitUntil("its new state on screen", () -> !textNear(water, "Garden Valve", R.id.device_status_text).equals(closed));
        assertEquals(3, serverStatus("Main Water Valve"));

        // The monitoring view: the sump pump with its alert, its sensor wet first, the leak sensor dry.
        tap(water, string(R.string.water_monitoring));
        // Both names are awaited because the monitoring list fills in after the tap. The first six
        // texts must then come in order: pump, its alert, sump sensor, Wet, leak sensor, Dry.
        waitUntil("the sump pump and sensors", () -> shows(water, "Basement Sump Pump") && shows(water, "Laundry Leak Sensor"));
        assertEquals(Arrays.asList("Basement Sump Pump", "Possible Issue", "Sump Pit Sensor", "Wet", "Laundry Leak Sensor", "Dry"),
                texts(water).subList(0, 6));
        // The help glyph opens a dialog whose decor view must hold both the help string and the
        // pump's current alert text.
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
        // The dialog's option is found through the plural resource for 2, so the label matches
        // whatever wording the resources give that quantity.
        tap(findText(dialog().getWindow().getDecorView(), sActivity.getResources().getQuantityString(R.plurals.irrigation_days, 2, 2)));
        confirm();
        // 2 days are stored in seconds: 2 × 86400 = 172800.
        waitUntil("the rain delay", () -> controller(0).rainDelaySeconds == 2 * 86400);

        // The morning schedule run, then the watering stopped.
        tap(irrigation.findViewById(R.id.schedules_tab_button));
        tap(irrigation, "Morning Watering");
        confirm();
        // The morning schedule counts as running once zones 0 and 1 of the first controller both
        // water.
        waitUntil("the schedule watering", () -> controller(0).zones.get(0).watering && controller(0).zones.get(1).watering);
        // Its zones' progress wheels stop it.
        tap(irrigation.findViewById(R.id.zones_tab_button));
        // The small progress wheel is looked up beside the Front Lawn text, so it must be shown
        // before it can be tapped.
        waitUntil("the watering zone", () -> shows(irrigation, "Front Lawn")
                && near(irrigation, "Front Lawn", R.id.card_irrigation_watering_progress_wheel_small).isShown());
        tap(near(irrigation, "Front Lawn", R.id.card_irrigation_watering_progress_wheel_small));
        confirm();
        // One tap on one zone's wheel, once confirmed, must stop both zones.
        waitUntil("the watering stopped", () -> !controller(0).zones.get(0).watering && !controller(0).zones.get(1).watering);

        // Chosen zones for a set time: of all zones the back garden is left out; no time yet, no run.
        View waterAll = irrigation.findViewById(R.id.irrigation_water_all_zones_text);
        // The water-all text is tapped only when shown and enabled, since it is awaited after the
        // stop.
        waitUntil("water all zones", () -> waterAll.isShown() && waterAll.isEnabled());
        tap(waterAll);
        waitUntil("the zones to run", () -> activeScreen() instanceof IrrigationRunZonesFragment);
        View run = activeScreen().getView();
        tap(run.findViewById(R.id.selected_zones_text_container));
        tap(dialog().getWindow().getDecorView(), "Back Garden");
        confirm();
        // Back Garden is now left out but no time is chosen yet, so the run button must still be
        // disabled.
        assertFalse(run.findViewById(R.id.run_zones_btn).isEnabled());
        NumberPicker minutes = (NumberPicker) run.findViewById(R.id.zone_time_picker_minutes);
        minutes.setValue(20);
        // NumberPicker.setValue does not call the value-change listener, so the listener is called
        // by hand (old 0, new 20) to reach the app's handler.
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 20);
        tap(run.findViewById(R.id.run_zones_btn));
        // 20 minutes reach the server as 20 × 60 = 1200 seconds on zone 0, while the second zone
        // stays off.
        waitUntil("the front lawn watering for 20 minutes", () -> controller(0).zones.get(0).watering
                && controller(0).zones.get(0).wateringSeconds == 20 * 60);
        assertFalse(controller(0).zones.get(1).watering);

        // The second controller, chosen in the title, runs its own schedule.
        waitForScreen(IrrigationFragment.class, "Front Lawn");
        // The toolbar spinner picks the controller: position 1 is the second controller, whose
        // zones include Tomatoes.
        Spinner controllers = (Spinner) sActivity.findViewById(R.id.main_toolbar_spinner);
        controllers.setSelection(1);
        waitForScreen(IrrigationFragment.class, "Tomatoes");
        View drip = activeScreen().getView();
        tap(drip.findViewById(R.id.schedules_tab_button));
        tap(drip, "Evening Drip");
        confirm();
        // "s2" is the schedule id the demo state records for the second controller. The first
        // controller's runningSchedule staying null shows the run went only to the second.
        waitUntil("the drip schedule watering", () -> "s2".equals(controller(1).runningSchedule) && controller(1).zones.get(0).watering);
        assertEquals(null, controller(0).runningSchedule);
    }

    @Test
    public void provisioningPageThenControllersInitialisedFromTheIrrigationCard() {
        // The test starts on the default customer's dashboard and switches, through the menu's
        // customer button, to Lake House. The later checks read that customer as customers.get(1).
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        View menu = openMenu();
        tap(menu.findViewById(R.id.menu_customer_button));
        tap(menuView(), "Lake House");
        waitForScreen(DashboardFragment.class, "Deck Lock");

        // No controller and no linked account yet: the card leads to the provider's sign-in page.
        View connect = activeScreen().getView().findViewById(R.id.irrigation_connect_account_button);
        waitUntil("the set-up button", () -> connect.isShown());
        tap(connect);
        // The fragment, its WebView and the load come in separate steps, so all three are awaited
        // before the URL is read.
        waitUntil("the provisioning page", () -> activeScreen() instanceof WebViewBasicFragment
                && DevicesThermostatTest.webView(activeScreen().getView()) != null
                && shadowOf(DevicesThermostatTest.webView(activeScreen().getView())).getLastLoadedUrl() != null);
        WebView page = DevicesThermostatTest.webView(activeScreen().getView());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("ID=" + WebViewItemEnum.IRRIGATION_PROVISIONING.getValue()));

        // The page, done, asks the app to close it (app code 3); the card then initialises the controllers.
        shadowOf(page).getWebViewClient().onPageStarted(page, url + "&AppAction=3", null);
        waitUntil("the controller added", () -> onServer(state -> state.customers.get(1).irrigationControllers.size()) == 1);
        waitForScreen(DashboardFragment.class, "Deck Lock");
        // The card now shows the new controller, ready to water.
        waitUntil("the controller on the card", () -> !connect.isShown()
                && shows(activeScreen().getView(), string(R.string.irrigation_press_to_start)));
        // The new controller's name is whatever the demo server gives it on initialisation.
        assertEquals("Dock Sprinklers", onServer(state -> state.customers.get(1).irrigationControllers.get(0).name));
    }

    /** The second controller chosen, then the first one gone from the account: a refresh shows the one left. */
    @Test
    public void refreshAfterTheFirstControllerIsGoneShowsTheOneLeft() {
        openFromMenu(R.string.menu_irrigation);
        waitForScreen(IrrigationFragment.class, "Front Lawn");
        Spinner controllers = (Spinner) sActivity.findViewById(R.id.main_toolbar_spinner);
        controllers.setSelection(1);
        waitForScreen(IrrigationFragment.class, "Tomatoes");

        // The server's list itself is kept, so the removal and the later re-insert act on the same
        // list inside onServer.
        List<DemoState.IrrigationController> onAccount = onServer(state -> state.defaultCustomer().irrigationControllers);
        DemoState.IrrigationController sprinklers = onServer(state -> onAccount.remove(0));
        // The finally block puts the removed controller back at index 0, even if the wait fails,
        // so later tests see the original account.
        try {
            // The refresh is called directly on the active screen instead of through a pull
            // gesture.
            activeScreen().onRefresh();
            // With one controller left, the toolbar spinner must be hidden and the remaining
            // controller's zones shown.
            waitUntil("the one controller left", () -> !controllers.isShown()
                    && activeScreen() instanceof IrrigationFragment && shows(activeScreen().getView(), "Tomatoes"));
        } finally {
            onServer(state -> {
                onAccount.add(0, sprinklers);
                return null;
            });
        }
    }

    private static View near(View root, String text, int id) {
        return DevicesLightsTest.near(root, text, id);
    }

    /**
     * Each call reads through onServer, so the tests always see the current server-side object at
     * that index.
     */
    private static DemoState.IrrigationController controller(int index) {
        return onServer(state -> state.defaultCustomer().irrigationControllers.get(index));
    }
}
