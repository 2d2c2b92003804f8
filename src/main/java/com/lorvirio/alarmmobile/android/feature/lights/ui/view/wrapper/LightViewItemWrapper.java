/*
 * Base for a lights row: the constructor checks light write permission, inflates the row layout
 * and calls init, which looks up child views and wires the off, on and single buttons. Subclasses
 * supply the name, glyphs, click hooks and buildRequest. An on or off click updates the buttons,
 * runs the subclass hook, then builds the request and hands it to sendRequest, which queues it on
 * the application's request processor. completeInit sets glyphs and content descriptions and must
 * be called by a subclass once its data is ready, since init runs inside the base constructor
 * before subclass fields are assigned.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.wrapper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

/**
 * Wrapper for a lights row. All lights and lights groups are consolidated as being handled the same way.
 */
public abstract class LightViewItemWrapper {

    /**
     * Inflated row that is not attached to its parent; getLayout and getRow both return it.
     */
    protected View mRow;

    protected LinearLayout mOffButton;
    protected LinearLayout mOnButton;
    protected RelativeLayout mSingleButton;
    protected TextView mDimmerLabel;
    protected ImageView mLightGlyph;
    protected ImageView mOffButtonGlyph;
    protected ImageView mOnButtonGlyph;
    protected ImageView mSingleButtonPowerGlyph;
    protected ImageView mSingleButtonStateGlyph;
    protected ImageView mLightGroupArrow;
    protected TextView mLightName;
    protected TextView mLightNameCentered;
    protected AlarmFragment mFragmentReference;
    /**
     * Read once at construction; the updateUi methods use it to pick an enabled or disabled
     * background for the unpressed button, and subclasses use it to disable buttons.
     */
    protected boolean canSendCommand;

    public LightViewItemWrapper(AlarmFragment fragment, ViewGroup parent) {
        mFragmentReference = fragment;
        this.canSendCommand = fragment.hasWritePermission(PermissionEnum.ZWAVE_LIGHTS);
        // attachToRoot is false so the caller adds the row itself, and parent may be null as
        // LightGroupViewItem passes; mRow must exist before init looks views up in it.
        mRow = LayoutInflater.from(fragment.getAlarmActivity()).inflate(getLayoutResource(), parent, false);
        // Called from the constructor, so an override runs before the subclass's own fields and
        // constructor body are set.
        init();
    }

    /**
     * Layout resource for the row layout to inflate. The resource layout should contain the
     * ids looked up in {@link #init()}
     * @return layout resource
     */
    protected int getLayoutResource() {
        // Also called from the base constructor, so an override must not depend on subclass
        // fields.
        return R.layout.lights_row;
    }

