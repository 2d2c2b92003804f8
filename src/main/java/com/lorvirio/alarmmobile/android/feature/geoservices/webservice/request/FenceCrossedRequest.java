package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponseParser;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to inform the server that a geo-fence was crossed. The request is postponed when it fails.
 *
 */
public class FenceCrossedRequest extends BaseGeoFenceRequest<FenceCrossedResponse>
{
    /**
     * The empty constructor sets no post data, so getTimeStamp returns whatever getPostData gives
     * for a missing key until fields are added.
     */
    public FenceCrossedRequest()
    {

    }

    /**
     * Creates a request to inform the server that a fence has been crossed
     * @param deviceId the device ID to use for identifying this client
     * @param username the username of the user to connect to web services with
     * @param password the password of the user to connect to web services with
     * @param fenceId the ID of the fence being crossed
     * @param direction the direction of the crossing
     * @param latitudeAtCrossing the latitude of the current position when the fence was crossed
     * @param longitudeAtCrossing the longitude of the current position when the fence was crossed
     * @param locationPrecisionAtCrossingMeters the location precision when the fence was crossed
     * @param crossingTime the time at which the crossing occurred
     */
    public FenceCrossedRequest(String deviceId, String username, String password, long fenceId, int direction,
                               double latitudeAtCrossing, double longitudeAtCrossing,
                               double locationPrecisionAtCrossingMeters, Date crossingTime)
    {
        super(deviceId, username, password);
        setPostData("Direction", Integer.toString(direction));
        setPostData("FenceId", Long.toString(fenceId));
        setPostData("LatitudeAtCrossing", Double.toString(latitudeAtCrossing));
        setPostData("LongitudeAtCrossing", Double.toString(longitudeAtCrossing));
        setPostData("LocationPrecisionAtCrossingMeters", Double.toString(locationPrecisionAtCrossingMeters));

        // The shared GMT_DATE_FORMAT instance has its time zone set here, which also changes it
        // for every other user of that field. Because DateFormat is not thread-safe, concurrent
        // requests formatting through it can interfere.
        DateFormat dateFormat = StringUtils.GMT_DATE_FORMAT;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A null crossingTime would make format throw, so callers must always pass a date.
        setPostData("CrossingTimeUtc", dateFormat.format(crossingTime));
    }

    @Override
    protected String getAction() {
        return "FenceCrossed";
    }

    @Override
    protected FenceCrossedResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new FenceCrossedResponseParser().parse(parser);
    }

    /**
     * A failed crossing report is postponed rather than dropped, so the server can still learn of
     * the crossing later.
     */
    @Override
    protected void onFailure()
    {
        postpone();
    }

    /**
     * Returns the formatted UTC crossing time exactly as sent, not a Date.
     */
    public String getTimeStamp()
    {
        return getPostData("CrossingTimeUtc");
    }
}
