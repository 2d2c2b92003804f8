/*
 * Reacts to the result of an open/close garage doors request. When a valid-token result arrives,
 * it passes the door ids, the requested state, the customer id and the origin tag to the
 * application's polling manager, which starts polling those doors. The finish hook does nothing,
 * so this class starts polling on no other path.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

import java.util.ArrayList;

public class OpenCloseGarageDoorsRequestListener extends BaseModelRequestListener<OpenCloseGarageDoorsResponse> {

    /**
     * These fields are kept only to be forwarded when polling starts. The id list is stored as the
     * reference passed in.
     */
    private ArrayList<Integer> mGarageDoorIds;
    private int mDesiredState;
    private String mComingFrom;

    public OpenCloseGarageDoorsRequestListener(OpenCloseGarageDoorsRequest request,
                                               AlarmApplication application,
                                               ArrayList<Integer> garageDoorIds,
                                               int desiredState,
                                               String comingFrom) {
        super(request, application);
        mGarageDoorIds = garageDoorIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(OpenCloseGarageDoorsResponse result) {
        // The response body itself is not read. Polling starts from the constructor arguments plus
        // getCustomerId().
        mApplication.getUberPollingManager().startPollingGarageDoors(mGarageDoorIds,
                mDesiredState,
                getCustomerId(),
                mComingFrom);
    }

    @Override
    protected void doRequestFinished() {
        // No Op
    }
}
