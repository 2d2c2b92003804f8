/*
 * Exercises access control readers through the server state reached by onServer. Readers are
 * buzzed, unlocked and locked from the access control screen and buzzed from the reader overlay on
 * the dashboard; the tests also cover the screen's own refresh and the access plans web page.
 * Buzzes are kept per reader id in readerBuzzes, and each reader's status reads 3 after unlock and
 * 2 after lock. The refresh test empties the server's readers, lets the dashboard cache that empty
 * state, puts the readers back, and checks that the access control screen's refresh finds them.
 */
package com.lorvirio.alarmmobile.android;

import android.view.View;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Access control: readers buzzed open, unlocked and locked, from the screen and the card; the access plans page. */
public class DevicesAccessControlTest extends LoggedInTestBase {

    @Test
    public void readersBuzzedUnlockedAndLockedFromTheScreenAndTheCard() {
        openFromMenu(R.string.menu_access_control);
        waitForScreen(AccessControlFragment.class, "Gym Door");
        View readers = activeScreen().getView();

        // No door checked: the screen asks for one.
        tap(readers, string(R.string.reader_buzz_open));
        // The warning dialog shows before any request is sent, and confirm then closes it.
        assertShows(dialog().getWindow().getDecorView(), string(R.string.reader_you_must_select_one_reader));
        confirm();

        tap(readers, "Gym Door");
        tap(readers, string(R.string.reader_buzz_open));
        // Integer.valueOf(1).equals keeps the check false while the map has no entry for 1102 and
        // get returns null, instead of failing when a null is unboxed.
        waitUntil("the gym door buzzed", () -> Integer.valueOf(1).equals(buzzes(1102)));

        tap(readers, "Lobby Door");
        tap(readers, string(R.string.reader_unlock));
        confirm();
        // Comparing with Gym Door's status text, which still shows locked, proves the screen
        // redrew Lobby Door's row without tying the test to the label's exact words.
        waitUntil("the lobby door unlocked", () -> serverStatus("Lobby Door") == 3
                && !textNear(readers, "Lobby Door", R.id.device_status_text).equals(textNear(readers, "Gym Door", R.id.device_status_text)));
        tap(readers, "Lobby Door");
        tap(readers, string(R.string.reader_lock));
        confirm();
        // Locking follows the same select, command and confirm order and brings the status to 2.
        waitUntil("the lobby door locked", () -> serverStatus("Lobby Door") == 2);

        // The card: the lobby door's overlay buzzes it open.
        sActivity.onBackPressed();
        waitForScreen(DashboardFragment.class, "Lobby Door");
        View dashboard = activeScreen().getView();
        tap(dashboard, "Lobby Door");
        // Tapping the reader's page opens its overlay, and the buzz button is only looked for
        // there.
        waitUntil("the reader overlay", () -> shows(dashboard, string(R.string.reader_buzz_open)));
        tap(dashboard, string(R.string.reader_buzz_open));
        // This buzz lands on 1101, the lobby reader, while the buzz from the screen landed on 1102
        // for the gym.
        waitUntil("the lobby door buzzed", () -> Integer.valueOf(1).equals(buzzes(1101)));
        // Gym Door keeps status 2 through all the commands aimed at the lobby.
        assertEquals(2, serverStatus("Gym Door"));
    }

    /** The system had no readers when the dashboard was read; its first readers come in on the screen's refresh. */
    @Test
    public void readersAddedSinceTheDashboardShowOnTheScreensRefresh() throws Exception {
        // Copies the readers into a new list before clear, which would otherwise empty the saved
        // list as well.
        List<DemoState.Device> readers = onServer(state -> new ArrayList<>(state.defaultCustomer().readers));
        onServer(state -> {
            state.defaultCustomer().readers.clear();
            return null;
        });
        // The cached response object is kept so the wait below can recognize a new answer by
        // identity.
        GetDashboardResponse shown = app().getCachedResponse(GetDashboardResponse.class);
        DashboardTest.pullToRefresh();
        waitUntil("the dashboard's answer", () -> app().getCachedResponse(GetDashboardResponse.class) != shown);
        // The readers return only after the dashboard has cached a response with none, so the
        // app's data lacks them while the server has them again.
        onServer(state -> state.defaultCustomer().readers.addAll(readers));

        openFromMenu(R.string.menu_access_control);
        waitUntil("the access control screen", () -> activeScreen() instanceof AccessControlFragment);
        // Only the screen's own refresh can bring Lobby Door in, because the dashboard was read
        // without readers.
        DashboardTest.pullToRefresh();
        waitForScreen(AccessControlFragment.class, "Lobby Door");
    }

    @Test
    public void accessPlansPageFromTheMenu() {
        openFromMenu(R.string.menu_access_control_web);
        waitUntil("the access plans page", () -> webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        String url = shadowOf(webView(activeScreen().getView())).getLastLoadedUrl();
        // The expected ID comes from ACCESS_CONTROL_PLANS, so the test holds whatever value the
        // enum keeps; the URL doubles as the failure message.
        assertTrue(url, url.startsWith(sServer.getBaseUrl() + "/webview")
                && url.contains("ID=" + WebViewItemEnum.ACCESS_CONTROL_PLANS.getValue()));
        // Map equality compares contents, so any recorded buzz fails this assertion.
        assertEquals(Collections.emptyMap(), onServer(state -> state.defaultCustomer().readerBuzzes));
    }

    /**
     * Returns null while the reader has never been buzzed.
     */
    private static Integer buzzes(int readerId) {
        return onServer(state -> state.defaultCustomer().readerBuzzes.get(readerId));
    }

    /**
     * Delegates to the lookup in DevicesThermostatTest.
     */
    private static WebView webView(View view) {
        return DevicesThermostatTest.webView(view);
    }
}
