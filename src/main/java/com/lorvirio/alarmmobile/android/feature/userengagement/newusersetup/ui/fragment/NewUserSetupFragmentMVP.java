/*
 * Runs a multi-page new-user setup wizard inside one fragment. A presenter decides which page to
 * show and calls back into this view. The view inflates that page into mLayoutHolder, wires its
 * buttons back to presenter methods, and fills in text and images when asked. All pages share one
 * holder, so each show...View call removes the previous page and rebinds shared fields such as
 * mContinueButton, mPageTitle and mBackgroundImage. The geo-fence page adds a Google map, the
 * system LocationManager and the Play services location-settings check, and reports map, location
 * and settings results to the presenter. A private RecyclerView adapter lists notification
 * subscriptions, and their check changes also go to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.NewUserSetupPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmCheckBox;
import com.lorvirio.alarmmobile.android.view.AlarmMapView;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.BorderedOvalDrawable;
import com.lorvirio.alarmmobile.android.view.SquareLayout;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's NewUserSetupView and also as the listener for platform location fixes,
 * map readiness and the location-settings task. All of these callbacks therefore arrive on this
 * one object and are mostly forwarded to the presenter.
 */
public class NewUserSetupFragmentMVP extends AlarmMvpFragment<NewUserSetupClient, NewUserSetupView, NewUserSetupPresenter> implements LocationListener, LocationServiceEnabler, NewUserSetupView, OnMapReadyCallback, OnCompleteListener<LocationSettingsResponse> {

