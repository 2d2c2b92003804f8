/*
 * Builds image addresses for the app and hands them to ImageLoader. The service-endpoint factories
 * parse the endpoint and pass it through withSession, which adds the session token and customer
 * id. They then append their own query parameters and wrap the encoded string with a cache flag.
 * The other factories wrap an address from server data as given. The object never changes after
 * construction, and each download method starts a new loader with the stored address and flag.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * The address of an image the app shows: a frame served by the web service's image endpoints,
 * asked for with the session token and customer, or an absolute image address found in server
 * data. The download methods start an ImageLoader for it.
 */
public class ImageUrl
{
    private final String mUrl;

    /**
     * False for images that change under the same address, such as a camera's live frame, so they
     * are fetched again each time instead of read from the image caches.
     */
    private final boolean mCacheable;

    private ImageUrl(String url, boolean cacheable)
    {
        mUrl = url;
        mCacheable = cacheable;
    }

    /**
     * @param frameIndex which of the event's images
     * @param thumbnail true for the small version of the image
     */
    public static ImageUrl getImageSensorEventUrl(AlarmApplication application, int customerId, long eventId, int frameIndex, boolean thumbnail)
    {
        // Uri.Builder encodes every value and keeps the order appended, so the result reads
        // endpoint?SessionToken=...&CustomerId=42&EventId=7&FrameIndex=0&Thumbnail=true.
        Uri uri = withSession(AlarmMobileSettings.getImageSensorFrameEndpoint(), application, customerId)
                .appendQueryParameter("EventId", Long.toString(eventId))
                .appendQueryParameter("FrameIndex", Integer.toString(frameIndex))
                .appendQueryParameter("Thumbnail", Boolean.toString(thumbnail))
                .build();
        // Marked cacheable, so a repeated request for the same event, frame and size can be served
        // from the caches.
        return new ImageUrl(uri.toString(), true);
    }

    public static ImageUrl getVideoClipFrameUrl(AlarmApplication application, int customerId, long videoClipId)
    {
        Uri uri = withSession(AlarmMobileSettings.getVideoClipFrameEndpoint(), application, customerId)
                .appendQueryParameter("VideoClipId", Long.toString(videoClipId))
                .build();
        return new ImageUrl(uri.toString(), true);
    }

    /**
     * The camera's current frame; it is never taken from a cache.
     */
    public static ImageUrl getLiveVideoFrameUrl(AlarmApplication application, int customerId, String macAddress)
    {
        Uri uri = withSession(AlarmMobileSettings.getLiveVideoFrameEndpoint(), application, customerId)
                .appendQueryParameter("MacAddress", macAddress)
                .build();
        return new ImageUrl(uri.toString(), false);
    }

    /**
     * An absolute image address from server data, such as an audio favorite's picture.
     *
     * @param cacheable false to fetch the image again on every load
     */
    public static ImageUrl getGenericThumbnailUrl(String url, boolean cacheable)
    {
        return new ImageUrl(url, cacheable);
    }

    /**
     * The absolute address of a saved clip's picture, as a push notification carries it.
     */
    public static ImageUrl getSavedClipThumbnailUrl(String url)
    {
        return new ImageUrl(url, true);
    }

    private static Uri.Builder withSession(String endpoint, AlarmApplication application, int customerId)
    {
        // The token is read when the address is built, so an ImageUrl made earlier keeps the token
        // of that moment; a null token is sent as an empty SessionToken parameter rather than left
        // out.
        String sessionToken = application.getRequestProcessor().getSessionToken();
        return Uri.parse(endpoint).buildUpon()
                .appendQueryParameter("SessionToken", sessionToken == null ? "" : sessionToken)
                .appendQueryParameter("CustomerId", Integer.toString(customerId));
    }

    /**
     * Loads the image for views of the fragment; the load ends with the fragment.
     */
    public ImageLoader.DrawableImageLoader downloadDrawableWith(Fragment fragment)
    {
        return new ImageLoader.DrawableImageLoader(fragment, mUrl, mCacheable);
    }

    public ImageLoader.BitmapImageLoader downloadBitmapWith(Context context)
    {
        return new ImageLoader.BitmapImageLoader(context, mUrl, mCacheable);
    }

    /**
     * Saves the image to a file.
     */
    public ImageLoader.FileImageLoader downloadFileWith(Context context)
    {
        // Takes no cache flag: file loads are started with the address alone.
        return new ImageLoader.FileImageLoader(context, mUrl);
    }
}
