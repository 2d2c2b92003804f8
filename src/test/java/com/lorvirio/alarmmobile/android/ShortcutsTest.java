/*
 * Adds shortcuts in App Settings → Shortcuts through the UI, reads what was published from
 * ShortcutManager in rank order, then launches MainActivity for each shortcut and checks on the
 * server that its command arrived. openAsLoginHandsOn closes the current main screen and stores
 * the launch intent in mLaunch, and startMainScreen builds the new MainActivity from that field.
 * They are always called in that order, and the shortcut's details are added to the returned
 * intent in between. In the edit-mode tests, toolbar item 1 enters edit mode and item 2 finishes
 * it and publishes.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.fragment.PasscodeLoginFragment;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.standin.ShadowGStreamerStream;
import com.lorvirio.alarmmobile.standin.ShadowHostSurfaceView;
import com.lorvirio.alarmmobile.standin.ShadowHostTextureView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment.ShortcutsFragment;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragment;
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launcher shortcuts for a lock and a garage door added in App Settings → Shortcuts, then
 * used: the intent each published shortcut holds goes to LoginActivity (behind its signature
 * check), which hands MainActivity its launch extras and the shortcut's details (ACTION_CODE
 * 109); the screen then sends the shortcut's command.
 */
public class ShortcutsTest extends LoggedInTestBase {

    /**
     * Set by openAsLoginHandsOn and read by startMainScreen; a details extra added to the returned
     * intent ends up here because it is the same object.
     */
    private Intent mLaunch;

