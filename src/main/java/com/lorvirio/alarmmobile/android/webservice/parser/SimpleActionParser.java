/*
 * Parses one action element into a SimpleAction. doParse calls parseAttributes directly without
 * walking children; the base action parser's attributes are read first, then the integer docs
 * attribute.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleActionParser extends BaseActionParser<SimpleAction>
{

    @Override
    protected SimpleAction doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SimpleAction response = new SimpleAction();

        parseAttributes(response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(SimpleAction response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        super.parseAttributes(response, parser);

        // XmlPullParser.getAttributeValue returns null when docs is absent, and
        // Integer.parseInt(null) throws NumberFormatException, so this attribute is required.
        response.setDesiredOpenCloseStatus(Integer.parseInt(parser.getAttributeValue(null, "docs")));
    }
}
