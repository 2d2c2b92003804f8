/*
 * Custom layout for one trip detail: an icon and a title text. Its only constructor inflates the
 * card layout into itself and caches both views. Callers then set the image drawable, its tint, or
 * both, and the title, using resource ids or a string.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

public class CarLastTripDetailView extends RelativeLayout
{

    /**
     * Context from construction, used to resolve drawable and color resources.
     */
    private Context mContext;


    private ImageView mTripDetailImage;

    private TextView mTripDetailTitleText;

    /**
     * Only the context-and-attributes constructor is provided, which is the one XML inflation
     * calls.
     */
    public CarLastTripDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.card_trip_detail_view, this, true);
        mTripDetailImage = (ImageView) root.findViewById(R.id.trip_detail_image);
        mTripDetailTitleText = (TextView) root.findViewById(R.id.trip_detail_text);
    }



    public void setTripDetailImageRes(int imgResource)
    {
        mTripDetailImage.setImageDrawable(ContextCompat.getDrawable(mContext, imgResource));
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through ContextCompat.
     */
    public void setTripDetailImageColor(int imgColorResource)
    {
        BrandingUtils.setImageViewTint(mTripDetailImage, ContextCompat.getColor(mContext, imgColorResource));
    }

    public void setTripDetailImageResAndColor(int imgResource, int imgColorResource)
    {

        setTripDetailImageRes(imgResource);
        setTripDetailImageColor(imgColorResource);
    }

    public void setTripDetailTitle(String title)
    {
        mTripDetailTitleText.setText(title);
    }
}
