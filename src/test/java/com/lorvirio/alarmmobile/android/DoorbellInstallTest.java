package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.CoapInstallFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.eclipse.californium.core.network.EndpointManager;
import org.eclipse.californium.core.network.config.NetworkConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installing a doorbell camera, from the doorbell screen and from the login-as action
 * (ACTIVITY_TO_LAUNCH 16), and setting up again a doorbell that lost its Wi-Fi (DoorbellRecoveryHelper).
 * The camera in setup mode is the stand-in CoAP device (StandInDoorbellDevice on 127.0.0.1) that the
 * stand-in's StartSkybellInstallation answer points the app at. The phone's Wi-Fi is the host's part,
 * done here through Robolectric's WifiManager and ConnectivityManager: the scan's results, joining the
 * camera's network and the home network again, the Wi-Fi network coming up for the app's callback.
 */
public class DoorbellInstallTest extends LoggedInTestBase {

    /**
     * This one SSID is both the phone's starting network and the network the camera is given.
     */
    private static final String HOME_WIFI = "Demo Home WiFi";
    /**
     * This id is given to the shadow Network passed to every served callback.
     */
    private static final int NETWORK_ID = 4000;

    /** The app's network callbacks told the Wi-Fi network is there. */
    private final Set<ConnectivityManager.NetworkCallback> mServedCallbacks = new HashSet<>();

    @Before
    public void phoneOnTheHomeWifi() {
        // The user lets the app use the location (Wi-Fi scans need it), and location is on.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location mode is set on as well as the permission, since the setup comment says Wi-Fi
        // scans need location.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Every test starts with the phone connected to the home Wi-Fi, both in WifiManager's
        // connection info and as the active network.
        joinWifi(HOME_WIFI);
        // The install's flashing-lights page animates endlessly: frames come one frame-time apart, as on a device.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void dropTheCoapEndpoints() {
        // The app sets Californium's process-wide config and default endpoint; a new process starts without them.
        EndpointManager.reset();
        // After the reset, a standard network config is created again without reading a file, so
        // the next test's app starts from defaults.
        NetworkConfig.createStandardWithoutFile();
    }

