/*
 * Mirrors an image horizontally by rotating it about the Y axis by an angle read from an integer
 * resource. All three constructors call init, so the rotation applies however the view is created.
 * A value of 0 leaves the image as is, and 180 shows it flipped.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.net.R;

public class RtlImageView extends AppCompatImageView
{

    public RtlImageView(Context context)
    {
        super(context);
        init(context);
    }

    public RtlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RtlImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        super.setRotationY(context.getResources().getInteger(R.integer.rtl_angle_rotation_y));
    }
}
