/*
 * Builds one LockItem from the attributes of the current element, reading raw values straight from
 * the XmlPullParser. doParse creates the item and parseAttributes fills it in.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LockItemParser extends BaseParser<LockItem> {

    @Override
    protected LockItem doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        LockItem response = new LockItem();
        parseAttributes(response, p);
        return response;
    }

    protected void parseAttributes(LockItem response, XmlPullParser p) {
        // lid, cid and ls are required. XmlPullParser.getAttributeValue returns null when an
        // attribute is absent, and Integer.parseInt then throws NumberFormatException. A missing
        // srl reads as false.
        response.setId(Integer.parseInt(p.getAttributeValue(null, "lid")));
        response.setCustomerId(Integer.parseInt(p.getAttributeValue(null, "cid")));
        response.setLockName(p.getAttributeValue(null, "ln"));
        response.setLockStatus(Integer.parseInt(p.getAttributeValue(null, "ls")));
        response.setSupportsRemoteLocking(Boolean.parseBoolean(p.getAttributeValue(null, "srl")));
        // When ise is absent, the lock is treated as securely enrolled (true). Only a present
        // value is checked with parseBoolean, so ise="false" gives false.
        String securelyEnrolledStr = p.getAttributeValue(null,"ise");
        response.setIsSecurelyEnrolled(securelyEnrolledStr == null || Boolean.parseBoolean(securelyEnrolledStr));
    }
}
