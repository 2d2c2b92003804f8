/*
 * Parses a dealer branding reply. doParse fills a new GetDealerBrandingResponse through the
 * inherited parseResponse under the element name "dbr", and parseAttributes copies this element's
 * attributes onto it after the base attributes. The class does not override parseInnerNode, so
 * child handling stays with the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDealerBrandingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DealerBrandingResponseParser extends BaseResponseParser<GetDealerBrandingResponse> {
    @Override
    protected GetDealerBrandingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        GetDealerBrandingResponse response = new GetDealerBrandingResponse();

        parseResponse("dbr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDealerBrandingResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Message, logo and name attributes are stored as raw strings and are null when absent.
        response.setLegalAgreementsMessage(parser.getAttributeValue(null, "lam"));
        response.setInsufficientServicePlanMessage(parser.getAttributeValue(null, "ispm"));
        response.setApplicationIcon(parser.getAttributeValue(null, "ai"));
        response.setApplicationLogo(parser.getAttributeValue(null, "al"));
        response.setAndroidLoginLogo(parser.getAttributeValue(null, "all"));
        response.setAndroidFooterLogo(parser.getAttributeValue(null, "afl"));
        response.setApplicationRibbonName(parser.getAttributeValue(null, "arn"));
        // Colors, dealer id and hash code go through Integer.parseInt, which throws
        // NumberFormatException if any of "pc", "albc", "albbc", "did" or "hc" is missing or not a
        // decimal integer.
        response.setPrimaryColor(Integer.parseInt(parser.getAttributeValue(null, "pc")));
        response.setApplicationLogoBackgroundColor(Integer.parseInt(parser.getAttributeValue(null, "albc")));
        response.setApplicationLogoBottomBorderColor(Integer.parseInt(parser.getAttributeValue(null, "albbc")));
        response.setDealerId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        response.setDealerName(parser.getAttributeValue(null, "dn"));
        response.setHashCode(Integer.parseInt(parser.getAttributeValue(null, "hc")));
        // Boolean.parseBoolean yields false when "fnb" is absent or not "true".
        response.setFoundNewBranding(Boolean.parseBoolean(parser.getAttributeValue(null, "fnb")));
    }
}
