/*
 * View contract the presenter drives. One method shows the waiting layout; the other shows the
 * result screen for a kind, with the alarm's long message and whether it was a verify.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

public interface CancelVerifyAlarmFeatureScreenView extends AlarmView<CancelVerifyAlarmFeatureScreenPresenter> {
    void showProcessingLinearLayout();

    void showSuccessFailureScreen(String alarmEventLongMessage, CancelVerifyFeatureScreenEnum screenType, boolean isVerify);
}
