/*
 * Shows a keypad button as one full-width row and turns each tap into a light command sent through
 * the request that LightViewItem.buildRequest builds. It reuses the parent's single-button setup
 * and disabled handling, but binds its own views from the keypad layout. Glyphs, content
 * descriptions and the separate on/off handlers are switched off. A tap either presses a push
 * button or toggles a latching light before the request is built.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;

public class KeypadButtonViewItem extends LightViewItem
{
    public KeypadButtonViewItem(AlarmFragment fragmentReference, ViewGroup parent, LightItem lightItem)
    {
        super(fragmentReference, parent, lightItem);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.keypad_button_row;
    }

    /**
     * Does not call super.init, so the parent's dimmer and color badge are never looked up for
     * this row. The click listener is attached only when canSendCommand is set; otherwise the row
     * is disabled. Inside the click, singleButtonClicked runs before buildRequest because the
     * request reads the on state that the click has just changed.
     */
    @Override
    protected void init()
    {
        mLightNameCentered = (TextView)mRow.findViewById(R.id.keypad_single_button_text);
        mSingleButtonStateGlyph = (ImageView)mRow.findViewById(R.id.keypad_single_button_glyph);
        
        if (canSendCommand)
        {
            mRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    singleButtonClicked();
                    sendRequest(buildRequest());
                }
            });
        }
        else
        {
            disableButtons();
        }
    }
    
    /**
     * mRow is null-checked because the LightViewItem constructor calls disableButtons before
     * refresh, and the row may not exist yet at that point.
     */
    @Override
    protected void disableButtons()
    {
        super.disableButtons();

        if (mRow != null)
        {
            mRow.setEnabled(false);
            mRow.setBackgroundResource(R.drawable.background_button_single_disabled);
        }
    }

    @Override
    protected void setGlyphs()
    {
        // Overridden with empty method.  Not needed or desired for this wrapper class.
    }

    @Override
    protected void setContentDescriptions()
    {
        // Overridden with empty method.  Not needed or desired for this wrapper class.
    }

    /**
     * Always uses the single-button UI, whether or not the item is a push button, so the parent's
     * choice of multi-button layout never applies here.
     */
    @Override
    protected void initRow()
    {
        initUiForSingleButtonRow();
    }

    @Override
    protected int getDeviceGlyph()
    {
        return R.drawable.color_picker_pointer_gone; // DUMMY!!!
    }

    @Override
    protected int getOffButtonGlyph()
    {
        return R.drawable.color_picker_pointer_gone; // DUMMY!!!
    }

    @Override
    protected int getOnButtonGlyph()
    {
        return R.drawable.color_picker_pointer_gone; // DUMMY!!!
    }

    @Override
    protected void offButtonClicked()
    {
        // Do nothing.  Unused in this wrapper class.
    }

    @Override
    protected void onButtonClicked()
    {
        // Do nothing.  Unused in this wrapper class.
    }

    /**
     * The analytics location is always "Feature Screen". A push button logs "Turn On" and defers
     * to the parent, which sets the light on only when lastCommand is 0 or more. Any other item
     * flips its state: for example on becomes off, logs the trueFalseString of false, and is
     * tinted dark gray. When lastCommand is negative the state still flips, but the glyph, which
     * initUiForSingleButtonRow hid, is left alone.
     */
    @Override
    protected void singleButtonClicked()
    {
        if (mLightItem.isPushButton())
        {
            ADCAnalyticsUtilsActions.feature("Lights","Feature Screen", "Turn On");

            super.singleButtonClicked();
        }
        else
        {
            mLightItem.setLightOnState(!mLightItem.getLightOnState());

            ADCAnalyticsUtilsActions.feature("Lights","Feature Screen", ADCAnalyticsUtilsActions.trueFalseString(mLightItem.getLightOnState()));

            if (mLightItem.getLastCommand() >= 0)
            {
                int glyphColor;
                if (mLightItem.getLightOnState())
                {
                    glyphColor = mFragmentReference.getResources().getColor(R.color.lights_on);
                }
                else
                {
                    glyphColor = mFragmentReference.getResources().getColor(R.color.dark_gray);
                }

                mFragmentReference.setGlyphTintColor(mSingleButtonStateGlyph, glyphColor);
            }
        }
    }
}
