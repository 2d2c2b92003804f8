/*
 * Runs the login screen and picks, on every resume, how to authenticate: a login-as token or
 * welcome-letter key from the latest intent, a stored seamless-login token, an existing session
 * that may be mid two-factor, or the manual username and password form. Each path queues a request
 * on the application's request processor with an inner listener, and the listeners meet in shared
 * handling that caches customer info, stores permissions and tokens, and builds the MainActivity
 * launch intent from the latest intent's extras. Fields carry state between callbacks:
 * mCurrentLoginType decides how a two-factor success or a parameter refresh resumes, and
 * mLoginInProgress blocks duplicate requests. The passcode lock comes first, because onPostResume
 * starts a login path only once mPasscodeEntered is set. Dialog results return through
 * onDialogFinished, keyed by caller ids 0 to 4.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.UserAccountChangeReceiver;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.PasscodeLockActivity;
import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.GarageDoorShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.LockShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.SecurityShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest;
import com.lorvirio.alarmmobile.android.fragment.AlarmProgressDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmTfaDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.SigningUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.LoginAsLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.SubmitTwoFactorChallengeCodeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.LoginAsLoginRequest;
import com.lorvirio.alarmmobile.android.webservice.request.LoginFromWelcomeLetterRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RefreshLoginParametersRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSeamlessLoginNewRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LoginActivity extends BaseActivity implements DialogListener, AlarmDelegate {
    /**
     * Set by performUpdateCheck when a nonzero stored version code is lower than the new one.
     * Combined with mToNewMajorRev, it becomes the what's-new flag passed to launchMenuActivity
     * after a successful login or on return from the engagement wizard.
     */
    private boolean mUpdated = false;
    /**
     * Computed in performUpdateCheck from the previous stored version code and passed as the
     * second launchMenuActivity argument. It also decides whether the stored alarm sound option is
     * switched to the siren type.
     */
    private boolean mToRedesign = false;
    private boolean mToNewMajorRev = false;
    /**
     * Guards launchMenuActivity so MainActivity is started at most once per resume. onPostResume
     * resets it. While it is true, onSaveInstanceState saves no form fields and
     * notifyChallengeCodeRequired shows no dialog.
     */
    private boolean mLaunchingMenu;
    private ScrollView mScrollView;
    private View mActivityRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private EditText mEditTextUsername;
    private EditText mEditTextPassword;
    private CheckBox mChkKeepMeLoggedIn;
    /**
     * Set by action code 105 so that a following action code 100 skips the token-expired toast.
     * The login button resets it on each manual attempt.
     */
    private boolean mUserLoggedOutByButton = false;
    /**
     * True from the moment a login request is queued until a listener callback or dialog dismissal
     * resets it. seamlessLogin, loginAsLogin, welcomeLetterLogin and the login button do nothing
     * while it is set, and onBackPressed ignores back unless a dialog is showing.
     */
    private boolean mLoginInProgress;
    /**
     * Set when legal agreements are outstanding but an account-setup URL exists.
     * getMainActivityLaunchIntent passes it to MainActivity once and then clears it.
     */
    private boolean mShowTurnOnPushDialog = false;
    /**
     * Set in onActivityResult for request code 13. onPostResume, which runs after
     * onActivityResult, consumes it by launching MainActivity with the update flags instead of
     * re-running a login path.
     */
    private boolean mLaunchingFromOnActivityResult = false;
    /**
     * Tracks whether a progress, retry or market dialog is up. init dismisses a dialog left over
     * when this is set, and onBackPressed lets back through while it is true even if a login is in
     * progress.
     */
    private boolean mDialogVisible;
    // 0 = manual login, 1 = seamless login, 2 = no extra actions, 3 = login as, 4 = welcome letter login
    private int mCurrentLoginType;
    /**
     * Set by performUpdateCheck when no previous version code or name was stored. On a first
     * launch, a MIGRATE_READY engagement state opens the wizard instead of silently queueing a
     * migration request.
     */
    private boolean mFirstAppLaunch = false;

    /**
     * Latest seamless listener. It is also registered on the application, so a resume with
     * two-factor in progress can wrap it. onDestroy tells it to stop work, and the refresh
     * listener reuses its last response.
     */
    private LaunchSeamlessLoginRequestListener mLastSeamlessListener;
    private LaunchLoginAsLoginRequestListener mLastLoginAsLoginListener;

    /**
     * Re-read from the session adapter on every onPostResume, so a token stored or cleared
     * elsewhere is picked up before the routing decision.
     */
    private String mSeamlessLoginToken;
    /**
     * Replaced on every resume by checkForLoginAsOrAppLinkAction. When non-empty, onPostResume
     * takes the login-as path (type 3), which also skips the passcode lock.
     */
    private String mLoginAsLoginToken;

    /**
     * Starts as getIntent() and is replaced in onNewIntent. getIntent() is never updated here, so
     * all routing and extra forwarding reads this field. getMainActivityLaunchIntent overwrites
     * its extras so that the same action is not run twice.
     */
    private Intent mLatestIntent;

    /**
     * mUsername, mPassword and mKeepMeLoggedIn come from the saved instance state and are copied
     * into the form by init. launchMenuActivity clears them. mUsername also carries the
     * welcome-letter login name until that request is queued.
     */
    private String mUsername = null;
    private String mPassword = null;
    private boolean mKeepMeLoggedIn = false;

    /**
     * Welcome-letter key and link source read from the intent. They are cleared right after the
     * welcome-letter request is queued, so a later resume does not take that path again.
     */
    private String mWelcomeLetterChangePasswordKey = null;
    private String mWelcomeLetterSource = null;

    /**
     * Set by action code 106, which also queues the refresh. It makes onPostResume show the
     * progress dialog instead of launching MainActivity. It is cleared at the end of every
     * onPostResume, whichever branch ran.
     */
    private boolean mRefreshingLoginParams;

    // region Activity Overrides

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate only captures the intent, resets flags, clears cached images and the saved
        // dashboard and thermostat selection, and restores form values. The UI is built later by
        // init, and only on paths that need the form.
        super.onCreate(savedInstanceState);

        // Captured here so checkForLoginAsOrAppLinkAction in the first onResume has an intent to
        // read. onNewIntent replaces it for later deliveries.
        mLatestIntent = getIntent();

        mLoginInProgress = false;
        mDialogVisible = false;
        mLastSeamlessListener = null;

        // Clear image caches
        getApplicationInstance().getEnergyUsageImageDownloader().clearCache();
		// Both the energy-usage image cache and the shared image loader cache are emptied each
		// time this screen is created.
		ImageLoader.clearCache(this);

        // Reset the saved dashboard position
        getApplicationInstance().getSessionInfoAdapter().clearDashboardPosition();

        // Clear the selected thermostat
        getApplicationInstance().getSessionInfoAdapter().clearSelectedThermostat();

        // Restores what onSaveInstanceState stored. The values are applied only when init builds
        // the form, and launchMenuActivity clears them on success.
        if (savedInstanceState != null) {
            mUsername = savedInstanceState.getString("USERNAME");
            mPassword = savedInstanceState.getString("PASSWORD");
            mKeepMeLoggedIn = savedInstanceState.getBoolean("KEEP_ME_LOGGED_IN");
        }
    }

    /**
     * Registering as an AlarmDelegate lets application-level callbacks (unexpected error, server
     * error, challenge code required, two-factor error) reach this activity while it is started.
     * onStop removes the registration.
     */
    @Override
    protected void onStart(){
        super.onStart();

        getApplicationInstance().addAlarmDelegate(this);

        // Clears any process-wide default network binding on Lollipop and later before login
        // traffic is queued.
        clearWifiDefaults();
        
	}
    
	/**
	 * The intent is inspected first because a login-as token sets mCurrentLoginType to 3, which
	 * shouldLaunchPasscodeActivity uses to skip the lock. Example: a new login-as intent arrives,
	 * mPasscodeEntered becomes false, the check sees type 3, sets it back to true, and no passcode
	 * screen opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(checkForLoginAsOrAppLinkAction()){
			/* if we had an app link intent sent, treat this intent as the beginning of a new app launch */
			mPasscodeEntered = false;
		}

		if(shouldLaunchPasscodeActivity()) {
			// Request code 10 is not handled in onActivityResult here, so its result goes to the
			// superclass.
			startActivityForResult(new Intent(this, PasscodeLockActivity.class), 10);
		}
	}

    /**
     * Returns true only when a passcode is still owed. An empty stored passcode or a login-as
     * login marks it entered and returns false. If reading the passcode throws, the user is logged
     * out and true is still returned, so the lock screen opens.
     */
    @Override
    protected boolean shouldLaunchPasscodeActivity() {
        boolean launchPasscodeActivity = false;
        if (!mPasscodeEntered) {
            try {
                if (getApplicationInstance().getSessionInfoAdapter().getPasscode().length() == 0 || mCurrentLoginType == 3) {
                    mPasscodeEntered = true;
                } else {
                    launchPasscodeActivity = true;
                }
            } catch (AlarmException e) {
                showToastFromBackground(R.string.passcode_toast_unexpected_error);
                logout();
                launchPasscodeActivity = true;
            }
        }

        return launchPasscodeActivity;
    }

    /**
     * Runs after onResume, once the passcode state is known, and routes to exactly one login path.
     * The priority order is welcome-letter key, login-as token, no session (form or seamless),
     * two-factor in progress, pending account setup, refreshing parameters, return from the
     * wizard, and finally launch with the existing session.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        /* Important to keep this at the earlier part of the login process. Don't want to chance allowing the user past the security wall */
        if (!SigningUtils.isSignatureValid(this)) {
            AlarmLogger.e("Unverified App Signature");
            showToastFromBackground(String.format(getString(R.string.unverified_signature), getString(R.string.app_name)));
            // finishAffinity finishes this activity too, so isFinishing() is true below and no
            // login path starts.
            finishAffinity();
        }

        // Cleared on every post-resume so that coming back to this screen, for example with back
        // from MainActivity, can launch it again.
        mLaunchingMenu = false;

        if(!isFinishing() && mPasscodeEntered) {
            final AlarmMobile application = AlarmMobile.getApplicationInstance();
            final String sessionToken = application.getRequestProcessor().getSessionToken();
            application.getSessionInfoAdapter().clearDashboardPosition();
            application.getSessionInfoAdapter().clearSelectedThermostat();
            // The cached dashboard position and thermostat are cleared again because this can run
            // on a resume without a new onCreate.
            mSeamlessLoginToken = application.getSessionInfoAdapter().getSeamlessLoginToken();

            if (!StringUtils.isNullOrEmpty(mWelcomeLetterChangePasswordKey)) {

                AlarmLogger.v("ChangepasswordKey found, logging in from welcome letter");
                mCurrentLoginType = 4;

                // Any existing session is dropped before the welcome-letter request is built,
                // since that request logs in from the key rather than from a session.
                getApplicationInstance().clearSession();

                welcomeLetterLogin();
            } else if (!StringUtils.isNullOrEmpty(mLoginAsLoginToken)) {

                AlarmLogger.v("LoginAsLogin token found, performing log-in as user from MT");
                mCurrentLoginType = 3;

                loginAsLogin();
            } else if (StringUtils.isNullOrEmpty(sessionToken)) {
                if (StringUtils.isNullOrEmpty(mSeamlessLoginToken)) {
                    AlarmLogger.v("No session or seamless login token found, initializing UI");
                    mCurrentLoginType = 0;

                    init();
                } else {
                    AlarmLogger.v("No session found, but seamless login token found, performing seamless login");
                    mCurrentLoginType = 1;

                    seamlessLogin();
                }
            } else if (application.isTfaInProgress()) {
                if (StringUtils.isNullOrEmpty(mSeamlessLoginToken)) {
                    mCurrentLoginType = 0;
                    AlarmLogger.v("Resuming session with 2FA in progress, showing dialog");
                } else {
                    if (application.getSeamlessLoginRequestListener() != null) {
                        mCurrentLoginType = 1;
                        // The listener held by the application is wrapped in a new activity-side
                        // listener, so later seamless callbacks run against this activity
                        // instance.
                        mLastSeamlessListener = new LaunchSeamlessLoginRequestListener(application.getSeamlessLoginRequestListener());

                    } else {
                        mCurrentLoginType = 2;
                    }
                }

                showFragmentDialog(createTfaConfirmationDialog(application.getTfaCustomerId(), application.getTfaInstructions()));
            } else if (getApplicationInstance().getLoginNewResponse() != null && !StringUtils.isNullOrEmpty(getApplicationInstance().getLoginNewResponse().getAccountSetupUrl())) {

                /* We are resuming the app, but an account setup url is present. Continue account setup. */
                final LoginNewResponse cachedResponse = getApplicationInstance().getLoginNewResponse();
                // launchAccountSetup nulls the URL on the cached response after opening it, so the
                // next resume falls through to the later branches.
                launchAccountSetup(cachedResponse);
            } else if (mRefreshingLoginParams) {
                AlarmLogger.v("Session token found, but login params are being refreshed");
                mCurrentLoginType = 1;
                // The refresh was queued by action code 106 in onNewIntent. Only the progress
                // dialog is shown here, and RefreshLoginParametersRequestListener finishes the
                // login as type 1.
                displayLoginProgressDialog();
            } else if (mLaunchingFromOnActivityResult) {
                mLaunchingFromOnActivityResult = false;
                // Uses the update flags that performUpdateCheck computed before the wizard was
                // started.
                launchMenuActivity(mUpdated && mToNewMajorRev, mToRedesign);
            } else {
                AlarmLogger.v("Found session in memory, no LoginAs token, launching MainActivity");
                mCurrentLoginType = 1;
                // Passes dashboardRequestWasMade as false explicitly, because no login request was
                // sent on this path.
                launchMenuActivity(false, false, false);
            }
        }

        mRefreshingLoginParams = false;
	}

    /**
     * Stores the new intent for the next onResume, then shows a toast or runs an action for the
     * ACTION_CODE extra. getInt returns 0 when the extra is missing, and 0 matches no case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        mLatestIntent = intent;

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Show the proper message for the given action code
            int actionCode = extras.getInt("ACTION_CODE");
            AlarmLogger.v("Found actionCode=" + actionCode);
            switch (actionCode) {
                // Token expired: the toast is skipped when the user has just logged out with the
                // button (code 105).
                case 100:
                    // Only toast if not logging out by choice
                    if (!mUserLoggedOutByButton)
                    {
                        Toast.makeText(this, getString(R.string.generic_dialog_token_expired),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case 101:
                    Toast.makeText(this, getString(R.string.generic_dialog_seamless_login_bad_credentials),
                            Toast.LENGTH_LONG).show();
                    break;
                case 102:
                    Toast.makeText(this, getString(R.string.login_dialog_insufficient_permissions),
                            Toast.LENGTH_LONG).show();
                    break;
                case 103:
                    // Version too old: ACTION_CODE_EXTRAS carries the market URL, which goes into
                    // the caller-1 dialog.
                    String url = extras.getString("ACTION_CODE_EXTRAS");
                    showMarketLauncherCurrentVersionTooOld(url);
                    break;
                case 104:
                    finish();
                    break;
                // Logout by the user: the flag suppresses a following token-expired toast, and an
                // optional message is shown only when non-empty.
                case 105:
                    // The user logged out by choice
                    mUserLoggedOutByButton = true;
                    String toastMessageExtra = extras.getString("ACTION_CODE_EXTRAS");
                    if(!StringUtils.isNullOrEmpty(toastMessageExtra))
                        Toast.makeText(this, toastMessageExtra, Toast.LENGTH_LONG).show();
                    break;
                // Refresh requested: the flag makes the next onPostResume wait with a progress
                // dialog instead of launching MainActivity.
                case 106:
                    mRefreshingLoginParams = true;
                    doRefreshLoginParameters();
                    break;
                case 107:
                    /* Dismiss the server error dialog */
                    dismissLoginProgressDialog();
                    break;
                // Forces the passcode screen on the next resume. The same code also makes
                // getMainActivityLaunchIntent attach shortcut details.
                case 109:
                    mPasscodeEntered = false;
                    break;
            }
        }

        // && binds tighter than ||, so this is true for a launcher MAIN intent with the launcher
        // category, or for any intent whose action is ALARM_PUSH_NOTIFICATION.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER) || "ALARM_PUSH_NOTIFICATION".equals(intent.getAction())) {
            /* Make user enter passcode on resume because the app was launched from the launcher or a push notification. */
            mPasscodeEntered = false;
        }

        super.onNewIntent(intent);
    }

    /**
     * Returns true when the latest intent starts a new app entry: a fresh login-as token, a
     * welcome-letter key, or action code 108. Otherwise it returns false. It also updates
     * mLoginAsLoginToken and the welcome-letter fields that onPostResume routes on.
     */
    private boolean checkForLoginAsOrAppLinkAction() {
        String foundLoginAsToken = mLatestIntent.getStringExtra("EXTRA_LOGIN_AS_TOKEN");
        boolean handled = true;

        //Looking for a login as token separate to the pre-existing token
        if (!LoginUtils.newLoginAsLoginTokenIsValid(foundLoginAsToken, mLoginAsLoginToken)) {
            // null this out so we don't think this is a login as
            foundLoginAsToken = null;
        }

        mLoginAsLoginToken = foundLoginAsToken;

        // The session is cleared and the type set to 3 here, before shouldLaunchPasscodeActivity
        // runs, so the login-as path skips the passcode lock.
        if(!StringUtils.isNullOrEmpty(mLoginAsLoginToken)) { // A login as token was found
            getApplicationInstance().clearSession();
            mCurrentLoginType = 3;
        } else {
            mWelcomeLetterChangePasswordKey = mLatestIntent.getStringExtra("EXTRA_WELCOME_CHANGE_PASSWORD_KEY");

            if(!StringUtils.isNullOrEmpty(mWelcomeLetterChangePasswordKey)) { // The user tapped a deep linked welcome letter
                // EXTRA_WELCOME_LOGIN and EXTRA_WELCOME_LINK_SOURCE are read only when a key is
                // present. welcomeLetterLogin sends them with the key.
                mUsername = mLatestIntent.getStringExtra("EXTRA_WELCOME_LOGIN");
                mWelcomeLetterSource = mLatestIntent.getStringExtra("EXTRA_WELCOME_LINK_SOURCE");
            } else {
                final Bundle extras = mLatestIntent.getExtras();
                // A missing ACTION_CODE reads as -1, so only an explicit 108 counts as a deep-link
                // launch.
                if (extras == null || extras.getInt("ACTION_CODE", -1) != 108) { // Not a deep link launch
                    handled = false;
                }
            }
        }

        return handled;
    }

    /**
     * The layout listener that init registered is removed here. Both references are checked
     * because init does not run on the seamless, login-as or existing-session paths.
     */
    @Override
	protected void onStop() {
		super.onStop();

		if(mActivityRootView != null && mGlobalLayoutListener != null) {
			mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		}

        getApplicationInstance().removeAlarmDelegate(this);
	}
	
	/**
	 * Only one listener is told that the activity is going away: the seamless one if set,
	 * otherwise the login-as one. The notified listener's finish method then returns without
	 * acting.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (mLastSeamlessListener != null) {
            mLastSeamlessListener.notifyApplicationExiting();
        } else if (mLastLoginAsLoginListener != null) {
            mLastLoginAsLoginListener.notifyApplicationExiting();
        }
	}

    /**
     * Request 13 is the user-engagement wizard. Every other request code, including 10 for the
     * passcode screen, goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Returning from the user engagement wizard
        if (requestCode == 13) {
            mLaunchingFromOnActivityResult = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is swallowed while a login request is in flight with no dialog shown, and works
     * normally otherwise.
     */
    @Override
    public void onBackPressed(){
        if (!mLoginInProgress || mDialogVisible) {
            super.onBackPressed();
        }
    }

    /**
     * Fields are saved only when init has built the form and MainActivity is not being launched.
     * onCreate restores them into mUsername, mPassword and mKeepMeLoggedIn.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!mLaunchingMenu && mEditTextUsername != null && mEditTextPassword != null && mChkKeepMeLoggedIn != null) {
            outState.putString("USERNAME", mEditTextUsername.getText().toString());
            outState.putString("PASSWORD", mEditTextPassword.getText().toString());
            outState.putBoolean("KEEP_ME_LOGGED_IN", mChkKeepMeLoggedIn.isChecked());
        }
    }

    // endregion Activity Overrides
	
	// region Activity UI
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items of its own, so the menu is whatever the superclass
		// adds.
		super.onCreateOptionsMenu(menu);
		
		return true;
	}

	/**
	 * Returns true when the superclass handles the item or the id is Menu.FIRST + 3, which is
	 * consumed without any action. Any other id returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;

		if (super.onOptionsItemSelected(item)) {
			returnValue = true;
		} else {
			returnValue = true;

			final int itemId = item.getItemId();
			switch (itemId) {
			case Menu.FIRST + 3:
                break;
            default:
				returnValue = false;
			}
		}
		
		return returnValue;
	}

	/**
	 * Initializes the UI elements of this activity.
	 */
	@SuppressWarnings("HardCodedStringLiteral")
	private void init() {
		// Builds the manual login form. It runs for login type 0, after logout, and after a failed
		// seamless or login-as login, and each run replaces the views and the layout listener.
		setContentView(R.layout.login_activity);

		mScrollView = (ScrollView) findViewById(R.id.login_screen_scrollview);
		mActivityRootView = findViewById(R.id.login_screen_root_view);

		/* Global Layout Listener for Keyboard and Footer Visibility. */
		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			// Fires on every layout pass of the root view. When the keyboard is up, the scroll
			// view moves to the username field and the footer is hidden. When the keyboard is
			// down, the footer is shown again.
			@Override
			public void onGlobalLayout() {
				//Determine Visibility First, minor icon movement vs footer visibility.
				boolean isKeyboardShown = isKeyboardShown(mActivityRootView);
				
				//Scroll
				if(isKeyboardShown){
					//Scroll to User Edit Text.
					mScrollView.smoothScrollTo(0, mEditTextUsername.getTop());
				}
				
				//Footer
				updateFooterVisibility(!isKeyboardShown);
			}

		};
		mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
		
		// Reset here because the form can be rebuilt after a failed automatic login that had set
		// the flag.
		mLoginInProgress = false;

        findViewById(R.id.login_help)
                .setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, AlarmWebViewActivity.class);
                    intent.setData(Uri.parse(AlarmMobileSettings.loginHelpUrl));
                    startActivity(intent);
                }
            });

		// The tour link stays hidden unless StringUtils accepts the current culture for the tour.
		if(StringUtils.isValidTourCulture()) {
			View takeATour = findViewById(R.id.take_a_tour);
			takeATour.setVisibility(View.VISIBLE);
			takeATour.setClickable(true);
			takeATour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoginActivity.this, TourActivity.class);
					startActivity(intent);
				}
			});
		}
		
		//Footer - Initial show call to show footer.
		updateFooterVisibility(true);
		
		//Dismiss dialog if present.
		if(mDialogVisible){
			dismissActiveDialog();
			mDialogVisible = false;
		}
		
		getApplicationInstance().getBrandingManager().getLoginLogo();

        //Not showing logo on phone in landscape
        setLogoVisibility(getResources().getBoolean(R.bool.isTablet) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

		//Set EditText.
		mEditTextUsername = (EditText) findViewById(R.id.login_edittext_username);
		mEditTextPassword = (EditText) findViewById(R.id.login_edittext_password);
		mChkKeepMeLoggedIn = (CheckBox) findViewById(R.id.login_checkbox_remember_me);

        // Restored values are applied only when present, so a fresh start keeps the layout's own
        // empty fields.
        if (mUsername != null) {
            mEditTextUsername.setText(mUsername);
        }

        if (mPassword != null) {
            mEditTextPassword.setText(mPassword);
        }

        mChkKeepMeLoggedIn.setChecked(mKeepMeLoggedIn);

		//Set Login Button.
		final Button button = (Button) findViewById(R.id.login_button_login);
		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a login do nothing except the analytics event below. The checks
                // run in order (both fields empty, then username, then password), and each shows
                // its own toast and returns before any request is built.
                if (!mLoginInProgress) {
                    // both are empty
                    if (mEditTextUsername.getText().toString().isEmpty() && mEditTextPassword.getText().toString().isEmpty()) {
                        showToastFromBackground(getResources().getString(R.string.login_username_and_password_empty_warning));
                        return;
                    }
                    // username is empty
                    else if (mEditTextUsername.getText().toString().isEmpty()) {
                        showToastFromBackground(getResources().getString(R.string.login_username_empty_warning));
                        return;
                    }
                    // password is empty
                    else if (mEditTextPassword.getText().toString().isEmpty()) {
                        showToastFromBackground(getResources().getString(R.string.passcode_toast_empty_password));
                        return;
                    } else {
                        mLoginInProgress = true;
                        mUserLoggedOutByButton = false; // reset for each login..
                        //Start log in process.
                        final Bundle args = new Bundle();
                        args.putInt("MSG_RESOURCE_ID", R.string.login_progress_dialog_logging_in_message);
                        args.putBoolean("CANCELABLE", false);

                        // Create an instance of the dialog fragment and show it
                        final AlarmProgressDialogFragment dialog = new AlarmProgressDialogFragment();
                        dialog.setArguments(args);
                        showFragmentDialog(dialog);

                        mDialogVisible = true;

                        final String username = mEditTextUsername.getText().toString();
                        final String password = mEditTextPassword.getText().toString();
                        final boolean isKeepMeLoggedInChecked = mChkKeepMeLoggedIn.isChecked();

                        /* Clear cached info in case user is logging in again after a logout or change user, since we want to attempt to retrieve this info*/
                        final AlarmMobile application = getApplicationInstance();
                        application.clearSession();

                        //Fire off the initial login request.
                        final UberLoginNewRequest loginNewRequest;
                        final boolean useBrandingTimestamp = true;
                        final boolean useMobileSettingsTimestamp = true;
                        // Whether the login request also asks for the dashboard is decided from
                        // the latest intent. launchMenuActivity makes the same call later so that
                        // MainActivity knows what was fetched.
                        final boolean dashboardRequestShouldBeMade = LoginUtils.shouldIncludeDashboardInLoginRequest(mLatestIntent);
                        loginNewRequest = RequestFactory.createUberLoginRequest(application, application.getVersionCode(), StringUtils.buildCultureString(application), username, password, isKeepMeLoggedInChecked
                                , application.getBrandingManager().getHashCode()
                                , useBrandingTimestamp
                                , useMobileSettingsTimestamp
                                , dashboardRequestShouldBeMade);
                        // Success goes to UberLoginRequestListener.doLoginSuccess, which stores
                        // the response and session token and then either raises two-factor or
                        // continues in resumeUberLogin.
                        loginNewRequest.setListener(new UberLoginRequestListener());
                        getApplicationInstance().getRequestProcessor().queueRequest(loginNewRequest);

                        // Starts the login-to-dashboard timing event. The listeners end it with
                        // false on an HTTP failure.
                        ADCAnalyticsUtilsActions.startTimeEventLoginAndLoadDashboard(LoginActivity.this);
                        
                        // Hide the keyboard, which triggers the global layout listener to update the view
                        hideKeyboard();
                    }
                }

                // This analytics event is sent on every click, including clicks rejected by
                // validation or ignored during a login.
                HashMap<String, String> seriesData = new HashMap<String, String>();
                seriesData.put("Remember Me", ADCAnalyticsUtilsActions.trueFalseString(mChkKeepMeLoggedIn.isChecked()));

                ADCAnalyticsUtilsActions.feature("Authentication",
                    "Login Screen",
                    "Login",
                    seriesData);
            }
        });

        mEditTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean useReturnButton = false;
                // The keyboard's Done action on the password field runs the same click handler,
                // validation included. Returning true consumes the action, and other actions fall
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    button.performClick();
                    useReturnButton = true;
                }
                
                return useReturnButton;
            }
        });

        //Show Customer Lead System Link.
        final TextView customerLeadLink = (TextView) findViewById(R.id.customer_lead_system_link);
        // Html.fromHtml renders the markup in the string resource into styled text for the link
        // view.
        customerLeadLink.setText(Html.fromHtml(getString(R.string.customer_lead_system_link_text)));
    }
	
	/**
	 * Hides or shows the footer depending on if the keyboard is also shown. Assumes
	 * that if the keyboard is shown then the footer is hidden.
	 * @param visible a boolean as to whether the footer should be visible.
	 */
	private void updateFooterVisibility(boolean visible){
		//Update.
		final View poweredByImage = findViewById(R.id.footer_image);
		// The footer view may be missing from the layout, so it is looked up each time and null is
		// tolerated.
		if (poweredByImage != null) {
			poweredByImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	// endregion Activity UI

    // region AlarmDelegate implementation
    @Override
    public void notifyInsufficientPermissions() {
        // Not used in this activity
    }

    /**
     * Called through the application's delegate list. It shows the non-cancelable no-connection
     * dialog and resets the in-progress and dialog flags.
     */
    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
        // Advise the user that there was a connection error.
        handleNoConnection();

        dismissLoginProgressDialog();
    }
	
	/**
	 * A server error shows a generic toast and resets the progress state, so the user can try
	 * again from the form.
	 */
	@Override
	public void notifyServerError() {
		//Inform the user that a server error has occured.
		showToastFromBackground(getString(R.string.login_dialog_error));
		dismissLoginProgressDialog();
	}

    @Override
    public void notifySessionExpired() {
        // Not used in this activity
    }

    @Override
    public void notifyVersionTooOld(String newVersionDownloadUrl) {
        // Not used in this activity
    }


    @Override
    public void doRequestFinished() {
        // Not used in this activity
    }
    

    /**
     * Dismisses the progress dialog and shows the code-entry dialog (caller id 3) for the given
     * customer. It is skipped once MainActivity is being launched, so a late challenge cannot
     * cover the transition.
     */
    @Override
    public void notifyChallengeCodeRequired(int customerId, String messageText) {
        if (!mLaunchingMenu) {
            dismissLoginProgressDialog();
            showFragmentDialog(createTfaConfirmationDialog(customerId, messageText));
        }
    }

    /**
     * A two-factor error ends the attempt: the message is shown and logout clears the session and
     * resets the form.
     */
    @Override
    public void notifyTfaError(String messageText) {
        dismissLoginProgressDialog();
        showToastFromBackground(messageText);
        logout();
    }

	// endregion AlarmDelegate implementation

    // region BaseManager implementation

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse tfaResponse, String messageText, int customerId) {
        // Status 0 means the code was accepted. Types 0, 1 and 3 refresh login parameters and wait
        // in a progress dialog until RefreshLoginParametersRequestListener resumes the login. Type
        // 2 goes straight to MainActivity. Statuses 1 and 4 show the message and reopen the code
        // dialog, status 2 shows the locked-out dialog, and status 3 or any unknown status (logged
        // first, then falling through) shows the message and logs out.
        switch (tfaResponse.getTwoFactorStatus()) {
            case 0:
                switch (mCurrentLoginType) {
                    case 0:
                    case 1:
                    case 3:
                        doRefreshLoginParameters();
                        displayLoginProgressDialog();
                        break;
                    case 2:
                        launchMenuActivity();
                        break;
                }
                break;
            case 1:
            case 4:
                showToastFromBackground(tfaResponse.getMessage());
                showFragmentDialog(createTfaConfirmationDialog(customerId, messageText));
                break;
            case 2:
                showFragmentDialog(createLockedOutDialog(tfaResponse.getMessage(), tfaResponse.getPhoneNumber()));
                break;
            default:
                AlarmLogger.e("Unexpected TFA status in SubmitTwoFactorChallengeCodeRequestListener, status=" + tfaResponse.getTwoFactorStatus());
            // fall through
            case 3:
                showToastFromBackground(tfaResponse.getMessage());
                logout();
                break;
        }
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse tfaCodeResponse, boolean seamless) {
        // Send-code result: 0 succeeds and waits for the code, 1 only shows the message, 2 locks
        // the account, and 3 or any unknown status logs out.
        switch (tfaCodeResponse.getTwoFactorStatus()) {
            case 0:
                break;
            case 1:
                showToastFromBackground(tfaCodeResponse.getMessage());
                break;
            case 2:
                showFragmentDialog(createLockedOutDialog(tfaCodeResponse.getMessage(), tfaCodeResponse.getPhoneNumber()));
                break;
            default:
                AlarmLogger.e("Unexpected TFA status in SendTwoFactorCodeRequestListener, status=" + tfaCodeResponse.getTwoFactorStatus());
            // fall through
            case 3:
                showToastFromBackground(tfaCodeResponse.getMessage());
                logout();
                break;
        }
    }

    // Account setup is handled in the login and seamless login response handling.
    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse response) {
    }

    // endregion BaseManager implementation
	
	// region DialogListener implementation

    @Override
    public void onDialogFinished(int callerId, int responseId, Intent resultData) {
        // callerId is the id each dialog was built with: 0 seamless retry, 1 version too old, 2
        // new version available, 3 two-factor code, 4 locked out. Dialogs built with -1 match no
        // case, so their results are ignored. responseId 1 is the positive button and 0 the
        // negative.
        final Intent intent;

        /* Alert Dialog Events - callerId is determined dynamically by the original caller even for nested dialogs originating from this context. */
        switch(callerId) {
            // Retry repeats the request for the current login type: seamless for 1, login-as for
            // 3, and the welcome-letter request for any other type. Declining finishes the
            // activity.
            case 0: // seamless login retry
                if (responseId == 1) {
                    mDialogVisible = true;
                    if (mCurrentLoginType == 1) {
                        seamlessLogin();
                    } else if (mCurrentLoginType == 3) {
                        loginAsLogin();
                    } else {
                        welcomeLetterLogin();
                    }
                } else if (responseId == 0) {
                    mDialogVisible = true;
                    finish();
                }
                break;
            // The positive button opens the market URL stored in the dialog's extra args but does
            // not finish. Any other response finishes the activity.
            case 1: // current version too old
                if (responseId == 1) {
                    mDialogVisible = true;
                    //Get Login Information.
                    Bundle extraArguments = resultData.getBundleExtra("extra_args");
                    String marketUrl = extraArguments.getString("MARKET_URL");

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));

                    //Launch Market activity.
                    startActivity(intent);
                } else {
                    mDialogVisible = true;
                    //Force exit from the application since they do not wish to download the new version.
                    finish();
                }

                break;
            // Both buttons go on to MainActivity. The positive one also starts the market view
            // afterwards, using the URL that createMarketDialog put in the extra args.
            case 2: // new version available
                if (responseId == 1) {
                    mDialogVisible = false;

                    //Get Login Information.
                    Bundle extraArguments = resultData.getBundleExtra("extra_args");
                    String marketUrl = extraArguments.getString("MARKET_URL");
                    launchMenuActivity();

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));

                    //Launch Market activity.
                    startActivity(intent);
                } else if (responseId == 0) {
                    mDialogVisible = false;
                    launchMenuActivity();
                }

                break;
            // The passcode, customer id and message text come from the dialog's extra args.
            // Cancelling logs out, which ends the two-factor attempt and clears the session.
            case 3: // two factor authentication
                if (responseId == 1) {
                    final Bundle extraArguments = resultData.getBundleExtra("extra_args");
                    final String passcode = extraArguments.getString("PASSCODE");
                    final int customerId = extraArguments.getInt("CUSTOMER_ID");
                    final String messageText = extraArguments.getString("MESSAGE_TEXT");
                    final SubmitTwoFactorChallengeCodeRequest request = new SubmitTwoFactorChallengeCodeRequest(customerId, passcode, true, VersionUtils.getModel());
                    request.setListener(new SubmitTwoFactorChallengeCodeRequestListener(getApplicationInstance(), request, messageText, customerId));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                } else if (responseId == 0) {
                    logout();
                }

                break;
            // Both buttons log out first. The positive one then opens the dialer with the stored
            // phone number, and when no activity can handle ACTION_DIAL a dismiss-only dialog
            // (caller -1) explains this instead.
            case 4: // locked out
                if (responseId == 1) {
                    logout();
                    // Start phone dialer app with dialed number.
                    intent = new Intent(Intent.ACTION_DIAL);
                    String phoneNumber = resultData.getBundleExtra("extra_args").getString("ARG_PHONE_NUMBER");
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(this, -1).message(R.string.tfa_no_phone_dialog).positiveButton(R.string.generic_dialog_dismiss)
                                .cancelable(false);
                        showFragmentDialog(dialogBuilder.build());
                    }
                } else if (responseId == 0) {
                    logout();
                }

                break;
        }
    }

	/**
	 * Returns the class's canonical name. createTfaConfirmationDialog passes the same name, which
	 * links the two-factor dialog back to this listener.
	 */
	@Override
	public String getListenerTag() {
		return getClass().getCanonicalName();
	}

    // endregion DialogListener implementation
	
	// region Common Request Success/Error Handlers
	
	protected void handleNoConnection() {
		// Shows the no-connection dialog built by showNoConnectionDialog.
		showFragmentDialog(showNoConnectionDialog(R.string.alert_dialog_no_connection));
	}

    /**
     * Built with caller id -1 and only a dismiss button, so onDialogFinished takes no action when
     * it closes.
     */
    public AlarmDialogFragmentNew showNoConnectionDialog(int main_message) {
        AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(this, -1).message(main_message)
                .positiveButton(R.string.generic_dialog_dismiss)
                .cancelable(false);

        return dialogBuilder.build();
    }

	// endregion Common Request Success/Error Handlers
	
	// region Private Methods
	
	/**
	 * Dismissed the login progress dialog and resets the appropriate member variables.
	 */
	private void dismissLoginProgressDialog(){
		// Dismissal can throw IllegalStateException when no dialog is attached, for example after
		// an orientation change. The exception is swallowed so the flags below are still reset.
		try {
			dismissActiveDialog();
		} catch (IllegalStateException e) {
			//Catch to cover scenario of orientation toggle and no dialog is showing.
		}
		
		//Reset members to original state.
		mLoginInProgress = false;
		mDialogVisible = false;
	}

    /**
     * Shared by the seamless, login-as and welcome-letter requests and by the two-factor refresh.
     * It always uses the seamless-login message and cannot be cancelled.
     */
    private void displayLoginProgressDialog() {
        final Bundle args = new Bundle();
        args.putInt("MSG_RESOURCE_ID", R.string.launch_progress_dialog_seamless_login_message);
        args.putBoolean("CANCELABLE", false);

        // Create an instance of the dialog fragment and show it
        final AlarmProgressDialogFragment dialog = new AlarmProgressDialogFragment();
        dialog.setArguments(args);
        showFragmentDialog(dialog);

        mDialogVisible = true;
    }
	
	/**
	 * Shows the caller-0 retry dialog. The listeners' HTTP failure callbacks use it after they
	 * reset the progress state.
	 */
	private void displaySeamlessRetryDialog(int resourceId){
		showFragmentDialog(seamlessRetryDialog(resourceId));
		mDialogVisible = true;
	}

    /**
     * Caller id 0 sends the answer to the retry branch of onDialogFinished. It is non-cancelable,
     * so the user has to choose retry or the negative button, which finishes the activity.
     */
    private AlarmDialogFragmentNew seamlessRetryDialog(int main_message){
		AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(this, 0)
				.message(main_message)
				.positiveButton(R.string.launch_retry_seamless_login_button_positive)
                .cancelable(false)
				.negativeButton(R.string.launch_retry_seamless_login_button_negative);

        return dialogBuilder.build();
	}

    //endregion Private Methods

    //region Common Response Handling

    private void resumeUberLogin(LoginListener loginListener) {
        // Needs a cached LoginNewResponse, set by the login, welcome-letter or refresh listeners.
        // When legal agreements are accepted, it stores permissions and caches customer info. It
        // then opens account setup, rejects an insufficient plan, or reports success. When
        // agreements are outstanding, it reports them with the branding message if one is set and
        // the response's message otherwise.
        final LoginNewResponse response = getApplicationInstance().getLoginNewResponse();

        if (response.hasAcceptedLegalAgreements()) {

            boolean needsToFinishAccountSetup = !StringUtils.isNullOrEmpty(response.getAccountSetupUrl());

            persistPermissions(response);
            handleCustomerLoginInfo(response.getCustomerLoginInfo());

            if (needsToFinishAccountSetup) {
                // Account setup takes priority over the permission check. The stored seamless
                // token is cleared in this branch and persistSeamlessLoginToken is not called.
                launchAccountSetup(response);
                // clear the seamless login token
                getApplicationInstance().setSeamlessLoginTokenAndRestoreShortcuts(null);
            } else {
                persistSeamlessLoginToken(response);
                // At least one customer needs the mobile web services permission with read/write
                // access. Otherwise the session is cleared and the branding's insufficient-plan
                // message is shown.
                if (!hasOneMobileWebServicesPermission(response.getCustomerPermissions())) {
                    getApplicationInstance().clearSession();
                    loginListener.notifyServicePlanInsufficient(getApplicationInstance().getBrandingManager().getInsufficientServicePlanMessage());
                } else {
                    // cache the push settings response to be handled on finish
                    if (response.getCustomerLoginInfo() != null && response.getCustomerLoginInfo().getPushNotificationSettingsResponse() != null) {
                        // The push settings are only cached here. LoginListener.notifySuccess
                        // reads them back and hands them to the push manager after the update
                        // check.
                        getApplicationInstance().cacheResponse(response.getCustomerLoginInfo().getPushNotificationSettingsResponse());
                    }

                    // The cached response is dropped on success, so a later resume does not find
                    // it and re-enter the account-setup branch.
                    getApplicationInstance().setLoginNewResponse(null);
                    // A client version status of 1 makes notifySuccess show the new-version dialog
                    // instead of continuing to MainActivity.
                    loginListener.notifySuccess(response.getClientVersionStatus() == 1, response);
                }
            }
        } else {
            // If we have no account setup URL, then we will clear the session
            if(response.getAccountSetupUrl() == null) {
                getApplicationInstance().clearSession();
            }

            String brandingLegalMessage = getApplicationInstance().getBrandingManager().getLegalAgreementsMessage();

            if (StringUtils.isNullOrEmpty(brandingLegalMessage))  {
                brandingLegalMessage = response.getLegalAgreementsMessage();
            }

            loginListener.notifyLegalAgreementsRequired(brandingLegalMessage, response);
        }
    }

    /**
     * Returns true as soon as any customer has the permission. An empty customer list returns
     * false.
     */
    private boolean hasOneMobileWebServicesPermission(ArrayList<CustomerPermissionItem> customerPermissions) {
        for (CustomerPermissionItem permission : customerPermissions) {
            if (hasMobileWebServicesPermission(permission.getPermissions())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only the exact pair MOBILE_WEB_SERVICES with READ_WRITE. Any other value for that
     * permission does not count.
     */
    private boolean hasMobileWebServicesPermission(ArrayList<PermissionItem> permissions) {
        for (PermissionItem permission : permissions) {
            if (permission.getPermission() == PermissionEnum.MOBILE_WEB_SERVICES && permission.getPermissionValue() == PermissionValueEnum.READ_WRITE) {
                return true;
            }
        }
        return false;
    }

    private void persistPermissions(LoginNewResponse response) {
        // Permissions are stored together with the response's default customer id.
        getApplicationInstance().getCustomerPermissionsPreferencesAdapter().persist(response.getDefaultCustomerId(), response.getCustomerPermissions());
    }

    private void persistSeamlessLoginToken(LoginNewResponse response) {
        final String seamlessLoginToken = response.getSeamlessLoginToken();

        // An empty or null token in the response leaves the stored token unchanged instead of
        // clearing it.
        if (!StringUtils.isNullOrEmpty(seamlessLoginToken)) {
            getApplicationInstance().setSeamlessLoginTokenAndRestoreShortcuts(seamlessLoginToken);
        }
    }

    /**
     * Caches dealer branding when present, and at most one dashboard: the regular dashboard wins,
     * and the solar dashboard is cached only when the regular one is absent.
     */
    private void handleCustomerLoginInfo(CustomerLoginInfo response) {
        if (response.getDealerBrandingResponse() != null) {
            getAlarmApplication().cacheResponse(response.getDealerBrandingResponse());
        }

        if (response.getDashboardResponse() != null) {
            getAlarmApplication().cacheResponse(response.getDashboardResponse());
        } else if (response.getSolarDashboardResponse() != null) {
            getAlarmApplication().cacheResponse(response.getSolarDashboardResponse());
        }
    }

    //     endregion Common Response Handling

	//region User Login/Seamless Login Processes
	
	/**
	 * Sends a seamless login request using the stored seamless login token.
	 */
	private void seamlessLogin(){
		//Check if login is in progress or not.
		if(!mLoginInProgress){
			//Inform the Object that login is now in progress.
			mLoginInProgress = true;

			//Fire off the initial login request.
	        final UberSeamlessLoginNewRequest seamlessLoginRequest;
            // seamlessLogin sends the stored seamless token and asks for branding and mobile
            // settings timestamps. Whether the dashboard is included depends on the latest intent.
            // The culture string is also saved to the session adapter before the request is built.
            boolean useBrandingTimestamp = true;
            boolean useMobileSettingsTimestamp = true;
            boolean dashboardRequestShouldBeMade = LoginUtils.shouldIncludeDashboardInLoginRequest(mLatestIntent);
            String cultureString = StringUtils.buildCultureString(getApplicationInstance());

            getApplicationInstance().getSessionInfoAdapter().setCultureString(cultureString);

            seamlessLoginRequest = RequestFactory.createUberSeamlessLoginRequest(getAlarmApplication(), getApplicationInstance().getVersionCode(), cultureString, mSeamlessLoginToken, getApplicationInstance().getBrandingManager().getHashCode(),
                    useBrandingTimestamp, useMobileSettingsTimestamp, dashboardRequestShouldBeMade);
            mLastSeamlessListener = new LaunchSeamlessLoginRequestListener();
            // The listener is registered on the application as well as on the request. A later
            // resume with two-factor in progress can then pick it up and wrap it.
            getApplicationInstance().setSeamlessLoginRequestListener(mLastSeamlessListener);
            seamlessLoginRequest.setListener(mLastSeamlessListener);

            /**
             * Show Progress Dialog just before fire-off.
             */
            displayLoginProgressDialog();

            //Queue the request to be fired off by the request processor.
            getApplicationInstance().getRequestProcessor().queueRequest(seamlessLoginRequest);

            ADCAnalyticsUtilsActions.startTimeEventLoginAndLoadDashboard(this);
			
		}

	}

    /**
     * MIGRATE_READY on a launch that is not the first queues a migration request and returns
     * false, so the login continues to MainActivity. MIGRATE_READY on a first launch, or
     * ONBOARDING, returns true and opens the wizard. Any other state returns false.
     */
    private boolean shouldLaunchUserEngagementWizard(UserEngagementStateEnum userEngagementStateEnum) {
        boolean shouldLaunch = false;

        if (userEngagementStateEnum == UserEngagementStateEnum.MIGRATE_READY && !mFirstAppLaunch) {
            MigrateAppSettingsRequest migrateAppSettingsRequest = new MigrateAppSettingsRequest(getApplicationInstance().getSelectedCustomerId(), false, false, VersionUtils.getPhoneDescription(), "", false, true, "");

            migrateAppSettingsRequest.setListener(new BaseModelRequestListener<>(migrateAppSettingsRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(migrateAppSettingsRequest);
        } else if (userEngagementStateEnum == UserEngagementStateEnum.MIGRATE_READY || userEngagementStateEnum == UserEngagementStateEnum.ONBOARDING){
            shouldLaunch = true;
        }

        return shouldLaunch;
    }

	/**
	 * Same pattern as seamlessLogin, with the login-as token: the request is skipped while a login
	 * is in progress, the culture is saved, the listener is registered on the application and on
	 * the request, the progress dialog is shown and the request is queued.
	 */
	private void loginAsLogin(){
		//Check if login is in progress or not.
		if(!mLoginInProgress){
			//Inform the Object that login is now in progress.
			mLoginInProgress = true;
			
			//Fire off the initial login request.
	        final LoginAsLoginRequest loginAsLoginNewRequest;
			String cultureString = StringUtils.buildCultureString(getApplicationInstance());

			getApplicationInstance().getSessionInfoAdapter().setCultureString(cultureString);

            loginAsLoginNewRequest = RequestFactory.createLoginAsLoginRequest(
                    getAlarmApplication(),
                    getApplicationInstance().getVersionCode(),
                    cultureString,
                    mLoginAsLoginToken,
                    getApplicationInstance().getBrandingManager().getHashCode());
	        mLastLoginAsLoginListener = new LaunchLoginAsLoginRequestListener();
	        getApplicationInstance().setLoginAsLoginRequestListener(mLastLoginAsLoginListener);
	        loginAsLoginNewRequest.setListener(mLastLoginAsLoginListener);
			
			/**
			 * Show Progress Dialog just before fire-off.
			 */
            displayLoginProgressDialog();
			
			//Queue the request to be fired off by the request processor.
			getApplicationInstance().getRequestProcessor().queueRequest(loginAsLoginNewRequest);
            ADCAnalyticsUtilsActions.startTimeEventLoginAndLoadDashboard(this);
		}
	}

    /**
     * Sends the username, change-password key and link source read from the intent. The username
     * becomes "" and the key and source become null after queueing, so a later onPostResume no
     * longer sees a key and does not repeat this login.
     */
    private void welcomeLetterLogin(){
        //Check if login is in progress or not.
        if(!mLoginInProgress){
            //Inform the Object that login is now in progress.
            mLoginInProgress = true;

            //Fire off the initial login request.
            final LoginFromWelcomeLetterRequest loginRequest;
            String cultureString = StringUtils.buildCultureString(getApplicationInstance());

            getApplicationInstance().getSessionInfoAdapter().setCultureString(cultureString);

            loginRequest = RequestFactory.createLoginFromWelcomeLetterRequest(
                    getAlarmApplication(),
                    getApplicationInstance().getVersionCode(),
                    cultureString,
                    mUsername,
                    mWelcomeLetterChangePasswordKey,
                    mWelcomeLetterSource);
            loginRequest.setListener(new LoginFromWelcomeLetterRequestListener());

            /**
             * Show Progress Dialog just before fire-off.
             */
            displayLoginProgressDialog();

            //Queue the request to be fired off by the request processor.
            getApplicationInstance().getRequestProcessor().queueRequest(loginRequest);

            mUsername = "";
            mWelcomeLetterChangePasswordKey = null;
            mWelcomeLetterSource = null;
        }
    }

    /**
     * Asks for branding, mobile settings and dashboard for the session adapter's customer id. When
     * no seamless listener exists yet, one is created and registered, because the type-1 branch of
     * RefreshLoginParametersRequestListener calls mLastSeamlessListener.doLoginSuccess.
     */
    private void doRefreshLoginParameters() {
        final boolean includeBranding = true;
        final boolean includeMobileSettings = true;
        final boolean includeDashboard = true;
        final RefreshLoginParametersRequest refreshLoginParametersRequest = new RefreshLoginParametersRequest(getApplicationInstance().getSessionInfoAdapter().getCustomerId(), includeBranding,
                includeMobileSettings, includeDashboard, getApplicationInstance().getBrandingManager().getHashCode());
        refreshLoginParametersRequest.setListener(new RefreshLoginParametersRequestListener(refreshLoginParametersRequest));
        if (mLastSeamlessListener == null) { // not resuming a login
            mLastSeamlessListener = new LaunchSeamlessLoginRequestListener();
            getApplicationInstance().setSeamlessLoginRequestListener(mLastSeamlessListener);
        }
        getApplicationInstance().getRequestProcessor().queueRequest(refreshLoginParametersRequest);
    }

	//endregion User Login/Seamless Login Updates
	
	//region MarketLauncher Alert Dialogs
	
	private void showMarketLauncherNewVersionAvailable(String marketUrl){
		// Caller id 2: either answer continues to MainActivity in onDialogFinished.
		showFragmentDialog(createMarketDialog(marketUrl, R.string.login_dialog_new_version_available_message, R.string.login_dialog_new_version_available_button_positive, R.string.login_dialog_new_version_available_button_negative, 2));

		mDialogVisible = true;
	}
	
	private void showMarketLauncherCurrentVersionTooOld(String marketUrl){
        // Caller id 1: only the positive answer keeps the app open.
        showFragmentDialog(createMarketDialog(marketUrl, R.string.login_dialog_version_too_old_message, R.string.login_dialog_version_too_old_button_positive, R.string.login_dialog_version_too_old_button_negative, 1));

		mDialogVisible = true;
	}
	
	/**
	 * The URL goes into the extra args under MARKET_URL, which is the key onDialogFinished reads
	 * back for caller ids 1 and 2.
	 */
	private AlarmDialogFragmentNew createMarketDialog(String url, int main_message, int positive_button, int negative_button, int callerId) {
        Bundle args = new Bundle();
        args.putString("MARKET_URL", url);
        AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(this, callerId)
                .message(main_message)
                .positiveButton(positive_button)
                .negativeButton(negative_button)
                .extraArgs(args);

        return dialogBuilder.build();
    }

	//endregion MarketLauncher Alert Dialogs

    //region Tfa Dialogs

    private AlarmDialogFragmentNew createTfaConfirmationDialog(int customerId, String messageText) {
        // Caller id 3 and this class's canonical name route the entered code back to
        // onDialogFinished.
        return AlarmTfaDialogFragment.newInstance(LoginActivity.class.getCanonicalName(), 3, customerId, messageText);
    }

    /**
     * The phone number is stored under ARG_PHONE_NUMBER, the key the caller-4 branch of
     * onDialogFinished reads to build the tel: URI.
     */
    private AlarmDialogFragmentNew createLockedOutDialog(String message, String phoneNumber) {
        final Bundle args = new Bundle();
        args.putString("ARG_PHONE_NUMBER", phoneNumber);

        final AlarmDialogFragmentNew.Builder dialogBuilder = new AlarmDialogFragmentNew.Builder(this, 4)
                .title(R.string.tfa_lockout_dialog_title)
                .message(message)
                .positiveButton(R.string.tfa_lockout_dialog_dial)
                .negativeButton(R.string.tfa_lockout_dialog_close)
                .extraArgs(args)
                .cancelable(false);

        return dialogBuilder.build();
    }

    //endregion Tfa Dialogs

	//region Launchers
	
	private void launchMenuActivity(){
        // Used after dialogs and two-factor success, with no what's-new or tutorial.
        launchMenuActivity(false, false);
	}

    /**
     * The dashboard flag is derived again from the latest intent, so it matches what the login
     * request asked for.
     */
    private void launchMenuActivity(boolean showWhatsNew, boolean showTutorial){
        boolean dashboardRequestWasMade = LoginUtils.shouldIncludeDashboardInLoginRequest(mLatestIntent);

        launchMenuActivity(showWhatsNew, showTutorial, dashboardRequestWasMade);
    }

    /**
     * Credentials and the in-progress flag are cleared even when a launch is already under way.
     * The mLaunchingMenu gate lets only the first call per resume dismiss the dialog, build the
     * intent, send the logged-in broadcast and start MainActivity.
     */
    private void launchMenuActivity(boolean showWhatsNew, boolean showTutorial, boolean dashboardRequestWasMade){
		mLoginInProgress = false;
        mUsername = null;
        mPassword = null;
        mKeepMeLoggedIn = false;

		if(!mLaunchingMenu){
			mLaunchingMenu = true;
            dismissActiveDialog();

	        final Intent intentLaunchActivity = getMainActivityLaunchIntent(showWhatsNew, showTutorial, dashboardRequestWasMade);

	        sendLogInBroadCast();

	        startActivity(intentLaunchActivity);
		}
	}

    /**
     * Builds the MainActivity intent and copies the routing extras from the latest intent (target
     * screen, launch action, correlation id, customer, shortcut and deep-link details). It then
     * overwrites those extras on the latest intent, so a later launch from the same intent does
     * not repeat the action.
     */
    private Intent getMainActivityLaunchIntent(boolean showWhatsNew, boolean showTutorial, boolean dashboardRequestWasMade) {
        final Intent intentLaunchActivity = MainActivity.getLaunchIntent(this,
				shouldShowWhatsNew(showWhatsNew),
				shouldShowTutorial(showTutorial),
                mShowTurnOnPushDialog,
                dashboardRequestWasMade);

        // Pass along the intent data provided to the app should it be used within the home page
        intentLaunchActivity.putExtra("ACTIVITY_TO_LAUNCH", mLatestIntent.getIntExtra("ACTIVITY_TO_LAUNCH", -1));

        // Put the launch action in the intent to launch.
        intentLaunchActivity.putExtra("LAUNCH_ACTION_TYPE", mLatestIntent.getIntExtra("LAUNCH_ACTION_TYPE", LaunchActionTypeEnum.NOT_SET.getValue()));

        // Put the correlation ID in the intent.
        intentLaunchActivity.putExtra("CORRELATED_ID", mLatestIntent.getLongExtra("CORRELATED_ID", 0));

        // A customer id above -1 is selected only when the session has access to it, and a change
        // from the selected customer is flagged. Without access the target becomes screen 8, and a
        // shortcut id on the intent is removed from the stored shortcuts of all session customers.
        int nextActivityCustomerId = mLatestIntent.getIntExtra("CUSTOMER_ID", -1);
        if (nextActivityCustomerId > -1) {
            if (getApplicationInstance().getCustomerPermissionsPreferencesAdapter().hasAccessToCustomer(nextActivityCustomerId)) {
                // flag the customer change if it differs from the selected customer
                if (getApplicationInstance().getSelectedCustomerId() != nextActivityCustomerId) {
                    intentLaunchActivity.putExtra("EXTRA_CUSTOMER_CHANGED", true);
                }

                // select the customer
                getApplicationInstance().getCustomerPermissionsPreferencesAdapter().selectCustomer(nextActivityCustomerId);
            } else {
                // no access to the customer, so launch the default page and blow away the shortcut
                intentLaunchActivity.putExtra("ACTIVITY_TO_LAUNCH", 8);

                // remove the customer shortcut id
                if (mLatestIntent.getStringExtra("SHORTCUT_ID") != null) {
                    getApplicationInstance().getShortcutPreferencesAdapter().removeShortcut(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getAllCustomerIdsForCurrentSession(),
                            mLatestIntent.getStringExtra("SHORTCUT_ID"));
                }

            }
        }


        // Only for action code 109 are shortcut details built from the latest intent, for target
        // screens 2, 7, 6 and 3. Other targets get none.
        if (mLatestIntent.getIntExtra("ACTION_CODE", -1) == 109) {
            switch (mLatestIntent.getIntExtra("ACTIVITY_TO_LAUNCH", -1)) {
                case 2: // security
                    intentLaunchActivity.putExtra("SHORTCUT_DETAILS", new SecurityShortcutDetails(mLatestIntent));
                    break;
                case 7: // lock
                    intentLaunchActivity.putExtra("SHORTCUT_DETAILS", new LockShortcutDetails(mLatestIntent));
                    break;
                case 6: // garage door
                    intentLaunchActivity.putExtra("SHORTCUT_DETAILS", new GarageDoorShortcutDetails(mLatestIntent));
                    break;
                case 3: // video
                    intentLaunchActivity.putExtra("SHORTCUT_DETAILS", new VideoShortcutDetails(mLatestIntent));
                    break;
            }
        }

        // Read before the 108 branch overwrites the extra, so the screen checks below still see
        // the original target.
        int activityToLaunch = mLatestIntent.getIntExtra("ACTIVITY_TO_LAUNCH", -1);
        //Pass the additional parameters onto the MainActivity if launched from a deep link
        if (mLatestIntent.getIntExtra("ACTION_CODE", -1) == 108) {
            intentLaunchActivity.putExtra("ACTIVITY_TO_LAUNCH", mLatestIntent.getIntExtra("ACTIVITY_TO_LAUNCH", -1));
            intentLaunchActivity.putExtra("EXTRA_CUSTOMER_TOKEN", mLatestIntent.getStringExtra("EXTRA_CUSTOMER_TOKEN"));
            intentLaunchActivity.putExtra("EXTRA_VIDEO_CLIP_ID", mLatestIntent.getLongExtra("EXTRA_VIDEO_CLIP_ID", - 1));

            //Reset these values so they are not used again
            mLatestIntent.putExtra("ACTIVITY_TO_LAUNCH", "");
            mLatestIntent.putExtra("EXTRA_CUSTOMER_TOKEN", "");
            mLatestIntent.putExtra("EXTRA_VIDEO_CLIP_ID", -1);
        }

        if (activityToLaunch == 4) {
            intentLaunchActivity.putExtra("SENSOR_NAME", mLatestIntent.getStringExtra("SENSOR_NAME"));
            intentLaunchActivity.putExtra("DATE", mLatestIntent.getStringExtra("DATE"));
        }

        // Target 9 cancels all of this app's notifications and forwards the JSON payload.
        if (activityToLaunch == 9) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // clear all notifications
            notificationManager.cancelAll();

            // Pass the json payload to the main activity
            intentLaunchActivity.putExtra("JSON_PAYLOAD", mLatestIntent.getStringExtra("JSON_PAYLOAD"));
        }

        // Targets 10, 17 and 18 forward DEVICE_ID, with -1 when it is absent.
        if (activityToLaunch == 10 || activityToLaunch == 17 || activityToLaunch == 18) {
            // Pass the device id to the main activity
            intentLaunchActivity.putExtra("DEVICE_ID", mLatestIntent.getIntExtra("DEVICE_ID", -1));
        }

        if (activityToLaunch == 11) {
            // Pass the action id to the main activity
            intentLaunchActivity.putExtra("ACTION_ID", mLatestIntent.getIntExtra("ACTION_ID", -1));
            // Pass the action details to the main activity
            intentLaunchActivity.putExtra("JSON_PAYLOAD", mLatestIntent.getStringExtra("JSON_PAYLOAD"));
        }

        int launchActionTypeDeepLink = mLatestIntent.getIntExtra("LAUNCH_ACTION_TYPE", LaunchActionTypeEnum.NOT_SET.getValue());

        // Both live-video launch types need the device id, with -1 when it is absent.
        if (launchActionTypeDeepLink == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_WITH_SOUND.getValue() ||
                launchActionTypeDeepLink == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_MUTED.getValue()) {
            intentLaunchActivity.putExtra("DEVICE_ID", mLatestIntent.getIntExtra("DEVICE_ID", -1));
        }


        //So the Intent action is no longer actioned again.
        mLatestIntent.putExtra("LAUNCH_ACTION_TYPE", LaunchActionTypeEnum.NOT_SET.getValue());
		mLatestIntent.putExtra("ACTIVITY_TO_LAUNCH", -1);
        mLatestIntent.putExtra("CORRELATED_ID", 0);
        mLatestIntent.putExtra("CUSTOMER_ID", -1);
        mLatestIntent.putExtra("ACTION_CODE", "");
        mLatestIntent.putExtra("ACTION_CODE_EXTRAS", "");

        mShowTurnOnPushDialog = false;

        return intentLaunchActivity;
    }

	/**
	 * Ignores its argument, so the tutorial flag MainActivity receives is false whatever
	 * mToRedesign holds.
	 */
	private boolean shouldShowTutorial(boolean showTutorial) {
		// The tutorial is currently never shown
		return false;
	}

	/**
	 * Passes the flag through unchanged.
	 */
	private boolean shouldShowWhatsNew(boolean showWhatsNew) {
		return showWhatsNew;
	}

	/**
	 * Broadcasts that the user has logged in.
	 */
	private void sendLogInBroadCast() {
		// An explicit intent to UserAccountChangeReceiver with the LOGGED_IN action, sent just
		// before MainActivity starts.
		final Intent loggedInIntent = new Intent(this, UserAccountChangeReceiver.class);
		loggedInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loggedInIntent.setAction("com.lorvirio.alarmmobile.android.LOGGED_IN");
		sendBroadcast(loggedInIntent);
	}
	
	//endregion Launchers

    // region Show/Hide Branded Logo
    private void setLogoVisibility(boolean visible) {
        // The container may be missing from the current layout, so a null lookup is skipped.
        FrameLayout loginLogoContainer = (FrameLayout) findViewById(R.id.logo_login_container);

        if (loginLogoContainer != null) {
            loginLogoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // Need to handle orientation to show/hide logo if it is a phone
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity handles its own configuration changes here, so the same tablet-or-portrait
        // rule is applied to the new orientation.
        super.onConfigurationChanged(newConfig);

        // Only want to show/hide this on phones, tablets always show it
        setLogoVisibility(getResources().getBoolean(R.bool.isTablet) || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    // endregion Show/Hide Branded Logo

    /*
	 * Update Methods.
	 */
    private void performUpdateCheck() {
        // Stores 226 and "4.5.7" as the current version code and name after reading the previous
        // ones, then derives the flags. Example: previous code 40 gives first launch false,
        // updated true (226 > 40), redesign true (40 < 45), and the time-zone setting is reset
        // because 40 < 90. Previous code 0 gives first launch true and updated and redesign false.
        SessionInfoAdapter sessionAdapter = getApplicationInstance().getSessionInfoAdapter();

        int newCode = 226;
        int previousCode = sessionAdapter.getVersionCode();
        String newName = "4.5.7";
        String previousName = sessionAdapter.getVersionName();

        //Store the version variables in the database.
        sessionAdapter.setVersionCode(newCode);
        sessionAdapter.setVersionName(newName);

        // try and determine if the app is being launched for the first time
        mFirstAppLaunch = previousCode == 0 || StringUtils.isNullOrEmpty(previousName);
        // determine if this app start happened after a software update
        mUpdated = previousCode != 0 && newCode > previousCode;

        //Check if the previous version code was below 45.
        mToRedesign = previousCode > 0 && previousCode < 45 && newCode > previousCode;

        // Check if it's a major rev
        mToNewMajorRev = VersionUtils.isMajorUpdate(previousName, newName);

        // On the redesign path, a ringtone choice whose URI starts with "android.resource" is
        // switched to the siren type. Other ringtone URIs are kept.
        if (mToRedesign && sessionAdapter.getAlarmSoundOption() == PushRingtoneCategoryEnum.TYPE_RINGTONE && sessionAdapter.getAlarmSoundUri() != null && sessionAdapter.getAlarmSoundUri().startsWith("android.resource")) {
            sessionAdapter.setAlarmSoundOption(PushRingtoneCategoryEnum.TYPE_SIREN);
        }

        if (mUpdated && previousCode < 90) {
            AlarmMobile.getApplicationInstance().getSessionInfoAdapter().setTimeZoneSetting(0);
        }
    }

    //Handle application logout.
	@Override
	public void logout() {
		//Clear constants from the memory cache via the RequestProcessor.
		getApplicationInstance().clearSession();

        // The session is cleared on the calling thread, while the view work is posted to the UI
        // thread. With type 0 the form exists, so only its fields are emptied. Otherwise the type
        // becomes 0 and init builds a blank form.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( mCurrentLoginType == 0 ) {
                    // clear username and password
                    mEditTextUsername.setText("");
                    mEditTextPassword.setText("");
                    mChkKeepMeLoggedIn.setChecked( false );

                } else {
                    // rebuild the UI to show a blank username and password field
                    mCurrentLoginType = 0;
                    init();
                }
            }
        });

        ADCAnalyticsUtilsActions.feature(
                "Authentication",
                "Logout");
	}

    /**
     * A failed passcode clears the session, so the next routing cannot reuse it.
     */
    @Override
    protected void handlePasscodeResultFailure() {
        getApplicationInstance().clearSession();
    }

    private void clearWifiDefaults() {
        // setProcessDefaultNetwork exists from API 21. Passing null removes any network binding
        // for the whole process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }
    }

    /**
     * The URL is URL-decoded and its "{0}" placeholder is replaced with "320x480" before it is
     * opened in the web view. Nulling it on the response afterwards stops onPostResume's
     * account-setup branch from opening it again.
     */
    private void launchAccountSetup(LoginNewResponse response) {
        if (StringUtils.isNullOrEmpty(response.getAccountSetupUrl())) {
            AlarmLogger.e("Launching account setup with null url. Response: " + response.toString());
        } else {
            Intent intent = new Intent(this, AlarmWebViewActivity.class);
            intent.setData(Uri.parse(URLDecoder.decode(response.getAccountSetupUrl()).replace("{0}", "320x480")));
            startActivity(intent);
            response.setAccountSetupUrl(null);
        }
    }

    // endregion Handle application logout.

    //region LoginListener - Provides handling for response objects for all login methods
    private class LoginListener {

        /**
         * The outcomes shared by the manual and welcome-letter listeners and by resumeUberLogin.
         * Every failure method shows its message and resets the progress state through
         * dismissLoginProgressDialog.
         */
        public void notifyBadCredentials() {
            final String alertMessage = getString(R.string.login_dialog_bad_credentials);
            showToast(alertMessage);
            dismissLoginProgressDialog();
        }

        public void notifyConnectionError() {
            handleNoConnection();
            dismissLoginProgressDialog();
        }

        public void notifyError() {
            final String alertMessage = getString(R.string.login_dialog_error);
            showToast(alertMessage);
            dismissLoginProgressDialog();
        }

        /**
         * When the response still has an account-setup URL, setup is opened and MainActivity is
         * told to offer the push prompt later. Otherwise only the legal message is shown.
         */
        public void notifyLegalAgreementsRequired(String legalAgreementsMessage, LoginNewResponse response) {
            dismissLoginProgressDialog();
            if (!(response == null || StringUtils.isNullOrEmpty(response.getAccountSetupUrl()))) {
                launchAccountSetup(response);
                mShowTurnOnPushDialog = true;
            } else {
                showToast(legalAgreementsMessage);
            }
        }

        public void notifyLockedOut() {
            String alertMessage = getString(R.string.login_dialog_locked_out);
            showToast(alertMessage);
            dismissLoginProgressDialog();
        }

        public void notifyServicePlanInsufficient(String errorMessage) {
            showToast(errorMessage);
            dismissLoginProgressDialog();
        }

        /**
         * With a newer version available, only the new-version dialog is shown, and its answer
         * continues the login. Otherwise the update check runs, the push settings that
         * resumeUberLogin cached go to the push manager, and the engagement state chooses between
         * the wizard (request 13) and MainActivity.
         */
        public void notifySuccess(boolean isNewVersionAvailable, LoginNewResponse response) {
            dismissLoginProgressDialog();
            if (isNewVersionAvailable) {
                //Display an alert informing the user that a new version of the app is available from the Market.
                //Setup the intent to be launched upon proceeding to the market.
                showMarketLauncherNewVersionAvailable(response.getNewVersionDownloadUrl());
            } else {
                /*
                 * Routine to determine if the app has been updated and to trigger any required updates.
                 */
                performUpdateCheck();
                GetPushNotificationSettingsResponse pushNotificationSettingsResponse = getApplicationInstance().
                        getCachedResponse(GetPushNotificationSettingsResponse.class);

                if (pushNotificationSettingsResponse != null) {
                    getApplicationInstance().getPushManager().handleGetPushSettingsResponse(pushNotificationSettingsResponse);
                }

                final UserEngagementStateEnum userEngagementStateEnum = response.getUserEngagementStateEnum();

                if (shouldLaunchUserEngagementWizard(userEngagementStateEnum)) {
                    startActivityForResult(UserEngagementWizardActivity.getLaunchIntent(LoginActivity.this, userEngagementStateEnum,
                            response.getPushGeoDevices(),
                            response.getNewUserSetupData()),
                            13);
                } else {
                    launchMenuActivity(mUpdated && mToNewMajorRev, mToRedesign);
                }
            }
        }

        /**
         * The market dialog is shown before the progress dialog is dismissed.
         */
        public void notifyVersionTooOld(String url) {
            showMarketLauncherCurrentVersionTooOld(url);
            dismissLoginProgressDialog();
        }

        /**
         * For the welcome-letter path, rejected credentials mean the key was refused, so the
         * message names the welcome letter.
         */
        public void notifyInvalidWelcomeLetterKey() {
            final String alertMessage = getString(R.string.login_dialog_welcome_letter_login_error);
            showToast(alertMessage);
            dismissLoginProgressDialog();
        }

        /**
         * Shows a toast with the given message.
         * @param alertMessage the message to show to the user.
         */
        private void showToast(String alertMessage) {
            // Logs the message and then shows it with showToastFromBackground.
            AlarmLogger.v("Showing alertDialog=" + alertMessage);
            showToastFromBackground(alertMessage);
        }
    }
    //endregion LoginListener - Provides handling for response objects for all login methods

    //region UberLoginRequestListener - Provides handling for new login

    /**
     * <p>
     * This inner class provides handling for Login Request success and failure to
     * decide whether launching the main form happens immediately (no update
     * available) or pending a response to the update dialog (update available)
     * based on the content of the supplied response.
     * </p>
     */
    private class UberLoginRequestListener extends BaseLoginRequestListener<LoginNewResponse> {
        /**
         * A single LoginListener per request handles every outcome of the manual login.
         */
        LoginListener mmLoginListener;

        private UberLoginRequestListener() {
            mmLoginListener = new LoginListener();
        }

        /**
         * Also called from RefreshLoginParametersRequestListener on a new instance, after the
         * cached response has been rebuilt.
         */
        public void resumeLogin() {
            resumeUberLogin(mmLoginListener);
        }

        /**
         * The response and session token are stored before the two-factor check, because
         * resumeLogin and the refresh path read them later. Two-factor status 3 goes to the
         * application's error notification. Any other required challenge asks for a code, and both
         * reach this activity through its delegate methods.
         */
        @Override
        protected void doLoginSuccess(LoginNewResponse response) {
            getApplicationInstance().setLoginNewResponse(response);
            getApplicationInstance().getRequestProcessor().setSessionToken(response.getSessionToken());

            getApplicationInstance().getSessionInfoAdapter().setCustomerId(response.getDefaultCustomerId());

            if (response.isChallengeCodeRequired()) {
                if (response.getTwoFactorStatus() == 3) {
                    getApplicationInstance().notifyTfaError(response.getTfaInstructionsText());
                } else {
                    getApplicationInstance().notifyChallengeCodeRequired(response.getDefaultCustomerId(), response.getTfaInstructionsText());
                }
            } else {
                resumeLogin();
            }
        }

        @Override
        protected void doLockedOut() {
            mmLoginListener.notifyLockedOut();
        }

        @Override
        protected void doLoginBadCredentials() {
            mmLoginListener.notifyBadCredentials();
        }

        @Override
        protected void doLoginError() {
            mmLoginListener.notifyError();
        }

        @Override
        protected void doCurrentClientVersionTooOld(String possibleUrl) {
            mmLoginListener.notifyVersionTooOld(possibleUrl);
        }

        /**
         * HTTP failure shows the no-connection dialog and ends the timing event as failed.
         */
        @Override
        public void notifyHttpRequestFailed() {
            mmLoginListener.notifyConnectionError();
            ADCAnalyticsUtilsActions.endTimeEventLoginLoadDashboard(false);
        }
    }
    //endregion UberLoginRequestListener - Provides handling for new login

    //region LaunchSeamlessLoginRequestListener - Defines launch activity specific behavior for SeamlessLoginRequestListener

    /**
     * <p>
     * This inner class provides handling for Seamless Login Request success and failure to
     * decide whether launching the main form happens immediately (no update
     * available) or pending a response to the update dialog (update available)
     * based on the content of the supplied response.
     * </p>
     */
    private class LaunchSeamlessLoginRequestListener extends SeamlessLoginRequestListener{
        /**
         * Set by notifyApplicationExiting. finishSeamlessLogin then returns without acting.
         */
        private boolean mmExiting = false;

        public LaunchSeamlessLoginRequestListener() {
            super();
        }
        /**
         * Built from the listener the application still holds, when onPostResume resumes a
         * two-factor flow.
         */
        public LaunchSeamlessLoginRequestListener(SeamlessLoginRequestListener oldListener) {
            super(oldListener);
        }

        /**
         * The dialog and flags are reset before the base handling, so the screen is in a normal
         * state whichever outcome follows.
         */
        @Override
        public void notifyHttpRequestComplete(SeamlessLoginNewResponse response) {
            dismissActiveDialog();
            mDialogVisible = false;
            mLoginInProgress = false;

            super.notifyHttpRequestComplete(response);
        }

        /**
         * Unlike the manual listener, an HTTP failure here offers the caller-0 retry dialog
         * instead of the no-connection dialog.
         */
        @Override
		public void notifyHttpRequestFailed(){
            dismissActiveDialog();
            mDialogVisible = false;
            mLoginInProgress = false;

            displaySeamlessRetryDialog(R.string.launch_retry_seamless_login_error_message);
			ADCAnalyticsUtilsActions.endTimeEventLoginLoadDashboard(false);
		}
		
		/**
		 * A rejected seamless login clears the session and rebuilds the manual form on the UI
		 * thread.
		 */
		@Override
		protected void doSeamlessLoginFailure() {
			getApplicationInstance().clearSession();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
		}

        /**
         * Also called directly by RefreshLoginParametersRequestListener with a response built from
         * the refreshed parameters.
         */
        @Override
        protected void doLoginSuccess(SeamlessLoginNewResponse response) {
            mLoginInProgress = false;
            super.doLoginSuccess(response);
        }
		
		/**
		 * The session is cleared before the version-too-old dialog, so continuing depends only on
		 * the market choice.
		 */
		@Override
		protected void doCurrentClientVersionTooOld(String possibleUrl) {
			getApplicationInstance().clearSession();

            showMarketLauncherCurrentVersionTooOld(possibleUrl);
		}

        /**
         * Caches customer info when present, then shows the new-version dialog (status 1), or
         * hands off to account setup, or runs the update check, applies push settings and opens
         * the wizard or MainActivity. Unlike the manual path, push settings are cached and applied
         * here right away.
         */
        @Override
        protected void finishSeamlessLogin(CustomerLoginInfo customerLoginInfo) {
            if (!mmExiting) {
                if (customerLoginInfo != null) {
                    handleCustomerLoginInfo(customerLoginInfo);
                }
                if (mLastResponse.getClientVersionStatus() == 1) {
                    //Display an alert informing the user that a new version of the app is available from the Market.
                    //Setup the intent to be launched upon proceeding to the market.
                    showMarketLauncherNewVersionAvailable(mLastResponse.getNewVersionDownloadUrl());
                } else if (!StringUtils.isNullOrEmpty(mLastResponse.getAccountSetupUrl())) {
                    // If account setup url is not null, we need to send the user to finish their account setup before
                    // letting them proceed. Store all the values of the seamless login response into the loginNewResponse
                    // object. We know this object will just have to be resumed the next time login happens.
                    final LoginNewResponse loginNewResponse = new LoginNewResponse();
                    loginNewResponse.setClientVersionStatus(mLastResponse.getClientVersionStatus());
                    loginNewResponse.setNewVersionDownloadUrl(mLastResponse.getNewVersionDownloadUrl());
                    loginNewResponse.setAccountSetupUrl(null); // so future login attempts do not hit this again
                    loginNewResponse.setHasAcceptedLegalAgreements(mLastResponse.hasAcceptedLegalAgreements());
                    loginNewResponse.setLoginResult(mLastResponse.getLoginResult());
                    loginNewResponse.setSessionToken(mLastResponse.getSessionToken());
                    // The token comes from the field read in onPostResume, not from the response.
                    loginNewResponse.setSeamlessLoginToken(mSeamlessLoginToken);
                    loginNewResponse.setDefaultCustomerId(mLastResponse.getDefaultCustomerId());
                    loginNewResponse.setCustomerPermissions(mLastResponse.getCustomerPermissions());
                    loginNewResponse.setHasLoggedInRecently(mLastResponse.getHasLoggedInRecently());
                    loginNewResponse.setUserEngagementStateEnum(mLastResponse.getUserEngagementStateEnum());
                    loginNewResponse.setPushGeoDevices(mLastResponse.getPushGeoDevices());
                    loginNewResponse.setNewUserSetupData(mLastResponse.getNewUserSetupData());
                    getApplicationInstance().setLoginNewResponse(loginNewResponse);

                    Intent intent = new Intent(LoginActivity.this, AlarmWebViewActivity.class);
                    // Same URL treatment as launchAccountSetup: decode, then replace "{0}" with
                    // "320x480".
                    intent.setData(Uri.parse(URLDecoder.decode(mLastResponse.getAccountSetupUrl()).replace("{0}","320x480")));
                    startActivity(intent);
                } else {
                    /*
                     * Routine to determine if the app has been updated and to trigger any required updates.
                     */
                    performUpdateCheck();
                    // cache the push settings response
                    if (customerLoginInfo != null && customerLoginInfo.getPushNotificationSettingsResponse() != null) {
                        getApplicationInstance().cacheResponse(customerLoginInfo.getPushNotificationSettingsResponse());
                        getApplicationInstance().getPushManager().handleGetPushSettingsResponse(customerLoginInfo.getPushNotificationSettingsResponse());
                    }

                    if (shouldLaunchUserEngagementWizard(mLastResponse.getUserEngagementStateEnum())) {
                        startActivityForResult(UserEngagementWizardActivity.getLaunchIntent(LoginActivity.this, mLastResponse.getUserEngagementStateEnum(),
                                mLastResponse.getPushGeoDevices(),
                                mLastResponse.getNewUserSetupData()),
                                13);
                    } else {
                        launchMenuActivity(mUpdated && mToNewMajorRev, mToRedesign);
                    }
                }
            }
        }

        /**
         * Called by activity to notify listener that app is being exited while request is
         * in progress, so we should do as little as possible until it returns.
         */
        public void notifyApplicationExiting() {
            mmExiting = true;
        }
    }
    //endregion LaunchSeamlessLoginRequestListener - Defines launch activity specific behavior for SeamlessLoginRequestListener

	//region LaunchLoginAsLoginRequestListener - Provides handling for login as
	/**
	 * <p>
	 * This inner class provides handling for Login As Login Request success and failure to
	 * decide whether launching the main form happens immediately (no update
	 * available) or pending a response to the update dialog (update available)
	 * based on the content of the supplied response.
	 * </p>
	 */
	private class LaunchLoginAsLoginRequestListener extends LoginAsLoginRequestListener {
		/**
		 * Set by notifyApplicationExiting. finishLoginAsLogin then does nothing.
		 */
		private boolean mmExiting = false;

		public LaunchLoginAsLoginRequestListener() {
			super();
		}

		/**
		 * Logs the login result, then resets the dialog and flags before the base class handles
		 * the response.
		 */
		@Override
		public void notifyHttpRequestComplete(LoginAsLoginResponse response) {
            AlarmLogger.i("LoginAsLoginResponse received,  loginResult: " + response.getLoginResult());
            dismissActiveDialog();
			mDialogVisible = false;
			mLoginInProgress = false;

			super.notifyHttpRequestComplete(response);
		}

		/**
		 * HTTP failure offers the caller-0 retry dialog. Its positive answer calls loginAsLogin
		 * again, since the type is 3.
		 */
		@Override
		public void notifyHttpRequestFailed() {
            dismissActiveDialog();
			mDialogVisible = false;
			mLoginInProgress = false;

			displaySeamlessRetryDialog(R.string.launch_retry_seamless_login_error_message);
            ADCAnalyticsUtilsActions.endTimeEventLoginLoadDashboard(false);
		}

		/**
		 * A failed login-as clears the session and shows the manual form on the UI thread.
		 */
		@Override
		protected void doLoginAsLoginFailure() {
			getApplicationInstance().clearSession();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
		}

        @Override
        protected void doLoginSuccess(LoginAsLoginResponse response) {
            mLoginInProgress = false;
            super.doLoginSuccess(response);
        }

		/**
		 * The session is cleared before the version-too-old dialog, as on the seamless path.
		 */
		@Override
		protected void doCurrentClientVersionTooOld(String possibleUrl) {
			getApplicationInstance().clearSession();

            showMarketLauncherCurrentVersionTooOld(possibleUrl);
		}

		/**
		 * Called by the base listener and by the type-3 refresh branch. Customer info goes to
		 * handleCustomerLoginInfo without a null check. There is no engagement wizard or update
		 * check here, and MainActivity opens with default flags unless a new version is announced.
		 */
		@Override
		protected void finishLoginAsLogin(CustomerLoginInfo customerLoginInfo) {
			if (!mmExiting) {
				handleCustomerLoginInfo(customerLoginInfo);
				if (mLastResponse.getClientVersionStatus() == 1) {
					// Display an alert informing the user that a new version of the app is available from the Market.
					// Setup the intent to be launched upon proceeding to the market.
					showMarketLauncherNewVersionAvailable(mLastResponse.getNewVersionDownloadUrl());
				} else {
					launchMenuActivity();
				}
			}
		}

		/**
		 * Called by activity to notify listener that app is being exited while request is
		 * in progress, so we should do as little as possible until it returns.
		 */
		public void notifyApplicationExiting() {
			mmExiting = true;
		}
	}

    //region LoginFromWelcomeLetterRequestListener - Provides handling for a login from a welcome letter
    private class LoginFromWelcomeLetterRequestListener extends BaseLoginRequestListener<LoginFromWelcomeLetterResponse> {
        /**
         * Maps the welcome-letter outcomes onto LoginListener. Rejected credentials become the
         * invalid-key message.
         */
        LoginListener mmLoginListener;

        private LoginFromWelcomeLetterRequestListener() {
            mmLoginListener = new LoginListener();
        }

        /**
         * Stores the response, session token and default customer id, then goes straight to
         * resumeUberLogin without checking for a two-factor challenge.
         */
        @Override
        protected void doLoginSuccess(LoginFromWelcomeLetterResponse response) {
            getApplicationInstance().setLoginNewResponse(response);
            getApplicationInstance().getRequestProcessor().setSessionToken(response.getSessionToken());

            getApplicationInstance().getSessionInfoAdapter().setCustomerId(response.getDefaultCustomerId());

            resumeUberLogin(mmLoginListener);
        }

        @Override
        protected void doLockedOut() {
            mmLoginListener.notifyLockedOut();
        }

        @Override
        protected void doLoginBadCredentials() {
            mmLoginListener.notifyInvalidWelcomeLetterKey();
        }

        @Override
        protected void doLoginError() {
            mmLoginListener.notifyError();
        }

        @Override
        protected void doCurrentClientVersionTooOld(String possibleUrl) {
            mmLoginListener.notifyVersionTooOld(possibleUrl);
        }

        @Override
        public void notifyHttpRequestFailed() {
            mmLoginListener.notifyConnectionError();
            ADCAnalyticsUtilsActions.endTimeEventLoginLoadDashboard(false);
        }
    }

    //endregion LoginFromWelcomeLetterRequestListener - Provides handling for a login from a welcome letter

    //region RefreshLoginParametersRequestListener - Resumes the current login type with refreshed login parameters
    private class RefreshLoginParametersRequestListener extends BaseTokenRequestListener<RefreshLoginParametersResponse> {

        /**
         * Resumes the interrupted login after a two-factor success, according to
         * mCurrentLoginType. Type 0 rebuilds a LoginNewResponse and resumes the manual flow. Type
         * 1 rebuilds a seamless response. Type 3 finishes login-as. Any other type does nothing.
         */
        public RefreshLoginParametersRequestListener(RefreshLoginParametersRequest request) {
            super(getApplicationInstance(), request);
        }

        @Override
        protected void notifyTokenValid (RefreshLoginParametersResponse response) {
            if (mCurrentLoginType == 0) {
                // emulate a login response object
                LoginNewResponse loginNewResponse = new LoginNewResponse();
                loginNewResponse.setAccountSetupUrl(response.getAccountSetupUrl());
                loginNewResponse.setCustomerPermissions(response.getCustomerPermissions());
                loginNewResponse.setDefaultCustomerId(response.getDefaultCustomerId());
                loginNewResponse.setHasAcceptedLegalAgreements(response.hasAcceptedLegalAgreements());
                loginNewResponse.setCustomerLoginInfo(response.getCustomerLoginInfo());
                loginNewResponse.setPushGeoDevices(response.getPushGeoDevices());
                loginNewResponse.setUserEngagementStateEnum(response.getUserEngagementStateEnum());
                loginNewResponse.setNewUserSetupData(response.getNewUserSetupData());

                // The client version, login result, download URL and tokens do not come back in
                // the refresh, so they are copied from the cached login response. That cached
                // response must be non-null here.
                final LoginNewResponse cachedLoginParams = getApplicationInstance().getLoginNewResponse();
                loginNewResponse.setClientVersionStatus(cachedLoginParams.getClientVersionStatus());
                loginNewResponse.setLoginResult(cachedLoginParams.getLoginResult());
                loginNewResponse.setNewVersionDownloadUrl(cachedLoginParams.getNewVersionDownloadUrl());
                loginNewResponse.setSeamlessLoginToken(cachedLoginParams.getSeamlessLoginToken());
                loginNewResponse.setSessionToken(cachedLoginParams.getSessionToken());

                getApplicationInstance().setLoginNewResponse(loginNewResponse);
                // A new listener is enough, because resumeUberLogin reads the response cached just
                // above.
                new UberLoginRequestListener().resumeLogin();
            } else if (mCurrentLoginType == 1) {
                // emulate a seamless response object
                SeamlessLoginNewResponse seamlessLoginNewResponse = new SeamlessLoginNewResponse();
                seamlessLoginNewResponse.setAccountSetupUrl(response.getAccountSetupUrl());
                seamlessLoginNewResponse.setCustomerPermissions(response.getCustomerPermissions());
                seamlessLoginNewResponse.setDefaultCustomerId(response.getDefaultCustomerId());
                seamlessLoginNewResponse.setHasAcceptedLegalAgreements(response.hasAcceptedLegalAgreements());
                seamlessLoginNewResponse.setCustomerLoginInfo(response.getCustomerLoginInfo());
                seamlessLoginNewResponse.setPushGeoDevices(response.getPushGeoDevices());
                seamlessLoginNewResponse.setUserEngagementStateEnum(response.getUserEngagementStateEnum());
                seamlessLoginNewResponse.setNewUserSetupData(response.getNewUserSetupData());

                // Prefers the seamless listener's last response for the fields the refresh lacks.
                // When there is none, it falls back to the cached login response and stores its
                // seamless token if non-empty.
                final SeamlessLoginNewResponse cachedSeamlessLoginResponse = mLastSeamlessListener.getLastResponse();
                if (cachedSeamlessLoginResponse != null) {
                    seamlessLoginNewResponse.setClientVersionStatus(cachedSeamlessLoginResponse.getClientVersionStatus());
                    seamlessLoginNewResponse.setLoginResult(cachedSeamlessLoginResponse.getLoginResult());
                    seamlessLoginNewResponse.setNewVersionDownloadUrl(cachedSeamlessLoginResponse.getNewVersionDownloadUrl());
                    seamlessLoginNewResponse.setSessionToken(cachedSeamlessLoginResponse.getSessionToken());
                } else {
                    final LoginNewResponse cachedLoginParams = getApplicationInstance().getLoginNewResponse();
                    seamlessLoginNewResponse.setClientVersionStatus(cachedLoginParams.getClientVersionStatus());
                    seamlessLoginNewResponse.setLoginResult(cachedLoginParams.getLoginResult());
                    seamlessLoginNewResponse.setNewVersionDownloadUrl(cachedLoginParams.getNewVersionDownloadUrl());
                    seamlessLoginNewResponse.setSessionToken(cachedLoginParams.getSessionToken());
                    String seamlessLoginToken = cachedLoginParams.getSeamlessLoginToken();
                    if (!StringUtils.isNullOrEmpty(seamlessLoginToken)) {
                        getApplicationInstance().getSessionInfoAdapter().setSeamlessLoginToken(seamlessLoginToken);
                    }
                }
                mLastSeamlessListener.doLoginSuccess(seamlessLoginNewResponse);
            } else if (mCurrentLoginType == 3) {
                // Login-as needs only the refreshed customer info to finish.
                mLastLoginAsLoginListener.finishLoginAsLogin(response.getCustomerLoginInfo());
            }
        }

        /**
         * Overridden with an empty body, so nothing happens here when the refresh request
         * finishes.
         */
        @Override
        protected void doRequestFinished () {

        }
    }
    //endregion RefreshLoginParametersRequestListener - Resumes the current login type with refreshed login parameters
}
