/*
 * Runs a multi-step doorbell installation wizard inside one fragment. One inflated page at a time
 * is swapped into a single holder view, and the presenter decides which page comes next by calling
 * the show methods. Every page goes through initPageWithOptions, which clears the holder, sets the
 * title, and shows or hides the next button that initOptionsMenu created, so the menu must exist
 * before any page is shown. Button taps, dialog results keyed by request code, permission results
 * and lifecycle events are all passed back to the presenter. A background task probes a list of IP
 * addresses to find one that does not answer, then reports it to the presenter.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.CoapInstallClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.CoapInstallPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.CoapInstallPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.RecordingScheduleHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

public class CoapInstallFragment extends AlarmMvpFragment<CoapInstallClient, CoapInstallView, CoapInstallPresenter> implements CoapInstallView {

    /**
     * Holds only the current page's views, because every page change removes all its children.
     * Each findViewById below therefore returns null for views of a page that is not on screen,
     * and the null checks rely on that.
     */
    private LinearLayout mLayoutHolder;
    /**
     * Set in initOptionsMenu and shown, hidden, enabled or disabled by initPageWithOptions on
     * every page change. It is null until the options menu has been built.
     */
    private MenuItem mMenuItem;
    private TextView mNavButton;
    /**
     * Created in onCreate, unregistered in onStop and handed to the presenter through
     * getWifiManager.
     */
    private AlarmWifiManager mAlarmWifiManager;
    /**
     * Set only on API 23 by onRequestPermissionsResult. On that level the permission result is
     * held here until onResume passes it to the presenter. It is then reset, so each result is
     * delivered once.
     */
    private boolean isLocationPermissionGrantedForAndroidM = false;
    /**
     * The latest DevicePingerTask, kept so that onStop can cancel it. Each
     * attemptToFindLocalIpAvailable call replaces it.
     */
    private AsyncTask mDevicePingerTask;

    /**
     * Stores the recovery info in the arguments under the same key that getDoorbellRecoveryInfo
     * reads when createPresenter builds the presenter.
     */
    public static CoapInstallFragment newInstance(final DoorbellRecoveryInfo doorbellRecoveryInfo) {
        final CoapInstallFragment frag = new CoapInstallFragment();

        frag.setArguments(BundleUtils.newBundle("DOORBELL_RECOVERY_INFO",
                doorbellRecoveryInfo));

        return frag;
    }

    /**
     * Builds the fragment with no arguments bundle, so no recovery info is stored for the
     * presenter.
     */
    public static CoapInstallFragment newInstance() {
        final CoapInstallFragment frag = new CoapInstallFragment();

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before any view exists, so it is ready by the time the presenter asks
        // for it through getWifiManager.
        mAlarmWifiManager = new AlarmWifiManager(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.skybell_coap_install_fragment, container, false);
        mLayoutHolder = (LinearLayout) v.findViewById(R.id.layout_holder);
        // Keeps the screen awake for as long as the installation view exists. onDestroyView clears
        // this flag.
        getAlarmActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return v;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's own onResume runs before any deferred API 23 location result is passed
        // to it.
        getPresenter().onResume();
        if (isLocationPermissionGrantedForAndroidM) {
            getPresenter().locationPermissionGranted(isLocationPermissionGrantedForAndroidM);
            isLocationPermissionGrantedForAndroidM = false;
        }
    }

    private DoorbellRecoveryInfo getDoorbellRecoveryInfo() {
        return (DoorbellRecoveryInfo) BundleUtils.getParcelable(getArguments(), "DOORBELL_RECOVERY_INFO");
    }

    @Override
    public CoapInstallPresenter createPresenter() {
        return new CoapInstallPresenterImpl(AlarmMobile.getApplicationInstance(), getDoorbellRecoveryInfo());
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    /**
     * Request codes 1, 2, 3, 4 and 501 match the dialogs built in this class. Codes 10 and 20
     * carry a chosen item index and apply it to the pager page now on screen. A result code of 1
     * is treated as the positive answer.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    getPresenter().exitButtonClicked();
                }
                break;
            case 10:
                if (resultCode == 1) {
                    // Falls back to index 0 when the result intent has no
                    // selected_single_choice_item extra.
                    int item = data.getIntExtra("selected_single_choice_item", 0);
                    final ViewPager viewPager = (ViewPager) mLayoutHolder.findViewById(R.id.view_pager);
                    // The pager exists only while the password page is showing. If another page is
                    // up, the choice is dropped.
                    if (viewPager != null) {
                        final PasswordPagerAdapter adapter = (PasswordPagerAdapter) viewPager.getAdapter();
                        final WifiProvisionPagerPage page = adapter.getPageAtPosition(viewPager.getCurrentItem());
                        page.setEncryption(item);
                    }
                }
                break;
            case 20:
                if (resultCode == 1) {
                    int item = data.getIntExtra("selected_single_choice_item", 0);
                    final ViewPager viewPager = (ViewPager) mLayoutHolder.findViewById(R.id.view_pager);
                    if (viewPager != null) {
                        final PasswordPagerAdapter adapter = (PasswordPagerAdapter) viewPager.getAdapter();
                        final WifiProvisionPagerPage page = adapter.getPageAtPosition(viewPager.getCurrentItem());
                        page.setSSIDVisibility(item);
                    }
                }
                break;
            // The warning and location-explanation dialogs reach the presenter whatever their
            // result code.
            case 2:
                getPresenter().acceptWarningButtonClicked();
                break;
            case 3:
                getPresenter().promptForLocationButtonClicked();
                break;
            case 4:
                // The presenter learns whether the user took the positive button of the
                // location-services dialog.
                getPresenter().locationServicesButtonClicked(resultCode == 1);
                break;
            case 501:
                if (resultCode == 1) {
                    getPresenter().advancedDialogOkButtonClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops Wi-Fi callbacks and cancels the IP scan with interruption. Because the task is
        // cancelled, its onPostExecute will not report to the presenter.
        mAlarmWifiManager.unregister();
        if (mDevicePingerTask != null) {
            mDevicePingerTask.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the keep-screen-on flag added in onCreateView, so it does not outlive this view.
        getAlarmActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {

        // Adds menu item 101, whose action view is a TextView used as the next button. It starts
        // hidden and disabled until a page passes a label to initPageWithOptions.
        mMenuItem = addStringMenuItem(menu, 101, R.string.skybell_next);
        mNavButton = (TextView) mMenuItem.getActionView();
        mNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().navButtonClicked();
            }
        });
        mNavButton.setEnabled(false);
        mMenuItem.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Lets the presenter apply its current state each time the menu is prepared.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void exitInstallation() {
        // Posting to a Handler on the calling thread's looper delays finishFragment until the
        // current callback has returned.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishFragment();
            }
        });
    }

    @Override
    public void showInitialPage() {
        // Each show method passes initPageWithOptions a next-button label, or null to hide that
        // button, plus a layout and a title.
        initPageWithOptions(getString(R.string.skybell_next),
                R.layout.skybell_installation_page_1,
                R.string.install_hardware);
    }

    @Override
    public void showRedGreenFlashingPage() {
        initPageWithOptions(getString(R.string.skybell_next),
                R.layout.skybell_installation_page_2,
                R.string.doorbell_installation);
        final ImageView greenView = (ImageView) mLayoutHolder.findViewById(R.id.green_skybell_view);
        final ImageView redView = (ImageView) mLayoutHolder.findViewById(R.id.red_skybell_view);
        // Starts swapping the green and red images back and forth for as long as the presenter
        // says to keep animating.
        initAnimator(greenView, redView);

        final Button infoButton = (Button) mLayoutHolder.findViewById(R.id.additional_info_text);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().additionalInformationButtonClicked();
            }
        });
    }

    @Override
    public void launchAdditionalInformationPage() {
        startNewFragment(
                WebViewBasicFragment.newInstance(WebViewItemEnum.DOORBELL_ADDITIONAL_INFORMATION,
                        R.string.doorbell), true);
    }

    @Override
    public void showBeginInstallationPage(String deviceName) {

        // Because inflate is called with attachToRoot set to true, the returned view is the holder
        // itself. The name field is therefore looked up among the holder's new children.
        View viewToBeInflated = initPageWithOptions(getString(R.string.skybell_next),
                R.layout.skybell_installation_page_request,
                R.string.device_name);

        final EditText deviceNameEditText = (EditText) viewToBeInflated.findViewById(R.id.camera_name_edit_text);
        if (deviceNameEditText != null) {
            // Leaves the field as the layout set it when no name is given.
            if (!StringUtils.isNullOrEmpty(deviceName)) {
                deviceNameEditText.setText(deviceName);
            }

            deviceNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId,
                                              KeyEvent keyEvent) {
                    boolean handled = false;

                    // The Enter key or the IME Done action acts like the next button. Returning
                    // true consumes the event.
                    if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        getPresenter().navButtonClicked();
                        handled = true;
                    }

                    return handled;
                }
            });
        }
    }

    @Override
    public void showWifiSelectionPage(List<String> ssidList) {
        // A null label hides the next button. On this page the user moves on by tapping a network
        // row instead.
        initPageWithOptions(null,
                R.layout.skybell_installation_select_wifi,
                R.string.configure_camera_wifi);
        final LinearLayout ssidLayout = (LinearLayout) mLayoutHolder.findViewById(R.id.ssid_list);
        addViewsToList(ssidLayout, ssidList, false);
        final Button notListedButton = (Button) mLayoutHolder.findViewById(R.id.not_listed_button);

        notListedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An index of -1 tells the presenter the user's network was not in the list.
                getPresenter().wifiSelected(-1);
            }
        });
    }

    @Override
    public void showPasswordAndProvisioningPage(boolean showSSID,
                                                final boolean forceManualPage,
                                                DoorbellRecoveryInfo recoveryInfo) {
        initPageWithOptions(getString(R.string.skybell_next),
                R.layout.skybell_password_page,
                R.string.network_setup);
        // Both pager pages share one editor listener, so Enter or Done on either page behaves like
        // the next button. The two pages differ only in their fifth argument, false then true, and
        // only the second page receives the recovery info.
        final TabLayout tabs = (TabLayout) mLayoutHolder.findViewById(R.id.sliding_tab_layout);
        final ViewPager pager = (ViewPager) mLayoutHolder.findViewById(R.id.view_pager);
        final ArrayList<WifiProvisionPagerPage> pages = new ArrayList<>();
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    getPresenter().navButtonClicked();
                    handled = true;
                }
                return handled;
            }
        };
        pages.add(new WifiProvisionPagerPage(getAlarmActivity(), pager, this, listener, false, showSSID, null));
        pages.add(new WifiProvisionPagerPage(getAlarmActivity(), pager, this, listener, true, showSSID, recoveryInfo));

        final PasswordPagerAdapter adapter = new PasswordPagerAdapter(pages);
        pager.setAdapter(adapter);

        // Posting to the tabs delays the pager hookup until the new layout is attached. When
        // forceManualPage is set, the pager then scrolls smoothly to page index 1.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                tabs.setupWithViewPager(pager);

                if (forceManualPage) {
                    pager.setCurrentItem(1, true);
                }
            }
        });
    }

    @Override
    public void showSelectSkybellPage(List<String> foundSkybells) {
        initPageWithOptions(null,
                R.layout.skybell_installation_select_skybell_page,
                R.string.connect_to_doorbell);
        final TextView title = (TextView) mLayoutHolder.findViewById(R.id.select_skybell_header);
        final TextView subTitle = (TextView) mLayoutHolder.findViewById(R.id.select_skybell_subtext);
        final LinearLayout skybellLayout = (LinearLayout) mLayoutHolder.findViewById(R.id.skybelll_list);
        final Button rescanButton = (Button) mLayoutHolder.findViewById(R.id.rescan_button);

        // Each row reports its index in foundSkybells to skybellSelected.
        addViewsToList(skybellLayout, foundSkybells, true);

        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().rescanForSkybells();
            }
        });

        // An empty result swaps in the no-doorbells heading and hides the subtext, while the
        // rescan button stays available.
        if (foundSkybells.size() == 0) {
            title.setText(R.string.no_doorbells_found);
            subTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Maps presenter operation codes to loading pages. Codes 8, 5, 6, 11, 13 and 15 each pick a
     * page, and any other code leaves the current page on screen.
     */
    @Override
    public void showSpinnerPage(int operationEnum) {
        switch (operationEnum) {
            case 8:
                showScanningForWifiPage();
                break;
            case 5:
                showInstallationSpinner();
                break;
            case 6:
                showScanningForDoorbellsPage();
                break;
            case 11:
                showCommunicatingWithDoorbell();
                break;
            case 13:
                showWaitingForPushSettings();
                break;
            case 15:
                showWaitingForRecordingSchedules();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same layout as initLoadingPage but keeps the layout's default message text.
     */
    private void showInstallationSpinner() {
        initPageWithOptions(null,
                R.layout.skybell_waiting_for_request_page,
                R.string.connecting);
        // Closes the keyboard, which a text field on the previous page may have left open.
        hideKeyboard();
    }

    private void showScanningForWifiPage() {
        initLoadingPage(R.string.scanning_for_wifi);
    }

    private void showScanningForDoorbellsPage() {
        initLoadingPage(R.string.scanning_for_doorbells);
    }

    private void showCommunicatingWithDoorbell() {
        initLoadingPage(R.string.communicating_with_doorbell);
    }

    private void showWaitingForPushSettings() {
        initLoadingPage(R.string.getting_push_settings);
    }

    private void showWaitingForRecordingSchedules() {
        initLoadingPage(R.string.getting_recording_schedules);
    }

    /**
     * Every loading state shares one layout and title, and only the message_text view tells them
     * apart.
     */
    private void initLoadingPage(int messageResourceId) {
        initPageWithOptions(null,
                R.layout.skybell_waiting_for_request_page,
                R.string.connecting);
        final TextView messageText = (TextView) mLayoutHolder.findViewById(R.id.message_text);
        messageText.setText(messageResourceId);
        hideKeyboard();
    }

    @Override
    public void showEnablePushNotificationPage() {
        initPageWithOptions(null,
                R.layout.skybell_installation_push_notification_page,
                R.string.push_notifications);

        final Button enableButton = (Button) mLayoutHolder.findViewById(R.id.doorbell_notifications_button);
        final Button skipButton = (Button) mLayoutHolder.findViewById(R.id.skip_doorbell_notifications_button);

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().enableNotificationsButtonClicked();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().skipNotificationsButtonClicked();
            }
        });
    }

    @Override
    public void showInstallLocationPage() {
        initPageWithOptions(null,
                R.layout.skybell_installation_location_page,
                R.string.choose_install_location);

        final Button productionButton = (Button) mLayoutHolder.findViewById(R.id.production_button);
        final Button stagingButton = (Button) mLayoutHolder.findViewById(R.id.staging_button);

        productionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().installLocation(false);
            }
        });

        stagingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().installLocation(true);
            }
        });
    }

    @Override
    public void showRecordingSchedulePage(List<RecordingsListItem> recordingItems) {
        initPageWithOptions(getString(R.string.skybell_next),
                R.layout.doorbell_recording_schedules,
                R.string.recording_schedules);
        // The helper builds the schedule rows from recordingItems inside the page's schedule
        // container.
        RecordingScheduleHelper.getRecordingScheduleView(getAlarmActivity(),
                (ViewGroup) mLayoutHolder.findViewById(R.id.recording_schedules_layout),
                recordingItems);
    }

    @Override
    public void showSuccessPage() {
        initPageWithOptions(getString(R.string.skybell_next),
                R.layout.skybell_installation_success_page,
                R.string.congratulations);
    }

    @Override
    public void showNoConnectionToDoorbellPage() {
        initPageWithOptions(null,
                R.layout.skybell_no_connection_to_doorbell,
                R.string.trouble_connecting_doorbell);

        final Button retryButton = (Button) mLayoutHolder.findViewById(R.id.retry_button);
        final TextView returnToAppText = (TextView) mLayoutHolder.findViewById(R.id.return_to_app_text);
        // Inserts the app's name into the step-four instructions through the format placeholder.
        returnToAppText.setText(String.format(getString(R.string.no_connection_doorbell_step_4), getString(R.string.app_name)));

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().retryDoorbellConnection();
            }
        });
    }

    @Override
    public void showSwitchToWorkingNetworkPage() {
        initPageWithOptions(null,
                R.layout.skybell_installation_working_network_page,
                R.string.trouble_connecting);

        final Button retryButton = (Button) mLayoutHolder.findViewById(R.id.retry_button);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().retryNetworkRequestButtonClicked();
            }
        });
    }

    @Override
    public void showRestartProcessPage() {
        initPageWithOptions(null,
                R.layout.skybell_restart_page,
                R.string.reset_doorbell_camera);

        final Button restartButton = (Button) mLayoutHolder.findViewById(R.id.restart_button);

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().restartButtonClicked();
            }
        });
    }

    @Override
    public void updateRestartPage(String message) {
        // This layout exists only while the restart page is showing, so updates at other times are
        // ignored. A null or empty message also leaves the message view untouched.
        final LinearLayout layout = (LinearLayout) mLayoutHolder.findViewById(R.id.skybell_restart_page);
        if (layout != null && !StringUtils.isNullOrEmpty(message)) {
            final TextView messageText = (TextView) layout.findViewById(R.id.message_text);
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public File getFileWithName(String fileName) {
        // Resolves the file name inside the activity's app-specific external cache directory.
        return new File(getAlarmActivity().getExternalCacheDir(), fileName);
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().handleBackButton();
    }

    @Override
    public void showExitConfirmation() {
        // Request code 1 sends the result to onDialogFinished, where a positive result makes the
        // presenter exit.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 1)
                .message(R.string.exit_skybell_installation)
                .positiveButton(R.string.exit)
                .negativeButton(R.string.cancel);
        showFragmentDialog(builder.build());
    }

    @Override
    public String getCameraName() {
        final EditText cameraNameEditText = (EditText) mLayoutHolder.findViewById(R.id.camera_name_edit_text);
        // Returns null when the page with the name field is not showing.
        return cameraNameEditText != null ? cameraNameEditText.getText().toString() : null;
    }

    @Override
    public WifiProvisionItem getProvisionDetails() {
        // Reads the provisioning details from whichever tab is selected, so the manual tab and the
        // listed-network tab can each supply them. Returns null when the password page is not
        // showing.
        final ViewPager viewPager = (ViewPager) mLayoutHolder.findViewById(R.id.view_pager);
        if (viewPager != null) {
            final PasswordPagerAdapter adapter = (PasswordPagerAdapter) viewPager.getAdapter();
            final WifiProvisionPagerPage page = adapter.getPageAtPosition(viewPager.getCurrentItem());
            return page.getProvisionItem();
        } else {
            return null;
        }
    }

    @Override
    public void showNeedNameError() {
        showGenericFragmentDialog(R.string.provide_camera_name);
    }

    @Override
    public void showStartInstallationError(String errorMessage) {
        // Uses the generic unexpected-error string when no message is given.
        if (!StringUtils.isNullOrEmpty(errorMessage)) {
            showGenericFragmentDialog(errorMessage);
        } else {
            showGenericFragmentDialog(R.string.unexpected_installation_error);
        }
    }

    @Override
    public void showConfirmationWaitingPage() {
        initPageWithOptions(null,
                R.layout.skybell_installation_confirmation_page,
                R.string.connecting);
    }

    /**
     * The percentage arrives as a fraction and is shown as a whole percent. For example, 0.375 is
     * multiplied to 37.5 and truncated to 37. A result of 0 leaves the percentage text unchanged,
     * and an empty message keeps the current status text. Calls made while the confirmation page
     * is not showing do nothing.
     */
    @Override
    public void updateConfirmationWaitingPage(double percentage, String message) {
        final RelativeLayout layout = (RelativeLayout) mLayoutHolder.findViewById(R.id.skybell_confirmation_page);
        if (layout != null) {
            final TextView percentageText = (TextView) layout.findViewById(R.id.installation_percentage);
            int percent = getPercentageText(percentage);
            if (percent != 0) {
                percentageText.setText(String.format(getString(R.string.percent_completed), percent));
                percentageText.setVisibility(View.VISIBLE);
            }

            if (!StringUtils.isNullOrEmpty(message)) {
                final TextView messageText = (TextView) layout.findViewById(R.id.installation_text);
                messageText.setText(message);
            }
        }
    }

    @Override
    public void showWarningMessage(String message) {
        // The dialog cannot be cancelled, so the user must press OK. Request code 2 then sends the
        // result to the presenter.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 2)
                .message(message)
                .positiveButton(R.string.okay)
                .cancelable(false);
        showFragmentDialog(builder.build());
    }

    @Override
    public void showLocationPermissionMessage() {
        // The title is formatted with the app's name. Request code 3 forwards the result whatever
        // button was pressed.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 3)
                .title(getString(R.string.doorbell_location_dialog_title, getString(R.string.app_name)))
                .message(R.string.doorbell_location_dialog)
                .positiveButton(R.string.okay);
        showFragmentDialog(builder.build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked here, so any permission result is read for fine location
        // only.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On exactly API 23, the result is stored and passed to the presenter in onResume. On
        // every other level it is passed straight away.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            isLocationPermissionGrantedForAndroidM = isPermissionGranted(permissions, grantResults, android.Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            boolean locationPermissionGranted = isPermissionGranted(permissions, grantResults, android.Manifest.permission.ACCESS_FINE_LOCATION);
            getPresenter().locationPermissionGranted(locationPermissionGranted);
        }
    }

    @Override
    public void showSystemLocationPermissionPrompt() {
        // Asks the system for fine location with request code 1. The answer arrives in
        // onRequestPermissionsResult.
        requestPermission(1, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean isDeviceApi23AndUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public boolean doesAppHaveLocationPermission() {
        return hasSystemPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void showLocationPermissionDeniedToast() {
        showToastFromBackground(R.string.location_permission_denied);
    }

    /**
     * The cast truncates toward zero. For example, 0.999 gives 99 and 1.0 gives 100.
     */
    private int getPercentageText(double percentComplete) {
        return (int) (100 * percentComplete);
    }

    @Override
    public boolean hasInternalBetaPermission() {
        // Tells the presenter whether the user has read access to the internal beta permission.
        return hasReadPermission(PermissionEnum.INTERNAL_BETA);
    }

    @Override
    public AlarmWifiManager getWifiManager() {
        return mAlarmWifiManager;
    }

    @Override
    public PushNotificationManager getPushManager() {
        return getApplicationInstance().getPushManager();
    }

    /**
     * From KitKat on, the answer comes from the LOCATION_MODE setting. If that setting is missing,
     * locationMode stays 0, which is LOCATION_MODE_OFF, so the method returns false. On older
     * versions, services count as enabled when the list of allowed providers is non-empty.
     */
    @Override
    public boolean locationServicesEnabled() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(getAlarmActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            locationProviders = Settings.Secure.getString(getAlarmActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void showEnableLocationServicesDialog() {
        // Request code 4 tells the presenter whether the user chose to go to the location
        // settings.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 4)
                .title(R.string.enable_location_services_title)
                .message(R.string.enable_location_services_body)
                .positiveButton(R.string.go_to_location_settings);
        showFragmentDialog(builder.build());
    }

    @Override
    public void takeUserToLocationServicesSettingsPage() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    public String getTitleString() {
        return getString(R.string.doorbell_installation);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Each page object keeps its own view, and that object serves as the key ViewPager uses for
     * the page. Pages are never rebuilt, so what the user typed survives swiping between the tabs.
     */
    private class PasswordPagerAdapter extends PagerAdapter {

        private ArrayList<WifiProvisionPagerPage> pages;

        public PasswordPagerAdapter(ArrayList<WifiProvisionPagerPage> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            final WifiProvisionPagerPage page = pages.get(position);
            // Adds the page's own view to the pager and returns the page object as the key.
            // destroyItem and isViewFromObject later receive that same key.
            collection.addView(page.getView(), 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Detaches only the view. The page object stays in the list and is reused with its
            // state when the page is created again.
            collection.removeView(((WifiProvisionPagerPage) view).getView());
        }

        public WifiProvisionPagerPage getPageAtPosition(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((WifiProvisionPagerPage) object).getView();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab's label comes from its page.
            return pages.get(position).getTitle();
        }
    }

    /**
     * Inflates one row per string and appends it to the layout. A tap reports the row's index in
     * list to skybellSelected or wifiSelected, depending on skybellNetworks. The presenter must
     * therefore resolve indexes against the same list order. An empty list adds no rows.
     */
    private void addViewsToList(final LinearLayout ssidLayout, List<String> list, final boolean skybellNetworks) {

        final LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());
        for (int i = 0; i < list.size(); i++) {
            final String str = list.get(i);
            // A final copy of the loop index that the click listener can capture.
            final int pos = i;
            final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.skybell_wifi_item, ssidLayout, false);
            final TextView textView = (TextView) view.findViewById(R.id.item_name);

            textView.setText(str);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (skybellNetworks) {
                        getPresenter().skybellSelected(pos);
                    } else {
                        getPresenter().wifiSelected(pos);
                    }
                }
            });
            ssidLayout.addView(view);
        }
    }

    /**
     * Relies on initOptionsMenu having already set mMenuItem and mNavButton. A null or empty
     * navString hides and disables the next button. Otherwise the button gets that label and is
     * shown and enabled. The holder is then emptied and the new layout inflated into it. The
     * return value is the holder, because attachToRoot is true.
     */
    private View initPageWithOptions(String navString, int layoutResId, int titleResId) {

        View viewToBeInflated;

        // Asks the activity to apply this fragment's properties again before the new page goes in.
        getAlarmActivity().updateForFragmentProperties(this);

        if (StringUtils.isNullOrEmpty(navString)) {
            mMenuItem.setVisible(false);
            mNavButton.setEnabled(false);
        } else {
            mNavButton.setText(navString);
            mMenuItem.setVisible(true);
            mNavButton.setEnabled(true);
        }

        setActionBarText(getString(titleResId));

        mLayoutHolder.removeAllViews();
        viewToBeInflated = LayoutInflater.from(getAlarmActivity())
                .inflate(layoutResId, mLayoutHolder, true);

        return viewToBeInflated;
    }

    /**
     * Each 500 ms run shows the second view, hides the first, then calls itself with the two views
     * swapped, so the images alternate every half second. The 0 to 1 values are used only for
     * timing. The presenter's shouldBeAnimating is checked at the start of each cycle, and the
     * loop stops on the first false.
     */
    public void initAnimator(final View one, final View two) {
        if (getPresenter().shouldBeAnimating()) {
            final ValueAnimator animator = ValueAnimator.ofInt(0, 1);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    two.setVisibility(View.VISIBLE);
                    one.setVisibility(View.GONE);
                    initAnimator(two, one);
                }
            });
            animator.start();
        }
    }

    @Override
    public boolean allowsSlidingMenu() {
        return false;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is created on each call.
        return new StartSkybellInstallationPermissionsChecker();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * The back arrow and the hardware back button both go through the presenter's
     * handleBackButton.
     */
    @Override
    public boolean handleBackArrow() {
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean hasActionBarShadow() {
        // Reports no shadow while there is no presenter yet.
        return getPresenter() == null ? false : getPresenter().shouldShowActionBarShadow();
    }

    @Override
    public boolean hasPushNotificationPermission() {
        // Tells the presenter whether the user has write access to event notifications.
        return hasWritePermission(PermissionEnum.EVENT_NOTIFICATIONS_NOTIFICATIONS);
    }

    @Override
    public boolean hasViewChangeCameraSettingsPermission() {
        return hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
    }

    @Override
    public void showAdvancedCameraRecoveryDialog(final String header,
                                                 final String messageBody) {
        // Request code 501 sends a positive result to advancedDialogOkButtonClicked.
        showFragmentDialog(DialogFactory.buildAdvancedCameraRecoveryDialog(
                this, 501, header, messageBody));
    }

    @Override
    public void attemptToFindLocalIpAvailable(ArrayList<String> mIpAddressesToPing, String deviceLocalIp) {
        // Passes the whole address list as the task's single parameter. The handle is kept so that
        // onStop can cancel the scan.
        mDevicePingerTask = new DevicePingerTask(deviceLocalIp).execute(mIpAddressesToPing);
    }

    @Override
    public void blockUI(boolean needToBlock) {
        // True shows a blocking configuration-settings dialog. False dismisses whatever dialog is
        // currently active.
        if (needToBlock) {
            showFragmentDialog(DialogFactory.buildObtainConfigurationSettingsDialog(
                    this, getString(R.string.configuration_settings_dialog)));
        } else {
            super.dismissActiveDialog();
        }
    }

    /**
     * Probes the candidate addresses in order on a worker thread. It returns the first address
     * that fails two reachability checks in a row, or an empty string if none does, if the
     * interface cannot be found, or if the scan is cancelled.
     */
    private class DevicePingerTask extends AsyncTask<ArrayList<String> /*IP range*/, Void, String /*IP*/> {
        final String mDeviceLocalIp;

        DevicePingerTask(String deviceLocalIp) {
            mDeviceLocalIp = deviceLocalIp;
        }

        @Override
        protected String doInBackground(ArrayList<String>[] ipAddressesWrapper) {
            AlarmLogger.d("Pinging devices...");
            NetworkInterface wifiNetworkInterface;
            try {
                // Looks up the network interface that owns the device's local IP so that every
                // probe goes out through it. Any failure ends the scan early with an empty result.
                wifiNetworkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(mDeviceLocalIp));
            } catch (Throwable t) {
                AlarmLogger.w(t, "Exception while initializing network interface for ip: " + mDeviceLocalIp);
                return "";
            }

            if (wifiNetworkInterface != null) {
                final ArrayList<String> ipAddressesToPing = ipAddressesWrapper[0];
                // The label lets the inner retry loop either skip to the next address or stop the
                // scan entirely.
                ipLoop:
                for (String testIp : ipAddressesToPing) {
                    // Counts probes of this address. The counter starts again for each address.
                    int attempt = 1;
                    try {
                        while (true) {
                            final InetAddress testAddress = InetAddress.getByName(testIp);
                            final String hostName = testAddress.getCanonicalHostName();
                            // Sends each probe with a hop limit of 200 and a 3000 ms timeout. A
                            // host that answers is taken as in use, so the scan moves on. For
                            // example, with the list [a, b], if a answers and b fails twice, the
                            // result is b. A free address can therefore take up to about six
                            // seconds to confirm.
                            if (testAddress.isReachable(wifiNetworkInterface, 200, 3000)) {
                                AlarmLogger.d("Reachable host:" + hostName);
                                // Cancellation is checked only after a host answers. When it is
                                // set, the outer loop ends and the empty result below is returned.
                                if (isCancelled()) {
                                    AlarmLogger.d("Pinging canceled");
                                    break ipLoop;
                                }
                                continue ipLoop;
                            } else {
                                // An address that stays unreachable on the second attempt is treated as free
                                AlarmLogger.d("Attempt: " + attempt + " - found unreachable ip: " + testIp);
                                // The first failure is retried once, and the second failure
                                // returns this address.
                                if (attempt == 2) {
                                    AlarmLogger.d("Pinging done");
                                    return testIp;
                                }
                                attempt++;
                            }
                        }
                    } catch (Throwable t) {
                        // An exception abandons this address and moves on to the next.
                        AlarmLogger.w(t, "Exception while pinging ip: " + testIp);
                    }
                }
                // Reached when every address answered or threw an exception, or after
                // cancellation.
                AlarmLogger.w("Unable to find unreachable ip");
                AlarmLogger.d("Pinging done");
                return "";
            } else {
                AlarmLogger.w("Network interface is null");

                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread with the found address or an empty string. AsyncTask skips
            // this step for a cancelled task, so the presenter hears nothing after onStop.
            getPresenter().onPostExecute(result);
        }
    }
}
