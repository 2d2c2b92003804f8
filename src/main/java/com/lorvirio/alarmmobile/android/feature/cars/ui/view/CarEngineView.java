/*
 * Custom layout showing whether a car's engine is on, with a tinted icon and a formatted time
 * below it. Every constructor inflates the layout and caches its image and two text views through
 * init. setEngineState is the only public setter: it sets the on/off title and the icon tint, then
 * the date subtitle through CarUtils. Until it is called, the views show whatever the layout
 * defines.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

import java.util.Date;

public class CarEngineView extends RelativeLayout
{
    /**
     * Context passed at construction, kept for string and color lookups.
     */
    private Context mContext;

    private ImageView image;

    private TextView title;

    private TextView subTitle;

    public CarEngineView(Context context)
    {
        super(context);
        init(context);
    }

    public CarEngineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CarEngineView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarEngineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        // Inflating with this as the parent adds the layout's views as children of this view.
        View root = inflate(context, R.layout.car_engine_layout, this);

        mContext = context;
        image = (ImageView) root.findViewById(R.id.car_detail_image);
        title = (TextView) root.findViewById(R.id.car_detail_text);
        subTitle = (TextView) root.findViewById(R.id.car_more_detail_text);
    }

    /**
     * The title and the icon tint both follow the same flag, so they always agree.
     */
    private void setEngineOn(boolean isEngineOn)
    {
        title.setText(isEngineOn ? mContext.getString(R.string.car_detail_engine_on) : mContext.getString(R.string.car_detail_engine_off));
        BrandingUtils.setImageViewTint(image, isEngineOn ? mContext.getResources().getColor(R.color.car_engine_on) : mContext.getResources().getColor(R.color.car_engine_off));
    }

    public void setEngineState(boolean isEngineOn, Date engineDate)
    {
        setEngineOn(isEngineOn);
        // engineDate must not be null, because setEngineDate reads its time directly.
        setEngineDate(engineDate);
    }

    private void setEngineDate(Date date)
    {
        // Passes the date as epoch milliseconds; the wording comes from CarUtils.
        subTitle.setText(CarUtils.getCarEngineDateFormatted(mContext, date.getTime()));
    }
}
