/*
 * Maps the integer codes exchanged with web pages to named actions, and turns a received integer
 * back into one by a linear search over the constants.
 */
package com.lorvirio.alarmmobile.android.businessobject;

/**
 * What a web page asks the app to do through the AppAction value of a URL it opens, and what a
 * closed web view reports back to the card that opened it.
 */
public enum WebViewAppCodeEnum
{
    NOT_SET(-1),
    CLOSE_REFRESH_CACHES(0),
    LOGOUT(1),
    RELOAD_WEB_VIEW(2),
    CLOSE(3),
    CLOSE_ON_ERROR(4);

    private final int mValue;

    WebViewAppCodeEnum(int value)
    {
        mValue = value;
    }

    /**
     * Values with no match return NOT_SET (-1) rather than null.
     */
    public static WebViewAppCodeEnum fromInt(int value)
    {
        // Matches on the declared value, not the ordinal, since NOT_SET takes -1. For example,
        // fromInt(3) returns CLOSE, while fromInt(7) finds nothing and falls through to NOT_SET.
        for (WebViewAppCodeEnum appCode : WebViewAppCodeEnum.values())
        {
            if (appCode.getValue() == value)
            {
                return appCode;
            }
        }
        return NOT_SET;
    }

    public int getValue()
    {
        return mValue;
    }
}
