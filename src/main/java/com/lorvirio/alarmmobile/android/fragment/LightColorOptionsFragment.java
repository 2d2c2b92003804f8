/*
 * Shows color and white-temperature controls for the one light held by LightManager, and turns
 * each user change into edits of that LightItem plus, when allowed, a queued dimming request.
 * onCreateView binds the views and picks the starting mode from the light's color format, the
 * arguments and any saved state. On start, init builds the brightness slider, the color picker
 * with its recent colors and the white slider with its presets, then shows one of the two panels.
 * Slider releases, picker touch-ups and preset clicks all reach sendLightCommand through
 * saveColorChanges or handleLightDimmerChanged. Leaving by back moves the chosen RGB color to the
 * front of the ten-entry history and queues a request to store it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightGroupCommand;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightPresetItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.LightManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.view.GradientView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.AddLightPresetItemsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.request.TurnLightsOnOffWithDimmingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows selection of a color for a single light.
 */
public class LightColorOptionsFragment extends AlarmFragment {
    /**
     * Whether user changes are also sent to the light; read from the arguments or saved state, and
     * false when neither sets it.
     */
    private boolean mCanSendCommand;
    private String mLocation;
    /**
     * Light being edited; taken from LightManager on creation, replaced by the parceled copy when
     * state is restored, and changed in place by every edit.
     */
    private LightItem mLightItem;
    /**
     * True while the white panel is shown; it decides which presets unSelectAllPresets clears and
     * which format a preset click sends.
     */
    private boolean mWhiteMode;
    /**
     * Current RGB color as an ARGB int; set from the light's hex code in init, by the picker while
     * dragging and by recent-color clicks.
     */
    private int mColor;
    /**
     * Set only by an RGB (format 1) change; together with mCanSendCommand it decides whether
     * leaving updates the preset history.
     */
    private boolean mRGBColorChangeMade;
    /**
     * True while a recent-color preset matches or was picked, so the next picker touch knows to
     * clear that highlight.
     */
    private boolean mIsRecentColorSelected;

    private FrameLayout mColorWhiteControlLayout;
    private TextView mColorButton;
    private TextView mWhiteButton;

    private LinearLayout mLightDimmerLayout;
    private SeekBar mLightDimmer;
    private ImageView mBrightnessLowImage;
    private ImageView mBrightnessHighImage;

    private LinearLayout mColorLayout;
    private GradientView mColorPicker;
    private LinearLayout mTopFiveRecent;
    private LinearLayout mBottomFiveRecent;

    private LinearLayout mWhiteLayout;
    private SeekBar mWhiteDimmer;
    private ImageView mWhitenessLowImage;
    private ImageView mWhitenessHighImage;
    private LinearLayout mWhitePresets;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ScrollView view = (ScrollView)inflater.inflate(R.layout.light_color_options_layout, container, false);

        mColorWhiteControlLayout = (FrameLayout) view.findViewById(R.id.light_color_white_control_layout);
        mColorButton = (TextView) view.findViewById(R.id.color_button);
        mWhiteButton = (TextView) view.findViewById(R.id.white_button);

        mLightDimmerLayout = (LinearLayout) view.findViewById(R.id.light_dimmer_layout);
        // Looked up inside mLightDimmerLayout because the white control layout reuses the same
        // ids, and a lookup from the root could return the white slider instead.
        mLightDimmer = (SeekBar) mLightDimmerLayout.findViewById(R.id.light_dimmer);
        mBrightnessLowImage = (ImageView)mLightDimmerLayout.findViewById(R.id.min_image);
        mBrightnessHighImage = (ImageView)mLightDimmerLayout.findViewById(R.id.max_image);

        mColorLayout = (LinearLayout) view.findViewById(R.id.light_color_layout);
        mColorPicker = (GradientView) view.findViewById(R.id.color_picker);
        mTopFiveRecent = (LinearLayout) view.findViewById(R.id.light_color_top_five_recent);
        mBottomFiveRecent = (LinearLayout) view.findViewById(R.id.light_color_bottom_five_recent);

