/*
 * Gson model holding a single token read from the short JSON key "t", marked @Expose for Gson
 * setups that only map exposed fields.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcknowledgePushInformation
{
    @SerializedName("t")
    @Expose
    private String token;

    public String getToken()
    {
        return token;
    }
}
