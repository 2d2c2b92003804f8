/*
 * Arms the House partition away from the security screen, checks the status change on the server,
 * then waits for polling to bring the screen in line with it.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;

import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Security status and arming from the security screen. */
public class SecurityTest extends LoggedInTestBase {

    @Test
    public void armingAwayTheCheckedPartitionArmsItOnThePanel() {
        openFromMenu(R.string.menu_security);
        waitForScreen(SecurityFragment.class, "House");
        View security = activeScreen().getView();
        // House starts disarmed at status 1; Garage Apartment is already at 3 and serves as the
        // reference that the House row's text is compared against.
        assertEquals(1, serverStatus("House"));

        // Tapping the row checks House, so the arm-away button acts on that partition.
        tap(security, "House");
        tap(security.findViewById(R.id.arming_arm_away_button));
        confirm();

        waitUntil("the panel armed away", () -> serverStatus("House") == 3);
        // Once polling reports the new state, the row reads like the partition that was away already.
        waitUntil("the new state on screen", () -> textNear(security, "House", R.id.device_status_text)
                .equals(textNear(security, "Garage Apartment", R.id.device_status_text)));
        assertEquals(3, serverStatus("Garage Apartment"));
    }
}
