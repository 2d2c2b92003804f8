/*
 * Wraps a single upsell offer item, read and set through one getter and one setter, with no other
 * logic.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetUpsellOfferDetailsResponse extends BaseResponse {
    private UpsellOfferItem mUpsellOfferItem;

    public UpsellOfferItem getUpsellOfferItem() {
        return mUpsellOfferItem;
    }

    public void setUpsellOfferItem(UpsellOfferItem upsellOfferItem) {
        this.mUpsellOfferItem = upsellOfferItem;
    }
}
