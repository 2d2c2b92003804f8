package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.CloudRecordingProperties;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

/**
 * Model for video camera/event pair
 */
public class CloudRecordingDeviceModel
{
    private ContinuousRecordingDevice mCloudRecordingDevice;
    private ArrayList<ContinuousRecordingEvent> mContinuousRecordingEvents;

    /**
     * The events list is stored as given; it is only padded and sorted when
     * setContinuousRecordingEvents is called.
     */
    public CloudRecordingDeviceModel(ContinuousRecordingDevice cloudRecordingDevice, ArrayList<ContinuousRecordingEvent> continuousRecordingEvents)
    {
        this.mCloudRecordingDevice = cloudRecordingDevice;
        this.mContinuousRecordingEvents = continuousRecordingEvents;
    }

    /** ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Getter Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ **/

    public CameraListItem getAssociatedCamera()
    {
        return mCloudRecordingDevice.getAssociatedCamera();
    }

    public int getDeviceId()
    {
        return getAssociatedCamera().getDeviceId();
    }

    public String getAssociatedCameraMac()
    {
        return getAssociatedCamera().getMacAddress();
    }

    public CloudRecordingProperties getCloudRecordingProperties()
    {
        return mCloudRecordingDevice.getCloudRecordingProperties();
    }

    public Date getParsedEarliestRecordingDateUtc()
    {
        return getCloudRecordingProperties().getParsedEarliestRecordingDateUtc();
    }

    public Date getParsedLatestRecordingDateUtc()
    {
        return getCloudRecordingProperties().getParsedLatestRecordingDateUtc();
    }

    public String getEarliestRecordingDateUtc()
    {
        return mCloudRecordingDevice.getCloudRecordingProperties().getEarliestRecordingDateUtc();
    }

    public String getLatestRecordingDateUtc()
    {
        return mCloudRecordingDevice.getCloudRecordingProperties().getLatestRecordingDateUtc();
    }

    /** ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Event Methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ **/

    public void setContinuousRecordingEvents(ArrayList<ContinuousRecordingEvent> continuousRecordingEvents)
    {
        // The given list is stored and then modified in place: two edge zones are added and the
        // list is sorted, so the caller's list changes too.
        this.mContinuousRecordingEvents = continuousRecordingEvents;

        // The padding is twice the largest scale's clip length: 2 * 86400000 = 172800000 ms, or 48
        // hours on each side.
        long pastEdgesTimeMilliseconds = 2 * TimelineScaleEnum.getMaxScaleEnum().getClipLengthInMilliSec();

        // Add zone before "earliest recording date" which contains all the events displayed as "not available"
        Date beforeEarliestRecordingDateStartTime = new Date(getParsedEarliestRecordingDateUtc().getTime() - pastEdgesTimeMilliseconds);
        mContinuousRecordingEvents.add(new ContinuousRecordingEvent(beforeEarliestRecordingDateStartTime , getParsedEarliestRecordingDateUtc(), ContinuousRecordingEventType.EARLIEST_RECORDING_VIDEO_UNAVAILABLE));

        // Add zone after "latest recording date" which contains all the events displayed as "not available"
        Date afterLatestRecordingDateStopTime = new Date(AlarmDateUtils.getCurrentTimeUtc().getTime() + pastEdgesTimeMilliseconds);
        mContinuousRecordingEvents.add(new ContinuousRecordingEvent(getParsedLatestRecordingDateUtc(), afterLatestRecordingDateStopTime, ContinuousRecordingEventType.LATEST_RECORDING_VIDEO_UNAVAILABLE));

        // The events must stay sorted by start time for the binary search in
        // getEventsWithinTimelineRange to work; any later change to the list has to keep this
        // order.
        Collections.sort(mContinuousRecordingEvents, new Comparator<ContinuousRecordingEvent>()
        {
            @Override
            public int compare(ContinuousRecordingEvent lhs, ContinuousRecordingEvent  rhs)
            {
                return lhs.getParsedStartTimeUtc().compareTo(rhs.getParsedStartTimeUtc());
            }
        });
    }

    public ArrayList<ContinuousRecordingEvent> getContinuousRecordingEvents()
    {
        return mContinuousRecordingEvents;
    }

    /**
     * Searches for events that intersect with a timeline round the current date provided.
     * Returns array of matching events within given timeline default sorted by start date.
     *
     * @param currentTimelineRange an event representing time range to be searched for in events list
     * @return matching events from device events
     */
    public Collection<ContinuousRecordingEvent> getEventsWithinTimelineRange(ContinuousRecordingEvent currentTimelineRange)
    {
        LinkedList<ContinuousRecordingEvent> eventsWithinTimelineRange = new LinkedList<ContinuousRecordingEvent>();

        // Search through the list for events that match according to ContinuousRecordingEvent.intersectsWith().
        int targetIndex = Collections.binarySearch(mContinuousRecordingEvents, currentTimelineRange, new Comparator<ContinuousRecordingEvent>()
        {
            @Override
            public int compare(ContinuousRecordingEvent lhs, ContinuousRecordingEvent rhs)
            {
                return lhs.intersectsWith(rhs);
            }
        });

        // If match is found, expand searching area by looking on events nearby and adding new match elements to list.
        if (targetIndex >=0)
        {
            ContinuousRecordingEvent target = mContinuousRecordingEvents.get(targetIndex);
            eventsWithinTimelineRange.add(target);

            // Looking for intersecting events on the left hand side
            for (int lhsPos = targetIndex - 1; lhsPos > -1; lhsPos--)
            {
                ContinuousRecordingEvent lhsEvent = mContinuousRecordingEvents.get(lhsPos);

                if (lhsEvent.intersectsWith(currentTimelineRange) != 0)
                {
                    // Event stopped intersecting with current timeline. Stop searching.
                    break;
                }
                else
                {
                    eventsWithinTimelineRange.addFirst(lhsEvent);
                }
            }

            // Looking for intersecting events on the right hand side
            for (int rhsPos = targetIndex + 1; rhsPos < mContinuousRecordingEvents.size(); rhsPos++)
            {
                ContinuousRecordingEvent rhsEvent = mContinuousRecordingEvents.get(rhsPos);

                if (rhsEvent.intersectsWith(currentTimelineRange) != 0)
                {
                    // Event stopped intersecting with current timeline. Stop searching.
                    break;
                }
                else
                {
                    eventsWithinTimelineRange.addLast(rhsEvent);
                }
            }
        }

        return eventsWithinTimelineRange;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ParsedEarliestRecordingDate: ").append(getParsedEarliestRecordingDateUtc()).append("\n");
        builder.append("ParsedLatestRecordingDate: ").append(getParsedLatestRecordingDateUtc()).append(" \n");
        builder.append(getContinuousRecordingEvents());

        return builder.toString();
    }
}
