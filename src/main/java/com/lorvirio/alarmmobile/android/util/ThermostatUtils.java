/*
 * Static helpers that turn thermostat codes and values into text and resource IDs for the UI.
 * Setpoints and temperatures are rounded and optionally wrapped in the x_degrees string, while fan
 * and system mode codes map to strings, drawables and colors. updateArrows enables or dims four
 * setpoint arrow views from the heat and cool limits and, in mode 3, from the gap between the two
 * setpoints. There is no shared state: the four-argument setpoint formatter delegates to the
 * two-argument one, and getFanModeAsDisplayString reuses getFanModeText for each fan mode.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.res.Resources;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.FanMode;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;

/**
 * Class for storing thermostat specific utilities cohesively in one place.
 */
@SuppressWarnings("unused")
public class ThermostatUtils
{
    /**
     * Formats and returns the setpoint based on the step size. If the step value is 0.5,
     * the setpoint is rounded to the nearest half. Otherwise it is rounded to the nearest integer.
     *
     * @param setpoint Setpoint to format.
     * @param stepValue Step value.
     * @param includeDegrees True if degrees unit is to be included as well.
     * @return Formatted string.
     */
    public static String formatSetpointWithStepValue(double setpoint, double stepValue, boolean includeDegrees, Resources res)
    {
        // Rounding is done by the two-argument overload, so both overloads format the number the
        // same way.
        String newSetpointText = formatSetpointWithStepValue(setpoint, stepValue);

        if (includeDegrees)
        {
            // res is only read in this branch, so a caller passing includeDegrees as false never
            // touches it.
            newSetpointText = res.getString(R.string.x_degrees, newSetpointText);
        }

        return newSetpointText;
    }

    public static String formatSetpointWithStepValue(double setpoint, double stepValue) {
        // Only an exact step of 0.5 takes the half-step branch; any other step, such as 0.25,
        // rounds to a whole number. For example, 71.3 with step 0.5 gives 2*71.3 = 142.6, which
        // rounds to 143, and 143 / 2 gives "71.5". With step 1, 71.5 rounds half up to "72". The
        // half-step branch prints a float, so 71.0 becomes "71.0", while the other branch prints
        // "71".
        return stepValue == .5 ? String.valueOf( (float) Math.round(2* setpoint) / 2.0f ) : String.valueOf((int)Math.round(setpoint));
    }

    /**
     * Formats and returns the temperature.
     *
     * @param temp Temperature to format.
     * @param includeDegrees True if degrees unit is to be included as well.
     * @return Formatted string.
     */
    public static String formatTemperature(double temp, boolean includeDegrees, Resources res)
    {
        // Math.round rounds half up, so 71.5 gives "72" and -0.5 gives "0", and no step size is
        // applied.
        String newSetpointText = String.valueOf( (int) Math.round(temp) );

        if (includeDegrees)
        {
            newSetpointText = res.getString(R.string.x_degrees, newSetpointText);
        }

        return newSetpointText;
    }

    /**
     * Return the text for fan mode.
     */
    public static String getFanModeText(int fanMode, int duration, Resources res)
    {
        String fanModeText;

        // Only codes 1, 3 and 5 use duration; the other codes ignore it.
        switch (fanMode)
        {
            case 0:
                fanModeText = res.getString(R.string.auto);
                break;

            case 1:
                // A duration of 0 gives the plain on text, and any other value is put into the
                // format string, so 30 gives fan_on_duration formatted with 30. Codes 3 and 5 also
                // fall back to the same plain on text when their duration is 0.
                fanModeText = (duration == 0) ?
                              res.getString(R.string.on) :
                              String.format(res.getString(R.string.fan_on_duration), duration);
                break;

            case 6:
                fanModeText = res.getString(R.string.fan_circulate);
                break;

            case 2:
                fanModeText = res.getString(R.string.auto_high);
                break;

            case 3:
                fanModeText = (duration == 0) ?
                              res.getString(R.string.on) :
                              String.format(res.getString(R.string.fan_on_high_duration), duration);
                break;

            case 4:
                fanModeText = res.getString(R.string.auto_medium);
                break;

            case 5:
                fanModeText = (duration == 0) ?
                              res.getString(R.string.on) :
                              String.format(res.getString(R.string.fan_on_medium_duration), duration);
                break;

            case 7:
                fanModeText = res.getString(R.string.fan_humidity);
                break;

            default:
                // An unknown code gives an empty string rather than null, so
                // getFanModeAsDisplayString still adds an entry and keeps its output aligned with
                // the input list.
                fanModeText = "";
                break;
        }

        return fanModeText;
    }

