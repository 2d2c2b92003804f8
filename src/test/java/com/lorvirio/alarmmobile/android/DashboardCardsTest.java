package com.lorvirio.alarmmobile.android;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.CardSensorsFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static com.lorvirio.alarmmobile.android.DashboardTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard cards of their own (alarms, sensors, weather, business hours, contact us, my dealer). */
public class DashboardCardsTest extends LoggedInTestBase {

    /** An alarm the panel raised shows on the alarms card after a refresh; the sensors card's footer opens on the rest. */
    @Test
    public void alarmsCardShowsTheAlarmAndSensorsFooterOpensOnTheRest() throws Exception {
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        assertFalse(shows(activeScreen().getView(), string(R.string.alarms_card_title)));
        onServer(state -> state.defaultCustomer().soundAlarm("Burglary: Back Door"));

        pullToRefresh();
        waitForScreen(DashboardFragment.class, "Burglary: Back Door");

        // Three sensors on the card, the other three behind its footer tab.
        assertFalse(shows(activeScreen().getView(), "Apartment Door"));
        tap(activeScreen().getView(), string(R.string.sensors_card_footer_more));
        assertTrue(shows(activeScreen().getView(), "Apartment Door"));
        assertEquals(0, sActivity.getSelectedTabbedFooterTab(CardSensorsFragment.class));
    }

    /** The weather card pages from today's forecast to the summary of the stand-in's three days. */
    @Test
    public void weatherCardPagesFromTodayToTheSummary() {
        waitForScreen(DashboardFragment.class, "Sunny");
        ViewPager pager = (ViewPager) activeScreen().getView().findViewById(R.id.card_weather_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // A swipe to the next page.
        pager.setCurrentItem(1);
        // The stand-in's third day, named as the card names it.
        String timeZone = onServer(state -> state.defaultCustomer().timeZone);
        Calendar third = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        third.add(Calendar.DAY_OF_MONTH, 2);
        SimpleDateFormat xmlDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        xmlDate.setTimeZone(third.getTimeZone());
        String day = StringUtils.getDayOfWeekFormatted(sActivity, StringUtils.parseXmlDateWithTimeZone(
                xmlDate.format(third.getTime()), AlarmDateUtils.getTimeZone()).getTime()).toUpperCase();
        waitUntil("the summary page", () -> pager.getCurrentItem() == 1 && shows(pager, day));
    }

    /** Business hours: the first event opens the list, "view more" the history drawer filtered to them. */
    @Test
    public void businessHoursCardOpensTheHistoryDrawer() {
        waitForScreen(DashboardFragment.class, "Closed for the night");
        tap(activeScreen().getView(), "Closed for the night");
        assertTrue(shows(activeScreen().getView(), "Opened for business"));
        tap(activeScreen().getView(), string(R.string.business_card_view_more));
        waitUntil("the history drawer", () -> drawers().isDrawerOpen(GravityCompat.END));
    }

    /** Contact us opens the support page the stand-in names for it (web view id 5). */
    @Test
    public void contactUsCardOpensTheSupportPage() {
        waitForScreen(DashboardFragment.class, "Questions? Call us at 800-555-0100.");
        tap(activeScreen().getView(), "Questions? Call us at 800-555-0100.");
        assertEquals(sServer.getBaseUrl() + "/webview?ID=5", loadedPage());
        assertEquals(string(R.string.menu_support), ((android.widget.TextView) sActivity.findViewById(R.id.main_toolbar_title)).getText().toString());
    }

    /** My Dealer (the account may see its dealer's portal): the card and its menu row open the portal page the stand-in names (web view id 11). */
    @Test
    public void myDealerCardAndMenuRowOpenTheDealerPortal() {
        assertEquals(PermissionValueEnum.READ_WRITE.getValue(), (int) onServer(state -> state.defaultCustomer().permissions
                .get(PermissionEnum.MY_DEALER_PORTAL.getValue())));
        waitForScreen(DashboardFragment.class, string(R.string.my_dealer_card_text));
        assertShows(activeScreen().getView(), string(R.string.main_dealer_card_title));
        tap(activeScreen().getView(), string(R.string.my_dealer_card_text));
        assertEquals(sServer.getBaseUrl() + "/webview?ID=11", loadedPage());
        AlarmFragment fromCard = activeScreen();

        // Its menu row comes first of the two dealer rows of that title (the home dealer portal's follows).
        openFromMenu(R.string.my_dealer_title);
        waitUntil("the portal from the menu", () -> activeScreen() != fromCard);
        assertEquals(WebViewBasicFragment.class, activeScreen().getClass());
        assertEquals(sServer.getBaseUrl() + "/webview?ID=11", loadedPage());
        assertEquals(string(R.string.my_dealer_title), ((android.widget.TextView) sActivity.findViewById(R.id.main_toolbar_title)).getText().toString());
    }

    private static String loadedPage() {
        waitUntil("a web page", () -> activeScreen() instanceof WebViewBasicFragment && webView(activeScreen().getView()) != null
                && shadowOf(webView(activeScreen().getView())).getLastLoadedUrl() != null);
        return shadowOf(webView(activeScreen().getView())).getLastLoadedUrl();
    }

    static WebView webView(View screen) {
        return screen == null ? null : (WebView) screen.findViewById(R.id.web_view);
    }
}
