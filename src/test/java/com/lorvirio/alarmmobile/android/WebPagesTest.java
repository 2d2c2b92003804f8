/*
 * Drives the logged-in app to its web screens and then acts as the page. Each test opens a screen
 * from the menu or builds AlarmWebViewActivity, waits until the screen's web view reports the
 * expected last-loaded URL, and then calls the app's own WebViewClient with the URLs a page would
 * navigate to. The effects are read back from what the test can observe: which screen is active,
 * the shadow's reload count, the activities started and their extras, the session tokens, and the
 * action names the server recorded. ShadowPostingWebView keeps the last postUrl call in static
 * fields, so a test must clear them before waiting on them.
 */
package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.DealerPageWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewAboutFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages of the side menu, each loading the page the stand-in
 * names for it, and what a page asks of the app (its app codes and the barcode-scan app action),
 * sent as the page would, through the app's own web-view client. Robolectric's WebView loads
 * nothing: the test checks the URL the app loads and plays the page's part.
 */
@Config(shadows = WebPagesTest.ShadowPostingWebView.class)
public class WebPagesTest extends LoggedInTestBase {

    @Test
    public void menuRowsLoadThePagesTheServerNames() {
        // Menu row → the page kind (the app's WebViewItemEnum value) it asks the stand-in for.
        Map<Integer, Integer> rows = new LinkedHashMap<>();
        rows.put(R.string.my_account, 12);
        rows.put(R.string.my_dealer_title, 11);
        rows.put(R.string.add_equipment, 3);
        rows.put(R.string.shop, 15);
        rows.put(R.string.internet, 14);
        rows.put(R.string.menu_commercial_reports, 13);
        rows.put(R.string.menu_upsell, 19);
        rows.put(R.string.menu_cc_refer_a_friend, 4);
        rows.put(R.string.menu_twitter, 18);
        rows.put(R.string.menu_remotes, 22);
        rows.put(R.string.menu_access_control_web, 2);
        for (Map.Entry<Integer, Integer> row : rows.entrySet()) {
            openFromMenu(row.getKey());
            // The expected page is the server's base URL with the page kind as ID, e.g. the
            // my_account row with 12 expects base + "/webview?ID=12".
            String page = sServer.getBaseUrl() + "/webview?ID=" + row.getValue();
            // The web view is checked for null before shadowOf is called on it, because the new
            // fragment may not have its view yet. The URL must match this row's page, so a screen
            // still showing the previous row's page does not pass.
            waitUntil(string(row.getKey()) + " loading " + page, () -> activeScreen() instanceof AlarmWebViewFragment
                    && webView(activeScreen().getView()) != null
                    && page.equals(shadowOf(webView(activeScreen().getView())).getLastLoadedUrl()));
        }

        // The home dealer portal's row carries the same title, below the dealer portal's: a dealer page of its own.
        List<TextView> dealerRows = new ArrayList<>();
        // This collects every shown TextView in the menu that carries the dealer title. Exactly
        // two are required, and the second one in depth-first tree order is taken as the home
        // dealer portal's row.
        collectTexts(openMenu(), string(R.string.my_dealer_title), dealerRows);
        assertEquals(2, dealerRows.size());
        View row = dealerRows.get(1);
        // The matched TextView need not be clickable itself, so the loop climbs to the nearest
        // ancestor with a click listener, which is the row's container.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        tap(row);
        // The page kind is the same 11 as the dealer row, but this row must open it in a
        // DealerPageWebViewFragment.
        String dealerPage = sServer.getBaseUrl() + "/webview?ID=11";
        waitUntil("the home dealer portal", () -> activeScreen() instanceof DealerPageWebViewFragment
                && webView(activeScreen().getView()) != null
                && dealerPage.equals(shadowOf(webView(activeScreen().getView())).getLastLoadedUrl()));

        // About posts the session to the service's about page.
        ShadowPostingWebView.sPostedUrl = null;
        openFromMenu(R.string.menu_about);
        waitUntil("the about page", () -> activeScreen() instanceof WebViewAboutFragment
                && ShadowPostingWebView.sPostedUrl != null);
        // (The app builds that URL once per process, on the stand-in of the first test class run.)
        assertEquals("127.0.0.1", Uri.parse(ShadowPostingWebView.sPostedUrl).getHost());
        // The posted body is decoded as UTF-8 and must contain SessionToken= followed by the
        // current session token. On failure, the assertion message prints the whole body.
        String posted = new String(ShadowPostingWebView.sPostData, StandardCharsets.UTF_8);
        assertTrue(posted, posted.contains("SessionToken=" + app().getRequestProcessor().getSessionToken()));
    }

