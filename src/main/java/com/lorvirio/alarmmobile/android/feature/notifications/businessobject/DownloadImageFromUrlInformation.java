/*
 * Gson model for an image link plus four thumbnail crop values, each read from a short JSON key.
 * Fields whose keys are absent keep Java defaults: null for the URL and 0.0 for the crop values.
 * Nothing here checks the crop values' range or turns them into pixels; they are handed out
 * unchanged through the getters.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadImageFromUrlInformation
{
    /**
     * Null when the "iu" key is missing from the JSON.
     */
    @SerializedName("iu")
    @Expose
    private String imageUrl;

    /**
     * Start and size values are stored as read; no relation between them, such as start plus
     * width, is enforced.
     */
    @SerializedName("tcx")
    @Expose
    private double thumbnailCropXStartPercentage;

    @SerializedName("tcy")
    @Expose
    private double thumbnailCropYStartPercentage;

    @SerializedName("tch")
    @Expose
    private double thumbnailCropHeightPercentage;

    @SerializedName("tcw")
    @Expose
    private double thumbnailCropWidthPercentage;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public double getThumbnailCropXStartPercentage()
    {
        return thumbnailCropXStartPercentage;
    }

    public double getThumbnailCropYStartPercentage()
    {
        return thumbnailCropYStartPercentage;
    }

    public double getThumbnailCropHeightPercentage()
    {
        return thumbnailCropHeightPercentage;
    }

    public double getThumbnailCropWidthPercentage()
    {
        return thumbnailCropWidthPercentage;
    }
}
