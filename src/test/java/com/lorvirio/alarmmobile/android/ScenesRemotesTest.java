/*
 * Opens the remotes page from the side menu's Remotes row and from the scene list's configure row.
 * Both web views must load the same address, built from the server's base URL and the ZWAVE_SCENE
 * item's value. loadedPage waits until the remotes fragment is active and its WebView has loaded
 * something, then returns that address.
 */
package com.lorvirio.alarmmobile.android;

import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Z-Wave remotes page, from the side menu's Remotes row and from the scene list's row. */
public class ScenesRemotesTest extends LoggedInTestBase {

    @Test
    public void remotesRowsOpenTheRemotesPageTheServerNames() {
        // Built once; both entry points must load exactly this string.
        String remotesPage = sServer.getBaseUrl() + "/webview?ID=" + WebViewItemEnum.ZWAVE_SCENE.getValue();

        openFromMenu(R.string.menu_remotes);
        assertEquals(remotesPage, loadedPage());

        openFromMenu(R.string.action_set_title);
        waitForScreen(ActionSetsFragment.class, "Good Night");
        tap(activeScreen().getView(), string(R.string.scenes_configure_remotes));
        assertEquals(remotesPage, loadedPage());
    }

    /** The page the remotes screen's web view loaded; from the address the stand-in gave. */
    private static String loadedPage() {
        // Both conditions are needed: the fragment can be active before its web view has loaded
        // anything.
        waitUntil("the remotes page", () -> activeScreen() instanceof EmberWebViewFragment
                && shadowOf(remotesWebView()).getLastLoadedUrl() != null);
        return shadowOf(remotesWebView()).getLastLoadedUrl();
    }

    private static WebView remotesWebView() {
        return (WebView) activeScreen().getView().findViewById(R.id.web_view);
    }
}
