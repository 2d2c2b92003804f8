/*
 * Wraps one SVR response item and the index of its selected camera, builds the RTSP playback URL
 * for a start date and speed, and checks whether the camera session token is still valid. The
 * first record date is parsed from the install date when the model is built.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class SVRModel {

    /**
     * Shared by all instances; its time zone is set to GMT on each call to getConnectionString
     * before formatting.
     */
    private static final SimpleDateFormat SVR_DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    private SVRListItem mSVRListItem;
    private Date mFirstRecordDate;
    /**
     * Local index into this SVR's associated cameras, 0 until something selects another.
     */
    private int mSelectedCameraPosition;

    public SVRModel(){}

    SVRModel(SVRListItem svrListItem){
        mSVRListItem = svrListItem;
        mFirstRecordDate = StringUtils.parseGmtXmlDate(mSVRListItem.getInstallDate());
    }

    Date getFirstRecordDate(){ return mFirstRecordDate; }

    String getConnectionString(Date playDate, int currentPlaybackSpeed){
        String rtspEndpoint = mSVRListItem.getRtspEndpoint();

        rtspEndpoint = rtspEndpoint.replace("rtsp", "rtspsh");
        String nvrId = mSVRListItem.getCameraSessionToken();
        // The session token is URL-encoded and sent as the nvr_id parameter.
        nvrId = StringUtils.urlEncode(nvrId);

        int channel = mSVRListItem.getAssociatedCameras().get(mSelectedCameraPosition).getChannel();

        SVR_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Start time is formatted as yyyyMMddHHmmss in GMT.
        String formattedStartTime = SVR_DATE_TIME_FORMAT.format(playDate);

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(playDate);
        //the end date must be a future date; that is,
        // > the start date PLUS the interval at current speed
        calendar.add(Calendar.MINUTE, (currentPlaybackSpeed * 10));
        Date endDate = calendar.getTime();
        String formattedEndDate = SVR_DATE_TIME_FORMAT.format(endDate);

        return new StringBuilder().append(rtspEndpoint).append("?nvr_id=")
                .append(nvrId).append("&channel=")
                .append(channel).append("&speed=")
                .append(currentPlaybackSpeed)
                .append("&starttime=").append(formattedStartTime)
                .append("&endtime=").append(formattedEndDate).toString();
    }

    boolean isTokenValid(){
        // Checks against the current UTC time; the overload taking a Date lets a caller pass any
        // instant.
        return isTokenValid(AlarmDateUtils.getCurrentTimeUtc());
    }

    boolean isTokenValid(Date currentTime) {
        Date sessionTokenExpiration = StringUtils.parseGmtXmlDate(mSVRListItem.getCameraSessionTokenExpirationTimeUtc());

        AlarmLogger.d("sessionTokenExipration in millis: " + sessionTokenExpiration.getTime());
        AlarmLogger.d("currentTime in millis: " + currentTime.getTime());


        // The result comes from comparing the given time with the expiration parsed from the
        // response.
        boolean isTokenValid = AlarmDateUtils.isDateABeforeDateB(currentTime, sessionTokenExpiration);

        AlarmLogger.d("isTokenValid: " + isTokenValid);

        return isTokenValid;
    }

    List<String> getCameraNames(){
        // Camera descriptions are returned in list order, matching local camera indices.
        List<String> mCameraList = new ArrayList<>();

        for (int i = 0; i < mSVRListItem.getAssociatedCameras().size(); i++) {
            mCameraList.add(mSVRListItem.getAssociatedCameras().get(i).getCameraDescription());
        }
        return mCameraList;
    }

    int getNumberOfCameras(){ return mSVRListItem.getAssociatedCameras().size(); }

    void setSelectedCameraPosition(int selectedCameraPosition) {
        AlarmLogger.d("Selected svr-cam position: " +  selectedCameraPosition);
        mSelectedCameraPosition = selectedCameraPosition;
    }

    int getSVRId(){
        return this.mSVRListItem.getDeviceId();
    }

    /**
     * The first camera with the given device id wins; -1 means no match, and the selection then
     * stays as it was.
     */
    int selectCameraWithId(int cameraId) {
        int cameraPosition = -1;
        for(int i = 0; i < mSVRListItem.getAssociatedCameras().size(); i++){
            SVRAssociatedCameraListItem svrAssociatedCameraListItem = mSVRListItem.getAssociatedCameras().get(i);
            if(svrAssociatedCameraListItem.getDeviceId() == cameraId){
                cameraPosition = i;
                mSelectedCameraPosition = cameraPosition;
                break;
            }
        }
        return cameraPosition;
    }

    public boolean isResponding() {
        return mSVRListItem.isResponding();
    }
}
