package com.lorvirio.alarmmobile.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.auth.applinks.AppLinksActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.fragment.CoapInstallFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.LoginAsLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ways in besides the manual login: the remembered (seamless) login, a session still
 * in memory, the login-as link and the welcome-letter link. LoginActivity's own routing runs after
 * its signature check and so not here: each path starts at the request and listener classes that
 * LoginActivity uses for it, as StandInTestBase.logIn does for the login button, and the links go
 * through AppLinksActivity for real.
 */
public class LoginPathsTest extends LoggedInTestBase {

    /** The account-setup page the last seamless login named. */
    private static String sAccountSetupUrl;

    private static final List<String> LOGIN_ACTIONS = Arrays.asList("LoginNew", "UberLoginNew", "SeamlessLoginNew",
            "UberSeamlessLoginNew", "LoginAsLogin", "LoginFromWelcomeLetter");

    /** The app starts again with the remember-me token stored and no session in memory. */
    @Test
    public void rememberedTokenSignsInSeamlesslyAndARevokedOneFallsBackToTheForm() {
        String token = app().getSessionInfoAdapter().getSeamlessLoginToken();
        assertFalse(StringUtils.isNullOrEmpty(token));
        String oldSession = app().getRequestProcessor().getSessionToken();
        startAgainWithoutSession();

        int sent = sServer.getActions().size();
        assertEquals(LoginOutcome.SUCCESS, seamlessLogIn(token));
        // (What the closed main screen had queued may still reach the stand-in after it.)
        assertEquals("UberSeamlessLoginNew", sServer.getActions().subList(sent, sServer.getActions().size()).stream()
                .filter(LOGIN_ACTIONS::contains).findFirst().orElse(null));
        String session = app().getRequestProcessor().getSessionToken();
        assertFalse(session.equals(oldSession));
        assertTrue(sServer.isSessionLive(session));
        openMainScreen(MainActivity.getLaunchIntent(app(), false, false, false, true));
        waitForScreen(DashboardFragment.class, "Front Door Lock");

        // The token was revoked on the server (the password was changed elsewhere).
        startAgainWithoutSession();
        onServer(state -> state.rememberTokens.remove(token));
        assertEquals(LoginOutcome.BAD_CREDENTIALS, seamlessLogIn(token));
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));
        assertTrue(StringUtils.isNullOrEmpty(app().getSessionInfoAdapter().getSeamlessLoginToken()));
    }

    /** A session still in memory opens the main screen (launchMenuActivity(false, false, false)) without a login. */
    @Test
    public void sessionInMemoryReopensTheMainScreenWithoutSigningIn() {
        String session = app().getRequestProcessor().getSessionToken();
        closeMainScreen();
        // Unlocked elsewhere meanwhile: the dashboard shows the lock as the app kept it until its own answer comes in.
        onServer(state -> state.defaultCustomer().locks.get(0).status = 3);

        int sent = sServer.getActions().size();
        openMainScreen(MainActivity.getLaunchIntent(app(), false, false, false, false));
        waitForScreen(DashboardFragment.class, "Front Door Lock");
        waitUntil("the dashboard's answer", () -> {
            List<String> texts = texts(activeScreen().getView());
            return "Unlocked".equals(texts.get(texts.indexOf("Front Door Lock") + 1));
        });

        List<String> actions = sServer.getActions().subList(sent, sServer.getActions().size());
        assertTrue(actions.toString(), actions.contains("GetDashboard"));
        for (String action : actions) {
            assertFalse(action, LOGIN_ACTIONS.contains(action));
        }
        assertEquals(session, app().getRequestProcessor().getSessionToken());
        assertTrue(sServer.isSessionLive(session));
    }

    /** The support link alarmcom://loginaslogin/ signs in as the user and opens the doorbell install. */
    @Test
    public void loginAsLinkSignsInAndOpensTheDoorbellInstall() {
        signOut();
        String token = onServer(state -> state.loginAsToken);
        Intent handed = openLink("alarmcom://loginaslogin/?token=" + token
                + "&action=" + LaunchActionTypeEnum.LAUNCH_DOORBELL_INSTALL.getValue());
        assertEquals(token, handed.getStringExtra("EXTRA_LOGIN_AS_TOKEN"));
        assertEquals(16, handed.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
        assertEquals(108, handed.getIntExtra("ACTION_CODE", -1));

        // A token that was never issued is refused.
        assertEquals(LoginOutcome.BAD_CREDENTIALS, logInAs("not-" + token));
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));

        assertEquals(LoginOutcome.SUCCESS, logInAs(handed.getStringExtra("EXTRA_LOGIN_AS_TOKEN")));
        assertTrue(sServer.isSessionLive(app().getRequestProcessor().getSessionToken()));
        openMainScreen(mainScreenIntentFor(handed));
        waitUntil("the doorbell install screen", () -> activeScreen() instanceof CoapInstallFragment);
    }

    /** The welcome-letter link; a wrong key is the app's "invalid welcome letter key", the right one signs in. */
    @Test
    public void welcomeLetterLinkWithAWrongKeyIsRefusedAndWithTheRightKeySignsIn() {
        signOut();
        String user = onServer(state -> state.userName);
        String key = onServer(state -> state.welcomeLetterKey);

        Intent wrong = openLink(sServer.getBaseUrl() + "/web/deep-redirect/WelcomeLetter/?login=" + user + "&key=old-" + key + "&src=email");
        assertEquals(user, wrong.getStringExtra("EXTRA_WELCOME_LOGIN"));
        assertEquals("old-" + key, wrong.getStringExtra("EXTRA_WELCOME_CHANGE_PASSWORD_KEY"));
        assertEquals("email", wrong.getStringExtra("EXTRA_WELCOME_LINK_SOURCE"));
        // LoginFromWelcomeLetterRequestListener.doLoginBadCredentials: "invalid welcome letter key".
        assertEquals(LoginOutcome.BAD_CREDENTIALS, welcomeLetterLogIn(wrong));
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));

        Intent right = openLink(sServer.getBaseUrl() + "/web/deep-redirect/WelcomeLetter/?login=" + user + "&key=" + key + "&src=email");
        assertEquals(LoginOutcome.SUCCESS, welcomeLetterLogIn(right));
        assertTrue(sServer.isSessionLive(app().getRequestProcessor().getSessionToken()));
        assertEquals((int) onServer(state -> state.defaultCustomer().id), app().getSelectedCustomerId());
        openMainScreen(mainScreenIntentFor(right));
        waitForScreen(DashboardFragment.class, "Front Door Lock");
    }

    /**
     * An account that must accept the terms is sent to the setup page the stand-in
     * names. The page's app codes: reload (a seamless login again), log out (login screen, code
     * 105), and once the terms are accepted, close with a refresh (code 106), after which the
     * login screen refreshes the login parameters and opens the main screen.
     */
    @Test
    public void termsPendingOpenTheSetupPageWhoseAppCodesReloadLogOutAndRefresh() {
        String token = app().getSessionInfoAdapter().getSeamlessLoginToken();
        onServer(state -> state.legalTermsAccepted = false);
        startAgainWithoutSession();
        assertEquals(LoginOutcome.LEGAL_AGREEMENTS_REQUIRED, seamlessLogIn(token));
        WebView page = openSetupPage(sAccountSetupUrl);

        String session = app().getRequestProcessor().getSessionToken();
        int sent = sServer.getActions().size();
        sendAppCode(page, 2);
        waitUntil("the page's reload", () -> sServer.getActions().subList(sent, sServer.getActions().size()).contains("SeamlessLoginNew")
                && !session.equals(app().getRequestProcessor().getSessionToken()));
        assertTrue(sServer.isSessionLive(app().getRequestProcessor().getSessionToken()));
        // The user turns the terms down: the page logs out.
        sendAppCode(page, 1);
        Intent loggedOut = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loggedOut.getComponent().getClassName());
        assertEquals(105, loggedOut.getIntExtra("ACTION_CODE", -1));
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));

        // Signed in again with the password; this time the terms are accepted on the page (the page's own form).
        assertEquals(LoginOutcome.LEGAL_AGREEMENTS_REQUIRED, logIn(onServer(state -> state.userName), onServer(state -> state.password)));
        page = openSetupPage(app().getLoginNewResponse().getAccountSetupUrl());
        onServer(state -> state.legalTermsAccepted = true);
        sendAppCode(page, 0);
        Intent refresh = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(106, refresh.getIntExtra("ACTION_CODE", -1));

        // The login screen lies below and takes the intent (it is not resumed: its onPostResume is the signature check).
        Activity login = Robolectric.buildActivity(LoginActivity.class).create().start().newIntent(refresh).get();
        waitUntil("the main screen started", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(sServer.getActions().contains("UberRefreshLoginParameters"));
        openMainScreen(shadowOf(login).getNextStartedActivity());
        waitForScreen(DashboardFragment.class, "Front Door Lock");
    }

    /**
     * Login help. Its button belongs to the login form, which LoginActivity builds only past
     * its signature check; the test sends the intent the button sends, and the help page loads.
     */
    @Test
    public void loginHelpOpensTheHelpPage() {
        signOut();
        Intent help = new Intent(app(), AlarmWebViewActivity.class).setData(Uri.parse(AlarmMobileSettings.loginHelpUrl));
        Activity activity = Robolectric.buildActivity(AlarmWebViewActivity.class, help).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(AlarmMobileSettings.loginHelpUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(AlarmMobileSettings.loginHelpUrl.contains("ForgotLogin"));
        // The page gets the phone's two-factor id, so a code it sends can be tied to this phone.
        assertTrue(CookieManager.getInstance().getCookie(AlarmMobileSettings.loginHelpUrl).contains("twoFactorAuthenticationId="));
    }

    /**
     * The tour from the login screen's "take a tour" (built past the signature check: the test sends
     * the intent the button sends). Its last page leads back to login.
     */
    @Test
    public void tourFromTheLoginScreenEndsOnThePageBackToLogin() {
        signOut();
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, new Intent(app(), TourActivity.class)).setup().get();
        ViewPager pages = (ViewPager) tour.findViewById(R.id.tour_pager);
        int titles = tour.getResources().getStringArray(R.array.tour_title_resources).length;
        assertEquals(titles + 1, pages.getAdapter().getCount());

        pages.setCurrentItem(titles);
        waitUntil("the tour's last page", () -> shows(tour.getWindow().getDecorView(), "Back to Login"));
        tap(tour.getWindow().getDecorView(), "Back to Login");
        assertTrue(tour.isFinishing());
    }

    // =============================== helpers ===============================

    /** As LoginActivity.launchAccountSetup: the setup URL with its screen size filled in, in AlarmWebViewActivity. */
    private static WebView openSetupPage(String accountSetupUrl) {
        Intent intent = new Intent(app(), AlarmWebViewActivity.class)
                .setData(Uri.parse(URLDecoder.decode(accountSetupUrl).replace("{0}", "320x480")));
        Activity activity = Robolectric.buildActivity(AlarmWebViewActivity.class, intent).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(sServer.getBaseUrl() + "/webview?ID=AccountSetup&size=320x480", shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** The page opens a URL with AppAction=code, as its buttons do; the app's web-view client reads it. */
    private static void sendAppCode(WebView page, int code) {
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl() + "&AppAction=" + code, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's process starts again: the main screen is gone and so is the session in memory; what is stored stays. */
    private void startAgainWithoutSession() {
        closeMainScreen();
        app().getRequestProcessor().setSessionToken(null);
    }

    @After
    public void acceptTerms() {
        onServer(state -> state.legalTermsAccepted = true);
    }

    private void signOut() {
        closeMainScreen();
        app().clearSession();
    }

    /** Opens the link as the browser hands it on, and returns the intent AppLinksActivity starts LoginActivity with. */
    private static Intent openLink(String link) {
        Activity links = Robolectric.buildActivity(AppLinksActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent handed = shadowOf(links).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), handed.getComponent().getClassName());
        return handed;
    }

    /** The main screen's intent as LoginActivity.getMainActivityLaunchIntent builds it for a deep link (ACTION_CODE 108). */
    private static Intent mainScreenIntentFor(Intent loginIntent) {
        return MainActivity.getLaunchIntent(app(), false, false, false, true)
                .putExtra("ACTIVITY_TO_LAUNCH", loginIntent.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
    }

    private void openMainScreen(Intent launch) {
        app().sendBroadcast(new Intent(app(), UserAccountChangeReceiver.class)
                .setAction("com.lorvirio.alarmmobile.android.LOGGED_IN"));
        mController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        sActivity = mController.get();
        waitUntil("the main screen", () -> activeScreen() != null);
    }

    private static String culture() {
        return StringUtils.buildCultureString(app());
    }

    /** As LoginActivity.seamlessLogin and its LaunchSeamlessLoginRequestListener. */
    private static LoginOutcome seamlessLogIn(String token) {
        AtomicReference<LoginOutcome> outcome = new AtomicReference<>();
        BaseRequest<?> request = RequestFactory.createUberSeamlessLoginRequest(app(), app().getVersionCode(), culture(), token,
                app().getBrandingManager().getHashCode(), true, true, true);
        SeamlessLoginRequestListener listener = new SeamlessLoginRequestListener() {
            @Override
            protected void finishSeamlessLogin(CustomerLoginInfo info) {
                keepLoginInfo(info);
                sAccountSetupUrl = mLastResponse.getAccountSetupUrl();
                outcome.set(StringUtils.isNullOrEmpty(sAccountSetupUrl) ? LoginOutcome.SUCCESS : LoginOutcome.LEGAL_AGREEMENTS_REQUIRED);
            }

            @Override
            protected void doSeamlessLoginFailure() {
                app().clearSession();
                outcome.set(LoginOutcome.BAD_CREDENTIALS);
            }

            @Override
            protected void doCurrentClientVersionTooOld(String url) {
                app().clearSession();
                outcome.set(LoginOutcome.VERSION_TOO_OLD);
            }

            @Override
            public void notifyHttpRequestFailed() {
                outcome.set(LoginOutcome.NO_CONNECTION);
            }
        };
        app().setSeamlessLoginRequestListener(listener);
        return send(request, listener, outcome);
    }

    /** As LoginActivity.loginAsLogin and its LaunchLoginAsLoginRequestListener. */
    private static LoginOutcome logInAs(String token) {
        AtomicReference<LoginOutcome> outcome = new AtomicReference<>();
        BaseRequest<?> request = RequestFactory.createLoginAsLoginRequest(app(), app().getVersionCode(), culture(), token,
                app().getBrandingManager().getHashCode());
        LoginAsLoginRequestListener listener = new LoginAsLoginRequestListener() {
            @Override
            protected void finishLoginAsLogin(CustomerLoginInfo info) {
                keepLoginInfo(info);
                outcome.set(LoginOutcome.SUCCESS);
            }

            @Override
            protected void doLoginAsLoginFailure() {
                app().clearSession();
                outcome.set(LoginOutcome.BAD_CREDENTIALS);
            }

            @Override
            protected void doCurrentClientVersionTooOld(String url) {
                outcome.set(LoginOutcome.VERSION_TOO_OLD);
            }

            @Override
            public void notifyHttpRequestFailed() {
                outcome.set(LoginOutcome.NO_CONNECTION);
            }
        };
        return send(request, listener, outcome);
    }

    /** As LoginActivity.welcomeLetterLogin with the extras the link handed on, and its LoginFromWelcomeLetterRequestListener. */
    private static LoginOutcome welcomeLetterLogIn(Intent loginIntent) {
        AtomicReference<LoginOutcome> outcome = new AtomicReference<>();
        app().clearSession();
        BaseRequest<?> request = RequestFactory.createLoginFromWelcomeLetterRequest(app(), app().getVersionCode(), culture(),
                loginIntent.getStringExtra("EXTRA_WELCOME_LOGIN"), loginIntent.getStringExtra("EXTRA_WELCOME_CHANGE_PASSWORD_KEY"),
                loginIntent.getStringExtra("EXTRA_WELCOME_LINK_SOURCE"));
        BaseLoginRequestListener<LoginFromWelcomeLetterResponse> listener = loginListener(outcome, response -> {
            app().getRequestProcessor().setSessionToken(response.getSessionToken());
            app().getSessionInfoAdapter().setCustomerId(response.getDefaultCustomerId());
            app().getCustomerPermissionsPreferencesAdapter().persist(response.getDefaultCustomerId(), response.getCustomerPermissions());
            keepLoginInfo(response.getCustomerLoginInfo());
            return LoginOutcome.SUCCESS;
        });
        return send(request, listener, outcome);
    }

    /** As LoginActivity.handleCustomerLoginInfo: the branding and dashboard that came with the login are cached. */
    private static void keepLoginInfo(CustomerLoginInfo info) {
        if (info.getDealerBrandingResponse() != null) {
            app().cacheResponse(info.getDealerBrandingResponse());
        }
        if (info.getDashboardResponse() != null) {
            app().cacheResponse(info.getDashboardResponse());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static LoginOutcome send(BaseRequest request, Object listener, AtomicReference<LoginOutcome> outcome) {
        request.setListener((com.lorvirio.alarmmobile.android.webservice.request.RequestListener) listener);
        app().getRequestProcessor().queueRequest(request);
        waitUntil("the login answer", () -> outcome.get() != null);
        return outcome.get();
    }
}
