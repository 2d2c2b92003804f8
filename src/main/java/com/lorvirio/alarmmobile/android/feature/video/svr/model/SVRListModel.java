/*
 * Flattens a list of SVRs, each with its own cameras, into one camera list indexed across all of
 * them, and tracks the selected SVR and global camera position together with speed, timeline
 * scale, play date and progress date. A global position p belongs to the SVR whose running camera
 * offset o satisfies o <= p < o + count; with SVRs of 2 and 3 cameras, position 3 maps to the
 * second SVR, local index 1. The constructor selects position 0 at speed 1, HOUR scale and a play
 * date one hour before now.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SVRListModel {

    private List<SVRModel> mSVRModelList = new ArrayList<>();
    /**
     * Stays null when there are no cameras, so the methods that delegate to it need at least one
     * camera.
     */
    private SVRModel mSelectedSvr;
    /**
     * Index into the flattened list returned by getCamerasList, not into one SVR.
     */
    private int mSelectedCameraPosition;
    private SVRScale mCurrentTimelineScale;
    private int mCurrentPlaybackSpeed;
    private Date mSelectedPlayDate;
    private Date mCurrentProgressDate;

    public SVRListModel(List<SVRListItem> svrListItemList) {
        for(SVRListItem svrListItem : svrListItemList){
            mSVRModelList.add(new SVRModel(svrListItem));
        }
        mSelectedCameraPosition = 0;
        selectCamera(mSelectedCameraPosition);
        mCurrentTimelineScale = SVRScale.HOUR;
        mCurrentPlaybackSpeed = 1;
        // The field is still null here, so the getter fills in the default of one hour before now.
        mSelectedPlayDate = getSelectedPlayDate();
        // Progress starts at the play date as a separate Date object.
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
    }

    /**
     * Names appear in SVR order and then camera order, which matches the global positions used by
     * selectCamera.
     */
    public List<String> getCamerasList() {
        List<String> returnList = new ArrayList<>();
        for (SVRModel svrModel : mSVRModelList) {
            returnList.addAll(svrModel.getCameraNames());
        }
        return returnList;
    }

    public void setSelectedSVRAndCamera(int svrId, int cameraId) {
        //Iterates through all SVRs to find the matching one
        if(svrId > 0 && cameraId > 0) {
            int numberOfCamsPreviousInList = 0;
            for (int i = 0; i < mSVRModelList.size(); i++) {
                int numberOfCameras = mSVRModelList.get(i).getNumberOfCameras();
                SVRModel svrModel = mSVRModelList.get(i);
                if (svrModel.getSVRId() == svrId) {
                    int cameraPosition = svrModel.selectCameraWithId(cameraId);
                    if (cameraPosition >= 0) {
                        mSelectedSvr = svrModel;
                        // Example: if the first SVR has 2 cameras and the match is local index 1
                        // in the second SVR, the global position is 2 + 1 = 3.
                        mSelectedCameraPosition = numberOfCamsPreviousInList + cameraPosition;
                        break;
                    }
                } else {
                    numberOfCamsPreviousInList += numberOfCameras;
                }
            }
        }
    }


    public void selectCamera(int position) {
        AlarmLogger.d("Selected Camera position: " +  position);
        mSelectedCameraPosition = position;
        int numberOfCamsPreviousInList = 0;
        for(int i = 0; i < mSVRModelList.size(); ++i) {
            int numberOfCameras = mSVRModelList.get(i).getNumberOfCameras();
            // Example with counts 2 and 3: position 4 fails 0 <= 4 < 2, then passes 2 <= 4 < 5 and
            // picks local index 2.
            if(position >= numberOfCamsPreviousInList && position < numberOfCamsPreviousInList + numberOfCameras) {
                AlarmLogger.d("Selected SVR position: " +  i);
                mSelectedSvr = mSVRModelList.get(i);
                mSelectedSvr.setSelectedCameraPosition(position - numberOfCamsPreviousInList);
                break;
            }
            numberOfCamsPreviousInList += numberOfCameras;
        }
    }

    public boolean isResponding() {
        return mSelectedSvr.isResponding();
    }


    public String getConnectionString() {
        return mSelectedSvr.getConnectionString(mSelectedPlayDate, mCurrentPlaybackSpeed);
    }

    public boolean isTokenValid() {
        return mSelectedSvr.isTokenValid();
    }

    public void setCurrentPlaybackSpeed(int speed) {
        // Only powers of two from 1 to 64 are accepted; anything else throws
        // IllegalArgumentException and keeps the old speed.
        switch (speed) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
                mCurrentPlaybackSpeed = speed;
                break;
            default:
                throw new IllegalArgumentException(String.format(Locale.US, "Speed %d not supported", speed));
        }
    }

    public int getCurrentPlaybackSpeed() {
        return mCurrentPlaybackSpeed;
    }

    public void setCurrentTimelineScale(SVRScale currentTimelineScale) {
        mCurrentTimelineScale = currentTimelineScale;
    }

    public SVRScale getCurrentTimelineScale() {
        return mCurrentTimelineScale;
    }

    public void setSelectedPlayDate(Date selectedPlayDate) {
        // A null date is ignored; a new date also resets progress to its start.
        if (selectedPlayDate != null) {
            mSelectedPlayDate = selectedPlayDate;
            mCurrentProgressDate = new Date(mSelectedPlayDate.getTime());
        }
    }

    public Date getSelectedPlayDate() {
        if (mSelectedPlayDate == null) {
            // The default is one hour before the current time and is stored, so later calls return
            // the same instant.
            Calendar c = GregorianCalendar.getInstance();
            c.add(Calendar.HOUR_OF_DAY, -1);
            mSelectedPlayDate = c.getTime();
        }
        return mSelectedPlayDate;
    }

    public Date getCurrentProgressDate() {
        return mCurrentProgressDate;
    }

    public void streamProgressChanged(long progress){
        if (progress < 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "Progress value must be >= 0; progress was: %d", progress));
        }

        // Progress is seconds of stream time scaled by speed; for example, play date T, progress
        // 30 and speed 4 give T plus 120000 ms, two minutes on.
        mCurrentProgressDate = new Date(mSelectedPlayDate.getTime() + ((progress * 1000) * mCurrentPlaybackSpeed));
    }

    public Date getFirstRecordDate() {
        return mSelectedSvr.getFirstRecordDate();
    }

    public int getSelectedCameraPosition() {
        return mSelectedCameraPosition;
    }

    public int getTotalNumberOfCameras(){
        int totalCameras = 0;

        for(SVRModel svrModel: mSVRModelList){
            totalCameras += svrModel.getNumberOfCameras();
        }
        return totalCameras;
    }

    public int currentSVRId(){ return  mSelectedSvr.getSVRId(); }
}
