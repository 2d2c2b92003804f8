/*
 * Contract for a payment method entry screen: it hands back the new method as a Bundle, clears all
 * invalid-input messages, and shows one message for each failed bank account or credit card check.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

public interface PaymentMethodView {

    Bundle getNewPaymentMethod();

    void hideAllInvalidInputMessages();

    void showBankAccountAccountHolderIsEmpty();

    void showBankAccountAccountNumberIsEmpty();

    void showBankAccountAccountNumbersDontMatch();

    void showBankAccountNicknameIsEmpty();

    void showBankAccountRoutingNumberIsEmpty();

    void showBankAccountRoutingNumberIsInvalid();

    void showBankAccountRoutingNumbersDontMatch();

    void showCreditCardIsInvalid();

    void showCreditCardNicknameIsEmpty();

    void showEmptyCreditCardNameOnCardIsEmpty();
}
