package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;

import java.util.Date;
import java.util.List;

/**
 * View for SVR playback; also a StreamAdapter so the stream can render to it.
 */
public interface SVRVideoView extends AlarmView<SVRVideoPresenter>, StreamAdapter {
    /**
     * Updates the view based on the data from the SVR (playing state, current playback speed,
     * Current time scale, currently selected date, first record date, current progress date)
     */
    void updateView(SVRState svrState, int playbackSpeed, SVRScale currentTimelineScale,
                    Date selectedPlayDate, Date firstRecordDate, Date currentProgressDate);

    /**
     * Shown while the camera list has not arrived yet.
     */
    void showLoadingView();


    /**
     * Shows the view for NVRs that support this feature, but don't have any cameras yet
     */
    void showNoCamerasView();

    /**
     * Shows the view for devices that do not support playing rtsp streams
     */
    void showNotSupportedView();

    /**
     * Shown when the user lacks write permission for NVR clips.
     */
    void showNoStreamPermissionsView();

    /**
     * Sets the list of cameras to be displayed
     *
     * @param camerasList  List of cameras to populate Drop Down List
     * @param selectedPosition The position selected in the list
     */
    void setCameraList(List<String> camerasList, int selectedPosition);

    /**
     * Tells the view to detach the surface
     */
    void detachSurfaceView();

    /**
     * Asks the view to prepare its surface; the presenter connects when surfaceReady is called.
     */
    void initSvr();

    void showCameraSettings();


    /**
     * Shown when the selected SVR reports it is not responding.
     */
    void showCameraNotRespondingView(int svrId);
}
