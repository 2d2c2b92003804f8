/*
 * Login requests post device, build and locale details on top of the gzipped XML base. They skip
 * the token base, so no customer id or session token is added here, and T has no response bound.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

public abstract class BaseLoginRequest<T> extends BaseGzippedXmlRequest<T> {

    public BaseLoginRequest(String deviceUid, String sdk, String model, int mobileDeviceType, int buildNumber,
                            String culture, String haiku, String twoFactorUid, String build, String manufacturer) {
        // The two numeric values are posted via Integer.toString. manufacturer comes last among
        // the parameters but is posted third.
        setPostData("MobileDeviceUid", deviceUid);
        setPostData("MobileDeviceOsVersion", sdk);
        setPostData("MobileManufacturer", manufacturer);
        setPostData("MobileDeviceModel", model);
        setPostData("MobileDeviceType", Integer.toString(mobileDeviceType));
        setPostData("ApplicationBuildNumber", Integer.toString(buildNumber));
        setPostData("Culture", culture);
        setPostData("Haiku", haiku);
        setPostData("TwoFactorId", twoFactorUid);
        setPostData("BuildString", build);
    }
}
