/*
 * Maps a numeric irrigation schedule alias id to SCHEDULE (0) or PROGRAM (1).
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum IrrigationScheduleAliasEnum {
    SCHEDULE(0),
    PROGRAM(1);

    private final int value;

    private IrrigationScheduleAliasEnum(int newValue) {
        value = newValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any id other than 1 falls back to SCHEDULE, so 0, 7 and -1 all give SCHEDULE; there is no
     * separate unknown constant.
     */
    public static IrrigationScheduleAliasEnum fromScheduleAliasId(int scheduleAliasId) {
        for (IrrigationScheduleAliasEnum isae : IrrigationScheduleAliasEnum.values()) {
            if (isae.getValue() == scheduleAliasId)
                return isae;
        }

        return SCHEDULE;
    }
}
