/*
 * Creates, edits, deletes nothing and restores scenes through the app's screens, then checks what
 * reached the server state read through onServer. Tests start either from newScene, which opens an
 * empty editor from the scene list, or from openSceneEditor, which opens an existing scene.
 * openDeviceType and done move between the editor and one device type's screen. Toolbar menu item
 * 1 acts as Next, Done, Save or Edit depending on the active screen. Several helpers are
 * package-visible for ScenesDeleteTest, and the rename tests rely on scenes that other tests find
 * by name.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesAddAudioActionsFragment;
import com.lorvirio.alarmmobile.android.feature.audio.scenes.ScenesEditAudioDeviceFragment;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.ChooseDeviceForActionFragment;
import com.lorvirio.alarmmobile.android.fragment.ChooseIconAndColorForActionSet;
import com.lorvirio.alarmmobile.android.fragment.CreateActionSetFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.ScenesEditDeviceFragment;
import com.lorvirio.alarmmobile.android.fragment.SingleActionSetFragment;
import com.lorvirio.alarmmobile.android.manager.WidgetManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scene created with devices, their states, an icon and a colour; saving without a name or a device. */
public class ScenesEditTest extends LoggedInTestBase {

    @Test
    public void sceneCreatedWithALockALightLevelAndASetpointIsSavedOnTheServer() {
        EditText name = newScene();

        // Saved without a name: the app's message, nothing sent.
        tap(toolbar().getMenu().findItem(1).getActionView());
        // The editor stays open after the no-name toast, so the name is then typed into the same
        // field.
        assertEquals(string(R.string.action_set_error_no_name), ShadowToast.getTextOfLatestToast());
        name.setText("Movie Night");

        // Locks: Next with no lock ticked asks first; then the front door, locked.
        openDeviceType("Locks");
        tap(toolbar().getMenu().findItem(1).getActionView());
        // Pressing Next with no lock ticked opens a dialog naming the device type. NEGATIVE closes
        // it and keeps the device list open so that a lock can be ticked.
        assertShows(dialog().getWindow().getDecorView(), sActivity.getString(R.string.scenes_remove_devices, "Locks"));
        tap(dialog().getActionButton(DialogAction.NEGATIVE));
        tap(activeScreen().getView(), "Front Door Lock");
        tap(toolbar().getMenu().findItem(1).getActionView());
        // After Next, the same device row offers its states, and "Lock" is tapped as text.
        tap(activeScreen().getView(), "Lock");
        done();

        // Access control: the lobby door's reader, locked.
        openDeviceType(string(R.string.menu_access_control));
        tap(activeScreen().getView(), "Lobby Door");
        tap(toolbar().getMenu().findItem(1).getActionView());
        tap(activeScreen().getView(), "Lock");
        done();

        // Lights: the living room lamp at 40 %.
        openDeviceType("Lights");
        tap(activeScreen().getView(), "Living Room Lamp");
        tap(toolbar().getMenu().findItem(1).getActionView());
        // The label must read "40%" after the slide, which ties the touch position computed in
        // slide to the level shown. The same 40 is later checked as the saved level.
        slide((SeekBar) activeScreen().getView().findViewById(R.id.light_row_light_dimmer), 40);
        assertTrue(shows(activeScreen().getView(), "40%"));
        done();

        // Thermostats: the main floor's heat setpoint one step up.
        openDeviceType("Thermostats");
        tap(activeScreen().getView(), "Main Floor");
        tap(toolbar().getMenu().findItem(1).getActionView());
        // Ticking the temperature box opens a dialog. Its lower bound is raised exactly once
        // before POSITIVE, and that single step is what produces the "69.0" checked below.
        tap(activeScreen().getView().findViewById(R.id.temperature_checkbox));
        tap(dialog().getCustomView().findViewById(R.id.lower_bound_up_button));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        done();

        // Icon and colour: the second icon, in green.
        tap(activeScreen().getView(), string(R.string.scenes_change_icon));
        waitUntil("the icons", () -> activeScreen() instanceof ChooseIconAndColorForActionSet);
        RecyclerView icons = (RecyclerView) activeScreen().getView().findViewById(R.id.action_set_icon);
        // Adapter position 1 is the second icon; the view holder must already be laid out, or this
        // lookup returns null.
        tap(icons.findViewHolderForAdapterPosition(1).itemView);
        View palette = activeScreen().getView().findViewById(R.id.palette_color_picker);
        // The x position is 2.5 of 5 parts of the width, which is the middle of the palette: for
        // example, a width of 500 gives x = 250. Only an ACTION_UP is sent.
        touch(palette, palette.getWidth() * 2.5f / 5, MotionEvent.ACTION_UP);
        tap(toolbar().getMenu().findItem(1).getActionView());
        // Back in the editor, all four devices configured above must still be listed after the
        // icon screen.
        waitUntil("the scene again", () -> activeScreen() instanceof CreateActionSetFragment);
        assertShows(activeScreen().getView(), "Front Door Lock");
        assertShows(activeScreen().getView(), "Lobby Door");
        assertShows(activeScreen().getView(), "Living Room Lamp");
        assertShows(activeScreen().getView(), "Main Floor");

        // On the editor, item 1 saves the scene.
        tap(toolbar().getMenu().findItem(1).getActionView());

        waitUntil("the scene on the server", () -> scene("Movie Night") != null);
        waitForScreen(ActionSetsFragment.class, "Movie Night");
        DemoState.Scene saved = scene("Movie Night");
        // The colour is lower-cased before comparing, so the case of the stored hex string does
        // not matter.
        assertEquals("#2e7d32", saved.color.toLowerCase());
        assertTrue(saved.icon.length() > 0);
        // Four actions, one for each device configured above.
        assertEquals(4, saved.actions.size());
        assertEquals(2, action(saved, "Front Door Lock").status);
        assertEquals(2, action(saved, "Lobby Door").status);
        assertEquals(40, action(saved, "Living Room Lamp").level);
        // values and enabled are positional lists. Index 2 of values carries the raised setpoint,
        // and index 1 of enabled stays false.
        assertEquals("69.0", action(saved, "Main Floor").values.get(2));
        // The mode, left as it was, is kept with the scene too, not set by it.
        assertEquals(false, action(saved, "Main Floor").enabled.get(1));

        // Opened from the list, the scene shows its setpoint.
        tap(activeScreen().getView(), "Movie Night");
        waitForScreen(SingleActionSetFragment.class, "Main Floor");
        assertShows(activeScreen().getView(), "69°");

        // Back on the dashboard, the scene card opens it in its run dialog, with its setpoint.
        sActivity.onBackPressed();
        waitForScreen(ActionSetsFragment.class, "Movie Night");
        sActivity.onBackPressed();
        waitForScreen(DashboardFragment.class, "Movie Night");
        tap(activeScreen().getView(), "Movie Night");
        assertShows(dialog().getWindow().getDecorView(), "69°");
    }

