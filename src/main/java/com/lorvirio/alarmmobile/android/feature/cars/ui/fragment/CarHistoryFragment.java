/*
 * Shows the selected car's trip history grouped by day. The trip list is seeded from a cached
 * GetAllTripsResponse when the view is created and replaced whenever a trips response reaches
 * doHandleUpdate. Every path ends in updateUI, which groups trips with CarDayTrips.daysWithTrips
 * and pushes them into an adapter created once per view. Which days are expanded is held in
 * mExpandedCarDayTrips across view destruction and saved state, then handed back to the adapter
 * once. Tapping a trip opens CarHistoryTripDetailsFragment with the trip, its index and total, and
 * the car's last known location.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.ExpandedCarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarHistoryAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarHistoryAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarHistoryItemAnimator;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetAllTripsRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CarHistoryFragment extends BaseCarFragment implements CarHistoryAdapterInterface {

    /**
     * Set in onViewCreated from the cache, or to an empty list, and replaced by each trips
     * response.
     */
    private ArrayList<TripItem> mTripList;
    private RecyclerView mCarHistoryRecyclerView;
    private TextView mNoCarHistoryPlaceholder;
    /**
     * Pending expansion state, waiting to be applied to the next adapter. updateUI clears it once
     * it has been applied.
     */
    private ExpandedCarDayTrips mExpandedCarDayTrips;
    private CarHistoryAdapter mHistoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addDelegate(this);

        mNoCarHistoryPlaceholder = (TextView) view.findViewById(R.id.no_history_placeholder);

        mCarHistoryRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_history_id);
        mCarHistoryRecyclerView.setItemAnimator(new CarHistoryItemAnimator());

        // initialize trip list using cached value
        GetAllTripsResponse cachedResponse = getCachedResponse(GetAllTripsResponse.class);
        // Without a cached response the list starts empty, so the placeholder shows until a
        // response arrives.
        mTripList = (cachedResponse != null) ? cachedResponse.getTripList() : new ArrayList<TripItem>();

        updateUI();
    }

    @Override
    public void setSelectedCar(CarItem carItem) {
        super.setSelectedCar(carItem);
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    public void updateUI() {
        // Nothing is drawn until a car is selected, the fragment is attached and its view exists,
        // since setSelectedCar or a trip response may arrive before that.
        if (mSelectedCarItem == null || !isAdded() || mCarHistoryRecyclerView == null) {
            return;
        }

        // Trips are regrouped into days on every call, so the adapter always gets a list built
        // from the current mTripList.
        List<CarDayTrips> carDayTripsList = CarDayTrips.daysWithTrips(mTripList);

        // The adapter exists once per view. onDestroyView drops it, so a recreated view gets a new
        // adapter and layout manager here.
        if (mHistoryAdapter == null) {
            mHistoryAdapter = new CarHistoryAdapter(getActivity());
            mCarHistoryRecyclerView.setAdapter(mHistoryAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mCarHistoryRecyclerView.setLayoutManager(mLayoutManager);
        }

        // Applied once and then cleared, so later updates do not reset expansions the user has
        // changed since.
        if (mExpandedCarDayTrips != null) {
            mHistoryAdapter.setExpandedDataset(mExpandedCarDayTrips.getCarDayTripList());
            mExpandedCarDayTrips = null;
        }

        mHistoryAdapter.setListener(this);
        mHistoryAdapter.setAdapterItems(carDayTripsList);
        mHistoryAdapter.notifyDataSetChanged();

        // Example: with 0 trips the placeholder is visible and the list is gone. With 3 trips it
        // is the other way round.
        mNoCarHistoryPlaceholder.setVisibility(mTripList.size() == 0 ? View.VISIBLE : View.GONE);
        mCarHistoryRecyclerView.setVisibility(mTripList.size() > 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Takes a fresh snapshot when an adapter is live. If the view was already destroyed, the
        // pending snapshot taken in onDestroyView is saved instead.
        if (mHistoryAdapter != null && mHistoryAdapter.getExpandedDataset() != null) {
            mExpandedCarDayTrips = new ExpandedCarDayTrips(mHistoryAdapter.getExpandedDataset());
        }

        if (mExpandedCarDayTrips != null) {
            outState.putSerializable("ExpandedCarDayTripsForHistoryTable", mExpandedCarDayTrips);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Held until updateUI can hand it to an adapter.
            mExpandedCarDayTrips = (ExpandedCarDayTrips) savedInstanceState.getSerializable("ExpandedCarDayTripsForHistoryTable");
        }
    }

    @Override
    public void onDestroyView() {
        if (mCarHistoryRecyclerView != null) {
            mCarHistoryRecyclerView = null;
        }
        if (mHistoryAdapter != null) {
            // Captured before the adapter is dropped, so the next view restores the same expanded
            // days.
            mExpandedCarDayTrips = new ExpandedCarDayTrips(mHistoryAdapter.getExpandedDataset());
            mHistoryAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void showTripDetails(TripItem tripItem, int index, int total) {
        CarHistoryTripDetailsFragment mHistoryTripDetailsFragment = new CarHistoryTripDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tripDayIndex", index);
        bundle.putInt("tripDayTotal", total);
        bundle.putSerializable("tripItem", tripItem);
        // mSelectedCarItem is non-null here, because rows exist only after updateUI has passed its
        // null check on the selected car.
        bundle.putSerializable("carLastLocation", mSelectedCarItem.getLastKnownLocation());
        mHistoryTripDetailsFragment.setArguments(bundle);
        startNewFragment(mHistoryTripDetailsFragment, true);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Matches by canonical class name, so only GetAllTripsRequest updates reach
        // doHandleUpdate's handling.
        return GetAllTripsRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        if (response instanceof GetAllTripsResponse) {
            handleGetAllTripsResponse((GetAllTripsResponse) response);
        }
    }

    public void handleGetAllTripsResponse(GetAllTripsResponse response) {
        mTripList = response.getTripList();
        updateUI();
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    public boolean showHistory() {
        return true;
    }

}
