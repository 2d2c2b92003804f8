/*
 * Turns icon identifiers into drawable resource ids. GlyphConstantFromName maps scene glyph names
 * to scene, lock, garage, light and thermostat icons, and falls back to the generic scenes icon.
 * FromSliderSettingImagesEnum maps a slider image enum to a volume icon or a fallback drawable.
 * Both are stateless lookups that can be called from anywhere.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting.BackendImagesEnum;
import com.lorvirio.alarmmobile.android.net.R;

public class GlyphConstantsConverter {

    //Glyph Identifiers
    private static final String SCENE_HOME_GLYPH          = "adc-scenes-home";
    /**
     * Each value is compared with String.equals in GlyphConstantFromName, so a name must match
     * exactly, case and hyphens included, to select its icon.
     */
    private static final String SCENE_AWAY_GLYPH          = "adc-scenes-away";
    private static final String SCENE_SLEEP_GLYPH         = "adc-scenes-sleep";
    private static final String SCENE_WAKE_UP_GLYPH       = "adc-scenes-wake-up";
    private static final String SCENE_SECURITY_GLYPH      = "adc-scenes-security";
    private static final String SCENE_CLOSED_PADLOCK_GLYPH = "adc-scenes-padlock-closed";
    private static final String SCENE_OPEN_PADLOCK_GLYPH   = "adc-scenes-padlock-open";
    private static final String SCENE_CLOSED_GARAGE_GLYPH = "adc-scenes-garage-closed";
    private static final String SCENE_OPEN_GARAGE_GLYPH   = "adc-scenes-garage-open";
    private static final String SCENE_LIGHT_ON_GLYPH      = "adc-scenes-light-on";
    private static final String SCENE_LIGHT_OFF_GLYPH     = "adc-scenes-light-off";
    private static final String SCENE_SAVINGS_GLYPH       = "adc-scenes-savings";
    private static final String SCENE_DAYLIGHT_GLYPH      = "adc-scenes-daylight";
    private static final String SCENE_TRAVEL_GLYPH        = "adc-scenes-travel";
    private static final String SCENE_MOVIE_GLYPH         = "adc-scenes-movie";
    private static final String SCENE_THERMOSTAT_GLYPH    = "adc-scenes-thermostat";
    private static final String SCENE_GAME_GLYPH           = "adc-scenes-game";
    private static final String SCENE_ROMANTIC_GLYPH       = "adc-scenes-romantic";
    private static final String SCENE_PETS_GLYPH           = "adc-scenes-pets";
    private static final String SCENE_PARTY_GLYPH         = "adc-scenes-party";
    private static final String SCENE_STUDY_GLYPH         = "adc-scenes-study";
    private static final String SCENE_DINNER_GLYPH        = "adc-scenes-dinner";
    private static final String SCENE_CAR_GLYPH           = "adc-scenes-car";
    private static final String SCENE_GENERIC_1_GLYPH     = "adc-scenes-generic-1";
    private static final String SCENE_GENERIC_2_GLYPH     = "adc-scenes-generic-2";
    private static final String SCENE_GENERIC_3_GLYPH     = "adc-scenes-generic-3";
    private static final String SCENE_COMMERCIAL_OPEN_GLYPH = "adc-scenes-commercial-open";
    private static final String SCENE_COMMERCIAL_CLOSED_GLYPH = "adc-scenes-commercial-closed";
    private static final String SCENE_COMMERCIAL_OCCUPIED_glyph = "adc-scenes-commercial-occupied";

    public static  int GlyphConstantFromName(String glyphName) {
        // This default is returned for null, empty or unrecognised names, so callers always get a
        // drawable id and never need a null check.
        int glyphIdentifier = R.drawable.icn_feature_scenes;

        // Guards the switch, since switching on a null String throws NullPointerException; the
        // empty string is excluded too, though it would only reach the default.
        if(glyphName != null && !glyphName.isEmpty()) {
            switch (glyphName) {
                case SCENE_HOME_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_home;
                    break;
                case SCENE_AWAY_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_away;
                    break;
                case SCENE_SLEEP_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_sleep;
                    break;
                case SCENE_WAKE_UP_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_wake_up;
                    break;
                case SCENE_SECURITY_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_security;
                    break;
                case SCENE_CLOSED_PADLOCK_GLYPH:
                    // The padlock glyphs reuse the lock icons rather than scene-specific ones, and
                    // the garage and thermostat glyphs below do the same with their device icons.
                    glyphIdentifier = R.drawable.icn_lock_locked;
                    break;
                case SCENE_OPEN_PADLOCK_GLYPH:
                    glyphIdentifier = R.drawable.icn_lock_unlocked;
                    break;
                case SCENE_CLOSED_GARAGE_GLYPH:
                    glyphIdentifier = R.drawable.icn_garage_closed;
                    break;
                case SCENE_OPEN_GARAGE_GLYPH:
                    glyphIdentifier = R.drawable.icn_garage_open;
                    break;
                case SCENE_LIGHT_ON_GLYPH:
                    // Light-on maps to icn_scenes_light, which has no _on suffix, while light-off
                    // uses icn_scenes_light_off.
                    glyphIdentifier = R.drawable.icn_scenes_light;
                    break;
                case SCENE_LIGHT_OFF_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_light_off;
                    break;
                case SCENE_SAVINGS_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_savings;
                    break;
                case SCENE_DAYLIGHT_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_daylight;
                    break;
                case SCENE_TRAVEL_GLYPH:
                    // The travel glyph maps to the vacation icon; the identifier and the drawable
                    // have different names, so search for either one when changing this pair.
                    glyphIdentifier = R.drawable.icn_scenes_vacation;
                    break;
                case SCENE_MOVIE_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_movie;
                    break;
                case SCENE_THERMOSTAT_GLYPH:
                    glyphIdentifier = R.drawable.icn_thermostat;
                    break;
                case SCENE_GAME_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_game;
                    break;
                case SCENE_ROMANTIC_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_romantic;
                    break;
                case SCENE_PETS_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_pet;
                    break;
                case SCENE_PARTY_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_party;
                    break;
                case SCENE_STUDY_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_study;
                    break;
                case SCENE_DINNER_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_dinner;
                    break;
                case SCENE_CAR_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_car;
                    break;
                case SCENE_GENERIC_1_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_generic_1;
                    break;
                case SCENE_GENERIC_2_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_generic_2;
                    break;
                case SCENE_GENERIC_3_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_generic_3;
                    break;
                case SCENE_COMMERCIAL_OPEN_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_commercial_open;
                    break;
                case SCENE_COMMERCIAL_CLOSED_GLYPH:
                    glyphIdentifier = R.drawable.icn_scenes_commercial_closed;
                    break;
                case SCENE_COMMERCIAL_OCCUPIED_glyph:
                    glyphIdentifier = R.drawable.icn_scenes_commercial_occupied;
                    break;
                // Unknown names keep the default scenes icon, e.g. "adc-scenes-home " with a
                // trailing space falls through to icn_feature_scenes.
                default:
                    break;
            }
        }

        return glyphIdentifier;
    }

    public static int FromSliderSettingImagesEnum(BackendImagesEnum sliderSettingImagesEnum){
        int resId;
        // sliderSettingImagesEnum must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (sliderSettingImagesEnum){
            case VOLUME_MIN:
                resId = R.drawable.icn_sound_low;
                break;
            case VOLUME_MAX:
                resId = R.drawable.icn_sound;
                break;
            default:
                // Any enum value other than the two volume ends gets color_picker_pointer_gone, so
                // a new BackendImagesEnum constant needs its own case here to show an icon.
                resId = R.drawable.color_picker_pointer_gone;
                break;
        }
        return resId;
    }

}