    @Test
    public void sceneWithAThermostatFollowingARemoteSensorIsSavedOnTheServer() {
        newScene().setText("Warm Bedroom");

        // The main floor's heat follows the bedroom sensor (the nursery's is offered too).
        openDeviceType("Thermostats");
        tap(activeScreen().getView(), "Main Floor");
        tap(toolbar().getMenu().findItem(1).getActionView());
        tap(activeScreen().getView().findViewById(R.id.rts_checkbox));
        // The dialog's custom view is kept so that both sensor rows are searched in the same view.
        View sensors = dialog().getCustomView();
        assertShows(sensors, "Nursery Sensor");
        tapNear(sensors, "Bedroom Sensor", R.id.heat_checkbox);
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        // The heat text reads "1" once the bedroom sensor has been ticked for heat.
        assertEquals("1", ((TextView) activeScreen().getView().findViewById(R.id.rts_heat_text)).getText().toString());
        done();
        assertShows(activeScreen().getView(), "Main Floor");

        tap(toolbar().getMenu().findItem(1).getActionView());

        waitUntil("the scene on the server", () -> scene("Warm Bedroom") != null);
        waitForScreen(ActionSetsFragment.class, "Warm Bedroom");
        DemoState.SceneAction thermostat = action(scene("Warm Bedroom"), "Main Floor");
        // The thermostat's remote-sensor choice is checked at index 6 of its positional values.
        assertEquals("1501.0", thermostat.values.get(6));
    }

