/*
 * Validates payment method input held in a Bundle and pushes the matching error messages to a
 * PaymentMethodView. The type field chooses the bank account or credit card path. Each path lets
 * PaymentMethodValidator collect failure codes into a list, then maps each code to a view call.
 * The result is true when the input is invalid.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.PaymentMethodView;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodHelper {
    public static boolean updateViewIfPaymentMethodIsInvalid(PaymentMethodView view, Bundle paymentBundleInput) {
        boolean isInvalid = true;
        // Bundle.getInt yields 0 when the key is absent, so missing input is checked as a bank
        // account; any type other than 0 or 1 keeps isInvalid true and shows no message.
        int paymentMethodType = paymentBundleInput.getInt("payment_method_type");

        // 0 = bank account, 1 = credit card
        if (paymentMethodType == 0) {
            isInvalid = updateViewIfInvalidBankAccountInput(view, paymentBundleInput);
        } else if (paymentMethodType == 1) {
            isInvalid = updateViewIfInvalidCreditCard(view, paymentBundleInput);
        }

        return isInvalid;
    }

    private static boolean updateViewIfInvalidBankAccountInput(PaymentMethodView view, Bundle bankAccountBundleInput) {
        List<Integer> whyInvalid = new ArrayList<>();
        // The validator appends failure codes to whyInvalid, and each code is shown separately, so
        // several messages can appear at once.
        boolean isInvalid = !PaymentMethodValidator.isBankAccountInputValid(bankAccountBundleInput, whyInvalid);

        if (isInvalid) {
            // A code with no branch below is skipped without any message, though the result still
            // reports the input as invalid.
            for (Integer constraint : whyInvalid) {
                if (constraint == PaymentMethodValidator.EMPTY_NICKNAME) {
                    view.showBankAccountNicknameIsEmpty();
                } else if (constraint == PaymentMethodValidator.EMPTY_NAME_ON_PAYMENT_METHOD) {
                    view.showBankAccountAccountHolderIsEmpty();
                } else if (constraint == PaymentMethodValidator.EMPTY_ROUTING_NUMBER) {
                    view.showBankAccountRoutingNumberIsEmpty();
                } else if (constraint == PaymentMethodValidator.EMPTY_ACCOUNT_NUMBER) {
                    view.showBankAccountAccountNumberIsEmpty();
                } else if (constraint == PaymentMethodValidator.INVALID_ROUTING_NUMBER) {
                    view.showBankAccountRoutingNumberIsInvalid();
                } else if (constraint == PaymentMethodValidator.ROUTING_NUMBERS_DONT_MATCH) {
                    view.showBankAccountRoutingNumbersDontMatch();
                } else if (constraint == PaymentMethodValidator.ACCOUNT_NUMBERS_DONT_MATCH) {
                    view.showBankAccountAccountNumbersDontMatch();
                }
            }
        }

        return isInvalid;
    }

    private static boolean updateViewIfInvalidCreditCard(PaymentMethodView view, Bundle creditCardBundleInput) {
        List<Integer> whyNotValid = new ArrayList<>();
        boolean isInvalid = !PaymentMethodValidator.isCreditCardInputValid(creditCardBundleInput, whyNotValid);
        if (isInvalid) {
            for (Integer constraint : whyNotValid) {
                if (constraint == PaymentMethodValidator.EMPTY_NICKNAME) {
                    view.showCreditCardNicknameIsEmpty();
                } else if (constraint == PaymentMethodValidator.EMPTY_NAME_ON_PAYMENT_METHOD) {
                    view.showEmptyCreditCardNameOnCardIsEmpty();
                } else if (constraint == PaymentMethodValidator.EMPTY_CREDIT_CARD_NUMBER
                        || constraint == PaymentMethodValidator.INVALID_CREDIT_CARD_EXP_DATE
                        || constraint == PaymentMethodValidator.INVALID_CVV_LENGTH
                        || constraint == PaymentMethodValidator.EMPTY_ZIP) {
                    // Card number, expiry, CVV length and zip failures all map to one generic
                    // invalid-card message, which is shown once for each such code.
                    view.showCreditCardIsInvalid();
                }
            }
        }

        return isInvalid;
    }

}
