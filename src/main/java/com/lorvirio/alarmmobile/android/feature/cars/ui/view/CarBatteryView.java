/*
 * Custom layout that shows a car's battery level and a status subtitle. Each constructor inflates
 * the layout and hides the subtitle through init. setCarBatteryValue then fills the level text,
 * colors it red or gray by the low flag, and sets the subtitle from CarBattery's OK check. The
 * subtitle stays invisible until showBatteryStatusText(true) is called, but it keeps its space
 * because INVISIBLE is used rather than GONE.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public class CarBatteryView extends RelativeLayout
{
    private TextView mSubTitle;

    private CarBattery mCarBattery;

    public CarBatteryView(Context context)
    {
        super(context);
        init(context);
    }

    public CarBatteryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CarBatteryView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarBatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        // Inflating with this as the parent adds the layout's views as children of this view.
        View root = inflate(context, R.layout.car_battery_layout, this);
        mCarBattery = new CarBattery();
        mSubTitle = (TextView) root.findViewById(R.id.car_more_detail_text);
        // The status text starts hidden, so a caller must show it explicitly.
        showBatteryStatusText(false);
    }

    public void setCarBatteryValue(Double batteryLevel, boolean isBatteryLevelLow)
    {
        // A null level gives the unknown-battery text here, while the color still follows only
        // isBatteryLevelLow.
        String batteryText = mCarBattery.getBatteryValueText(getContext(), batteryLevel);
        ((TextView) getRootView().findViewById(R.id.battery_level)).setText(batteryText);
        ((TextView) getRootView().findViewById(R.id.battery_level)).setTextColor(ContextCompat.getColor(getContext(), isBatteryLevelLow ? R.color.car_battery_red : R.color.car_battery_gray));
        // With a null level the subtitle reads low even when isBatteryLevelLow is false.
        mSubTitle.setText(mCarBattery.getBatteryStatusText(getContext(), mCarBattery.isBatteryVoltageOk(batteryLevel, isBatteryLevelLow)));
    }

    public void showBatteryStatusText(boolean shouldShow)
    {
        mSubTitle.setVisibility(shouldShow ? VISIBLE : INVISIBLE);
    }

}
