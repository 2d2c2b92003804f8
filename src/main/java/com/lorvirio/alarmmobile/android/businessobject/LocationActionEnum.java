/*
 * Turns a numeric location-action code into a fixed English description through a single static
 * switch.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class LocationActionEnum {
    public static String getString(int pValue){
        String wResult;
        switch (pValue){
            case 0:
                wResult = "Turn off all my lights";
                break;
            case 1:
                wResult = "Turn on all my lights";
                break;
            case 2:
                wResult = "Send me an arming reminder";
                break;
            case 3:
                wResult = "Lock all my doors";
                break;
            // Codes outside 0 to 3 return the text "Not found" instead of null or an exception.
            default:
                wResult = "Not found";
                break;
        }
        return wResult;
    }
}