    @Test
    public void pageAppCodesReloadCloseAndLogOut() {
        WebView web = openSupportPage();
        // The client the app installed on the view is read from the shadow, so the test can call
        // its callbacks directly and play the page's navigations.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A plain link stays in the page; reload logs in again with the remember-me token, then reloads.
        assertFalse(client.shouldOverrideUrlLoading(web, sServer.getBaseUrl() + "/webview?ID=5&page=2"));
        // The current count of recorded actions marks where this step begins. The sublist then
        // holds only the requests made after the reload code.
        int sent = sServer.getActions().size();
        // A page start carrying AppAction=2 must cause exactly one reload and, among the new
        // server actions, a SeamlessLoginNew request.
        client.onPageStarted(web, sServer.getBaseUrl() + "/webview?AppAction=2", null);
        waitUntil("the reload", () -> shadowOf(web).getReloadInvocations() == 1);
        assertTrue(sServer.getActions().subList(sent, sServer.getActions().size()).contains("SeamlessLoginNew"));

        // Close, and close on error, leave the page.
        client.onPageStarted(web, sServer.getBaseUrl() + "/webview?AppAction=3", null);
        waitUntil("the page closed", () -> activeScreen() instanceof DashboardFragment);
        WebView again = openSupportPage();
        shadowOf(again).getWebViewClient().onPageStarted(again, sServer.getBaseUrl() + "/webview?AppAction=4&AppMsg=Failed", null);
        waitUntil("the page closed on error", () -> activeScreen() instanceof DashboardFragment);

        // The page's log-out: the session ends and the login screen opens with action 105.
        WebView last = openSupportPage();
        // The token is saved before the log-out code so the test can show afterwards that it has
        // changed.
        String token = app().getRequestProcessor().getSessionToken();
        // This code uses the AppActionPage parameter, not AppAction. The login intent is taken
        // from the main activity, which is where the support fragment lives.
        shadowOf(last).getWebViewClient().onPageStarted(last, sServer.getBaseUrl() + "/webview?AppActionPage=0", null);
        Intent login = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(105, login.getIntExtra("ACTION_CODE", -1));
        assertFalse(token.equals(app().getRequestProcessor().getSessionToken()));
    }

    @Test
    public void webViewActivityCodesCloseRefreshCachesAndLogOut() {
        // The activity the app opens for pages outside the main screen (account setup, login help).
        Intent page = new Intent(app(), AlarmWebViewActivity.class).setData(Uri.parse(sServer.getBaseUrl() + "/webview?ID=5"));
        AlarmWebViewActivity activity = Robolectric.buildActivity(AlarmWebViewActivity.class, page).setup().get();
        WebView web = webView(activity.getWindow().getDecorView());
        assertEquals(page.getDataString(), shadowOf(web).getLastLoadedUrl());

        // AppAction=0 starts LoginActivity with ACTION_CODE 106 and finishes this activity, which
        // is why a second activity is built for the next code.
        shadowOf(web).getWebViewClient().onPageStarted(web, sServer.getBaseUrl() + "/webview?AppAction=0", null);
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals(106, refresh.getIntExtra("ACTION_CODE", -1));
        assertTrue(activity.isFinishing());

        AlarmWebViewActivity second = Robolectric.buildActivity(AlarmWebViewActivity.class, page).setup().get();
        WebView secondWeb = webView(second.getWindow().getDecorView());
        // AppAction=1 logs out with ACTION_CODE 105 and hands the AppMsg on as ACTION_CODE_EXTRAS
        // in decoded form, so "Signed+out+by+the+page" arrives as "Signed out by the page".
        shadowOf(secondWeb).getWebViewClient().onPageStarted(secondWeb,
                sServer.getBaseUrl() + "/webview?AppAction=1&AppMsg=Signed+out+by+the+page", null);
        Intent logout = shadowOf(second).getNextStartedActivity();
        assertEquals(105, logout.getIntExtra("ACTION_CODE", -1));
        assertEquals("Signed out by the page", logout.getStringExtra("ACTION_CODE_EXTRAS"));
        // isNullOrEmpty passes whether the seamless-login token was cleared to null or to an empty
        // string.
        assertTrue(StringUtils.isNullOrEmpty(app().getSessionInfoAdapter().getSeamlessLoginToken()));
    }