    /**
     * Update the arrows based on the mode type and range of the device.
     */
    public static void updateArrows(ImageView lowerBoundDownArrow,
                                    ImageView lowerBoundUpArrow,
                                    ImageView upperBoundDownArrow,
                                    ImageView upperBoundUpArrow,
                                    double lowerBoundSetPoint,
                                    double upperBoundSetPoint,
                                    int minHeat,
                                    int maxHeat,
                                    int minCool,
                                    int maxCool,
                                    int mode)
    {
        // Each arrow is set on its own, and a disabled arrow is dimmed to half alpha. The lower
        // setpoint is checked against the heat limits and the upper one against the cool limits,
        // and both limits are inclusive, so a setpoint equal to minHeat already disables its down
        // arrow.
        if (lowerBoundSetPoint <= minHeat)
        {
            lowerBoundDownArrow.setEnabled(false);
            lowerBoundDownArrow.setAlpha(.5f);
        }
        else
        {
            lowerBoundDownArrow.setEnabled(true);
            lowerBoundDownArrow.setAlpha(1f);
        }

        // in auto mode (3) the setpoints must stay more than 3 degrees apart
        if (lowerBoundSetPoint >= maxHeat || (mode == 3 && upperBoundSetPoint - lowerBoundSetPoint <= 3))
        {
            lowerBoundUpArrow.setEnabled(false);
            lowerBoundUpArrow.setAlpha(.5f);
        }
        else
        {
            lowerBoundUpArrow.setEnabled(true);
            lowerBoundUpArrow.setAlpha(1f);
        }

        // This repeats the mode 3 gap check, so both the lower up arrow and the upper down arrow
        // are disabled together and only moves that widen the gap stay enabled. For example, 70
        // and 73 give a gap of 3, so both are disabled, while 70 and 74 leave them enabled.
        if (upperBoundSetPoint <= minCool || (mode == 3 && upperBoundSetPoint - lowerBoundSetPoint <= 3))
        {
            upperBoundDownArrow.setEnabled(false);
            upperBoundDownArrow.setAlpha(.5f);
        }
        else
        {
            upperBoundDownArrow.setEnabled(true);
            upperBoundDownArrow.setAlpha(1f);
        }

        // The limit is inclusive, so an upper setpoint equal to maxCool already disables the up
        // arrow.
        if (upperBoundSetPoint >= maxCool)
        {
            upperBoundUpArrow.setEnabled(false);
            upperBoundUpArrow.setAlpha(.5f);
        }
        else
        {
            upperBoundUpArrow.setEnabled(true);
            upperBoundUpArrow.setAlpha(1f);
        }
    }

    public static ArrayList<String> getFanModeAsDisplayString(ArrayList<FanMode> fanModesList, Resources res)
    {
        ArrayList<String> fanModeStringList = new ArrayList<String>();

        for (FanMode fanModeItem : fanModesList)
        {
            // This makes one string per FanMode, in the same order as the input list.
            fanModeStringList.add(getFanModeText(fanModeItem.getMode(), fanModeItem.getDuration(), res));
        }

        return fanModeStringList;
    }

    public static int getFanModeBasicStringResource(int fanMode)
    {
        int fanModeText;

        // Codes 1, 3 and 5 collapse to the plain on text, and 0, 2, 4 and any unknown code, 7
        // included, fall to auto.
        switch (fanMode)
        {
            case 1:
            case 5:
            case 3:
                fanModeText = R.string.on;
                break;

            case 6:
                fanModeText = R.string.fan_circulate;
                break;

            case 0:
            case 4:
            case 2:
            default:
                fanModeText = R.string.auto;
                break;
        }

        return fanModeText;
    }

    public static int getFanModeGlyph(int fanMode)
    {
        int fanGlyph = R.drawable.icn_fan_off;

        // Codes not listed, including 0, 2, 4 and 7, keep the fan-off glyph.
        switch (fanMode)
        {
            case 1:
            case 5:
            case 3:
                fanGlyph = R.drawable.icn_fan_on;
                break;

            case 6:
                fanGlyph = R.drawable.icn_fan_circulate;
                break;

            default:
                fanGlyph = R.drawable.icn_fan_off;
                break;
        }

        return fanGlyph;
    }

