/*
 * Changes three panel settings through the settings screens that the security screen's toolbar
 * item 1 opens. It saves the sub-group first and then the main group, and checks each value by id
 * in the server's panel setting groups. select and near find a control through the text of its
 * row, and value reads a setting back by its id. At the end the screen is opened again to show
 * that the saved values are read back.
 */
package com.lorvirio.alarmmobile.android;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.feature.devicesettings.PanelSettingsFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The panel's device settings from the security screen: a dropdown, a slider and a setting of a sub-group. */
public class SecurityPanelSettingsTest extends LoggedInTestBase {

    @Test
    public void changedPanelSettingsAreKeptByThePanelAndShownAgain() {
        openFromMenu(R.string.menu_security);
        waitForScreen(SecurityFragment.class, "House");
        tap(menuAction(1));
        waitForScreen(PanelSettingsFragment.class, "Entry Delay");
        View settings = activeScreen().getView();
        assertShows(settings, "Entry Delay: 30 seconds");
        assertShows(settings, "Settings kept by the security panel.");
        // Nothing changed yet: nothing to save.
        assertFalse(menuAction(Menu.FIRST).isShown());

        select(settings, "Entry Delay", 1);
        waitUntil("the new choice", () -> shows(settings, "Entry Delay: 45 seconds"));
        SeekBar volume = (SeekBar) near(settings, "Panel Volume", R.id.seek_bar);
        assertEquals(5, volume.getProgress());
        volume.setProgress(8);
        // setProgress alone is not enough; the listener's onStopTrackingTouch is called by hand,
        // as on a device when the slider is released, and moves the volume from 5 to 8.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);

        // The chimes sub-group: a choice that asks first.
        tap(settings, "Chimes");
        waitForScreen(PanelSettingsFragment.class, "Door Chime");
        View chimes = activeScreen().getView();
        select(chimes, "Door Chime", 2);
        // Choosing position 2 (Off) asks for confirmation before it is applied.
        assertShows(dialog().getView(), "The panel will make no sound for this.");
        confirm();
        waitUntil("the chime off", () -> shows(chimes, "Door Chime: Off"));
        tap(menuAction(Menu.FIRST));
        waitUntil("the chime kept by the panel", () -> "off".equals(value(103)));
        // Saving the sub-group sends only the chime (103). The entry delay (101) is still 30,
        // because the main group's change has not been sent yet.
        assertEquals("30", value(101));

        waitForScreen(PanelSettingsFragment.class, "Entry Delay");
        tap(menuAction(Menu.FIRST));
        waitUntil("the entry delay kept by the panel", () -> "45".equals(value(101)));
        // Saving the main group sends both the entry delay and the slider's 8.
        assertEquals("8", value(102));
        waitForScreen(SecurityFragment.class, "House");

        // Read again from the panel.
        tap(menuAction(1));
        waitForScreen(PanelSettingsFragment.class, "Entry Delay: 45 seconds");
        assertEquals(8, ((SeekBar) near(activeScreen().getView(), "Panel Volume", R.id.seek_bar)).getProgress());
    }

    private static void select(View root, String setting, int position) {
        Spinner spinner = (Spinner) near(root, setting, R.id.dropdown);
        spinner.setSelection(position);
        // Idling the main looper lets the selection listener run before the caller checks the
        // row's text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View near(View root, String text, int id) {
        // Walks up from the label until an ancestor contains a view with the id, then returns the
        // first such view under that ancestor.
        View row = findText(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    private static View menuAction(int id) {
        return ((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(id).getActionView();
    }

    private static String value(int settingId) {
        // Searches every group for the setting id and returns its stored value, or null when no
        // setting has that id.
        return onServer(state -> {
            for (DemoState.PanelSettingGroup group : state.security(state.defaultCustomer()).panelSettingGroups) {
                for (DemoState.PanelSetting setting : group.settings) {
                    if (setting.id == settingId) {
                        return setting.value;
                    }
                }
            }
            return null;
        });
    }
}
