package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * This class holds the response for getting states.
 *
 */
public class GetArmingStatesResponse extends BaseResponse {

    /**
     * List of arming state items.
     */
    private ArrayList<ArmingStateItem> mArmingStatesList;

    /**
     * Gets the arming states list.
     *
     * @return the list of arming states
     */
    public ArrayList<ArmingStateItem> getArmingStatesList() {
        // Returns the stored list itself, so callers that change it also change this response.
        return mArmingStatesList;
    }
}
