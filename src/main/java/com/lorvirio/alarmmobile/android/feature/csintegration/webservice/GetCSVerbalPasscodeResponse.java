/*
 * Holds the verbal passcode instructions as a list split from one semicolon-separated string.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class GetCSVerbalPasscodeResponse extends BaseCentralStationResponse {
    public ArrayList<String> mInstructions;

    public ArrayList<String> getInstructions() {
        return mInstructions;
    }

    public void setInstructions(String instructions) {
        // "step one;step two" gives two entries; null or "" gives an empty list, not a list
        // holding one empty string.
        mInstructions = (instructions != null && !instructions.equals("")) ?
                                new ArrayList<>(Arrays.asList(instructions.split(";"))) : new ArrayList<>();
    }

}