    /**
     * Packs the setup data and the migration flag into the arguments bundle. onCreateView reads
     * both back under the same key strings, but only on a first creation, so the keys here and
     * there must stay identical.
     */
    public static NewUserSetupFragmentMVP newInstance(NewUserSetupData newUserSetupData, boolean fromAppSettingMigration) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_NEW_USER_SETUP_DATA", newUserSetupData);
        bundle.putBoolean("EXTRA_FROM_APP_SETTING_MIGRATION", fromAppSettingMigration);
        NewUserSetupFragmentMVP newUserSetupFragmentMVP = new NewUserSetupFragmentMVP();
        newUserSetupFragmentMVP.setArguments(bundle);
        return newUserSetupFragmentMVP;
    }

    //Views and Adapters
    private LinearLayout mLayoutHolder;
    private LinearLayout mReturnToSavedAddress;
    /**
     * Overlay circle drawn above the map. updateGeoFenceSize sets its pixel size, and onMapReady
     * gives it its bordered oval background.
     */
    private SquareLayout mGeoFenceCircle;
    private ImageView mBackgroundImage;
    private ImageView mLocationPin;
    private ImageView mCurrentLocationButton;
    private Button mDecreaseRadiusButton;
    private Button mIncreaseRadiusButton;
    /**
     * Radius input on the geo-fence page. It is filled by updateRadiusText and clearRadiusText,
     * and read only when the Done action fires.
     */
    private EditText mGeoFenceRadiusText;
    private Button mContinueButton;
    private Button mNoThanksButton;
    private AlarmTextView mPageTitle;
    private MapView mMapView;
    /**
     * Set in onMapReady and cleared in onDestroyView. Every camera method does nothing while it is
     * null, so presenter calls made before the map is ready are dropped.
     */
    private GoogleMap mMap;

    private RecyclerView mNotificationRecyclerView;
    private NotificationSubscriptionAdapter mNotificationSubscriptionAdapter;

    //Data
    private int mConnectionResult;
    /**
     * True when the cached dashboard response reports distance unit 1. It is set each time
     * showGeoFenceView runs and is what updateRadiusText formats with.
     */
    private boolean mIsMetric;

    //Location
    private LocationManager mLocationManager;
    /**
     * Reset to false on every geo-fence page build, then set by setupMap from the stored Play
     * services result. initMap does nothing while it is false, so no map is requested when Play
     * services cannot serve one.
     */
    private boolean mMapInitSuccessfully;
    /**
     * Deferred-dialog flag. showGeoServicesDeniedDialog only sets it, and the next onResume shows
     * the dialog and clears it.
     */
    private boolean mShowLocationDeclinedDialog;
    /**
     * Kept from onCreateView so that setupMap can pass it to MapView.onCreate when the geo-fence
     * page is built later. It is null on a first creation.
     */
    private Bundle mSavedInstanceState;

    public NewUserSetupFragmentMVP() {
        super();
    }

    @Override
    public boolean locksToPortrait() {
        // The portrait lock applies on phones only. Tablets keep free rotation.
        return !getApplicationInstance().isTablet();
    }

    /**
     * Handed to the presenter together with the location manager in showGeoFenceView. When run, it
     * stops every location update registered to this fragment, which ends a locate attempt that
     * has not produced a fix.
     */
    @SuppressWarnings("PMD.FieldNamingConventions")
    private final Runnable mLocateTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mLocationManager.removeUpdates(NewUserSetupFragmentMVP.this);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.new_user_setup_fragment_mvp, container, false);
        mLayoutHolder = (LinearLayout) v.findViewById(R.id.layout_holder);
        // The Play services map initialization result is stored before any page is shown, because
        // setupMap reads it when the geo-fence page is built.
        mConnectionResult = MapsInitializer.initialize(getActivity());
        mSavedInstanceState = savedInstanceState;

        // Seeds the presenter only on a first creation; a recreation from saved state skips this.
        // The second argument is true when the selected customer's distance unit is 1, and the
        // third reports whether Play services are up to date.
        if (savedInstanceState == null) {
            getPresenter().setNewUserSetupFlowData((NewUserSetupData) getArguments().getParcelable("EXTRA_NEW_USER_SETUP_DATA"),
                            getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getDistanceUnit() == 1,
                            VersionUtils.playServicesUpToDate(getActivity()),
                            getArguments().getBoolean("EXTRA_FROM_APP_SETTING_MIGRATION"));
        }

        // Asks the host window to keep the soft keyboard hidden when these views appear. The null
        // check covers a window that is not available.
        final Window window = getAlarmActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded by hand. mMapView stays null until
        // the geo-fence page has been built, hence the null check here and in every other
        // lifecycle override.
        if (mMapView != null) {
            mMapView.onResume();
        }

        // Shows the dialog deferred by showGeoServicesDeniedDialog and clears the flag, so it
        // appears once per request.
        if (mShowLocationDeclinedDialog) {
            showGenericFragmentDialog(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title, R.string.new_user_setup_geo_services_decline_setting_with_arming_reminder_enabled_text);
            mShowLocationDeclinedDialog = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping mMap turns the camera methods into no-ops. It also makes initMap request a
        // fresh map through getMapAsync the next time the geo-fence page is built.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMap = null;
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is written into outState only while this fragment is the active one.
        if (mMapView != null && isActiveFragment()) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public NewUserSetupPresenter createPresenter() {
        return new NewUserSetupPresenterImpl(getApplicationInstance());
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new NewUserSetupPermissionChecker();
    }

    /**
     * Clears the wizard toolbar. The cast assumes the host is UserEngagementWizardActivity and
     * throws ClassCastException under any other activity.
     */
    @Override
    public void clearToolbar() {
        ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(null, false);
    }

    /**
     * Every page goes through here. The holder is emptied, then the new layout is inflated and
     * attached to it. View lookups after this call see only the current page, and field references
     * from the earlier page point at detached views.
     */
    private void initPage(@LayoutRes int layoutRes) {
        mLayoutHolder.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutRes, mLayoutHolder, true);
    }

    @Override
    public void showWelcomeView() {
        initPage(R.layout.new_user_setup_welcome_layout);
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.new_user_setup_start_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
        mPageTitle = (AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_page_header);
        // The title is the welcome format string with the app name substituted into it.
        mPageTitle.setText(String.format(getString(R.string.new_user_setup_welcome_to_app_name), getString(R.string.app_name)));
    }

    /**
     * Works only while the current page has a new_user_setup_page_description view. Otherwise the
     * lookup returns null and setText throws, so the presenter must call this after a page that
     * contains that view.
     */
    @Override
    public void setWelcomeDescriptionText(int descriptionTextId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_page_description)).setText(getString(descriptionTextId));
    }

    @Override
    public void setWelcomeImage(int imageId) {
        ((ImageView) mLayoutHolder.findViewById(R.id.new_user_setup_feature_image)).setImageResource(imageId);
    }

    /**
     * Uses user_engagement_feature_layout, the same layout as the arming-reminder and
     * location-permission pages; only header, description, image and button handling differ. The
     * description string is treated as HTML and converted by StringUtils.fromHtml.
     */
    @Override
    public void showPushPermissionView() {
        initPage(R.layout.user_engagement_feature_layout);
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
        mNoThanksButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());
        mPageTitle = (AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_push_notification_header);
        mPageTitle.setVisibility(View.VISIBLE);
        final String pageDescription = getString(R.string.user_engagement_migration_stay_connected_description);
        ((AlarmTextView)mLayoutHolder.findViewById(R.id.user_engagement_page_description)).setText(StringUtils.fromHtml(pageDescription));
    }

    /**
     * The image view is looked up fresh each call, so this works for whichever feature-layout page
     * is current.
     */
    @Override
    public void setPushImage(int imageId) {
        mBackgroundImage = (ImageView) mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(imageId);
    }

    /**
     * Same layout as the push page, but the continue button is relabelled as subscribe and the
     * illustration is fixed here. The presenter chooses only the description text.
     */
    @Override
    public void showArmingRemindersView(int descriptionTextId) {
        initPage(R.layout.user_engagement_feature_layout);
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
        mContinueButton.setText(getString(R.string.user_engagement_subscribe));
        mNoThanksButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());
        mPageTitle = (AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_geo_fence_arming_reminder_header);
        mPageTitle.setVisibility(View.VISIBLE);
        mBackgroundImage = (ImageView) mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.location_based_arming_illustration);
        final String pageDescription = String.format(getString(descriptionTextId));
        ((AlarmTextView)mLayoutHolder.findViewById(R.id.user_engagement_page_description)).setText(StringUtils.fromHtml(pageDescription));
    }

    /**
     * The third page on the shared feature layout. Continue and no-thanks go to the same presenter
     * actions as on the other feature pages.
     */
    @Override
    public void showGeoLocationPermissionView() {
        initPage(R.layout.user_engagement_feature_layout);
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
        mNoThanksButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());
        mPageTitle = (AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_geo_services_header);
        mPageTitle.setVisibility(View.VISIBLE);
        final String pageDescription = getString(R.string.user_engagement_migration_geo_services_description);
        ((AlarmTextView)mLayoutHolder.findViewById(R.id.user_engagement_page_description)).setText(StringUtils.fromHtml(pageDescription));
    }

    @Override
    public void setGeoImage(int imageId) {
        mBackgroundImage = (ImageView) mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(imageId);
    }

    @Override
    public void showLocationPermissionRequestDialog() {
        // Request code 1004 routes the answer to onRequestPermissionsResult. The same number is
        // also the decline dialog's request code, and the two are told apart only by which
        // callback receives them.
        requestPermission(1004, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void showDisableGeoServicesDialog() {
        showFragmentDialog(buildGeoServicesDeclineDialogDialog());
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its positive button. The result
     * comes back to onDialogFinished under request code 1004.
     */
    private AlarmDialogFragmentNew buildGeoServicesDeclineDialogDialog() {
        return new AlarmDialogFragmentNew.Builder(this, 1004)
                .title(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title)
                .message(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_text)
                .positiveButton(R.string.new_user_setup_geo_service_decline_okay)
                .cancelable(false)
                .build();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        // Only result code 1 from this dialog is forwarded to the presenter. Any other result is
        // ignored.
        if (requestCode == 1004 && resultCode == 1) {
            getPresenter().acceptedDenyingGeoServiceDialogClicked();
        }
    }

    @Override
    public void startLocationService() {
        // Geo-fencing is marked enabled in session info before the application starts the location
        // service.
        getApplicationInstance().getSessionInfoAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void saveGeoFencePassword(String password) {
        getApplicationInstance().getSessionInfoAdapter().setGeoFencePassword(password);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored. For 1004 the outcome turns only on whether
        // ACCESS_FINE_LOCATION appears as granted in the returned arrays.
        if (requestCode == 1004) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                getPresenter().locationPermissionDialogAllowClicked();
            } else {
                getPresenter().locationPermissionDialogDenyClicked();
            }
        }
    }

    @Override
    public void showGeoFenceView() {
        initPage(R.layout.new_user_setup_geo_fence_layout);
        // Cleared before setupMap decides, so initMap cannot act on a success left over from an
        // earlier build of this page.
        mMapInitSuccessfully = false;
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_continue_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mGeoFenceCircle = (SquareLayout) mLayoutHolder.findViewById(R.id.new_user_setup_fence_circle);
        mDecreaseRadiusButton = (AlarmButton) mLayoutHolder.findViewById(R.id.new_user_setup_decrease_radius_button);
        mDecreaseRadiusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().decreaseRadiusPressed();
            }
        });
        mIncreaseRadiusButton = (AlarmButton) mLayoutHolder.findViewById(R.id.new_user_setup_increase_radius_button);
        mIncreaseRadiusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().increaseRadiusPressed();
            }
        });
        mGeoFenceRadiusText = (EditText) mLayoutHolder.findViewById(R.id.new_user_setup_radius_text);
        // Reports the first touch-down to the presenter but returns false. The EditText therefore
        // still handles the event, taking focus and placing the cursor as usual.
        mGeoFenceRadiusText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getPresenter().radiusTextPressed();
                }
                return false;
            }
        });

        mGeoFenceRadiusText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action submits the typed radius, and it sends the raw text to the
                // presenter. Returning true consumes Done, while other actions return false and
                // get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getPresenter().radiusEntered(mGeoFenceRadiusText.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        mReturnToSavedAddress = (LinearLayout) mLayoutHolder.findViewById(R.id.new_user_setup_return_saved_address);
        mReturnToSavedAddress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().returnToAddressPressed();
            }
        });

        mMapView = (AlarmMapView) mLayoutHolder.findViewById(R.id.new_user_setup_fence_map);
        // Here the unit comes from the cached dashboard response, whereas onCreateView read the
        // session info's distance unit. A value of 1 means metric in both places.
        mIsMetric = getCachedResponse(GetDashboardResponse.class).getDistanceUnits() == 1;
        // The map view is created only now, with the saved bundle kept by onCreateView.
        setupMap(mSavedInstanceState);

        mCurrentLocationButton = (ImageView) mLayoutHolder.findViewById(R.id.new_user_setup_current_location);
        // Both icons are tinted at runtime: the current-location button blue and the fence pin
        // white.
        BrandingUtils.setImageViewTint(mCurrentLocationButton, ContextCompat.getColor(getActivity(), R.color.car_location_blue));
        mLocationPin = (ImageView) mLayoutHolder.findViewById(R.id.new_user_setup_fence_pin);
        BrandingUtils.setImageViewTint(mLocationPin, ContextCompat.getColor(getActivity(), R.color.white));

        mCurrentLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().myLocationPressed();
            }
        });

        mLocationManager = (LocationManager) getAlarmActivity().getSystemService(Context.LOCATION_SERVICE);
        // The presenter receives the manager and this fragment's timeout runnable. Any timeout it
        // schedules therefore removes updates from this listener.
        getPresenter().setupLocationManager(mLocationManager, mLocateTimeoutRunnable);

        String pageDescription = getString(R.string.new_user_setup_confirm_geo_fence_property_geo_fence);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_property_geo_fence)).setText(StringUtils.fromHtml(pageDescription));
    }

    @Override
    public void setGeoTitleText(int titleTextId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_page_header)).setText(getString(titleTextId));
    }

    @Override
    public void setGeoDescriptionText(int descriptionTextId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_page_description)).setText(getString(descriptionTextId));
    }

    @Override
    public void showAddressInfo(String address) {
        // Reveals the hidden address label and text, since both start out invisible in the layout.
        mLayoutHolder.findViewById(R.id.new_user_setup_address_description_text).setVisibility(View.VISIBLE);
        AlarmTextView addressTextView = (AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_address);
        addressTextView.setVisibility(View.VISIBLE);
        addressTextView.setText(address);
    }

    @Override
    public void setReturnToSavedAddressVisible() {
        // The return-to-address control is shown or hidden only by the presenter through this
        // method and the next one.
        mReturnToSavedAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setReturnToSavedAddressGone() {
        mReturnToSavedAddress.setVisibility(View.GONE);
    }

    @Override
    public void animateCameraLatLngTo(LatLng position) {
        // Does nothing for a null position or before the map exists. The animation moves the
        // centre and keeps the current zoom.
        if (position != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(position));
        }
    }

    @Override
    public void moveCameraPositionTo(LatLng position, float zoom) {
        // Jumps without animation, setting centre and zoom in one update. Unlike
        // animateCameraLatLngTo it does not check position for null.
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        }
    }

    @Override
    public void animateCameraZoomTo(float zoomLevel) {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }

    @Override
    public void clearRadiusText() {
        // Empties the field, for example when the user starts typing a new radius.
        mGeoFenceRadiusText.setText("");
    }

    @Override
    public void updateRadiusText(int radius, boolean isMetric) {
        // Formats the radius through GeoUtils.getRadiusText, taking the unit from mIsMetric as
        // read on the geo-fence page.
        mGeoFenceRadiusText.setText(GeoUtils.getRadiusText(radius, mIsMetric, getContext()));
    }

    private void setupMap(Bundle bundle) {
        // MapView.onCreate runs even when Play services are unusable. Only the actual map loading
        // below depends on the stored result.
        mMapView.onCreate(bundle);
        mMapInitSuccessfully = VersionUtils.isPlayServicesResultValid(mConnectionResult);

        if (mMapInitSuccessfully) {
            // Loading waits for a layout pass in which the map view has a nonzero width. The
            // listener then removes itself, so initMap runs once per page build. onResume is
            // forwarded here because the fragment's own onResume ran while mMapView was still
            // null.
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mMapView.getWidth() > 0) {
                        initMap();
                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mMapView.onResume();
                    }
                }
            });
        }
    }


    /**
     * With no map yet, the map is requested asynchronously and onMapReady follows later. With a
     * map kept from before, onMapReady is reapplied at once so the page's circle and first
     * location are set up again.
     */
    private void initMap() {
        if (mMapInitSuccessfully) {
            if (mMap == null) {
                mMapView.getMapAsync(this);
            } else {
                onMapReady(mMap);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes from requestSingleUpdate in removeLocationUpdates, or from any registration the
        // presenter makes with this listener, go straight to the presenter.
        getPresenter().locationChangedCalled(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //Don't need to worry about it
    }

    @Override
    public void onProviderEnabled(String provider) {
        //Don't need to implement this
    }

    @Override
    public void onProviderDisabled(String provider) {
        //Don't need to implement this
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Rotation, the map toolbar and the built-in my-location button are turned off, while the
        // my-location dot stays on. setMyLocationEnabled throws SecurityException unless location
        // permission has been granted.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Every camera move reports the new position and the map's maximum zoom to the presenter.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                getPresenter().cameraPositionChanged(cameraPosition, mMap.getMaxZoomLevel());
            }
        });

        // The circle background is set once the map exists, using the geo-fence colour.
        mGeoFenceCircle.setBackground(new BorderedOvalDrawable(getColor(R.color.user_engagement_geo_fence_color)));
        // The presenter chooses the first location only after mMap is set, so its camera calls are
        // not dropped by the null checks.
        getPresenter().setupFirstLocation();
    }

    @Override
    public void updateGeoFenceSize(int circleRadius) {
        // circleRadius is in dp, and the square side is twice that times the display density. For
        // example, a radius of 100 on a density-2.0 screen gives 100 * 2 * 2.0 = 400 pixels for
        // both width and height.
        final int layoutLength = (int) (circleRadius * 2 * getContext().getResources().getDisplayMetrics().density);
        // Forcing a layout by toggling visibility.
        mGeoFenceCircle.setVisibility(View.GONE);
        mGeoFenceCircle.getLayoutParams().width = layoutLength;
        mGeoFenceCircle.getLayoutParams().height = layoutLength;
        mGeoFenceCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        ((BaseActivity) getActivity()).hideKeyboard();
    }

    /**
     * Stops every update to this listener, then asks the given provider for one new fix if fine or
     * coarse location permission is granted. With a null Looper, the fix is delivered on the
     * calling thread's looper.
     */
    @Override
    public void removeLocationUpdates(String provider) {
        mLocationManager.removeUpdates(this);
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
            mLocationManager.requestSingleUpdate(provider, this, null);
        }
    }

    @Override
    public void checkLocationSetting() {
        // A low-power location request is enough for the check. Play services only reports whether
        // the device settings can satisfy it.
        final LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_LOW_POWER);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest
                .Builder()
                .addLocationRequest(locationRequest);

        final Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getAlarmActivity()).checkLocationSettings(builder.build());
        // The answer arrives in onComplete on this fragment, which forwards success or shows a
        // resolution or unavailable dialog.
        task.addOnCompleteListener(this);
    }

    @Override
    public void notifyLocationSettingResult(int result) {
        // RESULT_OK counts as allowing location. Every other result, including a cancel, counts as
        // a denial.
        if (result == Activity.RESULT_OK) {
            getPresenter().locationEnableDialogAllowClicked();
        } else {
            getPresenter().locationEnableDialogDenyClicked();
        }
    }

    @Override
    public void showGeoServicesDeniedDialog() {
        // Only sets the flag. The dialog appears at the next onResume, not immediately.
        mShowLocationDeclinedDialog = true;
    }

    public void showGeoServicesUnavailableDialog() {
        // Shown when the settings check cannot be resolved, using the same title as the decline
        // dialogs.
        showGenericFragmentDialog(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title,
                R.string.new_user_setup_geo_services_unavailable_dialog);
    }

    @Override
    public void showNotificationSubscriptionView() {
        initPage(R.layout.new_user_setup_notification_subscription_layout);
        // A new, empty adapter is created each time this page is built. Rows appear only once
        // setNotificationSubscriptionAdapter supplies items.
        mNotificationSubscriptionAdapter = new NotificationSubscriptionAdapter();
        mNotificationRecyclerView = (RecyclerView) mLayoutHolder.findViewById(R.id.new_user_setup_notification_list);
        mNotificationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNotificationRecyclerView.setAdapter(mNotificationSubscriptionAdapter);
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_continue_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
    }

    @Override
    public void updateArmingReminderNotificationText(NotificationSubscription subscription) {
        final String unitName = getAlarmApplication()
                .getCustomerPermissionsPreferencesAdapter()
                .getSelectedCustomerSessionInfo().getUnitDescription();

        final String phoneDescription = VersionUtils.getPhoneDescription();

        // Rewrites the subscription's name and description only when both the phone description
        // and the selected unit's description are non-empty; otherwise the subscription keeps its
        // current text. The description format receives the phone description twice.
        if (!StringUtils.isNullOrEmpty(unitName) && !StringUtils.isNullOrEmpty(phoneDescription)) {
            subscription.setName(String.format(getString(R.string.new_user_setup_location_based_arming_reminder_title), phoneDescription, unitName));
            subscription.setDescription(String.format(getString(R.string.new_user_setup_location_based_arming_reminder_description), phoneDescription, unitName, phoneDescription));
        }
    }

    @Override
    public void setNotificationSubscriptionAdapter(ArrayList<NotificationSubscriptionAdapterItem> notificationAdapterItems) {
        // The adapter keeps the caller's list itself rather than a copy, then the whole list is
        // redrawn.
        mNotificationSubscriptionAdapter.setNotificationSubscriptionList(notificationAdapterItems);
        mNotificationSubscriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSummaryView() {
        initPage(R.layout.new_user_setup_summary_layout);
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.new_user_setup_load_dashboard_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
        // A local variable: the tinted check icon is not kept in a field.
        final ImageView mSuccessCheckImage = (ImageView) mLayoutHolder.findViewById(R.id.new_user_setup_summary_icon);
        BrandingUtils.setImageViewTint(mSuccessCheckImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));

    }

    @Override
    public void setSummaryDescriptionText(int descriptionTextId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_setup_description_text)).setText(getString(descriptionTextId));
    }

    @Override
    public void setSummaryImage(int imageId) {
        mBackgroundImage = (ImageView) mLayoutHolder.findViewById(R.id.new_user_setup_success_image);
        mBackgroundImage.setImageResource(imageId);
    }

    /**
     * Hands completion to the wizard activity, casting the host the same way clearToolbar does.
     */
    @Override
    public void finishAndGoToDashboard() {
        ((UserEngagementWizardActivity) this.getActivity()).onFinish();
    }

    /**
     * Every page's continue button shares this action. The listener carries no page information,
     * so the presenter alone decides what continuing means.
     */
    private OnClickListener createBasicNextButtonListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().continueButtonPressed();
            }
        };
    }

    /**
     * Shared no-thanks action for the feature pages, again with no page information passed.
     */
    private OnClickListener createBasicDenyButtonListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().denyPermissionButtonPressed();
            }
        };
    }

    @Override
    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
        try {
            // getResult rethrows a failed task as ApiException so its status code can be examined.
            // Reaching the next line means the settings already allow location, which counts the
            // same as the user allowing it.
            task.getResult(ApiException.class);
            getPresenter().locationEnableDialogAllowClicked();
        } catch (ApiException ex) {
            // Only the two status codes below are handled. Any other failure ends here with no
            // presenter call and no dialog.
            switch (ex.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Cast to a resolvable exception.
                        final ResolvableApiException rEx = (ResolvableApiException) ex;
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        rEx.startResolutionForResult(getAlarmActivity(), 20);
                    } catch (Exception e) {
                        // Reached if the cast or startResolutionForResult throws. The user is then
                        // told location is unavailable instead of seeing the settings dialog.
                        AlarmLogger.e(e, "Unresolvable exception when checking for geoservices");
                        showGeoServicesUnavailableDialog();
                    }
                    break;

                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied and cannot be fixed from here.
                    showGeoServicesUnavailableDialog();
                    break;
            }
        }
    }

    /**
     * Holds one subscription row: a checkbox, its title and description, and the row layout that
     * also toggles the checkbox.
     */
    private class NotificationSubscriptionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mmContentLayout;
        public CheckBox mmCheckbox;
        public TextView mmNotificationName;
        public TextView mmNotificationDescription;

        public NotificationSubscriptionViewHolder(View itemView) {
            super(itemView);
            mmContentLayout = (LinearLayout) itemView.findViewById(R.id.notification_subscription_linear_row_layout);
            mmCheckbox = (AlarmCheckBox) itemView.findViewById(R.id.notification_subscription_checkbox);
            mmNotificationName = (TextView) itemView.findViewById(R.id.notification_subscription_title);
            mmNotificationDescription = (TextView) itemView.findViewById(R.id.notification_subscription_description);
        }

        /**
         * Blanks the texts and detaches both listeners before a rebind. A recycled holder's old
         * listener then cannot report the new item's setChecked as a user change.
         */
        public void setToInitialState() {
            mmNotificationName.setText("");
            mmNotificationDescription.setText("");
            mmCheckbox.setOnCheckedChangeListener(null);
            mmContentLayout.setOnClickListener(null);
        }

        public void update(final NotificationSubscriptionAdapterItem notificationAdapterItem) {

            mmNotificationName.setText(notificationAdapterItem.getNotification().getName());
            mmNotificationDescription.setText(notificationAdapterItem.getNotification().getDescription());
            // setChecked runs while no change listener is attached, since setToInitialState
            // cleared it. Binding therefore never notifies the presenter.
            mmCheckbox.setChecked(notificationAdapterItem.isChecked());

            mmCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Reports the item and its new state. The listener captures this item, so a
                    // recycled holder reports whichever item it was last bound to.
                    getPresenter().notificationAdapterItemSelected(notificationAdapterItem, isChecked);
                }
            });

            mmContentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row flips the checkbox, which fires the listener
                    // above. Row taps and checkbox taps reach the presenter by the same path.
                    mmCheckbox.setChecked(!mmCheckbox.isChecked());
                }
            });
        }
    }


    private class NotificationSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<NotificationSubscriptionAdapterItem> mmNotificationAdapterItems = new ArrayList<>();

        public NotificationSubscriptionAdapter() {
            // Stable ids let RecyclerView match rows across notifyDataSetChanged, using getItemId
            // below.
            setHasStableIds(true);
        }

        public void setNotificationSubscriptionList(ArrayList<NotificationSubscriptionAdapterItem> notificationAdapterItems) {
            // Replaces the list by reference. The caller must then notify the adapter, as
            // setNotificationSubscriptionAdapter does.
            mmNotificationAdapterItems = notificationAdapterItems;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NotificationSubscriptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_subscription_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The position argument is used, as getAdapterPosition may be -1 or stale during binding.
            final NotificationSubscriptionAdapterItem subscription = mmNotificationAdapterItems.get(position);
            // The cast holds because onCreateViewHolder only ever creates
            // NotificationSubscriptionViewHolder.
            final NotificationSubscriptionViewHolder notificationHolder = (NotificationSubscriptionViewHolder) holder;

            bindNotificationViewHolder(notificationHolder, subscription, holder.getAdapterPosition());
        }

        @Override
        public long getItemId(int position) {
            // Each id is the item's hashCode widened to long. An id stays stable only as long as
            // that item's hashCode does.
            return mmNotificationAdapterItems.get(position).hashCode();
        }

        @Override
        public int getItemCount() {
            return mmNotificationAdapterItems.size();
        }

        private void bindNotificationViewHolder(NotificationSubscriptionViewHolder viewHolder, final NotificationSubscriptionAdapterItem notificationAdapterItem, int position) {
            // Reset comes before update, for the listener reason given at setToInitialState.
            viewHolder.setToInitialState();
            viewHolder.update(notificationAdapterItem);
        }
    }
}
