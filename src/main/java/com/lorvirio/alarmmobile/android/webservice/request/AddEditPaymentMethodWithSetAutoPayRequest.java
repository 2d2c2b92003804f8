/*
 * Adds or edits a payment method and can change auto pay in the same call. SetAutoPayRequest's
 * constructor takes the customer and the auto pay state. This constructor then copies each field
 * of the PaymentMethodInfo into its own post key, and
 * AddEditPaymentMethodWithSetAutoPayResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.AddEditPaymentMethodWithSetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddEditPaymentMethodWithSetAutoPayRequest extends SetAutoPayRequest {

    public AddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo newPaymentMethod,
            boolean changeAutoPay, boolean autoPayActive) {
        super(customerId, autoPayActive);

        // changeAutoPay is sent as the text true or false. It is separate from autoPayActive,
        // which the parent constructor takes.
        setPostData("ChangeAutoPay", String.valueOf(changeAutoPay));
        // The two type fields pass through String.valueOf. The remaining fields are posted just as
        // their getters return them, bank and card fields alike, whichever kind of method this is.
        setPostData("PaymentMethodType", String.valueOf(newPaymentMethod.getPaymentMethodType()));
        setPostData("AchAccountType", String.valueOf(newPaymentMethod.getAchAccountType()));
        setPostData("Nickname", newPaymentMethod.getNickname());
        setPostData("NameOnPaymentMethod", newPaymentMethod.getNameOnPaymentMethod());
        setPostData("AchRoutingNumber", newPaymentMethod.getAchRoutingNumber());
        setPostData("AchAccountNumber", newPaymentMethod.getAchAccountNumber());
        setPostData("CreditCardNumber", newPaymentMethod.getCreditCardNumber());
        setPostData("CreditCardExpMonth", newPaymentMethod.getCreditCardExpMonth());
        setPostData("CreditCardExpYear", newPaymentMethod.getCreditCardExpYear());
        setPostData("Cvv", newPaymentMethod.getCvv());
        setPostData("CreditCardPostalCode", newPaymentMethod.getCreditCardPostalCode());
    }

    @Override
    protected String getAction() {
        return "AddEditPaymentMethodWithSetAutoPay";
    }

    @Override
    protected AddEditPaymentMethodWithSetAutoPayResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new AddEditPaymentMethodWithSetAutoPayResponseParser().parse(parser);
    }

}