    protected void init() {
        mLightName = (TextView) mRow.findViewById(R.id.light_row_light_name);
        mLightNameCentered = (TextView) mRow.findViewById(R.id.light_row_light_name_center);
        mLightGlyph = (ImageView) mRow.findViewById(R.id.light_row_light_glyph);
        mDimmerLabel = (TextView) mRow.findViewById(R.id.light_row_light_dimmer_label);
        mOffButtonGlyph = (ImageView) mRow.findViewById(R.id.light_row_light_off_button_glyph);
        mOnButtonGlyph = (ImageView) mRow.findViewById(R.id.light_row_light_on_button_glyph);
        mOffButton = (LinearLayout) mRow.findViewById(R.id.light_row_light_off_button);
        mOnButton = (LinearLayout) mRow.findViewById(R.id.light_row_light_on_button);
        mSingleButton = (RelativeLayout) mRow.findViewById(R.id.light_row_light_single_button);
        mSingleButtonPowerGlyph = (ImageView) mRow.findViewById(R.id.light_row_light_single_button_power_glyph);
        mSingleButtonStateGlyph = (ImageView) mRow.findViewById(R.id.light_row_light_single_button_state_glyph);
        mLightGroupArrow = (ImageView) mRow.findViewById(R.id.light_group_arrow);

        // Each button is optional: a layout without it leaves the field null and gets no listener.
        if (mOffButton != null) {
            mOffButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pressed look is shown first; the hook must run before buildRequest
                    // because subclasses record the chosen state there.
                    updateUiForLightOff();
                    offButtonClicked();
                    sendRequest(LightViewItemWrapper.this.buildRequest());
                }
            });
        }

        if (mOnButton != null) {
            mOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateUiForLightOn();
                    onButtonClicked();
                    sendRequest(LightViewItemWrapper.this.buildRequest());
                }
            });
        }

        if (mSingleButton != null) {
            mSingleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No button styling is done for the single button; any state change is left to
                    // the subclass hook.
                    singleButtonClicked();
                    sendRequest(LightViewItemWrapper.this.buildRequest());
                }
            });
        }
    }

    public View getLayout() { return mRow; }

    protected void updateUiForLightOff() {
        // Off is drawn pressed with a white glyph; the on button gets its normal background only
        // when commands are allowed, so a read-only row keeps the disabled look.
        mOffButton.setBackgroundResource(R.drawable.background_lights_off_button_pressed);
        mFragmentReference.setGlyphTintColor(mOffButtonGlyph, mFragmentReference.getResources().getColor(R.color.white));
        mOnButton.setBackgroundResource(this.canSendCommand ? R.drawable.background_lights_on_button : R.drawable.background_button_single_disabled);
        mFragmentReference.setGlyphTintColor(mOnButtonGlyph, mFragmentReference.getResources().getColor(R.color.lights_on));
    }

    protected void updateUiForLightOn() {
        // Mirror of updateUiForLightOff with the on and off roles swapped.
        mOnButton.setBackgroundResource(R.drawable.background_lights_on_button_pressed);
        mFragmentReference.setGlyphTintColor(mOnButtonGlyph, mFragmentReference.getResources().getColor(R.color.white));
        mOffButton.setBackgroundResource(this.canSendCommand ? R.drawable.background_lights_off_button : R.drawable.background_button_single_disabled);
        mFragmentReference.setGlyphTintColor(mOffButtonGlyph, mFragmentReference.getResources().getColor(R.color.lights_off));
    }

    protected void unselectAllButtons() {
        // Needs both on and off buttons in the layout, and restores the normal backgrounds without
        // checking canSendCommand.
        mOnButton.setBackgroundResource(R.drawable.background_lights_on_button);
        mFragmentReference.setGlyphTintColor(mOnButtonGlyph, mFragmentReference.getResources().getColor(R.color.lights_on));
        mOffButton.setBackgroundResource(R.drawable.background_lights_off_button);
        mFragmentReference.setGlyphTintColor(mOffButtonGlyph, mFragmentReference.getResources().getColor(R.color.lights_off));
    }

    /**
     * Disables all buttons regardless of what the child-class has initialized.
     */
    protected void disableButtons() {
        if (mOffButton != null) {
            disableButton(mOffButton);
        }

        if (mOnButton != null) {
            disableButton(mOnButton);
        }

        if (mSingleButton != null) {
            disableButton(mSingleButton);
        }
    }

    private void disableButton(View button) {
        // A disabled view no longer turns touches into clicks, so its listener cannot send a
        // request.
        button.setEnabled(false);
        button.setBackgroundResource(R.drawable.background_button_single_disabled);
    }

    protected void setGlyphs() {
        // Needs all three glyph views in the layout; reached through completeInit.
        mLightGlyph.setImageResource(getDeviceGlyph());
        mOffButtonGlyph.setImageResource(getOffButtonGlyph());
        mOnButtonGlyph.setImageResource(getOnButtonGlyph());
    }

    protected void setContentDescriptions() {
        if (mOffButton != null) {
            // Each description joins the localized action text and getName() with one space; the
            // single button reuses the turn-on text.
            mOffButton.setContentDescription(String.format("%s %s",
                    mFragmentReference.getString(R.string.lights_turn_off_device_name), getName()));
        }

        if (mOnButton != null) {
            mOnButton.setContentDescription(String.format("%s %s",
                    mFragmentReference.getString(R.string.lights_turn_on_device_name), getName()));
        }

        if (mSingleButton != null) {
            mSingleButton.setContentDescription(String.format("%s %s",
                    mFragmentReference.getString(R.string.lights_turn_on_device_name), getName()));
        }
    }

    protected void completeInit() {
        // Both steps call subclass getters such as getName, so this must wait until the subclass
        // has stored its data.
        setGlyphs();
        setContentDescriptions();
    }

    /**
     * Returns the String name of the light item
     */
    protected abstract String getName();

    /**
     * Returns the glyph id for the light item
     * @return id
     */
    protected abstract int getDeviceGlyph();

    /**
     * Returns the desired glyph for the Off button. Typically this will be a constant.
     * @return id
     */
    protected abstract int getOffButtonGlyph();

    /**
     * Returns the desired glyph for the On button. Typically this will be a constant.
     * @return id
     */
    protected abstract int getOnButtonGlyph();

    /**
     * Called when the single button for the light row is pressed.
     */
    protected abstract void singleButtonClicked();

    /**
     * Called when the On button for the light row is pressed.
     */
    protected abstract void onButtonClicked();

    /**
     * Called when the Off button for the light row is pressed.
     */
    protected abstract void offButtonClicked();

    /**
     * Creates a request object depending on what type of device row this wrapper is handling
     * @return TurnLightsOnOffWithDimmingRequest
     */
    protected abstract TurnLightsOnOffWithDimmingRequest buildRequest();

    public View getRow() {
        return mRow;
    }

    public void sendRequest(TurnLightsOnOffWithDimmingRequest request) {
        // Each request gets a fresh listener bound to the application instance rather than to the
        // fragment.
        request.setListener(new BaseModelRequestListener<>(request, AlarmMobile.getApplicationInstance()));

        // The request is queued rather than run inline, so the click handler returns at once.
        mFragmentReference.getApplicationInstance().getRequestProcessor().queueRequest(request);

        // The spoken confirmation is only given when accessibility is enabled, and it follows
        // queuing, not completion.
        if (mFragmentReference.isAccessibilityEnabled()) {
            mFragmentReference.speak(mFragmentReference.getString(R.string.lights_command_sent));
        }

        mFragmentReference.showProgressIndicator(false);
    }
}
