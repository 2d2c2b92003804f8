/*
 * Presenter contract. The fragment sets the screen type from its arguments, then calls onStart
 * with the selected customer to pick the layout and send the request.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface CancelVerifyAlarmFeatureScreenPresenter extends AlarmPresenter<CancelVerifyAlarmFeatureScreenView, CancelVerifyAlarmFeatureScreenClient> {
    void onStart(int selectedCustomerId);

    void setScreenType(CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum);
}
