/*
 * Extends the car location screen into a status page with a non-interactive map preview above
 * battery, engine, fuel and trouble bars, inside a pull-to-refresh layout. The parent builds the
 * map and buttons, and this class then adds the bars and sizes the map container to fill the
 * remaining height. A pull to refresh queues a car list request; the parent's GetCarsListResponse
 * handling calls setSelectedCar, and the overridden setSelectedCar redraws everything through
 * updateUI. Permission requests and the full-screen map are passed to a CarStatusListenerInterface
 * host.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarBatteryView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarEngineView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarFuelView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTroubleConditionsView;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.google.android.gms.maps.GoogleMap;

/**
 * Fragment showing the most recent car status.
 */
public class CarStatusFragment extends CarLocationFragment {
    private CarFuelView mCarFuelLevelView;
    private CarBatteryView mCarBatteryStatusView;
    private CarEngineView mCarEngineStatusView;
    private CarTroubleConditionsView mCarTroubleConditionsView;

    private LinearLayout mInfoBarContainer;
    private LinearLayout mTroubleBarContainer;
    private RelativeLayout mScrollViewContent;
    private SwipeRefreshLayout mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mScrollViewContent is captured here because super.onViewCreated calls initMapAndButtons,
        // which needs it before the rest of this class's onViewCreated runs.
        mScrollView = (SwipeRefreshLayout) inflater.inflate(R.layout.car_status_fragment, container, false);
        mScrollViewContent = (RelativeLayout) mScrollView.findViewById(R.id.view_content);
        return mScrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInfoBarContainer = (LinearLayout)mScrollViewContent.findViewById(R.id.bar_container);
        mTroubleBarContainer = (LinearLayout)mScrollViewContent.findViewById(R.id.bar_trouble_container);

        // Tapping a trouble entry opens the fragment that the view supplies.
        mCarTroubleConditionsView = new CarTroubleConditionsView(getAlarmActivity(), mTroubleBarContainer,
            new CarTroubleConditionsView.OnTroubleConditionsViewClickedListener() {
                @Override
                public void troubleViewClicked(AlarmFragment fragment) {
                    startNewFragment(fragment, true);
                }
            });

        initBottomBar(mInfoBarContainer);

        mScrollViewContent.findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CarStatusListenerInterface)mListener).showFullScreenMap(mSelectedCarItem);
            }
        });

        final ViewTreeObserver treeObserver = mScrollViewContent.getViewTreeObserver();

        // resize the map container once the content has been laid out
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollViewContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                resizeContainers();
            }
        });

        // Draws with whatever car is already selected.
        updateUI();
    }

    @Override
    public void setSelectedCar(CarItem carItem) {
        super.setSelectedCar(carItem);
        // Every new selection, including one that comes from a refreshed car list, redraws the
        // whole screen.
        updateUI();
    }

    @Override
    protected boolean showUserLocation() {
        // The preview never shows the user's own position.
        return false;
    }

    @Override
    protected void updateUI() {
        // The parent redraws the marker and loading view first. The bars are then refreshed, and
        // the map is resized because the trouble bar's visibility may have changed. Finally the
        // pull-to-refresh spinner is stopped.
        super.updateUI();

        if (mSelectedCarItem != null && isAdded()) {
            refreshBatteryStatus(mSelectedCarItem);
            refreshEngineStatus(mSelectedCarItem);
            refreshFuelLevel(mSelectedCarItem);
            mCarTroubleConditionsView.refreshTroubleConditions(mSelectedCarItem.getIssuesList(), mSelectedCarItem);
            resizeContainers();
            mScrollView.setRefreshing(false);
        }
    }

    /**
     * mListener must be a CarStatusListenerInterface, because the map button and
     * checkLocationPermission cast it.
     */
    public void setListener(CarStatusListenerInterface listener) {
        mListener = listener;
    }

    @Override
    protected void checkLocationPermission() {
        // The permission request goes to the listener, and nothing happens without one. The
        // granted path reaches addUserLocationMarker, which returns at once because
        // showUserLocation is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                addUserLocationMarker();
            }
            else if (mListener != null) {
                CarStatusListenerInterface statusListenerInterface = (CarStatusListenerInterface)mListener;
                statusListenerInterface.requestLocationPermission();
            }
        }
    }

    @Override
    protected void initMapAndButtons(View view) {
        // Same order as the parent, but the buttons are found in the content view.
        initMap();

        // buttons are looked up in the content view rather than the map view
        initButtons(mScrollViewContent);
    }

    /**
     * The three status views are looked up inside the info bar container.
     */
    private void initBottomBar(View barContainer) {
        mCarBatteryStatusView = (CarBatteryView)barContainer.findViewById(R.id.car_battery_value);
        mCarEngineStatusView = (CarEngineView)barContainer.findViewById(R.id.car_engine_status);
        mCarFuelLevelView = (CarFuelView)barContainer.findViewById(R.id.car_fuel);
    }

    private void refreshBatteryStatus(CarItem selectedCar) {
        mCarBatteryStatusView.setVisibility(View.VISIBLE);
        mCarBatteryStatusView.setCarBatteryValue(selectedCar.getBatteryVoltage(), selectedCar.hasLowBattery());
        mCarBatteryStatusView.showBatteryStatusText(true);
    }

    private void refreshEngineStatus(CarItem selectedCar) {
        mCarEngineStatusView.setVisibility(View.VISIBLE);
        mCarEngineStatusView.setEngineState(selectedCar.isEngineOn(), selectedCar.getEngineStatusDate());
    }

    private void refreshFuelLevel(CarItem selectedCar) {
        // The fuel bar is hidden for cars that do not report a fuel level.
        mCarFuelLevelView.setVisibility(selectedCar.getSupportsFuelLevel() ? View.VISIBLE : View.GONE);
        if (selectedCar.getSupportsFuelLevel()) {
            mCarFuelLevelView.setFuelLevel(selectedCar.getFuelLevel());
            mCarFuelLevelView.showFuelText(true);
        }
    }

    /**
     * Map height is the full height minus the info bar and, when visible, the trouble bar. For
     * example, 1200 - 180 - 96 gives 924 pixels.
     */
    private void resizeContainers() {
        int mTotalScrollViewHeight = mScrollView.getMeasuredHeight();
        int mTroubleBarHeight = 0;

        if (mTroubleBarContainer.getVisibility() == View.VISIBLE) {
            mTroubleBarHeight = getResources().getDimensionPixelSize(R.dimen.car_trouble_conditions_bar_height);
        }

        FrameLayout mapContainer = (FrameLayout) mScrollViewContent.findViewById(R.id.car_map_container);
        mapContainer.getLayoutParams().height = mTotalScrollViewHeight - mInfoBarContainer.getHeight() - mTroubleBarHeight;
        mapContainer.requestLayout();
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        // The bundle carries only userRequested; the response is applied by the parent's car list
        // handling.
        GetCarsListRequest request = new GetCarsListRequest(getSelectedCustomerId(), true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("userRequested", true);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(), bundle));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mScrollView;
    }

    @Override
    public boolean hasTitle() {
        // A title is shown only when there is no spinner.
        return !hasSpinner();
    }

    @Override
    public String getTitleString() {
        return getSelectedCarTitle();
    }

    @Override
    public boolean showHistory() {
        return true;
    }

    @Override
    protected void addMenuItems(Menu menu) {
        // disallow refresh item on map, use pull to refresh instead
    }

    @Override
    protected void setMapAttributes(GoogleMap googleMap) {
        // The preview takes no gestures, and super is not called, so the toolbar setting is left
        // untouched; the map button opens the full map.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
    }
}
