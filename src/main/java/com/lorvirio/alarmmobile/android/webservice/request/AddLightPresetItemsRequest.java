/*
 * Adds a light preset item by wrapping the item's command XML in lpis and lpil elements and
 * posting the result as a single LightPresetItems field. The three private helpers must run in
 * order: opening tags, then closing tags, then posting.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.request.LightPresetItem;
import com.lorvirio.alarmmobile.android.webservice.parser.AddLightPresetItemsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddLightPresetItemsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddLightPresetItemsRequest extends BaseTokenRequest<AddLightPresetItemsResponse> {

    public AddLightPresetItemsRequest(int customerId, LightPresetItem item) {
        super(customerId);

        StringBuilder commandsXml = new StringBuilder();

        // For an item whose command XML is <c/>, the posted text is
        // <lpis><lpil><c/></lpil></lpis>. postData runs last so that the closing tags are
        // included.
        startXml(commandsXml);
        commandsXml.append(item.getCommandXml());
        endXml(commandsXml);
        postData(commandsXml);
    }

    private void startXml(StringBuilder commandsXml) {
        commandsXml.append("<lpis>").append("<lpil>");
    }

    private void endXml(StringBuilder commandsXml) {
        commandsXml.append("</lpil>").append("</lpis>");
    }

    private void postData(StringBuilder commandsXml) {
        setPostData("LightPresetItems", commandsXml.toString());
    }

    @Override
    protected String getAction() {
        return "AddLightPresetItems";
    }

    @Override
    protected AddLightPresetItemsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new AddLightPresetItemsResponseParser().parse(parser);
    }
}
