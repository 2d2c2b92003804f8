/*
 * Hosts the signed-in screen: a DrawerLayout with the menu drawer at the start edge and the
 * history drawer at the end edge, around a content container. The active content fragment sets the
 * toolbar, drawer locks, footer and orientation through updateForFragmentProperties. On first
 * creation the activity applies any customer the launch intent names and attaches the menu,
 * history and first content fragments. It then routes the launch extras to a feature screen
 * through launchRoutedFragment, which checks the selected customer's permissions. Back-stack
 * changes, customer switches and drawer toggles share mIsReturningToDashboard, mDrawersLocked and
 * the per-class card state maps. Dialog answers return through onDialogFinished by request code.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.businessobject.AppTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.PromptTypeEnum;
import com.lorvirio.alarmmobile.android.database.CustomerPermissionsPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.CoapInstallFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.fragment.HistoryFragment;
import com.lorvirio.alarmmobile.android.fragment.MenuFragment;
import com.lorvirio.alarmmobile.android.fragment.SolarFragment;
import com.lorvirio.alarmmobile.android.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.WebViewAberrationEngineFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewManageNotificationsFragment;
import com.lorvirio.alarmmobile.android.fragment.WebViewNotificationFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.WhatsNewDialogFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EventHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReviewThisAppPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen after login. It hosts the content fragments (the dashboard first), the side menu
 * (R.id.fragment_menu) and the history drawer (R.id.fragment_history), and opens the screen a
 * push notification, launcher shortcut, widget or app link asked for.
 */
public class MainActivity extends BaseAlarmFragmentActivity {

    /**
     * Id of the history action added in onCreateOptionsMenu; onOptionsItemSelected matches it to
     * toggle the history drawer.
     */
    private static final int HISTORY_MENU_ITEM_ID = 51;

    /**
     * onDialogFinished uses these codes to tell the push prompt's answer from the rating dialog's;
     * any other code goes to the base class.
     */
    private static final int TURN_ON_PUSH_DIALOG_REQUEST_CODE = 11;
    private static final int RATE_APP_DIALOG_REQUEST_CODE = 12;

    private DrawerLayout mDrawerLayout;
    private View mAppBar;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private TextView mToolbarSubtitle;
    private Spinner mToolbarSpinner;
    private ActionBarItem mToolbarCancelButton;
    private ProgressBar mLoadingBar;
    private ProgressBar mProgressIndicator;
    private ImageView mFooterLogo;
    private CoordinatorLayout mSnackbarContainer;

    /**
     * Set in onCreate only when branding supplies a non-empty logo; while false,
     * setFooterVisibility keeps the logo gone whatever it is asked.
     */
    private boolean mHasFooterLogo;
    /**
     * True while lockMenuAndHistoryDrawers holds both drawers closed; toggles and
     * updateForFragmentProperties then leave the lock modes alone.
     */
    private boolean mDrawersLocked;
    /**
     * Carries the what's-new request past the push prompt, so onDialogFinished can show it once
     * that prompt is answered.
     */
    private boolean mShowWhatsNewAfterPushDialog;
    /**
     * Both flags are set only in onCreate without saved state and cleared in the first
     * onPostResume, so the dialogs never come back after a recreation.
     */
    private boolean mShowWhatsNewOnResume;
    private boolean mShowTurnOnPushDialogOnResume;

    /**
     * False while the back stack is being cleared on the way to another screen, so the dashboard
     * that shows for a moment in between builds no cards. It is set back once the back stack has
     * changed.
     */
    private boolean mIsReturningToDashboard = true;

    /**
     * Checked first after the drawers in onBackPressed; a back-stack change or customer switch
     * forgets it.
     */
    private AlarmCardFragment mActiveOverlayCard;

    /**
     * Per-class state that outlives single fragment instances; class keys allow one entry per kind
     * of card or item. changeSelectedCustomer clears all three maps.
     */
    private final Map<Class<?>, Integer> mSelectedIndexes = new HashMap<>();
    private final Map<Class<?>, Integer> mSelectedTabbedFooterTabs = new HashMap<>();
    private final Map<Class<?>, Boolean> mFooterOpen = new HashMap<>();

