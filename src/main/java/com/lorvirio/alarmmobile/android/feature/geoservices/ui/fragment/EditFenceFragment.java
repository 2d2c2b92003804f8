/*
 * Lets the user place a circular geofence by panning and zooming a map under a fixed circle
 * overlay, then saves or deletes it through queued web requests. onCreateView wires the buttons,
 * initializes the Maps SDK, picks a coarse low-power location provider and looks up the fence
 * being edited in the cached fence list by its FENCE_ID argument. Once the MapView has a nonzero
 * width, initMap fetches the map and onMapReady centers the camera on the fence, the device or the
 * first cached fence. The camera listener keeps mCurrentLocation current and clamps zoom, and
 * saving turns that zoom and latitude into a radius. Request results come back through
 * isUpdateRelevant and doHandleUpdate.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.AddEditFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.DeleteFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.AddEditFenceResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.DeleteFenceResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesForCustomerResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.view.BorderedOvalDrawable;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Fragment to view and edit geo fences.
 */
public class EditFenceFragment extends AlarmFragment implements LocationListener, OnMapReadyCallback {

    private static final int DEFAULT_FENCE_COLOR = Color.parseColor("#F26522");

    // A handler for updating the UI from the main thread.
    private final Handler mHandler = new Handler();
    // After this delay, if we don't get a location then we'll stop listening for location updates.
    private final Runnable mLocateTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // Unregisters this fragment so a fix arriving after the timeout no longer recenters
            // the map, then restores the center button from its spinner state, as centerMap does
            // on success.
            mLocationManager.removeUpdates(EditFenceFragment.this);

            showToastFromBackground(R.string.edit_fence_locate_failed_toast);

