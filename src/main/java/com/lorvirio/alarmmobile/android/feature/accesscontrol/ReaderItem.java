/*
 * Data model for one access-control reader from polling. It holds a name and an int status, and
 * exposes them through the MultiStateItem and ICommonDeviceForAction views. Both views take the id
 * from the inherited getId.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.ICommonDeviceForAction;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class ReaderItem extends UberPollItem implements MultiStateItem, ICommonDeviceForAction {

    private String mReaderName;
    private int mReaderStatus;

    public String getReaderName() {
        return mReaderName;
    }

    public void setReaderName(String readerName) {
        mReaderName = readerName;
    }

    public int getReaderStatus() {
        return mReaderStatus;
    }

    public void setReaderStatus(int readerStatus) {
        mReaderStatus = readerStatus;
    }

    /**
     * Compares only this class's name and status; state in the superclass, such as getId, is not
     * compared, so two readers with the same name and status are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderItem that = (ReaderItem) o;

        if (mReaderStatus != that.mReaderStatus) return false;
        // A null-safe name comparison: both null counts as equal, and only one null counts as
        // unequal.
        return !(mReaderName != null ? !mReaderName.equals(that.mReaderName) : that.mReaderName != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, combined with multiplier 31, so equal
        // readers get equal hash codes.
        int result = mReaderName != null ? mReaderName.hashCode() : 0;
        result = 31 * result + mReaderStatus;
        return result;
    }


    /* Methods for MultiStateItem */

    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public int getItemStatus() {
        return getReaderStatus();
    }

    @Override
    public String getItemName() {
        return getReaderName();
    }

    @Override
    public boolean supportsRemoteControl() {
        // Every reader reports remote control support and no malfunction, whatever its status.
        return true;
    }

    @Override
    public boolean isInMalfunction() {
        return false;
    }

    /* Methods for ICommonDeviceForAction */

    @Override
    public int getCommonDeviceId() {
        return getId();
    }

    @Override
    public String getCommonDeviceName() {
        return getReaderName();
    }
}
