package com.lorvirio.alarmmobile.android;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.feature.csintegration.CSEmergencyContactsFragment;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationEditContactFragment;
import com.lorvirio.alarmmobile.android.fragment.CSIntegrationViewContactFragment;
import com.lorvirio.alarmmobile.standin.DemoState;

import com.lorvirio.alarmmobile.android.feature.csintegration.CSIntegrationMainFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job C: the central-station settings: the hub, emergency contacts, verbal passcodes, the location phone number. */
public class SecurityCentralStationTest extends LoggedInTestBase {

    @Test
    public void theHubShowsARowForEachCentralStationSetting() {
        View hub = openHub();
        assertShows(hub, string(R.string.location_phone_number));
        assertShows(hub, string(R.string.update_verbal_password));
        assertShows(hub, string(R.string.emergency_contacts));
    }

    @Test
    public void emergencyContactsAreListedAddedViewedAndDeleted() {
        tap(openHub(), string(R.string.emergency_contacts));
        waitForScreen(CSEmergencyContactsFragment.class, "Maria Lopez");
        View contacts = activeScreen().getView();
        assertShows(contacts, "James Carter");

        // Added by hand: first without a first name, which the screen refuses.
        tap(contacts.findViewById(R.id.fabButton));
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        waitUntil("the new contact screen", () -> activeScreen() instanceof CSIntegrationEditContactFragment);
        View edit = activeScreen().getView();
        ((EditText) edit.findViewById(R.id.last_name)).setText("Nguyen");
        if (edit.findViewById(R.id.phone_number) == null) {
            tap(edit.findViewById(R.id.icon_add_phone_number));
        }
        ((EditText) edit.findViewById(R.id.phone_number)).setText("(202) 555-0177");
        tap(menuAction(Menu.FIRST));
        assertEquals(string(R.string.cs_empty_field_error), ((TextInputLayout) edit.findViewById(R.id.first_name_layout)).getError().toString());
        ((EditText) edit.findViewById(R.id.first_name)).setText("Linh");
        tap(menuAction(Menu.FIRST));

        // Saved: the list comes back with the new contact, which opens.
        waitForScreen(CSIntegrationViewContactFragment.class, "2025550177");
        assertEquals(Arrays.asList("Maria Lopez", "James Carter", "Linh Nguyen"), contactNames());
        tap(menuAction(Menu.FIRST));
        confirm();
        waitUntil("the contact deleted", () -> contactNames().equals(Arrays.asList("Maria Lopez", "James Carter")));
        waitForScreen(CSEmergencyContactsFragment.class, "James Carter");
        assertTrue(!shows(activeScreen().getView(), "Linh Nguyen"));
    }

    private static List<String> contactNames() {
        return onServer(state -> {
            List<String> names = new ArrayList<>();
            for (DemoState.CsContact contact : state.security(state.defaultCustomer()).csContacts) {
                names.add(contact.firstName + " " + contact.lastName);
            }
            return names;
        });
    }

    private static View menuAction(int id) {
        return ((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(id).getActionView();
    }

    private static View openHub() {
        openFromMenu(R.string.cs_settings);
        waitForScreen(CSIntegrationMainFragment.class, string(R.string.emergency_contacts));
        return activeScreen().getView();
    }
}
