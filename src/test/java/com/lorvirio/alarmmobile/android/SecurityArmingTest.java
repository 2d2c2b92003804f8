/*
 * Drives the security screen and the dashboard security card by tapping, and checks each arming or
 * disarming in two places: on the test server, through serverStatus and options, and in the
 * partition's status text. Both checks poll with waitUntil until they agree. Each flow first taps
 * a partition row and then opens the options dialog or the card overlay, toggles check boxes and
 * confirms. The restore test clears the dialog class's non-final static fields between ending and
 * restarting the activity, so that only the saved bundle can carry state across. The helpers at
 * the end find a check box by its label and read the options the server recorded.
 */
package com.lorvirio.alarmmobile.android;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.feature.security.view.ArmingConfirmationDialog;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Arming stay and night with options, and disarming, from the security screen and the dashboard card. */
public class SecurityArmingTest extends LoggedInTestBase {

    /**
     * Runs three commands in a row on one partition, so each step starts from the status the step
     * before left.
     */
    @Test
    public void theSecurityScreenArmsStayWithOptionsDisarmsAndArmsNight() {
        openFromMenu(R.string.menu_security);
        waitForScreen(SecurityFragment.class, "House");
        // The same root view is kept for every later lookup and tap in this test.
        View security = activeScreen().getView();

        // Nothing chosen: the arm buttons stay off until a partition is checked.
        assertFalse(security.findViewById(R.id.arming_arm_stay_button).isEnabled());

        // Checking the partition row is what turns on the arm buttons that were asserted off just
        // above.
        tap(security, "House");
        tap(security.findViewById(R.id.arming_arm_stay_button));
        // The dialog's custom view holds the option check boxes, and the night box has to be among
        // them.
        View options = dialog().getCustomView();
        assertShows(options, string(R.string.arming_dialog_night_arming_checkbox));
        tap(options, string(R.string.arming_dialog_arming_bypass_open_zones));
        tap(options, string(R.string.arming_dialog_arming_no_delay_checkbox));
        tap(options, string(R.string.arming_dialog_silent_arming_checkbox));
        // Accepting the dialog sends the arming command with the three boxes checked above.
        confirm();
        waitUntil("the panel armed stay", () -> serverStatus("House") == 2);
        // The server keeps a list of option codes per partition id, and comparing it as a set
        // ignores order, so three distinct codes are expected for three boxes.
        assertEquals(set(0, 1, 2), options("House"));
        waitUntil("armed stay on screen", () -> textNear(security, "House", R.id.device_status_text).equals(string(R.string.armed_stay)));

        tap(security, "House");
        tap(security.findViewById(R.id.arming_disarm_button));
        confirm();
        waitUntil("the panel disarmed", () -> serverStatus("House") == 1);
        waitUntil("disarmed on screen", () -> textNear(security, "House", R.id.device_status_text).equals(string(R.string.disarmed)));

        tap(security, "House");
        tap(security.findViewById(R.id.arming_arm_stay_button));
        // A new dialog opens for this command, so the view is looked up again rather than reusing
        // the dismissed one.
        options = dialog().getCustomView();
        tap(options, string(R.string.arming_dialog_silent_arming_checkbox));
        // Silent and night arming don't go together on this panel: choosing night drops silent.
        tap(options, string(R.string.arming_dialog_night_arming_checkbox));
        assertFalse(checkBox(options, string(R.string.arming_dialog_silent_arming_checkbox)).isChecked());
        confirm();
        waitUntil("the panel armed night", () -> serverStatus("House") == 4);
        // Only one code remains, because silent was dropped and no other box was checked in this
        // dialog.
        assertEquals(set(3), options("House"));
        waitUntil("armed night on screen", () -> textNear(security, "House", R.id.device_status_text).equals(string(R.string.armed_night)));
    }

