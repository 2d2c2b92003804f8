/*
 * Plain holder for a provisioning reply: an encoded JSON command string, the provisioning outcome
 * and the zone ids kept as one string. Each field has a getter and setter and no other logic.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ProvisioningOutcomeEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class LegrandProvisioningResponse extends BaseResponse {

    private String mEncodedJsonCommand;
    private ProvisioningOutcomeEnum mProvisioningOutcome;
    /**
     * The zone ids stay one unparsed string; splitting them is left to callers.
     */
    private String mZoneIdsList;

    public String getEncodedJsonCommand() {
        return mEncodedJsonCommand;
    }

    public ProvisioningOutcomeEnum getProvisioningOutcome() {
        return mProvisioningOutcome;
    }

    public void setEncodedJsonCommand(String encodedJsonCommand) {
        this.mEncodedJsonCommand = encodedJsonCommand;
    }

    public void setProvisioningOutcome(ProvisioningOutcomeEnum provisioningOutcome) {
        this.mProvisioningOutcome = provisioningOutcome;
    }


    public String getZoneIdsList() {
        return mZoneIdsList;
    }

    public void setZoneIdsList(String zoneIdsList) {
        this.mZoneIdsList = zoneIdsList;
    }
}
