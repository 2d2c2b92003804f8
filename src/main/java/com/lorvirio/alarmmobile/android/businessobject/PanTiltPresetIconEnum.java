/*
 * Maps numeric pan-tilt preset positions to constants and their icon resources.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.net.R;

public enum PanTiltPresetIconEnum {
    /**
     * UNKNOWN shares FULL's icon, so an unmatched value still shows the full-view icon.
     */
    UNKNOWN(-1, R.drawable.icn_video_pt_fullview),
    FULL(0, R.drawable.icn_video_pt_fullview),
    CENTER(1, R.drawable.icn_video_pt_center),
    TOP_LEFT(2, R.drawable.icn_video_pt_preset_tl),
    TOP_RIGHT(3, R.drawable.icn_video_pt_preset_tr),
    BOTTOM_RIGHT(4, R.drawable.icn_video_pt_preset_br),
    BOTTOM_LEFT(5, R.drawable.icn_video_pt_preset_bl);

    private final int value;
    private final int icon;

    PanTiltPresetIconEnum(int pValue, int pIcon) {
        value = pValue;
        icon = pIcon;
    }

    public int getValue() {
        return value;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Scans all constants; e.g. 3 gives TOP_RIGHT, while 6 gives UNKNOWN and so the full-view
     * icon.
     */
    public static PanTiltPresetIconEnum fromInt(int pValue) {
        for (PanTiltPresetIconEnum currentItem : PanTiltPresetIconEnum.values()) {
            if (currentItem.getValue() == pValue) {
                return currentItem;
            }
        }
        return PanTiltPresetIconEnum.UNKNOWN;
    }

}
