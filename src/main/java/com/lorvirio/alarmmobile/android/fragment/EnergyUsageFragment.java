/*
 * Shows the energy usage graph for the selected customer. onCreateView wires two triggers to
 * requestGraph: a change of the period radio buttons, and the first measure pass in which the
 * graph view has a nonzero width. requestGraph turns mPeriodField into a from date one period
 * before now. It hands both dates, the graph, the progress bar and the container view to the
 * application's downloader.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EnergyConsumptionPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.view.EnergyUsageView;

import java.util.Calendar;

/**
 * Energy usage graph and legend for the last day, week or month, drawn by the server
 * (GetEnergyUsageGraph through the application's EnergyUsageImageDownloader).
 */
public class EnergyUsageFragment extends AlarmFragment {

    /**
     * No meter is chosen: the graph covers the whole system.
     */
    private static final int ALL_METERS_DEVICE_ID = -1;

    private EnergyUsageView mEnergyUsageView;
    private ImageView mGraphView;
    private ProgressBar mProgressBar;

    /**
     * Calendar field of the period shown: a day, a week or a month back from now.
     */
    private int mPeriodField = Calendar.DAY_OF_MONTH;
    /**
     * Set by requestGraph so that later measure passes don't ask again; reset for each new view.
     */
    private boolean mGraphRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.energy_usage_fragment, container, false);
        mEnergyUsageView = (EnergyUsageView) view.findViewById(R.id.energy_usage_view);
        mGraphView = (ImageView) mEnergyUsageView.findViewById(R.id.energy_usage_graph);
        mProgressBar = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);

        RadioGroup periodGroup = (RadioGroup) view.findViewById(R.id.energy_usage_period_group);
        periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, including the day button and a cleared group, selects one day.
                if (checkedId == R.id.energy_usage_period_week) {
                    mPeriodField = Calendar.WEEK_OF_YEAR;
                } else if (checkedId == R.id.energy_usage_period_month) {
                    mPeriodField = Calendar.MONTH;
                } else {
                    mPeriodField = Calendar.DAY_OF_MONTH;
                }
                // A period change always asks again, whether or not a graph is already shown.
                requestGraph();
            }
        });

        // The graph is drawn for the size of its view, so it is asked for once the view is
        // measured.
        mGraphRequested = false;
        mEnergyUsageView.setOnMeasureListener(new EnergyUsageView.OnMeasureListener() {
            @Override
            public void onMeasureListenerEvent() {
                // A zero width means the view is not yet laid out, so the request waits for a
                // later pass.
                if (!mGraphRequested && mGraphView.getMeasuredWidth() > 0) {
                    requestGraph();
                }
            }
        });

        return view;
    }

    private void requestGraph() {
        // While the fragment is not active nothing is asked and mGraphRequested stays false, so a
        // later measure pass may still ask.
        if (!isActiveFragment()) {
            return;
        }
        mGraphRequested = true;

        Calendar toDate = Calendar.getInstance();
        Calendar fromDate = (Calendar) toDate.clone();
        // Goes back one unit of the field: a day gives the same time yesterday, WEEK_OF_YEAR seven
        // days, and MONTH the same day of the previous month, for example 15 March back to 15
        // February.
        fromDate.add(mPeriodField, -1);

        getApplicationInstance().getEnergyUsageImageDownloader().displayImage(getActivity(), getSelectedCustomerId(),
                ALL_METERS_DEVICE_ID, fromDate, toDate, null, mGraphView, mProgressBar, mEnergyUsageView);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new EnergyConsumptionPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_energy;
    }
}