    @Test
    public void lockAndGarageShortcutsArePublishedAndSendTheirCommands() {
        // App Settings → Shortcuts, its edit mode, two shortcuts added, Done.
        openShortcutsInEditMode();
        // Each add moves the shortcut from the available list to the active one, and the order of
        // adding becomes the published rank order checked below.
        addShortcut("Unlock Front Door Lock");
        addShortcut("Open Garage Door");
        // Publishing happens when edit mode ends, so published() is read only after this tap.
        tapToolbarItem(2);

        List<ShortcutInfo> published = published();
        assertEquals(2, published.size());
        assertEquals("Unlock Front Door Lock", published.get(0).getShortLabel().toString());
        assertEquals("Open Garage Door", published.get(1).getShortLabel().toString());

        // The lock starts at status 2 on the server; the shortcut's command must bring it to 3.
        assertEquals(2, serverStatus("Front Door Lock"));
        Intent lock = published.get(0).getIntent();
        assertEquals(LoginActivity.class.getName(), lock.getComponent().getClassName());
        // The lock shortcut carries 7 as ACTIVITY_TO_LAUNCH, and the same value is handed on to
        // MainActivity.
        assertEquals(7, lock.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        // LockShortcutDetails is built from the published intent itself, so MainActivity sends the
        // command the launcher's intent describes.
        openAsLoginHandsOn(lock.getIntExtra("ACTIVITY_TO_LAUNCH", -1)).putExtra("SHORTCUT_DETAILS", new LockShortcutDetails(lock));
        startMainScreen();
        waitForScreen(LocksFragment.class, "Front Door Lock");
        waitUntil("the lock unlocked on the server", () -> serverStatus("Front Door Lock") == 3);

        // Like the lock, the garage door must go from status 2 to 3 once its shortcut is used.
        assertEquals(2, serverStatus("Garage Door"));
        Intent garage = published.get(1).getIntent();
        assertEquals(6, garage.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        openAsLoginHandsOn(6).putExtra("SHORTCUT_DETAILS", new GarageDoorShortcutDetails(garage));
        startMainScreen();
        waitForScreen(GarageDoorsFragment.class, "Garage Door");
        waitUntil("the garage door opened on the server", () -> serverStatus("Garage Door") == 3);
    }

    /**
     * The other kinds: an arm-stay shortcut for House with its arming options, View Thermostats
     * and Play Backyard Camera, each used from the intent it was published with.
     */
    @Test
    @Config(shadows = {ShadowHostSurfaceView.class, ShadowHostTextureView.class, ShadowGStreamerStream.class,
            ShadowGStreamerStream.ShadowStreamLibraries.class})
    public void armingThermostatAndVideoShortcutsAreUsedFromTheirIntents() {
        // Sets up the video decoder as VideoTest does, for the video shortcut at the end; the
        // @Config shadows take the place of the playback views and stream.
        new VideoTest().installTheDevicesVideoDecoder();
        openShortcutsInEditMode();
        addShortcut("Arm Stay House");
        // Adding an arm shortcut first opens an options dialog; its custom view holds the
        // checkboxes, and confirm() closes it before the next add.
        View options = dialog().getCustomView();
        tap(options, string(R.string.arming_dialog_arming_no_delay_checkbox));
        tap(options, string(R.string.arming_dialog_silent_arming_checkbox));
        confirm();
        addShortcut("View Thermostats");
        addShortcut("Play Backyard Camera");
        tapToolbarItem(2);
        List<ShortcutInfo> published = published();
        assertEquals(Arrays.asList("Arm Stay House", "View Thermostats", "Play Backyard Camera"), labels(published));

        // Security (2): arm stay, partition 1, with no entry delay and silent arming.
        Intent arming = published.get(0).getIntent();
        assertEquals(109, arming.getIntExtra("ACTION_CODE", -1));
        assertEquals(2, arming.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        assertEquals(2, arming.getIntExtra("SHORTCUT_SECURITY_COMMAND_TYPE", -1));
        assertEquals(1, arming.getIntExtra("SHORTCUT_SECURITY_PARTITION", -1));
        // Only the two boxes ticked in the dialog are true. The defaults passed to the getters,
        // false here and true on the next line, make a missing extra fail the check.
        assertTrue(arming.getBooleanExtra("IS_NO_ENTRY_DELAY_ARMING", false) && arming.getBooleanExtra("IS_SILENT_ARMING", false));
        assertFalse(arming.getBooleanExtra("IS_FORCE_BYPASS_ARMING", true) || arming.getBooleanExtra("IS_NIGHT_ARMING", true));
        assertEquals(1, serverStatus("House"));
        openAsLoginHandsOn(2).putExtra("SHORTCUT_DETAILS", new SecurityShortcutDetails(arming));
        startMainScreen();
        waitForScreen(SecurityFragment.class, "House");
        waitUntil("House armed stay on the server", () -> serverStatus("House") == 2);
        // The server keeps arming options per partition, and partition 1 must hold exactly the set
        // {1, 2} sent with the arm-stay command for the two ticked boxes.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), onServer(state ->
                new HashSet<>(state.security(state.defaultCustomer()).armingOptions.get(1))));

        // Thermostats (15): LoginActivity hands on no details; the screen shows the stand-in's
        // thermostats and a setpoint raised there reaches it.
        Intent thermostats = published.get(1).getIntent();
        assertEquals(15, thermostats.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        openAsLoginHandsOn(15);
        startMainScreen();
        waitForScreen(ThermostatsFragment.class, "Main Floor");
        // The heat setpoint before the tap; one tap on the upper-bound up button must raise it by
        // exactly 1.
        double heat = onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint);
        tapNear(activeScreen().getView(), "Main Floor", R.id.thermostat_page_target_temp_upper_bound_up_button);
        waitUntil("a higher heat setpoint on the server",
                () -> onServer(state -> state.defaultCustomer().thermostats.get(0).heatSetpoint) == heat + 1);

        // Video (3): the camera's MAC address; the video screen opens and the landscape screen plays it.
        Intent video = published.get(2).getIntent();
        assertEquals(3, video.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        assertEquals("00:0F:7C:00:00:02", video.getStringExtra("SHORTCUT_VIDEO_MAC_ADDRESS"));
        openAsLoginHandsOn(3).putExtra("SHORTCUT_DETAILS", new VideoShortcutDetails(video));
        startMainScreen();
        waitForScreen(VideoFragmentMvp.class, "Front Porch Camera");
        // Other activities may have been started earlier, so the loop drains recorded starts until
        // it reaches the landscape one; started ends up null if none was recorded.
        Intent started = shadowOf(sActivity).getNextStartedActivity();
        while (started != null && !LandscapeFullscreenActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(sActivity).getNextStartedActivity();
        }
        // The count of streams so far; once the landscape activity plays, the new stream sits at
        // this index.
        int streams = ShadowGStreamerStream.streams().size();
        LandscapeFullscreenActivity landscape = Robolectric.buildActivity(LandscapeFullscreenActivity.class, started).setup().get();
        waitUntil("the full-screen stream", () -> ShadowGStreamerStream.streams().size() > streams
                && ShadowGStreamerStream.streams().get(streams).isStarted());
        assertShows(landscape.getWindow().getDecorView(), "Backyard Camera");
    }

    /**
     * Edit mode: three added, one taken out with its minus, the last dragged to the top (the drag
     * library calls the adapter's onMoveItem on the drop); Done publishes and keeps that order.
     */
    @Test
    public void aRemovedShortcutLeavesAndADraggedOneLeadsThePublishedList() {
        openShortcutsInEditMode();
        addShortcut("Disarm House");
        addShortcut("Unlock Front Door Lock");
        addShortcut("View Thermostats");
        View screen = activeScreen().getView();
        RecyclerView active = (RecyclerView) screen.findViewById(R.id.recycler_view_active_shortcuts);
        scrollTo(active, "Unlock Front Door Lock");
        // Removing the middle row leaves Disarm House at position 0 and View Thermostats at
        // position 1.
        tapNear(active, "Unlock Front Door Lock", R.id.add_remove_icon_container);
        assertEquals(2, active.getAdapter().getItemCount());
        // The drop is simulated by calling onMoveItem on the draggable adapter found beneath any
        // wrapping adapters; moving 1 to 0 puts View Thermostats first.
        WrapperAdapterUtils.findWrappedAdapter(active.getAdapter(), AlarmDraggableItemAdapter.class).onMoveItem(1, 0);
        tapToolbarItem(2);

        List<String> expected = Arrays.asList("View Thermostats", "Disarm House");
        assertEquals(expected, labels(published()));
        List<String> kept = new ArrayList<>();
        // The stored shortcuts for the session's customers must follow the same order as the
        // published ones.
        for (ShortcutDetails shortcut : app().getShortcutPreferencesAdapter().getShortcuts(
                app().getCustomerPermissionsPreferencesAdapter().getAllCustomerIdsForCurrentSession())) {
            kept.add(shortcut.getName());
        }
        assertEquals(expected, kept);
    }

    /**
     * With no seamless login token kept (as LoginActivity leaves it after a login without
     * "remember me" or one sent to account setup), Shortcuts asks for the password first: empty and
     * wrong passwords are refused, the right one keeps the stand-in's new token and opens the list.
     */
    @Test
    public void withNoRememberedLoginShortcutsAskForThePasswordFirst() {
        // Clearing the token first is what makes the Shortcuts row ask for a password.
        app().setSeamlessLoginTokenAndRestoreShortcuts(null);
        openShortcutsRow();
        waitForScreen(PasscodeLoginFragment.class, string(R.string.shortcuts_login_body));
        View login = activeScreen().getView();
        EditText password = (EditText) login.findViewById(R.id.passcode_login_password);
        tap(login.findViewById(R.id.passcode_login_button));
        // An empty field is refused with its own toast; the wrong password below gets the
        // bad-credentials toast and leaves the token empty.
        waitUntil("the empty password refused", () -> ShadowToast.showedToast(string(R.string.passcode_toast_empty_password)));
        password.setText("not-the-password");
        tap(login.findViewById(R.id.passcode_login_button));
        waitUntil("the wrong password refused", () -> ShadowToast.showedToast(string(R.string.passcode_login_dialog_bad_credentials)));
        assertTrue(StringUtils.isNullOrEmpty(app().getSessionInfoAdapter().getSeamlessLoginToken()));

        // With the server's own password the login succeeds, and the token the app then keeps must
        // be one of the server's remember tokens.
        password.setText(onServer(state -> state.password));
        tap(login.findViewById(R.id.passcode_login_button));
        waitForScreen(ShortcutsFragment.class, "Disarm House");
        String token = app().getSessionInfoAdapter().getSeamlessLoginToken();
        assertTrue(onServer(state -> state.rememberTokens.contains(token)));
    }

    /** App Settings → Shortcuts. */
    private static void openShortcutsRow() {
        openFromMenu(R.string.menu_app_settings);
        String shortcutsRow = string(R.string.settings_shortcuts);
        waitForScreen(AppSettingsFragment.class, shortcutsRow);
        tap(activeScreen().getView(), shortcutsRow);
    }

    /** App Settings → Shortcuts, then its edit mode. */
    private static void openShortcutsInEditMode() {
        openShortcutsRow();
        // Disarm House is one of the available shortcuts, so waiting for it makes sure the list
        // has loaded before the toolbar is tapped.
        waitForScreen(ShortcutsFragment.class, "Disarm House");
        tapToolbarItem(1);
    }

    /** The published shortcuts in rank order, as the launcher shows them. */
    private static List<ShortcutInfo> published() {
        // The list is copied before sorting, so the sort works even if the manager hands out an
        // immutable list.
        List<ShortcutInfo> published = new ArrayList<>(app().getSystemService(ShortcutManager.class).getDynamicShortcuts());
        published.sort(Comparator.comparingInt(ShortcutInfo::getRank));
        return published;
    }

    private static List<String> labels(List<ShortcutInfo> shortcuts) {
        List<String> labels = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts) {
            labels.add(shortcut.getShortLabel().toString());
        }
        return labels;
    }

    private static void tapToolbarItem(int itemId) {
        // itemId is a toolbar menu item id: 1 enters edit mode and 2 finishes it in these tests.
        // The tap goes to the item's action view.
        tap(((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).getActionView());
    }

    /** The available shortcut's row brought into view and its add control tapped. */
    private static void addShortcut(String name) {
        RecyclerView available = (RecyclerView) activeScreen().getView().findViewById(R.id.recycler_view_available_shortcuts);
        // Rows outside the visible part of the list have no view yet, so the list is scrolled
        // before the tap.
        scrollTo(available, name);
        tapNear(available, name, R.id.add_remove_icon_container);
    }

    /** The list scrolled until the row is in view. */
    private static void scrollTo(RecyclerView list, String name) {
        // Scrolls one position at a time from the top until the text has a view or the positions
        // run out; idle() lets the RecyclerView lay out the new rows before the next check.
        for (int i = 0; i < list.getAdapter().getItemCount() && findText(list, name) == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** MainActivity's launch intent as LoginActivity builds it for a shortcut's ACTIVITY_TO_LAUNCH. */
    private Intent openAsLoginHandsOn(int activityToLaunch) {
        // The previous MainActivity is closed first, so each shortcut launch starts a new
        // activity.
        closeMainScreen();
        // The intent MainActivity.getLaunchIntent builds with these flags, plus the shortcut's
        // ACTIVITY_TO_LAUNCH value.
        mLaunch = MainActivity.getLaunchIntent(app(), false, false, false, true).putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch);
        return mLaunch;
    }

    private void startMainScreen() {
        // Both mController and sActivity are replaced, so the base class helpers used afterwards
        // act on the new activity.
        mController = Robolectric.buildActivity(MainActivity.class, mLaunch).setup();
        sActivity = mController.get();
    }
}
