/*
 * Runs the view side of a multi-page wizard for migrating app settings (push notifications and geo
 * services) from an existing device, with a presenter deciding which page to show and receiving
 * every button, radio and permission event. Each show…Page method clears one holder layout,
 * inflates that page into it and rebinds the view fields from the new page. The fields therefore
 * always point at the current page only, so summary calls work only after the summary page is
 * built. The arguments bundle carries the setup data and the device list, and is read when the
 * view is created, when the device page is built and when handing off to new-user setup.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.UserEngagementRadioButtonLayout;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment.NewUserSetupFragmentMVP;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

import java.util.ArrayList;

/**
 * Acts as the presenter's view and as a location-service enabler, and writes geo-fence state
 * through the application's session info adapter.
 */
public class AppSettingMigrationFragmentMVP extends AlarmMvpFragment<AppSettingMigrationClient, AppSettingMigrationView, AppSettingMigrationPresenter> implements LocationServiceEnabler, AppSettingMigrationView
{
    /**
     * Holds every page; all other view fields are looked up inside it after initPage, so they go
     * stale as soon as another page replaces its children.
     */
    private LinearLayout mLayoutHolder;
    /**
     * Rebound on each page to that page's primary button: the continue button, the turn-on button
     * on the permission pages, or the finish button on the summary page.
     */
    private Button mContinueButton;
    private Button mNoThanksButton;
    private TextView mPageTitle;
    private ImageView mSuccessImage;
    private ImageView mGeoImage;
    private ImageView mPushImage;
    /**
     * Summary-page icon for the overall result; it is only shown once setSummaryItemsVisibility
     * runs.
     */
    private ImageView mMigrationState;
    private AlarmTextView mSummaryText;
    private AlarmTextView mGeoText;
    private AlarmTextView mPushText;
    private ProgressBar mProgressBar;
    /**
     * Rebound on the start, device-selection and remove-device pages; showRadioList fills
     * whichever one was bound last.
     */
    private UserEngagementRadioButtonLayout mUserEngagementRadioButtonLayout;
    private ImageView mBackgroundImage;


    /**
     * The two bundle keys set here are read back by onCreateView, showSelectDevicePage and
     * loadNewUserSetup, so the strings must stay in step.
     */
    public static AppSettingMigrationFragmentMVP newInstance(ArrayList<PushGeoDevice> pushGeoDevices,
            NewUserSetupData newUserSetupData)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_NEW_USER_SETUP_DATA", newUserSetupData);
        bundle.putParcelableArrayList("EXTRA_PUSH_GEO_DEVICE", pushGeoDevices);

        AppSettingMigrationFragmentMVP fragment = new AppSettingMigrationFragmentMVP();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates only the outer shell without attaching it; page content is added later into
        // mLayoutHolder by initPage.
        final View v = inflater.inflate(R.layout.app_setting_migration_fragment_mvp, container, false);

        mLayoutHolder = (LinearLayout) v.findViewById(R.id.layout_holder);

