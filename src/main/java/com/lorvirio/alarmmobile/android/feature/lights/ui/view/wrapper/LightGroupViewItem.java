/*
 * Row for a light group: shows the group name centered and a glyph chosen from the group's type
 * and id, and switches the whole group with one request. In the lights card fragment it keeps the
 * on and off buttons; elsewhere it hides them and shows an arrow. The base click handlers call
 * offButtonClicked or onButtonClicked, which set isLightOn, and then buildRequest, which reads it
 * to pick the level.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.CardLightsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

import java.util.ArrayList;

public class LightGroupViewItem extends LightViewItemWrapper {

    /**
     * Set by the last on or off press and false until one happens; buildRequest turns it into
     * level 255 or 0.
     */
    private boolean isLightOn;
    private LightGroupItem mLightGroupItem;

    public LightGroupViewItem(AlarmFragment fragment, LightGroupItem lightItem) {
        this(fragment, null, lightItem);
    }

    public LightGroupViewItem(AlarmFragment fragment, ViewGroup parent, LightGroupItem lightItem) {
        super(fragment, parent);

        // Runs after super, which already inflated the row and ran init with no item yet;
        // completeInit calls getName and getDeviceGlyph, which both need mLightGroupItem set.
        refresh(lightItem);

        // Buttons are disabled without write permission or when the group holds no lights; this
        // replaces any background set earlier.
        if (!canSendCommand || mLightGroupItem.getLightIds().size() == 0) {
            disableButtons();
        }
    }

    private void refresh(LightGroupItem lightGroupItem) {
        mLightGroupItem = lightGroupItem;
        completeInit();
        mLightNameCentered.setText(getName());
    }

    @Override
    protected void init() {
        super.init();

        mLightNameCentered.setVisibility(View.VISIBLE);
        mLightName.setVisibility(View.INVISIBLE);

        // Outside the lights card the row works as an entry to open: arrow shown, on and off
        // buttons removed from layout.
        if (!(mFragmentReference instanceof CardLightsFragment)) {
            mLightGroupArrow.setVisibility(View.VISIBLE);
            mOffButton.setVisibility(View.GONE);
            mOnButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setGlyphs() {
        // Button glyphs are only set where the buttons are visible; elsewhere just the device
        // glyph is drawn.
        if (mFragmentReference instanceof CardLightsFragment) {
            super.setGlyphs();
        } else {
            mLightGlyph.setImageResource(getDeviceGlyph());
        }
    }

    @Override
    protected String getName() {
        return mLightGroupItem.getGroupName();
    }

    @Override
    protected int getDeviceGlyph() {
        int ret = R.drawable.icn_favorite;

        // Example: type 1 with id 4 gives the keypad icon, type 1 with id 3 and type 4 keep the
        // favorite icon, type 2 gets its own icon, and any other case falls to the generic group
        // icon.
        if (mLightGroupItem.getGroupType() == 1) {
            switch (mLightGroupItem.getGroupId()) {
                case 1:
                    ret = R.drawable.icn_lutron_pico;
                    break;

                case 3:
                    break;

                case 4:
                    ret = R.drawable.icn_lutron_keypad;
                    break;

                case 5:
                    ret = R.drawable.icn_shades_closed;
                    break;

                default:
                    ret = R.drawable.icn_light_group;
                    break;
            }
        } else {
            switch (mLightGroupItem.getGroupType()) {
                case 2:
                    ret = R.drawable.icn_lutron;
                    break;

                case 4:
                    break;

                default:
                    ret = R.drawable.icn_light_group;
                    break;
            }
        }

        return ret;
    }

    @Override
    protected int getOffButtonGlyph() {
        return R.drawable.icn_light_off;
    }

    @Override
    protected int getOnButtonGlyph() {
        return R.drawable.icn_light_on;
    }

    @Override
    protected void offButtonClicked() {
        isLightOn = false;
    }

    @Override
    protected void onButtonClicked() {
        isLightOn = true;
    }

    @Override
    protected void singleButtonClicked() {

    }

    @Override
    protected TurnLightsOnOffWithDimmingRequest buildRequest() {
        // The single-light list stays empty; the request carries only this group's command, at 255
        // when on and 0 when off.
        ArrayList<SingleLightCommandWithDimming> lightCommands = new ArrayList<SingleLightCommandWithDimming>();
        ArrayList<LightGroupCommand> groupCommands = new ArrayList<LightGroupCommand>();
        groupCommands.add(new LightGroupCommand(mLightGroupItem.getGroupId(), isLightOn ? 255 : 0));

        TurnLightsOnOffWithDimmingRequest requestObject = new TurnLightsOnOffWithDimmingRequest(
                mFragmentReference.getSelectedCustomerId(), lightCommands, groupCommands);

        return requestObject;
    }
}