    @Test
    public void sceneWithAnAudioZonePlayingASourceIsSavedOnTheServer() {
        newScene().setText("Patio Party");
        tap(activeScreen().getView().findViewById(R.id.fabButton));
        // The chooser is waited for until it shows the audio row, so the tap below has a row to
        // hit.
        waitForScreen(ChooseDeviceForActionFragment.class, string(R.string.menu_audio));
        tap(activeScreen().getView(), string(R.string.menu_audio));
        waitUntil("the audio actions", () -> activeScreen() instanceof ScenesAddAudioActionsFragment);
        tap(activeScreen().getView(), string(R.string.audio_play_zones));
        waitUntil("the zones to play", () -> activeScreen() instanceof ScenesEditAudioDeviceFragment);

        // Done with no source chosen: the app's message.
        tap(toolbar().getMenu().findItem(1).getActionView());
        // Done with no source chosen shows a dialog. NEGATIVE closes it and leaves the zone screen
        // open.
        assertShows(dialog().getWindow().getDecorView(), string(R.string.audio_no_source_selected));
        tap(dialog().getActionButton(DialogAction.NEGATIVE));

        // The music library on the patio.
        tap(activeScreen().getView().findViewById(R.id.audio_select_source_row));
        assertShows(dialog().getCustomView(), "Radio");
        tap(dialog().getCustomView(), "Music Library");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        assertShows(activeScreen().getView().findViewById(R.id.audio_select_source_row), "Music Library");
        tapNear(activeScreen().getView(), "Patio", R.id.audio_zone_checkbox_container);
        tap(toolbar().getMenu().findItem(1).getActionView());
        waitUntil("the scene again", () -> activeScreen() instanceof CreateActionSetFragment);
        // The test never sets a volume, so the 30 shown here and saved below is the value the zone
        // starts with.
        assertShows(activeScreen().getView(), "Patio (volume 30)");

        tap(toolbar().getMenu().findItem(1).getActionView());

        waitUntil("the scene on the server", () -> scene("Patio Party") != null);
        waitForScreen(ActionSetsFragment.class, "Patio Party");
        DemoState.Scene saved = scene("Patio Party");
        assertEquals(1, saved.audio.size());
        assertEquals("Patio", saved.audio.get(0).zone.name);
        assertEquals(3, saved.audio.get(0).status);
        assertEquals("1501:s2", saved.audio.get(0).sourceId);
        assertEquals(30, saved.audio.get(0).volume);

        // The scene's screen, from the stand-in's scene list.
        tap(activeScreen().getView(), "Patio Party");
        waitForScreen(SingleActionSetFragment.class, "Patio (volume 30)");
        assertShows(activeScreen().getView(), "Music Library");
    }

    @Test
    public void sceneRenamedInItsEditorIsRenamedOnTheServerAndOnItsWidget() {
        int widgetId = sceneWidget("Good Night");

        openSceneEditor("Good Night");
        EditText name = (EditText) activeScreen().getView().findViewById(R.id.edit_action_name);
        assertEquals("Good Night", name.getText().toString());

        // A name of only spaces gets the same no-name toast as an empty one, and the server keeps
        // the old name.
        name.setText("  ");
        tap(toolbar().getMenu().findItem(1).getActionView());
        assertEquals(string(R.string.action_set_error_no_name), ShadowToast.getTextOfLatestToast());
        // The scene is looked up by id from here on, because its name is what changes.
        assertEquals("Good Night", scene(901).name);

        name.setText("Lights Out");
        tap(toolbar().getMenu().findItem(1).getActionView());

        waitUntil("the new name on the server", () -> "Lights Out".equals(scene(901).name));
        // Renaming keeps all four of the scene's actions.
        assertEquals(4, scene(901).actions.size());
        waitUntil("the scene's screen again", () -> activeScreen() instanceof SingleActionSetFragment);
        sActivity.onBackPressed();
        waitForScreen(ActionSetsFragment.class, "Lights Out");
        // The widget is read after returning to the list, once the new name is shown there.
        assertEquals("Lights Out", widgetText(widgetId));
    }

