/*
 * Helpers for the lights screens that color badge and preset circles, map kelvin percentages to
 * white presets, turn color ints into hex strings, restyle dimming seek bars and work out a
 * light's dimming level. The two public setBadgeColor overloads turn a LightItem or an ActionLight
 * into a pair of candidate colors, a color-code color and a white-preset color, and a private
 * dispatcher picks one by color format before painting the badge's layered background. The rest of
 * the methods stand alone and keep no state of their own.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.request.SingleLightCommandWithDimming;
import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;

/**
 * Utility methods shared by the lights screens.
 */

public class LightsUtils {

    /**
     * Single Light
     */
    public static void setBadgeColor(View badgeColor, LightItem light, Resources resources)
    {
        // For a LightItem both candidates are computed up front: the hex string goes through
        // Color.parseColor, which throws IllegalArgumentException on a malformed string because
        // nothing here catches it, and the kelvin percentage is mapped to the nearest white
        // preset.
        setBadgeColor(badgeColor, light.getLightColorFormat(), Color.parseColor(light.getHexStringColorCode()), getClosestWhitePresetColor(light.getKelvinPercentage()), resources);
    }

    /**
     * Action light
     */
    public static void setBadgeColor(View badgeColor, ActionLight light, Resources resources)
    {
        int format = light.getLightColorFormat();
        // The same color value string fills both slots, but tryParseColorValue reads it by format,
        // and the dispatcher uses only one slot for each format. A value that fails to parse
        // becomes 0.
        setBadgeColor(badgeColor, format, tryParseColorValue(light.getColorValue(), format), tryParseColorValue(light.getColorValue(), format), resources);
    }

    private static void setBadgeColor(View badgeColor, int colorFormat, int colorCodeColor, int kelvinPercentageColor, Resources resources)
    {
        // Formats 0 and 1 color the fill, and format 3 colors the border with the white-preset
        // color. Any other format leaves the badge untouched and does not even make it visible.
        switch (colorFormat)
        {
            case 0:
                setBadgeColor(badgeColor, colorCodeColor, false, resources);
                break;
            case 1:
                setBadgeColor(badgeColor, colorCodeColor, false, resources);
                break;
            case 3:
                setBadgeColor(badgeColor, kelvinPercentageColor, true, resources);
                break;
        }
    }

    public static void setBadgeColor(View badgeColor, int color, boolean isWarmCoolColor, Resources resources)
    {
        badgeColor.setVisibility(View.VISIBLE);

        // The cast requires the badge's background to be a LayerDrawable. A null background is
        // passed on, and setBadgeItemColor skips it.
        LayerDrawable badgeLayerDrawable = (LayerDrawable) badgeColor.getBackground();
        // For warm/cool lights the fill stays white and the preset color goes on the border.
        // Otherwise the light's color fills the circle and the border uses the black_40 resource.
        LightsUtils.setBadgeItemColor(badgeLayerDrawable, R.id.color_circle_fill, isWarmCoolColor ? resources.getColor(R.color.white) : color);
        LightsUtils.setBadgeItemColor(badgeLayerDrawable, R.id.color_circle_border, isWarmCoolColor ? color : resources.getColor(R.color.black_40));
    }

    private static void setBadgeItemColor(LayerDrawable badgeLayerDrawable, int resourceId, int color)
    {
        if (badgeLayerDrawable != null)
        {
            GradientDrawable layerDrawable = (GradientDrawable) badgeLayerDrawable.findDrawableByLayerId(resourceId);
            // mutate() gives this layer its own drawable state, so recoloring one badge does not
            // change other views that were inflated from the same drawable resource.
            GradientDrawable colorDrawable = (GradientDrawable) layerDrawable.mutate();
            if (colorDrawable != null)
            {
                colorDrawable.setColor(color);
            }
        }
    }