    @Test
    public void webViewActivityCloseCodeKeepsTheSession() {
        Intent page = new Intent(app(), AlarmWebViewActivity.class).setData(Uri.parse(sServer.getBaseUrl() + "/webview?ID=5"));
        // The controller is kept so the activity can be paused and stopped after the close code.
        ActivityController<AlarmWebViewActivity> controller = Robolectric.buildActivity(AlarmWebViewActivity.class, page).setup();
        WebView web = webView(controller.get().getWindow().getDecorView());
        String session = app().getRequestProcessor().getSessionToken();
        // The token must exist first, otherwise the equality check after stop() could pass with
        // null on both sides.
        assertNotNull(session);

        // The page's close code: leaving the page afterwards keeps the session.
        shadowOf(web).getWebViewClient().onPageStarted(web, sServer.getBaseUrl() + "/webview?AppAction=3", null);
        // Leaving the activity after the close code must leave the session token unchanged.
        controller.pause().stop();
        assertEquals(session, app().getRequestProcessor().getSessionToken());
    }

    @Test
    public void barcodeAppActionScansIntoThePageForm() {
        WebView web = openSupportPage();
        // The device is given a camera and the camera permission before the page asks for a scan.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);

        // The android-app intent URL names the BARCODE action and a string extra
        // fieldName=serialNumber. A true return means the client takes this navigation over
        // instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "android-app://com.lorvirio.alarmmobile.android/#Intent;action=com.lorvirio.alarmmobile.android.BARCODE;S.fieldName=serialNumber;end"));

        // The scanner app's part: it is asked for a scan and hands the result back.
        Intent scan = shadowOf(sActivity).getNextStartedActivityForResult().intent;
        assertNotNull(scan);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        Intent result = new Intent().putExtra("SCAN_RESULT", "0123456789012").putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        activeScreen().onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result);

        // The scanned value is written into the page element named by fieldName. For example,
        // serialNumber with 0123456789012 gives exactly this script.
        assertEquals("javascript: document.getElementById('serialNumber').value = '0123456789012';",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    /**
     * Opens Support from the menu and returns its web view once some URL has loaded. Each call
     * yields a fresh page, which is what lets a test continue after a close code has left the
     * previous one.
     */
    private static WebView openSupportPage() {
        openFromMenu(R.string.menu_support);
        waitUntil("the support page", () -> activeScreen() instanceof WebViewBasicFragment
                && webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        return webView(activeScreen().getView());
    }

    /**
     * This is a depth-first walk that appends, in tree order, every shown TextView whose text has
     * the same characters as the given string. contentEquals also matches styled text, and isShown
     * skips hidden views.
     */
    private static void collectTexts(View root, String text, List<TextView> found) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collectTexts(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Delegates to SupportTest's finder, so both test classes locate the web view in the same way.
     */
    private static WebView webView(View view) {
        return SupportTest.webView(view);
    }

    /** Robolectric's WebView with postUrl kept (its own shadow drops it): the about page is posted. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * The fields are static, so they hold the last post whatever WebView instance made it, and
         * they keep their values from one test to the next.
         */
        static String sPostedUrl;
        static byte[] sPostData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            sPostedUrl = url;
            sPostData = postData;
        }
    }
}