    @Test
    public void everyWidgetOfARenamedSceneTakesTheNewName() {
        int first = sceneWidget("Welcome Home");
        int second = sceneWidget("Welcome Home");

        openSceneEditor("Welcome Home");
        ((EditText) activeScreen().getView().findViewById(R.id.edit_action_name)).setText("Welcome Back");
        tap(toolbar().getMenu().findItem(1).getActionView());

        waitUntil("the new name on the server", () -> "Welcome Back".equals(scene(902).name));
        waitUntil("the scene's screen again", () -> activeScreen() instanceof SingleActionSetFragment);
        assertEquals("Welcome Back", widgetText(first));
        assertEquals("Welcome Back", widgetText(second));
        // Named back on the stand-in, where the other tests of this class find it by name.
        DemoState.Scene welcome = scene(902);
        // The name is reset through onServer, the same way the other tests here change the server
        // state.
        onServer(state -> welcome.name = "Welcome Home");
    }

    @Test
    public void lightsChosenAfterTheAppWasRestoredFromItsSavedStateAreKeptInTheScene() {
        newScene().setText("Reading");
        openDeviceType("Lights");

        // The system ends the app in the background and starts it again from its saved state.
        Bundle saved = new Bundle();
        // The calls follow the lifecycle order, so the state is saved into the bundle before the
        // activity is destroyed.
        mController.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // The bundle is flattened to bytes and read back from a fresh Parcel. The restored bundle
        // therefore goes through the same marshalling the system applies, and anything in it that
        // cannot be parcelled fails here.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        Parcel read = Parcel.obtain();
        read.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it must be rewound before
        // readBundle.
        read.setDataPosition(0);
        // The test's class loader is passed so that the app's own Parcelable classes in the bundle
        // can be recreated.
        Bundle restored = read.readBundle(getClass().getClassLoader());
        read.recycle();
        // A new activity is built from the old intent and set up with the restored bundle, as the
        // system would when starting the app again.
        mController = Robolectric.buildActivity(MainActivity.class, sActivity.getIntent()).setup(restored);
        // sActivity is replaced because the helpers, such as toolbar, read the activity from it.
        sActivity = mController.get();
        // The light device screen must come back by itself from the saved state, showing its
        // devices.
        waitForScreen(ScenesEditDeviceFragment.class, "Living Room Lamp");

        tap(activeScreen().getView(), "Living Room Lamp");
        tap(toolbar().getMenu().findItem(1).getActionView());
        slide((SeekBar) activeScreen().getView().findViewById(R.id.light_row_light_dimmer), 40);
        done();
        assertShows(activeScreen().getView(), "Living Room Lamp");
    }

