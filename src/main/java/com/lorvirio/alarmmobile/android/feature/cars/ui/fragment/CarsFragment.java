/*
 * Shows the user's cars in a two-tab pager (status and trips) and keeps both child fragments
 * pointed at one selected car. On start it shows any cached car list and, unless restored from
 * saved state, may queue a fresh car-list request. Car-list results from normal requests and from
 * polling both go through handleGetCarsListResponse. Every selection, whether from cache, a
 * response or the spinner, goes through updateSelectedCar, which pushes the car into both children
 * and queues a trips request for it. The selected index is stored in session preferences, and the
 * child fragment instances are saved in the instance state and resynced by the pager adapter.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetAllTripsRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the status child's listener, handling its location permission request and its
 * request for a full-screen map.
 */
public class CarsFragment extends AlarmFragment implements CarStatusListenerInterface {


    /**
     * Starts empty so that hasSpinner, getTitleString and updateUI work before any response
     * arrives. Each car-list response replaces it wholesale.
     */
    private List<CarItem> mCarList = new ArrayList<>();
    /**
     * After a refresh, handleGetCarsListResponse compares new list items against this car with
     * equals to find the selection again.
     */
    private CarItem mSelectedCarItem;
    private SessionInfoPreferencesAdapter mSessionInfoPreferencesAdapter;
    private ViewPager mCarPager;
    private FrameLayout mCarPagerContainer;
    private TextView mNoCarsPlaceholder;
    private TabLayout mSlidingTabs;
    /**
     * Both child references can be swapped for the instances the pager actually attaches; see
     * instantiateItem.
     */
    private CarHistoryFragment mCarHistoryFragment;
    private CarStatusFragment mCarStatusFragment;
    /**
     * Index into mCarList of the selected car, clamped against the list size in updateUI and
     * updateSelectedSpinnerItem.
     */
    private int mCurrentCarPosition;


