/*
 * Numeric ids for mobile setting categories. NOT_SET is 0, FEATURE_SCREEN is 1, the eight
 * partitions take 2 through 9 in order, and the siren and sound categories follow from 10 to 14.
 * No lookup from an int is provided.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum MobileSettingCategoryEnum {
    NOT_SET(0),
    FEATURE_SCREEN(1),
    FIRST_PARTITION(2),
    SECOND_PARTITION(3),
    THIRD_PARTITION(4),
    FOURTH_PARTITION(5),
    FIFTH_PARTITION(6),
    SIXTH_PARTITION(7),
    SEVENTH_PARTITION(8),
    EIGHTH_PARTITION(9),
    EXTERNAL_SIRENS(10),
    SOUND_SETTINGS(11),
    CHIMES(12),
    VOICE(13),
    SPEAKER_LEVEL(14);

    private final int value;

    private MobileSettingCategoryEnum(int pValue){
        value = pValue;
    }

    public int getValue(){
        return value;
    }
}
