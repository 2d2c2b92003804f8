/*
 * Parses a "clr" camera list response. The base walk reads the shared response attributes from the
 * root tag, the "cl" child becomes the camera list and "sl" the SVR list, each through its own
 * list parser, and other children go to the base handler.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListResponseParser extends BaseResponseParser<GetCameraListResponse>
{
	@Override
	protected GetCameraListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		GetCameraListResponse response = new GetCameraListResponse();
        parseResponse("clr", response, parser);
		return response;
	}
	
	/**
	 * Reads only the shared response attributes.
	 */
	@Override
	protected void parseAttributes(GetCameraListResponse response, XmlPullParser parser)
	{
		super.parseAttributes(response, parser);
	}
	
	@Override
	protected void parseInnerNode(String name, GetCameraListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		switch( name )
		{
			case "cl":
				response.setCameraList( new CameraListItemListParser().parse(parser));
				break;
            case "sl":
                response.setSvrList(new SVRListItemListParser().parse(parser));
                break;
			default:
				// Lets the base handle "slnr" and ignore every other name.
				super.parseInnerNode(name, response, parser);
				break;
		}
	}
}
