/*
 * Command response that records whether a panel device setting command was sent; equality and hash
 * depend only on that one flag.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SendPanelDeviceSettingResponse extends BaseCommandResponse {

    public boolean mCommandSent;

    public void setCommandSent(boolean commandSent) {
        this.mCommandSent = commandSent;
    }

    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        SendPanelDeviceSettingResponse that = (SendPanelDeviceSettingResponse) obj;

        return this.mCommandSent == that.mCommandSent;
    }

    /**
     * Maps true to 1 and false to 0, which matches equals, since equals compares only
     * mCommandSent.
     */
    public int hashCode() {
        return mCommandSent ? 1 : 0;
    }
}
