/*
 * Covers three side-menu paths: what's new opens a dialog, the app tour starts TourActivity, and
 * app settings leads to the shortcuts editor, whose result is published to the launcher. Each test
 * opens a menu row and reads one outcome: the dialog's view, the started intent, or the system's
 * dynamic shortcuts list.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.Toolbar;

import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.fragment.ShortcutsFragment;
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What's new and the app tour reached from the side menu, and launcher shortcuts. */
public class EngagementTest extends LoggedInTestBase {

    @Test
    public void whatsNewRowShowsTheNewFeaturesDialog() {
        openFromMenu(R.string.menu_whats_new);

        // The dialog is read through its window's decor view, and the first entry's title shows
        // that the list is filled.
        waitUntil("the what's new list", () -> shows(dialog().getWindow().getDecorView(),
                string(R.string.whats_new_dialog_entry_title_1)));
    }

    @Test
    public void appTourRowOpensTheTourFromItsFirstPage() {
        openFromMenu(R.string.menu_app_tour);

        // The row starts an activity rather than a fragment, so the intent is taken from the
        // shadow activity.
        Intent next = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());
        // With true as the default, a missing extra would fail; the extra must be present and
        // false, so the tour starts at its first page and not its last.
        assertFalse(next.getBooleanExtra(TourActivity.EXTRA_SHOW_LAST_PAGE, true));

        TourActivity tour = Robolectric.buildActivity(TourActivity.class, next).setup().get();
        // The expected title comes from the same string array the tour uses.
        String firstTitle = tour.getResources().getStringArray(R.array.tour_title_resources)[0];
        waitUntil("the tour's first page", () -> shows(tour.getWindow().getDecorView(), firstTitle));
    }

    @Test
    public void shortcutAddedForTheDashboardsSecuritySystemIsPublishedToTheLauncher() {
        openFromMenu(R.string.menu_app_settings);
        waitForScreen(AppSettingsFragment.class, string(R.string.settings_shortcuts));
        tap(activeScreen().getView(), string(R.string.settings_shortcuts));
        waitForScreen(ShortcutsFragment.class, "Disarm House");

        Toolbar toolbar = (Toolbar) sActivity.findViewById(R.id.toolbar);
        // The toolbar's items are looked up by id and their action views are tapped, with the
        // row's add control tapped between the two.
        tap(toolbar.getMenu().findItem(1).getActionView());
        tapNear(activeScreen().getView(), "Disarm House", R.id.add_remove_icon_container);
        tap(toolbar.getMenu().findItem(2).getActionView());

        // The shortcuts are read from the system ShortcutManager, so the shortcut must actually be
        // published, not just listed in the editor.
        List<ShortcutInfo> published = app().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, published.size());
        assertEquals("Disarm House", published.get(0).getShortLabel().toString());
        // With -1 as the default, a missing ACTIVITY_TO_LAUNCH extra fails the assertion.
        assertEquals(2, published.get(0).getIntent().getIntExtra("ACTIVITY_TO_LAUNCH", -1));
    }
}
