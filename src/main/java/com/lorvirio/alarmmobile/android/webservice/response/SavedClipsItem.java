/*
 * Holds a saved clip's date as the received text plus its parsed Date. Both the string constructor
 * and the setter go through setClipDate, which keeps the two fields together.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

public class SavedClipsItem {
    
    private String mClipDate;
    private Date mClipDateParsed;
    
    public SavedClipsItem() {
        super();
    }
    
    public SavedClipsItem(String clipDate) {
        super();
        setClipDate(clipDate);
    }
    
    public int getType() {
        return 1;
    }
    
    public Date getClipDateParsed() {
        return mClipDateParsed;
    }
    
    public String getClipDate() {
        return mClipDate;
    }
    
    /**
     * Sets both fields in one call; the parsed value is whatever StringUtils.parseGmtXmlDate
     * returns for this text.
     */
    public void setClipDate(String clipDate) {
        mClipDate = clipDate;
        mClipDateParsed = StringUtils.parseGmtXmlDate(clipDate);
    }
}
