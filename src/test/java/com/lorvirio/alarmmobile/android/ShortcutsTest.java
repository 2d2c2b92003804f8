package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job P: launcher shortcuts for a lock and a garage door added in App Settings → Shortcuts, then
 * used: the intent each published shortcut holds goes to LoginActivity (behind its signature
 * check), which hands MainActivity its launch extras and the shortcut's details (ACTION_CODE
 * 109); the screen then sends the shortcut's command.
 */
public class ShortcutsTest extends LoggedInTestBase {

    private Intent mLaunch;

    @Test
    public void lockAndGarageShortcutsArePublishedAndSendTheirCommands() {
        // App Settings → Shortcuts, its edit mode, two shortcuts added, Done.
        openFromMenu(R.string.menu_app_settings);
        String shortcutsRow = string(R.string.settings_shortcuts);
        waitForScreen(AppSettingsFragment.class, shortcutsRow);
        tap(activeScreen().getView(), shortcutsRow);
        waitForScreen(ShortcutsFragment.class, "Disarm House");
        tapToolbarItem(1);
        addShortcut("Unlock Front Door Lock");
        addShortcut("Open Garage Door");
        tapToolbarItem(2);

        List<ShortcutInfo> published = app().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, published.size());
        assertEquals("Unlock Front Door Lock", published.get(0).getShortLabel().toString());
        assertEquals("Open Garage Door", published.get(1).getShortLabel().toString());

        assertEquals(2, serverStatus("Front Door Lock"));
        Intent lock = published.get(0).getIntent();
        assertEquals(LoginActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(7, lock.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        openAsLoginHandsOn(lock.getIntExtra("ACTIVITY_TO_LAUNCH", -1)).putExtra("SHORTCUT_DETAILS", new LockShortcutDetails(lock));
        startMainScreen();
        waitForScreen(LocksFragment.class, "Front Door Lock");
        waitUntil("the lock unlocked on the server", () -> serverStatus("Front Door Lock") == 3);

        assertEquals(2, serverStatus("Garage Door"));
        Intent garage = published.get(1).getIntent();
        assertEquals(6, garage.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        openAsLoginHandsOn(6).putExtra("SHORTCUT_DETAILS", new GarageDoorShortcutDetails(garage));
        startMainScreen();
        waitForScreen(GarageDoorsFragment.class, "Garage Door");
        waitUntil("the garage door opened on the server", () -> serverStatus("Garage Door") == 3);
    }

    private static void tapToolbarItem(int itemId) {
        tap(((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu().findItem(itemId).getActionView());
    }

    /** The available shortcut's row brought into view and its add control tapped. */
    private static void addShortcut(String name) {
        RecyclerView available = (RecyclerView) activeScreen().getView().findViewById(R.id.recycler_view_available_shortcuts);
        for (int i = 0; i < available.getAdapter().getItemCount() && findText(available, name) == null; i++) {
            available.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        tapNear(available, name, R.id.add_remove_icon_container);
    }

    /** MainActivity's launch intent as LoginActivity builds it for a shortcut's ACTIVITY_TO_LAUNCH. */
    private Intent openAsLoginHandsOn(int activityToLaunch) {
        closeMainScreen();
        mLaunch = MainActivity.getLaunchIntent(app(), false, false, false, true).putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch);
        return mLaunch;
    }

    private void startMainScreen() {
        mController = Robolectric.buildActivity(MainActivity.class, mLaunch).setup();
        sActivity = mController.get();
    }
}
