/*
 * A plain holder for a refer-a-friend page's title, dealer image, message and email subject and
 * body, with one getter and setter per field and no other logic.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetReferAFriendResponse extends BaseResponse {
    /**
     * All five fields stay null until their setters run, and each setter stores its value as
     * given, with no checks.
     */
    private String mFeaturePageTitle;
    private String mDealerImage;
    private String mFeaturePageMessage;
    private String mEmailSubject;
    private String mEmailMessage;

    public String getFeaturePageTitle() {
        return mFeaturePageTitle;
    }

    public void setFeaturePageTitle(String FeaturePageTitle) {
        this.mFeaturePageTitle = FeaturePageTitle;
    }

    public String getDealerImage() {
        return mDealerImage;
    }

    public void setDealerImage(String DealerImage) {
        this.mDealerImage = DealerImage;
    }

    public String getFeaturePageMessage() {
        return mFeaturePageMessage;
    }

    public void setFeaturePageMessage(String FeaturePageMessage) {
        this.mFeaturePageMessage = FeaturePageMessage;
    }

    public String getEmailSubject() {
        return mEmailSubject;
    }

    public void setEmailSubject(String EmailSubject) {
        this.mEmailSubject = EmailSubject;
    }

    public String getEmailMessage() {
        return mEmailMessage;
    }

    public void setEmailMessage(String EmailMessage) {
        this.mEmailMessage = EmailMessage;
    }
}
