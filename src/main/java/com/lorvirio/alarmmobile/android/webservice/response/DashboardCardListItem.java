/*
 * Serializable record of one dashboard card: an integer card type plus selected and user-editable
 * flags, with value equality over all three.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.io.Serializable;

/**
 * Represents an item in the list of dashboard cards.
 */
public class DashboardCardListItem implements Serializable {

    //region Member Variables
    private int mCardType;
    private boolean mIsSelected;
    private boolean mIsUserEditable;
    //endregion

    //region Properties
    public int getCardType() {
        return mCardType;
    }

    public void setCardType(final int cardName) {
        this.mCardType = cardName;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(final boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean isUserEditable() {
        return mIsUserEditable;
    }

    public void setIsUserEditable(final boolean isUserEditable) {
        mIsUserEditable = isUserEditable;
    }
    //endregion

    //region Default Overrides
    @Override
    public boolean equals(final Object o) {
        boolean result = true;

        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {

            final DashboardCardListItem that = (DashboardCardListItem) o;

            // Two items are equal only when the type and both flags match; every branch above
            // assigns result, so its starting value of true is never what gets returned.
            result = mCardType == that.mCardType &&
                    mIsSelected == that.mIsSelected &&
                    mIsUserEditable == that.mIsUserEditable;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = mCardType;
        // The flags add 2 and 1, so the four flag combinations give the distinct offsets 0 to 3 on
        // top of 31 times the type; for example, type 5, selected and not editable gives 31*5+2 =
        // 157.
        result = 31 * result + (mIsSelected ? 2 : 0) + (mIsUserEditable ? 1 : 0);
        return result;
    }
    //endregion
}
