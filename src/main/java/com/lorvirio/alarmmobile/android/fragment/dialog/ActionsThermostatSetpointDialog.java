/*
 * Shows a dialog for picking a thermostat's lower (heat) and upper (cool) setpoints. newInstance
 * packs every input into the fragment arguments, and onCreateDialog reads them back into fields
 * before it builds the custom view. Each arrow click handler steps one of the two setpoint fields
 * within the thermostat item's valid range, then refreshes the arrows and the text.
 * positiveButtonClicked stores the final values in an "extra_args" bundle inside the arguments.
 * thermostatItem and the setpoints must be loaded before getCustomView runs, because every view
 * update reads them.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

public class ActionsThermostatSetpointDialog extends AlarmDialogFragmentNew {

    private TextView dash;
    /**
     * Starts from HEAT_SETPOINT, is changed only by the lower-bound arrows, and is returned as
     * HEAT_SETPOINT.
     */
    private double lowerBoundSetpoint;
    private double upperBoundSetpoint;
    /**
     * Decides which bounds are shown; mode 3 shows both and keeps them at least 3 degrees apart.
     */
    private int mode;
    private ImageView lowerBoundDownArrow;
    private ImageView lowerBoundUpArrow;
    private ImageView upperBoundDownArrow;
    private ImageView upperBoundUpArrow;
    private TextView lowerBoundText, upperBoundText;
    private ImageView upperBoundModeGlyph;
    private ImageView lowerBoundModeGlyph;
    private TextView helpTextTop;
    private TextView helpTextBottom;
    private LinearLayout lowerBoundLayout;
    private LinearLayout upperBoundLayout;
    private TextView upperBoundModeText;
    private TextView lowerBoundModeText;
    private ThermostatItem thermostatItem;
    /**
     * Read from SCENE_TYPE; 0 selects the generic title, and both 0 and 4 hide the top help text.
     */
    private int actionSetType;

    /**
     * All inputs go into the arguments Bundle so they survive fragment recreation. The listener is
     * used only for its tag, and the branding accent colour is read once, here.
     */
    public static ActionsThermostatSetpointDialog newInstance(DialogListener listener, int requestCode, int setpointType,
                                                              String sceneName, int mode, int actnSetType, double heatSetpoint,
                                                              double coolSetpoint,  ThermostatItem thermostatItem) {

        ActionsThermostatSetpointDialog fragment = new ActionsThermostatSetpointDialog();

        Bundle args = new Bundle();

        args.putParcelable("THERMOSTAT_ITEM", thermostatItem);
        args.putInt("SCENE_TYPE", actnSetType);
        args.putDouble("HEAT_SETPOINT", heatSetpoint);
        args.putDouble("COOL_SETPOINT", coolSetpoint);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putInt("MODE", mode);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putString("SCENE_NAME", sceneName);
        // Button labels are stored as string resource ids, not text.
        args.putInt("positive_button_resource_id", R.string.select);
        args.putInt("negative_button_resource_id", R.string.cancel);
        args.putInt("SETPOINT_TYPE", setpointType);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();

        // With no arguments the dialog is built with no title, content or buttons, and the fields
        // keep their defaults.
        if (args != null) {

            // These must be read before getCustomView below, because the view setup dereferences
            // thermostatItem and displays the setpoints.
            thermostatItem = args.getParcelable("THERMOSTAT_ITEM");
            mode = args.getInt("MODE");
            actionSetType = args.getInt("SCENE_TYPE");
            lowerBoundSetpoint = args.getDouble("HEAT_SETPOINT");
            upperBoundSetpoint = args.getDouble("COOL_SETPOINT");

            builder.customView(getCustomView(), true);

            // A nonzero type puts the scene name into the title format string; type 0 uses a fixed
            // title.
            if(actionSetType != 0){
                String title = String.format(
                        getString(R.string.thermostat_actions_dialog_setpoint_title),
                        args.getString("SCENE_NAME")
                );
                builder.title(title);
            }
            else{
                builder.title(R.string.scenes_thermostat_change_temperature);
            }

            initButtons(args, builder);
        }

        return builder.build();
    }

    /**
     * findViews must run first because every later step uses the view fields. The first
     * updateSetpointUi call is superseded by the one inside updateArrows, which runs after
     * initUiForMode has applied the mode 3 separation.
     */
    public View getCustomView()
    {
        View scrollViewContent = LayoutInflater.from(getActivity()).inflate(R.layout.thermostat_actions_setpoint_dialog, null);

        findViews(scrollViewContent);
        updateSetpointUi();
        initUiForMode();
        initArrows();
        updateArrows();

        return scrollViewContent;
    }

    private void findViews(View scrollViewContent) {

        lowerBoundText = (TextView) scrollViewContent.findViewById(R.id.thermostat_page_target_temp_lower_bound);
        upperBoundText = (TextView) scrollViewContent.findViewById(R.id.thermostat_page_target_temp_upper_bound);
        upperBoundModeGlyph = (ImageView) scrollViewContent.findViewById(R.id.upper_bound_mode_glyph);
        lowerBoundModeGlyph = (ImageView) scrollViewContent.findViewById(R.id.lower_bound_mode_glyph);
        upperBoundModeText = (TextView) scrollViewContent.findViewById(R.id.upper_bound_mode_text);
        lowerBoundModeText = (TextView) scrollViewContent.findViewById(R.id.lower_bound_mode_text);
        lowerBoundLayout = (LinearLayout) scrollViewContent.findViewById(R.id.lower_bound_layout);
        upperBoundLayout = (LinearLayout) scrollViewContent.findViewById(R.id.upper_bound_layout);
        lowerBoundDownArrow = (ImageView) scrollViewContent.findViewById(R.id.lower_bound_down_button);
        lowerBoundUpArrow = (ImageView) scrollViewContent.findViewById(R.id.lower_bound_up_button);
        upperBoundDownArrow = (ImageView) scrollViewContent.findViewById(R.id.upper_bound_down_button);
        upperBoundUpArrow = (ImageView) scrollViewContent.findViewById(R.id.upper_bound_up_button);
        dash = (TextView) scrollViewContent.findViewById(R.id.thermostat_page_target_temp_hyphen);
        helpTextTop = (TextView) scrollViewContent.findViewById(R.id.thermostat_help_text_top);
        helpTextBottom = (TextView) scrollViewContent.findViewById(R.id.thermostat_help_text_bottom);
    }

    private void initArrows(){
        lowerBoundDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set temp down, clamped to the valid heat range
                if (lowerBoundSetpoint > thermostatItem.getMinValidHeatTemp()) {
                    lowerBoundSetpoint = lowerBoundSetpoint - thermostatItem.getSetpointStepValue();
                    updateArrows();
                } else if (lowerBoundSetpoint < thermostatItem.getMinValidHeatTemp()) {
                    // Reached only when the value already sits below the minimum, so it snaps up
                    // instead of stepping. For example, 48 from the arguments with a minimum of 50
                    // becomes 50; at exactly 50 the click does nothing.
                    lowerBoundSetpoint = thermostatItem.getMinValidHeatTemp();
                    updateArrows();
                }
                // Pulls a starting value above the heat maximum down to the maximum on any down
                // click.
                if (lowerBoundSetpoint > thermostatItem.getMaxValidHeatTemp()) {
                    lowerBoundSetpoint = thermostatItem.getMaxValidHeatTemp();
                    updateArrows();
                }
            }
        });

        lowerBoundUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set temp up but ensure a 3 degree gap in auto
                if (mode == 3) {
                    if (lowerBoundSetpoint < thermostatItem.getMaxValidHeatTemp()) {
                        // The lower bound rises only while it is strictly more than 3 below the
                        // upper bound. With lower 70, upper 74 and step 1, one click gives 71; the
                        // next click finds 71 < 71 false and leaves it, so the gap stays at 3.
                        if (lowerBoundSetpoint < upperBoundSetpoint - 3) {
                            lowerBoundSetpoint = lowerBoundSetpoint + thermostatItem.getSetpointStepValue();
                        }
                    }
                } else if (lowerBoundSetpoint < thermostatItem.getMaxValidHeatTemp()) {
                    lowerBoundSetpoint = lowerBoundSetpoint + thermostatItem.getSetpointStepValue();
                }
                // Clamps a step that overshoots the maximum, and a starting value that was already
                // outside the range.
                if (lowerBoundSetpoint > thermostatItem.getMaxValidHeatTemp()) {
                    lowerBoundSetpoint = thermostatItem.getMaxValidHeatTemp();
                }
                if (lowerBoundSetpoint < thermostatItem.getMinValidHeatTemp()) {
                    lowerBoundSetpoint = thermostatItem.getMinValidHeatTemp();
                }
                // Runs even when nothing changed, so the arrows and text are always redrawn after
                // a click.
                updateArrows();
            }

        });

        upperBoundDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set temp down but ensure the 3 degree gap
                if (mode == 3) {
                    if (upperBoundSetpoint > thermostatItem.getMinValidCoolTemp()) {
                        // Mirrors the lower-bound check. With upper 75 and lower 72, 75 > 75 is
                        // false, so the click is ignored.
                        if (upperBoundSetpoint > lowerBoundSetpoint + 3) {
                            upperBoundSetpoint = upperBoundSetpoint - thermostatItem.getSetpointStepValue();
                        }
                    }
                } else if (upperBoundSetpoint > thermostatItem.getMinValidCoolTemp()) {
                    upperBoundSetpoint = upperBoundSetpoint - thermostatItem.getSetpointStepValue();
                }
                if (upperBoundSetpoint < thermostatItem.getMinValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMinValidCoolTemp();
                }
                if (upperBoundSetpoint > thermostatItem.getMaxValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMaxValidCoolTemp();
                }

                updateArrows();
            }

        });

        upperBoundUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set temp up
                if (upperBoundSetpoint < thermostatItem.getMaxValidCoolTemp()) {
                    // At exactly the maximum neither branch runs, so nothing changes and nothing
                    // is redrawn.
                    upperBoundSetpoint = upperBoundSetpoint + thermostatItem.getSetpointStepValue();
                    updateArrows();
                } else if (upperBoundSetpoint > thermostatItem.getMaxValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMaxValidCoolTemp();
                    updateArrows();
                }
                if (upperBoundSetpoint < thermostatItem.getMinValidCoolTemp()) {
                    upperBoundSetpoint = thermostatItem.getMinValidCoolTemp();
                    updateArrows();
                }
            }

        });
    }

    /**
     * Every setpoint change goes through here. It passes both setpoints, all four limits and the
     * mode to ThermostatUtils for the four arrow views, then rewrites both temperature texts.
     */
    private void updateArrows() {
        ThermostatUtils.updateArrows(lowerBoundDownArrow, lowerBoundUpArrow, upperBoundDownArrow, upperBoundUpArrow, lowerBoundSetpoint, upperBoundSetpoint, thermostatItem.getMinValidHeatTemp(), thermostatItem.getMaxValidHeatTemp(), thermostatItem.getMinValidCoolTemp(), thermostatItem.getMaxValidCoolTemp(), mode);
        updateSetpointUi();
    }

    private void updateSetpointUi() {
        // Both texts are formatted with the thermostat's step value, so the displayed precision
        // follows that step.
        lowerBoundText.setText(ThermostatUtils.formatSetpointWithStepValue(lowerBoundSetpoint, thermostatItem.getSetpointStepValue(), true, getResources()));
        upperBoundText.setText(ThermostatUtils.formatSetpointWithStepValue(upperBoundSetpoint, thermostatItem.getSetpointStepValue(), true, getResources()));
    }

    /**
     * Only the upper bound moves, in whole degrees, until the gap is at least 3. For example,
     * 70/71 becomes 70/73, and 70/72.5 becomes 70/73.5.
     */
    private void ensureThreeDegreeSeparation() {

        while ((upperBoundSetpoint - lowerBoundSetpoint) < 3) {
            upperBoundSetpoint++;
        }
    }

    private void showTopHelpTextIfNeeded() {
        // Types other than 0 and 4 leave the top help text as the layout defines it.
        if (actionSetType == 4 || actionSetType == 0) {
            helpTextTop.setVisibility(View.GONE);
        }
    }

    private void initUiForMode() {

        // Hide the views the current mode doesn't use.
        switch (mode) {
            // Mode 3 shows both bounds with min/max labels instead of glyphs, and widens the gap
            // before the arrows are first evaluated.
            case 3:
                ensureThreeDegreeSeparation();
                lowerBoundModeGlyph.setVisibility(View.GONE);
                upperBoundModeGlyph.setVisibility(View.GONE);
                lowerBoundModeText.setText(R.string.demo_min_label);
                upperBoundModeText.setText(R.string.demo_max_label);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                break;
            // Mode 1 keeps only the lower (heat) bound, so the dash between the bounds is removed.
            case 1:
                upperBoundLayout.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                break;
            // Mode 2 keeps only the upper (cool) bound.
            case 2:
                lowerBoundLayout.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
                showTopHelpTextIfNeeded();
                helpTextBottom.setVisibility(View.GONE);
                break;
            default:
                // INVISIBLE keeps the dash's space in the layout, unlike GONE. In this branch the
                // bottom help text stays visible.
                dash.setVisibility(View.INVISIBLE);
                switch (actionSetType){
                    case 0:
                    case 4:
                        helpTextTop.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void positiveButtonClicked() {
        // Merges into any extra_args bundle the caller supplied; otherwise it starts a new one.
        Bundle ret = getArguments().getBundle("extra_args");

        if (ret == null) {
            ret = new Bundle();
        }


        // The current field values are returned as they stand; mode is returned unchanged from the
        // input.
        ret.putDouble("HEAT_SETPOINT", lowerBoundSetpoint);
        ret.putDouble("COOL_SETPOINT", upperBoundSetpoint);
        ret.putInt("CURRENT_MODE", mode);
        ret.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());

        // Needed when a new bundle was created above; an existing bundle is the same object being
        // put back.
        getArguments().putBundle("extra_args", ret);
    }
}
