/*
 * Walks one issue element and its subtree to fill a CarIssueItem. The start tag whose name equals
 * the configured item name supplies the issue attributes, and an ecl child goes to a
 * CarErrorCodeItemListParser that looks for ceci entries. The walk ends on the end tag whose depth
 * matches the depth recorded on entry.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarIssueItemParser extends BaseParser<CarIssueItem>
{
	private String mListItemName;
	public CarIssueItemParser(String listItemName)
	{
		super();
		mListItemName = listItemName;
	}

	@Override
	protected CarIssueItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		CarIssueItem response = new CarIssueItem();
		// The parser must already sit on the issue's start tag here. XmlPullParser reports an end
		// tag at the same depth as its start tag, so with the issue at depth 3 its children report
		// 4, and only its own end tag reports 3.
		int startingDepth = parser.getDepth();
        while (true)
        {
            int event = parser.getEventType();

            if(event == XmlPullParser.START_TAG)
            {
            	String name = parser.getName();
            	if(name.equals(mListItemName))
            	{
            		parseAttributes(response, parser);
            	}
            	else
               	{
            		
                	switch (name)
                	{
                		case "ecl":
                			response.setErrorCodeList(new CarErrorCodeItemListParser("ceci").parse(parser));
                			break;
                		default:
                			// Unknown elements are not skipped: nextTag steps into their content,
                			// so their descendants are still matched by name.
                			break;
                	}
               	}
            }
            else if (event == XmlPullParser.END_TAG)
            {
                if (parser.getDepth() == startingDepth)
                {
                    break;
                }
            }

            // nextTag skips whitespace but throws XmlPullParserException on other text or at the
            // document end, so a truncated document ends the walk with an exception rather than
            // looping.
            parser.nextTag();
        }

        return response;
        
	}
	
	protected void parseAttributes(CarIssueItem response, XmlPullParser parser)
	{
		response.setIssueTypeId(getInteger(parser, "iti", 0));
		response.setIssueDesc(getString(parser, "ides", ""));
		response.setIssueDate(getString(parser, "idu", ""));
		response.setIssueDetails(getString(parser, "idet", ""));
	}

}