    /**
     * Associates colors with a preset layout
     * @param presetLayout the preset layout
     * @param isWhitePreset defines whether this is color or white preset
     * @param colors array of colors so that there is no button overlap, order: Color code color, Kelvin Percentage color, Border color
     */
    public static void initPresetLayout(RelativeLayout presetLayout, boolean isWhitePreset, int[] colors)
    {
        View presetHideDefaultView = presetLayout.findViewById(R.id.light_color_preset_default_view);

        if (presetHideDefaultView != null)
        {
            // If this view is null, this preset layout has not been properly initialized
            LayerDrawable presetHideDefaultViewLayerDrawable = (LayerDrawable) presetHideDefaultView.getBackground();
            if (presetHideDefaultViewLayerDrawable != null)
            {
                // This is the default circle you see within a preset.
                GradientDrawable presetHideDefaultViewCenterColorDrawable = (GradientDrawable) presetHideDefaultViewLayerDrawable.findDrawableByLayerId(R.id.small_center_color);

                // The colors array must hold at least three entries: color-code color, kelvin
                // color, border color.
                int colorValue = colors[0];
                int kelvinPercentageValue = colors[1];
                int borderValue = colors[2];

                if (presetHideDefaultViewCenterColorDrawable != null)
                {
                    // A white preset fills the center with the kelvin color and strokes it with
                    // the color-code color. A color preset fills with the color code and strokes
                    // with the border color. Either way the stroke is 1dp.
                    presetHideDefaultViewCenterColorDrawable.setColor(isWhitePreset ? kelvinPercentageValue : colorValue);
                    presetHideDefaultViewCenterColorDrawable.setStroke(ScreenUtils.dpToPixels(1), isWhitePreset ? colorValue : borderValue);
                }
            }
        }
    }

