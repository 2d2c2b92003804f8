/*
 * Carries one upsell offer's id, header text, body text and image bytes, with setters used to fill
 * it and getters used to show it.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class UpsellOfferItem {

    /**
     * Set here, but no getter exposes it.
     */
    private int mUpsellOfferId;
    private String mUpsellOfferHeaderText;
    private String mUpsellOfferBodyText;
    /**
     * The array is stored and returned by reference, so writing into it through either accessor
     * changes this item's image.
     */
    private byte[] mUpsellOfferImage;

    public UpsellOfferItem() { }

    public String getUpsellOfferHeaderText() {
        return mUpsellOfferHeaderText;
    }

    public String getUpsellOfferBodyText() {
        return mUpsellOfferBodyText;
    }

    public byte[] getUpsellOfferImage() {
        return mUpsellOfferImage;
    }

    public void setUpsellOfferId(int upsellOfferId) {
        this.mUpsellOfferId = upsellOfferId;
    }

    public void setUpsellOfferHeaderText(String upsellOfferHeaderText) {
        this.mUpsellOfferHeaderText = upsellOfferHeaderText;
    }

    public void setUpsellOfferBodyText(String upsellOfferBodyText) {
        this.mUpsellOfferBodyText = upsellOfferBodyText;
    }

    public void setUpsellOfferImage(byte[] upsellOfferImage) {
        this.mUpsellOfferImage = upsellOfferImage;
    }
}