    /** A new doorbell installed from the doorbell screen: Wi-Fi given to the camera, listed, notifications set up. */
    @Test
    public void aDoorbellInstalledFromTheDoorbellScreenJoinsTheHomeWifiAndIsListed() {
        // The doorbell count is taken first; later the cached list must hold exactly one more.
        int doorbells = onServer(state -> state.defaultCustomer().doorbells.size());
        openFromMenu(R.string.doorbell);
        waitForScreen(DoorbellTabsFragment.class, "Front Doorbell");
        tap(menuButton(R.string.settings));
        waitForScreen(DoorbellSelectionFragment.class, string(R.string.add_camera));
        tap(activeScreen().getView(), string(R.string.add_camera));
        upToTheNamePage();
        // No name: refused.
        tap(menuButton(R.string.skybell_next));
        // An empty name is refused with a dialog, and confirm dismisses it before the name is
        // typed.
        waitForDialog(string(R.string.provide_camera_name));
        confirm();
        ((EditText) page().findViewById(R.id.camera_name_edit_text)).setText("Garage Doorbell");
        // The install count is read before Next, so startedInstall can take the entry this tap
        // creates.
        int installsBefore = installs();
        tap(menuButton(R.string.skybell_next));

        // The camera in setup mode opens its own network; the phone's scan finds it.
        DemoState.DoorbellInstall install = startedInstall(installsBefore);
        String cameraNetwork = install.device.setupNetworkName;
        // The home network is also in the scan results, so the next assertion shows the page
        // filters down to the camera's network.
        scanFinds(cameraNetwork, HOME_WIFI);
        waitForPage(R.string.connect_to_doorbell);
        assertFalse("only the doorbell's network is offered", shows(page(), HOME_WIFI));
        joinCameraNetworkOnTap(cameraNetwork);

        // The camera's scan, asked over CoAP, lists the networks around it; the home network is chosen.
        waitForPage(R.string.configure_camera_wifi);
        assertShows(page(), "Demo Home WiFi 5G");
        assertShows(page(), "Neighbour Guest");
        assertEquals(1, install.device.scans());
        tap(page(), HOME_WIFI);
        waitForPage(R.string.network_setup);
        passwordPage().<EditText>findViewById(R.id.skybell_wifi_password).setText("hunter2-demo");
        tap(menuButton(R.string.skybell_next));
        // Tapping Next on the password page makes the app register a network callback, which must
        // be served before the camera gets the network.
        wifiNetworkComesUp();

        // Given the network, the camera joins it; the phone goes back to the home network and the install is confirmed.
        waitUntil("the camera on the home network", () -> install.device.joined());
        // The phone returns to the home Wi-Fi only after the device reports joining, and the
        // notifications page is awaited after that.
        joinWifi(HOME_WIFI);
        waitForPage(R.string.push_notifications);
        tap(page().findViewById(R.id.doorbell_notifications_button));
        waitForPage(R.string.recording_schedules);
        assertShows(page(), "Garage Doorbell visitors");
        tap(menuButton(R.string.skybell_next));
        waitForPage(R.string.congratulations);
        tap(menuButton(R.string.skybell_next));
        waitUntil("the installation closed", () -> !(activeScreen() instanceof CoapInstallFragment));

        Map<String, String> given = install.device.networkGiven();
        assertEquals(HOME_WIFI, given.get("ssid"));
        assertEquals("hunter2-demo", given.get("password"));
        assertEquals("dhcp", given.get("ipconfig"));
        assertEquals(install.inviteToken, install.device.inviteToken());
        DemoState.Doorbell doorbell = onServer(state -> doorbell(state, "Garage Doorbell"));
        assertEquals(install.device.macAddress, doorbell.camera.macAddress);
        assertEquals(HOME_WIFI, doorbell.network.get("ssid"));
        // The list is copied inside onServer. The new doorbell must have exactly one default
        // notification, 43.
        assertEquals(Arrays.asList(43), onServer(state -> new ArrayList<>(doorbell.defaultNotifications)));

        // Back on the doorbell screen, its doorbells include the new one.
        waitUntil("the doorbell selection", () -> activeScreen() instanceof DoorbellSelectionFragment);
        // Back from the selection screen, the cached doorbell list must grow by one before the
        // settings are opened again.
        sActivity.onBackPressed();
        waitUntil("the doorbells again", () -> activeScreen() instanceof DoorbellTabsFragment
                && app().getCachedResponse(GetDoorbellCameraListResponse.class).getDoorbellCameraList().size() == doorbells + 1);
        tap(menuButton(R.string.settings));
        waitForScreen(DoorbellSelectionFragment.class, "Garage Doorbell");
    }

    /** The user leaves the app and comes back while the installation starts: it goes on to the phone's scan. */
    @Test
    public void leavingTheAppWhileTheInstallationStartsGoesOnToTheScan() {
        openFromMenu(R.string.doorbell);
        waitForScreen(DoorbellTabsFragment.class, "Front Doorbell");
        tap(menuButton(R.string.settings));
        waitForScreen(DoorbellSelectionFragment.class, string(R.string.add_camera));
        tap(activeScreen().getView(), string(R.string.add_camera));
        upToTheNamePage();
        ((EditText) page().findViewById(R.id.camera_name_edit_text)).setText("Garage Doorbell");
        int installsBefore = installs();
        tap(menuButton(R.string.skybell_next));
        // The activity is paused and resumed right after Next, while the install is being started.
        mController.pause().resume();

        DemoState.DoorbellInstall install = startedInstall(installsBefore);
        scanFinds(install.device.setupNetworkName, HOME_WIFI);
        waitForPage(R.string.connect_to_doorbell);
    }

