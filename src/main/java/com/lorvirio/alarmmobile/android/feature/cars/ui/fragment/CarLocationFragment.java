/*
 * Shows the selected car's last known position on an embedded Google map and lets the user ask for
 * a fresh position. A child SupportMapFragment is created when the view is built and returns the
 * map later through onMapReady. Until then mMap is null, and every drawing step skips itself. New
 * data arrives through the update and polling callbacks: a LocateCarResponse starts polling for
 * that car, and a GetCarsListResponse replaces the selected car. Both paths end in updateUI, which
 * redraws the marker and shows or hides the loading view. The location client connects in onStart
 * and disconnects in onStop.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.LocateCarRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.LocateCarResponse;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Set;

public class CarLocationFragment extends BaseCarFragment implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    /**
     * Null until onMapReady runs and again after onDestroyView, so each method that draws checks
     * it first.
     */
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    private ImageView mCurrentCarLocationButton;
    /**
     * Holds only the last marker that addCarLocationMarker added, which is the car icon and not
     * its shadow; the shadow goes away through mMap.clear() instead.
     */
    protected Marker mCarLocationMarker;
    private View mMapLoadingView;
    /**
     * Read once in onCreate, so a permission change takes effect only when the fragment is created
     * again.
     */
    private boolean mAdvancedUser;
    private int mCarNavigationPinSize;
    private int mCarLocationPinSize;
    /**
     * Set only when a location was actually drawn, so it keeps the previous position if a later
     * car item has none; centerMapInCarMarker does nothing while it is null.
     */
    private LatLng mCarLocationLatLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdvancedUser = hasReadPermission(PermissionEnum.ADVANCED_CAR_FEATURES);
        // Both pin sizes are computed once here and reused on every marker redraw.
        mCarNavigationPinSize = CarUtils.getNavigationMarkerSize(getActivity());
        mCarLocationPinSize = CarUtils.getLocationMarkerSize(getActivity());

        // The client is built only if none exists yet; it is connected and disconnected in the
        // start/stop pair below.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        return inflater.inflate(R.layout.car_location_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addDelegate(this);

        // Subclasses override this hook; CarStatusFragment uses it to look the buttons up in a
        // different view.
        initMapAndButtons(view);
    }

    protected void initMapAndButtons(View view) {
        initMap();
        initButtons(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // May run before the map is ready; refreshMap then skips, and onMapReady draws the marker
        // once the map arrives.
        updateUI();

        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Moves the camera to the car at zoom 14. The button passes true for an animated move, and a
     * marker redraw passes false for an instant jump. If either the position or the map is
     * missing, nothing happens.
     */
    protected void centerMapInCarMarker(boolean animate) {
        if(mCarLocationLatLng != null) {
            CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(mCarLocationLatLng, 14f);

            if (mMap != null) {
                if (animate) {
                    mMap.animateCamera(camUpdate);
                }
                else {
                    mMap.moveCamera(camUpdate);
                }
            }
        }
    }

    /**
     * The map fragment replaces whatever is in R.id.car_map_fragment in the child manager;
     * getMapAsync returns the map later through onMapReady, not during this call.
     */
    protected void initMap() {
        SupportMapFragment mapFragment = new SupportMapFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.car_map_fragment, mapFragment);
        ft.commit();
        mapFragment.getMapAsync(this);
    }

    protected void initButtons(View view) {
        // Must be set here before updatePollingStatusView or sendLocateCarRequest use it.
        mMapLoadingView = view.findViewById(R.id.car_map_loading_view);

        ImageView directionsButton = (ImageView)view.findViewById(R.id.get_directions);
        if (directionsButton != null) {
            BrandingUtils.setImageViewTint(directionsButton, ContextCompat.getColor(getActivity(), R.color.car_location_blue));
            directionsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The location is read at click time, so it reflects the latest selected car
                    // item; with no known location the click does nothing.
                    CarLocationItem location = mSelectedCarItem.getLastKnownLocation();
                    if (location != null) {
                        launchDirectionsActivity(location.getLatitude(), location.getLongitude(), mSelectedCarItem.getName());
                    }
                }
            });
        }

        mCurrentCarLocationButton = (ImageView)view.findViewById(R.id.current_car_location);
        // Without write permission on BASIC_CAR_FEATURES, the button keeps its layout visibility
        // and gets no click handler.
        if (mCurrentCarLocationButton != null && hasWritePermission(PermissionEnum.BASIC_CAR_FEATURES)) {
            mCurrentCarLocationButton.setVisibility(View.VISIBLE);
            BrandingUtils.setImageViewTint(mCurrentCarLocationButton, ContextCompat.getColor(getActivity(), R.color.car_location_blue));
            mCurrentCarLocationButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    centerMapInCarMarker(true);
                }
            });
        }
    }

    private void updatePollingStatusView() {
        // The loading view stays visible for as long as the selected car's device id is in the
        // polling set.
        mMapLoadingView.setVisibility(isPolling() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isPolling() {
        // False when no car is selected.
        return mSelectedCarItem != null && getPollingIds().contains(mSelectedCarItem.getDeviceId());
    }

    @Override
    public Set<Integer> getPollingIds() {
        return getApplicationInstance().getUberPollingManager().getPollingUserRequestedLocateCarIds();
    }

    /**
     * The loading view is shown right away, before any response. Polling starts only when the
     * LocateCarResponse comes back through doHandleUpdate.
     */
    private void sendLocateCarRequest() {
        int customerId = getSelectedCustomerId();
        int carId = mSelectedCarItem.getDeviceId();

        LocateCarRequest locateCarRequest = new LocateCarRequest(customerId, carId);
        locateCarRequest.setListener(new BaseModelRequestListener<>(locateCarRequest, getApplicationInstance(),
                createCarIdBundle(carId, customerId)));
        getApplicationInstance().getRequestProcessor().queueRequest(locateCarRequest);
        mMapLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * These keys must match the ones read back in handleLocateCarResponse; userRequested marks the
     * locate as started by the user.
     */
    private Bundle createCarIdBundle(int carId, int customerId) {
        Bundle bundle = new Bundle();
        bundle.putInt("customerId", customerId);
        bundle.putInt("carId", carId);
        bundle.putBoolean("userRequested", true);
        return bundle;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only updates whose canonical class name matches one of these two request types count as
        // relevant.
        return requestClass.equals(LocateCarRequest.class.getCanonicalName())
                || requestClass.equals(GetCarsListRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T baseResponse, Bundle bundle) {
        // Two independent checks, so each response type takes its own branch.
        if (baseResponse instanceof LocateCarResponse) {
            handleLocateCarResponse(bundle);
        }

        if (baseResponse instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse)baseResponse);
        }
    }

    /**
     * Reads back the values written by createCarIdBundle; a missing key would give 0 or false, the
     * Bundle defaults.
     */
    private void handleLocateCarResponse(Bundle bundle) {
        getApplicationInstance().getUberPollingManager().startPollingLocateCar(
                bundle.getInt("carId"),
                bundle.getInt("customerId"),
                bundle.getBoolean("userRequested")
        );
    }

    private void handleGetCarsListResponse(GetCarsListResponse response) {
        // Each car in the fresh list that equals the current selection replaces it, so the
        // location and engine state come from the new data. If nothing matches, the selection is
        // left as it was, and updateUI still runs.
        for (CarItem carItem : response.getCarsList()) {
            if (carItem.equals(mSelectedCarItem)) {
                setSelectedCar(carItem);
            }
        }

        updateUI();
    }

    @Override
    public void doHandlePollingStarted(Bundle bundle) {
        super.doHandlePollingStarted(bundle);
        // Shows the loading view once polling for this car has begun.
        updatePollingStatusView();
    }

    @Override
    public <T extends BaseResponse> void doUberPollingSucceeded(T baseResponse, Bundle bundle) {
        if (baseResponse instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse)baseResponse);
        }

        updatePollingStatusView();
    }

    @Override
    public <T extends BaseResponse> void doUberPollingTimedOut(T baseResponse, Bundle bundle) {
        // A timeout still applies any car list that came with it before the failure toast is
        // shown.
        if (baseResponse instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse)baseResponse);
        }

        showToastFromBackground(R.string.cars_polling_failure);

        updatePollingStatusView();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Stored first because refreshMap and addUserLocationMarker both check mMap.
        mMap = googleMap;

        setMapAttributes(googleMap);
        checkLocationPermission();

        refreshMap();
    }

    protected void setMapAttributes(GoogleMap googleMap) {
        // This fragment keeps the map fully interactive and hides the map toolbar;
        // CarStatusFragment overrides these settings.
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    private void refreshMap() {
        if (mMap != null) {
            // The previous car marker is removed before a new one is drawn; with no selected car
            // or no permission, the map is left without it.
            if(mCarLocationMarker != null) {
                mCarLocationMarker.remove();
            }

            addCarLocationMarker();
        }
    }

    private void addCarLocationMarker() {
        // No marker is drawn without a selected car or write permission on VIEW_CAR_LOCATIONS.
        if (mSelectedCarItem == null || !hasWritePermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {
            return;
        }

        CarLocationItem carLocationItem = mSelectedCarItem.getLastKnownLocation();
        if (carLocationItem != null) {
            // Advanced cars w/ engine on get arrow marker -- everyone else gets standard pin
            boolean showNavigationArrow = mAdvancedUser && mSelectedCarItem.isEngineOn();

            // The arrow is rotated to the heading and anchored at its center (.5). The standard
            // pin is not rotated and is anchored at its bottom center (1f), so its tip marks the
            // spot.
            final int markerImageId = showNavigationArrow ? R.drawable.icn_car_navigation_pin : R.drawable.icn_car_location_pin_c;
            final int markerSize = showNavigationArrow ? mCarNavigationPinSize : mCarLocationPinSize;
            final float rotation = showNavigationArrow ? (float)carLocationItem.getHeading() : 0;
            final float anchorStartPointY = showNavigationArrow ? .5f : 1f;

            // Clears every marker on the map, including an earlier shadow that mCarLocationMarker
            // does not track.
            mMap.clear();
            if (showNavigationArrow) {
                final int shadowMarkerImageId = R.drawable.icn_car_navigation_pin_shadow;
                // do some messy trigonometry to figure out where (in the icon) to anchor the shadow marker
                final double headingInRadians = (rotation - 180) * Math.PI / 180;
                final float anchorX = .5f + ((float)Math.sin(headingInRadians) * .07f);
                final float anchorY = anchorStartPointY + ((float)Math.cos(headingInRadians) * .07f);
                // The shadow is flat and shares the arrow's rotation, so it lies on the map
                // surface under the arrow.
                MarkerOptions carLocationShadowMarkerOptions = new MarkerOptions()
                    .position(new LatLng(carLocationItem.getLatitude(), carLocationItem.getLongitude()))
                    .anchor(anchorX, anchorY)
                    .flat(true)
                    .rotation(rotation)
                    .icon(BitmapUtils.getBitmapDescriptor(getActivity(), shadowMarkerImageId, markerSize));
                mCarLocationMarker = mMap.addMarker(carLocationShadowMarkerOptions);
            }

            // Only the arrow is flat on the map; the plain pin stays upright facing the camera.
            MarkerOptions carLocationMarkerOptions = new MarkerOptions()
                    .position(new LatLng(carLocationItem.getLatitude(), carLocationItem.getLongitude()))
                    .anchor(.5f, anchorStartPointY)
                    .flat(showNavigationArrow)
                    .rotation(rotation)
                    .icon(BitmapUtils.getBitmapDescriptor(getActivity(), markerImageId, markerSize));
            mCarLocationMarker = mMap.addMarker(carLocationMarkerOptions);
            mCarLocationLatLng = new LatLng(carLocationItem.getLatitude(), carLocationItem.getLongitude());

            // Jumps the camera to the new position without animation.
            centerMapInCarMarker(false);
        }
    }

    protected void checkLocationPermission() {
        // Below API 23 nothing happens here, so this path does not turn on the user location
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                addUserLocationMarker();
            }
            else {
                // When the permission is missing, a request is made here.
                // locationPermissionGranted is the public method that enables the layer
                // afterwards.
                requestPermission(1004, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * setMyLocationEnabled throws a SecurityException without location permission, hence the
     * declared exception. The built-in my-location button is hidden, and the car button centers
     * the map on the car instead.
     */
    protected void addUserLocationMarker() throws SecurityException {
        if (mMap == null || !showUserLocation()) {
            return;
        }

        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * A hook that subclasses override to keep the user's own position off the map.
     */
    protected boolean showUserLocation() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mMap is nulled first so that later callbacks skip drawing on a destroyed map.
        clearMap();

        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = (fm.findFragmentById(R.id.car_map_fragment));
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        // commitAllowingStateLoss avoids the exception a plain commit throws once instance state
        // has been saved.
        ft.commitAllowingStateLoss();
    }

    private void clearMap() {
        if(mMap != null) {
            mMap.clear();
            mMap = null;
        }
    }

    protected void updateUI() {
        // The isAdded guard drops updates that arrive while the fragment is detached.
        if (isAdded() && mSelectedCarItem != null) {
            refreshMap();
            updatePollingStatusView();
        }
    }

    public void locationPermissionGranted() {
        addUserLocationMarker();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.car_detail_location);
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        super.initOptionsMenu(menu, inflater);

        addMenuItems(menu);
    }

    protected void addMenuItems(Menu menu) {
        // Menu item id 1 has an empty label and a refresh icon; tapping it queues a locate request
        // for the selected car.
        addMenuItem(menu, 1 ,R.string.empty_string, R.drawable.icn_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendLocateCarRequest();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // no-op
    }

    @Override
    public void onConnectionSuspended(int i) {
        // no-op
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // no-op
    }

}
