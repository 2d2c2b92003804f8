/*
 * Contract for the screen that lists doorbell cameras: a tap on a row and the add-camera button,
 * with no client of its own.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellSelectionView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface DoorbellSelectionPresenter extends AlarmPresenter<DoorbellSelectionView, AlarmNoClient> {
    void itemClicked(int position);
    void addCameraButtonClicked();
}