    /** The login-as action's code 16, handed to the main screen, opens the installation. */
    @Test
    public void theLoginAsActionOpensTheInstallation() {
        // The running main screen is closed and a new MainActivity is built from a launch Intent
        // carrying ACTIVITY_TO_LAUNCH 16.
        closeMainScreen();
        Intent launch = MainActivity.getLaunchIntent(app(), false, false, false, true).putExtra("ACTIVITY_TO_LAUNCH", 16);
        mController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        sActivity = mController.get();
        waitUntil("the installation", () -> activeScreen() instanceof CoapInstallFragment);
        waitForPage(R.string.install_hardware);
        tap(menuButton(R.string.skybell_next));
        waitForPage(R.string.doorbell_installation);
    }

    /**
     * Recovery: the doorbell that lost its Wi-Fi, offered on the doorbell screen, is set up again on
     * the phone's network with a fixed address (DoorbellRecoveryHelper's dialogs, then the installation).
     */
    @Test
    public void aDoorbellThatLostItsWifiIsSetUpAgainWithAFixedAddress() {
        // With the first doorbell marked as having lost its Wi-Fi, the doorbell screen shows the
        // offline text that starts the recovery.
        onServer(state -> state.defaultCustomer().doorbells.get(0).lostWifi = true);
        // The phone's Wi-Fi address is this machine's loopback address (the only interface sure to be here).
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.gateway = 0xFE00007F;
        dhcp.netmask = 0x000000FF;
        shadowOf(wifi()).setDhcpInfo(dhcp);
        int doorbells = onServer(state -> state.defaultCustomer().doorbells.size());

        openFromMenu(R.string.doorbell);
        String offline = "Front Doorbell is offline. Tap to reconnect it to your Wi-Fi.";
        waitForScreen(DoorbellTabsFragment.class, offline);
        tap(activeScreen().getView(), offline);
        waitForDialog("Front Doorbell lost its Wi-Fi connection. Set it up again on your home network.");
        confirm();
        // The network it will be set up on: the one the phone is on.
        waitForDialog(HOME_WIFI);
        confirm();
        upToTheNamePage();
        // In recovery the name page comes filled in with the lost doorbell's name.
        assertEquals("Front Doorbell", ((EditText) page().findViewById(R.id.camera_name_edit_text)).getText().toString());
        int installsBefore = installs();
        tap(menuButton(R.string.skybell_next));

        DemoState.DoorbellInstall install = startedInstall(installsBefore);
        // The install records the phone's address, gateway and mask as the app read them from the
        // DhcpInfo above.
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.254", "255.0.0.0"), Arrays.asList(install.phoneNetwork));
        // The app looks for a free address among those offered (all answer here), then scans.
        String cameraNetwork = install.device.setupNetworkName;
        scanFinds(cameraNetwork, HOME_WIFI);
        waitForPage(R.string.connect_to_doorbell);
        joinCameraNetworkOnTap(cameraNetwork);
        waitForPage(R.string.configure_camera_wifi);
        tap(page(), HOME_WIFI);
        // In recovery, choosing the home network first brings up the fixed-address warning, which
        // must be confirmed.
        waitForDialog("The doorbell will use a fixed address on your network. Check the network settings before you go on.");
        confirm();
        waitForPage(R.string.network_setup);
        // The pager must move to its second page, the manual settings, whose gateway and mask come
        // filled in from the DHCP values.
        waitUntil("the manual settings", () -> ((ViewPager) page().findViewById(R.id.view_pager)).getCurrentItem() == 1);
        View manual = passwordPage();
        assertEquals("127.0.0.254", manual.<EditText>findViewById(R.id.skybell_wifi_gateway).getText().toString());
        assertEquals("255.0.0.0", manual.<EditText>findViewById(R.id.skybell_wifi_subnet_mask).getText().toString());
        manual.<EditText>findViewById(R.id.skybell_wifi_password).setText("hunter2-demo");
        // No free address was found: the address is left to the user, and refused empty.
        tap(menuButton(R.string.skybell_next));
        // String.valueOf turns the layout's error CharSequence into a string, which must equal the
        // IP address error text.
        assertEquals(string(R.string.ip_address_error),
                String.valueOf(manual.<TextInputLayout>findViewById(R.id.skybell_wifi_ip_address_layout).getError()));
        manual.<EditText>findViewById(R.id.skybell_wifi_ip_address).setText("127.0.0.9");
        tap(menuButton(R.string.skybell_next));
        wifiNetworkComesUp();

        waitUntil("the camera on the home network", () -> install.device.joined());
        joinWifi(HOME_WIFI);
        waitForPage(R.string.push_notifications);
        Map<String, String> given = install.device.networkGiven();
        // The device must have received manual addressing, the typed address and wpa2 as the
        // encryption.
        assertEquals("manual", given.get("ipconfig"));
        assertEquals("127.0.0.9", given.get("ip"));
        assertEquals("wpa2", given.get("encryption"));
        DemoState.Doorbell front = onServer(state -> state.defaultCustomer().doorbells.get(0));
        assertFalse(onServer(state -> front.lostWifi));
        assertEquals("127.0.0.9", onServer(state -> front.network.get("ip")));
        // Recovery updates the existing doorbell, clearing lostWifi and storing the new address,
        // so the doorbell count stays the same.
        assertEquals(doorbells, (int) onServer(state -> state.defaultCustomer().doorbells.size()));
    }

