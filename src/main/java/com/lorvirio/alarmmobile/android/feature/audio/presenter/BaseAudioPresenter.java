/*
 * Audio presenter contract that adds a start hook, onStartCalled, on top of the base presenter.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

interface BaseAudioPresenter<V extends AlarmView, C extends AlarmClient> extends AlarmPresenter<V, C> {

    void onStartCalled();
}
