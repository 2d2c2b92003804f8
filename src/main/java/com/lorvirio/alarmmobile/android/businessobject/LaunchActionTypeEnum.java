/*
 * Maps numeric launch-action codes to constants, with NOT_SET (-1) standing for no action.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum LaunchActionTypeEnum {
    NOT_SET(-1),
    LAUNCH_INTERNAL_WEBVIEW(0),
    BACKGROUND_POST(1),
    LAUNCH_DEFAULT_WEBVIEW(2),
    LAUNCH_DOORBELL_INSTALL(3),
    LAUNCH_DASHBOARD(4),
    LAUNCH_LIVE_VIDEO_WITH_SOUND(5),
    LAUNCH_LIVE_VIDEO_MUTED(6);

    private final int mValue;

    private LaunchActionTypeEnum(int pValue){
        mValue = pValue;
    }

    /**
     * Scans every constant and returns NOT_SET for any code outside 0 to 6, e.g. 7, so callers
     * never get null.
     */
    public static LaunchActionTypeEnum fromInt(int pIntValue){
        for (LaunchActionTypeEnum iLate : LaunchActionTypeEnum.values()) {
            if (iLate.getValue() == pIntValue) {
                return iLate;
            }
        }
        return NOT_SET;
    }

    public int getValue(){
        return mValue;
    }

}
