/*
 * The set of calls the card content view makes on its presenter: notices after setup and update,
 * timer setup, the end of the long-press animation, close clicks, and raw touches on the two
 * buttons, where the boolean result means the touch was consumed.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.view.MotionEvent;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface CardCancelVerifyAlarmContentPresenter extends AlarmPresenter<CardCancelVerifyAlarmContentView, AlarmClient> {
    void setupCalled();

    void updateCalled();

    void setupTimer();

    void onButtonLongPressAnimationEnd();

    void registerButtonCloseCardClick();

    boolean onCancelTouch(MotionEvent event);

    boolean onVerifyTouch(MotionEvent event);
}
