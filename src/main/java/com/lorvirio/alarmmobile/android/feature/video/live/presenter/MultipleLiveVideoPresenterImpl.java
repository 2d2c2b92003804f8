/*
 * Drives a live video screen that shows one camera or lets the user pick among several, for the
 * screen named by the tag. Camera lists come from the application's cached response or from a
 * request made through the client, are optionally narrowed to one camera by device id or MAC
 * address, and are pushed to the view with names and the remembered selection. Replies to list,
 * enhance, unenhance and pan/tilt preset requests arrive in onUpdate, which only handles those
 * whose extras tag equals this presenter's tag. Those replies update the enhanced-mode flags on
 * the cached camera items before the view is told. mCameraList stays null until a refresh or list
 * reply sets it, and getCamera, setIsInEnhancedMode, setLastSelectedCamera and
 * getLastSelectedCameraPosition read it directly, so they need it set first.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import java.util.ArrayList;
import java.util.List;

public class MultipleLiveVideoPresenterImpl extends BaseVideoPresenterMvp<MultipleLiveVideoView, MultipleLiveVideoClient> implements MultipleLiveVideoPresenter {

    /**
     * Starts true and is set back to true after every selection, so a selection counts as coming
     * from the spinner unless setOnCameraSelectedFromSwipeOrUpdate(true) ran just before it.
     */
    private boolean mCameraSelectedFromSpinnerPopup = true;
    /**
     * The last camera list response this presenter has seen, kept so shouldRefreshCard can tell
     * whether the cached data changed.
     */
    private GetCameraListResponse mLastResponse;
    /**
     * Null until doRefreshCalled or a camera list reply fills it; holds the filtered list when
     * mLimitToOneCamera is set.
     */
    private List<CameraListItem> mCameraList;
    /**
     * Screen tag ("Feature Screen", "Fullscreen" or "Dashboard" in shouldAutoStartWhenSwiping); it
     * is sent with every request, used to match replies, and reported to analytics.
     */
    private final String mTag;
    /**
     * -1 means no device id was given, which disables device-id filtering and lookup.
     */
    private int mDeviceId = -1;
    private String mMacAddress;
    /**
     * Captured once at construction and used as the key for the remembered camera, while requests
     * read the current selected customer id at call time.
     */
    private final int mSelectedCustomerId;
    private boolean mShouldAutoStartWhenSwiping;
    private boolean mLimitToOneCamera;

    public MultipleLiveVideoPresenterImpl(AlarmApplication alarmApplication, String tag) {
        super(alarmApplication);
        mTag = tag;
        mSelectedCustomerId = mAlarmApplication.getSelectedCustomerId();
    }

    @Override
    protected MultipleLiveVideoClient createClient() {
        return new MultipleLiveVideoClientImpl(mAlarmApplication,  mAlarmApplication.getRequestProcessor(), this);
    }


    /**
     * Returns false when nothing is cached, true the first time a response is seen, and otherwise
     * true only when the cached response is not equal to the stored one; every non-null read
     * replaces mLastResponse, so the same new data reports true just once.
     */
    @Override
    public boolean shouldRefreshCard() {
        boolean shouldRefreshCard = true;

        //retrieve the new response data
        GetCameraListResponse readResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

        if (readResponse == null) {
            shouldRefreshCard = false;
        } else if (mLastResponse == null) {
            mLastResponse = readResponse;
        } else {
            //make sure new data is different from the old data (or if there isnt any, dont try to refresh it)
            if (mLastResponse.equals(readResponse)) {
                shouldRefreshCard = false;
            }
            mLastResponse = readResponse;
        }

        return shouldRefreshCard;
    }

    /**
     * With no stored response it requests the list (not forced) and leaves the view as it is; the
     * view is filled later by handleGetCameraListResponse. With a stored response it filters it
     * and updates the view, skipping the update when the list is empty.
     */
    @Override
    public void doRefreshCalled(MultipleLiveVideoView view) {
        //re-send the request if there is no response yet
        if (mLastResponse == null) {
            //re-retrieve the response in case the data was updated by another presenter
            mLastResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

            getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, false);

        } else {
            mCameraList = filterCameraListIfNeeded(mLastResponse.getCameraList());

            if (mCameraList.size() != 0) {
                // Looks up the remembered MAC, using the first camera's MAC when none is stored,
                // and passes 0 as the fallback position.
                final int lastSelectedCameraPosition = VideoUtils.findPosition(mCameraList,
                        getLastSelectedCameraMac(mCameraList.get(0).getMacAddress()), 0);

                view.updateCameraItemList((mCameraList), getCameraDescriptionList(), lastSelectedCameraPosition, isCameraSelectorEnabled());
            }
        }
    }

    /**
     * Filtering happens only when mLimitToOneCamera is set and the list is non-null, and device id
     * is tried before MAC address. With neither set, or with no camera matching, the unfiltered
     * list is returned, so the result is never an empty list made by the filter.
     */
    private List<CameraListItem> filterCameraListIfNeeded(List<CameraListItem> cameraList) {
        List<CameraListItem> filteredList = cameraList;

        if (mLimitToOneCamera && cameraList != null) {

            filteredList = new ArrayList<CameraListItem>();

            if(mDeviceId != -1) {

                VideoUtils.filterCameraList(cameraList, filteredList, mDeviceId);

            } else if(!StringUtils.isNullOrEmpty(mMacAddress)) {

                VideoUtils.filterCameraList(cameraList, filteredList, mMacAddress);
            }

            // If we didn't get any results, just use the original list.
            if(filteredList.size() <= 0) {

                filteredList = cameraList;
            }
        }

        return filteredList;
    }

    @Override
    public boolean hasCameraItems() {
        return mCameraList != null && mCameraList.size() > 0;
    }

    @Override
    public List<CameraListItem> getCameraList() {
        // Returns a fresh empty list instead of null, so size-based checks such as shouldSwipe
        // report false before any list is loaded.
        return (mCameraList != null) ? mCameraList : new ArrayList<CameraListItem>();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        // Each reply type is handled only when the extras carry this presenter's tag under
        // "tag_from_view"; a missing tag reads as "", which matches only an empty mTag.
        if(response instanceof GetCameraListResponse) {

            String tag = extras.getString("tag_from_view", "");
            if (mTag.equals(tag)) {
                handleGetCameraListResponse((GetCameraListResponse) response);
            }

        } else if(response instanceof EnhanceCameraResponse) {

            String tag = extras.getString("tag_from_view", "");
            if (mTag.equals(tag)) {
                handleEnhanceCameraResponse((EnhanceCameraResponse)response, extras);
            }

        } else if(response instanceof UnenhanceCameraResponse) {

            String tag = extras.getString("tag_from_view", "");
            if (mTag.equals(tag)) {
                handleUnenhanceCameraResponse((UnenhanceCameraResponse)response, extras);
            }

        } else if(response instanceof PanTiltPresetResponse) {

            String tag = extras.getString("tag_from_view", "");
            if (mTag.equals(tag)) {
                handlePanTiltPresetResponse((PanTiltPresetResponse)response, extras);
            }
        }
    }

    /**
     * Linear search by MAC address that returns the first match, or null when none matches.
     */
    private CameraListItem getCamera(String macAddress) {

        for(CameraListItem camera : mCameraList) {

            if(camera.getMacAddress().equals(macAddress)) {

                return camera;
            }
        }

        return null;
    }

    /**
     * A status of 0 counts as success. On failure, or when the MAC is not in mCameraList, nothing
     * changes and the view is not told. On success the camera's enhanced flag takes the preset's
     * isEnhancedPreset value.
     */
    private void handlePanTiltPresetResponse(PanTiltPresetResponse response, Bundle extras) {

        String macAddress = extras.getString("MAC_ADDRESS");
        PanTiltPreset panTiltPreset = extras.getParcelable("PANTILT_PRESET");

        boolean panTiltRequestSucessful = response.getCameraRequestStatus() == 0;

        if(panTiltRequestSucessful) {

            CameraListItem camera = getCamera(macAddress);

            if(camera != null) {

                camera.setIsInEnhancedMode(panTiltPreset.isEnhancedPreset());

                MultipleLiveVideoView view = getView();

                if(view != null) {

                    view.handlePanTiltPresetResponse(macAddress, camera.isIsInEnhancedMode());
                }
            }
        }
    }

    /**
     * Unlike doRefreshCalled, an empty list here shows the no-camera view. The list is stored even
     * when no view is attached.
     */
    public void handleGetCameraListResponse(GetCameraListResponse response) {

        mCameraList = filterCameraListIfNeeded(response.getCameraList());

        if(getView() != null) {
            if (mCameraList.isEmpty()) {
                getView().showNoCameraItemsView();
            } else {
                final int lastSelectedCameraPosition = VideoUtils.findPosition(mCameraList,
                        getLastSelectedCameraMac(mCameraList.get(0).getMacAddress()), 0);

                getView().updateCameraItemList((mCameraList), getCameraDescriptionList(),
                        lastSelectedCameraPosition, isCameraSelectorEnabled());
            }
        }
    }

    /**
     * Calls getView() without a null check, so it needs an attached view.
     */
    @Override
    public void onCreateOptionsMenu() {
        if(!hasViewChangeVideoSettingsPermission()) {
            getView().disableSettingsButton();
        }
    }

    @Override
    public void settingsMenuItemClicked() {
        getView().startCameraSettingsView();
    }

    @Override
    public boolean shouldSwipe() {
        // Swiping is allowed when there is more than one camera
        return getCameraList().size() > 1;
    }

    /**
     * Same rule as shouldSwipe: the selector is enabled only when there are two or more cameras.
     */
    @Override
    public boolean isCameraSelectorEnabled() {
        return getCameraList().size() > 1;
    }

    public List<String> getCameraDescriptionList() {
        List<String> camNames = new ArrayList<>();
        for (CameraListItem cameraListItem : getCameraList()) {
            camNames.add(cameraListItem.getCameraDescription());
        }
        return camNames;
    }


    /**
     * Repeats the camera list request with the last argument true, where doRefreshCalled passes
     * false.
     */
    @Override
    public void onTokenExpired() {
        //retry the request
        getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, true);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The remembered MAC is stored per customer id; defaultMac is passed on for when nothing is
     * stored.
     */
    private String getLastSelectedCameraMac(String defaultMac) {
        return mAlarmApplication.getLocalCameraSettingsManager().getLastLiveCameraSelectedMac(mSelectedCustomerId, defaultMac);
    }

    /**
     * position indexes mCameraList directly, so it must be within the current list.
     */
    public void setLastSelectedCamera(int position) {
        final String selectedCameraMac = mCameraList.get(position).getMacAddress();
        mAlarmApplication.getLocalCameraSettingsManager().setLastLiveCameraSelectedMac(mSelectedCustomerId, selectedCameraMac);
    }

    @Override
    public int getLastSelectedCameraPosition() {

        // Returns -1 for an empty list, otherwise the remembered camera's position with 0 as
        // fallback.
        return (mCameraList.size() != 0)
        ? VideoUtils.findPosition(mCameraList, getLastSelectedCameraMac(mCameraList.get(0).getMacAddress()), 0)
        : -1;
    }

    /**
     * Order matters: the choice is stored before the view is told, and the spinner flag is reset
     * only after it was read. For example, a swipe on "Feature Screen" gives false || false, so
     * the stream does not auto-start, while a spinner pick gives true.
     */
    @Override
    public void cameraSelected(MultipleLiveVideoView view, int position) {
        ADCAnalyticsUtilsActions.feature("Video", mTag, "Select Camera");
        setLastSelectedCamera(position);

        CameraListItem mCurrSelectedCamera = getCameraList().get(position);

        view.liveCameraChanged(mCurrSelectedCamera, shouldAutoStartWhenSwiping() || mCameraSelectedFromSpinnerPopup);
        mCameraSelectedFromSpinnerPopup = true;
    }

    @Override
    public boolean isCameraSelectedFromSpinnerPopup() {
        return mCameraSelectedFromSpinnerPopup;
    }

    @Override
    public void setShouldAutoStartWhenSwiping(boolean autoStart) {

        mShouldAutoStartWhenSwiping = autoStart;
    }

    @Override
    public boolean shouldAutoStartWhenSwiping() {

        // Only "Fullscreen" always auto-starts; "Dashboard" uses the value from
        // setShouldAutoStartWhenSwiping, and every other tag returns false.
        switch (mTag) {

            case "Feature Screen":

                return false;

            case "Fullscreen":

                return true;

            case "Dashboard":

                return mShouldAutoStartWhenSwiping;

            default:

                return false;
        }
    }

    @Override
    public void setOnCameraSelectedFromSwipeOrUpdate(boolean fromSwipeOrUpdate) {
        // Stored inverted: true here means the next selection is not treated as a spinner pick.
        mCameraSelectedFromSpinnerPopup = !fromSwipeOrUpdate;
    }

    @Override
    public void setDeviceId(int deviceId) {

        mDeviceId = deviceId;
    }

    @Override
    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    /**
     * The MAC address lookup runs after the device id lookup and replaces its result, so MAC wins
     * when both are set. Only null skips the MAC lookup, so an empty MAC is still searched, unlike
     * in filterCameraListIfNeeded.
     */
    @Override
    public int getSelectedPosition(List<CameraListItem> cameraList, int defaultSelectedPosition) {

        int selectedPosition = defaultSelectedPosition;

        // If the device id or mac address is passed, find the corresponding camera.
        // Mac address takes precedence over device id.
        // If the specified camera is not found, the default selected position will be used.

        if(mDeviceId != -1) {

            selectedPosition = VideoUtils.findPosition(cameraList, mDeviceId, defaultSelectedPosition);
        }

        if(mMacAddress != null) {

            selectedPosition = VideoUtils.findPosition(cameraList, mMacAddress, defaultSelectedPosition);
        }

        return selectedPosition;
    }

    @Override
    public void setLimitToOneCamera(boolean limitToOneCamera){

        mLimitToOneCamera = limitToOneCamera;
    }

    /**
     * The action follows the camera's current flag: enhanced cameras get an unenhance request,
     * others get the enhanced-mode surface created before the enhance request. The progress bar is
     * shown first either way. The flag itself changes only when the reply reaches
     * handleEnhanceCameraResponse or handleUnenhanceCameraResponse.
     */
    @Override
    public void enhanceButtonClicked(LiveVideoView view, LiveVideoPresenter presenter){

        CameraListItem camera = presenter.getSelectedCamera();

        FloatTriplet enhancedModeParams = presenter.getEnhancedModeParams();

        view.showEnhanceProgressBar(true, true);

        if(camera.isIsInEnhancedMode()) {

            ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Unenhance");

            getClient().doUnenhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(), camera.getDeviceId(), mTag);

        } else {

            ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Enhance");

            view.createEnhancedModeSurface();

            getClient().doEnhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(), camera.getDeviceId(), enhancedModeParams, mTag);
        }
    }

    @Override
    public void presetDialogSelected(String macAddress, boolean isEnhancedPreset, PanTiltPreset panTiltPreset) {

        ADCAnalyticsUtilsActions.trackPanTiltPresetFeature(isEnhancedPreset ? "DPTZ" : "Physical");

        getClient().doPanTiltPresetRequest(mAlarmApplication.getSelectedCustomerId(), macAddress, panTiltPreset, mTag);
    }

    @Override
    public void trackStreamStart(MultipleLiveVideoView view) {

        String eventSource = view.getEventSource();

        if (StringUtils.isNullOrEmpty(eventSource)) {

            eventSource = mTag;
        }

        ADCAnalyticsUtilsActions.trackStreamStart(
                "Video",
                eventSource
        );
    }

    @Override
    public boolean hasStreamingPermission() {
        return super.hasStreamingPermission();
    }

    /**
     * Updates only the first camera with this device id; with no match, such as the -1 fallback,
     * nothing changes.
     */
    private void setIsInEnhancedMode(int deviceId, boolean isInEnhancedMode) {

        for(CameraListItem camera : mCameraList) {

            if(camera.getDeviceId() == deviceId) {

                camera.setIsInEnhancedMode(isInEnhancedMode);

                break;
            }
        }
    }

    /**
     * The device id is removed from the bundle once read. The camera's flag is set to the request
     * outcome: success marks it enhanced and failure marks it not enhanced.
     */
    private void handleEnhanceCameraResponse(EnhanceCameraResponse response, Bundle extras) {

        int deviceId = extras.getInt("ENHANCE_DEVICE_ID", -1);

        extras.remove("ENHANCE_DEVICE_ID");

        boolean requestSucessful = (response.getCameraRequestStatus() == 0);

        setIsInEnhancedMode(deviceId, requestSucessful);

        MultipleLiveVideoView view = getView();

        if(view != null) {

            view.handleEnhanceCameraResponse(deviceId, requestSucessful);
        }
    }

    /**
     * Mirror of the enhance handler: success clears the enhanced flag, and failure leaves the
     * camera marked enhanced.
     */
    private void handleUnenhanceCameraResponse(UnenhanceCameraResponse response, Bundle extras) {

        int deviceId = extras.getInt("UNENHANCE_DEVICE_ID", -1);

        extras.remove("UNENHANCE_DEVICE_ID");

        boolean requestSucessful = (response.getCameraRequestStatus() == 0);

        setIsInEnhancedMode(deviceId, !requestSucessful);

        MultipleLiveVideoView view = getView();

        if(view != null) {

            view.handleUnenhanceCameraResponse(deviceId, requestSucessful);
        }
    }


}
