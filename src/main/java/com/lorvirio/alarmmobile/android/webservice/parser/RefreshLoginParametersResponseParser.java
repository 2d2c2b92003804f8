/*
 * Parses an "rlpr" login-refresh reply. Seven root attributes give legal-agreement state,
 * challenge requirement, two messages, default customer, setup link and engagement state. Four
 * kinds of child element are each handed to their own parser, and other names go to the base
 * class's inner-node handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RefreshLoginParametersResponseParser extends BaseResponseParser<RefreshLoginParametersResponse>
{
	@Override
	protected RefreshLoginParametersResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		RefreshLoginParametersResponse response = new RefreshLoginParametersResponse();
		parseResponse("rlpr", response, xmlParser);
		return response;
	}

	@Override
	protected void parseAttributes(RefreshLoginParametersResponse response, XmlPullParser xmlParser)
	{
		// This override does not call super.parseAttributes, so only the attributes read here are
		// set. Booleans default to false, strings to empty and the default customer id to -1.
		response.setHasAcceptedLegalAgreements(getBoolean(xmlParser, "hala", false));
		response.setChallengeCodeRequired(getBoolean(xmlParser, "ccr", false));
		response.setLegalAgreementMessage(getString(xmlParser, "lam", ""));
		response.setInsufficientServicePlanMessage(getString(xmlParser, "ispm", ""));
		response.setDefaultCustomerId(getInteger(xmlParser, "dcid", -1));
		response.setAccountSetupUrl(getString(xmlParser, "asu", ""));
		// The engagement code is read with default 0 and converted by
		// UserEngagementStateEnum.fromInt.
		response.setUserEngagementStateEnum(UserEngagementStateEnum.fromInt(getInteger(xmlParser, "ms", 0)));
	}

	@Override
	protected void parseInnerNode(String nodeName, RefreshLoginParametersResponse response, XmlPullParser xmlParser) throws IOException, XmlPullParserException
	{
		switch (nodeName)
		{
		// Each case builds a fresh child parser on the shared stream. Permissions, login info, geo
		// devices and new-user setup data each land in their own field.
		case "cpl":
			response.setCustomerPermissions(new CustomerPermissionItemListParser().parse(xmlParser));
			break;
		case "cli":
			response.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(xmlParser));
			break;
		case "pgdl":
			response.setPushGeoDevices(new PushGeoDeviceItemListParser().parse(xmlParser));
			break;
		case "nusd":
			response.setNewUserSetupData(new NewUserSetupDataParser().parse(xmlParser));
			break;
		default:
			super.parseInnerNode(nodeName, response, xmlParser);
			break;
		}
	}
}
