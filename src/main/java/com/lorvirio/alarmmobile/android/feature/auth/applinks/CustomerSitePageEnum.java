package com.lorvirio.alarmmobile.android.feature.auth.applinks;

/**
 *
 * Enum of values representing various types within the customer site handled by this app
 */
enum CustomerSitePageEnum {

    EVENT_HISTORY("EventHistory", 1),
    EDIT_NOTIFICATIONS("NotificationsCenter", 12),
    VIEW_VIDEO_CLIP("VideoViewClips", 13),
    WELCOME_LETTER("WelcomeLetter", 107),
    /**
     * A code of -1 equals the value used for an unknown path, so LoginAs and unknown pages add no
     * activity to launch.
     */
    LOGIN("LandingPage", -1),

    // returned by getPageEnum when the token is null or matches no page
    UNKNOWN("NotDefined", -100);


    private final String pageEnumString;
    private final int appLinkActionCode;

    CustomerSitePageEnum(String pePageEnum, int pAppLinkActionCode) {
        pageEnumString = pePageEnum;
        appLinkActionCode = pAppLinkActionCode;
    }

    @Override
    public String toString() {
        return pageEnumString;
    }

    public int getAppLinkActionCode() {
        return appLinkActionCode;
    }


    /**
     * Matching uses lowercase with the default locale and compares against toString(), so the page
     * name, not the constant name, is what must match. UNKNOWN's own name, "NotDefined", also
     * matches and returns UNKNOWN.
     */
    public static CustomerSitePageEnum getPageEnum(String pageEnumFromUrl) {
        if (pageEnumFromUrl != null) {
            for (CustomerSitePageEnum cspe : CustomerSitePageEnum.values()) {
                // Case-insensitive match of the page name against the URL token
                if (cspe.toString().toLowerCase().equals(pageEnumFromUrl.toLowerCase())) {
                    return cspe;

                }
            }
        }
        return UNKNOWN;
    }

}
