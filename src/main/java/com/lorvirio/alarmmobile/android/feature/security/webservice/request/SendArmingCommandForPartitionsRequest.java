package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.SendArmingCommandForPartitionsResponseParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends an arming command for a list of partitions.
 */
public class SendArmingCommandForPartitionsRequest extends BaseTokenRequest<SendArmingCommandForPartitionsResponse> {

    /**
     * Convenience constructor.
     *
     * @param partitions           - List of partitions to send command to
     * @param armingState          - Arming state to send to panel
     * @param addToPendingCommands - Whether to add the command to the pending commands
     */
    public SendArmingCommandForPartitionsRequest(int customerTokenId, ArrayList<Integer> partitions, ArmingStateEnum armingState,
                                                 boolean addToPendingCommands) {
        // An empty option set is passed so this form sends the same fields as the full
        // constructor, with no arming options.
        this(customerTokenId, partitions, armingState, new HashSet<ArmingOptionEnum>(), addToPendingCommands);
    }

    /**
     * Constructor.
     *
     * @param partitions           - List of partitions to send command to
     * @param armingState          - Arming state to send to panel
     * @param addToPendingCommands - Whether to add the command to the pending commands
     */
    public SendArmingCommandForPartitionsRequest(int customerTokenId, ArrayList<Integer> partitions, ArmingStateEnum armingState,
                                                 Set<ArmingOptionEnum> armingOptions, boolean addToPendingCommands) {

        // The base constructor must run first, as Java requires, before any post data can be set.
        super(customerTokenId);
        // The partition ids are joined into one list value by StringUtils, keeping the order of
        // the given list.
        setPostData("Partitions", StringUtils.buildIntegerList(partitions));
        // The enum's numeric value is sent, not its name, so renaming an enum constant does not
        // change the request.
        setPostData("ArmingState", Integer.toString(armingState.getValue()));
        // This is sent as the literal text "true" or "false".
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
        // The options are sent as one serialized string, even when the set is empty.
        setPostData("ArmingOptions", ArmingUtils.serializeArmingOptionsToString(armingOptions));
    }

    /**
     * Process XML and fill class with information
     *
     * @param pp XMLPullParser object with status context
     * @return - return completed response object
     * @throws XmlPullParserException - Parsing exceptions
     * @throws IOException            - IO exceptions
     */
    @Override
    protected SendArmingCommandForPartitionsResponse doParseXml(XmlPullParser pp) throws XmlPullParserException, IOException {

        // A new parser is built for each response, so no parse state carries over between calls.
        SendArmingCommandForPartitionsResponseParser parser = new SendArmingCommandForPartitionsResponseParser();
        return parser.parse(pp);
    }

    /**
     * Returns name of action to initiate on Mobile web services
     *
     * @return Mobile web services action name
     */
    @Override
    protected String getAction() {
        // The server picks the operation by this exact action string, so it must not change.
        return "SendArmingCommandForPartitions";
    }
}