    private static final String CAR_STATUS_ID = "carStatusFragmentId";
    private static final String CAR_HISTORY_ID = "carHistoryFragmentId";
    /**
     * Passed to requestPermission and matched again in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION_REQUEST_ID = 1004;
    private static final String FIRST_TIME = "FIRST_TIME";

    /**
     * Stays true for a freshly created fragment. A restored one reads false, because
     * onSaveInstanceState always writes false.
     */
    private boolean mFirstTime = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.cars_fragment, container, false);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the adapter exists before onViewCreated, onStart or any response uses
        // it.
        mSessionInfoPreferencesAdapter = new SessionInfoPreferencesAdapter(getActivity());

        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean(FIRST_TIME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A cached list fills the screen at once; with no cache the progress bar stays on until a
        // response arrives.
        GetCarsListResponse response = getCachedResponse(GetCarsListResponse.class);
        if (response != null) {
            mCarList = response.getCarsList();
            updateUI();
            showProgressBar(false);
        } else {
            showProgressBar(true);
        }

        // Refreshes only when no polling is running, the cache is due for refresh, and the
        // fragment was not restored from saved state.
        if (!isPolling() && shouldRefreshCachedResponse(GetCarsListResponse.class) && mFirstTime) {
            doRefresh();
        }
    }

    @Override
    public void doRefresh() {
        fetchCarList();
    }

    private void fetchCarList() {
        showProgressBar(true);
        // The request completes asynchronously, and its GetCarsListResponse reaches
        // doHandleUpdate, because isUpdateRelevant accepts this request class.
        GetCarsListRequest getCarsListRequest = new GetCarsListRequest(getSelectedCustomerId());
        getCarsListRequest.setListener(new BaseModelRequestListener<>(getCarsListRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(getCarsListRequest);
    }

    private void showProgressBar(boolean show) {
        // Either child may still be null if this runs before createFragments has assigned them.
        if (mCarHistoryFragment != null) {
            mCarHistoryFragment.showProgressBar(show);
        }
        if (mCarStatusFragment != null) {
            mCarStatusFragment.showProgressBar(show);
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is built, because the adapter constructor copies both child
        // fields into its page list.
        createFragments(savedInstanceState);

        mCarPager = (ViewPager) view.findViewById(R.id.car_pager);
        mCarPagerContainer = (FrameLayout) view.findViewById(R.id.car_pager_container);
        CarPagerAdapter mCarPagerAdapter = new CarPagerAdapter(getActivity(), getChildFragmentManager());
        mCarPager.setAdapter(mCarPagerAdapter);

        mNoCarsPlaceholder = (TextView) view.findViewById(R.id.no_cars_placeholder);
        mSlidingTabs = (TabLayout) view.findViewById(R.id.sliding_tab_layout);
        // Posting defers the tab setup to the view's message queue, so it runs after onViewCreated
        // returns instead of inside it.
        mSlidingTabs.post(new Runnable() {
            @Override
            public void run() {
                mSlidingTabs.setupWithViewPager(mCarPager);
            }
        });
    }

    private void createFragments(Bundle savedInstanceState) {
        // On restore, the children registered under these keys in onSaveInstanceState are reused.
        // A key is absent when that child was not added at save time, so that field stays null and
        // a new instance is made below.
        if (savedInstanceState != null) {
            FragmentManager fragMan = getChildFragmentManager();
            mCarStatusFragment = (CarStatusFragment) fragMan.getFragment(savedInstanceState, CAR_STATUS_ID);
            mCarHistoryFragment = (CarHistoryFragment) fragMan.getFragment(savedInstanceState, CAR_HISTORY_ID);
        }

        if (mCarStatusFragment == null) {
            mCarStatusFragment = new CarStatusFragment();
        }
        if (mCarHistoryFragment == null) {
            mCarHistoryFragment = new CarHistoryFragment();
        }
        // Set on every call, including for a restored instance.
        mCarStatusFragment.setListener(this);
    }


    private void updateUI() {
        List<String> stringList = new ArrayList<>();
        for (CarItem carItem : mCarList) {
            stringList.add(carItem.getName());
        }

        boolean carsAvailable = !mCarList.isEmpty();

        if (carsAvailable) {
            // Example: a stored index of 3 with 2 cars fails 3 < 2, so position 0 is used.
            mCurrentCarPosition = mSessionInfoPreferencesAdapter.getCarSelected() < stringList.size() ? mSessionInfoPreferencesAdapter.getCarSelected() : 0;
            loadSpinner(stringList, mCurrentCarPosition);

            // Each refresh that has cars therefore also queues a trips request for the selected
            // car.
            updateSelectedCar(mCarList.get(mCurrentCarPosition));
        }

        // The activity re-reads title and spinner properties here, so hasSpinner and
        // getTitleString reflect the new list.
        getAlarmActivity().updateForFragmentProperties(this);
        mNoCarsPlaceholder.setVisibility(carsAvailable ? View.GONE : View.VISIBLE);
        mCarPagerContainer.setVisibility(carsAvailable ? View.VISIBLE : View.GONE);
        mSlidingTabs.setVisibility(carsAvailable ? View.VISIBLE : View.GONE);
    }

    protected void loadSpinner(List<String> userNameList, int position) {
        getAlarmActivity().updateSpinner(userNameList, position);
    }

    @Override
    public boolean hasTitle() {
        // A title is shown only when there is no spinner, that is with zero or one car.
        return !hasSpinner();
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public String getTitleString() {
        // With one car this is that car's name. With none it falls back to the generic string.
        return mCarList.size() > 0 ? mCarList.get(0).getName() : getResources().getString(R.string.cars_title);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CarsPermissionChecker();
    }

    @Override
    public boolean showHistory() {
        return true;
    }

    @Override
    public boolean hasSpinner() {
        // The spinner appears only with two or more cars.
        return mCarList.size() > 1;
    }

    @Override
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedSpinnerItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private void updateSelectedSpinnerItem(int position) {
        // Example: position 5 with 3 cars becomes 0. The stored value is what updateUI restores on
        // the next refresh.
        mCurrentCarPosition = position < mCarList.size() ? position : 0;

        mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
        updateSelectedCar(mCarList.get(mCurrentCarPosition));

    }

    /**
     * getAllTripsForCarItem reads the car at mCurrentCarPosition rather than this parameter, so
     * callers set the position before calling.
     */
    private void updateSelectedCar(CarItem carItem) {
        mSelectedCarItem = carItem;
        mCarStatusFragment.setSelectedCar(carItem);
        mCarHistoryFragment.setSelectedCar(carItem);
        getAllTripsForCarItem();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fragMan = getChildFragmentManager();

        // Only added children are stored; otherwise the key is left out and createFragments builds
        // a new instance.
        if (mCarStatusFragment != null && mCarStatusFragment.isAdded()) {

            fragMan.putFragment(outState, CAR_STATUS_ID, mCarStatusFragment);

        }

        if (mCarHistoryFragment != null && mCarHistoryFragment.isAdded()) {

            fragMan.putFragment(outState, CAR_HISTORY_ID, mCarHistoryFragment);

        }
        outState.putBoolean(FIRST_TIME, false);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T model, Bundle requestExtras) {

        // Runs for every relevant response, trips included, although only the car list is handled
        // below.
        showProgressBar(false);

        if (model instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) model, requestExtras);
        }

    }

    private void handleGetCarsListResponse(GetCarsListResponse response, Bundle requestExtras) {

        mCarList = response.getCarsList();
        // requestExtras must be non-null here. A missing "userRequested" key counts as false.
        boolean isUserRequested = requestExtras.getBoolean("userRequested", false);
        for (CarItem carItem : response.getCarsList()) {

            // Only the previously selected car can match. If it is gone from the new list, nothing
            // matches and updateUI falls back to the stored index.
            if (carItem.equals(mSelectedCarItem)) {
                mCurrentCarPosition = mCarList.indexOf(carItem);
                mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
                updateSelectedCar(carItem);
                if (carItem.getNeedsStatusUpdate()) {
                    // Polling starts only for the matched selected car, and only when it reports
                    // that it needs a status update.
                    startLocationPolling(carItem, isUserRequested);
                }
            }
        }
        // updateUI reselects the car at mCurrentCarPosition, so the matched car is pushed to the
        // children again.
        updateUI();
    }

    private void startLocationPolling(CarItem carItem, boolean isUserRequested) {
        getApplicationInstance().getUberPollingManager().startPollingLocateCar(
                carItem.getDeviceId(),
                carItem.getCustomerId(),
                isUserRequested);
    }

    private void getAllTripsForCarItem() {
        showProgressBar(true);
        // Uses the device id of the car at mCurrentCarPosition together with the selected customer
        // id.
        GetAllTripsRequest allTripsRequest = new GetAllTripsRequest(getSelectedCustomerId(), mCarList.get(mCurrentCarPosition).getDeviceId());
        allTripsRequest.setListener(new BaseModelRequestListener<>(allTripsRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(allTripsRequest);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        switch (requestCode) {

            // This is the only case, so the missing break lets nothing fall through.
            case LOCATION_PERMISSION_REQUEST_ID: {
                // The status child is told only on a grant; a denial leaves everything unchanged.
                if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    mCarStatusFragment.locationPermissionGranted();
                }
            }
        }
    }

    @Override
    public void requestLocationPermission() {
        requestPermission(LOCATION_PERMISSION_REQUEST_ID, Manifest
                .permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void showFullScreenMap(CarItem carItem) {
        // A new map fragment is built for each request, holding the car that was passed in.
        CarLocationFragment carLocationFragment = new CarLocationFragment();
        carLocationFragment.setSelectedCar(carItem);
        startNewFragment(carLocationFragment, true);
    }


    @Override
    public boolean isUpdateRelevant(String requestTransactionClassName) {
        // Compares canonical class names, so updates for any other request class are ignored.
        return GetAllTripsRequest.class.getCanonicalName().equals(requestTransactionClassName) ||
                GetCarsListRequest.class.getCanonicalName().equals(requestTransactionClassName);

    }

    @Override
    public <T extends BaseResponse> void doUberPollingSucceeded(T model, Bundle extraData) {
        // Polling results take the same path as normal responses, with extraData supplying the
        // userRequested flag.
        if (model instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) model, extraData);
        }
    }

    private class CarPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        /**
         * Holds the two children captured at construction time: status at index 0, history at
         * index 1.
         */
        private List<BaseCarFragment> fragmentList;


        public CarPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
            fragmentList = new ArrayList<>();
            fragmentList.add(mCarStatusFragment);
            fragmentList.add(mCarHistoryFragment);
        }

        @Override
        public BaseCarFragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two entries in fragmentList.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Stays null for any position other than 0 or 1.
            String tabTitle = null;
            switch (position) {
                case 0:
                    tabTitle = context.getResources().getString(R.string.car_status_tab);
                    break;
                case 1:
                    tabTitle = context.getResources().getString(R.string.car_trips_tab);
                    break;
                default:
                    break;
            }

            return tabTitle;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager can return a fragment it already holds instead
            // of calling getItem. Updating the fields here makes selections and progress updates
            // reach the pages that are actually shown.
            BaseCarFragment f = (BaseCarFragment) super.instantiateItem(container, position);

            // Keep the references in sync with the fragments the pager actually uses
            switch (position) {
                case 0:
                    mCarStatusFragment = (CarStatusFragment) f;
                    break;
                case 1:
                    mCarHistoryFragment = (CarHistoryFragment) f;
                    break;

            }
            return f;
        }

    }
}
