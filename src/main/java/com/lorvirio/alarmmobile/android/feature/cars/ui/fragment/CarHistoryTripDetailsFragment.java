/*
 * Shows the details of one car trip: a top bar with duration, start and end times, distance, fuel
 * used, efficiency, maximum speed and alert count, above a Google map with the route line and
 * markers. The trip, its index and total, and a last known car location come from the fragment
 * arguments read in onCreate. onViewCreated binds the views, adds a child map fragment that
 * reports back through onMapReady, and may queue a route request whose answer reaches
 * handleGetTripRouteResponse. The map and the route can arrive in either order, so
 * mTripReadyBeforeMap records a route that came first, and both paths redraw through
 * updateMarkersAndCenter. A camera listener keeps mPreviousCameraPosition, which is saved so a
 * rotated screen shows the same view.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteResponse;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.MapUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for car-trip-details in car history.
 */
public class CarHistoryTripDetailsFragment extends AlarmFragment implements OnMapReadyCallback {

    /**
     * Keys shared by the incoming arguments, the arguments built for the alerts screen and the
     * saved state; the zoom-level key actually stores a whole CameraPosition.
     */
    private static final String KEY_TRIP_DAY_INDEX = "tripDayIndex";
    private static final String KEY_TRIP_DAY_TOTAL = "tripDayTotal";
    private static final String KEY_TRIP_ITEM = "tripItem";
    private static final String KEY_LAST_LOCATION = "carLastLocation";
    private static final String KEY_PREVIOUS_ZOOM_LEVEL = "previousZoomLevel";

    private TextView mTripDuration;
    private TextView mTripDistance;
    private TextView mTripFuelUsed;
    private TextView mTripEfficiency;
    private TextView mTripMaxSpeed;
    private TextView mTripAlerts;
    private TextView mTripStartTime;
    private TextView mTripEndTime;

    private LinearLayout mRoundedDuration;
    private FrameLayout mAlertsContainer;
    private ImageView mImgArrowsDividerLeft;
    private ImageView mImgArrowsDividerRight;

    private LinearLayout mTripFuelUsedContainer;
    private LinearLayout mTripEfficiencyContainer;

    private GoogleMap mMap;
    private TripItem mTripItem;

    /**
     * Position of this trip among the day's trips and the day's trip count; both default to 1 when
     * missing from the arguments and feed the title and the alerts screen.
     */
    private int mTripIndex;
    private int mTripTotal;

    /**
     * Fallback camera target used only when neither the route, the alerts nor the trip endpoints
     * give a location.
     */
    private CarLocationItem mLastKnownLocation;
    /**
     * Route points from the server; null until a route response arrives, then drawn as the
     * polyline and used for start and end markers when the trip has no positions of its own.
     */
    private List<CarLocationItem> mLocationRoute;

    private ProgressBar mProgressBar;

    /**
     * Both sizes are computed once in onCreate and reused for every redraw.
     */
    private float mStrokeSizeForRoute;
    private int mMarkerSize;

    // Indicates if details for the trip cannot be obtained
    private boolean mUnknownTripRoute;
    /**
     * Reset to true at the start of each updateMarkersAndCenter and cleared by any drawing step
     * that finds a usable point; it then steers the camera choice.
     */
    private boolean mUnknownTripLocation;

    /**
     * Read once in onCreate; it decides whether a route is requested and whether the first map
     * draw may move the camera.
     */
    private boolean mAdvancedUser;

    /* Keeps the previous camera position so markers can be updated without changing the zoom level,
     * e.g. after the device is rotated. */
    private CameraPosition mPreviousCameraPosition;

