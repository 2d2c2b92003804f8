/*
 * Maps numeric panic-type ids to constants, each carrying the icon and color resource for its
 * panic type.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.net.R;

public enum PanicTypeEnum {
    POLICE(0, R.drawable.icn_police_panic, R.color.police_panic),
    FIRE(1, R.drawable.icn_fire_panic, R.color.fire_panic),
    MEDICAL(2, R.drawable.icn_medical_panic, R.color.medical_panic),
    SILENT_POLICE(3, R.drawable.icn_silent_police_panic, R.color.silent_police_panic),
    SILENT_MEDICAL(4, R.drawable.icn_silent_medical_panic, R.color.silent_medical_panic);

    private final int panicTypeId;
    private final int iconResourceId;
    private final int colorResourceId;

    private PanicTypeEnum(int pPanicTypeId, int pIconResourceId, int pColorResourceId)
    {
        panicTypeId = pPanicTypeId;
        iconResourceId = pIconResourceId;
        colorResourceId = pColorResourceId;
    }

    /**
     * Unmatched ids fall back to POLICE rather than to an unknown constant; e.g. 7 yields POLICE
     * with the police icon and color. From the result alone, a caller cannot tell an unmatched id
     * from 0.
     */
    public static PanicTypeEnum fromPanicTypeId(int pPanicTypeId) {
        for (PanicTypeEnum pte : PanicTypeEnum.values()) {
            if (pte.getPanicTypeId() == pPanicTypeId)
                return pte;
        }

        return POLICE;
    }

    public int getPanicTypeId(){ return panicTypeId; }
    public int getColorResourceId(){
        return colorResourceId;
    }
    public int getIconResourceId(){ return iconResourceId; }
}
