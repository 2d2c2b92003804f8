/*
 * Opens the support row from the menu and checks that the web screen's WebView last loaded a URL
 * on the StandInServer under /webview, found by a depth-first search of the screen's views.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.net.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page of the service (here the support page) opened from the menu. */
public class SupportTest extends LoggedInTestBase {

    @Test
    public void supportRowOpensThePageTheServerNames() {
        openFromMenu(R.string.menu_support);
        // The fragment, its WebView and a loaded URL arrive separately, so all three are waited
        // for; the shadow records the URL that was loaded.
        waitUntil("the support page", () -> activeScreen() instanceof WebViewBasicFragment
                && webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);

        String url = shadowOf(webView(activeScreen().getView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(sServer.getBaseUrl() + "/webview"));
    }

    /**
     * Returns the first WebView in depth-first child order, or null when the tree has none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
