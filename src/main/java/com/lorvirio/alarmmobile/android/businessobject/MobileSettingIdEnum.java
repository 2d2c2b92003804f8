/*
 * Numeric ids for individual mobile settings. Each value equals the constant's position in the
 * declaration, from UNKNOWN at 0 to DOOR_CHIME_PARTITION_ONE at 22. The partition-one door chime
 * therefore sits at the end, apart from the other partition-one settings at 2 to 4, while the
 * partition-two door chime is 5.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum MobileSettingIdEnum {
    UNKNOWN(0),
    TROUBLE_BEEPS(1),
    ENTRY_DELAY_SOUND_ARM_AWAY_PARTITION_ONE(2),
    ENTRY_DELAY_SOUND_ARM_STAY_PARTITION_ONE(3),
    ENTRY_EXIT_ONLY_FINAL_BEEPS_PARTITION_ONE(4),
    DOOR_CHIME_PARTITION_TWO(5),
    ENTRY_DELAY_SOUND_ARM_AWAY_PARTITION_TWO(6),
    ENTRY_DELAY_SOUND_ARM_STAY_PARTITION_TWO(7),
    ENTRY_EXIT_ONLY_FINAL_BEEPS_PARTITION_TWO(8),
    EXTERNAL_SIREN_TAMPER_SOUND(9),
    EXTERNAL_SIREN_CONFIRMATION_SOUND(10),
    EXTERNAL_SIREN_ENTRY_EXIT_SOUND(11),
    ALL_CHIMES(12),
    SENSOR_CHIMES(13),
    PANEL_CHIMES(14),
    SAFETY_SENSOR_CHIMES(15),
    ALL_VOICE_PROMPTS(16),
    SENSOR_VOICE_PROMPTS(17),
    PANEL_VOICE_PROMPTS(18),
    SAFETY_SENSOR_VOICE_PROMPTS(19),
    VOICES_VOLUME(20),
    BEEPS_CHIMES_VOLUME(21),
    DOOR_CHIME_PARTITION_ONE(22);

    private final int value;

    private MobileSettingIdEnum(int pValue){
        value = pValue;
    }

    public int getValue(){
        return value;
    }
}
