/*
 * Builds the web request that subscribes a customer to a set of notifications. The constructor
 * assembles one XML string: an opening <nss><nssl> wrapper, each subscription's own command XML in
 * list order, then the matching closing tags. It stores that string as the
 * NotificationSubscriptionsList post field. getAction names the server action, and doParseXml
 * hands the reply to SubscribeToNotificationsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.SubscribeToNotificationsResponseParser;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscribeToNotificationsRequest extends BaseTokenRequest<SubscribeToNotificationsResponse> {
    public SubscribeToNotificationsRequest(int customerId, ArrayList<NotificationSubscription> notificationSubscriptions) {
        super(customerId);

        StringBuilder notificationSubscriptionXmlBuilder = new StringBuilder();

        // The wrapper must open before any item is appended and close after the last one, so these
        // three steps run in this order; an empty list still yields the bare wrapper
        // <nss><nssl></nssl></nss>.
        startXml(notificationSubscriptionXmlBuilder);

        for (NotificationSubscription subscription: notificationSubscriptions) {
            // Each subscription supplies its own fragment, appended as given; a null list throws
            // before the closing tags are written.
            notificationSubscriptionXmlBuilder.append(subscription.getCommandXml());
        }

        endXml(notificationSubscriptionXmlBuilder);

        postData(notificationSubscriptionXmlBuilder);
    }

    private void startXml(StringBuilder notificationSubscriptionXmlBuilder) {
        notificationSubscriptionXmlBuilder.append("<nss>");
        notificationSubscriptionXmlBuilder.append("<nssl>");
    }

    private void endXml(StringBuilder notificationSubscriptionXmlBuilder) {
        notificationSubscriptionXmlBuilder.append("</nssl>");
        notificationSubscriptionXmlBuilder.append("</nss>");
    }

    private void postData(StringBuilder notificationSubscriptionXmlBuilder) {
        setPostData("NotificationSubscriptionsList", notificationSubscriptionXmlBuilder.toString());
    }

    @Override
    protected String getAction() {
        return "SubscribeToNotifications";
    }

    @Override
    protected SubscribeToNotificationsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        SubscribeToNotificationsResponseParser parserUtil = new SubscribeToNotificationsResponseParser();
        return parserUtil.parse(parser);
    }
}
