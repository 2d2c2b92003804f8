/*
 * Shows a list of cars with trouble conditions, or only one car when one is passed in, and opens a
 * detail screen for the issue the user picks. The optional car travels in the fragment arguments
 * under the "carItem" key and is read in onCreate. onViewCreated then finds the RecyclerView and
 * fills it from the cached cars list response. The adapter reports issue taps back through
 * showIssueDetails, which pushes CarTroubleDetailsFragment. The RecyclerView and adapter
 * references are held only from onViewCreated until onDestroyView.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleConditionsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

public class CarTroubleConditionsFragment extends AlarmFragment implements CarTroubleAdapterInterface {

    /**
     * Stores the chosen car in the arguments, where onCreate reads it back; updateUI then lists
     * this car alone.
     */
    public static CarTroubleConditionsFragment newInstance(CarItem selectedCar) {
        CarTroubleConditionsFragment fragment = new CarTroubleConditionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("carItem", selectedCar);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * With no arguments mCarItem stays null, so updateUI lists every car that CarUtils reports as
     * having trouble conditions.
     */
    public static CarTroubleConditionsFragment newInstance() {
        CarTroubleConditionsFragment fragment = new CarTroubleConditionsFragment();

        return fragment;
    }

    private CarItem mCarItem;
    private RecyclerView mCarTroubleRecyclerView;
    private CarTroubleConditionsAdapter mTroubleAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCarItem = (CarItem) bundle.getSerializable("carItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("carItem", mCarItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.car_trouble_conditions_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        updateUI();
    }

    private void initViews(View view) {
        mCarTroubleRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_trouble_id);
    }

    private void updateUI() {
        // Nothing is listed until a cars list response is cached and the fragment is attached.
        // This holds even when a car was passed in and the response's list goes unused.
        GetCarsListResponse response = getCachedResponse(GetCarsListResponse.class);
        if (isAdded() && response != null) {
            // Either all cars with trouble conditions or only the selected car
            List<CarItem> carList = new ArrayList<>();

            if(mCarItem == null){
                carList = CarUtils.getCarsWithTroubleConditions(response.getCarsList());
            } else {
                carList.add(mCarItem);
            }

            // Builds the adapter and layout manager once per view; when an adapter is already
            // held, its items are replaced and the list is redrawn instead.
            if (mTroubleAdapter == null) {
                mTroubleAdapter = new CarTroubleConditionsAdapter(getActivity(),
                        carList, this);
                mCarTroubleRecyclerView.setAdapter(mTroubleAdapter);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                        this.getActivity());
                mCarTroubleRecyclerView.setLayoutManager(mLayoutManager);
            } else {
                mTroubleAdapter.setAdapterItems(carList);
                mTroubleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CarsPermissionChecker();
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
        finishFragment();

        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.cars_trouble_conditions);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Clearing both references drops the destroyed view and makes updateUI build a new adapter
        // for the next view, instead of updating one bound to the old RecyclerView.
        if (mCarTroubleRecyclerView != null) {
            mCarTroubleRecyclerView = null;
        }
        if (mTroubleAdapter != null) {
            mTroubleAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public void showIssueDetails(CarIssueItem issueItem) {
        // Issues with an empty error code list are ignored, since the details screen builds its
        // list only from those codes.
        if (!issueItem.isErrorCodeListEmpty()) {
            startNewFragment(CarTroubleDetailsFragment.newInstance(issueItem), true);
        }
    }
}
