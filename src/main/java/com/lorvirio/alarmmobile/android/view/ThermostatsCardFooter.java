/*
 * Builds the expandable footer of a thermostats card: the constructor inflates a header tab and a
 * content panel once, and updateUi repopulates the panel's list on each call. The list shows each
 * thermostat as a row followed by the sensors paired to it, with dividers between groups, then any
 * unpaired sensors under their own header. getHeader and getContent hand the two views out, and
 * onOpen forwards the opening to the inherited listener when one is set.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;

public class ThermostatsCardFooter extends BaseCardFooter implements CardFooter {

    private Context mContext;

    private LinearLayout mCardFooterHeader;
    private LinearLayout mCardFooterContent;

    private LinearLayout mFooterContentList;

    public ThermostatsCardFooter(Context mContext, ViewGroup footerHeaderLayout) {
        this.mContext = mContext;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated against the header parent without attaching, so its layout params are resolved
        // for that parent type.
        mCardFooterHeader = (LinearLayout) inflater.inflate(R.layout.card_footer_tab_rotating_arrow_layout, footerHeaderLayout, false);
        // Inflated with no parent, so the root's XML layout params are dropped until whatever adds
        // it supplies some.
        mCardFooterContent = (LinearLayout) inflater.inflate(R.layout.card_thermostats_footer_content_layout, null);
       
        mFooterContentList = (LinearLayout) mCardFooterContent.findViewById(R.id.footer_content_list);
    }

    /**
     * Clearing first means repeated calls rebuild the list instead of appending to it. For
     * example, two thermostats with one paired sensor each and no unpaired ones give divider, T1,
     * S1, divider, T2, S2, divider; the final divider is then removed, leaving six rows.
     */
    public void updateUi(ArrayList<ThermostatItem> thermostatsList, ArrayList<RemoteTemperatureSensorItem> rtsList) {

        //Clear out all views
        mFooterContentList.removeAllViews();

        //Add divider to top of list
        mFooterContentList.addView(createDivider());

        //Add all views form the thermostat and check its rts list for matches and add those rts's if so
        boolean addUnpaired = true;
        for (ThermostatItem thermostat : thermostatsList) {
            //Add the thermostat
            mFooterContentList.addView(getThermostatRtsView(thermostat));

            //Add its rtss
            for (RemoteTemperatureSensorItem rts : rtsList) {
                // Every sensor is checked against every thermostat; a sensor whose paired id
                // matches no listed thermostat and is not -1 appears in neither section.
                if (rts.getPairedDeviceId() == thermostat.getId()) {

                    //Add rts view showing it if active
                    boolean isRtsActive = thermostat.getSelectedRemoteTemperatureSensorIdsList().contains(rts.getDeviceId());
                    // Active means the thermostat lists this sensor among its selected ones, which
                    // decides the icon tint.
                    mFooterContentList.addView(getRtsView(rts, isRtsActive));
                }
            }

            //Add divider
            mFooterContentList.addView(createDivider());
        }

        //Add the unpaired rts's if any exist
        for (RemoteTemperatureSensorItem rts : rtsList) {
            // A paired id of -1 marks an unpaired sensor here.
            if (rts.getPairedDeviceId() == -1) {

                // The flag flips once, so the header precedes only the first unpaired sensor;
                // afterwards it records that some were found.
                if(addUnpaired) {
                    //Add unpaired header
                    mFooterContentList.addView(getUnpairedRtsHeaderView());

                    addUnpaired = false;
                }

                mFooterContentList.addView(getRtsView(rts, false));
            }
        }

        //Remove last divider
        if (addUnpaired) {
            // Reached only when no unpaired sensor was added. The last child is then the trailing
            // divider of the last thermostat, or the top divider if there were no thermostats.
            // Otherwise that divider stays to separate the unpaired header.
            mFooterContentList.removeViewAt(mFooterContentList.getChildCount() - 1);
        }
    }

    /**
     * Get the thermostat rts card layout
     *
     * @param thermostat the thermostat item
     * @return the thermostat rts card layout
     */
    private View getThermostatRtsView(ThermostatItem thermostat) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rtsView = inflater.inflate(R.layout.thermostats_card_temp_sensor_thermsotat_view_layout, mFooterContentList, false);

        TextView name = (TextView) rtsView.findViewById(R.id.thermostat_name);
        name.setText(thermostat.getThermostatName());

        TextView temp = (TextView) rtsView.findViewById(R.id.thermostat_temp);
        temp.setText(ThermostatUtils.formatSetpointWithStepValue(thermostat.getCurrentTemperature(),thermostat.getSetpointStepValue(), true, mContext.getResources()));

        return rtsView;
    }

    /**
     * Get the rts card layout
     *
     * @param rts      the rts item
     * @param isActive is the rts active on the thermostat
     * @return the rts card layout
     */
    private View getRtsView(RemoteTemperatureSensorItem rts, boolean isActive) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rtsView = inflater.inflate(R.layout.thermostats_card_remote_temp_sensor_view_layout, mFooterContentList, false);

        ImageView icon = (ImageView) rtsView.findViewById(R.id.rts_glyph);

        TextView name = (TextView) rtsView.findViewById(R.id.rts_name);
        name.setText(rts.getDescription());

        TextView temp = (TextView) rtsView.findViewById(R.id.rts_temp);
        // Without a real reading the sensor shows a dash placeholder.
        temp.setText(rts.hasRealValue() ? ThermostatUtils.formatSetpointWithStepValue(rts.getCurrentTempConverted(), rts.getStepValue(), true, mContext.getResources()) : "- -");

        //Set outside of threshold state
        if (rts.isTemperatureOutsideOfThreshold()) {
            // Every row is freshly inflated, so sensors within threshold simply keep the layout's
            // defaults for colors and the warning.
            name.setTextColor(mContext.getResources().getColor(R.color.adc_accent_red));
            temp.setTextColor(mContext.getResources().getColor(R.color.adc_accent_red));

            rtsView.findViewById(R.id.warning).setVisibility(View.VISIBLE);
        }

        // Only active sensors are tinted, red when out of threshold and green otherwise.
        if (isActive) {
            BrandingUtils.setImageViewTint(icon,
                    rts.isTemperatureOutsideOfThreshold() ? ContextCompat.getColor(mContext, R.color.adc_accent_red) : ContextCompat.getColor(mContext, R.color.button_green));
            icon.setAlpha(1f);
        }
        // Runs after the active case, so an unpaired sensor ends at half opacity either way.
        if (!rts.isPaired()) {
            icon.setAlpha(0.5f);
        }

        return rtsView;
    }

    /**
     * Get the unpaired rts header card layout
     *
     * @return the unpaired rts header card layout
     */
    private View getUnpairedRtsHeaderView() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Reuses the thermostat row layout as a section header; GONE removes the temperature's
        // space too.
        View rtsView = inflater.inflate(R.layout.thermostats_card_temp_sensor_thermsotat_view_layout, mFooterContentList, false);

        TextView name = (TextView) rtsView.findViewById(R.id.thermostat_name);
        name.setText(R.string.unpaired_remote_temp_sensors);

        TextView temp = (TextView) rtsView.findViewById(R.id.thermostat_temp);
        temp.setVisibility(View.GONE);

        return rtsView;
    }

    /**
     * Create divider
     *
     * @return divider view
     */
    private View createDivider() {
       return ViewUtils.createDivider(mContext);
    }


    @Override
    public View getHeader() {
        return mCardFooterHeader;
    }

    @Override
    public View getContent() {
        return mCardFooterContent;
    }

    @Override
    public void activateHeader() {
        // Not needed
    }

    @Override
    public void deactivateHeader() {
        // Not needed
    }

    @Override
    public boolean canOpen() {
        return true;
    }

    @Override
    public void onOpen() {
        if (mCardFooterListener != null) {
            mCardFooterListener.onFooterOpen();
        }
    }
}
