/*
 * Asks the GetEnergyUsageGraph action for a usage graph image of one device. The response combines
 * the raw image bytes with the legend and token status parsed from the XML. The constructor both
 * posts the query fields and keeps copies of them, because the same values also name a cache file
 * in the given directory. cacheRequest writes the raw bytes to that file unless setCached(true)
 * was called, and getCacheFile lets callers find that file by the same name.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.parser.EnergyUsageResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageImageResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Makes a call to the GetEnergyUsageGraph web action.
 *
 */
public class EnergyUsageImageRequest extends BaseRawBytesRequest<GetEnergyUsageImageResponse>
{
    private int mDeviceId;
    private int mCustomerId;
    private String mStart;
    private String mEnd;
    private String mCompareDates;
    private File mCacheDir;
    private int mHeight;
    private int mWidth;
    /**
     * When true, cacheRequest writes nothing; it starts false, so a response is written unless a
     * caller turns this on first.
     */
    private boolean mCached = false;

    public EnergyUsageImageRequest(final int customerId, final int deviceId, final int imageHeightPx, final int imageWidthPx, String tZOffset, String startDate, String endDate, String compareDates, File cacheDirectory)
    {
        super(customerId);
        mCustomerId = customerId;
        mDeviceId = deviceId;
        mStart = startDate;
        mEnd = endDate;
        mCompareDates = compareDates;
        mCacheDir = cacheDirectory;
        mHeight = imageHeightPx;
        mWidth = imageWidthPx;
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("H", Integer.toString(imageHeightPx));
        setPostData("W", Integer.toString(imageWidthPx));
        setPostData("tz", tZOffset);
        setPostData("start", startDate);
        setPostData("end", endDate);
        // A null comparison value is posted as an empty string so the field is always present,
        // while the cache file name leaves out the comparison segment when it is null.
        if(compareDates != null)
            setPostData("compareDates", compareDates);
        else
            setPostData("compareDates", "");      
    }

    @Override
    protected GetEnergyUsageImageResponse doParseXml(final XmlPullParser parser)
                    throws XmlPullParserException, IOException
    {
        GetEnergyUsageResponse basicEnergyUsageResponse = new EnergyUsageResponseParser().parse(parser);
        GetEnergyUsageImageResponse response = new GetEnergyUsageImageResponse();
        response.setLegend(basicEnergyUsageResponse.getLegend());
        // The image bytes come from the base class's raw byte handling; the XML supplies only the
        // legend and the token status.
        response.setRawBytes(getRawBytes());
        response.setTokenStatus(basicEnergyUsageResponse.getTokenStatus());
        return response;
    }

    @Override
    protected String getAction()
    {
        return "GetEnergyUsageGraph";
    }
    
    public void setCached(boolean onOff)
    {
        mCached = onOff;
    }
    
    public String getCacheFileName()
    {
        // Colons become dashes in each date part. For example, customer 5, device 7, start
        // "10:00", end "11:00", no comparison and 200 by 300 give
        // "EnergyUsage_5_7_10-00_11-00_200x300". mStart and mEnd must be non-null, or replace
        // throws.
        return "EnergyUsage_" + mCustomerId + "_" + mDeviceId + "_" + mStart.replace(":", "-") + "_" + mEnd.replace(":", "-") + (mCompareDates == null ? "" : "_" + mCompareDates.replace(":", "-")) + "_" + mHeight + "x" + mWidth;
    }
    
    public File getCacheFile()
    {
        return new File(mCacheDir, getCacheFileName());
    }

    @Override
    protected void cacheRequest(byte[] response)
    {
        if (!mCached)
        {
            try
            {
                // FileOutputStream truncates any file of the same name, so a later request with
                // identical parameters replaces the earlier image.
                FileOutputStream outFile = new FileOutputStream(getCacheFile());
                outFile.write(response);
                outFile.flush();
                outFile.close();
                
                AlarmLogger.i("New cache file created: " + getCacheFileName());
            }
            catch (IOException e)
            {
                // Write failures are only logged, so cacheRequest never passes an IOException on
                // to its caller.
                AlarmLogger.e(e.getMessage());
            }
        }
    }
    
    public String getEndDate()
    {
        return mEnd;
    }


}