        // Relies on the arguments set in newInstance, and passes the setup data to the presenter
        // before any page is built.
        getPresenter().setNewUserSetupData(
                (NewUserSetupData) getArguments().getParcelable("EXTRA_NEW_USER_SETUP_DATA"));


        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // A toolbar home tap is routed to the presenter like a system back press, but the
        // presenter's result is dropped and the superclass result is returned instead.
        if (menuItem.getItemId() == android.R.id.home)
        {
            getPresenter().handleBackButton();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean handleBackButton()
    {
        // System back is fully delegated, so whether the press is consumed is up to the presenter.
        return getPresenter().handleBackButton();
    }

    @Override
    public AppSettingMigrationPresenter createPresenter()
    {
        return new AppSettingMigrationPresenterImpl(getApplicationInstance());
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new NoPermissionsChecker();
    }

    /**
     * Both toolbar methods cast the host, so this fragment must live inside a
     * UserEngagementWizardActivity or the cast throws.
     */
    @Override
    public void showToolbarBackButton()
    {
        ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(null, true);
    }

    @Override
    public void clearToolbar()
    {
        ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(null, false);
    }

    @Override
    public void enableContinueButton(boolean enable)
    {
        // Acts on whichever button the last page bound; calling it before any page is shown
        // dereferences a null field.
        mContinueButton.setEnabled(enable);
    }

    @Override
    public void showRadioList(String[] userOptions, Object[] ids, int lastSelection, boolean useHtml,
            BaseRadioButtonLayout.OnRadioButtonSelectedListener radioButtonSelectedListener)
    {
        // Values are set before the listener, so the listener is in place only for selections made
        // after the list is built.
        mUserEngagementRadioButtonLayout.initWithValues(userOptions, ids, lastSelection, useHtml);
        mUserEngagementRadioButtonLayout.setOnRadioButtonSelectedListener(radioButtonSelectedListener);
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }


    @Override
    public void showLocationPermissionRequestDialog()
    {
        // Request code 1004 is the value onRequestPermissionsResult switches on to route the
        // answer back to the presenter.
        requestPermission(1004, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1004:
                // The presenter hears allow only when fine location is in the granted results; any
                // other outcome, including an empty result, counts as deny.
                if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION))
                {
                    getPresenter().locationPermissionDialogAllowClicked();
                }
                else
                {
                    getPresenter().locationPermissionDialogDenyClicked();
                }
                break;
            default:
                // Other request codes are ignored here and not passed to the superclass.
                break;
        }
    }

    private void initPage(int layoutResId)
    {
        // Clearing first keeps exactly one page in the holder; inflating with attachToRoot true
        // adds the page directly as its child.
        mLayoutHolder.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutResId, mLayoutHolder, true);
    }

    private void setPageTitle(int textResId, int stringRedId)
    {
        // The header view is found in the page just inflated, so this must run after initPage; the
        // second argument is a string resource id.
        mPageTitle = (AlarmTextView) mLayoutHolder.findViewById(textResId);
        mPageTitle.setText(stringRedId);
        mPageTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMigrationStartPage()
    {
        initPage(R.layout.app_setting_migration_start_layout);

        // Every page re-registers its own click listener because the previous page's button was
        // removed with its views.
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_continue_button);

        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().continueButtonPressed();
            }
        });

        mUserEngagementRadioButtonLayout = (UserEngagementRadioButtonLayout)
                mLayoutHolder.findViewById(
                        R.id.app_migration_start_selection);

        // The presenter gets the labels in this order, new device first and copy-existing second,
        // so selection positions map to that order.
        String radiButtonOptions[] = {getString(R.string.app_setting_migration_setup_new_device),
                getString(R.string.app_setting_migration_copy_existing_setting)};

        getPresenter().loadRadioButtonLayoutData(radiButtonOptions);
    }

    @Override
    public void showSelectDevicePage()
    {
        initPage(R.layout.app_setting_migration_selection_layout);

        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_continue_button);

        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().continueButtonPressed();
            }
        });

        setPageTitle(R.id.user_engagement_setup_page_header, R.string.app_setting_migration_copy_settings);

        mUserEngagementRadioButtonLayout = (UserEngagementRadioButtonLayout)
                mLayoutHolder.findViewById(
                        R.id.device_selection_layout);

        // A missing bundle leaves the page built but with no device options loaded.
        Bundle bundle = getArguments();

        if (bundle != null)
        {
            ArrayList<PushGeoDevice> pushGeoDevices = bundle.getParcelableArrayList(
                    "EXTRA_PUSH_GEO_DEVICE");

            if (pushGeoDevices == null)
            {
                // With a null list, only the log is written; the presenter gets neither devices
                // nor labels.
                AlarmLogger.e("AppSettingsMigration wizard found null for list of pushGeoDevices.");
            }
            else
            {
                // Copies the parcelled list into an array because the presenter takes an array of
                // devices.
                PushGeoDevice[] mPushGeoDevices = new PushGeoDevice[pushGeoDevices.size()];

                for (int i = 0; i < pushGeoDevices.size(); i++)
                {
                    mPushGeoDevices[i] = pushGeoDevices.get(i);
                }

                getPresenter().setPushGeoDevices(mPushGeoDevices);

                // Labels line up index for index with the devices given to the presenter, so a
                // selection position identifies the device.
                String[] radiButtonOptions = new String[mPushGeoDevices.length];

                for (int i = 0; i < mPushGeoDevices.length; i++)
                {
                    radiButtonOptions[i] = mPushGeoDevices[i].getDeviceName();
                    // Appends a type suffix to the device name. For example, a device of type
                    // PUSH_AND_GEO_DEVICE gets the push-and-geo string added after its name, while
                    // an unmatched type keeps the bare name.
                    switch (AppSettingsMigrationDeviceTypeEnum.fromInt(mPushGeoDevices[i].getDeviceType()))
                    {
                        case PUSH_DEVICE:
                            radiButtonOptions[i] += getString(R.string.app_setting_migration_push_device_new_line_grey);
                            break;
                        case GEO_DEVICE:
                            radiButtonOptions[i] += getString(R.string.app_setting_migration_geo_device_new_line_grey);
                            break;
                        case PUSH_AND_GEO_DEVICE:
                            radiButtonOptions[i] += getString(R.string.app_setting_migration_push_geo_device_new_line_grey);
                            break;
                        default:
                            break;
                    }
                }

                getPresenter().loadRadioButtonLayoutData(radiButtonOptions);
            }
        }
    }

    @Override
    public void showPushNotificationPermissionPage()
    {
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);

        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().continueButtonPressed();
            }
        });

        // Shared by the push and geo permission pages: the turn-on button goes to
        // continueButtonPressed and this button goes to denyPermissionButtonPressed.
        mNoThanksButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);

        mNoThanksButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().denyPermissionButtonPressed();
            }
        });

        setPageTitle(R.id.user_engagement_page_header, R.string.app_setting_migration_stay_connected);

        mBackgroundImage = (ImageView) mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.push_notifications_illustration);

        // The description string is parsed as HTML, so markup inside the resource is rendered
        // rather than shown literally.
        final String pageDescription = getString(R.string.user_engagement_migration_stay_connected_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description))
                .setText(
                        StringUtils.fromHtml(pageDescription));
    }

    @Override
    public void showGeoDevicePermissionPage()
    {
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);

        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().continueButtonPressed();
            }
        });

        mNoThanksButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);

        mNoThanksButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().denyPermissionButtonPressed();
            }
        });

        // Same layout and wiring as the push page; only the title, image and description differ.
        setPageTitle(R.id.user_engagement_page_header, R.string.app_setting_migration_geoservices);

        mBackgroundImage = (ImageView) mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.geo_services_illustration);

        final String pageDescription = getString(R.string.user_engagement_migration_geo_services_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description))
                .setText(
                        StringUtils.fromHtml(pageDescription));
    }

    @Override
    public void showMigrationRemoveDevicePage()
    {
        initPage(R.layout.app_setting_migration_remove_device_layout);

        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_continue_button);

        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().continueButtonPressed();
            }
        });

        setPageTitle(R.id.user_engagement_setup_page_header, R.string.app_setting_migration_replace_device);

        mUserEngagementRadioButtonLayout = (UserEngagementRadioButtonLayout) mLayoutHolder
                .findViewById(R.id.app_migration_remove_selection);

        // Remove comes first and keep second, in the order the presenter receives them.
        String radiButtonOptions[] = {getString(R.string.app_setting_migration_replace_device_remove_text),
                getString(R.string.app_setting_migration_replace_device_keep_text)};

        getPresenter().loadRadioButtonLayoutData(radiButtonOptions);
    }

    @Override
    public void showSummaryPage()
    {
        // Binds every field that setSummaryItemsVisibility, showSummarySuccess, showSummaryFailure
        // and showProgressBar rely on, so it must run before any of them.
        initPage(R.layout.app_setting_migration_summary_layout);

        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_finish_button);

        mContinueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getPresenter().continueButtonPressed();
            }
        });

        mProgressBar = (ProgressBar) mLayoutHolder.findViewById(R.id.app_migration_progress_bar);

        mSummaryText = (AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_header);

        mPushText = (AlarmTextView) mLayoutHolder.findViewById(R.id.app_migration_push_notifications);

        mGeoText = (AlarmTextView) mLayoutHolder.findViewById(R.id.app_migration_geo_services);

        mPushImage = (ImageView) mLayoutHolder.findViewById(R.id.app_migration_push_notifications_image);

        mGeoImage = (ImageView) mLayoutHolder.findViewById(R.id.app_migration_geo_services_image);

        mMigrationState = (ImageView) mLayoutHolder.findViewById(R.id.app_migration_summary_icon);

        mSuccessImage = (ImageView) mLayoutHolder.findViewById(R.id.app_migration_success_image);
        mSuccessImage.setImageResource(R.drawable.migration_complete_illustration);

        mProgressBar = (ProgressBar) mLayoutHolder.findViewById(R.id.app_migration_progress_bar);
    }

    @Override
    public void showProgressBar(boolean showProgressBar)
    {
        // The field stays null until the summary page is built, so earlier calls do nothing
        // instead of failing.
        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum deviceTypeEnum)
    {
        // The overall state icon is shown for every device type, while the push and geo rows
        // appear only for the matching type.
        mMigrationState.setVisibility(View.VISIBLE);

        // Switching on a null enum throws, so callers must pass a value; an unmatched type leaves
        // both rows as the layout defines them.
        switch (deviceTypeEnum)
        {
            case PUSH_DEVICE:
                mPushImage.setVisibility(View.VISIBLE);
                mPushText.setVisibility(View.VISIBLE);
                break;
            case GEO_DEVICE:
                // Geo-only: the geo row takes over the push row's layout
                mGeoImage.setVisibility(View.VISIBLE);
                // Reuses the push views' layout params, placing the geo row where the push row
                // would sit.
                mGeoImage.setLayoutParams(mPushImage.getLayoutParams());
                mGeoText.setVisibility(View.VISIBLE);
                mGeoText.setLayoutParams(mPushText.getLayoutParams());
                break;
            case PUSH_AND_GEO_DEVICE:
                mPushImage.setVisibility(View.VISIBLE);
                mPushText.setVisibility(View.VISIBLE);

                mGeoImage.setVisibility(View.VISIBLE);
                mGeoText.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    @Override
    public void showSummarySuccess()
    {
        // Every row gets a green check, including rows setSummaryItemsVisibility left hidden;
        // visibility is unchanged here.
        mSummaryText.setText(getString(R.string.app_setting_migration_complete));

        mGeoImage.setImageResource(R.drawable.icn_circle_check_o);
        BrandingUtils.setImageViewTint(mGeoImage, ContextCompat.getColor(getActivity(),
                R.color.adc_accent_green));

        mPushImage.setImageResource(R.drawable.icn_circle_check_o);
        BrandingUtils.setImageViewTint(mPushImage, ContextCompat.getColor(getActivity(),
                R.color.adc_accent_green));

        mMigrationState.setImageResource(R.drawable.icn_circle_check);
        BrandingUtils.setImageViewTint(mMigrationState, ContextCompat.getColor(getActivity(),
                R.color.adc_accent_green));

        mSuccessImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSummaryFailure(boolean isPushSuccess, boolean isGeoSuccess)
    {
        mSummaryText.setText(getString(R.string.app_setting_migration_incomplete));

        // Only rows reported as successful get the green check, and failed rows keep their layout
        // icon. The overall state icon and success image are not touched, so they stay as set
        // before.
        if (isGeoSuccess)
        {
            mGeoImage.setImageResource(R.drawable.icn_circle_check_o);
            BrandingUtils.setImageViewTint(mGeoImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        }

        if (isPushSuccess)
        {
            mPushImage.setImageResource(R.drawable.icn_circle_check_o);
            BrandingUtils.setImageViewTint(mPushImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        }
    }

    /**
     * Ends the wizard through the host activity instead of navigating itself.
     */
    @Override
    public void loadDashboard()
    {
        ((UserEngagementWizardActivity) getActivity()).onFinish();
    }

    @Override
    public void loadNewUserSetup()
    {
        // Passes the same setup data this fragment was created with on to the new-user setup
        // fragment, which the host activity attaches.
        NewUserSetupData newUserSetupData = (NewUserSetupData) getArguments().getParcelable(
                "EXTRA_NEW_USER_SETUP_DATA");
        ((UserEngagementWizardActivity) getActivity()).attachFragment(NewUserSetupFragmentMVP.newInstance(
                newUserSetupData, true));
    }

    @Override
    public boolean locksToPortrait()
    {
        // Phones lock to portrait and tablets may rotate.
        return !getApplicationInstance().isTablet();
    }

    @Override
    public void startLocationService()
    {
        // Sets the geo-fence enabled flag in session info, then asks the application to start the
        // location service.
        getApplicationInstance().getSessionInfoAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void saveGeoFencePassword(String geoFencePassword)
    {
        // Stores the given value in session info as passed, without checks here.
        getApplicationInstance().getSessionInfoAdapter().setGeoFencePassword(geoFencePassword);
    }
}