    // =============================== the phone's Wi-Fi (the host's part) ===============================

    private static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The phone is on that Wi-Fi network. */
    private static void joinWifi(String ssid) {
        // A fresh WifiInfo with the SSID becomes the connection info. The active network is
        // reported as connected Wi-Fi, so both APIs agree.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Once the app asked for a scan (it waits for the scan's results), the scan finds these networks. */
    private static void scanFinds(String... ssids) {
        // The results are sent only once a receiver for SCAN_RESULTS_AVAILABLE_ACTION is
        // registered; otherwise the broadcast would reach no one.
        waitUntil("the app's Wi-Fi scan", () -> waitsForScanResults());
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < ssids.length; i++) {
            // Each network gets a MAC ending in its index, a signal 10 dBm weaker than the one
            // before, and 2437 MHz. For two SSIDs that gives ...:00 at -50 and ...:01 at -60.
            results.add(ShadowScanResult.newInstance(ssids[i], "02:00:00:00:00:0" + i, "[ESS]", -50 - 10 * i, 2437));
        }
        shadowOf(wifi()).setScanResults(results);
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    private static boolean waitsForScanResults() {
        // Any registered receiver with that action counts, so the check does not tell which
        // component registered it.
        for (ShadowApplication.Wrapper receiver : shadowOf(app()).getRegisteredReceivers()) {
            IntentFilter filter = receiver.getIntentFilter();
            if (filter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                return true;
            }
        }
        return false;
    }

    /** The user taps the camera's network; the phone joins it when the app enables it. */
    private void joinCameraNetworkOnTap(String cameraNetwork) {
        tap(page(), cameraNetwork);
        waitUntil("the app joining " + cameraNetwork, () -> {
            // WifiConfiguration keeps SSIDs in double quotes, so the enabled network's config is
            // compared with the quoted camera name.
            Pair<Integer, Boolean> enabled = shadowOf(wifi()).getLastEnabledNetwork();
            if (enabled == null) {
                return false;
            }
            WifiConfiguration config = shadowOf(wifi()).getWifiConfiguration(enabled.first);
            return config != null && config.SSID.equals("\"" + cameraNetwork + "\"");
        });
        // The phone switches to the camera's network only after the app has enabled it, then the
        // network is reported available.
        joinWifi(cameraNetwork);
        wifiNetworkComesUp();
    }

    /** The Wi-Fi network is available to the callback the app registers to bind its traffic to it. */
    private void wifiNetworkComesUp() {
        // This waits until some registered callback is not yet served, since the app registers it
        // after the preceding tap.
        waitUntil("the app asking for the Wi-Fi network", () -> !mServedCallbacks.containsAll(shadowOf(connectivity()).getNetworkCallbacks()));
        // A copy of the callback list is walked, and Set.add returning false skips callbacks
        // already served. Each callback thus gets onAvailable only once over the whole test.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks())) {
            if (mServedCallbacks.add(callback)) {
                callback.onAvailable(ShadowNetwork.newInstance(NETWORK_ID));
            }
        }
    }