        mWhiteLayout = (LinearLayout) view.findViewById(R.id.light_white_layout);
        LinearLayout whiteControlLayout = (LinearLayout) view.findViewById(R.id.light_white_control_layout);
        // Same ids as the brightness row, resolved within the white control layout.
        mWhiteDimmer = (SeekBar)whiteControlLayout.findViewById(R.id.light_dimmer);
        mWhitenessLowImage = (ImageView)whiteControlLayout.findViewById(R.id.min_image);
        mWhitenessHighImage = (ImageView)whiteControlLayout.findViewById(R.id.max_image);
        mWhitePresets = (LinearLayout) view.findViewById(R.id.light_white_presets);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mCanSendCommand = arguments.getBoolean("EXTRA_CAN_SEND_COMMAND");
            mLocation = arguments.getString("EXTRA_LOCATION");
        }

        mLightItem = LightManager.getInstance().getLightItem();
        // Format 1 starts in color mode and format 3 in white mode; any other format starts in
        // white mode only if the light supports white control.
        switch (mLightItem.getLightColorFormat()) {
            case 1:
                mWhiteMode = false;
                break;
            case 3:
                mWhiteMode = true;
                break;
            default:
                if (mLightItem.supportsWhiteLightColorControl()) {
                    mWhiteMode = true;
                }
                else {
                    mWhiteMode = false;
                }
        }

        // Saved values override the arguments and the mode chosen above, so a recreated fragment
        // keeps the user's edited light rather than LightManager's current one.
        if (savedInstanceState != null) {
            mLightItem = savedInstanceState.getParcelable("EXTRA_LIGHT_ITEM");
            mCanSendCommand = savedInstanceState.getBoolean("EXTRA_CAN_SEND_COMMAND");
            mLocation = savedInstanceState.getString("EXTRA_LOCATION");
            mColor = savedInstanceState.getInt("EXTRA_COLOR");
            mWhiteMode = savedInstanceState.getBoolean("EXTRA_MODE");
            mRGBColorChangeMade = savedInstanceState.getBoolean("EXTRA_CHANGE_MADE");
            mIsRecentColorSelected = savedInstanceState.getBoolean("EXTRA_IS_RECENT_COLOR_SELECTED");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // init runs on every start, so views, listeners and preset highlights are rebuilt each
        // time the fragment becomes visible again.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("EXTRA_LIGHT_ITEM", mLightItem);
        outState.putBoolean("EXTRA_CAN_SEND_COMMAND", mCanSendCommand);
        outState.putString("EXTRA_LOCATION", mLocation);
        outState.putInt("EXTRA_COLOR", mColor);
        outState.putBoolean("EXTRA_MODE", mWhiteMode);
        outState.putBoolean("EXTRA_CHANGE_MADE", mRGBColorChangeMade);
        outState.putBoolean("EXTRA_IS_RECENT_COLOR_SELECTED", mIsRecentColorSelected);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        return handleBack();
    }

    @Override
    public boolean handleBackButton() {
        return handleBack();
    }

    /**
     * Back arrow and back button share this path; history is sent only when an RGB change was made
     * and commands are allowed. Returning true marks the back press as handled.
     */
    private boolean handleBack() {
        if (mRGBColorChangeMade && mCanSendCommand) {
            updatePresetHistory();
        }
        finishFragment();
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new LightsPermissionsChecker();
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only results of dimming requests count as relevant to this screen.
        return TurnLightsOnOffWithDimmingRequest.class.getCanonicalName().equals(requestClass);
    }


    /*
     *  Initialization methods
     */

    private void init() {
        setActionBarText(mLightItem.getLightName());

        // mColor is re-derived here from the light's hex code, which saveColorChanges keeps
        // updated, so the saved EXTRA_COLOR value is replaced on each start.
        mColor = Color.parseColor(mLightItem.getHexStringColorCode());

        // The layouts are set up before the mode switch below hides one panel and sets the toggle
        // states.
        initControlLayout();
        initLightDimmerLayout();
        initColorLayout();
        initWhiteLayout();

        if (mWhiteMode) {
            switchToWhiteView();
        }
        else {
            switchToColorView();
        }
    }

    private void initControlLayout() {
        // The toggle is usable only when both kinds of control exist; otherwise it is hidden and
        // the mode chosen at creation stays.
        if (mLightItem.supportsRGBColorControl() && mLightItem.supportsWhiteLightColorControl()) {
            mColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToColorView();
                }
            });
            mWhiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToWhiteView();
                }
            });
        }
        else {
           mColorWhiteControlLayout.setVisibility(View.GONE);
        }
    }

    private void initLightDimmerLayout() {
        if (mLightItem.supportsDimming()) {
            LightsUtils.setSeekBarColorOnOff(getAlarmActivity(),
                    mLightDimmer, mLightItem.getLightOnState());
            mLightDimmer.setProgress(mLightItem.getLightLevel());

            // Only releasing the thumb sends a command, so one drag produces one request rather
            // than one per step.
            mLightDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    handleLightDimmerChanged(seekBar.getProgress());
                }
            });

            mBrightnessLowImage.setImageResource(R.drawable.icn_brightness_min);
            mBrightnessHighImage.setImageResource(R.drawable.icn_brightness_max);
        }
        else {
            mLightDimmerLayout.setVisibility(View.GONE);
        }
    }

    private void initColorLayout() {
        if (mLightItem.supportsRGBColorControl()) {
            mColorPicker.setColor(mColor);
            // The touch and color listeners work as a pair: the color listener copies the color
            // under the finger into mColor, and on ACTION_UP that last color is saved and sent. An
            // earlier event clears a highlighted recent color once. Returning false leaves the
            // touch to the picker itself.
            mColorPicker.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        handleColorChange(mColor);
                    }
                    else if (mIsRecentColorSelected) {
                        unSelectAllPresets();
                        mIsRecentColorSelected = false;
                    }
                    return false;
                }
            });
            mColorPicker.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                @Override
                public void onColorChanged(GradientView gradientView, int color) {
                    mColor = color;
                }
            });

            int numberOfRecents = mLightItem.getRgbPresetHistoryColors().size();
            // Recent colors appear only with exactly ten entries, split into rows of indices 0–4
            // and 5–9; with any other count both rows are hidden.
            if (numberOfRecents == 10) {
                List<Integer> topFiveRecents =
                        mLightItem.getRgbPresetHistoryColors().subList(0, 5);
                List<Integer> bottomFiveRecents =
                        mLightItem.getRgbPresetHistoryColors().subList(5, numberOfRecents);
                initPresetLayoutWithColors(mTopFiveRecent, topFiveRecents);
                initPresetLayoutWithColors(mBottomFiveRecent, bottomFiveRecents);
            }
            else {
                mTopFiveRecent.setVisibility(View.GONE);
                mBottomFiveRecent.setVisibility(View.GONE);
            }
        }
        else {
            mColorLayout.setVisibility(View.GONE);
        }
    }

    private void initWhiteLayout() {
        if (mLightItem.supportsWhiteLightColorControl()) {
            // Slider position is the light's kelvin percentage, the same value preset clicks and
            // handleWhiteDimmerChanged write back.
            mWhiteDimmer.setProgress(mLightItem.getKelvinPercentage());
            LightsUtils.setSeekBarColor(getAlarmActivity(), mWhiteDimmer, R.drawable.warm_to_cool_progress);
            LightsUtils.setSeekBarThumbColor(getAlarmActivity(), mWhiteDimmer, R.color.button_gray);

            mWhiteDimmer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    handleWhiteDimmerChanged(seekBar.getProgress());
                }
            });

            mWhitenessLowImage.setImageResource(R.drawable.icn_light);
            mWhitenessHighImage.setImageResource(R.drawable.icn_light);
            BrandingUtils.setImageViewTint(mWhitenessLowImage,
                    getResources().getColor(R.color.lights_warmest_white));
            BrandingUtils.setImageViewTint(mWhitenessHighImage,
                    getResources().getColor(R.color.lights_coolest_white));

            // White presets are laid out only when there are exactly five; each one stands for the
            // kelvin percentage index * 25.
            if (LightItem.WHITE_PRESETS.length == 5) {
                List<Integer> whitePresets = new ArrayList<>();
                for (int color : LightItem.WHITE_PRESETS) {
                    whitePresets.add(color);
                }
                initPresetLayoutWithColors(mWhitePresets, whitePresets);
            }
            else {
                mWhitePresets.setVisibility(View.GONE);
            }
        }
        else {
            mWhiteLayout.setVisibility(View.GONE);
        }
    }


    /*
     *  Toggle code for white vs. color views
     */

    private void switchToColorView() {
        mWhiteMode = false;
        toggleViews();
    }

    private void switchToWhiteView() {
        mWhiteMode = true;
        toggleViews();
    }

    private void toggleViews() {
        updateToggleButtons();
        // Exactly one of the two panels is visible, chosen by mWhiteMode.
        mWhiteLayout.setVisibility(mWhiteMode ? View.VISIBLE : View.GONE);
        mColorLayout.setVisibility(!mWhiteMode ? View.VISIBLE : View.GONE);
    }

    private void updateToggleButtons() {
        mColorButton.setEnabled(mWhiteMode); // Whichever toggle button is disabled is current mode
        mWhiteButton.setEnabled(!mWhiteMode);
        if (mWhiteMode) {
            mWhiteButton.setTextColor(getResources().getColor(R.color.white));
            setTextColorForButton(mColorButton);
        }
        else {
            mColorButton.setTextColor(getResources().getColor(R.color.white));
            setTextColorForButton(mWhiteButton);
        }
    }


    /*
     * Color/temperature preset initialization and selection handling
     */

    private void initPresetLayoutWithColors(LinearLayout presetLayout, List<Integer> colors) {
        // Identity check: the same method fills the recent-color rows and the white row, and the
        // row passed in decides the behaviour.
        final boolean isWhitePresets = (presetLayout == mWhitePresets);
        // Alpha is stripped so colors compare by RGB only; 0xFF3366CC and 0x803366CC both become
        // 0x3366CC.
        int selectedColorNoAlpha = mColor & 0xFFFFFF;
        int count = presetLayout.getChildCount();
        // Children of the layout and entries of colors are matched by index, so colors needs at
        // least as many entries as the layout has children.
        for (int i = 0; i < count; i++) {
            final int index = i;
            final RelativeLayout preset = (RelativeLayout)presetLayout.getChildAt(index);

            // For five white presets the middle index is (5-1)/2 = 2, which gets alpha 0x80; every
            // other preset gets full alpha 0xFF.
            final int presetColor = colors.get(index) & 0xFFFFFF;
            // The middle white preset is drawn half transparent
            final int presetDisplayColor =
                    (isWhitePresets && index == (count-1)/2) ? 0x80000000 | presetColor : 0xFF000000 | presetColor;
            // Display color, white and border color, passed to LightsUtils.initPresetLayout in
            // that order.
            int[] presetColors = {presetDisplayColor,
                    getResources().getColor(android.R.color.white),
                    getResources().getColor(R.color.lights_color_circle_border_color)};
            LightsUtils.initPresetLayout(preset, isWhitePresets, presetColors);

            if (isWhitePresets) {
                // White preset i is highlighted when the kelvin percentage equals i * 25, so the
                // five stand for 0, 25, 50, 75 and 100; a value in between highlights none.
                if (mLightItem.getKelvinPercentage() == index * 25) {
                    changeSelectionForPreset(preset, true);
                }
            }
            else if (selectedColorNoAlpha == presetColor) {
                // A recent color matching mColor is highlighted and sets mIsRecentColorSelected,
                // so the first picker touch clears it.
                changeSelectionForPreset(preset, true);
                mIsRecentColorSelected = true;
            }

            preset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other highlights in the current mode's rows are cleared before this preset
                    // is selected.
                    unSelectAllPresets();
                    changeSelectionForPreset(preset, true);
                    int lightColorFormat, lightValue;
                    // Branches on the current mode; only the visible panel's presets can be
                    // clicked, since the other panel is GONE.
                    if (mWhiteMode) {
                        lightColorFormat = 3;
                        // Index 3 gives 75; setProgress moves the slider without calling
                        // onStopTrackingTouch, so no second command is sent from there.
                        lightValue = index * 25;
                        mWhiteDimmer.setProgress(lightValue);
                    }
                    else {
                        lightColorFormat = 1;
                        lightValue = presetColor;
                        mColorPicker.setColor(presetColor);
                        mIsRecentColorSelected = true;
                        mColor = presetColor; // Selection happens on UI thread so sync is okay
                    }
                    saveColorChanges(lightValue, lightColorFormat);
                }
            });
        }
    }


    /*
     * Various action methods
     */

    private void handleLightDimmerChanged(int progress) {
        // Level 0 counts as off and any other level as on; the item and the slider tint are
        // updated before the command.
        boolean lightOnState = (progress != 0);
        LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, lightOnState);
        mLightItem.setLightLevel(progress);
        mLightItem.setLightOnState(lightOnState);
        if (mCanSendCommand) {
            // false marks this as a dimming command rather than a color command.
            sendLightCommand(false);
        }
    }

    private void handleWhiteDimmerChanged(int progress) {
        // Moving the slider clears preset highlights, then re-highlights the preset LightsUtils
        // matches to this progress; a negative index means none matches.
        unSelectAllPresets();
        int selectedWhitePresetIndex = LightsUtils.isWhiteDimmerProgressWhitePreset(progress);
        if (selectedWhitePresetIndex >= 0) {
            RelativeLayout selectedPresetItem =
                    (RelativeLayout)mWhitePresets.getChildAt(selectedWhitePresetIndex);
            changeSelectionForPreset(selectedPresetItem, true);
        }

        // Format 3, with the slider progress as the kelvin percentage.
        saveColorChanges(progress, 3);
    }

    private void handleColorChange(int color) {
        saveColorChanges(color, 1);
    }

    /**
     * Shared by both modes: format 1 stores lightValue as the RGB hex code, flagged by whether it
     * is in the recent history, and format 3 stores it as kelvin percentage. Either way the light
     * is marked on and given this format.
     */
    private void saveColorChanges(int lightValue, int lightColorFormat) {
        switch (lightColorFormat) {
            case 1:
                mLightItem.setHexStringColorCode(
                        LightsUtils.hexColorStringFromHexColorCode(lightValue,
                                LightsUtils.isPreset(lightValue,
                                        Utils.collectionToIntArray(mLightItem.getRgbPresetHistoryColors()))));
                mRGBColorChangeMade = true;
                break;
            case 3:
                mLightItem.setKelvinPercentage(lightValue);
        }
        mLightItem.setLightOnState(true);
        mLightItem.setLightColorFormat(lightColorFormat);
        // A light at level 0 would stay dark with its new color, so the level is raised to 100 on
        // both the item and the slider.
        if (mLightItem.getLightLevel() == 0) {
            mLightItem.setLightLevel(100);
            mLightDimmer.setProgress(100);
        }
        LightsUtils.setSeekBarColorOnOff(getAlarmActivity(), mLightDimmer, true);
        if (mCanSendCommand) {
            // true marks this as a color command.
            sendLightCommand(true);
        }
    }

    /**
     * Only the current mode's rows are cleared; the other panel's highlight is left as it is.
     */
    private void unSelectAllPresets() {
        if (!mWhiteMode) {
            unSelectAllViewsInLayout(mTopFiveRecent);
            unSelectAllViewsInLayout(mBottomFiveRecent);
        }
        else {
            unSelectAllViewsInLayout(mWhitePresets);
        }
    }

    private void unSelectAllViewsInLayout(LinearLayout presetColorsLayout) {
        for (int i = 0; i < presetColorsLayout.getChildCount(); i++) {
            RelativeLayout frame = (RelativeLayout) presetColorsLayout.getChildAt(i);
            changeSelectionForPreset(frame, false);
        }
    }

    private void changeSelectionForPreset(RelativeLayout singlePreset, boolean selected) {
        LightsUtils.changeSelectionForPreset(singlePreset, selected);
    }

    private void sendLightCommand(boolean isColorCommand) {
        // The request carries this one light's command and an empty group list.
        ArrayList<SingleLightCommandWithDimming> lightCommands = new ArrayList<SingleLightCommandWithDimming>();
        ArrayList<LightGroupCommand> groupCommands = new ArrayList<LightGroupCommand>();
        // Built from mLightItem, so callers update the item before calling this.
        lightCommands.add(LightsUtils.buildLightCommand(mLightItem, mLightItem.getLightLevel(), isColorCommand));
        final int customerId = getSelectedCustomerId();
        TurnLightsOnOffWithDimmingRequest request =
                new TurnLightsOnOffWithDimmingRequest(customerId, lightCommands, groupCommands);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
        // Announced right after queueing, before any result of the request arrives.
        if (isAccessibilityEnabled()) {
            speak(getString(R.string.lights_command_sent));
        }
        showProgressIndicator(false);
    }

    private void updatePresetHistory() {
        // The current color is looked up in history by RGB only.
        int selectedColorNoAlpha = mColor & 0xFFFFFF;
        int indexOfCurrentColorInRecentHistory = -1;
        ArrayList<Integer> rgfPresetHistoryColors = mLightItem.getRgbPresetHistoryColors();
        for (int i = 0; i < rgfPresetHistoryColors.size(); i++) {
            if ((rgfPresetHistoryColors.get(i) & 0xFFFFFF) == selectedColorNoAlpha) {
                indexOfCurrentColorInRecentHistory = i;
                break;
            }
        }

        // When found, the stored entry is moved to the front instead of adding mColor, so its
        // stored alpha bits are kept.
        Integer newColor = mColor;
        if (indexOfCurrentColorInRecentHistory >= 0) {
            newColor = rgfPresetHistoryColors.remove(indexOfCurrentColorInRecentHistory);
        }
        // With ten colors and mColor at index 4, it is removed and reinserted, leaving size 10; a
        // new color makes 11 and the loop drops the last one.
        rgfPresetHistoryColors.add(0, newColor); // Add mColor to front of list
        int size = rgfPresetHistoryColors.size();
        while (size > 10) {
            rgfPresetHistoryColors.remove(size-1); // Remove oldest options until we have 10
            size = rgfPresetHistoryColors.size();
        }

        final int customerId = getSelectedCustomerId();
        // The hex string is flagged by whether the color was already in the history.
        String value = LightsUtils.hexColorStringFromHexColorCode(newColor,
                indexOfCurrentColorInRecentHistory >= 0);
        LightPresetItem lightPresetItem = new LightPresetItem(mLightItem.getLightId(),
                value, 1);
        AddLightPresetItemsRequest request =
                new AddLightPresetItemsRequest(customerId, lightPresetItem);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

}
