/*
 * Builds a one-time payment request that can also add or edit a payment method and change
 * auto-pay. The parent AddEditPaymentMethodWithSetAutoPayRequest posts the card and auto-pay
 * fields, and this class adds the amount, the currency and two saved-method flags. It also
 * replaces the parent's action name and reply parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OneTimePayWithAddEditPayMethAndSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OneTimePayWithAddEditPayMethAndSetAutoPayRequest extends AddEditPaymentMethodWithSetAutoPayRequest
{
    public OneTimePayWithAddEditPayMethAndSetAutoPayRequest(int customerID, PaymentMethodInfo selectedCreditCard, boolean autoPayChange, boolean autoPayOn,
                                                    String currencyCode, String amountToPay,
                                                    boolean useSavedPaymentMethod, boolean savePaymentMethodForFutureUse)
    {
        super(customerID, selectedCreditCard, autoPayChange, autoPayOn);

        setPostData("CurrencyCode", currencyCode);
        // The amount is posted as the caller's string, so its format, such as "25.00", is chosen
        // by the caller and not here.
        setPostData("AmountToPay", amountToPay);
        setPostData("UseSavedPaymentMethod", String.valueOf(useSavedPaymentMethod));
        // String.valueOf on a boolean gives the same "true" or "false" text as the
        // Boolean.toString calls used elsewhere.
        setPostData("SavePaymentMethodForFutureUse", String.valueOf(savePaymentMethodForFutureUse));
    }

    @Override
    protected OneTimePayWithAddEditPayMethAndSetAutoPayResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "OneTimePayWithAddEditPayMethAndSetAutoPay";
    }
}
