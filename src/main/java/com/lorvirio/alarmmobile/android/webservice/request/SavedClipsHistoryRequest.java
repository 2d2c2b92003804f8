/*
 * Queries saved camera clips. The main constructor posts each filter value as a string field. A
 * second constructor unpacks a ClipFilterNew into the same arguments, so both paths produce
 * identical post data. Dates go through StringUtils.getGmtDateFormatted and booleans become "true"
 * or "false". SavedClipsHistoryResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.ClipFilterNew;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.SavedClipsHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryRequest extends BaseTokenRequest<GetSavedClipsHistoryResponse> {

	public SavedClipsHistoryRequest (int customerId,
									 int maxNumberOfClips,
									 Date startDate,
									 Date endDate,
									 String clipDescriptionFilter,
									 String cameraMacAddress,
									 boolean includeDeletedClips,
									 boolean includeOnlyProtectedClips,
									 int clipTypeFilter) {
		super(customerId);

		setPostData("MaxNumberOfClips", Integer.toString(maxNumberOfClips));
		// Both dates use the same StringUtils formatter, so start and end are sent in one format.
		setPostData("StartDate", StringUtils.getGmtDateFormatted(startDate));
		setPostData("EndDate", StringUtils.getGmtDateFormatted(endDate));
		setPostData("ClipDescriptionFilter", clipDescriptionFilter);
		setPostData("CameraMacAddress", cameraMacAddress);
		// The deleted-clips flag is sent under the key IncludedDeletedClips.
		setPostData("IncludedDeletedClips", Boolean.toString(includeDeletedClips));
		setPostData("IncludeOnlyProtectedClips", Boolean.toString(includeOnlyProtectedClips));
		setPostData("ClipTypeFilter", String.valueOf(clipTypeFilter));
	}

	/**
	 * Delegates to the main constructor, so a new filter field must be added in two places: a
	 * getter call here and a setPostData call there.
	 */
	public SavedClipsHistoryRequest(int customerId, ClipFilterNew clipFilter){
		this(
			customerId,
			clipFilter.getMaxNumberOfClips(),
			clipFilter.getStartDate(), clipFilter.getEndDate(),
			clipFilter.getClipDescriptionFilter(),
			clipFilter.getCameraMacAddress(),
			clipFilter.isIncludeDeleteClips(),
			clipFilter.isIncludeOnlyProtectedClips(),
			clipFilter.getClipTypeFilter()
		);
	}

	@Override
	protected GetSavedClipsHistoryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SavedClipsHistoryResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "GetSavedClipsHistory";
	}
}
