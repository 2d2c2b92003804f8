/*
 * Runs the cancel/verify flow. onStart shows a cached result or the processing layout, and sends
 * the request only on the first start. Responses arrive in onUpdate or onUberPollingTimeout, which
 * may replace the screen type with a failure kind before showing the result screen. The flag and
 * the screen type are shared across these calls. Once the request is out, the flag freezes the
 * type the fragment gave, and from then on only responses change it.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class CancelVerifyAlarmFeatureScreenPresenterImpl extends AlarmPresenterImpl<CancelVerifyAlarmFeatureScreenView, CancelVerifyAlarmFeatureScreenClient> implements CancelVerifyAlarmFeatureScreenPresenter {

    /**
     * Stays true until onStart has queued the request. After that, setScreenType has no effect and
     * no further request is sent.
     */
    private boolean mComingToFragmentForTheFirstTime = true;

    /**
     * Starts as the kind the fragment asked for. Responses may switch it to a failure kind, and
     * the switch outlives view recreation.
     */
    private CancelVerifyFeatureScreenEnum mScreenType;

    public CancelVerifyAlarmFeatureScreenPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected CancelVerifyAlarmFeatureScreenClient createClient() {
        return new CancelVerifyAlarmFeatureScreenClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void setScreenType(CancelVerifyFeatureScreenEnum screenType) {
        // Once the request is sent, a kept presenter keeps the type of its latest result.
        if (mComingToFragmentForTheFirstTime) {
            this.mScreenType = screenType;
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T data, Bundle extraArgs) {
        // If the command was not sent to the central station, the flag is true and the type
        // becomes FAILURE_SIGNAL_NOT_SENT. Otherwise the current type is kept and the result
        // screen is still shown.
        if (data instanceof GetCancelVerifyAlarmResponse) {
            processResponseAndUpdateView(!((GetCancelVerifyAlarmResponse) data).getCancelableAlarm().wasCommandSentToCentralStation(),
                    CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT, ((GetCancelVerifyAlarmResponse) data).getCancelableAlarm().getAlarmEventLongMessage(),
                    ((GetCancelVerifyAlarmResponse) data).getCancelableAlarm().isVerify());
        } else if (data instanceof CancelVerifyAlarmResponse) {
            // If shouldPoll is false, the type becomes FAILURE_SIGNAL_ALREADY_SENT. If it is true,
            // the type is kept, but the result screen is shown either way.
            processResponseAndUpdateView(!((CancelVerifyAlarmResponse) data).shouldPoll(), CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_ALREADY_SENT,
                    ((CancelVerifyAlarmResponse) data).getCancelableAlarm().getAlarmEventLongMessage(),
                    ((CancelVerifyAlarmResponse) data).getCancelableAlarm().isVerify());
        }
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle extraArgs) {
        // A timeout on the get response always counts as a not-sent failure, whatever the response
        // says. Other response types get no handling here.
        if (response instanceof GetCancelVerifyAlarmResponse) {
            processResponseAndUpdateView(true, CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT,
                    ((GetCancelVerifyAlarmResponse) response).getCancelableAlarm().getAlarmEventLongMessage(),
                    ((GetCancelVerifyAlarmResponse) response).getCancelableAlarm().isVerify());
        }
    }

    private void processResponseAndUpdateView(boolean shouldUpdateScreenTypeFromResponse, CancelVerifyFeatureScreenEnum screenTypeFromResponse,
                                              String alarmEventLongMessage, boolean isVerify) {
        // The type is stored even with no view attached. A later onStart then shows the stored
        // type next to the cached message.
        if (shouldUpdateScreenTypeFromResponse) {
            this.mScreenType = screenTypeFromResponse;
        }
        if (getView() != null) {
            getView().showSuccessFailureScreen(alarmEventLongMessage, this.mScreenType, isVerify);
        }
    }

    @Override
    public void onStart(int customerId) {
        if (getView() != null) {
            GetCancelVerifyAlarmResponse response =
                    mAlarmApplication.getCachedResponse(GetCancelVerifyAlarmResponse.class);

            // A cached response counts as a result only if it has a non-empty long message;
            // otherwise the processing layout shows. On a return to the fragment this redraws the
            // result using the type kept from earlier responses.
            if (response != null && response.getCancelableAlarm() != null && !StringUtils.isNullOrEmpty(response.getCancelableAlarm().getAlarmEventLongMessage())) {
                getView().showSuccessFailureScreen(response.getCancelableAlarm().getAlarmEventLongMessage(), this.mScreenType, response.getCancelableAlarm().isVerify());
            } else {
                getView().showProcessingLinearLayout();
            }
        }

        // Sends at most once per presenter, using the type given to setScreenType. If there is no
        // client yet, the flag stays true and the next onStart tries again.
        if (mComingToFragmentForTheFirstTime && getClient() != null) {

            getClient().doCancelVerifyRequest(customerId, this.mScreenType);

            mComingToFragmentForTheFirstTime = false;
        }
    }
}
