/*
 * Edits two settings of the thermostat schedule being worked on, schedule type (5-2 or 7 day) and
 * number of setpoints (2 or 4), through two pairs of toggle buttons. Both start from the values
 * held by the shared ThermostatScheduleManager singleton, or from saved state after the fragment
 * is recreated. Each click changes only this fragment's fields and the button highlight. The
 * manager receives the choices only when the back button is handled, through switchSchedule. The
 * views and their listeners are wired in onStart, after the branding color is read.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandedDrawables;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

public class ThermostatEditScheduleSettingsFragment extends AlarmFragment {

    private View mLayout;
    private LinearLayout mScheduleTypeLayout;
    private LinearLayout mNumberOfSetpointsLayout;

    private int mSelectedThermostatId;
    /**
     * Holds 0 for the 5-2 schedule and 1 for the 7 day schedule. When the buttons are drawn, 0
     * highlights the first button and any other value highlights the second.
     */
    private int mScheduleType;
    /**
     * Holds a button index, not a count: 0 means 2 setpoints and 1 means 4, so the value 1 stands
     * for 4 setpoints.
     */
    private int mNumberOfSetpoints;

    private int mBrandingColor;
    private ThermostatScheduleManager manager;

    /**
     * Passes only the thermostat id in the arguments. The schedule values themselves come from the
     * ThermostatScheduleManager singleton when the view is created.
     */
    public static ThermostatEditScheduleSettingsFragment getFragment(int selectedThermostatId) {
        ThermostatEditScheduleSettingsFragment frag = new ThermostatEditScheduleSettingsFragment();
        final Bundle args = new Bundle();
        args.putInt("SELECTED_THERMOSTAT_ID", selectedThermostatId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayout = inflater.inflate(R.layout.thermostat_edit_schedules_settings_fragment, container, false);


        Bundle args = getArguments();
        if (args != null) {
            mSelectedThermostatId = args.getInt("SELECTED_THERMOSTAT_ID");

        }

        manager = ThermostatScheduleManager.getInstance();
        // The manager's current values are the defaults, so the toggles open on whatever schedule
        // the editing screen is holding.
        mScheduleType = manager.getScheduleType();
        mNumberOfSetpoints = manager.getNumberOfSetpoints();

        // Saved state wins over the manager because clicks are not pushed to the manager until
        // back is handled. After a rotation, for example, a choice of 7 day that has not yet been
        // applied survives even though the manager still says 5-2.
        if (savedInstanceState != null) {
            mScheduleType = savedInstanceState.getInt("SCHEDULE_TYPE");
            mNumberOfSetpoints = savedInstanceState.getInt("NUMBER_OF_SETPOINTS");
        }

        final ThermostatItem thermostat =  getCachedResponse(GetThermostatsListResponse.class).getThermostatsMap().get(mSelectedThermostatId);
        setActionBarText(thermostat.getThermostatName());


        return mLayout;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ThermostatsPermissionsChecker();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read before the init calls because both button backgrounds are built from this color.
        // Since the views are rebuilt on every start, a branding change is picked up the next time
        // the fragment starts.
        mBrandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();

        initScheduleTypeLayout();
        initNumberOfSetpointsLayout();

    }

    @Override
    public void onDestroy() {
        getAlarmActivity().refreshBranding();
        super.onDestroy();
    }

    @Override
    public boolean handleBackButton() {
        // Applies both choices in one call, passing the setpoint index first and the schedule type
        // second. This is the only place the edited values leave this fragment, so leaving it any
        // other way discards them.
        ThermostatScheduleManager.getInstance().switchSchedule(mNumberOfSetpoints, mScheduleType);
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("NUMBER_OF_SETPOINTS", mNumberOfSetpoints);
        outState.putInt("SCHEDULE_TYPE", mScheduleType);
        super.onSaveInstanceState(outState);
    }


    @Override
    public int getMenuTitleResource() {
        return R.string.menu_thermostats;
    }

    private void initScheduleTypeLayout() {
        // The two toggle groups share the child ids settings_title, first_item and second_item.
        // Each lookup therefore has to run on its own sub-layout; a search from mLayout would
        // always return the first group's views.
        mScheduleTypeLayout = (LinearLayout) mLayout.findViewById(R.id.thermostat_edit_schedules_type_layout);
        mScheduleTypeLayout.setVisibility(View.VISIBLE);

        final TextView v = (TextView) mScheduleTypeLayout.findViewById(R.id.settings_title);
        v.setText(getString(R.string.schedule_type));
        final TextView firstButton = (TextView) mScheduleTypeLayout.findViewById(R.id.first_item);
        final TextView secondButton = (TextView) mScheduleTypeLayout.findViewById(R.id.second_item);

        firstButton.setText(getString(R.string.five_two));
        secondButton.setText(getString(R.string.seven_day));

        firstButton.setBackground(BrandedDrawables.getBackgroundButtonToggleLeftBrandedDrawable(getResources(), mBrandingColor));
        secondButton.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), mBrandingColor));

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirstButtonClicked(mScheduleTypeLayout);
                // 5-2 schedule
                mScheduleType = 0;
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSecondButtonClicked(mScheduleTypeLayout);
                // 7 day schedule
                mScheduleType = 1;

            }
        });

        // Shows the stored value without going through the click listeners, so the field keeps its
        // value while only the highlight is set.
        if (mScheduleType == 0) {
            setFirstButtonClicked(mScheduleTypeLayout);
        } else {
            setSecondButtonClicked(mScheduleTypeLayout);
        }
    }

    private void initNumberOfSetpointsLayout() {
        mNumberOfSetpointsLayout = (LinearLayout) mLayout.findViewById(R.id.thermostat_edit_schedules_setpoints_layout);
        mNumberOfSetpointsLayout.setVisibility(View.VISIBLE);

        final TextView v = (TextView) mNumberOfSetpointsLayout.findViewById(R.id.settings_title);
        v.setText(getString(R.string.number_of_setpoints));

        final TextView firstButton = (TextView) mNumberOfSetpointsLayout.findViewById(R.id.first_item);
        final TextView secondButton = (TextView) mNumberOfSetpointsLayout.findViewById(R.id.second_item);

        // Plain labels for the two choices. Clicking them stores the index 0 or 1, not these
        // numbers.
        firstButton.setText("2");
        secondButton.setText("4");

        firstButton.setBackground(BrandedDrawables.getBackgroundButtonToggleLeftBrandedDrawable(getResources(), mBrandingColor));
        secondButton.setBackground(BrandedDrawables.getBackgroundButtonToggleRightBrandedDrawable(getResources(), mBrandingColor));

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFirstButtonClicked(mNumberOfSetpointsLayout);
                // 2 setpoints
                mNumberOfSetpoints = 0;
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSecondButtonClicked(mNumberOfSetpointsLayout);
                // 4 setpoints
                mNumberOfSetpoints = 1;
            }
        });

        if (mNumberOfSetpoints == 0) {
            setFirstButtonClicked(mNumberOfSetpointsLayout);
        } else {
            setSecondButtonClicked(mNumberOfSetpointsLayout);
        }
    }


    /**
     * Makes the first button the selected one in the given pair: white text and the selected state
     * on it, and the normal card text color and a cleared selection on its partner. The pair is
     * located by the shared ids inside the given layout.
     */
    protected void setFirstButtonClicked(LinearLayout layout) {

        final TextView firstButton = (TextView) layout.findViewById(R.id.first_item);
        final TextView secondButton = (TextView) layout.findViewById(R.id.second_item);

        firstButton.setTextColor(Color.WHITE);
        firstButton.setSelected(true);

        secondButton.setTextColor(getResources().getColor(R.color.card_text_color));
        secondButton.setSelected(false);
    }

    protected void setSecondButtonClicked(LinearLayout layout) {

        final TextView firstButton = (TextView) layout.findViewById(R.id.first_item);
        final TextView secondButton = (TextView) layout.findViewById(R.id.second_item);

        secondButton.setTextColor(Color.WHITE);
        secondButton.setSelected(true);

        firstButton.setTextColor(getResources().getColor(R.color.card_text_color));
        firstButton.setSelected(false);
    }
}
