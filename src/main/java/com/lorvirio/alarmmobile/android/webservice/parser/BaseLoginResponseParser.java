/*
 * Fills the fields shared by login replies from the current tag's attributes: the session token,
 * login result, client version status and download link, the two-factor and legal-agreement flags
 * and texts, and the user engagement state. It extends BaseParser directly, not
 * BaseResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseLoginResponseParser<T extends BaseLoginResponse> extends BaseParser<T> {

    /**
     * @param response The response to parse the values into
     * @param parser The XML response to parse
     */
    protected void parseAttributes(T response, XmlPullParser parser) {
        // The (String) null default selects the String overload, so st, nvdu and tfait stay null
        // when absent, while lam becomes empty text.
        response.setSessionToken(getAttributeValue(parser, null, "st", (String) null));
        // lr defaults to 2, cvs and ms to 0. hlir defaults to true, so a missing flag counts as a
        // recent login.
        response.setLoginResult(getInteger(parser, "lr", 2));
        response.setClientVersionStatus(getInteger(parser, "cvs", 0));
        response.setNewVersionDownloadUrl(getAttributeValue(parser, null, "nvdu", (String) null));
        response.setChallengeCodeRequired(getBoolean(parser, "ccr", false));
        response.setTfaInstructionsText(getAttributeValue(parser, null, "tfait", (String) null));
        response.setLegalAgreementsMessage(getAttributeValue(parser, null, "lam", ""));
        response.setHasAcceptedLegalAgreements(getBoolean(parser, "hala", false));
        response.setHasLoggedInRecently(getBoolean(parser, "hlir", true));
        response.setUserEngagementStateEnum(UserEngagementStateEnum.fromInt(getInteger(parser, "ms", 0)));
    }

}
