/*
 * Gives the Robolectric job tests a shared harness: one StandInServer per test class, a login that
 * sends the app's real login request through its RequestProcessor, and helpers that read and tap
 * the view tree as a user would. A test calls logIn or tap, then waitUntil, which runs the main
 * looper while the worker thread reaches the server. onServer then reads the server's DemoState to
 * check what arrived. sServer and sActivity are static and shared by every test of the class,
 * while startAsANewProcess wipes the process-wide caches before each test. describeScreen adds the
 * screen's texts and the server's last actions to every failure message.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.request.UberLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.standin.DemoState;
import com.lorvirio.alarmmobile.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stand-in server for the test class, a login through the app's own
 * login request and listener classes (what LoginActivity's login button does once its signature
 * check has let the user in; the check itself is not touched), waiting for the app's request
 * worker thread, and a user's way of reading and tapping the screen.
 *
 * The server starts before Robolectric creates the application of each test, so AlarmMobile
 * builds its RequestProcessor on the stand-in's URL. Its demo state lives as long as the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceShortcutManager.class, ShadowLegacyTextToast.class})
public abstract class StandInTestBase {

    // Wall-clock limit for waitUntil, 20 s of real time; the looper's own clock moves separately,
    // 100 ms per polling pass.
    private static final long TIMEOUT_MILLIS = 20000;

    // Set in startServer and used by onServer, describeScreen and the tests; stays null until the
    // class's @BeforeClass has run.
    protected static StandInServer sServer;

    /** The main screen, once a test has opened it. */
    protected static MainActivity sActivity;

    /** What the login listener was told; LoginActivity shows a screen or a toast for each. */
    protected enum LoginOutcome {
        /**
         * CHALLENGE_CODE_REQUIRED, LEGAL_AGREEMENTS_REQUIRED and SERVICE_PLAN_INSUFFICIENT come
         * from keepLogin on a success response; the rest come from the listener's failure
         * callbacks.
         */
        SUCCESS, BAD_CREDENTIALS, ERROR, LOCKED_OUT, VERSION_TOO_OLD, NO_CONNECTION, CHALLENGE_CODE_REQUIRED,
        LEGAL_AGREEMENTS_REQUIRED, SERVICE_PLAN_INSUFFICIENT
    }

    @BeforeClass
    public static void startServer() throws IOException {
        sServer = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * Each test is a new start of the app: what the app and FileProvider keep for the process (the
     * presenters, each authority's folders, the widgets the widget service counts as running or
     * cancelled) is dropped, as a new process would start without it.
     */
    @Before
    public void startAsANewProcess() throws ReflectiveOperationException {
        // Presenters cached by the application would otherwise carry an earlier test's screens and
        // data into this one.
        app().clearPresenterCache();
        // FileProvider keeps its parsed path configurations per authority in the private static
        // map sCache, reached here by reflection so the next use parses them again.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        // Both sets are static fields of WidgetRequestService; an id left in either would make the
        // service treat that widget as already running or cancelled.
        for (String widgets : new String[]{"sRunningWidgetIds", "sCancelWidgetIds"}) {
            Field ids = WidgetRequestService.class.getDeclaredField(widgets);
            ids.setAccessible(true);
            ((Set<?>) ids.get(null)).clear();
        }
    }

    // Read fresh on each call rather than kept in a field, since each test gets a newly created
    // application.
    protected static AlarmMobile app() {
        return AlarmMobile.getApplicationInstance();
    }

    // =============================== login ===============================

    /**
     * Logs in the way LoginActivity's login button does: clear the session, queue
     * RequestFactory.createUberLoginRequest on the RequestProcessor, and on success keep what
     * UberLoginRequestListener and resumeUberLogin keep (session, customer, permissions, cached
     * branding/dashboard/push settings, remember-me token), including the service-plan check.
     */
    protected static LoginOutcome logIn(String username, String password) {
        final AlarmMobile application = app();
        // Stays null until a listener callback sets it; an AtomicReference makes that write
        // visible to the polling loop whatever thread runs the callback.
        final AtomicReference<LoginOutcome> outcome = new AtomicReference<>();

        // Clearing first drops the session token and customer of any earlier login, so the request
        // goes out as a fresh login.
        application.clearSession();
        // The request carries the app's version code, its culture string and the branding
        // manager's current hash alongside the credentials.
        UberLoginNewRequest request = RequestFactory.createUberLoginRequest(application, application.getVersionCode(),
                StringUtils.buildCultureString(application), username, password, true,
                application.getBrandingManager().getHashCode(), true, true, true);
        // keepLogin turns a success response into SUCCESS or one of its refusal outcomes; R is
        // inferred as LoginNewResponse from keepLogin's parameter.
        request.setListener(loginListener(outcome, response -> keepLogin(application, response)));
        // The processor sends the request on its worker thread; this call returns at once.
        application.getRequestProcessor().queueRequest(request);

        // Runs the main looper until one callback has set an outcome; no answer within 20 s fails
        // the test, reporting the screen and the server's actions.
        waitUntil("the login answer", () -> outcome.get() != null);
        return outcome.get();
    }

    /** A login request's listener as LoginActivity's: a success kept by {@code keep}, each failure told as its outcome. */
    protected static <R extends BaseLoginResponse> BaseLoginRequestListener<R> loginListener(
            AtomicReference<LoginOutcome> outcome, Function<R, LoginOutcome> keep) {
        // A callback not overridden here sets no outcome, so a login that ends in one of those
        // leaves the caller's wait to time out.
        return new BaseLoginRequestListener<R>() {
            @Override
            protected void doLoginSuccess(R response) {
                // keep decides the outcome of a success, so a success response can still end as
                // CHALLENGE_CODE_REQUIRED or another refusal.
                outcome.set(keep.apply(response));
            }

            @Override
            protected void doLoginBadCredentials() {
                outcome.set(LoginOutcome.BAD_CREDENTIALS);
            }

            @Override
            protected void doLoginError() {
                outcome.set(LoginOutcome.ERROR);
            }

            @Override
            protected void doLockedOut() {
                outcome.set(LoginOutcome.LOCKED_OUT);
            }

            @Override
            protected void doCurrentClientVersionTooOld(String newVersionDownloadUrl) {
                outcome.set(LoginOutcome.VERSION_TOO_OLD);
            }

            @Override
            public void notifyHttpRequestFailed() {
                outcome.set(LoginOutcome.NO_CONNECTION);
            }
        };
    }

    private static LoginOutcome keepLogin(AlarmMobile application, LoginNewResponse response) {
        // The response, session token and default customer are stored before any check, so a
        // challenge-code or legal-agreements outcome still leaves the app holding this login.
        application.setLoginNewResponse(response);
        application.getRequestProcessor().setSessionToken(response.getSessionToken());
        application.getSessionInfoAdapter().setCustomerId(response.getDefaultCustomerId());
        if (response.isChallengeCodeRequired()) {
            return LoginOutcome.CHALLENGE_CODE_REQUIRED;
        }
        if (!response.hasAcceptedLegalAgreements()) {
            // The session is dropped only when there is no account-setup URL; with a URL it is
            // kept.
            if (response.getAccountSetupUrl() == null) {
                application.clearSession();
            }
            return LoginOutcome.LEGAL_AGREEMENTS_REQUIRED;
        }
        // Permissions, branding, dashboard and the remember-me token are stored before the
        // service-plan check, so they stay stored even when that check clears the session.
        application.getCustomerPermissionsPreferencesAdapter().persist(response.getDefaultCustomerId(), response.getCustomerPermissions());
        CustomerLoginInfo info = response.getCustomerLoginInfo();
        if (info.getDealerBrandingResponse() != null) {
            application.cacheResponse(info.getDealerBrandingResponse());
        }
        // The regular dashboard wins; the solar dashboard is cached only when the regular one is
        // absent.
        if (info.getDashboardResponse() != null) {
            application.cacheResponse(info.getDashboardResponse());
        } else if (info.getSolarDashboardResponse() != null) {
            application.cacheResponse(info.getSolarDashboardResponse());
        }
        // A null or empty token leaves any stored token and shortcuts unchanged.
        if (!StringUtils.isNullOrEmpty(response.getSeamlessLoginToken())) {
            application.setSeamlessLoginTokenAndRestoreShortcuts(response.getSeamlessLoginToken());
        }
        // Example: a single customer whose MOBILE_WEB_SERVICES value is anything but READ_WRITE
        // fails here, which clears the session and returns SERVICE_PLAN_INSUFFICIENT.
        if (!hasMobileWebServices(response.getCustomerPermissions())) {
            application.clearSession();
            return LoginOutcome.SERVICE_PLAN_INSUFFICIENT;
        }
        // Push settings are cached only once the plan check has passed.
        if (info.getPushNotificationSettingsResponse() != null) {
            application.cacheResponse(info.getPushNotificationSettingsResponse());
        }
        // The pending login response is released once the login is fully kept; the push settings
        // are then read back from the cache.
        application.setLoginNewResponse(null);
        // Null when neither this login nor an earlier one cached push settings.
        GetPushNotificationSettingsResponse push = application.getCachedResponse(GetPushNotificationSettingsResponse.class);
        if (push != null) {
            application.getPushManager().handleGetPushSettingsResponse(push);
        }
        return LoginOutcome.SUCCESS;
    }

    // True as soon as any customer holds MOBILE_WEB_SERVICES at READ_WRITE; an empty list, or no
    // such pair, gives false.
    private static boolean hasMobileWebServices(List<CustomerPermissionItem> customers) {
        for (CustomerPermissionItem customer : customers) {
            for (PermissionItem permission : customer.getPermissions()) {
                if (permission.getPermission() == PermissionEnum.MOBILE_WEB_SERVICES
                        && permission.getPermissionValue() == PermissionValueEnum.READ_WRITE) {
                    return true;
                }
            }
        }
        return false;
    }

    // =============================== waiting ===============================

    /**
     * Runs the main looper (moving its clock on, so the app's delayed tasks and polls run) while
     * the request worker thread talks to the stand-in, until the condition holds.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            // idleFor runs each task due within the next 100 ms of looper time and moves the clock
            // on by that much. For example, a task posted with a 2 s delay runs on about the 20th
            // pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked right after the looper ran, so a result the worker posted to the main thread
            // is seen on this same pass.
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what + describeScreen());
            }
            try {
                // A short real-time pause that gives the worker thread time to reach the server;
                // the looper clock does not move during it.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Reads the stand-in's demo state under its lock. */
    protected static <T> T onServer(Function<DemoState, T> read) {
        // Only the read runs under the monitor; whatever it returns is used after the lock is
        // released.
        DemoState state = sServer.getState();
        synchronized (state) {
            return read.apply(state);
        }
    }

    /** The status the stand-in holds for the device (or partition) of that name. */
    protected static int serverStatus(String deviceName) {
        // Searches customers in order, then each device kind in enum order, and returns the first
        // device whose name matches exactly.
        return onServer(state -> {
            for (DemoState.Customer customer : state.customers) {
                for (DemoState.Kind kind : DemoState.Kind.values()) {
                    for (DemoState.Device device : customer.devices(kind)) {
                        if (device.name.equals(deviceName)) {
                            return device.status;
                        }
                    }
                }
            }
            // Thrown inside the lambda, this leaves onServer with the monitor released and fails
            // the test.
            throw new AssertionError("no device " + deviceName + " on the stand-in");
        });
    }

    // =============================== the screen ===============================

    /** What is on screen, for failure messages. */
    protected static String describeScreen() {
        List<String> actions = sServer.getActions();
        // Lists only the last 12 actions: with 30 recorded this is subList(18, 30); with 5 it is
        // all of them.
        String sent = "\nlast server actions: " + actions.subList(Math.max(0, actions.size() - 12), actions.size());
        // Before a test has opened the main screen, only the server actions can be reported.
        if (sActivity == null) {
            return sent;
        }
        AlarmFragment active = sActivity.getActiveContentFragment();
        StringBuilder text = new StringBuilder("\nscreen: ").append(active == null ? "none" : active.getClass().getSimpleName())
                .append("\ntexts: ").append(texts(sActivity.getWindow().getDecorView()));
        // Robolectric's latest dialog may already be dismissed, so it is described only while it
        // is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\ndialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        return text.append(sent).toString();
    }

    /** The texts a user sees under root (views shown, non-empty texts). */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so a visible child
        // of a GONE parent is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts come in depth-first child order, each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    protected static void assertShows(View root, String text) {
        assertTrue("\"" + text + "\" is not on screen" + describeScreen(), shows(root, text));
    }

    /** The first TextView under root that is shown and reads exactly text, or null. */
    protected static TextView findText(View root, String text) {
        // An invisible subtree is not entered, so a matching text inside it is not found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match exactly, case included. isShown also checks
        // every ancestor, which matters when root sits below a hidden parent.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                // The first match in depth-first order wins, so a later identical text is never
                // returned.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the text: the click goes to the text or the nearest enclosing view that takes clicks,
     * or, for a row of a list, to the list as a click on that row.
     */
    protected static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull("\"" + text + "\" is not on screen" + describeScreen(), view);
        // Climbs from the text to the first view with a click listener, so a label inside a
        // clickable row or button reaches that row or button.
        while (!view.hasOnClickListeners()) {
            // At the top of the view tree the parent is not a View, so the tap fails here instead
            // of looping.
            assertTrue("nothing takes a tap on \"" + text + "\"", view.getParent() instanceof View);
            // Here view is the AdapterView's direct child, the row itself. Its position is looked
            // up from the row, and the click goes through performItemClick to the list's item
            // listener.
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                // Runs what the item click posted to the main thread before the test reads the
                // screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            view = (View) view.getParent();
        }
        // A view reached by climbing still goes through every check in tap(View).
        tap(view);
    }

    /** Taps the control with the id that belongs to the same row or page as the text. */
    protected static void tapNear(View root, String text, int controlId) {
        View row = findText(root, text);
        assertNotNull("\"" + text + "\" is not on screen" + describeScreen(), row);
        // findViewById also searches the view itself, so the first ancestor that contains the id
        // decides whose control is used. This keeps a tap on the row that shows the text.
        while (row.findViewById(controlId) == null) {
            assertTrue("no such control near \"" + text + "\"", row.getParent() instanceof View);
            row = (View) row.getParent();
        }
        tap(row.findViewById(controlId));
    }

    /** The text of the view with the id in the same row or page as the text. */
    protected static String textNear(View root, String text, int textId) {
        View row = findText(root, text);
        assertNotNull("\"" + text + "\" is not on screen" + describeScreen(), row);
        while (row.findViewById(textId) == null) {
            assertTrue("no such text near \"" + text + "\"", row.getParent() instanceof View);
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** Taps the control, which a finger can reach only when it is shown, enabled, of some size and shows a word or an image. */
    protected static void tap(View view) {
        String control = controlName(view);
        // isShown fails for a view under any hidden ancestor, not only for a view that is itself
        // hidden.
        assertTrue(control + " is not shown" + describeScreen(), view.isShown());
        // A finger meets the control as it is drawn: a layout still to come runs first.
        if (view.isLayoutRequested()) {
            // Waiting runs the looper, which performs the pending layout; the width and height
            // checked below are set only by a layout.
            waitUntil(control + " drawn", () -> !view.isLayoutRequested());
        }
        assertTrue(control + " is disabled" + describeScreen(), view.isEnabled());
        assertTrue(control + " has no size on screen" + describeScreen(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(control + " shows no word and no image" + describeScreen(), showsSomething(view));
        // performClick calls the click listener directly, without touch events; the idle
        // afterwards runs what the click posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The control's id as its layout names it; a view without one by its class, one whose id the app set by its number. */
    private static String controlName(View view) {
        // Example: a view whose id is R.id.video_camera_presets_button is named "the control
        // video_camera_presets_button".
        if (view.getId() == View.NO_ID) {
            return "the control " + view.getClass().getSimpleName();
        }
        try {
            return "the control " + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "the control " + view.getClass().getSimpleName() + " #" + view.getId();
        }
    }

    /** Whether a word or an image shows in the view's area: its own text, hint or drawable, or a shown child's. */
    private static boolean showsSomething(View view) {
        // A hidden or zero-size view counts as empty, and inside a group so does each such child.
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        // A CompoundButton counts without looking at its text or its button drawable.
        if (view instanceof CompoundButton) {
            return true;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // && binds tighter than ||, so this accepts a non-blank text or a non-empty hint; a
            // text of spaces alone does not count.
            if (text.getText().toString().trim().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
            // getCompoundDrawables gives the left, top, right and bottom drawables, each null
            // where none is set.
            for (Drawable drawable : text.getCompoundDrawables()) {
                if (draws(drawable)) {
                    return true;
                }
            }
            return false;
        }
        if (view instanceof ImageView) {
            return draws(((ImageView) view).getDrawable());
        }
        // Any other plain view, neither text, image nor group, is taken as drawing something.
        if (!(view instanceof ViewGroup)) {
            return true;
        }
        // A group counts when any shown child does; an empty group, or one with only hidden
        // children, does not.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean draws(Drawable drawable) {
        // A fully transparent ColorDrawable draws nothing; any other non-null drawable counts,
        // whatever it shows.
        return drawable != null && (!(drawable instanceof ColorDrawable) || ((ColorDrawable) drawable).getAlpha() > 0);
    }
}
