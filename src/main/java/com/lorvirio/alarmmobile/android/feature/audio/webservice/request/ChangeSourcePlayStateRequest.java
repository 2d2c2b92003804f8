/*
 * Sets one play state on several sources of an audio controller. The constructor posts the
 * controller id, the source ids joined by StringUtils.buildStringList and the numeric play state,
 * after the StartPolling flag from the base class. Source ids are also kept, without duplicates,
 * in a HashSet. Replies go through ChangeSourcePlayStateResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ChangeSourcePlayStateResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeSourcePlayStateRequest extends BaseAudioCommandRequest<ChangeSourcePlayStateResponse>
{
    private int mControllerDeviceId;
    private SourcePlayStateEnum mSourcePlayState;
    private HashSet<String> mRemoteSourceIds;

    public ChangeSourcePlayStateRequest(int customerId, int controllerDeviceId, ArrayList<String> remoteSourceIds, SourcePlayStateEnum playState, boolean startPolling)
    {
        super(customerId, startPolling);

        mControllerDeviceId = controllerDeviceId;
        mSourcePlayState = playState;
        mRemoteSourceIds = new HashSet<>();
        // A null list throws NullPointerException here. Duplicate ids collapse into one entry,
        // although the posted list keeps them.
        mRemoteSourceIds.addAll(remoteSourceIds);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("RemoteSourceIds", StringUtils.buildStringList(remoteSourceIds));
        // getValue is narrowed to a byte before being written, so 2 is sent as "2" but 200 would
        // wrap to "-56". A null playState throws NullPointerException.
        setPostData("SourcePlayState", Byte.toString((byte)playState.getValue()));
    }

    @Override
    protected ChangeSourcePlayStateResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        ChangeSourcePlayStateResponseParser parser_ = new ChangeSourcePlayStateResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ChangeSourcePlayState";
    }

    public int getControllerDeviceId() { return mControllerDeviceId; }
    public HashSet<String> getRemoteSourceIds() { return mRemoteSourceIds; }
    public SourcePlayStateEnum getSourcePlayState() { return mSourcePlayState; }
}
