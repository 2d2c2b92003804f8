/*
 * Holds the list of enum-to-flag mappings for one install payload variable. The list is stored by
 * reference and has no getter here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class WirelessCameraInstallPayloadVariable {
    private ArrayList<WirelessInstallEnumToFlagMapping> flagToEnumMappingList;

    public WirelessCameraInstallPayloadVariable (){
    }

    public void setFlagToEnumMappingList(ArrayList<WirelessInstallEnumToFlagMapping> flagToEnumMappingList) {
        this.flagToEnumMappingList = flagToEnumMappingList;
    }
}