    // =============================== helpers ===============================

    /** The installation page that the title names. */
    private static void waitForPage(int title) {
        // A page is recognised only by the toolbar title while the install fragment is the active
        // screen.
        waitUntil("the page " + string(title), () -> activeScreen() instanceof CoapInstallFragment
                && string(title).equals(((TextView) sActivity.findViewById(R.id.main_toolbar_title)).getText().toString()));
    }

    private static View page() {
        return activeScreen().getView().findViewById(R.id.layout_holder);
    }

    /** The Wi-Fi settings page the pager shows (automatic or manual). */
    private static View passwordPage() {
        ViewPager pager = (ViewPager) page().findViewById(R.id.view_pager);
        try {
            // The adapter's getPageAtPosition and the page's getView are reached by reflection.
            // Any reflective failure becomes an AssertionError, which fails the test.
            Method pageAt = pager.getAdapter().getClass().getMethod("getPageAtPosition", int.class);
            pageAt.setAccessible(true);
            Object page = pageAt.invoke(pager.getAdapter(), pager.getCurrentItem());
            return (View) page.getClass().getMethod("getView").invoke(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int installs() {
        return onServer(state -> state.doorbellInstalls.size());
    }

    /** The installation the app began on the server after the ones there were. */
    private static DemoState.DoorbellInstall startedInstall(int installsBefore) {
        // This waits until the server holds more installs than before, then returns the first new
        // one. For example, with 2 before it returns get(2).
        waitUntil("the installation started on the server", () -> installs() > installsBefore);
        return onServer(state -> state.doorbellInstalls.get(installsBefore));
    }

    private static DemoState.Doorbell doorbell(DemoState state, String name) {
        for (DemoState.Doorbell doorbell : state.defaultCustomer().doorbells) {
            if (doorbell.name.equals(name)) {
                return doorbell;
            }
        }
        throw new AssertionError("no doorbell " + name);
    }

    /** The install's first pages: past the hardware and installation pages, the production location chosen. */
    private static void upToTheNamePage() {
        waitForPage(R.string.install_hardware);
        tap(menuButton(R.string.skybell_next));
        waitForPage(R.string.doorbell_installation);
        tap(menuButton(R.string.skybell_next));
        waitForPage(R.string.choose_install_location);
        // The install location is chosen by tapping the text "Production" on the location page.
        tap(activeScreen().getView(), "Production");
        waitForPage(R.string.device_name);
    }

    /** Waits for a dialog that shows the text (within one of its texts). */
    private static void waitForDialog(String text) {
        waitUntil("a dialog showing \"" + text + "\"", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog matches if it is showing and any of its texts contains the given text as a
            // substring.
            return dialog != null && dialog.isShowing()
                    && texts(dialog.getWindow().getDecorView()).stream().anyMatch(shown -> shown.contains(text));
        });
    }

    /** The toolbar's button, once the screen (or the page within it) has put it there. */
    private static View menuButton(int title) {
        // The button is looked up again after the wait, since the screen or page may add it to the
        // toolbar late.
        waitUntil("the " + string(title) + " button", () -> SavedClipsTest.menuButton(title) != null);
        return SavedClipsTest.menuButton(title);
    }
}
