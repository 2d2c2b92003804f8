package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.csintegration.CSIntegrationMainFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

/** Job C: the central-station settings: the hub, emergency contacts, verbal passcodes, the location phone number. */
public class SecurityCentralStationTest extends LoggedInTestBase {

    @Test
    public void theHubShowsARowForEachCentralStationSetting() {
        View hub = openHub();
        assertShows(hub, string(R.string.location_phone_number));
        assertShows(hub, string(R.string.update_verbal_password));
        assertShows(hub, string(R.string.emergency_contacts));
    }

    private static View openHub() {
        openFromMenu(R.string.cs_settings);
        waitForScreen(CSIntegrationMainFragment.class, string(R.string.emergency_contacts));
        return activeScreen().getView();
    }
}
