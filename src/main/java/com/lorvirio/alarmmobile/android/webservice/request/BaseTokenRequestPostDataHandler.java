/*
 * Fills the fields shared by token requests. Customer id and two-factor id are always added. The
 * seamless login token and the device, locale and build details that go with it are added only
 * when the session info returns a token that is neither null nor empty.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class BaseTokenRequestPostDataHandler {

    public static void setTokenRequestPostData(final AlarmApplication application, final int customerId,
                                               final TokenRequest request) {
        request.setBaseTokenRequestPostData("CustomerId", Integer.toString(customerId));
        request.setBaseTokenRequestPostData("TwoFactorId", VersionUtils.getTfaUid(application));

        // When this token is null or empty, none of the fields below are set, so the request
        // carries only the two fields above plus its own.
        String slToken = application.getSessionInfoAdapter().getSeamlessLoginToken();

        if (!StringUtils.isNullOrEmpty(slToken)) {
            request.setBaseTokenRequestPostData("SeamlessLoginToken", slToken);

            // Things that should only be included if there's a seamless login token
            request.setBaseTokenRequestPostData("MobileDeviceUid", VersionUtils.getDeviceUid(application));
            request.setBaseTokenRequestPostData("MobileDeviceOsVersion", VersionUtils.getSdk());
            request.setBaseTokenRequestPostData("MobileDeviceModel", VersionUtils.getModel());
            request.setBaseTokenRequestPostData("MobileDeviceType",
                    Integer.toString(VersionUtils.getMobileDeviceType()));
            request.setBaseTokenRequestPostData("Culture", StringUtils.buildCultureString(application.getContext()));
            request.setBaseTokenRequestPostData("MobileBuildString", VersionUtils.getBuildString());
            request.setBaseTokenRequestPostData("Manufacturer", VersionUtils.getManufacturer());

            // Both values are fixed: the suppression flag is always the text false, and the build
            // number is posted as the constant 226.
            request.setBaseTokenRequestPostData("SuppressTwoFactorCodeIfNecessary", Boolean.toString(false));
            request.setBaseTokenRequestPostData("ApplicationBuildNumber", Integer.toString(226));
            request.setBaseTokenRequestPostData("Haiku", VersionUtils.getHaiku());
        }
    }
}
