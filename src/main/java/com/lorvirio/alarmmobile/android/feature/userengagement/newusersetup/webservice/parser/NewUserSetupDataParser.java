/*
 * Builds a NewUserSetupData from one element of a login reply. doParse walks that element's
 * subtree once. The root's attributes go to parseAttributes, and each nsi element becomes a
 * NotificationSubscription through parseSubscription, appended to a local list in document order.
 * Both helpers only read attributes of the current start tag. Moving through the document is left
 * to the loop in doParse.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "nusd" new user setup data of a login reply: the geo-fence center and radii, the
 * primary login and commercial flags and the street address on the root, and the notification
 * subscriptions to offer as "nsi" elements of an "nsl" child, in the same form the app sends them
 * back.
 */
public class NewUserSetupDataParser extends BaseParser<NewUserSetupData>
{
    @Override
    protected NewUserSetupData doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        NewUserSetupData response = new NewUserSetupData();
        // A setup without subscriptions still gets a list, never null.
        ArrayList<NotificationSubscription> subscriptions = new ArrayList<>();
        response.setNotificationSubscriptions(subscriptions);

        // Walks the element's subtree up to its own end tag.
        final int depth = parser.getDepth();
        // The current event is read before the first move, so the start tag the parser is on when
        // doParse begins is handled too. An end tag stops the loop only at the starting depth. For
        // example, with nusd at depth 1, nsl at 2 and nsi at 3, the nsi and nsl end tags pass and
        // only the nusd end tag breaks out.
        while (true)
        {
            final int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                if (name.equals("nusd"))
                {
                    parseAttributes(response, parser);
                }
                else if (name.equals("nsi"))
                {
                    // Each nsi adds one entry, in document order, wherever it sits inside the
                    // subtree. The nsl wrapper matches no branch and passes without effect.
                    subscriptions.add(parseSubscription(parser));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
            {
                break;
            }

            // Per XmlPullParser, nextTag skips whitespace text but throws an
            // XmlPullParserException on any other text, so non-whitespace text inside the subtree
            // ends the parse with that exception.
            parser.nextTag();
        }

        return response;
    }

    /**
     * Reads attributes of the current start tag and never moves the parser. Each value is read
     * with 0.0, false or an empty string as its default argument. The method is protected, so a
     * subclass may override it.
     */
    protected void parseAttributes(NewUserSetupData response, XmlPullParser parser)
    {
        response.setGeoFenceLatitude(getDouble(parser, "lat", 0.0));
        response.setGeoFenceLongitude(getDouble(parser, "lon", 0.0));
        // Radii are in meters.
        response.setMinRadius(getDouble(parser, "minr", 0.0));
        response.setDefaultRadius(getDouble(parser, "dr", 0.0));
        response.setMaxRadius(getDouble(parser, "maxr", 0.0));
        response.setIsPrimaryLogin(getBoolean(parser, "ipl", false));
        response.setIsCommercial(getBoolean(parser, "ic", false));
        response.setStreetAddress(getString(parser, "sa", ""));
    }

    /**
     * Like parseAttributes, this leaves the parser on the nsi start tag. The loop's next nextTag
     * then moves on to that element's end tag.
     */
    private NotificationSubscription parseSubscription(XmlPullParser parser)
    {
        NotificationSubscription subscription = new NotificationSubscription();
        subscription.setName(getString(parser, "n", ""));
        subscription.setDescription(getString(parser, "d", ""));
        subscription.setNotificationType(getInteger(parser, "nt", 0));
        subscription.setNotificationId(getLong(parser, "ni", 0L));
        subscription.setEditUrl(getString(parser, "eu", ""));
        return subscription;
    }
}
