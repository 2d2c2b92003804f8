/*
 * Shows one shade as a name, a position slider and a percent label, using the shades row layout.
 * The slider is its only control: on release it stores the level, treats 0 as off, and sends the
 * request LightViewItem builds. initRow skips the parent's choice between push-button and on/off
 * layouts and just sets the name and calls updateDimmer, so a level of 99 is shown as 100. The
 * glyph, content description and button handlers are all no-ops.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.LightsUtils;

    public class ShadeViewItem extends LightViewItem
    {
        public ShadeViewItem(AlarmFragment fragmentReference, LightItem lightItem)
        {
            super(fragmentReference, lightItem);
        }

        @Override
        protected int getLayoutResource()
        {
            return R.layout.shades_device_row;
        }

        /**
         * Does not call super.init, so the name, label and slider are bound here from
         * shade-specific ids, and mColorBadge is never set for this row.
         */
        @Override
        protected void init()
        {
            mLightName = (TextView)mRow.findViewById(R.id.lights_shades_name);
            mDimmerLabel = (TextView)mRow.findViewById(R.id.lights_shades_dimming_value);
            mDimmer = (SeekBar)mRow.findViewById(R.id.lights_shades_seek_bar);

            mDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    mDimmerLabel.setText(String.format(mFragmentReference.getString(R.string.seekbar_label), progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                // Unlike the light row, this doesn't run updateUiForLightOn or
                // updateUiForLightOff; it only recolors the slider. Releasing at 0 stores level 0,
                // sets the shade off, shows the off color and sends the request.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    mLightItem.setLightLevel(seekBar.getProgress());
                    mLightItem.setLightOnState(seekBar.getProgress() != 0);
                    LightsUtils.setSeekBarColorOnOff(mFragmentReference.getAlarmActivity(), mDimmer, mLightItem.getLightOnState());

                    sendRequest(buildRequest());
                }
            });
        }

        @Override
        protected void setGlyphs()
        {
            // Overridden with empty method.  Not needed/desired for this wrapper class.
        }

        @Override
        protected void setContentDescriptions()
        {
            // Overridden with empty method.  Not needed/desired for this wrapper class.
        }

        /**
         * The name is set here, while updateDimmer sets the slider position and its label.
         */
        @Override
        protected void initRow()
        {
            mLightName.setText(getName());
            updateDimmer();
        }

        @Override
        protected int getDeviceGlyph()
        {
            return R.drawable.color_picker_pointer_gone;    // DUMMY!!!
        }

        @Override
        protected int getOffButtonGlyph()
        {
            return R.drawable.color_picker_pointer_gone;    // DUMMY!!!
        }

        @Override
        protected int getOnButtonGlyph()
        {
            return R.drawable.color_picker_pointer_gone;    // DUMMY!!!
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
         * Left empty so the shade's state changes only through the slider.
         */
        @Override
        protected void singleButtonClicked()
        {
            // Do nothing.  Unused in this wrapper class.
        }
    }
