package com.lorvirio.alarmmobile.android;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

/** Job F (saved clips): the video hub's saved clips tab lists the server's clips; a checked clip
 * can be protected; a tapped clip plays. */
public class SavedClipsTest extends LoggedInTestBase {

    @Test
    public void theSavedClipsTabListsTheServersClipsAndATappedClipPlays() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, SavedClipsVideoFragmentMvp.getTitle());

        // A tab takes the tap itself (its performClick selects it), not through a click listener.
        tap((View) findText(activeScreen().getView(), SavedClipsVideoFragmentMvp.getTitle()).getParent());
        ViewPager pager = (ViewPager) activeScreen().getView().findViewById(R.id.view_pager);
        waitUntil("the saved clips tab", () -> pager.getCurrentItem() == 1);

        waitUntil("the server's clips", () -> sServer.getActions().contains("GetSavedClipsHistory")
                && shows(activeScreen().getView(), "Motion at the front door")
                && shows(activeScreen().getView(), "Motion in the backyard"));

        // Checking a clip offers to protect it; protecting it is kept on the server.
        tapNear(activeScreen().getView(), "Motion at the front door", R.id.saved_clips_row_checkbox);
        waitUntil("the protect button", () -> protectButton() != null);
        tap(protectButton());
        waitUntil("the clip protected on the server", () -> onServer(state -> state.defaultCustomer().savedClips.get(0).isProtected));

        tap(activeScreen().getView(), "Motion in the backyard");

        waitUntil("the clip's playback", () -> activeScreen() instanceof SavedClipExoPlaybackFragment);
    }

    private static View protectButton() {
        Menu menu = ((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && string(R.string.saved_clips_protect).contentEquals(item.getTitle())) {
                return item.getActionView();
            }
        }
        return null;
    }
}
