/*
 * Drives the Lights screens and the dashboard's lights card through Robolectric, then checks that
 * the server's DemoState lights change to match. Each test starts from the logged-in activity set
 * up by LoggedInTestBase. It finds controls by the text of their row and uses waitUntil until the
 * named light reaches the expected level, on state, last command, colour or presets. The light
 * helper looks a light up by name inside onServer on every call, so each waited condition re-reads
 * current state instead of holding an old object. The drag and touch helpers imitate user input
 * and then idle the main looper, so posted work runs before the next check.
 */
package com.lorvirio.alarmmobile.android;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.LightColorOptionsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lights: dimmers, shades, keypad buttons, a light group from the card, colour and presets. */
public class DevicesLightsTest extends LoggedInTestBase {

    @Test
    public void dimmerShadeAndKeypadButtonFromTheLightsScreen() {
        openFromMenu(R.string.menu_lights_lutron);
        // Waiting for a named row, not just the fragment, makes sure the list has loaded before a
        // control is looked up in it.
        waitForScreen(LightsFragment.class, "Living Room Lamp");

        // The drag fires the start and stop tracking callbacks around setProgress, so the screen's
        // listener sees the final level of 35.
        drag((SeekBar) near(activeScreen().getView(), "Living Room Lamp", R.id.light_row_light_dimmer), 35);
        // Both values are re-read from the server on each poll, so a drag to a non-zero level is
        // expected to set the level and also turn the lamp on.
        waitUntil("the lamp at 35%", () -> light("Living Room Lamp").level == 35 && light("Living Room Lamp").isOn());

        // The shades and keypads are groups of the Lights screen, each a screen of its own.
        tap(activeScreen().getView(), "Shades");
        waitForScreen(LightsFragment.class, "Living Room Shade");
        // The shade's row shows its starting level before the drag changes it.
        assertEquals("40%", textNear(activeScreen().getView(), "Living Room Shade", R.id.lights_shades_dimming_value));
        drag((SeekBar) near(activeScreen().getView(), "Living Room Shade", R.id.lights_shades_seek_bar), 75);
        waitUntil("the shade at 75%", () -> light("Living Room Shade").level == 75);

        // Back leaves the Shades group for the Lights screen, where the Keypads group is listed.
        sActivity.onBackPressed();
        waitForScreen(LightsFragment.class, "Keypads");
        tap(activeScreen().getView(), "Keypads");
        waitForScreen(LightsFragment.class, "Evening");
        tap(activeScreen().getView(), "Evening");
        // A keypad button is pressed by tapping its label; the server records it as lastCommand 1
        // with the button on.
        waitUntil("the keypad button on", () -> light("Evening").lastCommand == 1 && light("Evening").isOn());
        // All Off is another button of the same keypad; its lastCommand staying 0 shows that only
        // the tapped button was sent.
        assertEquals(0, light("All Off").lastCommand);
    }

    @Test
    public void lightGroupAndALightSwitchFromTheLightsCard() {
        // This test never navigates: it starts on the dashboard, whose lights card lists the
        // Downstairs group.
        waitForScreen(DashboardFragment.class, "Downstairs");
        assertTrue(light("Living Room Lamp").isOn());

        // The off button in the group's row acts on every light of the group, so both member
        // lights are waited on.
        tapNear(activeScreen().getView(), "Downstairs", R.id.light_row_light_off_button);
        waitUntil("the group's lights off", () -> !light("Living Room Lamp").isOn() && !light("Kitchen Lights").isOn());
        // Color Bulb is not in the group and must stay on, which shows that the command was
        // limited to the group.
        assertTrue(light("Color Bulb").isOn());

        tapNear(activeScreen().getView(), "Downstairs", R.id.light_row_light_on_button);
        waitUntil("the group's lights on", () -> light("Living Room Lamp").isOn() && light("Kitchen Lights").isOn());

        // A single light of the card too.
        tapNear(activeScreen().getView(), "Porch Light", R.id.light_row_light_on_button);
        // The porch light's own row on the card sends a command for that light alone.
        waitUntil("the porch light on", () -> light("Porch Light").isOn());
    }

    @Test
    public void colorTemperatureAndANewPresetForAColorLight() {
        openFromMenu(R.string.menu_lights_lutron);
        waitForScreen(LightsFragment.class, "Color Bulb");
        // Tapping the glyph frame of a colour light opens its colour options instead of switching
        // it.
        tapNear(activeScreen().getView(), "Color Bulb", R.id.light_row_light_glyph_frame);
        waitUntil("the colour screen", () -> activeScreen() instanceof LightColorOptionsFragment);
        // The colour screen's view is kept so that later taps still reach it after the light
        // changes on the server.
        View colors = activeScreen().getView();

        // A touch a quarter of the way along the hue bar: hue 90, #80FF00.
        View picker = colors.findViewById(R.id.color_picker);
        // The touch is sent at half the picker's height, so only x chooses the hue.
        touch(picker, picker.getWidth() / 4f);
        // A hex colour is stored together with colorFormat 1; both are checked so an old matching
        // colour can't pass alone.
        waitUntil("the new colour", () -> light("Color Bulb").color.equals("#80FF00") && light("Color Bulb").colorFormat == 1);

        tap(colors, string(R.string.lights_white_mode));
        // Child 4 of the white presets row is taken as the warmest; picking it must switch
        // colorFormat to 3 with kelvinPercentage 100.
        View warmest = ((android.view.ViewGroup) colors.findViewById(R.id.light_white_presets)).getChildAt(4);
        tap(warmest);
        waitUntil("the white temperature", () -> light("Color Bulb").colorFormat == 3 && light("Color Bulb").kelvinPercentage == 100);

        // Leaving keeps the picked colour first among the light's recent colours.
        sActivity.onBackPressed();
        // The preset is only expected after the back press, and it must land at index 0 of the
        // presets list.
        waitUntil("the preset saved", () -> "#80FF00".equals(light("Color Bulb").presets.get(0)));
        // The list length is checked on the server after the new colour was put at its head.
        assertEquals(10, (int) onServer(state -> light("Color Bulb").presets.size()));
        waitForScreen(LightsFragment.class, "Color Bulb");
    }

    // =============================== helpers ===============================

    private static DemoState.Light light(String name) {
        // The search runs inside onServer over the default customer's lights; an unknown name
        // fails the test with an AssertionError instead of returning null.
        return onServer(state -> {
            for (DemoState.Light light : state.defaultCustomer().lights) {
                if (light.name.equals(name)) {
                    return light;
                }
            }
            throw new AssertionError("no light " + name);
        });
    }

    /** The view with the id in the same row as the text. */
    static View near(View root, String text, int id) {
        // The text is located first and asserted present, with the screen's description in the
        // message to help a failure.
        View row = findText(root, text);
        assertNotNull("\"" + text + "\" is not on screen" + describeScreen(), row);
        // Climbing to the nearest ancestor that holds the id finds the control of this row, not
        // the same id in a row higher up the tree.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** A drag of the slider that ends at the level. */
    private static void drag(SeekBar seekBar, int level) {
        // Only a shown and enabled slider is dragged, as a user could only reach that one.
        assertTrue(seekBar.isShown() && seekBar.isEnabled());
        // SeekBar has no public getter for its listener, so it is read from the Robolectric
        // shadow.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(level);
        listener.onStopTrackingTouch(seekBar);
        // Idling the main looper runs the work the listener posted before the caller starts
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, float x) {
        // Down and up share one timestamp and one x, so the pair is read as a tap at that point,
        // not a drag; each event is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
