/*
 * Contract the SVR video fragment drives: lifecycle, menu, surface, camera selection and
 * playback-control events all go through it. Extending StreamListener lets the same object also
 * receive stream callbacks, and its AlarmPresenter type arguments tie it to SVRVideoView and
 * SVRClient.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;

import java.util.Date;

interface SVRVideoPresenter extends AlarmPresenter<SVRVideoView, SVRClient>, StreamListener
{
    void onCreateOptionsMenu();

    void cameraSelected(int position);

    void fragmentVisibilityChanged(boolean visible);

    boolean shouldShowSpinner();

    void surfaceReady();

    void onSurfaceDestroyed();

    void settingsMenuButtonClicked();

    void playButtonClicked();

    void playbackSpeedSelected(int speed);

    void playbackScaleSelected(SVRScale scale);

    void dateSelected(Date selectedDate);

    void setSvrPlayDate(Date playbackStartTime);

    void setSVRAndCamera(int svrId, int cameraDeviceId);

    void onStartCalled();
}
