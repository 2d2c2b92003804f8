/*
 * Switches to the second site through the menu's customer button, where the audio row leads to
 * provisioning, and checks that the type dropdown holds two entries. The first type is tried with
 * the discovery service bound and nothing on the network, which ends on the no-device message.
 * Reopening audio from the menu gives a fresh dropdown, where the second type is chosen, the
 * server's discovery starts and one controller is added. The two static helpers are shared with
 * AudioLegrandTest, which needs the same site and the same binding.
 */
package com.lorvirio.alarmmobile.android;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;

import com.parrot.arsdk.ardiscovery.ARDiscoveryService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio set-up: a system without controllers; the Legrand search finds nothing here, a Sonos discovery finds the speaker. */
public class AudioSetupTest extends LoggedInTestBase {

    @Test
    public void aSonosDiscoveryAddsTheLakeHousesSpeaker() {
        Spinner types = openAudioSetupOnTheLakeHouse();
        assertEquals(2, types.getCount());
        assertTrue(types.isShown());

        // Legrand: the phone's network search (the discovery stand-in) finds no controller. The system
        // binds the app to that discovery service, as it would.
        bindTheDiscoveryService();
        assertEquals("Legrand", types.getSelectedItem().toString());
        tap(activeScreen().getView(), string(R.string.audio_provisioning_button_start));
        // The failure message is the screen this part waits for, so the test does not go on until
        // the search has given up.
        waitForScreen(AudioProvisioningFragment.class, string(R.string.audio_provisioning_fail_no_device_found_on_network));

        // Sonos, chosen when the screen is opened again: the server discovers the speaker, which comes in
        // through the poll.
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioProvisioningFragment.class, string(R.string.audio_provisioning_button_start));
        // The screen was built again, so the spinner is looked up anew; the earlier one belongs to
        // the old view.
        Spinner typesAgain = (Spinner) activeScreen().getView().findViewById(R.id.audio_provisioning_dropdown_spinner);
        assertTrue(typesAgain.isShown());
        typesAgain.setSelection(1);
        // Start is tapped only once the second entry reads as selected.
        waitUntil("Sonos chosen", () -> "Sonos".equals(typesAgain.getSelectedItem().toString()));
        tap(activeScreen().getView(), string(R.string.audio_provisioning_button_start));
        waitForScreen(AudioProvisioningFragment.class, string(R.string.audio_provisioning_button_continue));
        assertTrue(sServer.getActions().contains("StartSSDPDiscovery"));
        // The site had no controller before, so exactly one controller now means the discovery
        // added the speaker.
        assertEquals(1, (int) onServer(state -> state.audioGeo(state.customers.get(1).id).audioControllers.size()));

        tap(activeScreen().getView(), string(R.string.audio_provisioning_button_continue));
        waitForScreen(AudioPlaybackFragment.class, "Episode 12");
    }

    /** The lake house has audio but no controller yet: the menu's Audio row opens the set-up; its controller types. */
    static Spinner openAudioSetupOnTheLakeHouse() {
        tap(openMenu().findViewById(R.id.menu_customer_button));
        tap(menuView(), "Lake House");
        // The dashboard's Deck Lock text confirms that the site switch finished before the menu is
        // used again.
        waitForScreen(DashboardFragment.class, "Deck Lock");
        openFromMenu(R.string.menu_audio);
        waitForScreen(AudioProvisioningFragment.class, string(R.string.audio_provisioning_button_start));
        return (Spinner) activeScreen().getView().findViewById(R.id.audio_provisioning_dropdown_spinner);
    }

    /** The system's part: it binds the app to the discovery service. */
    static void bindTheDiscoveryService() {
        // Creates the service under Robolectric and registers its binder for its component name,
        // so the app's later bindService to that component gets this binder.
        ARDiscoveryService discovery = Robolectric.buildService(ARDiscoveryService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ARDiscoveryService.class),
                discovery.onBind(new Intent(app(), ARDiscoveryService.class)));
    }
}