    /**
     * Preset
     */
    public static void changeSelectionForPreset(RelativeLayout presetLayout, boolean isSelected)
    {
        View presetHideDefaultView = presetLayout.findViewById(R.id.light_color_preset_selected_view);
        if (presetHideDefaultView != null)
        {
            // GONE rather than INVISIBLE, so an unselected preset's overlay takes no layout space.
            presetHideDefaultView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    private static int tryParseColorValue(String input, int colorFormat)
    {
        // Stays 0 when the format is not 0, 1 or 3, or when parsing throws. 0 is a fully
        // transparent color.
        int retVal = 0;

        try
        {
            switch (colorFormat)
            {
                // If the color format is dimmable, then the default color is #888888.
                case 0:
                    // Format 0 ignores the input string entirely.
                    retVal = Color.parseColor("#888888");
                    break;
                // If the color format is RGB, then the color code shall be used as color (parsed from hex string).
                case 1:
                    retVal = Color.parseColor(input);
                    break;
                // If the color format is warmCool, the value is a kelvin percentage mapped to the closest white preset
                case 3:
                    retVal = getClosestWhitePresetColor(Integer.parseInt(input));
                    break;
            }
        } catch (Exception ignored){}

        return retVal;
    }

    public static int getClosestWhitePresetColor(int kelvinPercentage)
    {
        // Buckets step by 25: the first covers 0–12, then 13–37, 38–62 and so on, one bucket per
        // preset, so that each bucket is centered on a multiple of 25. For example, 40 misses 0–12
        // and 13–37 and matches 38–62, which gives WHITE_PRESETS[2].
        int startNumber = 0;
        int endNumber = 12;
        int length = LightItem.WHITE_PRESETS.length;
        int alpha = 0xff000000;
        int color = LightItem.WHITE_PRESETS[0];

        for (int i = 0; i < length; i++)
        {
            if (Utils.isBetween(kelvinPercentage, startNumber, endNumber))
            {
                color = LightItem.WHITE_PRESETS[i];
                break;
            }
            else if (i == length - 1)
            {
                color = LightItem.WHITE_PRESETS[i];
                break;
            }
            else
            {
                startNumber = endNumber + 1;
                endNumber += 25;
            }
        }

        // Forcing the top byte to 0xff makes the returned color fully opaque, whatever alpha the
        // preset table holds.
        return color | alpha;
    }

    public static boolean isPreset(int colorCode, int[] defaultPresetColors)
    {
        return Utils.integerExistsInIntArray(colorCode, defaultPresetColors);
    }

    public static int isWhiteDimmerProgressWhitePreset(int progress)
    {
        int selectedWhitePresetIndex = -1;

        for (int i = 0; i < LightItem.WHITE_PRESETS.length; i++)
        {
            // Only exact multiples of 25 match, which are the bucket centers used above. For
            // example, progress 50 returns 2 and progress 49 returns -1.
            if (progress == i * 25)
            {
                selectedWhitePresetIndex = i;
                break;
            }
        }

        return selectedWhitePresetIndex;
    }

    public static SingleLightCommandWithDimming buildLightCommand(LightItem lightItem, int lightLevel, boolean isColorCommand)
    {
        // Copies the id, hex color code, color format and kelvin percentage from the item. Only
        // the level and the color-command flag come from the caller.
        return new SingleLightCommandWithDimming(lightItem.getLightId(), lightLevel, isColorCommand, lightItem.getHexStringColorCode(), lightItem.getLightColorFormat(), lightItem.getKelvinPercentage());
    }

    public static String hexColorStringFromHexColorCode(int hexColor, boolean isPreset)
    {
        // For colors that are not presets, XOR with 0xff000000 flips the alpha byte, so an opaque
        // color loses it. For example, 0xff0000ff becomes "ff", which pads to "0000ff".
        String hexColorString = Integer.toHexString(isPreset ? hexColor : hexColor ^ 0xff000000);
        if (hexColorString != null)
        {
            // Prefixing six zeros and dropping as many leading characters as the hex string has
            // keeps exactly the last six hex digits. Short values are zero-padded, and an 8-digit
            // value loses its alpha, as 0xff00ff00 becomes "00ff00".
            hexColorString = ("000000" + hexColorString).substring(hexColorString.length());
        }

        return hexColorString;
    }

    public static String rawHexColorStringFromHexColorCode(int hexColor)
    {
        String hexColorString = Integer.toHexString(hexColor);
        if (hexColorString != null)
        {
            // Same six-digit trimming, so any alpha byte is dropped before the "#" prefix is
            // added.
            hexColorString = ("000000" + hexColorString).substring(hexColorString.length());
        }

        return "#" + hexColorString;
    }

    public static void setSeekBarColor(Context context, SeekBar dimmingSeekBar, int colorToSet)
    {
        // The old drawable's bounds are copied onto its replacement, so the new progress drawable
        // draws at the same position and size.
        Rect bounds = dimmingSeekBar.getProgressDrawable().getBounds();
        dimmingSeekBar.setProgressDrawable(ContextCompat.getDrawable(context, colorToSet));
        dimmingSeekBar.getProgressDrawable().setBounds(bounds);
    }

    public static void setSeekBarColorOnOff(Context context, SeekBar dimmingSeekBar, boolean isOn)
    {
        // Despite the parameter name, setSeekBarColor takes a drawable resource, while the thumb
        // helper takes a color resource.
        setSeekBarColor(context, dimmingSeekBar, isOn ? R.drawable.progress : R.drawable.progress_off);
        setSeekBarThumbColor(context, dimmingSeekBar, isOn ? R.color.lights_on : R.color.button_gray);
    }

    public static void setSeekBarThumbColor(Context context, SeekBar dimmingSeekBar, int colorToSet)
    {
        // MULTIPLY tints the thumb by multiplying its pixels with the color.
        dimmingSeekBar.getThumb().setColorFilter(ContextCompat.getColor(context, colorToSet), PorterDuff.Mode.MULTIPLY);
    }

    public static int getDimmingValueFromLightItem(LightItem light)
    {
        // Lights that are on but not dimmable, and push buttons, count as fully on (255).
        int dimmingValue = 0;
        // Off lights that are not push buttons stay at 0. An on dimmable light reports its own
        // level.
        if (light.getLightOnState())
        {
            dimmingValue = light.supportsDimming() ? light.getLightLevel() : 255;
        }

        if (light.isPushButton())
        {
            dimmingValue = 255;
        }

        // The level is written back only when positive, so turning a light off keeps its last
        // stored level.
        if (dimmingValue > 0)
        {
            light.setLightLevel(dimmingValue);
        }

        return dimmingValue;
    }
}