            mCenterButton.setEnabled(true);
            mCenterButtonGlyph.setVisibility(View.VISIBLE);
            mCenterButtonProgressBar.setVisibility(View.INVISIBLE);
        }
    };

    private MapView mMapView;

    private View mFenceCircle;
    private TextView mFenceRadius;
    private EditText mFenceName;

    private FrameLayout mCenterButton;
    private ImageView mCenterButtonGlyph;
    private ProgressBar mCenterButtonProgressBar;

    private ImageView mDeleteButton;
    private FrameLayout mSaveButton;
    private TextView mSaveButtonText;
    private ProgressBar mSaveButtonProgressBar;

    private GoogleMap mMap; // might be null if Google Play services APK is not available.

    /**
     * Set when MapsInitializer reports anything but success; initMap then never asks for the map,
     * so mMap stays null and the map-dependent code does nothing.
     */
    private boolean mInitError;

    private LocationManager mLocationManager;

    /**
     * Provider chosen by getBestProvider; null means none is enabled, which hides the center
     * button and makes getLastKnownLocation and requestNewLocation do nothing.
     */
    private String mProvider;

    /**
     * The fence being edited, found by id in the cached list; null means a new fence, so save
     * sends id -1 and the delete button is hidden.
     */
    private GeoFenceItem mFence;

    /**
     * Center of the first cached fence, set only when a nonnegative FENCE_ID and a cached fence
     * list exist; used when creating without a last known location.
     */
    private LatLng mDefaultLocation;

    /**
     * False when the edited fence is the first one in the cached list, so that fence cannot be
     * deleted from here.
     */
    private boolean mShowDeleteButton;

    /**
     * Latest camera position from the camera listener; save does nothing while it is still null.
     */
    private CameraPosition mCurrentLocation;

    private int mFenceColor;

    /**
     * True when the dashboard distance units equal 1; selects the radius text format and the zoom
     * limits.
     */
    private boolean mMetric;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.edit_fence_fragment, container, false);

        mMapView = (MapView) view.findViewById(R.id.edit_fence_map);

        mFenceCircle = view.findViewById(R.id.edit_fence_circle);
        mFenceRadius = (TextView) view.findViewById(R.id.edit_fence_radius);

        mFenceName = (EditText) view.findViewById(R.id.edit_fence_fence_name);

        mCenterButton = (FrameLayout) view.findViewById(R.id.edit_fence_center_button);
        mCenterButtonGlyph = (ImageView) view.findViewById(R.id.edit_fence_center_button_glyph);
        mCenterButtonProgressBar = (ProgressBar) view.findViewById(R.id.edit_fence_center_button_progress_bar);

        mDeleteButton = (ImageView) view.findViewById(R.id.edit_fence_delete_button);
        mSaveButton = (FrameLayout) view.findViewById(R.id.edit_fence_save_button);
        mSaveButtonText = (TextView) view.findViewById(R.id.edit_fence_save_button_text);
        mSaveButtonProgressBar = (ProgressBar) view.findViewById(R.id.edit_fence_save_button_progress);
        final TextView cancelButton = (TextView) view.findViewById(R.id.edit_fence_cancel_button);

        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                showFragmentDialog(createDeleteFenceConfirmationDialog());
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final String fenceName = mFenceName.getText().toString();
                // An empty name only shows a toast; a missing camera position, in the next branch,
                // makes the click a silent no-op.
                if (fenceName.length() == 0) {
                    showToastFromBackground(R.string.edit_fence_missing_name_toast);
                } else if (mCurrentLocation != null) {
                    // The button stays disabled with its spinner until hideSaveProgressSpinner
                    // runs on a failed response or in doRequestFinished.
                    mSaveButton.setEnabled(false);
                    mSaveButtonText.setVisibility(View.INVISIBLE);
                    mSaveButtonProgressBar.setVisibility(View.VISIBLE);

                    // A new fence is sent with id -1, and the radius comes from the current zoom
                    // and center latitude, rounded to the nearest int (152.6 becomes 153).
                    final AddEditFenceRequest request = new AddEditFenceRequest(getSelectedCustomerId(),
                        mFence != null ? mFence.getFenceId() : -1L, fenceName,
                        mCurrentLocation.target.latitude, mCurrentLocation.target.longitude,
                        (int) Math.round(GeoUtils.
                                calculateFenceRadius(mCurrentLocation.zoom, mCurrentLocation.target.latitude)));
                    // The result returns later through doHandleUpdate, since this fragment
                    // declares AddEditFenceRequest relevant.
                    request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                }
            }
        });

        mCenterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                requestNewLocation();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finishFragment();
            }
        });

        // The returned status code decides whether the map may be used, but the MapView's onCreate
        // is still forwarded either way.
        final int connectionResult = MapsInitializer.initialize(getActivity());

        mMapView.onCreate(savedInstanceState);

        // These Play services availability codes mark the map unusable silently; any other
        // non-success code is also logged.
        if (connectionResult == ConnectionResult.API_UNAVAILABLE ||
                connectionResult == ConnectionResult.SERVICE_DISABLED ||
                connectionResult == ConnectionResult.SERVICE_INVALID ||
                connectionResult == ConnectionResult.SERVICE_MISSING ||
                connectionResult == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            mInitError = true;
        } else if (connectionResult != ConnectionResult.SUCCESS) {
            AlarmLogger.e("Map init failed on EditFenceFragment, connection result=" + connectionResult);
            mInitError = true;
        } else {
            mInitError = false;

            // Waits until the MapView is laid out with a nonzero width before initMap, then
            // removes itself so the map is set up only once per view.
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (mMapView.getWidth() > 0) {
                        initMap();
                        // We only need to do this initialization once, so remove our listener once it's run
                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // Get the location manager.
        mLocationManager = (LocationManager) getAlarmActivity().getSystemService(Context.LOCATION_SERVICE);
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to enabled providers, so a null result means no usable
        // location source.
        mProvider = mLocationManager.getBestProvider(criteria, true);
        AlarmLogger.i("Using mProvider=" + mProvider);

        // If we don't have a location provider, we can't detect the user's location.
        if (mProvider == null) {
            mCenterButton.setVisibility(View.GONE);
        }

        mShowDeleteButton = false;
        final Bundle args = getArguments();
        if (args != null) {
            // A missing FENCE_ID defaults to -1, which skips the lookup and treats the screen as
            // creating a new fence.
            final long fenceId = args.getLong("FENCE_ID", -1L);
            if (fenceId >= 0) {
                final GetAllFencesForCustomerResponse response = getCachedResponse(GetAllFencesForCustomerResponse.class);
                if (response != null) {
                    // If no fence matches the id, mFence stays null and onMapReady treats the
                    // screen as a new fence, hiding delete.
                    for (final GeoFenceItem f : response.getGeoFencesList()) {
                        if (f.getFenceId() == fenceId) {
                            mFence = f;
                            break;
                        }
                    }

                    // The first fence in the cached list is kept from deletion, and its center
                    // also serves as the default location below.
                    mShowDeleteButton = fenceId != response.getGeoFencesList().get(0).getFenceId();

                    // Get the default location.
                    final GeoFenceItem defaultFence = response.getGeoFencesList().get(0);
                    mDefaultLocation = new LatLng(defaultFence.getCenterLatitude(), defaultFence.getCenterLongitude());
                }
            }

            // Without any arguments this line is skipped and mFenceColor keeps the int default of
            // 0.
            mFenceColor = args.getInt("FENCE_COLOR", DEFAULT_FENCE_COLOR);
        }

        final GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);
        // Unlike the fence list, this cached response is used without a null check.
        mMetric = response.getDistanceUnits() == 1;

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, not only on first creation.
        doRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle event forwarded from its host; onPause, onDestroyView and
        // onLowMemory below do the same.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();

        // Clearing mMap makes a recreated view fetch a fresh map in initMap instead of reusing the
        // old one.
        clearMap();

        mMap = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is saved only while this is the active fragment.
        if (this.isActiveFragment()) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new MobileLocationPermissionsChecker();
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_geo_services;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // We got a location, so cancel the locate timeout.
        mHandler.removeCallbacks(mLocateTimeoutRunnable);
        // centerMap also restores the center button, ending the spinner started by
        // requestNewLocation.
        centerMap(location);
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {}

    @Override
    public void onProviderEnabled(final String provider) {}

    @Override
    public void onProviderDisabled(final String provider) {}

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
        // Request code 1 is the one given to the delete confirmation dialog built in
        // createDeleteFenceConfirmationDialog.
        case 1:
            if (resultCode == 1) {
                final Bundle args = data.getBundleExtra("extra_args");
                // The fence id is read back from the dialog's extra args rather than from mFence.
                final long fenceId = args.getLong("FENCE_ID");
                final DeleteFenceRequest request = new DeleteFenceRequest(getSelectedCustomerId(), fenceId);
                request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(request);
            }
            break;
        default:
            break;
        }
    }

    private void initMap() {
        if (!mInitError) {
            if (mMap == null) {
                // getMapAsync calls onMapReady later; with a map already held, onMapReady is rerun
                // at once to reapply the setup.
                mMapView.getMapAsync(this);
            } else {
                onMapReady(mMap);
            }
        }
    }

    private void clearMap() {

    }

    private Location getLastKnownLocation() {
        Location lastLocation = null;
        if (mProvider != null) {
            lastLocation = mLocationManager.getLastKnownLocation(mProvider);
        }
        return lastLocation;
    }

    /**
     * Disables the center button and shows its spinner until a fix arrives or the timeout runnable
     * fires.
     */
    private void requestNewLocation() {
        if (mProvider != null) {
            mCenterButton.setEnabled(false);
            mCenterButtonGlyph.setVisibility(View.INVISIBLE);
            mCenterButtonProgressBar.setVisibility(View.VISIBLE);

            // Removing earlier registrations first keeps this fragment from being registered twice
            // when the button is pressed again.
            mLocationManager.removeUpdates(this);
            // A null looper means the callback runs on the calling thread's looper, which here is
            // the UI thread.
            mLocationManager.requestSingleUpdate(mProvider, this, null);
            // Gives up after 30000 ms, that is 30 seconds, unless onLocationChanged removes the
            // callback first.
            mHandler.postDelayed(mLocateTimeoutRunnable, 30000L);
        }
    }

    private void centerMap(final Location location) {
        // Without a map the location is ignored, but the button is still restored.
        if (mMap != null) {
            final LatLng latLong = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLong));
        }

        mCenterButton.setEnabled(true);
        mCenterButtonGlyph.setVisibility(View.VISIBLE);
        mCenterButtonProgressBar.setVisibility(View.INVISIBLE);
    }

    private void hideSaveProgressSpinner() {
        mSaveButton.setEnabled(true);
        mSaveButtonText.setVisibility(View.VISIBLE);
        mSaveButtonProgressBar.setVisibility(View.GONE);
    }

    private AlarmDialogFragmentNew createDeleteFenceConfirmationDialog() {
        final Bundle extraArgs = new Bundle();
        // mFence is non-null here because the delete button is hidden whenever no existing fence
        // is being edited.
        extraArgs.putLong("FENCE_ID", mFence.getFenceId());

        final AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(
                this, 1)
                .message(R.string.edit_fence_delete_dialog_message)
                .positiveButton(R.string.edit_fence_delete_dialog_confirm)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs);
        return builder.build();
    }

    @Override
    public boolean isUpdateRelevant(final String requestClass) {
        // Only updates from these two request classes are passed on to doHandleUpdate.
        return requestClass.equals(AddEditFenceRequest.class.getCanonicalName()) ||
                requestClass.equals(DeleteFenceRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData) {
        if (response instanceof AddEditFenceResponse) {
            handleAddEditFenceResponse((AddEditFenceResponse) response);
        } else if (response instanceof DeleteFenceResponse) {
            handleDeleteEditFenceResponse((DeleteFenceResponse) response);
        }
    }

    private void handleAddEditFenceResponse(final AddEditFenceResponse response) {
        // Success confirms and closes the screen; failure re-enables save and shows the server's
        // error message.
        if (response.isSuccess()) {
            showToastFromBackground(R.string.changes_have_been_saved_sucess_text);
            finishFragment();
        } else {
            hideSaveProgressSpinner();
            showToastFromBackground(response.getErrorMessage());
        }
    }

    private void handleDeleteEditFenceResponse(final DeleteFenceResponse response) {
        // The screen closes whatever the delete result is.
        finishFragment();
    }

    @Override
    public void doRequestFinished(final Bundle extras) {
        super.doRequestFinished(extras);
        // Restores the save button after any finished request, covering cases with no matching
        // response.
        hideSaveProgressSpinner();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        // Rotation is disabled, so the map stays north-up under the fixed circle overlay.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(final CameraPosition cameraPosition) {
                // Every camera move updates the position used by save, including the zoom
                // corrections below.
                mCurrentLocation = cameraPosition;
                final float maxZoom = GeoUtils.getMaxZoomLevel(cameraPosition.target.latitude, mMetric);
                final float minZoom = GeoUtils.getMinZoomLevel(cameraPosition.target.latitude, mMetric);

                // Zoom limits depend on latitude and units; a zoom past a limit is animated back,
                // and the camera change that follows falls in range and updates the radius text.
                if (cameraPosition.zoom > maxZoom) {
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(maxZoom));
                } else if (cameraPosition.zoom < minZoom) {
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(minZoom));
                } else {
                    mFenceRadius.setText(GeoUtils.getRadiusText(
                        GeoUtils.calculateFenceRadius(cameraPosition.zoom, cameraPosition.target.latitude), mMetric,
                        getContext()));
                }
            }
        });

        // The circle is a fixed view drawn over the map, so the fence radius is set by zooming
        // rather than by resizing it.
        mFenceCircle.setBackground(new BorderedOvalDrawable(mFenceColor));

        if (mFence != null) {
            // For an existing fence, the zoom is chosen from its latitude and inside radius in
            // meters, so the circle matches the saved fence.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mFence.getCenterLatitude(),
                mFence.getCenterLongitude()), GeoUtils.getZoomLevel(mFence.getCenterLatitude(),
                    mFence.getInsideRadiusMeters())));

            // update name field
            mFenceName.setText(mFence.getFenceName());

            // Hide delete button
            if (!mShowDeleteButton) {
                mDeleteButton.setVisibility(View.GONE);
            }
        } else {
            // Determine location.
            final Location lastLocation = getLastKnownLocation();
            // Prefers the provider's last known fix and falls back to the first cached fence's
            // center; if both are missing the camera is not moved.
            LatLng location = mDefaultLocation;
            if (lastLocation != null) {
                location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }

            if (location != null) {
                // The starting radius is 3000 m in metric and 3218.68 m otherwise, which is twice
                // 1609.34, the meters in a mile.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location,
                    GeoUtils.getZoomLevel(location.latitude, mMetric ? 3000.0 : 3218.68)));
            }

            // Hide delete button
            mDeleteButton.setVisibility(View.GONE);

            // A fresh fix then recenters the map once it arrives, keeping the zoom chosen above.
            requestNewLocation();
        }
    }
}
