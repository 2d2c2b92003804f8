/*
 * Reads the locker items from the server's state first, then opens the locker screen from the
 * menu. It checks that each item's name appears with its manufacturer and model beside it, and
 * that the empty-list message is hidden.
 */
package com.lorvirio.alarmmobile.android;

import com.lorvirio.alarmmobile.android.fragment.DigitalLockerFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The digital locker's documents from the menu. */
public class AccountLockerTest extends LoggedInTestBase {

    @Test
    public void lockerRowListsTheItemsTheServerHolds() {
        List<DemoState.LockerItem> items = onServer(state -> state.lockerItems);

        openFromMenu(R.string.digital_locker);

        // Waiting on the first item's name means the list has arrived. An empty server list would
        // throw here, before any check runs.
        waitForScreen(DigitalLockerFragment.class, items.get(0).name);
        for (DemoState.LockerItem item : items) {
            assertShows(activeScreen().getView(), item.name);
            assertEquals(item.manufacturer, textNear(activeScreen().getView(), item.name, R.id.item_manufacturer));
            assertEquals(item.model, textNear(activeScreen().getView(), item.name, R.id.item_model));
        }
        assertFalse(activeScreen().getView().findViewById(R.id.no_digital_locker_items).isShown());
    }
}
