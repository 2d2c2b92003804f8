package com.lorvirio.alarmmobile.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.standin.DemoState;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login paths that go on from a two-factor sign-in: the code itself, the parameter refresh after it,
 * and what LoginActivity does with the refreshed login (the new-version prompt, the engagement
 * wizard: settings migration and new-user setup). At login the challenge goes to LoginActivity,
 * created and started (so it is the application's delegate) but not resumed: its onPostResume is
 * the signature check, which refuses here and stays. A phone not yet trusted is challenged, so
 * this is how a new phone's first login reaches LoginActivity's own code. Mid-session the
 * challenge goes to the main screen (BaseAlarmFragmentActivity).
 */
public class LoginPathsTwoFactorTest extends LoggedInTestBase {

    /** Play services' map, for the home-fence step (only there does the wizard show a map). */
    @Rule
    public final HostMap mMaps = new HostMap();

    /** The login screen of challengedLogin. */
    private ActivityController<LoginActivity> mLogin;

    /** At login a wrong code is refused, a new code is sent, the new one lets the user in. */
    @Test
    public void challengeAtLoginRefusesAWrongCodeAndTheResentOneOpensTheMainScreen() {
        // The base class's main screen is closed so the challenge lands on the login screen built
        // by challengedLogin.
        closeMainScreen();
        Activity login = challengedLogin();
        String session = app().getRequestProcessor().getSessionToken();
        assertFalse(sServer.isSessionLive(session));
        assertShows(tfaDialog().getWindow().getDecorView(), "Enter the code we sent to your phone.");

        // Kept so the test can show that the resend issued a different code.
        String firstCode = sServer.getTwoFactorCode();
        enterCode("000000");
        waitUntil("the wrong code refused", () -> ShadowToast.showedToast("That code is not valid. Please try again."));
        assertFalse(sServer.isSessionLive(session));

        tap(tfaDialog().getWindow().getDecorView().findViewById(R.id.tfa_dialog_missing_code));
        waitUntil("a new code sent", () -> ShadowToast.showedToast("A code was sent to the phone on file."));
        assertFalse(firstCode.equals(sServer.getTwoFactorCode()));
        assertEquals(1, (int) onServer(state -> state.twoFactorCodesSent));

        // The current code, the one issued by the resend, which must be accepted.
        enterCode(sServer.getTwoFactorCode());
        waitUntil("the main screen started", () -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the main screen's intent from the login screen's started
        // list, so it can be built below.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(sServer.isSessionLive(session));
        // After the code, the login parameters were refreshed before the main screen.
        assertTrue(sServer.getActions().contains("UberRefreshLoginParameters"));
        // "Authorize this device": the next login from it is not challenged.
        assertTrue(onServer(state -> state.trustedTwoFactorIds.contains(VersionUtils.getTfaUid(app()))));
        // The application's two-factor flag ends once the code is accepted.
        assertFalse(app().isTfaInProgress());

        // Built into the base class's fields, so the base class's screen helpers act on it.
        mController = Robolectric.buildActivity(MainActivity.class, main).setup();
        sActivity = mController.get();
        waitForScreen(DashboardFragment.class, "Front Door Lock");
    }

    /** Mid-session: the server ends the session, the re-login is challenged, three wrong codes lock the user out. */
    @Test
    public void challengeMidSessionLocksOutAfterWrongCodesAndCallsSupport() {
        // Turned on before the session ends, so the app's automatic re-login is challenged.
        sServer.setTwoFactorRequired(true);
        // The server ended the session; the remember-me token is still good.
        onServer(state -> {
            state.sessions.clear();
            return null;
        });
        // The menu item sends a request with the dead session; the app's re-login is then
        // challenged on the main screen instead of on LoginActivity.
        openFromMenu(R.string.menu_security);
        // Waits for a showing dialog that holds the code field, which only the two-factor dialog
        // has.
        waitUntil("the two-factor dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tfa_dialog_code) != null);
        assertTrue(app().isTfaInProgress());

        // The first wrong code waits for its toast; the next two rely on enterCode's own wait for
        // each answer.
        enterCode("111111");
        waitUntil("the first wrong code refused", () -> ShadowToast.showedToast("That code is not valid. Please try again."));
        enterCode("222222");
        enterCode("333333");
        waitUntil("the lock-out dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                string(R.string.tfa_lockout_dialog_title)));
        MaterialDialog lockedOut = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertShows(lockedOut.getWindow().getDecorView(), "Too many wrong codes. Call support at 800-555-0100 to unlock sign-in.");
        assertTrue(onServer(state -> state.twoFactorLockedOut));

        // The positive button both logs out and opens the dialer.
        tap(lockedOut.getActionButton(DialogAction.POSITIVE));
        // Logged out (back to the login screen), and the dialer with the support number on top.
        assertTrue(StringUtils.isNullOrEmpty(app().getRequestProcessor().getSessionToken()));
        // The dialer was started before the login screen, so it comes off Robolectric's list
        // first; reading them in this order matches that.
        Intent dial = shadowOf(sActivity).getNextStartedActivity();
        Intent login = shadowOf(sActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(105, login.getIntExtra("ACTION_CODE", -1));
        // 105 is the log-out code, the same one the terms page's log-out sends.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:800-555-0100", dial.getDataString());
    }

    /** The server offers a newer build at login: the "new version" dialog, and "Update" opens the store over the main screen. */
    @Test
    public void newerBuildOfferedAtLoginShowsTheNewVersionDialogAndOpensTheStore() {
        closeMainScreen();
        onServer(state -> state.latestBuild = app().getVersionCode() + 1);
        Activity login = challengedLogin();
        assertEquals(1, app().getLoginNewResponse().getClientVersionStatus());
        enterCode(sServer.getTwoFactorCode());

        waitUntil("the new version dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), login.getString(R.string.login_dialog_new_version_available_message)));
        // The positive button is "Update" on the new-version dialog.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));

        // The store opens first and then the main screen behind it, in the order taken off the
        // list here.
        Intent store = shadowOf(login).getNextStartedActivity();
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(sServer.getBaseUrl() + "/webview?ID=AppStore", store.getDataString());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(sServer.isSessionLive(app().getRequestProcessor().getSessionToken()));
    }

    /**
     * This phone signs in to an account that is ready to migrate. On the app's first
     * launch the wizard copies push and geo settings from the old phone, chosen from the account's
     * phones, and removes the old one; on a later launch the app opts out silently, without the
     * wizard. (Back from the wizard, LoginActivity goes on in onPostResume, after its signature
     * check, so the main screen is not opened from there.)
     */
    @Test
    public void firstLaunchCopiesSettingsFromTheOldPhoneAndALaterLaunchOptsOutSilently() {
        closeMainScreen();
        // The account reports it is ready to migrate, which makes LoginActivity start the wizard
        // after the code.
        onServer(state -> state.engagementState = 2);
        Activity wizard = signInToTheWizard();
        View page = wizard.getWindow().getDecorView();

        // Continue stays disabled until one of the start page's choices is ticked.
        assertFalse("continue with nothing chosen", page.findViewById(R.id.app_migration_continue_button).isEnabled());
        tap(page, wizard.getString(R.string.app_setting_migration_copy_existing_setting));
        tap(page.findViewById(R.id.app_migration_continue_button));
        // The account's other phones.
        assertFalse(page.findViewById(R.id.app_migration_continue_button).isEnabled());
        // Rows are matched by the start of their text, since each phone's name is followed by its
        // kind; "Old Pixel" is the phone picked as the source.
        assertNotNull(rowStartingWith(page, "Kitchen Tablet"));
        tap(rowStartingWith(page, "Old Pixel"));
        tap(page.findViewById(R.id.app_migration_continue_button));
        // Stay connected (push notifications), then geo-services: the system asks for the location permission, the user allows.
        tap(page.findViewById(R.id.user_engagement_turn_on_button));
        assertShows(page, wizard.getString(R.string.app_setting_migration_geoservices));
        tap(page.findViewById(R.id.user_engagement_turn_on_button));
        // The wizard's permission request is answered by hand: the permission is granted first so
        // later checks pass, and then the result is fed back through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest asked = shadowOf(wizard).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wizard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Replace the old phone.
        tap(page, wizard.getString(R.string.app_setting_migration_replace_device_remove_text));
        tap(page.findViewById(R.id.app_migration_continue_button));

        // Waits for both the MigrateAppSettings request and the progress bar going away, which the
        // summary page needs before the finish button works.
        waitUntil("the summary", () -> sServer.getActions().contains("MigrateAppSettings")
                && !page.findViewById(R.id.app_migration_progress_bar).isShown());
        assertEquals("phone-old-1", onServer(state -> state.migratedFrom));
        assertTrue(onServer(state -> state.geoMigrated));
        assertEquals(1, (int) onServer(state -> state.otherPhones.size()));
        assertEquals(1, (int) onServer(state -> state.engagementState));
        assertEquals(onServer(state -> state.geoFencePassword), app().getSessionInfoAdapter().getGeoFencePassword());
        tap(page.findViewById(R.id.app_migration_finish_button));
        assertTrue(wizard.isFinishing());

        // (Robolectric keeps every activity started so far in one list: the ones above are done with.)
        while (shadowOf(wizard).getNextStartedActivity() != null || shadowOf(wizard).getNextStartedActivityForResult() != null) {
            continue;
        }
        // A later launch: the account is ready to migrate again (another phone was added), and the phone is challenged again.
        onServer(state -> state.engagementState = 2);
        // Engagement state 2 again, and the phone is challenged again; this time the app's first
        // launch is already past.
        Activity later = challengedLogin();
        enterCode(sServer.getTwoFactorCode());
        waitUntil("the main screen, without the wizard", () -> shadowOf(later).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult next = shadowOf(later).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), next.intent.getComponent().getClassName());
        // -1 is the request code Robolectric records for an activity started without asking for a
        // result, so this is not the wizard's request 13.
        assertEquals(-1, next.requestCode);
        // The opt-out is sent after the main screen has started, so it is polled for separately.
        waitUntil("the silent opt-out", () -> onServer(state -> state.migrationOptedOut));
        assertEquals(1, (int) onServer(state -> state.engagementState));
    }

    /** The user picks the first phone, goes back to the start page, and the migration is not skipped there. */
    @Test
    public void backFromThePhoneListLeavesTheStartPageUnchosen() {
        closeMainScreen();
        onServer(state -> state.engagementState = 2);
        Activity wizard = signInToTheWizard();
        View page = wizard.getWindow().getDecorView();
        tap(page, wizard.getString(R.string.app_setting_migration_copy_existing_setting));
        tap(page.findViewById(R.id.app_migration_continue_button));
        tap(rowStartingWith(page, onServer(state -> state.otherPhones.get(0).name)));

        // Back to the start page: nothing is chosen there, so Continue can't skip the migration.
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the phone list shows the start page again, and no choice from before survives
        // on it.
        assertShows(page, wizard.getString(R.string.app_setting_migration_setup_new_device));
        assertFalse("continue with nothing chosen", page.findViewById(R.id.app_migration_continue_button).isEnabled());
    }

    /**
     * An account still to be set up (ONBOARDING): on the first launch the wizard's new-user
     * setup turns push on (no FCM token here, so no subscription is sent), declines the arming
     * reminder (so the fence and location steps, which need AddEditFence and StartTrackingPhone,
     * are not on this path), unticks one of the notifications the server offers, subscribes to the
     * others and finishes.
     */
    @Test
    public void newUserSetupSubscribesToTheChosenNotifications() {
        // The shared onboarding sign-in leaves the wizard on the arming reminder page.
        Activity wizard = onboardingUpToTheArmingReminder();
        View page = wizard.getWindow().getDecorView();
        // "No thanks" declines the reminder, so the wizard goes straight to the notifications.
        tap(page.findViewById(R.id.user_engagement_no_thanks_button));

        // The notifications the server offers, all ticked at first; the user unticks "Arming".
        waitUntil("the offered notifications", () -> shows(page, "Arming"));
        assertShows(page, "When a door stays open");
        // Tapping the row's title toggles its check box, checked through checkBoxOf.
        tap(page, "Arming");
        assertFalse(((CompoundButton) checkBoxOf(page, "Arming")).isChecked());
        assertTrue(((CompoundButton) checkBoxOf(page, "Alarm")).isChecked());
        tap(page.findViewById(R.id.user_engagement_continue_button));
        waitUntil("the subscription", () -> !onServer(state -> state.subscribedNotifications.isEmpty()));
        assertEquals(Arrays.asList(9001L, 9003L, 9004L), onServer(state -> new ArrayList<>(state.subscribedNotifications)));

        assertShows(page, wizard.getString(R.string.new_user_setup_complete_home_description));
        tap(page.findViewById(R.id.new_user_setup_load_dashboard_button));
        assertTrue(wizard.isFinishing());
        waitUntil("the setup recorded", () -> onServer(state -> state.engagementState) == 1);
    }

    /**
     * The location steps: the arming reminder is accepted, the system's location permission
     * allowed, and the location-settings check answered as Play services' resolution dialog answers
     * it (request 20, OK): the wizard starts tracking the phone (StartTrackingPhone, answered in the
     * geo-services area) and goes on to the notifications, with the arming reminder named for this
     * phone and system.
     */
    @Test
    public void newUserSetupWithTheArmingReminderEnablesLocation() {
        Activity wizard = onboardingUpToTheArmingReminder();
        View page = wizard.getWindow().getDecorView();
        // The first "turn on" accepts the arming reminder, and the second, on the geo-services
        // page, asks for location.
        tap(page.findViewById(R.id.user_engagement_turn_on_button));
        assertShows(page, wizard.getString(R.string.new_user_setup_geo_services_header));
        tap(page.findViewById(R.id.user_engagement_turn_on_button));

        ShadowActivity.PermissionsRequest asked = shadowOf(wizard).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wizard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // No Play services process answers the location-settings check here: the answer of its
        // resolution dialog (request 20, OK) is delivered as the system delivers it.
        shadowOf(wizard).callOnActivityResult(20, Activity.RESULT_OK, null);
        waitUntil("tracking asked for", () -> sServer.getActions().contains("StartTrackingPhone"));
        // The notifications, the arming reminder among them named for this phone and system.
        String reminder = wizard.getString(R.string.new_user_setup_location_based_arming_reminder_title, VersionUtils.getPhoneDescription(),
                app().getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getUnitDescription());
        waitUntil("the arming reminder named for this phone", () -> shows(page, reminder));
        tap(page.findViewById(R.id.user_engagement_continue_button));
        // With nothing unticked, all four offered notifications are subscribed.
        waitUntil("the subscription", () -> onServer(state -> state.subscribedNotifications.size()) == 4);
        tap(page.findViewById(R.id.new_user_setup_load_dashboard_button));
        assertTrue(wizard.isFinishing());
    }

    /**
     * The home fence: as above, but Play services is there (PushSettingsTest's shadow says so)
     * and so is its map (HostMap, the host's part): after location is enabled the wizard asks for the
     * home fence around the account's address. The user widens it a step and drags the map a little;
     * continuing saves it as the home fence the server named when tracking started (AddEditFence).
     */
    @Test
    @Config(shadows = PushSettingsTest.ShadowPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void newUserSetupSetsTheHomeFenceOnTheMap() {
        Activity wizard = onboardingUpToTheArmingReminder();
        View page = wizard.getWindow().getDecorView();
        tap(page.findViewById(R.id.user_engagement_turn_on_button));
        tap(page.findViewById(R.id.user_engagement_turn_on_button));
        ShadowActivity.PermissionsRequest asked = shadowOf(wizard).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        wizard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(wizard).callOnActivityResult(20, Activity.RESULT_OK, null);
        // The geo-fence password is set when tracking is answered, so it marks the point where the
        // fence page can load.
        waitUntil("tracking started", () -> app().getSessionInfoAdapter().getGeoFencePassword() != null);

        // The fence page: the map on the account's address, the server's default radius (800 m).
        waitUntil("the home fence on the map", () -> shows(page, "12 Demo Lane, Springfield") && mMaps.handedOut()
                && mMaps.last().camera().target.latitude == 38.8895);
        EditText radius = (EditText) page.findViewById(R.id.new_user_setup_radius_text);
        // The 800 m default shows as "0.50 mi"; one step up shows "0.60 mi", and it is saved below
        // as an inside radius of 960.
        assertEquals("0.50 mi", radius.getText().toString());
        tap(page.findViewById(R.id.new_user_setup_increase_radius_button));
        assertEquals("0.60 mi", radius.getText().toString());
        // Dragging the camera away from the address brings up the button that returns to the saved
        // address, and its new target becomes the fence's centre.
        mMaps.last().moveBy(new LatLng(38.8899, -77.0402), mMaps.last().camera().zoom);
        waitUntil("the way back to the address", () -> page.findViewById(R.id.new_user_setup_return_saved_address).isShown());

        long homeFence = onServer(state -> state.audioGeo(state.defaultCustomer().id).fences.get(0).id);
        tap(page.findViewById(R.id.user_engagement_continue_button));
        // Polled until the saved latitude equals the dragged camera target.
        waitUntil("the home fence saved", () -> onServer(state -> state.audioGeo(state.defaultCustomer().id).fences.get(0).latitude) == 38.8899);
        DemoState.Fence fence = onServer(state -> state.audioGeo(state.defaultCustomer().id).fences.get(0));
        assertEquals(homeFence, fence.id);
        assertEquals(-77.0402, fence.longitude, 1e-9);
        assertEquals(960, fence.insideRadius);
        // The fence is named after the selected system's unit description.
        assertEquals(app().getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getUnitDescription(), fence.name);
        // On to the notifications.
        waitUntil("the notifications", () -> page.findViewById(R.id.new_user_setup_notification_list) != null);
    }

    /** The check box of the notification row with that title. */
    private static View checkBoxOf(View page, String title) {
        // Climbs from the title's text view through its parents until one contains the row's check
        // box; that ancestor is the row.
        View row = findText(page, title);
        while (row.findViewById(R.id.notification_subscription_checkbox) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.notification_subscription_checkbox);
    }

    /** The row of a radio list whose text begins with the name (the rest tells the kind of phone), as it takes a tap. */
    private static View rowStartingWith(View root, String name) {
        // Only a shown text view matches, so rows on pages that are not visible are skipped. From
        // the match, it climbs to the nearest ancestor with a click listener, the part that takes
        // the tap.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().startsWith(name)) {
            View row = root;
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row;
        }
        // Depth-first over the children in order: the first match wins, and null means no shown
        // text starts with the name.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowStartingWith(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new account (ONBOARDING, push not subscribed yet) signs in; the setup wizard's welcome and push pages are passed, up to the arming reminder. */
    private Activity onboardingUpToTheArmingReminder() {
        closeMainScreen();
        onServer(state -> {
            // Engagement state 3 with push unsubscribed puts the account on the new-user setup
            // path, starting at the welcome page and then the push page.
            state.engagementState = 3;
            state.pushSubscribed = false;
            return null;
        });
        Activity wizard = signInToTheWizard();
        View page = wizard.getWindow().getDecorView();
        assertShows(page, wizard.getString(R.string.new_user_setup_welcome_page_home_description));
        tap(page.findViewById(R.id.new_user_setup_start_button));
        assertShows(page, wizard.getString(R.string.new_user_setup_push_notification_header));
        tap(page.findViewById(R.id.user_engagement_turn_on_button));
        assertShows(page, wizard.getString(R.string.new_user_setup_geo_fence_arming_reminder_header));
        return wizard;
    }

    /** A challenged login whose code is entered: on the app's first launch LoginActivity starts the wizard (request 13), opened here. */
    private Activity signInToTheWizard() {
        // The wizard is the activity LoginActivity starts for a result with request code 13 after
        // the accepted code.
        Activity login = challengedLogin();
        enterCode(sServer.getTwoFactorCode());
        waitUntil("the wizard", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(13, started.requestCode);
        Activity wizard = Robolectric.buildActivity(UserEngagementWizardActivity.class, started.intent).setup().get();
        // The wizard covers the login screen, which stops.
        mLogin.pause().stop();
        return wizard;
    }

    /**
     * A login from this phone, which the server challenges (it is not trusted yet), handed to
     * LoginActivity as UberLoginRequestListener.doLoginSuccess does: the code dialog is up.
     */
    private Activity challengedLogin() {
        // Required before each challenged login, since the @After hook turns it off again.
        sServer.setTwoFactorRequired(true);
        // Only created and started, so onPostResume's signature check never runs while this
        // activity is the one that takes the challenge.
        mLogin = Robolectric.buildActivity(LoginActivity.class).create().start();
        Activity login = mLogin.get();
        assertEquals(LoginOutcome.CHALLENGE_CODE_REQUIRED, logIn(onServer(state -> state.userName), onServer(state -> state.password)));
        LoginNewResponse response = app().getLoginNewResponse();
        app().notifyChallengeCodeRequired(response.getDefaultCustomerId(), response.getTfaInstructionsText());
        // Runs the main-looper work the notification posted, so the code dialog is showing when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static MaterialDialog tfaDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a showing MaterialDialog that holds the code field; otherwise
        // the failure message describes the screen that is up.
        assertTrue("no two-factor dialog" + describeScreen(), dialog instanceof MaterialDialog && dialog.isShowing()
                && dialog.findViewById(R.id.tfa_dialog_code) != null);
        return (MaterialDialog) dialog;
    }

    /** Types the code into the two-factor dialog, taps Submit and waits for the answer (the dialog shown again, or another screen). */
    private static void enterCode(String code) {
        MaterialDialog dialog = tfaDialog();
        ((EditText) dialog.findViewById(R.id.tfa_dialog_code)).setText(code);
        int answers = sServer.getActions().size();
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        waitUntil("the code's answer", () -> sServer.getActions().size() > answers && ShadowDialog.getLatestDialog() != dialog);
    }

    @After
    public void endTwoFactor() {
        // The wizard's presenters are kept for the process (PresenterCache); the next test's app starts afresh.
        app().clearPresenterCache();
        sServer.setTwoFactorRequired(false);
        onServer(state -> {
            state.twoFactorLockedOut = false;
            state.twoFactorFailures = 0;
            state.latestBuild = 0;
            state.engagementState = 0;
            state.pushSubscribed = true;
            state.subscribedNotifications.clear();
            return null;
        });
    }
}
