/*
 * Opens the set-up on the second customer's site, where the preselected controller type is
 * checked. It starts a controller on a local port under the MAC address the server holds for id
 * 1541, binds the discovery service and starts provisioning. The test then plays the network's
 * part: once the app has exactly one discovery listener, it reports the service found and answers
 * the single resolve request with the controller's host and port. Afterwards it checks the
 * commands the controller received, its token against the server's record, the provisioning
 * rounds, and the controllers listed as found and still to find.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;
import com.lorvirio.alarmmobile.standin.LegrandControllerStandIn;

import com.parrot.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.parrot.arsdk.ardiscovery.ARDiscoveryService;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The lake house's Legrand controller found on the phone's network, provisioned through the
 * app's link to it, and all controllers initialised. The controller is a stand-in on 127.0.0.1; the network's part
 * (its DNS-SD answer to the discovery's search) is done by the test through Robolectric's NsdManager.
 */
public class AudioLegrandTest extends LoggedInTestBase {

    @Test
    public void aLegrandControllerOnTheNetworkIsProvisionedAndItsZonesPlay() throws Exception {
        Spinner types = AudioSetupTest.openAudioSetupOnTheLakeHouse();
        assertEquals("Legrand", types.getSelectedItem().toString());

        // The controller on the lake house's network; the system binds the app to the discovery service.
        String mac = onServer(state -> toFind(state, 1541).macAddress());
        // try-with-resources stops the controller at the end of the block, even when an assertion
        // inside it fails.
        try (LegrandControllerStandIn controller = LegrandControllerStandIn.start(mac, "NV-I8G")) {
            AudioSetupTest.bindTheDiscoveryService();
            tap(activeScreen().getView(), string(R.string.audio_provisioning_button_start));
            waitForScreen(AudioProvisioningFragment.class, string(R.string.audio_provisioning_finding_devices_prompt));

            // The network answers the search: the controller's service, then its address.
            ShadowNsdManager nsd = Shadow.extract(app().getSystemService(Context.NSD_SERVICE));
            NsdServiceInfo service = new NsdServiceInfo();
            service.setServiceName("Lake House Nuvo");
            service.setServiceType(ARDiscoveryService.getServiceType(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_ADM1LOCAL));
            // Waits for exactly one listener on the service type. Calling get(0) before the app's
            // search starts would fail, and a second search would keep the wait from passing.
            waitUntil("the discovery's search", () -> nsd.getDiscoveryListeners(service.getServiceType()).size() == 1);
            nsd.getDiscoveryListeners(service.getServiceType()).get(0).onServiceFound(service);
            // The resolved info carries the same name and type plus the controller's loopback host
            // and port. These tell the app where to connect.
            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setServiceName(service.getServiceName());
            resolved.setServiceType(service.getServiceType());
            resolved.setHost(InetAddress.getByName(controller.getHost()));
            resolved.setPort(controller.getPort());
            // Reporting the service found must have made the app ask once to resolve it. A missing
            // or doubled request fails here, before the answer is given.
            assertEquals(1, nsd.getResolveListeners(service).size());
            nsd.getResolveListeners(service).get(0).onServiceResolved(resolved);

            // Provisioned through the app: the controller reported itself and took its server connection; all
            // controllers were initialised and the new one came in through the poll.
            waitForScreen(AudioProvisioningFragment.class, string(R.string.audio_provisioning_button_continue));
            // The order is checked too: the controller reports its properties first, then receives
            // its server connection.
            assertEquals(Arrays.asList("ReportSystemProperties", "ConfigureServerConnection"), controller.getCommands());
            assertNotNull(controller.getServerToken());
            // The token the controller holds must equal the one the server stored for id 1541,
            // which ties the two sides of provisioning together.
            assertEquals(controller.getServerToken(), onServer(state -> audio(state).legrandTokens.get(1541)));
            assertEquals(3, (int) onServer(state -> audio(state).legrandProvisioningRounds));
            assertTrue(sServer.getActions().contains("InitializeAllAudioControllers"));
            assertEquals(Arrays.asList(1541), onServer(state -> ids(audio(state).audioControllers)));
            // The Sonos speaker, not on this network search, is still to be found.
            assertEquals(Arrays.asList(1521), onServer(state -> ids(audio(state).audioControllersToFind)));
        }

        tap(activeScreen().getView(), string(R.string.audio_provisioning_button_continue));
        waitForScreen(AudioPlaybackFragment.class, "Sunset Hour");
    }

    private static DemoState.AudioGeo audio(DemoState state) {
        // customers.get(1) is the second customer, whose site the set-up runs on. AudioTest.audio
        // reads the default customer instead.
        return state.audioGeo(state.customers.get(1).id);
    }

    private static DemoState.AudioController toFind(DemoState state, int id) {
        // Throws an AssertionError naming the id, so a missing controller fails here instead of
        // causing a later NullPointerException.
        for (DemoState.AudioController controller : audio(state).audioControllersToFind) {
            if (controller.id == id) {
                return controller;
            }
        }
        throw new AssertionError("no controller " + id + " to find");
    }

    private static java.util.List<Integer> ids(java.util.List<DemoState.AudioController> controllers) {
        // Keeps the server's order, so the equality checks compare ids in the order the list holds
        // them.
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (DemoState.AudioController controller : controllers) {
            ids.add(controller.id);
        }
        return ids;
    }
}
