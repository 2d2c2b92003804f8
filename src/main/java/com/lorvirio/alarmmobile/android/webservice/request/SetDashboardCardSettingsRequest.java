/*
 * Saves dashboard card preferences by building one XML string from the card list and posting it as
 * DashboardCardPreferencesXml. The reply is parsed into a SetDashboardCardSettingsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetDashboardCardSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetDashboardCardSettingsRequest extends BaseTokenRequest<SetDashboardCardSettingsResponse> {
	public SetDashboardCardSettingsRequest(int customerId, ArrayList<DashboardCardListItem> list) {
		super(customerId);
		StringBuilder xml = new StringBuilder();
		xml.append("<dcp><ndcpl>");
		// Each item adds one self-closing element with attributes s, iue and dct, and an empty
		// list yields just the wrapper elements. For example, a selected, non-editable card whose
		// getCardType yields 3 gives <ndcp s="true" iue="false" dct="3" />.
		for (DashboardCardListItem item : list) {
			xml.append("<ndcp s=\"").append(item.isSelected()).append("\" ");
			xml.append("iue=\"").append(item.isUserEditable()).append("\" ");
			xml.append("dct=\"").append(item.getCardType()).append("\" />");
		}
		xml.append("</ndcpl></dcp>");
        setPostData("DashboardCardPreferencesXml", xml.toString());
	}

	@Override
	protected SetDashboardCardSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SetDashboardCardSettingsResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SetDashboardCardSettings";
	}

}
