/*
 * Shows the alerts of one trip in a list, under a title built from the trip's start date and its
 * index and total. The trip, index and total are read from the arguments in onCreate, using the
 * same keys that CarHistoryFragment puts when it opens trip details. onViewCreated then builds the
 * alerts adapter and sets the title. The same keys are written to saved state, and the back arrow
 * closes the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTripAlertsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CarHistoryTripAlertsFragment extends AlarmFragment {

    private int mTripIndex;
    private int mTripTotal;
    private TripItem mTripItem;
    private TextView mTripAlertsTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_history_trip_alerts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateUI();
    }

    private void initViews(View view) {
        mTripAlertsTitle = (TextView) view.findViewById(R.id.trip_alerts_title);
        RecyclerView mAlertsRecyclerView = (RecyclerView) view.findViewById(R.id.alerts_recycler_view);

        // mTripItem must already be set, from the arguments or through setTripItem, because this
        // runs before updateUI's null check.
        CarTripAlertsAdapter carTripAlertsAdapter = new CarTripAlertsAdapter(getActivity(), mTripItem.getTripAlertsList());
        mAlertsRecyclerView.setAdapter(carTripAlertsAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mAlertsRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void updateUI() {
        // Skips drawing when the fragment is detached or no trip was given.
        if (!isAdded() || mTripItem == null) {
            return;
        }

        // The date comes from the getTime() value of the trip's UTC start time.
        String formattedDate = CarUtils.getCarTripDateFormatted(getActivity(), mTripItem.getStartTimeUTC().getTime());

        // The title string gets three values, for example the date, index 2 and total 5.
        mTripAlertsTitle.setText(getResources().getString(R.string.car_trip_detail_title,
                formattedDate, mTripIndex, mTripTotal));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both default to 1 when the arguments lack these keys.
            mTripIndex = bundle.getInt("tripDayIndex", 1);
            mTripTotal = bundle.getInt("tripDayTotal", 1);
            mTripItem = (TripItem) bundle.getSerializable("tripItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("tripDayIndex", mTripIndex);
        outState.putInt("tripDayTotal", mTripTotal);

        // The trip is written only when present, while the index and total are always written.
        if (mTripItem != null) {
            outState.putSerializable("tripItem", mTripItem);
        }
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CarsPermissionChecker();
    }

    public void setTripItem(TripItem tripItem) {
        mTripItem = tripItem;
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
        // Closes this fragment and returns true to report that the back arrow was handled.
        finishFragment();
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.car_driving_alerts);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }
}
