/*
 * Binds one LightItem to a list row and turns user input into a TurnLightsOnOffWithDimmingRequest.
 * The constructor records an analytics location and disables the controls when commands can't be
 * sent. refresh then stores the item and runs completeInit followed by initRow. initRow picks
 * either a single push-button layout or an on/off layout with an optional dimmer and color badge.
 * A row whose item id is -1 acts as the all-lights row: its request fans out over the rows given
 * to setLights. Any other row clears that all-lights row, given through setAllLight, whenever it
 * sends its own command.
 */
package com.lorvirio.alarmmobile.android.view.wrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper.LightViewItemWrapper;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class LightViewItem extends LightViewItemWrapper
{
   /**
    * Looked up in init. It stays null when the layout has no dimmer view, which init and
    * disableButtons check for.
    */
   protected SeekBar mDimmer;
   protected View mColorBadge;
   /**
    * The model this row shows and mutates; click and drag handlers write to it before buildRequest
    * reads it. refresh replaces it.
    */
   protected LightItem mLightItem;

   /**
    * Optional all-lights row. It is used only to clear its button selection when this single light
    * is commanded.
    */
   private LightViewItem mAllLight;
   /**
    * Rows the all-lights row commands. This must be set before buildRequest runs on a row with id
    * -1, because the loop reads it without a null check.
    */
   private ArrayList<LightViewItem> mLights;
   private String mLocation;

   /**
    * Same as the three-argument form with no parent view group.
    */
   public LightViewItem(AlarmFragment fragmentReference, LightItem lightItem)
   {
      this(fragmentReference, null, lightItem);
   }

   public LightViewItem(AlarmFragment fragmentReference, ViewGroup parent, LightItem lightItem)
   {
      super(fragmentReference, parent);
      // Compares exact classes, so only a LightsFragment itself counts as "Feature Screen"; any
      // other fragment class, including a subclass, is logged as "Dashboard".
      mLocation = fragmentReference.getClass().equals(LightsFragment.class) ? "Feature Screen" : "Dashboard";

      if (!canSendCommand)
      {
         disableButtons();
      }

      refresh(lightItem);
   }

   /**
    * mLightItem has to be assigned before initRow, which reads it to choose the row layout.
    */
   protected void refresh(LightItem lightItem)
   {
      mLightItem = lightItem;
      completeInit();
      initRow();
   }

   @Override
   protected void disableButtons()
   {
      super.disableButtons();

      if (mDimmer != null)
      {
         mDimmer.setEnabled(false);
      }
   }

   /**
    * super.init runs first and supplies mRow, from which the dimmer and badge are looked up.
    */
   @Override
   protected void init()
   {
      super.init();

      mDimmer = (SeekBar)mRow.findViewById(R.id.light_row_light_dimmer);
      mColorBadge = mRow.findViewById(R.id.light_row_light_color_badge);

      if (mDimmer != null)
      {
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

            // The request goes out only when the drag ends, giving one command per drag rather
            // than one per step. Progress 0 counts as off: releasing at 0 stores level 0, sets the
            // light off, shows the off UI and off bar color, then sends the request.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
               mLightItem.setLightLevel(seekBar.getProgress());
               mLightItem.setLightOnState(seekBar.getProgress() != 0);
               if(mLightItem.getLightOnState())
               {
                  updateUiForLightOn();
               }
               else
               {
                  updateUiForLightOff();
               }
               LightsUtils.setSeekBarColorOnOff(mFragmentReference.getAlarmActivity(), seekBar, mLightItem.getLightOnState());

               sendRequest(buildRequest());
            }
         });
      }
   }

   protected void initRow()
   {
      if (mLightItem.isPushButton())
      {
         initSingleButtonRow();
      }
      else
      {
         initMultiButtonRow();
      }
   }

   /**
    * The name is made INVISIBLE rather than GONE, so it keeps its space while the centered label
    * takes over.
    */
   private void initSingleButtonRow()
   {
      mOffButton.setVisibility(View.GONE);
      mOnButton.setVisibility(View.GONE);
      mLightName.setVisibility(View.INVISIBLE);

      mSingleButton.setVisibility(View.VISIBLE);

      initUiForSingleButtonRow();
   }

   /**
    * Derives state from lastCommand. A value of 1 means on with a lights_on tint, 0 means off with
    * a dark gray tint, and a negative value hides the glyph and leaves the state off.
    */
   protected void initUiForSingleButtonRow()
   {
      mLightNameCentered.setVisibility(View.VISIBLE);
      mLightNameCentered.setText(getName());

      mLightItem.setLightOnState(mLightItem.getLastCommand() == 1);

      if (mLightItem.getLastCommand() < 0)
      {
         mSingleButtonStateGlyph.setVisibility(View.GONE);
      }
      else
      {
         int glyphColor;
         if (mLightItem.getLastCommand() == 0)
         {
            glyphColor = mFragmentReference.getResources().getColor(R.color.dark_gray);
         }
         else
         {
            glyphColor = mFragmentReference.getResources().getColor(R.color.lights_on);
         }

         mFragmentReference.setGlyphTintColor(mSingleButtonStateGlyph, glyphColor);
      }
   }

   /**
    * The on/off UI is applied only when the item has a status or an explicitly set state;
    * otherwise neither update runs. A dimmer is shown when the item allows it, and the centered
    * name is used when it does not.
    */
   private void initMultiButtonRow()
   {
      mOffButton.setVisibility(View.VISIBLE);
      mOnButton.setVisibility(View.VISIBLE);
      mSingleButton.setVisibility(View.GONE);

      if (mLightItem.hasStatus() || mLightItem.isLightStateSet())
      {
          if (mLightItem.getLightOnState())
          {
              updateUiForLightOn();
          }
          else
          {
              updateUiForLightOff();
          }
      }

      if (mLightItem.supportsColorControl())
      {
         showColorChooserButton();
      }

      if (mLightItem.shouldShowDimmerIfSupported())
      {
         updateDimmer();
      }
      else
      {
         useCenteredLabel();
      }
   }

   /**
    * The dimmer goes INVISIBLE and keeps its space, while its label goes GONE.
    */
   private void useCenteredLabel()
   {
      mDimmer.setVisibility(View.INVISIBLE);
      mDimmerLabel.setVisibility(View.GONE);
      mLightName.setVisibility(View.INVISIBLE);

      mLightNameCentered.setVisibility(View.VISIBLE);
      mLightNameCentered.setText(getName());
   }

   private void showColorChooserButton()
   {
      LightsUtils.setBadgeColor(mColorBadge, mLightItem, mFragmentReference.getResources());
   }

   /**
    * The label reads back mDimmer.getProgress(), so it shows what the bar holds; a level of 99,
    * for example, is labelled 100.
    */
   protected void updateDimmer()
   {
      mDimmer.setVisibility(View.VISIBLE);
      mDimmerLabel.setVisibility(View.VISIBLE);

      mLightName.setText(getName());
      LightsUtils.setSeekBarColorOnOff(mFragmentReference.getAlarmActivity(), mDimmer, mLightItem.getLightOnState());

      // if the light level comes back as '99', set it to '100' so that the seekbar thumb extends to the end
      // of the track
      mDimmer.setProgress(mLightItem.getLightLevel() == 99 ? 100 : mLightItem.getLightLevel());
      mDimmerLabel.setText(String.format(mFragmentReference.getString(R.string.seekbar_label), mDimmer.getProgress()));
   }

   @Override
   protected String getName()
   {
      return mLightItem.getLightName();
   }

   /**
    * Maps the item's subtype to a drawable. Subtypes 1, 4 and 5 get their own icons, -1 gets the
    * group icon, and anything else, including 0, keeps the plain light icon.
    */
   @Override
   protected int getDeviceGlyph()
   {
      int returnValue = R.drawable.icn_light;

      switch (mLightItem.getLightSubType())
      {
         case 1:
            returnValue = R.drawable.icn_lutron_pico;
            break;
         case 4:
            returnValue = R.drawable.icn_lutron_keypad;
            break;
         case 5:
            returnValue = R.drawable.icn_shades_closed;
            break;
         case -1:
            returnValue = R.drawable.icn_light_group;
            break;
      }

      return returnValue;
   }

   /**
    * Only subtypes 1 and 5 change the off glyph; subtype 5 uses the closed-shade icon.
    */
   @Override
   protected int getOffButtonGlyph()
   {
      int returnValue = R.drawable.icn_light_off;

      switch (mLightItem.getLightSubType())
      {
         case 1:
            returnValue = R.drawable.icn_brightness_off;
            break;
         case 5:
            returnValue = R.drawable.icn_shades_closed;
            break;
      }

      return returnValue;
   }

   /**
    * Mirrors getOffButtonGlyph; subtype 5 shows the open-shade icon.
    */
   @Override
   protected int getOnButtonGlyph()
   {
      int returnValue = R.drawable.icn_light_on;

      switch (mLightItem.getLightSubType())
      {
         case 1:
            returnValue = R.drawable.icn_brightness_max;
            break;
         case 5:
            returnValue = R.drawable.icn_shades_open;
            break;
      }

      return returnValue;
   }

   /**
    * Updates only the model and the dimmer color and sends nothing itself. The light level is
    * kept, so a later on restores it. The all-lights loop in buildLightCommands also calls this on
    * each child row.
    */
   @Override
   protected void offButtonClicked()
   {
      ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn Off");

      mLightItem.setLightOnState(false);
      LightsUtils.setSeekBarColorOnOff(mFragmentReference.getAlarmActivity(), mDimmer, false);
   }

   /**
    * A dimmable light at level 0 is raised to 100 so that turning it on doesn't go out at 0%; a
    * level of 40, say, is kept.
    */
   @Override
   protected void onButtonClicked()
   {
      ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Turn On");

      if (mLightItem.supportsDimming() && mLightItem.getLightLevel() == 0)
      {
         mLightItem.setLightLevel(100);
         mDimmer.setProgress(100);
      }

      mLightItem.setLightOnState(true);
      LightsUtils.setSeekBarColorOnOff(mFragmentReference.getAlarmActivity(), mDimmer, true);
   }

   /**
    * Push buttons only ever turn on, never toggle. With a negative lastCommand nothing changes
    * here.
    */
   @Override
   protected void singleButtonClicked()
   {
      if (mLightItem.getLastCommand() >= 0)
      {
         mLightItem.setLightOnState(true);
         BrandingUtils.setImageViewTint(mSingleButtonStateGlyph, mFragmentReference.getResources().getColor(R.color.lights_on));
      }
   }

   public void setLights(ArrayList<LightViewItem> lights)
   {
      mLights = lights;
   }

   public void setAllLight(LightViewItem viewItem)
   {
      mAllLight = viewItem;
   }

   /**
    * For the all-lights row, every row in mLights except those with id -1, the all-lights row
    * included, copies its on state. That child's UI and on or off click handler are then run, and
    * it adds one command and one dim analytics event. With three child rows plus itself in
    * mLights, this gives three commands. A single light instead clears mAllLight's selection and
    * adds just its own command.
    */
   private ArrayList<SingleLightCommandWithDimming> buildLightCommands()
   {
      ArrayList<SingleLightCommandWithDimming> lightCommands = new ArrayList<SingleLightCommandWithDimming>();

      if (mLightItem.getLightId() == -1)
      {
         for (LightViewItem viewItem : mLights)
         {
            if (viewItem.mLightItem.getLightId() != -1)
            {
               viewItem.mLightItem.setLightOnState(mLightItem.getLightOnState());

               if(mLightItem.getLightOnState())
               {
                  viewItem.updateUiForLightOn();
                  viewItem.onButtonClicked();
               }
               else
               {
                  viewItem.updateUiForLightOff();
                  viewItem.offButtonClicked();
               }

               // Computed after the click handler so that it reads any level the handler has just
               // set, such as 100 for a child that was at 0.
               int dimValue = LightsUtils.getDimmingValueFromLightItem(viewItem.mLightItem);

               lightCommands.add(LightsUtils.buildLightCommand(viewItem.mLightItem, dimValue, false));

               flurry(dimValue);
            }
         }
      }
      else
      {
         if (mAllLight != null)
         {
            mAllLight.unselectAllButtons();
         }

         int dimValue = LightsUtils.getDimmingValueFromLightItem(mLightItem);
         lightCommands.add(LightsUtils.buildLightCommand(mLightItem, dimValue, false));

         flurry(dimValue);
      }

      return lightCommands;
   }

   /**
    * Logs the dimming value as a percent string, for example 75 becomes "75%". This happens for
    * every command built, including plain on and off.
    */
   private void flurry(int dimmingValue)
   {
      HashMap<String, String> flurryParams = new HashMap<String, String>();
      flurryParams.put("Dim Percentage", Integer.toString(dimmingValue) + "%");
      ADCAnalyticsUtilsActions.feature("Lights", mLocation, "Dim", flurryParams);
   }

   /**
    * lightGroupCommands is always empty here; every light, including those reached through the
    * all-lights fan-out, goes in lightCommands for the fragment's selected customer.
    */
   @Override
   protected TurnLightsOnOffWithDimmingRequest buildRequest()
   {
      ArrayList<SingleLightCommandWithDimming> lightCommands = buildLightCommands();
      ArrayList<LightGroupCommand> lightGroupCommands = new ArrayList<LightGroupCommand>();
      int mCustomerId = mFragmentReference.getSelectedCustomerId();
      TurnLightsOnOffWithDimmingRequest request = new  TurnLightsOnOffWithDimmingRequest(mCustomerId, lightCommands, lightGroupCommands);

      return request;
   }    
}
