/*
 * Runs a three-second countdown before sending a panic alarm and shows the remaining whole seconds
 * on the view. When the timer finishes, or when send-now forces its finish early, startPanic sends
 * the request with the customer, the device UID, and the view's partition and panic item. Failure
 * responses are resent a limited number of times before the failed view is shown. The timer is
 * created in onStart and cancelled and dropped in onStop, so the cancel and finish helpers do
 * nothing once stopped.
 */
package com.lorvirio.alarmmobile.android.presenter.panicbutton;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.fragment.PanicAlarmCountDownView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.util.ArrayList;

public class PanicAlarmCountDownPresenterImpl extends AlarmPresenterImpl<PanicAlarmCountDownView, PanicAlarmCountDownClient> implements
        PanicAlarmCountDownPresenter {

    private CountDownTimer mCountDownTimer;

    /**
     * Counts resends after failure responses; set back to 0 once the limit is reached.
     */
    private int mRetryCount;


    public PanicAlarmCountDownPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected PanicAlarmCountDownClient createClient() {
        return new PanicAlarmCountDownClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStart() {

        // 3 second count down, ticking every half second
        mCountDownTimer = new CountDownTimer(3000L, 500L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 1 is added: 2499 ms gives 2,
                // shown as 3, and 499 ms gives 0, shown as 1.
                int countDownInt = (int) (millisUntilFinished / 1000);
                countDownInt++;
                getView().setCountDownText(countDownInt + "");
            }

            @Override
            public void onFinish() {
                startPanic();
                getView().showPanicSendingView();
            }

        };

        mCountDownTimer.start();
    }

    @Override
    public void onStop() {
        cancelCountDown();
        // With the timer gone, cancelCountDown and finishCountDown do nothing until onStart
        // creates a new one.
        mCountDownTimer = null;
    }

    private void startPanic() {
        getClient().doStartPanicRequest(mAlarmApplication.getSelectedCustomerId(), VersionUtils.getDeviceUid(mAlarmApplication),
                getView().getPartitionId(), getView().getPanicItem().getPanicClassId(), getView().getPanicItem().getPanicTypeEnum().getPanicTypeId());
    }

    @Override
    public void sendDisarmCommand() {

        ArrayList<Integer> list = new ArrayList<Integer>();
        // Only the partition shown on the view is disarmed.
        list.add(getView().getPartitionId());
        getClient().doSendArmingCommandForPartitionsRequest(mAlarmApplication.getSelectedCustomerId(), list, ArmingStateEnum.DISARM);
    }

    @Override
    public void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void finishCountDown() {
        if (mCountDownTimer != null) {
            // Calling onFinish directly sends the panic at once instead of waiting for the timer.
            mCountDownTimer.onFinish();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T requestResponse, Bundle loginInfo) {
        if (requestResponse instanceof StartPanicResponse) {

            if (((StartPanicResponse) requestResponse).isSuccess()) {
                getView().showPanicSentView();
                getView().stopStillWorkingAnimation();
            } else {
                // retry a failed panic up to 3 times
                if (mRetryCount < 3) {
                    // With the count starting at 0, failures are resent three times, so at most
                    // four panic requests go out before the failed view.
                    startPanic();
                    mRetryCount++;
                    getView().startStillWorkingAnimation();
                } else {
                    getView().showPanicFailedView();
                    mRetryCount = 0;
                    getView().stopStillWorkingAnimation();
                }
            }
        }
    }

    @Override
    public void sendNowButtonClicked() {
        // The timer is cancelled first so it cannot also fire onFinish later and send a second
        // panic.
        cancelCountDown();
        finishCountDown();
    }
}
