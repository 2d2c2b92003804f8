/*
 * Wraps an EventHistoryItem with a preformatted date and lazily decodes the item's comment, a
 * key=value query string, into typed fields. Every getter except the date and item getters first
 * calls ensureCommentParsed, so the comment is parsed at most once, on first access. parseComment
 * turns the comment into a map and hands it to doParseComment. doParseComment picks which keys to
 * read from the item's event type id and, in its last branch, from the event source. Keys a branch
 * doesn't handle are ignored, and fields that are never set keep Java defaults: 0, false or null.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.SuppressLint;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.SVRUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.net.URI;
import java.util.Map;

/**
 * Wrapper class for EventHistoryItem, adds a single formatted date and comment parsing
 */
public class BaseEventHistoryAdapterItem {

    private EventHistoryItem mEventHistoryItem;
    /**
     * Set after the first parse attempt whether or not it succeeded, so a comment that fails to
     * parse is not retried on later getter calls.
     */
    private boolean mCommentParsed;

    private String mFormattedDate;

    // Items that are parsed out of comment in parseComment()
    private long mCorrelatedId;
    private int mFrameCount;
    private String mEventDescription;
    private boolean mHasPendingUpload;
    private boolean mDeleted;
    private boolean mAvailable;
    private boolean mHasSVR;
    private int mSVRId;
    private int mCameraId;


    public BaseEventHistoryAdapterItem(EventHistoryItem eventHistoryItem, String formattedDate) {
        mEventHistoryItem = eventHistoryItem;
        mFormattedDate = formattedDate;
    }

    protected void ensureCommentParsed() {
        if (!mCommentParsed) {
            parseComment();
            mCommentParsed = true;
        }
    }

    @SuppressLint("DefaultLocale")
    protected void parseComment() {
        // Null or empty comments are never parsed, which leaves every parsed field at its default.
        if (!StringUtils.isNullOrEmpty(mEventHistoryItem.getEventComment())) {

            Map<String, String> queryMap = null;
            // java.net.URI rejects literal spaces, so each space becomes '+', and the leading '?'
            // makes the text the query part. For example, a comment 'correlated_id=12&deleted=1'
            // is handed on as '?correlated_id=12&deleted=1'. A URISyntaxException or any other
            // exception is only logged and leaves queryMap null.
            try {
                // Add a '?' so this is parsed as a query string. Replace spaces with '+' so they parse correctly
                URI uri = new URI("?" + mEventHistoryItem.getEventComment().replace(" ", "+"));
                queryMap = StringUtils.splitQueryParameters(uri.toString());
            } catch (Exception ex) {
                AlarmLogger.e(ex.getMessage());
            }

            // A null or empty map skips doParseComment entirely.
            if (queryMap != null && queryMap.keySet().size() > 0) {
                // A value that isn't a number stops the loop at that key: fields already assigned
                // keep their values and the rest stay at their defaults.
                try {
                    doParseComment(queryMap);
                } catch (NumberFormatException ex) {
                    AlarmLogger.e(ex.getMessage());
                }
            }

        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    public void doParseComment(Map<String, String> queryMap) {

        // Exactly one branch runs: SVR-linked types first, then type 99, then 71 or 76, and
        // otherwise only items whose event source is "I". Flags other than has_pending_upload are
        // true only for the exact string "1".
        if (SVRUtils.shouldLinkToSVR(mEventHistoryItem.getEventTypeId())) {
            for (String key : queryMap.keySet()) {
                switch (key) {
                    case "svr_id":
                        mSVRId = Integer.parseInt(queryMap.get(key));
                        break;
                    case "camera_id":
                        mCameraId = Integer.parseInt(queryMap.get(key));
                        break;
                    case "has_svr":
                        mHasSVR = queryMap.get(key).equals("1");
                        break;
                }
            }
        } else if (mEventHistoryItem.getEventTypeId() == 99) {
            for (String key : queryMap.keySet()) {
                switch (key) {
                    case "correlated_id":
                        mCorrelatedId = Long.parseLong(queryMap.get(key));
                        break;
                    case "frame_count":
                        mFrameCount = Integer.parseInt(queryMap.get(key));
                        break;
                    case "event_description":
                        mEventDescription = queryMap.get(key);
                        break;
                    case "deleted":
                        mDeleted = queryMap.get(key).equals("1");
                        break;
                }
            }
        } else if (mEventHistoryItem.getEventTypeId() == 71 || mEventHistoryItem.getEventTypeId() == 76) {
            for (String key : queryMap.keySet()) {
                switch (key) {
                    case "correlated_id":
                        // This branch parses through StringUtils.parseLong rather than the
                        // Long.parseLong used for type 99.
                        mCorrelatedId = StringUtils.parseLong(queryMap.get(key));
                        break;
                    case "deleted":
                        mDeleted = queryMap.get(key).equals("1");
                        break;
                }
            }
        } else {

            if (mEventHistoryItem.getEventSource().equals("I")) {

                for (String key : queryMap.keySet()) {
                    switch (key) {
                        case "event_id":
                            mCorrelatedId = Long.parseLong(queryMap.get(key));
                            break;
                        case "has_pending_upload":
                            // Boolean.parseBoolean yields true only for "true" in any letter case,
                            // so a value of "1" gives false here, unlike the other flags.
                            mHasPendingUpload = Boolean.parseBoolean(queryMap.get(key));
                            break;
                        case "available":
                            mAvailable = queryMap.get(key).equals("1");
                            break;
                    }
                }
            }
        }
    }


    //  Getters

    public String getEventDateFormatted() {
        return mFormattedDate;
    }

    public EventHistoryItem getEventHistoryItem() {
        return mEventHistoryItem;
    }

    /**
     * Each getter below triggers the lazy parse, so the first call may do the URI and map work.
     */
    public long getCorrelatedId() {
        ensureCommentParsed();
        return mCorrelatedId;
    }

    public int getFrameCount() {
        ensureCommentParsed();
        return mFrameCount;
    }

    public String getEventDescription() {
        ensureCommentParsed();
        return mEventDescription;
    }

    public boolean hasPendingUpload() {
        ensureCommentParsed();
        return mHasPendingUpload;
    }

    public boolean isDeleted() {
        ensureCommentParsed();
        return mDeleted;
    }

    public boolean isAvailable() {
        ensureCommentParsed();
        return mAvailable;
    }

    public boolean hasSVR() {
        ensureCommentParsed();
        return mHasSVR;
    }

    public int getSVRId() {
        ensureCommentParsed();
        return mSVRId;
    }

    public int getCameraId() {
        ensureCommentParsed();
        return mCameraId;
    }
}
