package com.lorvirio.alarmmobile.android.feature.userengagement.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

/**
 * Extension of BaseRadioButtonLayout that sets the spacing between buttons and text to that specific to the User Engagement screens.
 *
 */
public class UserEngagementRadioButtonLayout extends BaseRadioButtonLayout
{
    public UserEngagementRadioButtonLayout(final Context context)
    {
        super(context);
    }

    public UserEngagementRadioButtonLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public int getButtonTextLeftMargin()
    {
        // getDimension returns pixels as a float and the cast truncates toward zero, so 12.75
        // becomes a 12-pixel margin.
        return (int)getResources().getDimension(R.dimen.user_engagement_radio_button_to_text_padding);
    }
}
