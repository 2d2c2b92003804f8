/*
 * Exercises the saved clips tab of the video screen: listing the server's clips, protecting,
 * filtering, deleting, donating and playing. The test switches the pager to the tab, then uses
 * toolbar menu buttons and dialogs. It reads results from server state by clip description through
 * clip. menuButton searches the shared sActivity's toolbar for visible items only, so it returns
 * null while a button is hidden, and the waits poll it until it appears.
 */
package com.lorvirio.alarmmobile.android;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.CustomizableMenuWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.net.R;

import com.lorvirio.alarmmobile.standin.DemoState;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved clips: the video hub's saved clips tab lists the server's clips; a checked clip
 * can be protected; a tapped clip plays. */
public class SavedClipsTest extends LoggedInTestBase {

    @Test
    public void theSavedClipsTabListsTheServersClipsAndATappedClipPlays() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, SavedClipsVideoFragmentMvp.getTitle());

        // A tab takes the tap itself (its performClick selects it), not through a click listener.
        tap((View) findText(activeScreen().getView(), SavedClipsVideoFragmentMvp.getTitle()).getParent());
        ViewPager pager = (ViewPager) activeScreen().getView().findViewById(R.id.view_pager);
        // Index 1 of the pager is the saved clips tab.
        waitUntil("the saved clips tab", () -> pager.getCurrentItem() == 1);

        // The wait requires the GetSavedClipsHistory action on the server and two clip
        // descriptions on screen.
        waitUntil("the server's clips", () -> sServer.getActions().contains("GetSavedClipsHistory")
                && shows(activeScreen().getView(), "Motion at the front door")
                && shows(activeScreen().getView(), "Visitor at the front door"));

        // Checking a clip offers to protect it; protecting it is kept on the server.
        tapNear(activeScreen().getView(), "Motion at the front door", R.id.saved_clips_row_checkbox);
        waitUntil("the protect button", () -> protectButton() != null);
        tap(protectButton());
        // The first saved clip in server state is the one checked above, so its isProtected flag
        // shows the request landed.
        waitUntil("the clip protected on the server", () -> onServer(state -> state.defaultCustomer().savedClips.get(0).isProtected));

        tap(activeScreen().getView(), "Visitor at the front door");

        waitUntil("the clip's playback", () -> activeScreen() instanceof SavedClipExoPlaybackFragment);
    }

    /**
     * The filter (only protected clips), deleting a checked clip, and donating one
     * once the release and waiver page (the page the server names) is agreed to.
     */
    @Test
    @Config(qualifiers = "h1000dp") // a tall screen, where all three clips show at once
    public void clipsAreFilteredDeletedAndDonatedOnTheServer() {
        // openSavedClips repeats the tab steps and waits until the last clip is listed.
        openSavedClips();
        // Newest first, the doorbell's clip of three hours ago among them.
        List<String> shown = texts(activeScreen().getView());
        List<String> newestFirst = Arrays.asList("Motion at the front door", "Visitor at the front door",
                "Motion in the backyard", "Person at the side gate");
        // Neighbouring pairs are compared by their position in the screen's texts; for example,
        // i=1 requires "Motion at the front door" to come before "Visitor at the front door".
        for (int i = 1; i < newestFirst.size(); i++) {
            assertTrue(shown.toString(), shown.indexOf(newestFirst.get(i - 1)) < shown.indexOf(newestFirst.get(i)));
        }

        // Only protected clips: the unprotected one goes, the protected one stays.
        tap(menuButton(R.string.filter));
        // The only-protected checkbox is toggled on here and off again below, each time confirmed
        // in the dialog.
        tap(dialog().getCustomView().findViewById(R.id.saved_clips_only_protected));
        confirm();
        waitUntil("only the protected clips", () -> shows(activeScreen().getView(), "Motion in the backyard")
                && !shows(activeScreen().getView(), "Person at the side gate"));
        tap(menuButton(R.string.filter));
        tap(dialog().getCustomView().findViewById(R.id.saved_clips_only_protected));
        confirm();
        waitUntil("all clips again", () -> shows(activeScreen().getView(), "Person at the side gate"));

        // Delete a checked clip, after the dialog asks.
        tapNear(activeScreen().getView(), "Person at the side gate", R.id.saved_clips_row_checkbox);
        waitUntil("the delete button", () -> menuButton(R.string.delete) != null);
        tap(menuButton(R.string.delete));
        // The delete waits for this confirm in the dialog.
        confirm();
        // Deletion is checked first on the server's deleted flag, then by the row leaving the
        // list.
        waitUntil("the clip deleted on the server", () -> onServer(state -> clip(state, "Person at the side gate").deleted));
        waitUntil("the clip gone from the list", () -> !shows(activeScreen().getView(), "Person at the side gate"));

        // Donate a checked clip: the release and waiver page comes first; agreeing donates it.
        tapNear(activeScreen().getView(), "Motion in the backyard", R.id.saved_clips_row_checkbox);
        waitUntil("the donate button", () -> menuButton(R.string.saved_clips_donate) != null);
        tap(menuButton(R.string.saved_clips_donate));
        // The wait requires a loaded URL, because the page is only read after it loads.
        waitUntil("the release and waiver page", () -> activeScreen() instanceof CustomizableMenuWebViewFragment
                && webView(activeScreen().getView()) != null && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        WebView page = webView(activeScreen().getView());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(sServer.getBaseUrl() + "/webview"));
        // Nothing is donated just by opening the page.
        assertFalse("nothing donated before agreeing", onServer(state -> clip(state, "Motion in the backyard").donated));
        // onPageFinished is called by hand; the agree button only shows after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        waitUntil("the agree button", () -> menuButton(R.string.saved_clips_release_waiver_agree) != null);
        tap(menuButton(R.string.saved_clips_release_waiver_agree));
        waitUntil("the clip donated on the server", () -> onServer(state -> clip(state, "Motion in the backyard").donated));
    }

    private static void openSavedClips() {
        openFromMenu(R.string.menu_video);
        waitForScreen(VideoFragmentMvp.class, SavedClipsVideoFragmentMvp.getTitle());
        tap((View) findText(activeScreen().getView(), SavedClipsVideoFragmentMvp.getTitle()).getParent());
        ViewPager pager = (ViewPager) activeScreen().getView().findViewById(R.id.view_pager);
        waitUntil("the saved clips tab", () -> pager.getCurrentItem() == 1);
        waitUntil("the server's clips", () -> shows(activeScreen().getView(), "Person at the side gate"));
    }

    /**
     * Linear search by exact description; throws AssertionError when no clip matches.
     */
    private static DemoState.SavedClip clip(DemoState state, String description) {
        for (DemoState.SavedClip clip : state.defaultCustomer().savedClips) {
            if (clip.description.equals(description)) {
                return clip;
            }
        }
        throw new AssertionError("no clip " + description);
    }

    static WebView webView(View screen) {
        return (WebView) screen.findViewById(R.id.web_view);
    }

    private static View protectButton() {
        return menuButton(R.string.saved_clips_protect);
    }

    /** The toolbar button of that title, while it shows. */
    static View menuButton(int title) {
        // Works on whichever activity sActivity holds. It returns the action view of the first
        // visible item whose title equals the string, or null when none does.
        Menu menu = ((Toolbar) sActivity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && string(title).contentEquals(item.getTitle())) {
                return item.getActionView();
            }
        }
        return null;
    }
}