    /* Indicates the received location route from server was received before the map ready. */
    private boolean mTripReadyBeforeMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.car_history_trip_details_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initTopBar must run first: updateUI writes into the text views and shows the progress
        // bar that it finds.
        initTopBar(view);
        initMap();
        updateUI();
    }

    /**
     * Runs only when attached and a trip is known; the route is requested only when both the
     * advanced and the location permission hold, but the top bar is filled in every case.
     */
    private void updateUI() {
        if (isAdded() && mTripItem != null) {
            if (mAdvancedUser && hasWritePermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {
                getTripRouteForTripItem(mTripItem.getTripId());
            }
            updateTopBarInfo();
        }
    }

    private void updateTopBarInfo() {
        mTripDuration.setText(AlarmDateUtils.getHoursAndMinutes(getActivity(), mTripItem.getDuration()));
        mTripStartTime.setText(CarUtils.getCarTripTimeFormatted(getActivity(), mTripItem.getStartTimeUTC()));
        mTripEndTime.setText(CarUtils.getCarTripTimeFormatted(getActivity(), mTripItem.getEndTimeUTC()));

        mTripDistance.setText(CarUtils.getCarTripDistance(getActivity(), mTripItem.getDistance(), mTripItem.getDistanceUnits()));

        // Fuel used is distance divided by mileage, e.g. 120 over 30 gives 4; a mileage of 0 keeps
        // 0 instead of producing Infinity or NaN from the double division.
        double fuelUsed = 0;
        if (mTripItem.getMileage() != 0) {
            fuelUsed = mTripItem.getDistance() / mTripItem.getMileage();
        }

        mTripFuelUsed.setText(CarUtils.getCarFuelUsed(getActivity(), fuelUsed, mTripItem.getDistanceUnits()));

        // Efficiency is the mileage value shown as it is, not derived from distance.
        double efficiency = mTripItem.getMileage();
        mTripEfficiency.setText(CarUtils.getCarEfficiency(getActivity(), efficiency, mTripItem.getDistanceUnits()));

        mTripMaxSpeed.setText(CarUtils.getCarMaxSpeed(getContext(), mTripItem.getMaxSpeed(), mTripItem.getDistanceUnits()));

        // Exactly one alert uses the singular string, any other count, zero included, uses the
        // counted string; the container hides when the list is empty and is left as laid out when
        // the list is null.
        if (mTripItem.getTripAlertsList() != null) {
            mTripAlerts.setText(mTripItem.getTripAlertsList().size() == 1 ?
                    getString(R.string.car_trip_one_alert) : getString(R.string.car_trip_alerts, mTripItem.getTripAlertsList().size()));
            mAlertsContainer.setVisibility(mTripItem.getTripAlertsList().size() > 0 ? View.VISIBLE : View.GONE);
        }

        // Whether a value counts as unknown is decided by CarUtils.isUnknownInfo; unknown values
        // hide their whole row rather than showing a number.
        mTripFuelUsedContainer.setVisibility(CarUtils.isUnknownInfo(fuelUsed) ? View.GONE : View.VISIBLE);
        mTripEfficiencyContainer.setVisibility(CarUtils.isUnknownInfo(efficiency) ? View.GONE : View.VISIBLE);
    }

    /**
     * The alerts screen receives the trip twice, through its setter and in the arguments under the
     * same keys this fragment reads, so either route into it finds the data.
     */
    public void showTripAlerts(TripItem tripItem, int tripIndex, int totalTrips) {
        CarHistoryTripAlertsFragment mHistoryTripAlertsFragment = new CarHistoryTripAlertsFragment();
        mHistoryTripAlertsFragment.setTripItem(tripItem);

        Bundle fragArgs = new Bundle();
        fragArgs.putInt(KEY_TRIP_DAY_INDEX, tripIndex);
        fragArgs.putInt(KEY_TRIP_DAY_TOTAL, totalTrips);
        fragArgs.putSerializable(KEY_TRIP_ITEM, tripItem);

        mHistoryTripAlertsFragment.setArguments(fragArgs);

        startNewFragment(mHistoryTripAlertsFragment, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdvancedUser = hasReadPermission(PermissionEnum.ADVANCED_CAR_FEATURES);
        // Cleared on each creation; only a route response that arrives before the map sets it.
        mTripReadyBeforeMap = false;
        mMarkerSize = CarUtils.getDefaultMarkerSize(getActivity());
        mStrokeSizeForRoute = CarUtils.getStrokeForRoute(getActivity());

        Bundle fragArgs = getArguments();

        // With no arguments mTripItem stays null, so updateUI does nothing and every drawing step
        // skips its markers.
        if (fragArgs != null) {
            mTripIndex = fragArgs.getInt(KEY_TRIP_DAY_INDEX, 1);
            mTripTotal = fragArgs.getInt(KEY_TRIP_DAY_TOTAL, 1);
            mTripItem = (TripItem) fragArgs.getSerializable(KEY_TRIP_ITEM);
            mLastKnownLocation = (CarLocationItem) fragArgs.getSerializable(KEY_LAST_LOCATION);
        }

        // Only the camera comes back from saved state; the trip fields are always read from the
        // arguments above.
        if (savedInstanceState != null) {
            mPreviousCameraPosition = savedInstanceState.getParcelable(KEY_PREVIOUS_ZOOM_LEVEL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TRIP_DAY_INDEX, mTripIndex);
        outState.putInt(KEY_TRIP_DAY_TOTAL, mTripTotal);
        outState.putSerializable(KEY_TRIP_ITEM, mTripItem);
        outState.putSerializable(KEY_LAST_LOCATION, mLastKnownLocation);

        // Nothing is stored until the camera listener has recorded a position, so a first open
        // still fits the camera to the trip.
        if (mPreviousCameraPosition != null) {
            outState.putParcelable(KEY_PREVIOUS_ZOOM_LEVEL, mPreviousCameraPosition);
        }
    }

    /**
     * Binds the top bar views; the progress bar is looked up here because getTripRouteForTripItem
     * and doHandleUpdate toggle it later.
     */
    private void initTopBar(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        RelativeLayout barContainer = (RelativeLayout) view.findViewById(R.id.bar_container);

        initTripDurationAndAlerts(view, barContainer);
        initDistanceFuelEfficiencyAndMaxSpeed(barContainer);
    }

    private void initTripDurationAndAlerts(View view, RelativeLayout barContainer) {
        mTripDuration = (TextView) barContainer.findViewById(R.id.duration);
        mTripStartTime = (TextView) barContainer.findViewById(R.id.start_time);
        mTripEndTime = (TextView) barContainer.findViewById(R.id.end_time);
        ImageView imgDuration = (ImageView) barContainer.findViewById(R.id.img_duration);
        ImageView imgArrowRightAlert = (ImageView) barContainer.findViewById(R.id.img_arrow_right_alert);
        ImageView imgAlerts = (ImageView) barContainer.findViewById(R.id.img_alerts);

        mImgArrowsDividerLeft = (ImageView) barContainer.findViewById(R.id.divider_arrows_left);
        mImgArrowsDividerRight = (ImageView) barContainer.findViewById(R.id.divider_arrows_right);

        // Tints the alert, duration and arrow icons; the two divider arrows are tinted white.
        BrandingUtils.setImageViewTint(imgAlerts, ContextCompat.getColor(getActivity(), R.color.car_alerts_red));
        BrandingUtils.setImageViewTint(imgDuration, ContextCompat.getColor(getActivity(), R.color.card_text_color));
        BrandingUtils.setImageViewTint(imgArrowRightAlert, ContextCompat.getColor(getActivity(), R.color.car_arrow_gray));
        BrandingUtils.setImageViewTint(mImgArrowsDividerLeft, ContextCompat.getColor(getActivity(), R.color.white));
        BrandingUtils.setImageViewTint(mImgArrowsDividerRight, ContextCompat.getColor(getActivity(), R.color.white));

        mAlertsContainer = (FrameLayout) view.findViewById(R.id.alerts_container);
        // The listener reads the fields at click time, so it always opens the alerts for the trip
        // currently shown.
        mAlertsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTripAlerts(mTripItem, mTripIndex, mTripTotal);
            }
        });
        mRoundedDuration = (LinearLayout) view.findViewById(R.id.rounded_duration_container);

        mTripAlerts = (TextView) barContainer.findViewById(R.id.alerts);

        // Called last because it needs mRoundedDuration and both divider arrows already bound.
        adjustDividerArrowsMargin();
    }

    private void initDistanceFuelEfficiencyAndMaxSpeed(RelativeLayout barContainer) {
        LinearLayout tripDistanceContainer = (LinearLayout) barContainer.findViewById(R.id.trip_detail_distance);
        mTripFuelUsedContainer = (LinearLayout) barContainer.findViewById(R.id.trip_detail_fuel_used);
        mTripEfficiencyContainer = (LinearLayout) barContainer.findViewById(R.id.trip_detail_efficiency);
        LinearLayout tripMaxSpeedContainer = (LinearLayout) barContainer.findViewById(R.id.trip_detail_max_speed);

        mTripDistance = (TextView) tripDistanceContainer.findViewById(R.id.value);
        mTripFuelUsed = (TextView) mTripFuelUsedContainer.findViewById(R.id.value);
        mTripEfficiency = (TextView) mTripEfficiencyContainer.findViewById(R.id.value);
        mTripMaxSpeed = (TextView) tripMaxSpeedContainer.findViewById(R.id.value);

        ((TextView)tripDistanceContainer.findViewById(R.id.description)).setText(R.string.car_distance);
        ((TextView)mTripFuelUsedContainer.findViewById(R.id.description)).setText(R.string.car_fuel_used);
        ((TextView)mTripEfficiencyContainer.findViewById(R.id.description)).setText(R.string.car_efficiency);
        ((TextView)tripMaxSpeedContainer.findViewById(R.id.description)).setText(R.string.car_max_speed);

        ImageView imgFuelUsed = (ImageView) mTripFuelUsedContainer.findViewById(R.id.image);
        ImageView imgEfficiency = (ImageView) mTripEfficiencyContainer.findViewById(R.id.image);
        ImageView imgMaxSpeed = (ImageView) tripMaxSpeedContainer.findViewById(R.id.image);
        ImageView imgDistance = (ImageView) tripDistanceContainer.findViewById(R.id.image);

        // Each row gets its own icon and tint colour here, since the shared row layout carries
        // none.
        imgFuelUsed.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icn_car_fuel));
        imgEfficiency.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icn_car_efficiency));
        imgMaxSpeed.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icn_car_dashboard));
        imgDistance.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icn_car_trip_distance));

        BrandingUtils.setImageViewTint(imgFuelUsed, ContextCompat.getColor(getActivity(), R.color.car_fuel_yellow));
        BrandingUtils.setImageViewTint(imgEfficiency, ContextCompat.getColor(getActivity(), R.color.car_efficiency_green));
        BrandingUtils.setImageViewTint(imgMaxSpeed, ContextCompat.getColor(getActivity(), R.color.car_speed_blue));
        BrandingUtils.setImageViewTint(imgDistance, ContextCompat.getColor(getActivity(), R.color.card_text_color));
    }

    /**
     * Places each divider arrow just beside the round duration box: offset = half the divider
     * width plus half the box width, plus half the arrow width; e.g. a 20 px divider, a 100 px box
     * and a 16 px arrow give 10 + 50 + 8 = 68 px. The widths are layout-param widths, so they are
     * in pixels only when the layout fixes them.
     */
    private void adjustDividerArrowsMargin() {
        if (mRoundedDuration != null) {
            int dividerParams = getResources().getDimensionPixelSize(R.dimen.car_divider_width);
            FrameLayout.LayoutParams roundedParams = (FrameLayout.LayoutParams) mRoundedDuration.getLayoutParams();

            if (roundedParams != null) {
                int newWidth = (dividerParams / 2) +  roundedParams.width / 2;

                FrameLayout.LayoutParams paramsLeft = (FrameLayout.LayoutParams) mImgArrowsDividerLeft.getLayoutParams();
                // All four margins are zeroed first, so only the start margin is left for the left
                // arrow and only the end margin for the right one; start and end follow the layout
                // direction.
                paramsLeft.setMargins(0, 0, 0, 0);
                paramsLeft.setMarginStart(newWidth + (paramsLeft.width / 2));
                paramsLeft.setMarginEnd(0);
                mImgArrowsDividerLeft.setLayoutParams(paramsLeft);

                FrameLayout.LayoutParams paramsRight = (FrameLayout.LayoutParams) mImgArrowsDividerRight.getLayoutParams();
                paramsRight.setMargins(0, 0, 0, 0);
                paramsRight.setMarginStart(0);
                paramsRight.setMarginEnd(newWidth + (paramsRight.width / 2));
                mImgArrowsDividerRight.setLayoutParams(paramsRight);
            }
        }
    }

    /**
     * A new map fragment replaces whatever sits in the container each time the view is created;
     * getMapAsync later hands the map to onMapReady on this fragment.
     */
    private void initMap() {
        SupportMapFragment mapFragment = new SupportMapFragment();

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.car_map_history_fragment, mapFragment);
        fragmentTransaction.commit();

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Turns off the map toolbar that otherwise appears when a marker is tapped.
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // The camera moves now only for non-advanced users, who never request a route, or when the
        // route already arrived; an advanced user still waiting gets markers without a camera
        // move, and the route response centres later.
        updateMarkersAndCenter(!mAdvancedUser || mTripReadyBeforeMap);
    }

    /**
     * Draws everything and, when asked, moves the camera, all under the location permission. Order
     * matters: the route fills tripList first, alerts go to their own list, and start and end
     * markers add points to tripList only if the route left it empty.
     */
    private void updateMarkersAndCenter(boolean centerMap) {
        if (hasWritePermission(PermissionEnum.VIEW_CAR_LOCATIONS)) {
            mUnknownTripLocation = true;
            mUnknownTripRoute = true;

            List<LatLng> tripList = new ArrayList<>();
            List<LatLng> alertList = new ArrayList<>();

            drawTripRoute(tripList);
            drawAlertMarkers(alertList);
            drawStartAndEndMarkers(tripList);

            if (centerMap) {
                // The listener is installed only on centring calls and records every later camera
                // change, including the moves made just below, for onSaveInstanceState.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        mPreviousCameraPosition = cameraPosition;
                    }
                });

                // Camera choice: a saved position wins; then a known route is fitted; then trip
                // endpoints or alerts, a single alert at zoom 14; then the last known car location
                // at zoom 14; otherwise the camera is left alone.
                if (mPreviousCameraPosition != null) {
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mPreviousCameraPosition));
                } else if (!mUnknownTripRoute) {
                    centerAndUpdateZoomLevel(tripList);
                } else if (!mUnknownTripLocation) {
                    if (!tripList.isEmpty()) {
                        centerAndUpdateZoomLevel(tripList);
                    } else if (!alertList.isEmpty()) {
                        // A single point has no extent to fit, so it gets a fixed street-level
                        // zoom instead of bounds.
                        if (alertList.size() == 1) {
                            centerAndUpdateWithZoomLevel(alertList.get(0), 14.0f);
                        } else {
                            centerAndUpdateZoomLevel(alertList);
                        }
                    }
                } else if (mLastKnownLocation != null) {
                    LatLng lastKnownLatLng =
                            new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());

                    centerAndUpdateWithZoomLevel(lastKnownLatLng, 14.0f);
                }
            }
        }
    }

    /**
     * Adds one centred marker per alert that has a location, titled with the alert description,
     * and appends its point; alerts without a location are skipped and the icon descriptor is
     * built once for all.
     */
    private void drawAlertMarkers(List<LatLng> latLngList) {
        if (mTripItem != null && mTripItem.getTripAlertsList() != null) {
            BitmapDescriptor alertBitmap =
                    BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_alert_pin, mMarkerSize);

            for (TripAlertItem alertItem : mTripItem.getTripAlertsList()) {
                if (alertItem.getAlertLocation() != null) {
                    mUnknownTripLocation = false;

                    LatLng alertLatLng =
                            new LatLng(alertItem.getAlertLocation().getLatitude(), alertItem.getAlertLocation().getLongitude());

                    MarkerOptions alertMarkerOptions = new MarkerOptions()
                            .position(alertLatLng)
                            .anchor(0.5f, 0.5f)
                            .flat(false)
                            .icon(alertBitmap)
                            .title(alertItem.getAlertDesc());

                    mMap.addMarker(alertMarkerOptions);

                    latLngList.add(alertLatLng);
                }
            }
        }
    }

    /**
     * Endpoints come from the trip's own start and end positions when both exist, otherwise from
     * the first and last route points when the route has at least two; with neither, no markers
     * are added and the location flag is untouched.
     */
    private void drawStartAndEndMarkers(List<LatLng> latLngList) {
        if (mTripItem != null) {
            LatLng startLatLng = null;
            LatLng endLatLng = null;

            if (mTripItem.getStartPosition() != null && mTripItem.getEndPosition() != null) {
                startLatLng = new LatLng(mTripItem.getStartPosition().getLatitude(), mTripItem.getStartPosition().getLongitude());
                endLatLng = new LatLng(mTripItem.getEndPosition().getLatitude(), mTripItem.getEndPosition().getLongitude());
            } else {
                if (mLocationRoute != null && mLocationRoute.size() > 1) {
                    startLatLng = new LatLng(mLocationRoute.get(0).getLatitude(), mLocationRoute.get(0).getLongitude());
                    endLatLng = new LatLng(mLocationRoute.get(mLocationRoute.size() - 1).getLatitude(),
                                           mLocationRoute.get(mLocationRoute.size() - 1).getLongitude());
                }
            }

            if (startLatLng != null) {
                BitmapDescriptor startBitmap =
                        BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_trip_begin, mMarkerSize);

                BitmapDescriptor endBitmap =
                        BitmapUtils.getBitmapDescriptor(getActivity(), R.drawable.icn_car_trip_end, mMarkerSize);

                MarkerOptions startLocationMarkerOptions = new MarkerOptions()
                        .position(startLatLng)
                        .anchor(0.5f, 0.5f)
                        .flat(false)
                        .icon(startBitmap)
                        .title(getString(R.string.car_trip_start));

                MarkerOptions endLocationMarkerOptions = new MarkerOptions()
                        .position(endLatLng)
                        .anchor(0.5f, 0.5f)
                        .flat(false)
                        .icon(endBitmap)
                        .title(getString(R.string.car_trip_end));

                mMap.addMarker(startLocationMarkerOptions);
                mMap.addMarker(endLocationMarkerOptions);

                // Endpoints go into the list only when no route was drawn, so a drawn route keeps
                // control of the camera fit.
                if (latLngList.isEmpty()) {
                    latLngList.add(startLatLng);
                    latLngList.add(endLatLng);
                }

                mUnknownTripLocation = false;
            }
        }
    }

    /**
     * Builds the polyline as trip start, then every route point, then trip end; e.g. both
     * positions plus 3 route points give 5 points. clear() drops anything the caller added before,
     * and the method does nothing until a route has been received.
     */
    public void drawTripRoute(List<LatLng> latLngList) {
        if (mTripItem != null && mLocationRoute != null) {
            LatLng startLatLng = null;
            LatLng endLatLng = null;

            if (mTripItem.getStartPosition() != null && mTripItem.getEndPosition() != null) {
                startLatLng = new LatLng(mTripItem.getStartPosition().getLatitude(), mTripItem.getStartPosition().getLongitude());
                endLatLng = new LatLng(mTripItem.getEndPosition().getLatitude(), mTripItem.getEndPosition().getLongitude());
            }

            List<LatLng> middlePoints = new ArrayList<>();

            for (CarLocationItem locationItem : mLocationRoute) {
                middlePoints.add(new LatLng(locationItem.getLatitude(), locationItem.getLongitude()));
            }

            latLngList.clear();

            if (startLatLng != null) {
                latLngList.add(startLatLng);
            }

            latLngList.addAll(middlePoints);

            if (endLatLng != null) {
                latLngList.add(endLatLng);
            }

            // Unknown info if both trip markers and middle points for the route are null
            mUnknownTripLocation = latLngList.size() == 0;
            mUnknownTripRoute = middlePoints.size() == 0;

            // The line is added whatever the point count, including zero or one point.
            mMap.addPolyline(new PolylineOptions()
                    .addAll(latLngList)
                    .width(mStrokeSizeForRoute)
                    .color(getColor(R.color.car_map_route_stroke)));
        }
    }

    /**
     * An empty list moves nothing, which also keeps build() from being called on an empty builder.
     * Close points are centred at zoom 14, since fitting tiny bounds would zoom in too far;
     * otherwise the bounds are fitted with padding.
     */
    private void centerAndUpdateZoomLevel(List<LatLng> latLngList) {
        CameraUpdate cameraUpdate = null;
        LatLngBounds.Builder builder = buildLatLngBounds(latLngList);

        if (!latLngList.isEmpty()) {
            LatLngBounds bounds = builder.build();

            if (pointsAreTooClose(latLngList)) {
                centerAndUpdateWithZoomLevel(bounds.getCenter(), 14.0f);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, MapUtils.computeMapPaddingPx(getContext()));
            }
        }

        if (cameraUpdate != null && mMap != null) {
            mMap.moveCamera(cameraUpdate);
        }
    }

    private void centerAndUpdateWithZoomLevel(LatLng latLng, float zoomLevel) {
        if (latLng != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);

            if (mMap != null) {
                mMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Checks the first, middle and last points against a 500 metre limit; distanceTo measures in
     * metres. An empty or single-point list counts as close. Example: 6 points give last index 5
     * and middle index 5 / 2 = 2, integer division already rounding down before Math.round.
     */
    private boolean pointsAreTooClose(List<LatLng> latLngList) {
        boolean tripLocationsNearby = true;

        if (latLngList.size() > 1) {
            int firstLocationTripIndex = 0;
            int lastLocationTripIndex = latLngList.size() - 1;
            Location firstLocationTrip = new Location("firstLocationTrip");
            firstLocationTrip.setLatitude(latLngList.get(firstLocationTripIndex).latitude);
            firstLocationTrip.setLongitude(latLngList.get(firstLocationTripIndex).longitude);

            Location lastLocationTrip = new Location("lastLocationTrip");
            lastLocationTrip.setLatitude(latLngList.get(lastLocationTripIndex).latitude);
            lastLocationTrip.setLongitude(latLngList.get(lastLocationTripIndex).longitude);

            // With only two points there is no middle, so only the end-to-end distance decides.
            if (latLngList.size() == 2) { // Two points info
                tripLocationsNearby = firstLocationTrip.distanceTo(lastLocationTrip) < 500.0f;
            } else {
                int middleLocationTripIndex = Math.round(lastLocationTripIndex / 2);
                Location middleLocationTrip = new Location("middleLocationTrip");
                middleLocationTrip.setLatitude(latLngList.get(middleLocationTripIndex).latitude);
                middleLocationTrip.setLongitude(latLngList.get(middleLocationTripIndex).longitude);

                // Points are considered to be nearby if start and end points are close to each other
                // besides the middle points distance is also lower than indicated minimum distance
                tripLocationsNearby =
                        firstLocationTrip.distanceTo(lastLocationTrip) < 500.0f &&
                                firstLocationTrip.distanceTo(middleLocationTrip) < 500.0f &&
                                middleLocationTrip.distanceTo(lastLocationTrip) < 500.0f;
            }
        }

        return tripLocationsNearby;
    }

    /**
     * Collects every point into a bounds builder; the caller must not build it from an empty list.
     */
    private LatLngBounds.Builder buildLatLngBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (LatLng latLng : latLngList) {
            builder.include(latLng);
        }

        return builder;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is returned on every call.
        return new CarsPermissionChecker();
    }

    /**
     * The progress bar shown here is hidden again in doHandleUpdate; the request is tied to the
     * selected customer and this trip's id and is queued on the application's request processor.
     */
    private void getTripRouteForTripItem(long tripId) {
        mProgressBar.setVisibility(View.VISIBLE);
        GetTripRouteRequest request = new GetTripRouteRequest(getSelectedCustomerId(), tripId);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        // Closes this screen and returns true to report the back arrow as handled.
        finishFragment();
        return true;
    }

    /**
     * Formats the start date with the trip index and total, e.g. a date, 2 and 5; with no trip the
     * date part is empty.
     */
    @Override
    public String getTitleString() {
        String dateText = "";
        if (mTripItem != null) {
            dateText = CarUtils.getCarTripDetailsDateFormatted(getActivity(), mTripItem.getStartTimeUTC());
        }

        return getResources().getString(R.string.car_trip_detail_title, dateText, mTripIndex, mTripTotal);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Responses are matched by the canonical class name of the route request, so only route
        // updates reach doHandleUpdate here.
        String tripRouteRequestClass = GetTripRouteRequest.class.getCanonicalName();
        return tripRouteRequestClass.equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // The progress bar hides for any response given here; only a route response is then
        // processed.
        mProgressBar.setVisibility(View.GONE);

        if (response instanceof GetTripRouteResponse) {
            handleGetTripRouteResponse((GetTripRouteResponse)response);
        }
    }

    /**
     * Stores the route; with a live map, the map is cleared first so markers are not drawn twice,
     * then redrawn and centred, and without one the flag makes onMapReady centre once the map
     * arrives.
     */
    private void handleGetTripRouteResponse(GetTripRouteResponse response) {
        mLocationRoute = response.getCarLocationList();

        if (mMap != null) {
            mMap.clear();
            updateMarkersAndCenter(true);
        } else {
            mTripReadyBeforeMap = true;
        }
    }

    /**
     * Clears the map and removes the child map fragment; state loss is allowed because this can
     * run after state was saved, and the next onViewCreated adds a fresh map fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearMap();

        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.car_map_history_fragment);
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Dropping the reference makes a route that arrives while no view exists take the flag path in
     * handleGetTripRouteResponse instead of drawing on a stale map.
     */
    private void clearMap() {
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
    }
}
