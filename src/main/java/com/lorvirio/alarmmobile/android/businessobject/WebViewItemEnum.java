/*
 * Numbers each web page the app can open and converts a received integer back to its page by a
 * linear search. The numbers run from 1 to 22 with no gaps, and -1 marks no page.
 */
package com.lorvirio.alarmmobile.android.businessobject;

/**
 * The web pages the app can open. The value is the page ID sent in GetWebViewUrl, and the value a
 * web view setting of the panel names.
 */
public enum WebViewItemEnum
{
    NOT_SET(-1),
    ABERRATION_ENGINE(1),
    ACCESS_CONTROL_PLANS(2),
    ADD_EQUIPMENT_DEALER_PORTAL(3),
    CC_REFER_A_FRIEND(4),
    CONTACT_SUPPORT(5),
    DOORBELL_ADDITIONAL_INFORMATION(6),
    DOORBELL_NOTIFICATIONS(7),
    EMBER_HOME(8),
    IRRIGATION_PROVISIONING(9),
    MANAGE_NOTIFICATIONS(10),
    MY_DEALER_PORTAL(11),
    PRONET_MY_ACCOUNT(12),
    REPORT(13),
    ROUTER_LIMITS(14),
    SHOP_DEALER_PORTAL(15),
    THERMOSTAT_SETTINGS_HELP(16),
    THERMOSTAT_SETUP_WIZARD(17),
    TWITTER_FEED(18),
    UPSELL_OFFERS_DASHBOARD(19),
    UPSELL_OFFER_DETAIL(20),
    VIDEO_DONATION_RELEASE_AND_WAIVER(21),
    ZWAVE_SCENE(22);

    private final int mValue;

    WebViewItemEnum(int value)
    {
        mValue = value;
    }

    /**
     * Values with no match return NOT_SET (-1) rather than null.
     */
    public static WebViewItemEnum fromInt(int value)
    {
        // Compares declared values. For example, fromInt(13) returns REPORT, while 0, which no
        // page uses, and any value above 22 fall through to NOT_SET.
        for (WebViewItemEnum item : WebViewItemEnum.values())
        {
            if (item.getValue() == value)
            {
                return item;
            }
        }
        return NOT_SET;
    }

    public int getValue()
    {
        return mValue;
    }
}