    public static ArrayList<Integer> getModeList(ThermostatItem thermostatItem)
    {
        ArrayList<Integer> modePositionsList = thermostatItem.getSupportedModesList();
        ArrayList<Integer> modeItemsList = new ArrayList<Integer>();

        for (int i = 0; i < modePositionsList.size(); i++)
        {
            // Only codes 0 to 4 are kept, in their original order and with duplicates, which are
            // the codes the mode string, glyph and color lookups map to their own resources.
            switch (modePositionsList.get(i))
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    modeItemsList.add(modePositionsList.get(i));
                    break;

                default:
                    break;
            }
        }

        return modeItemsList;
    }
    public static boolean thermostatSupportsMode(ThermostatItem thermostatItem, int mode)
    {
        // A null thermostat returns false instead of throwing.
        if (thermostatItem != null) {

            ArrayList<Integer> modePositionsList = thermostatItem.getSupportedModesList();

            for (int i = 0; i < modePositionsList.size(); i++) {
                // The Integer from the list is unboxed, so this compares values, not references.
                if (modePositionsList.get(i) == mode) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * For mode arrays that show rows with a glyph and text inside a spinner.
     */
    public static int getStringResourceForMode(int mode) {

        // Any code outside 0 to 4 maps to empty_string, so it shows no text.
        switch(mode) {
            case 0:
                return R.string.off;
            case 1:
                return R.string.heat;
            case 2:
                return R.string.cool;
            case 3:
                return R.string.auto;
            case 4:
                return R.string.heat_emer;
            default:
                return R.string.empty_string;
        }
    }

    public static int getGlyphResourceForMode(int mode) {
        switch(mode) {
            case 0:
                return R.drawable.icn_power;
            case 1:
                return R.drawable.icn_heat;
            case 2:
                return R.drawable.icn_cool;
            case 3:
                return R.drawable.icn_auto_c;
            case 4:
                return R.drawable.icn_heat_emergency;
            default:
                // Codes outside 0 to 4 fall back to this drawable.
                return R.drawable.color_picker_pointer_gone;
        }
    }

    public static int getGlyphColorForMode(int mode) {
        switch(mode) {
            case 0:
                return R.color.button_gray;
            case 1:
                return R.color.thermostat_heat;
            case 2:
                return R.color.thermostat_cool;
            case 3:
                // Auto is the only mode given a transparent color, and emergency heat shares the
                // heat color.
                return R.color.transparent;
            case 4:
                return R.color.thermostat_heat;
            default:
                return R.color.button_gray;
        }
    }

    /**
     * For mode arrays that show one text display, this method will create a list of this text
     * @param thermostatItem the thermostat whose supported modes are listed
     * @param res resources used to look up the mode names
     * @return the display names of the supported modes
     */
    public static ArrayList<String> getModeDisplayList(ThermostatItem thermostatItem, Resources res)
    {
        ArrayList<Integer> modePositionsList = thermostatItem.getSupportedModesList();
        ArrayList<String> modeItemsList = new ArrayList<String>();

        for (int i = 0; i < modePositionsList.size(); i++)
        {
            // This keeps the same 0 to 4 filter as getModeList, so for a given thermostat the nth
            // string here matches the nth code returned there.
            switch (modePositionsList.get(i))
            {
                case 0:
                    modeItemsList.add(res.getString(R.string.off));
                    break;
                case 1:
                    modeItemsList.add(res.getString(R.string.heat));
                    break;
                case 2:
                    modeItemsList.add(res.getString(R.string.cool));
                    break;
                case 3:
                    modeItemsList.add(res.getString(R.string.auto));
                    break;
                case 4:
                    modeItemsList.add(res.getString(R.string.heat_emer));
                    break;
                default:
                    break;
            }
        }

        return modeItemsList;
    }

    public static double getAcSetBack(ThermostatItem thermostat, ThermostatStateItem thermostatStateItem) {
        // The value from the state item is preferred, and the thermostat's own setback is used
        // when the state item or its setback is null.
        return thermostatStateItem == null || thermostatStateItem.getAcSetBack() == null ? thermostat.getAcSetBack() : thermostatStateItem.getAcSetBack();
    }

    public static double getHeaterSetBack(ThermostatItem thermostat, ThermostatStateItem thermostatStateItem) {
        // This follows the same fallback rule as getAcSetBack, applied to the heater setback.
        return thermostatStateItem == null || thermostatStateItem.getHeaterSetBack() == null ? thermostat.getHeaterSetBack() : thermostatStateItem.getHeaterSetBack();
    }
}
