/*
 * Lists the supported playback speed multipliers, each paired with a position index, and formats
 * each as a label such as "4X" using US locale digits.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.util;

import java.util.Locale;

public enum PlaybackSpeedEnum {
    _1X(0, 1),
    _2X(1, 2),
    _4X(2, 4);

    private final int position;
    private final int value;

    PlaybackSpeedEnum(int position, int value) {
        this.position = position;
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    public int getValue() {
        return value;
    }

    public String getDisplayString() {
        return String.format(Locale.US, "%dX", value);
    }

    public static PlaybackSpeedEnum fromValue(final int value) {
        for (PlaybackSpeedEnum pse : PlaybackSpeedEnum.values()) {
            if (pse.getValue() == value) {
                return pse;
            }
        }

        // An unmatched value, such as 3 or 0, returns _1X instead of null, so callers always get a
        // speed.
        return PlaybackSpeedEnum._1X;
    }
}
