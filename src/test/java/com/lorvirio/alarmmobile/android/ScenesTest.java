/*
 * Opens the scene list, runs Good Night from its own screen with the confirm button, and waits
 * until the server's status for House changes from 1 to 2.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.SingleActionSetFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The scene list from the menu, and running a scene. */
public class ScenesTest extends LoggedInTestBase {

    @Test
    public void runningASceneSetsItsDevicesOnTheServer() {
        openFromMenu(R.string.action_set_title);
        waitForScreen(ActionSetsFragment.class, "Welcome Home");
        // House starts at 1, so a change to 2 can come only from running the scene.
        assertEquals(1, serverStatus("House"));

        tap(activeScreen().getView(), "Good Night");
        // The scene screen lists what the scene does, e.g. the partition it arms.
        waitForScreen(SingleActionSetFragment.class, "House");
        tap(activeScreen().getView().findViewById(R.id.confirm_button));

        waitUntil("the scene's devices set", () -> serverStatus("House") == 2);
    }
}
