/*
 * Builds the expandable footer of a car dashboard card, showing the distance, duration and fuel
 * economy of the car's last trip. The constructor inflates a header and a content layout and
 * prepares three detail views with their icons. updateUi then fills their titles from a CarItem,
 * and the CardFooter methods hand the inflated views to the card that hosts the footer. updateUi
 * can be called repeatedly, since it resets every title before writing.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.view.CardFooter;

/**
 * Footer for the card preview of a car dashboard card.
 */
public class CarsCardFooter implements CardFooter {

    private Context mContext;

    private LinearLayout mCardFooterHeader;
    private LinearLayout mCardFooterContent;

    private CarLastTripDetailView mCarTripDistanceView;
    private CarLastTripDetailView mCarTripDurationView;
    private CarLastTripDetailView mCarTripFuelEconomyView;


    public CarsCardFooter(Context context, ViewGroup containerView) {
        mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);

        // Init container header UI
        //noinspection ConstantConditions
        mCardFooterHeader = (LinearLayout) mInflater.inflate(R.layout.card_footer_tab_rotating_arrow_layout,
                containerView,
                false);

        // Init container content UI
        mCardFooterContent = (LinearLayout) mInflater.inflate(R.layout.card_car_footer_content_layout, null);

            // Each detail view is looked up inside the content layout, so these ids must exist
            // there; all three share the card text color and differ only in icon.
            mCarTripDistanceView = (CarLastTripDetailView) mCardFooterContent.findViewById(R.id.trip_distance);
            mCarTripDistanceView.setTripDetailImageResAndColor(R.drawable.icn_car_trip_distance, R.color.card_text_color);

            mCarTripDurationView = (CarLastTripDetailView) mCardFooterContent.findViewById(R.id.trip_duration);
            mCarTripDurationView.setTripDetailImageResAndColor(R.drawable.icn_timer, R.color.card_text_color);

            mCarTripFuelEconomyView = (CarLastTripDetailView) mCardFooterContent.findViewById(R.id.trip_fuel_economy);
            mCarTripFuelEconomyView.setTripDetailImageResAndColor(R.drawable.icn_car_efficiency, R.color.card_text_color);

    }

    /**
     * Every title is reset to the unknown string first, so a null car, a car without a last trip,
     * or a trip missing its start or end time never leaves values from an earlier call on screen.
     */
    public void updateUi(CarItem car) {
        // Set UNKNOWN_INFO all views
        mCarTripDistanceView.setTripDetailTitle(mContext.getString(R.string.car_unknown_trip_info));
        mCarTripDurationView.setTripDetailTitle(mContext.getString(R.string.car_unknown_trip_info));
        mCarTripFuelEconomyView.setTripDetailTitle(mContext.getString(R.string.car_unknown_trip_info));

        // When there is no last trip only the titles change; the fuel economy view keeps whatever
        // visibility the previous call gave it.
        if(car != null && car.getLastTrip() != null) {
            // Set trip's distance
            mCarTripDistanceView.setTripDetailTitle(getLastTripDistance(car.getLastTrip()));

            // Set trip's duration
            if (car.getLastTrip().getStartTimeUTC() != null && car.getLastTrip().getEndTimeUTC() != null) {
                // Duration is read from the trip's own duration field; the start and end times are
                // only checked for presence, and if either is null the title stays unknown.
                mCarTripDurationView.setTripDetailTitle(getLastTripDuration(car.getLastTrip()));
            }

            mCarTripFuelEconomyView.setTripDetailTitle(getLastTripEfficiency(car.getLastTrip().getMileage(), car.getLastTrip().getDistanceUnits()));

            // Mileage that is null, zero, NaN or infinite hides the fuel economy view entirely
            // rather than showing the unknown text set just above.
            mCarTripFuelEconomyView.setVisibility(CarUtils.isUnknownInfo(car.getLastTrip().getMileage()) ? LinearLayout.GONE : LinearLayout.VISIBLE);
        }
    }

    private String getLastTripDistance(TripItem lastTrip) {
        // Distance never shows the unknown string, because CarUtils formats an unknown distance as
        // zero in miles or kilometres.
        return CarUtils.getCarTripDistance(mContext, lastTrip.getDistance(), lastTrip.getDistanceUnits());
    }

    private String getLastTripDuration(TripItem lastTrip) {
        return AlarmDateUtils.getHoursAndMinutes(mContext, lastTrip.getDuration());
    }

    private String getLastTripEfficiency(double mileage, int distanceUnits) {
        return CarUtils.getCarEfficiency(mContext, mileage, distanceUnits);
    }

    @Override
    public View getHeader() {
        // Header and content are the same view instances on every call, created once in the
        // constructor.
        return mCardFooterHeader;
    }

    @Override
    public View getContent() {
        return mCardFooterContent;
    }

    @Override
    public boolean canOpen() {
        // Can always open
        return true;
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void activateHeader() {
        //Currently nothing to do here, so we leave empty
    }

    @Override
    public void deactivateHeader() {
        //Currently nothing to do here, so we leave empty
    }
}
