/*
 * Carries the list of audio controllers and the supported connection types, filled through setters
 * or from a dashboard response, and compares two instances by content.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;
import java.util.List;

public class GetAudioControllersResponse extends BaseResponse {

    public List<AudioControllerItem> mAudioControllersList;
    public List<ConnectionTypeEnum> mSupportedConnectionTypes;

    public GetAudioControllersResponse() {
    }

    /**
     * Takes the audio controllers from the dashboard into this object
     */
    public GetAudioControllersResponse(GetDashboardResponse dashboardResponse) {

        // Connection types start as an empty list rather than null, since the dashboard response
        // supplies none.
        this.mAudioControllersList = dashboardResponse.getAudioControllerItems();
        this.mSupportedConnectionTypes = new ArrayList<>();

    }

    public List<AudioControllerItem> getAudioControllersList() {
        return mAudioControllersList;
    }

    public void setAudioControllersList(List<AudioControllerItem> audioControllers) {
        this.mAudioControllersList = audioControllers;
    }

    public List<ConnectionTypeEnum> getSupportedConnectionTypes() {
        return mSupportedConnectionTypes;
    }

    public void setSupportedConnectionTypes(List<ConnectionTypeEnum> supportedConnectionTypes) {
        this.mSupportedConnectionTypes = supportedConnectionTypes;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) calls never
     * reach it. Connection types compare with List.equals, where null equals only null.
     * Controllers compare element by element in order, so the same items in another order are
     * unequal. Both controller lists must be non-null or size() throws.
     */
    public boolean equals(GetAudioControllersResponse other) {
        if(other == null) return false;
        if(this == other) return true;

        if (!(mSupportedConnectionTypes != null ? mSupportedConnectionTypes.equals(other.mSupportedConnectionTypes) : other.mSupportedConnectionTypes == null))
            return false;

        // Checking sizes first lets the loop index both lists without going out of range.
        if(getAudioControllersList().size() != other.getAudioControllersList().size()){
            return false;
        }

        for(int ii = 0, len = getAudioControllersList().size(); ii < len; ii++){

            if(!getAudioControllersList().get(ii).equals(other.getAudioControllersList().get(ii))){
                return false;
            }
        }

        return true;
    }
}
