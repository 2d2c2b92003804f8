/*
 * Custom layout that shows a fuel gauge with a text under it. Each constructor inflates the layout
 * and caches the gauge and subtitle through init. setFuelLevel converts a percentage into filled
 * parts with CarFuel, passes the parts and the part total to FuelLevelView, and then sets the
 * subtitle text and its color.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public class CarFuelView extends RelativeLayout
{
    private Context mContext;

    private FuelLevelView fuelLevelView;

    private TextView subTitle;

    private CarFuel mCarFuel;

    public CarFuelView(Context context)
    {
        super(context);
        init(context);
    }

    public CarFuelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CarFuelView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarFuelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        View root = inflate(context, R.layout.car_fuel_layout, this);
        mCarFuel = new CarFuel();
        mContext = context;
        fuelLevelView = (FuelLevelView) root.findViewById(R.id.car_fuel_level);
        subTitle = (TextView) root.findViewById(R.id.car_more_detail_text);
        // The subtitle starts invisible, while still taking its space, until showFuelText(true) is
        // called.
        showFuelText(false);
    }

    public void showFuelText(boolean shouldShow)
    {
        subTitle.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
    }

    public void setFuelLevel(int fuelLevel)
    {
        // Levels below 0 or above 100 are clamped to 0 or 8 parts.
        int filledParts = mCarFuel.getFilledParts(fuelLevel);
        fuelLevelView.setFuelParts(filledParts, mCarFuel.getMaxFuelParts());

        setSubTitleText(filledParts);
    }

    private void setSubTitleText(int filledParts)
    {
        subTitle.setText(mCarFuel.getFuelLevelText(getContext(), filledParts));
        // Only zero filled parts, which any level of 6 or less gives, gets the very-low color;
        // every other count uses the normal card text color.
        subTitle.setTextColor(mContext.getResources().getColor(filledParts == 0 ? R.color.fuel_level_very_low : R.color.card_text_color));
    }

}