    /**
     * A scene widget on the home screen, as the launcher adds it and WidgetSceneFragment stores
     * the scene picked for it.
     */
    static int sceneWidget(String sceneName) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // The shadow creates a widget for this provider and layout and returns its new id.
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_icon_1x1);
        DemoState.Customer home = onServer(state -> state.customers.get(0));
        DemoState.Scene scene = scene(sceneName);
        WidgetManager manager = new WidgetManager(app());
        // The widget is stored with the first customer's id and name and the scene's id, colour,
        // icon and name, as read from the server.
        manager.addWidget(widgetId, home.id, scene.id, 0, scene.color, scene.icon, scene.name, home.name);
        manager.refreshWidgets(new int[]{widgetId});
        // The widget has to show the scene's name before the test changes anything, so later text
        // checks start from a known value.
        assertEquals(sceneName, widgetText(widgetId));
        return widgetId;
    }

    static String widgetText(int widgetId) {
        // The shadow returns the view it inflated for this widget id, and its text is read from
        // that view.
        View widget = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
        return ((TextView) widget.findViewById(R.id.widget_text)).getText().toString();
    }

    /**
     * Searches only the first customer's scenes, inside onServer, and returns null when no id
     * matches.
     */
    private static DemoState.Scene scene(long id) {
        return onServer(state -> {
            for (DemoState.Scene scene : state.customers.get(0).scenes) {
                if (scene.id == id) {
                    return scene;
                }
            }
            return null;
        });
    }

    /** The scene list from the menu, the scene's row, then its Edit. */
    static void openSceneEditor(String sceneName) {
        openFromMenu(R.string.action_set_title);
        waitForScreen(ActionSetsFragment.class, sceneName);
        tap(activeScreen().getView(), sceneName);
        // The scene's own screen is waited for until it shows "House", so it has loaded before
        // item 1, its Edit, is tapped.
        waitForScreen(SingleActionSetFragment.class, "House");
        tap(toolbar().getMenu().findItem(1).getActionView());
        waitUntil("the scene's editor", () -> activeScreen() instanceof CreateActionSetFragment);
    }

    static Toolbar toolbar() {
        return (Toolbar) sActivity.findViewById(R.id.toolbar);
    }

    /** The scene list from the menu and its "+": a new scene's name field. */
    static EditText newScene() {
        openFromMenu(R.string.action_set_title);
        // Waiting for a known scene name means the list has loaded before the "+" is tapped.
        waitForScreen(ActionSetsFragment.class, "Welcome Home");
        tap(activeScreen().getView().findViewById(R.id.fabButton));
        waitUntil("the new scene", () -> activeScreen() instanceof CreateActionSetFragment);
        return (EditText) activeScreen().getView().findViewById(R.id.edit_action_name);
    }

    /** The scene's "+" and the device type's row. */
    private static void openDeviceType(String type) {
        tap(activeScreen().getView().findViewById(R.id.fabButton));
        // The chooser is waited for until it shows the type's text, so the tap below finds the
        // row.
        waitForScreen(ChooseDeviceForActionFragment.class, type);
        tap(activeScreen().getView(), type);
        waitUntil("the " + type, () -> activeScreen() instanceof ScenesEditDeviceFragment);
    }

    /** The device screen's Done, back on the scene. */
    private static void done() {
        tap(toolbar().getMenu().findItem(1).getActionView());
        waitUntil("the scene again", () -> activeScreen() instanceof CreateActionSetFragment);
    }

    /** A finger put on the seek bar at that percent of its width and lifted. */
    private static void slide(SeekBar bar, int percent) {
        // The track excludes both paddings. For example, with a width of 200, paddings of 10 and
        // 40 percent, the track is 180 and x = 10 + 72 = 82.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * percent / 100f;
        // Down, move and up at the same x, so the bar sees a full press and release at one spot.
        touch(bar, x, MotionEvent.ACTION_DOWN);
        touch(bar, x, MotionEvent.ACTION_MOVE);
        touch(bar, x, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, float x, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the view's vertical middle, with a meta state of 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event came from obtain, so it is recycled once it has been dispatched.
        event.recycle();
        // Idling the main looper runs any work posted by the touch before the test's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches the exact name in the first customer's scenes and returns null when none matches,
     * which the tests use to detect a deleted scene.
     */
    static DemoState.Scene scene(String name) {
        return onServer(state -> {
            for (DemoState.Scene scene : state.customers.get(0).scenes) {
                if (scene.name.equals(name)) {
                    return scene;
                }
            }
            return null;
        });
    }

    private static DemoState.SceneAction action(DemoState.Scene scene, String deviceName) {
        for (DemoState.SceneAction action : scene.actions) {
            if (action.device.name.equals(deviceName)) {
                return action;
            }
        }
        // A missing device fails the test with its name instead of handing null to the caller's
        // field checks.
        throw new AssertionError("no action for " + deviceName);
    }
}
