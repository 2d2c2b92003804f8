/*
 * Command response holding a title and a message, each null until set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * This is the response for the {@link com.lorvirio.alarmmobile.android.webservice.command.ReportPostActionFromPushPayloadCommand}.
 */
public class ReportPostActionFromPushPayloadResponse extends BaseCommandResponse {
    /**
     * Both strings are stored exactly as passed in, with no trimming or defaults applied.
     */
    private String mMessage;
    private String mTitle;

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setTitle(String title){
        this.mTitle = title;
    }
}
