/*
 * Treats a locale as right-to-left when the first character of its display name has RTL Unicode
 * directionality. A null locale or an empty name gives false.
 */
package com.lorvirio.alarmmobile.android.util;

import java.util.Locale;

public class RTLUtil {

    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    public static boolean isRTL(Locale locale) {
        boolean isRTL = false;
        if(locale != null && !StringUtils.isNullOrEmpty(locale.getDisplayName())) {
            // getDisplayName renders the name in the default locale's language, so the result
            // depends on that language as well.
            final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
            isRTL = directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
        }

        return isRTL;
    }

}
