/*
 * Drives the recorded-video playback screen by requesting the camera list from the client,
 * building an SVRListModel when a response flagged FROM_SVR arrives, and pushing camera names and
 * playback state to the view. Playback follows mSVRState: a play click sets CONNECTING and calls
 * init, which asks the view to prepare its surface; the view then calls surfaceReady, which opens
 * the RTSP stream from the model's connection string. If the session token has expired, init stops
 * and re-fetches the list instead, and updateInitialView resumes with initSvr because the state is
 * still CONNECTING. The id and date setters must run before the list arrives, because each rebuild
 * of the model reads them.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.os.Bundle;
import android.os.Handler;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRListModel;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.RtspUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;

import java.util.ArrayList;
import java.util.Date;

class SVRVideoPresenterImpl extends BaseVideoPresenterMvp<SVRVideoView, SVRClient> implements SVRVideoPresenter{

    /**
     * Null until the first FROM_SVR camera list response; while null, updateInitialView shows the
     * loading view.
     */
    private ArrayList<SVRListItem> mSvrList;
    /**
     * Set together with mCameraId by setSVRAndCamera and applied to every rebuilt model; the model
     * ignores values of zero or less.
     */
    private int mSVRId;
    private int mCameraId;

    private SVRListModel mSVRListModel;
    /**
     * Applied to each rebuilt model; when null, the model keeps its own default of one hour before
     * now.
     */
    private Date mSVRPlayDate;

    /**
     * The live stream, or null; stopSvr stops it and clears it, and connectToSvr replaces it.
     */
    private Stream mStream;
    private SVRState mSVRState = SVRState.STOPPED;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so the
     * stream callbacks posted to it change state on that thread.
     */
    private Handler handler = new Handler();

    SVRVideoPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected SVRClient createClient() {
        return new SVRClientImpl(
                mAlarmApplication,
                mAlarmApplication.getRequestProcessor(),
                this);
    }

    @Override
    public void onViewCreated() {
        if (getView() != null) {
            if (VideoUtils.versionSupportsRtspStreaming()) {
                getCameraList();
                // Runs right after the request is sent: with no list yet this shows the loading
                // view, and with a list kept from earlier it rebuilds the model at once.
                updateInitialView();
            } else{
                getView().showNotSupportedView();
            }
        }
    }

    private void getCameraList(){
        if (getClient() != null) {
            // The read-permission flag is passed through to the request.
            getClient().getCameraList(mPermissionsManager.hasReadPermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mStream != null){
            mStream.stop();
        }
    }

    @Override
    public void onCreateOptionsMenu() {
        updateCameraList();
    }

    private void updateCameraList(){
        // Pushes the list only once a non-empty response and a model exist, so menu creation or
        // onStart before data arrives does nothing.
        if (mSvrList != null
                && mSvrList.size() > 0
                && mSVRListModel != null
                && getView() != null) {
            getView().setCameraList(mSVRListModel.getCamerasList(), mSVRListModel.getSelectedCameraPosition());
        }
    }

    @Override
    public void onStartCalled() {
        updateCameraList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the live states are torn down; stopSvr sets STOPPED directly when no stream exists
        // yet, and otherwise leaves it to onStreamStop.
        if(mSVRState == SVRState.CONNECTING || mSVRState == SVRState.PLAYING){
            mSVRState = SVRState.DISCONNECTING;
            stopSvr();
        }
    }

    @Override
    public void setSvrPlayDate(Date svrPlayDate) {
        mSVRPlayDate = svrPlayDate;
    }

    @Override
    public void setSVRAndCamera(int svrId, int cameraId) {
        mSVRId = svrId;
        mCameraId = cameraId;
    }

    @Override
    public void settingsMenuButtonClicked() {
        if (getView() != null) {
            getView().showCameraSettings();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        if (response instanceof GetCameraListResponse) {
            // Extras are read without a null check, so each camera list update must carry a
            // bundle; responses not flagged FROM_SVR are ignored.
            boolean fromSvr = extras.getBoolean("FROM_SVR");
            if(fromSvr){
                handleGetCameraListResponse((GetCameraListResponse) response);
            }
        }
    }

    private void handleGetCameraListResponse(GetCameraListResponse response) {
        mSvrList = response.getSvrList();
        updateInitialView();
    }

    private void updateInitialView() {
        if(mSvrList != null) {
            // A fresh model resets speed to 1, scale to HOUR and selection to position 0 before
            // the stored date and ids are applied.
            mSVRListModel = new SVRListModel(mSvrList);
            if(mSVRListModel.getTotalNumberOfCameras() > 0){
                mSVRListModel.setSelectedPlayDate(mSVRPlayDate);
                mSVRListModel.setSelectedSVRAndCamera(mSVRId, mCameraId);
                // CONNECTING is kept so that a reload triggered by an expired token in init
                // resumes the connection below; any other state becomes READY.
                if (mSVRState != SVRState.CONNECTING) {
                    mSVRState = SVRState.READY;
                }
                //we only want to update the view if we have data to populate it with
                if(getView() != null) {
                    updateView();
                    getView().setCameraList(mSVRListModel.getCamerasList(), mSVRListModel.getSelectedCameraPosition());
                    if (mSVRState == SVRState.CONNECTING) {
                        getView().initSvr();
                    }
                }
            }else{
                if(getView() != null)
                    getView().showNoCamerasView();
            }

        }else{
            if(getView() != null)
                getView().showLoadingView();
        }
    }

    @Override
    public void playButtonClicked() {
        // Without write permission for clips the click is ignored; the button toggles between
        // starting and stopping.
        if (getView() != null && mPermissionsManager.hasWritePermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR)) {
            if (mSVRState == SVRState.STOPPED
                    || mSVRState == SVRState.DISCONNECTING || mSVRState == SVRState.READY) {
                mSVRState = SVRState.CONNECTING;
                init();
            }else if (mSVRState == SVRState.PLAYING
                    || mSVRState == SVRState.CONNECTING) {
                mSVRState = SVRState.DISCONNECTING;
                stopSvr();
                updateView();
            }
        }
    }

    @Override
    public void surfaceReady() {
        if (getView() != null) {
            // The connection string is built from the selected camera, play date and speed at the
            // time the surface becomes ready.
            connectToSvr(mSVRListModel.getConnectionString());
        }
    }

    @Override
    public void cameraSelected(int position) {
        // While live, a new selection restarts the connection through init so that the next
        // surfaceReady opens the new camera.
        mSVRListModel.selectCamera(position);

        if (mSVRState == SVRState.PLAYING
                || mSVRState == SVRState.CONNECTING) {
            mSVRState = SVRState.CONNECTING;
            init();
        }
        updateView();
    }

    @Override
    public void playbackSpeedSelected(int speed) {
        // The model throws IllegalArgumentException for any speed other than 1, 2, 4, 8, 16, 32 or
        // 64.
        mSVRListModel.setCurrentPlaybackSpeed(speed);

        if (mSVRState == SVRState.PLAYING
                || mSVRState == SVRState.CONNECTING) {
            mSVRState = SVRState.CONNECTING;
            init();
        }
        updateView();
    }

    @Override
    public void playbackScaleSelected(SVRScale scale) {
        // Scale only changes the timeline display, so no reconnect is made.
        mSVRListModel.setCurrentTimelineScale(scale);

        updateView();
    }

    @Override
    public void dateSelected(Date selectedDate) {

        // A null date is ignored by the model, leaving the previous date and progress.
        mSVRListModel.setSelectedPlayDate(selectedDate);

        if (mSVRState == SVRState.PLAYING
                || mSVRState == SVRState.CONNECTING) {
            mSVRState = SVRState.CONNECTING;
            init();
        }
        updateView();
    }

    @Override
    public boolean shouldShowSpinner() {
        // The camera spinner counts cameras across all SVRs, so two SVRs with one camera each
        // still show it.
        return mSVRListModel != null && mSVRListModel.getCamerasList().size() > 1;
    }

    @Override
    public void onSurfaceDestroyed() {
        stopSvr();
    }

    @Override
    public void fragmentVisibilityChanged(boolean isVisibleToUser) {
        // When hidden, live playback is stopped and the surface detached; becoming visible again
        // does nothing here.
        if(!isVisibleToUser){
            if(mSVRState == SVRState.CONNECTING
                    || mSVRState == SVRState.PLAYING){
                mSVRState = SVRState.DISCONNECTING;
                stopSvr();
            }
            SVRVideoView svrVideoView = getView();
            if(svrVideoView != null)
                svrVideoView.detachSurfaceView();
        }
    }

    /**
     * Requires a model; permission is checked before responsiveness, and either failure forces
     * STOPPED instead of showing playback controls.
     */
    private void updateView() {
        if(getView() != null){
            if(!mPermissionsManager.hasWritePermissions(PermissionEnum.VIEW_CLIPS_FROM_NVR)){
                getView().showNoStreamPermissionsView();
                mSVRState = SVRState.STOPPED;
            }else if (!mSVRListModel.isResponding()) {
                getView().showCameraNotRespondingView(mSVRListModel.currentSVRId());
                mSVRState = SVRState.STOPPED;
            } else {
                getView().updateView(mSVRState,
                        mSVRListModel.getCurrentPlaybackSpeed(),
                        mSVRListModel.getCurrentTimelineScale(),
                        mSVRListModel.getSelectedPlayDate(),
                        mSVRListModel.getFirstRecordDate(),
                        mSVRListModel.getCurrentProgressDate());
            }
        }
    }

    /**
     * With a stream, only stop is requested and the state change waits for onStreamStop; without
     * one, a DISCONNECTING state collapses to STOPPED at once.
     */
    private void stopSvr(){
        if(mStream != null){
            mStream.stop();
            mStream = null;
        }else if(mSVRState == SVRState.DISCONNECTING){
            mSVRState = SVRState.STOPPED;
            updateView();
        }
    }

    private void connectToSvr(String connectionString) {
        // Uses the VPN endpoint, with this presenter as the stream listener and the view as the
        // stream adapter.
        mStream = Stream.createRtspStream(
                mAlarmApplication.getContext(),
                new RtspStreamProperties(
                        new RtspUrl(StreamEndpointEnum.VPN, connectionString)),
                this,
                getView());
        mStream.play();
    }

    @Override
    public void onStreamStart(Stream stream) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(getView() != null){
                    mSVRState = SVRState.PLAYING;
                    updateView();
                }
            }
        });
    }

    @Override
    public void onStreamEnd(Stream stream) {
    }

    @Override
    public void onStreamStop(Stream stream) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmLogger.d("onStreamStop - svrState: " + mSVRState);
                // A stop arriving while CONNECTING leaves the state alone so a pending connection
                // stays shown as connecting.
                if (mSVRState == SVRState.DISCONNECTING || mSVRState == SVRState.PLAYING) {
                    mSVRState = SVRState.STOPPED;
                    updateView();
                }
            }
        });
    }

    @Override
    public void onException(Stream stream, Exception e) {
        AlarmLogger.w(e, "Exception caught when attempting to stop stream decoder");
    }

    @Override
    public void onStreamError(Stream stream) {

    }

    @Override
    public void onStreamStabilityChanged(Stream stream, boolean stable) {

    }

    @Override
    public void onStreamProgress(Stream stream, final long progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The model treats progress as seconds of stream time and scales it by playback
                // speed to get the shown date.
                SVRVideoPresenterImpl.this.mSVRListModel.streamProgressChanged(progress);
                updateView();
            }
        });
    }

    private void init() {
        // An expired token forces a stop and a new camera list request; updateInitialView then
        // continues the connection.
        if(mSVRListModel.isTokenValid()) {
            if(getView() != null) {
                getView().initSvr();
                updateView();
            }
        } else {
            stopSvr();
            getCameraList();
        }
    }


}
