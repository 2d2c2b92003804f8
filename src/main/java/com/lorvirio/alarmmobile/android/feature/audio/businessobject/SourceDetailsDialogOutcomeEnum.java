/*
 * Maps integer codes to the choices of the source details dialog. fromInt falls back to PLAY_NOW,
 * so an unlisted code such as 7 cannot be told apart from 0.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum SourceDetailsDialogOutcomeEnum {
    PLAY_NOW(0),
    PLAY_ALL(1),
    PLAY_MULTIPLE(2);

    private final int value;

    SourceDetailsDialogOutcomeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SourceDetailsDialogOutcomeEnum fromInt(int value) {
        for (SourceDetailsDialogOutcomeEnum et : SourceDetailsDialogOutcomeEnum.values()) {
            if (et.getValue() == value) {
                return et;
            }
        }

        return PLAY_NOW;
    }
}