    /**
     * Registered only between onResume and onPause, so a rating broadcast sent while the screen is
     * paused is not acted on.
     */
    private final BroadcastReceiver mRateDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showRateAppDialogIfPrompted();
        }
    };

    /**
     * Builds the start intent; onCreate reads these extras only when there is no saved state.
     */
    public static Intent getLaunchIntent(Context context, boolean showWhatsNew, boolean showTutorial,
                                         boolean showTurnOnPushDialog, boolean dashboardRequestWasMade) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_SHOW_WHATS_NEW", showWhatsNew);
        intent.putExtra("EXTRA_SHOW_TUTORIAL", showTutorial);
        intent.putExtra("EXTRA_SHOW_TURN_ON_PUSH_DIALOG", showTurnOnPushDialog);
        intent.putExtra("EXTRA_DASHBOARD_REQUEST_MADE", dashboardRequestWasMade);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        mSnackbarContainer = (CoordinatorLayout) findViewById(R.id.main_snackbar_container);
        mAppBar = findViewById(R.id.main_app_bar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.main_toolbar_title);
        mToolbarSubtitle = (TextView) findViewById(R.id.main_toolbar_subtitle);
        mToolbarSpinner = (Spinner) findViewById(R.id.main_toolbar_spinner);
        mLoadingBar = (ProgressBar) findViewById(R.id.main_loading_bar);
        mProgressIndicator = (ProgressBar) findViewById(R.id.main_progress_indicator);
        mFooterLogo = (ImageView) findViewById(R.id.main_footer_logo);

        // The framework title is off because the title text goes into mToolbarTitle through
        // setActionBarText.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Starts hidden at the end of the toolbar; fragments show it with showToolBarCancelButton
        // and reach it through getToolBarCancelButton to attach their own click handler.
        mToolbarCancelButton = new ActionBarItem(this);
        mToolbarCancelButton.setImageResource(R.drawable.icn_close);
        mToolbarCancelButton.setVisibility(View.GONE);
        mToolbar.addView(mToolbarCancelButton, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.END));

        // The icon set in updateForFragmentProperties decides what a click means: a back-arrow
        // fragment may handle it, else a normal back press follows; otherwise the menu drawer
        // toggles.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmFragment activeFragment = getActiveContentFragment();
                if (activeFragment != null && activeFragment.showBackArrow()) {
                    if (!activeFragment.handleBackArrow()) {
                        onBackPressed();
                    }
                } else {
                    toggleMenu();
                }
            }
        });

        // A null or empty logo leaves mHasFooterLogo false, which keeps the footer logo hidden for
        // the whole life of the activity.
        byte[] footerLogo = getApplicationInstance().getBrandingManager().getFooterLogo();
        if (footerLogo != null && footerLogo.length > 0) {
            mFooterLogo.setImageBitmap(BitmapFactory.decodeByteArray(footerLogo, 0, footerLogo.length));
            mHasFooterLogo = true;
        }

        refreshBranding();

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer view's id is used as a fragment container id, so whichever fragment
                // is attached there gets the slide and open/close callbacks.
                AlarmFragment drawerFragment = getFragmentById(drawerView.getId());
                if (drawerFragment != null) {
                    drawerFragment.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The keyboard is hidden when a drawer opens so it does not stay over the drawer.
                hideKeyboard();
                AlarmFragment drawerFragment = getFragmentById(drawerView.getId());
                if (drawerFragment != null) {
                    drawerFragment.onDrawerOpened(drawerView);
                    // The history is fetched each time its drawer opens.
                    if (drawerFragment instanceof HistoryFragment) {
                        drawerFragment.doRefresh();
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                AlarmFragment drawerFragment = getFragmentById(drawerView.getId());
                // Sub-views that the user may have expanded (customer list, history filters) are
                // folded on close, so each drawer reopens in its plain state.
                if (drawerFragment instanceof MenuFragment) {
                    ((MenuFragment) drawerFragment).hideCustomerList(false);
                } else if (drawerFragment instanceof HistoryFragment) {
                    ((HistoryFragment) drawerFragment).hideHistoryFilters(false);
                }
                if (drawerFragment != null) {
                    drawerFragment.onDrawerClosed(drawerView);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Nothing to do.
            }
        });

        // The activity is the back-stack listener; onBackStackChanged resets the dashboard flag,
        // forgets the overlay card and closes drawers after every push or pop.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // On recreation the restored fragments are kept, and the launch intent is neither routed
        // again nor are its dialog flags read.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Must run before the fragments are attached: it may select another customer and clear
            // the cache, and the first dashboard is built for the customer selected afterwards.
            boolean routeIntent = selectCustomerFromIntent(intent);

            // The launch extra says whether a dashboard request was already made, and it is handed
            // to the first dashboard.
            attachInitialFragments(intent.getBooleanExtra("EXTRA_DASHBOARD_REQUEST_MADE", false));

            // Routing comes after the first content fragment is attached, so a routed screen is
            // put over it.
            if (routeIntent) {
                routeLaunchExtras(intent);
            }

            if (intent.getBooleanExtra("EXTRA_SHOW_TUTORIAL", false)) {
                // The tutorial starts as its own activity above this one, after the fragments are
                // in place.
                launchActivity(TutorialActivity.class, null);
            }

            // Shown once the screen is up (onPostResume).
            mShowWhatsNewOnResume = intent.getBooleanExtra("EXTRA_SHOW_WHATS_NEW", false);
            mShowTurnOnPushDialogOnResume = intent.getBooleanExtra("EXTRA_SHOW_TURN_ON_PUSH_DIALOG", false);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Only one dialog is shown at a time, so what's new follows the push prompt.
        if (mShowTurnOnPushDialogOnResume && getApplicationInstance().getPushManager().canChangeDeviceNotificationSettings()) {
            // Example: both flags true and push settings changeable, so only the push prompt shows
            // now, and onDialogFinished shows what's new afterwards. When push settings cannot be
            // changed, what's new shows at once.
            mShowWhatsNewAfterPushDialog = mShowWhatsNewOnResume;
            showTurnOnPushDialog();
        } else if (mShowWhatsNewOnResume) {
            showWhatsNewFragmentDialog();
        }
        // Cleared on every resume, so coming back to the screen later shows neither dialog again.
        mShowTurnOnPushDialogOnResume = false;
        mShowWhatsNewOnResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is the application's alarm delegate only from onStart to onStop, while it
        // is visible.
        getApplicationInstance().addAlarmDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter action must match the action RatingManager sends on the local broadcast
        // manager; the receiver is removed again in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRateDialogReceiver, new IntentFilter("ARMED_LAUNCH_RATE_DIALOG"));

        // Checked on every resume; when required, the passcode screen is started for a result
        // above this one.
        if (shouldLaunchPasscodeActivity()) {
            startActivityForResult(PasscodeLockActivity.getPasscodeActivityIntent(this), 10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRateDialogReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getApplicationInstance().removeAlarmDelegate(this);
    }

    /**
     * Applies the customer the launch intent names. A customer token from an app link selects that
     * customer; a token of a customer this login cannot see cancels the routing, so the dashboard
     * shows.
     *
     * @return true when the launch extras should be routed
     */
    private boolean selectCustomerFromIntent(Intent intent) {
        AlarmMobile application = getApplicationInstance();
        CustomerPermissionsPreferencesAdapter customerAdapter = application.getCustomerPermissionsPreferencesAdapter();
        // The caller may already mark the customer as changed; a token that selects a different
        // customer sets the flag too.
        boolean customerChanged = intent.getBooleanExtra("EXTRA_CUSTOMER_CHANGED", false);
        boolean routeIntent = true;

        String customerToken = intent.getStringExtra("EXTRA_CUSTOMER_TOKEN");
        // Without a token the current customer stays and routing goes ahead.
        if (!StringUtils.isNullOrEmpty(customerToken)) {
            if (customerAdapter.hasAccessToCustomer(customerToken)) {
                int previousCustomerId = application.getSelectedCustomerId();
                int customerId = customerAdapter.getCustomerIdFromToken(customerToken);
                // Example: customer 12 is selected and the token maps to 12, so nothing is
                // selected or cleared and customerChanged keeps the value from the intent.
                if (customerId != previousCustomerId) {
                    customerAdapter.selectCustomer(customerId);
                    customerChanged = true;
                }
            } else {
                AlarmLogger.w("App link names a customer this login cannot access");
                // Routing is cancelled, but the activity still starts on the first screen of the
                // customer already selected.
                routeIntent = false;
            }
        }

        if (customerChanged) {
            // Cached responses belong to the previous customer.
            application.setCustomerChanged(true);
            // The cache is cleared together with the stored dashboard position and thermostat
            // selection, so no screen shows the old customer's data or choices.
            application.clearCache();
            clearDashboardPosition();
            clearSelectedThermostat();
        }

        return routeIntent;
    }

    private void attachInitialFragments(boolean dashboardRequestWasMade) {
        AlarmMobile application = getApplicationInstance();
        // The app type is refreshed before it is read, so a solar-only customer gets the solar
        // screen and solar menu in place of the dashboard.
        application.refreshAppType();
        boolean isSolarOnly = application.getCurrentAppType() == AppTypeEnum.SOLAR;

        MenuFragment menuFragment = MenuFragment.newInstance(isSolarOnly);
        HistoryFragment historyFragment = new HistoryFragment();
        // The drawer fragments go into their own containers by id, before the first content
        // fragment is attached.
        super.attachFragment(R.id.fragment_menu, menuFragment, false, true, menuFragment.getListenerTag());
        super.attachFragment(R.id.fragment_history, historyFragment, false, true, historyFragment.getListenerTag());

        AlarmFragment firstContent = isSolarOnly ? new SolarFragment()
                : DashboardFragment.newInstance(dashboardRequestWasMade, application.getSelectedCustomerId());
        attachFragment(firstContent, false, true);

        // Null means no screen restriction yet, so the history drawer's lock rests on the history
        // permission alone.
        updateHistoryDrawerLock(null);
    }

    /**
     * Opens the screen the launch extras ask for. ACTIVITY_TO_LAUNCH codes: 1 event history, 2
     * security, 3 video, 4 image sensor event, 6 garage doors, 7 locks, 9 more options page, 10
     * doorbell call, 11 notification web page, 12 notification settings, 13 saved clip, 14 lights, 15
     * thermostats, 16 doorbell install, 17/18 live video with sound/muted. 5, 8 and unknown codes
     * stay on the dashboard.
     */
    private void routeLaunchExtras(Intent intent) {
        int activityToLaunch = intent.getIntExtra("ACTIVITY_TO_LAUNCH", -1);
        // NOT_SET means no launch action, and the default case then opens nothing.
        int launchActionType = intent.getIntExtra("LAUNCH_ACTION_TYPE", LaunchActionTypeEnum.NOT_SET.getValue());
        int deviceId = intent.getIntExtra("DEVICE_ID", -1);

        // Shortcut details, when present, are passed on to the feature screens; without them each
        // screen gets an empty bundle.
        Bundle shortcutArgs = new Bundle();
        if (intent.hasExtra("SHORTCUT_DETAILS")) {
            shortcutArgs.putParcelable("SHORTCUT_DETAILS", intent.getParcelableExtra("SHORTCUT_DETAILS"));
        }

        AlarmLogger.i("Launching activity=" + activityToLaunch + " action type=" + launchActionType);

        switch (activityToLaunch) {
            case 1:
                if (hasHistoryPermission()) {
                    // Queued on the drawer layout rather than opened inside onCreate;
                    // openDrawerNow still covers the case where the layout has not yet been laid
                    // out.
                    mDrawerLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            openDrawerNow(GravityCompat.END);
                        }
                    });
                }
                break;
            case 2:
                launchRoutedFragment(SecurityFragment.newInstance(shortcutArgs));
                break;
            case 3:
                launchRoutedFragment(VideoFragmentMvp.newInstance(shortcutArgs));
                // Full-screen live video opens only for a shortcut and only with live video
                // permission, after the video screen's routing has been tried.
                if (shortcutArgs.containsKey("SHORTCUT_DETAILS")
                        && new LiveVideoPermissionsChecker().hasSufficientPermissions(getSelectedPermissionsManager())) {
                    startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(this,
                            new LandscapeFullscreenActivity.ShortcutsLazyFragmentInitializer(), shortcutArgs, true));
                }
                break;
            case 4:
                // A missing timestamp or correlated id arrives as 0.
                launchRoutedFragment(ImageSensorDetailsFragment.newInstance(intent.getStringExtra("SENSOR_NAME"),
                        intent.getStringExtra("DATE"),
                        intent.getLongExtra("TIMESTAMP", 0),
                        intent.getLongExtra("CORRELATED_ID", 0)));
                break;
            case 6:
                launchRoutedFragment(GarageDoorsFragment.newInstance(shortcutArgs));
                break;
            case 7:
                launchRoutedFragment(LocksFragment.newInstance(shortcutArgs));
                break;
            case 9: {
                WebViewAberrationEngineFragment fragment = new WebViewAberrationEngineFragment();
                Bundle args = new Bundle();
                args.putString("JSON_PAYLOAD", intent.getStringExtra("JSON_PAYLOAD"));
                fragment.setArguments(args);
                launchRoutedFragment(fragment);
                break;
            }
            case 10:
                // The doorbell stream starts as its own activity with no permission check here; a
                // missing device id is passed as -1.
                startActivity(DoorbellStreamActivity.getDoorbellStreamIntent(this, deviceId, "Push Notification"));
                break;
            case 12:
                launchRoutedFragment(new WebViewManageNotificationsFragment());
                break;
            case 11:
                launchRoutedFragment(WebViewNotificationFragment.newInstance(intent.getIntExtra("ACTION_ID", -1),
                        launchActionType, intent.getStringExtra("JSON_PAYLOAD")));
                break;
            case 13: {
                // An app link carries the clip id, a push the correlated event id.
                long clipId = intent.getLongExtra("EXTRA_VIDEO_CLIP_ID", -1);
                // Example: an app link with clip 345 opens that clip; a push with no clip id and
                // CORRELATED_ID 77 opens clip 77; with neither, the video screen opens on its
                // saved clips.
                if (clipId <= 0) {
                    clipId = intent.getLongExtra("CORRELATED_ID", 0);
                }
                if (clipId > 0) {
                    launchRoutedFragment(SavedClipExoPlaybackFragment.newInstance(new long[]{clipId}, true, "Push Notification"));
                } else {
                    launchRoutedFragment(VideoFragmentMvp.newInstanceWithDefaultSavedClips());
                }
                break;
            }
            case 14:
                launchRoutedFragment(new LightsFragment());
                break;
            case 15:
                launchRoutedFragment(new ThermostatsFragment());
                break;
            case 16:
                launchRoutedFragment(CoapInstallFragment.newInstance());
                break;
            case 17:
            case 18:
                // 17 starts with sound and 18 starts muted.
                launchLiveVideo(deviceId, activityToLaunch == 17);
                break;
            default:
                // Launch actions that name no screen of their own.
                if (launchActionType == LaunchActionTypeEnum.LAUNCH_DOORBELL_INSTALL.getValue()) {
                    launchRoutedFragment(CoapInstallFragment.newInstance());
                } else if (launchActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_WITH_SOUND.getValue()
                        || launchActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_MUTED.getValue()) {
                    launchLiveVideo(deviceId, launchActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_WITH_SOUND.getValue());
                }
                break;
        }
    }

    private void launchLiveVideo(int deviceId, boolean playSound) {
        // Without live video permission nothing opens and the current screen stays.
        if (new LiveVideoPermissionsChecker().hasSufficientPermissions(getSelectedPermissionsManager())) {
            Bundle args = new Bundle();
            args.putInt("DEVICE_ID", deviceId);
            args.putBoolean("SHOULD_PLAY_SOUND_BY_DEFAULT", playSound);
            // Shows only the camera from the launch; DEVICE_ID is -1 when the intent had none.
            args.putBoolean("LIMIT_TO_ONE_CAMERA", true);
            args.putString("EVENT_SOURCE", "Push Notification");
            startActivity(LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(this,
                    new LandscapeFullscreenActivity.LiveLazyFragmentInitializer(), args, true));
        }
    }

    /**
     * Puts the screen over the dashboard, if the selected customer's permissions allow it.
     */
    private void launchRoutedFragment(AlarmFragment fragment) {
        // Each fragment supplies its own permissions checker, checked against the selected
        // customer's permissions manager.
        if (fragment.getPermissionsChecker().hasSufficientPermissions(getSelectedPermissionsManager())) {
            // The dashboard is passed through on the way, so it need not build its cards.
            mIsReturningToDashboard = false;
            replaceFragment(fragment);
        } else {
            // A denied screen leaves the first screen showing and only logs a warning; the user is
            // not told.
            AlarmLogger.w("Insufficient permissions to launch " + fragment.getClass().getSimpleName());
        }
    }

    private PermissionsManager getSelectedPermissionsManager() {
        return getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
    }

    private boolean hasHistoryPermission() {
        return new EventHistoryPermissionsChecker().hasSufficientPermissions(getSelectedPermissionsManager());
    }

    /**
     * Opens a drawer without animation. Before the first layout the drawer listener is not told,
     * so the history is fetched here then.
     */
    private void openDrawerNow(int gravity) {
        // Read before openDrawer, because the open itself may cause layout.
        boolean laidOut = ViewCompat.isLaidOut(mDrawerLayout);
        mDrawerLayout.openDrawer(gravity, false);
        // Only the end drawer holds the history; the menu needs no fetch.
        if (!laidOut && gravity == GravityCompat.END) {
            AlarmFragment historyFragment = getFragmentById(R.id.fragment_history);
            // Without a view the history fragment is not yet built, so there is nothing to
            // refresh.
            if (historyFragment != null && historyFragment.getView() != null) {
                historyFragment.doRefresh();
            }
        }
    }

    private void closeDrawersNow() {
        // Closed without animation, so both drawers are shut before the fragment change or pop
        // that follows.
        mDrawerLayout.closeDrawer(GravityCompat.START, false);
        mDrawerLayout.closeDrawer(GravityCompat.END, false);
    }

    //region Dashboard

    /**
     * @param refreshReason 0 for an automatic refresh, 1 for pull-to-refresh; handed back to the
     *                      dashboard with the response
     */
    public void performDashboardRequest(int refreshReason) {
        Bundle extras = new Bundle();
        // The reason travels with the request in the listener's extras and comes back with the
        // response.
        extras.putInt("EXTRA_DASHBOARD_REFRESH_REASON", refreshReason);

        // Queued on the application's request processor; the result arrives through the listener,
        // not as a return value.
        DashboardRequest request = new DashboardRequest(getApplicationInstance().getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(), extras));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    /**
     * False only from launchRoutedFragment or clearBackStack(false) until the next back-stack
     * change.
     */
    public boolean isReturningToDashboard() {
        return mIsReturningToDashboard;
    }

    /**
     * Lets fragments tell a configuration change such as rotation from the activity really ending.
     */
    public boolean isConfigurationChanging() {
        return isChangingConfigurations();
    }

    public boolean isTabletLandscapeMode() {
        // True only on a tablet that is currently in landscape.
        return getApplicationInstance().isTablet()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Switches to another customer (system): the menu, history and first screen are built again
     * for it.
     */
    public void changeSelectedCustomer(int customerId) {
        AlarmMobile application = getApplicationInstance();
        // Taken before the switch, so the menu is rebuilt only when the solar-only mode changes.
        boolean wasSolarOnly = application.getCurrentAppType() == AppTypeEnum.SOLAR;

        application.getCustomerPermissionsPreferencesAdapter().selectCustomer(customerId);
        application.setCustomerChanged(true);
        // Cached responses and selections belong to the previous customer.
        application.clearCache();
        clearDashboardPosition();
        clearSelectedThermostat();
        // Card selections, footer tabs and the open overlay belonged to the previous customer's
        // screens.
        mSelectedIndexes.clear();
        mSelectedTabbedFooterTabs.clear();
        mFooterOpen.clear();
        mActiveOverlayCard = null;

        // Refreshed again because the new customer may have another app type.
        application.refreshAppType();
        boolean isSolarOnly = application.getCurrentAppType() == AppTypeEnum.SOLAR;

        // The drawers close and the back stack clears with returningToDashboard true, so the new
        // dashboard builds its cards.
        closeDrawersNow();
        clearBackStack(true);

        AlarmFragment menuFragment = getFragmentById(R.id.fragment_menu);
        // Example: moving from a full customer to a solar-only one (false to true) builds a new
        // solar menu; between two full customers the existing menu only refreshes.
        if (wasSolarOnly != isSolarOnly || menuFragment == null) {
            MenuFragment newMenu = MenuFragment.newInstance(isSolarOnly);
            super.attachFragment(R.id.fragment_menu, newMenu, false, true, newMenu.getListenerTag());
        } else {
            menuFragment.doRefresh();
        }

        // False tells the new dashboard that no dashboard request was made for it yet.
        attachFragment(isSolarOnly ? new SolarFragment() : DashboardFragment.newInstance(false, customerId), false, true);

        // The history resets its filters while the customer-changed flag is set.
        AlarmFragment historyFragment = getFragmentById(R.id.fragment_history);
        if (historyFragment != null && historyFragment.getView() != null) {
            historyFragment.doRefresh();
        }
        // Cleared at the end, so only the refreshes made during this switch see it set.
        application.setCustomerChanged(false);

        // The new customer may lack history permission, so the drawer lock and options menu are
        // worked out again.
        updateHistoryDrawerLock(null);
        supportInvalidateOptionsMenu();
    }

    //endregion

    //region Back stack, drawers and toolbar

    @Override
    public void clearBackStack() {
        // The no-argument form expects another screen to follow, so the dashboard shown in between
        // builds no cards.
        clearBackStack(false);
    }

    /**
     * @param returningToDashboard true when the dashboard is the screen to show afterwards; false
     *                             when another screen is opened right after
     */
    public void clearBackStack(boolean returningToDashboard) {
        // With an empty back stack nothing is popped and no back stack change follows.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Set only when entries exist; the back-stack change that follows the pop resets it to
            // true.
            mIsReturningToDashboard = returningToDashboard;
            super.clearBackStack();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Any change ends the pass-through state, so the next dashboard shown builds its cards
        // again.
        mIsReturningToDashboard = true;
        mActiveOverlayCard = null;
        if (mDrawerLayout != null) {
            closeDrawersNow();
        }
        // Rebuilds the options menu, so onCreateOptionsMenu checks history permission again for
        // the new screen.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        AlarmFragment activeFragment = getActiveContentFragment();

        // Each press does only the first step that applies: close drawers, hide the overlay card,
        // let the fragment handle it, pop the back stack, or move the task back.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            closeDrawersNow();
        } else if (mActiveOverlayCard != null) {
            mActiveOverlayCard.hideOverlay();
            mActiveOverlayCard = null;
        } else if (activeFragment != null && activeFragment.handleBackButton()) {
            // Handled by the fragment.
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            // The login screen lies below; it would only start this screen again.
            moveTaskToBack(true);
        }
    }

    public void toggleMenu() {
        // An open menu always closes, even while locked; opening needs the lock off and shuts the
        // history first, so only one drawer shows.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START, false);
        } else if (!mDrawersLocked) {
            mDrawerLayout.closeDrawer(GravityCompat.END, false);
            openDrawerNow(GravityCompat.START);
        }
    }

    public void toggleHistory() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END, false);
        } else if (!mDrawersLocked && hasHistoryPermission()) {
            mDrawerLayout.closeDrawer(GravityCompat.START, false);
            openDrawerNow(GravityCompat.END);
        }
    }

    /**
     * Keeps both drawers closed, e.g. while a video is panned, so swipes do not open them.
     */
    public void lockMenuAndHistoryDrawers(boolean lock) {
        mDrawersLocked = lock;
        if (lock) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        } else {
            // Unlocking restores the mode the active fragment asks for instead of unlocking both;
            // with no active fragment the menu drawer is unlocked.
            AlarmFragment activeFragment = getActiveContentFragment();
            mDrawerLayout.setDrawerLockMode(activeFragment == null || activeFragment.allowsSlidingMenu()
                    ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            updateHistoryDrawerLock(activeFragment);
        }

        AlarmFragment menuFragment = getFragmentById(R.id.fragment_menu);
        // The view check skips drawer fragments whose views are not built yet.
        if (menuFragment instanceof MenuFragment && menuFragment.getView() != null) {
            ((MenuFragment) menuFragment).toggleEnabled(!lock);
        }
        AlarmFragment historyFragment = getFragmentById(R.id.fragment_history);
        if (historyFragment instanceof HistoryFragment && historyFragment.getView() != null) {
            ((HistoryFragment) historyFragment).toggleEnabled(!lock);
        }
    }

    private void updateHistoryDrawerLock(AlarmFragment activeFragment) {
        if (!mDrawersLocked) {
            // Example: the permission is granted but the active fragment's showHistory is false,
            // so the end drawer stays locked closed. No lock mode is changed while mDrawersLocked
            // is true.
            boolean allowed = hasHistoryPermission() && (activeFragment == null || activeFragment.showHistory());
            mDrawerLayout.setDrawerLockMode(allowed ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    GravityCompat.END);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fragments hide this item when they show no history (AlarmFragment.showHistoryItem).
        MenuItem historyItem = menu.add(Menu.NONE, HISTORY_MENU_ITEM_ID, Menu.NONE, R.string.action_bar_history_text);
        historyItem.setIcon(R.drawable.main_icn_history);
        MenuItemCompat.setShowAsAction(historyItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The item is hidden outright when the selected customer has no history permission.
        historyItem.setVisible(hasHistoryPermission());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == HISTORY_MENU_ITEM_ID) {
            toggleHistory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.main_fragment_container;
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment activeFragment) {
        if (activeFragment == null) {
            return;
        }

        // Each screen chooses its own orientation, and it is applied every time the active
        // fragment changes.
        setRequestedOrientation(getOrientationForFragment(activeFragment));

        // A full-screen fragment hides the app bar and system UI; any other fragment brings them
        // back.
        if (activeFragment.isFullscreen()) {
            mAppBar.setVisibility(View.GONE);
            hideSystemUI();
        } else {
            mAppBar.setVisibility(View.VISIBLE);
            showSystemUI();
        }

        boolean hasSpinner = activeFragment.hasSpinner();
        mToolbarSpinner.setVisibility(hasSpinner ? View.VISIBLE : View.GONE);
        // The listener is removed when there is no spinner, so a hidden spinner cannot call into
        // the screen that set it.
        mToolbarSpinner.setOnItemSelectedListener(hasSpinner ? activeFragment.getItemSelectedListener() : null);

        if (activeFragment.hasTitle()) {
            setActionBarText(activeFragment.getTitleString());
        } else {
            // With a spinner the title text is blank and the title view is hidden below; with
            // neither a title nor a spinner, the app name shows.
            setActionBarText(hasSpinner ? "" : getString(R.string.app_name));
        }
        mToolbarTitle.setVisibility(hasSpinner ? View.GONE : View.VISIBLE);

        if (activeFragment.hasSubtitle()) {
            mToolbarSubtitle.setText(activeFragment.getSubtitleString());
            mToolbarSubtitle.setVisibility(View.VISIBLE);
        } else {
            mToolbarSubtitle.setVisibility(View.GONE);
        }

        // The icon chosen here is what the navigation click listener in onCreate acts on.
        if (activeFragment.showBackArrow()) {
            mToolbar.setNavigationIcon(R.drawable.main_icn_back);
        } else if (activeFragment.allowsSlidingMenu()) {
            mToolbar.setNavigationIcon(R.drawable.main_icn_menu);
        } else {
            mToolbar.setNavigationIcon(null);
        }

        if (!mDrawersLocked) {
            // The menu drawer's lock follows the fragment only while the drawers are not locked as
            // a whole.
            mDrawerLayout.setDrawerLockMode(activeFragment.allowsSlidingMenu()
                    ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
        }
        updateHistoryDrawerLock(activeFragment);

        setFooterVisibility(activeFragment.hidesFooter() ? View.GONE : View.VISIBLE);

        AlarmFragment menuFragment = getFragmentById(R.id.fragment_menu);
        // Highlights the menu row that belongs to the screen now showing.
        if (menuFragment instanceof MenuFragment && menuFragment.getView() != null) {
            ((MenuFragment) menuFragment).setSelectedRow(activeFragment.getMenuTitleResource());
        }
    }

    @Override
    public void setFooterVisibility(int visibility) {
        // Without a branded logo the footer logo stays gone, whatever visibility is asked for.
        mFooterLogo.setVisibility(mHasFooterLogo ? visibility : View.GONE);
    }

    @Override
    public void setActionBarText(String actionBarText) {
        mToolbarTitle.setText(actionBarText);
    }

    @Override
    public void showToolBarCancelButton(boolean show) {
        mToolbarCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public ActionBarItem getToolBarCancelButton() {
        return mToolbarCancelButton;
    }

    /**
     * Shows the list in the toolbar spinner. The adapter set with setSpinnerAdapter is kept when it
     * holds items of the same kind; otherwise a plain adapter is made.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void updateSpinner(List<T> spinnerList, int selectedItem) {
        ArrayAdapter adapter = (ArrayAdapter) mToolbarSpinner.getAdapter();
        // Same kind when either list is empty or both first items have the same class. Example:
        // the adapter holds items of class A and the new list holds A, so it is refilled in place;
        // a list of class B gets a new plain adapter.
        boolean sameKind = adapter != null && (spinnerList.isEmpty() || adapter.getCount() == 0
                || adapter.getItem(0).getClass() == spinnerList.get(0).getClass());
        if (sameKind) {
            adapter.clear();
            adapter.addAll(spinnerList);
            adapter.notifyDataSetChanged();
            setSpinnerSelection(selectedItem);
        } else {
            reInitAdapterAndUpdateSpinner(spinnerList, selectedItem);
        }
    }

    @Override
    public <T> void reInitAdapterAndUpdateSpinner(List<T> spinnerList, int initSelectedItem) {
        // The list is copied, so the adapter's later clear and addAll never change the caller's
        // list.
        ArrayAdapter<T> adapter = new ArrayAdapter<>(this, R.layout.main_toolbar_spinner_item, new ArrayList<>(spinnerList));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mToolbarSpinner.setAdapter(adapter);
        setSpinnerSelection(initSelectedItem);
    }

    @Override
    public void setSpinnerAdapter(ArrayAdapter adapter) {
        mToolbarSpinner.setAdapter(adapter);
    }

    private void setSpinnerSelection(int position) {
        // Out-of-range positions, -1 included, leave the current selection as it is.
        if (position >= 0 && position < mToolbarSpinner.getCount()) {
            mToolbarSpinner.setSelection(position);
        }
    }

    @Override
    public void showProgressIndicator(boolean disableControls) {
        // Posted through runOnUiThread, so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressIndicator.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideProgressIndicator() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressIndicator.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoadingBar() {
        mLoadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingBar() {
        mLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void refreshBranding() {
        BrandingUtils.brandWindow(this, getWindow(), getSupportActionBar(), getResources(),
                getApplicationInstance().getBrandingManager().getNotificationBarColor(),
                getApplicationInstance().getBrandingManager().getToolbarColor(),
                getApplicationInstance().getBrandingManager().getToolbarColor());
    }

    @Override
    public CoordinatorLayout getSnackbarContainer() {
        return mSnackbarContainer;
    }

    //endregion

    //region State kept for the dashboard cards and feature screens

    /**
     * @param cls the kind of item, e.g. IrrigationControllerItem (list position) or AudioZoneItem
     *            (zone id); 0 when nothing was stored
     */
    public int getSelectedIndex(Class<?> cls) {
        Integer index = mSelectedIndexes.get(cls);
        // Classes with nothing stored read as 0, the same as a stored first position.
        return index == null ? 0 : index;
    }

    public void setSelectedIndex(Class<?> cls, int index) {
        mSelectedIndexes.put(cls, index);
    }

    /**
     * @return the open footer tab of the card, or -1 when none is open
     */
    public int getSelectedTabbedFooterTab(Class<?> cardClass) {
        Integer tab = mSelectedTabbedFooterTabs.get(cardClass);
        // Classes with nothing stored read as -1, meaning no tab is open.
        return tab == null ? -1 : tab;
    }

    public void setSelectedTabbedFooterTab(Class<?> cardClass, int tab) {
        mSelectedTabbedFooterTabs.put(cardClass, tab);
    }

    public void removeSelectedTabbedFooterTab(Class<?> cardClass) {
        mSelectedTabbedFooterTabs.remove(cardClass);
    }

    public boolean getFooterOpen(Class<?> cardClass) {
        Boolean open = mFooterOpen.get(cardClass);
        // Classes with nothing stored read as closed.
        return open != null && open;
    }

    public void setFooterOpen(Class<?> cardClass, boolean open) {
        mFooterOpen.put(cardClass, open);
    }

    /**
     * The card whose overlay is showing; a back press hides it first.
     */
    public void setActiveOverlayCard(AlarmCardFragment card) {
        mActiveOverlayCard = card;
    }

    //endregion

    //region Dialogs

    public void showWhatsNewFragmentDialog() {
        showFragmentDialog(new WhatsNewDialogFragment());
    }

    private void showTurnOnPushDialog() {
        // The request code sends this dialog's answer to the TURN_ON_PUSH_DIALOG_REQUEST_CODE case
        // of onDialogFinished.
        showFragmentDialog(new AlarmDialogFragmentNew.Builder(this, TURN_ON_PUSH_DIALOG_REQUEST_CODE)
                .title(R.string.main_turn_on_push_title)
                .message(R.string.main_turn_on_push_message)
                .positiveButton(R.string.main_turn_on_push_positive)
                .negativeButton(R.string.main_turn_on_push_negative)
                .build());
    }

    /**
     * Sent by RatingManager after an arming command went through; the dialog shows when the last
     * dashboard asked for the dialog prompt, and only once for it.
     */
    private void showRateAppDialogIfPrompted() {
        GetDashboardResponse dashboardResponse = getApplicationInstance().getCachedResponse(GetDashboardResponse.class);
        // Needs a cached dashboard response that asks for the dialog prompt, and review permission
        // for the selected customer.
        if (dashboardResponse != null && dashboardResponse.shouldPromptToRateApp() == PromptTypeEnum.DIALOG
                && new ReviewThisAppPermissionsChecker().hasSufficientPermissions(getSelectedPermissionsManager())) {
            // The prompt type is cleared on the cached response before the dialog shows, so a
            // second broadcast finds NONE and shows nothing until a new dashboard response
            // arrives.
            dashboardResponse.setShouldPromptToRateApp(PromptTypeEnum.NONE);

            showFragmentDialog(new AlarmDialogFragmentNew.Builder(this, RATE_APP_DIALOG_REQUEST_CODE)
                    .title(R.string.menu_review)
                    .message(R.string.settings_review_dialog_text)
                    .positiveButton(R.string.settings_dialog_proceed)
                    .negativeButton(R.string.settings_dialog_cancel)
                    .build());
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TURN_ON_PUSH_DIALOG_REQUEST_CODE:
                // Only result 1 turns push notifications on; any other answer leaves the setting
                // alone.
                if (resultCode == 1) {
                    getApplicationInstance().getPushManager().togglePushNotifications(true);
                }
                // What's new waits for this prompt to be answered, whatever the answer was.
                if (mShowWhatsNewAfterPushDialog) {
                    mShowWhatsNewAfterPushDialog = false;
                    showWhatsNewFragmentDialog();
                }
                break;
            case RATE_APP_DIALOG_REQUEST_CODE:
                // 1 proceeds to the store and 0 dismisses. The cancel (3) that the dialog library
                // sends after the Cancel button's 0 is no answer of its own.
                if (resultCode == 3) {
                    break;
                }
                // Every answer other than 1 counts as a decline: the server is sent 0 and no store
                // opens.
                boolean proceed = resultCode == 1;
                ReviewAppRequest request = new ReviewAppRequest(getApplicationInstance().getSelectedCustomerId(),
                        proceed ? 1 : 0, PromptTypeEnum.DIALOG);
                request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);
                if (proceed) {
                    try {
                        // The market link is tried first; when no app handles it, the web store
                        // link opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getMarketURL())));
                    } catch (android.content.ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getAppStoreURL())));
                    }
                }
                break;
            default:
                super.onDialogFinished(requestCode, resultCode, data);
                break;
        }
    }

    //endregion

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // This activity takes no model updates of its own; its fragments do.
        return false;
    }

    /**
     * A request that found no connection is retried once after 5 seconds; a second failure offers
     * the retry dialog.
     */
    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // The listener is cast to BaseTokenRequestListener because it is needed for retryRequest
        // and for the retry dialog.
        final BaseTokenRequestListener requestListener = (BaseTokenRequestListener) request.getListener();
        // The retried flag lives on the request, so the same request's second failure takes the
        // dialog branch.
        if (!request.hasRetried()) {
            request.setHasRetried(true);
            // The 5 second wait runs on a new thread, so the calling thread is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // Retry anyway.
                    }
                    requestListener.retryRequest();
                }
            }).start();
        } else {
            // Refresh indicators stop before the retry is offered.
            clearRefreshing();
            if (!getApplicationInstance().isTaskInBackground()) {
                createNoConnectionDialog(R.string.alert_dialog_no_connection, false, requestListener);
            } else {
                // In the background no dialog is shown, and the request is handled as if its retry
                // dialog had been cancelled.
                notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
            }
        }
    }
}