    /**
     * Works on the card's inline overlay instead of a dialog, starting from the status asserted
     * below, which the disarm must change.
     */
    @Test
    public void theDashboardCardOverlayDisarmsAndArmsNightWithoutEntryDelay() {
        View card = sActivity.findViewById(R.id.container_card_security_main);
        waitUntil("the security card", () -> shows(card, "Garage Apartment"));
        assertEquals(3, serverStatus("Garage Apartment"));

        // Tapping the partition row on the card opens its overlay with the disarm button, as the
        // next line checks.
        tap(card, "Garage Apartment");
        assertShows(card, string(R.string.arming_button_disarm));
        tap(card, string(R.string.arming_button_disarm));
        waitUntil("the panel disarmed", () -> serverStatus("Garage Apartment") == 1);
        waitUntil("disarmed on the card", () -> textNear(card, "Garage Apartment", R.id.device_status).equals(string(R.string.disarmed)));

        tap(card, "Garage Apartment");
        // performClick goes straight to the CheckBox that checkBox found, not through its label
        // text.
        checkBox(card, string(R.string.arming_dialog_night_arming_checkbox)).performClick();
        checkBox(card, string(R.string.arming_dialog_arming_no_delay_checkbox)).performClick();
        // Runs the main-thread work posted by the two clicks before the arm button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(card, string(R.string.arming_button_arm_stay));
        waitUntil("the panel armed night", () -> serverStatus("Garage Apartment") == 4);
        assertEquals(set(1, 3), options("Garage Apartment"));
        waitUntil("armed night on the card", () -> textNear(card, "Garage Apartment", R.id.device_status).equals(string(R.string.armed_night)));
    }

    /** The system ends the app in the background with the options open and starts it again from its saved state. */
    @Test
    public void theOptionsRestoredFromTheSavedStateAreTheSecurityScreensOwn() throws ReflectiveOperationException {
        // Disarmed at the keypad, whatever an earlier test left.
        onServer(state -> state.defaultCustomer().partitions.get(0).status = 1);
        openFromMenu(R.string.menu_security);
        waitForScreen(SecurityFragment.class, "House");
        View security = activeScreen().getView();
        // Waiting for the disarmed text means the server reset above has reached the screen before
        // arming starts.
        waitUntil("disarmed on screen", () -> textNear(security, "House", R.id.device_status_text).equals(string(R.string.disarmed)));
        tap(security, "House");
        tap(security.findViewById(R.id.arming_arm_stay_button));
        // The dialog is open when the state is saved, so the restart has to rebuild it.
        assertShows(dialog().getCustomView(), string(R.string.arming_dialog_night_arming_checkbox));

        // The bundle returned here is passed unchanged to restartFrom below.
        Bundle restored = endAndKeepSavedState();
        // The new process loads the dialog's class afresh: nothing is left in its static fields.
        for (Field field : ArmingConfirmationDialog.class.getDeclaredFields()) {
            // Final fields are skipped, because Field.set throws IllegalAccessException on a
            // static final field even after setAccessible.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                // A null receiver addresses a static field.
                field.set(null, null);
            }
        }
        restartFrom(restored);

        // The dialog returned now is the one rebuilt from the bundle.
        View options = dialog().getCustomView();
        tap(options, string(R.string.arming_dialog_silent_arming_checkbox));
        // Silent and night arming still don't go together: choosing night drops silent.
        tap(options, string(R.string.arming_dialog_night_arming_checkbox));
        assertFalse(checkBox(options, string(R.string.arming_dialog_silent_arming_checkbox)).isChecked());
        assertTrue(checkBox(options, string(R.string.arming_dialog_night_arming_checkbox)).isChecked());
        // The negative button closes the dialog without sending any command.
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
    }

    /**
     * Finds the label text, then climbs through its parents until it reaches either a CheckBox or
     * a container that holds a view with the id control, and returns that box. If the text is
     * absent, the test fails with a dump of the screen.
     */
    private static CheckBox checkBox(View root, String text) {
        View view = findText(root, text);
        assertTrue("no check box \"" + text + "\"" + describeScreen(), view != null);
        while (!(view instanceof CheckBox) && view.findViewById(R.id.control) == null) {
            view = (View) view.getParent();
        }
        return view instanceof CheckBox ? (CheckBox) view : (CheckBox) view.findViewById(R.id.control);
    }

    /** The arming options the stand-in took with the last command for the partition. */
    private static Set<Integer> options(String partition) {
        // Searches every customer, not only the default one, and uses the first partition with
        // this name. Returns null when no partition matches or no options were recorded for it.
        return onServer(state -> {
            for (com.lorvirio.alarmmobile.standin.DemoState.Customer customer : state.customers) {
                for (com.lorvirio.alarmmobile.standin.DemoState.Partition p : customer.partitions) {
                    if (p.name.equals(partition)) {
                        List<Integer> options = state.security(customer).armingOptions.get(p.id);
                        // Copied into a HashSet so that the comparison ignores order and
                        // duplicates.
                        return options == null ? null : new HashSet<>(options);
                    }
                }
            }
            return null;
        });
    }

    private static Set<Integer> set(Integer... values) {
        return new HashSet<>(Arrays.asList(values));
    }
}
