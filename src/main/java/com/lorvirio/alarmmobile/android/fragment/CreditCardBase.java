/*
 * Defines an abstract credit-card payment page that supplies shared field wiring. onCreateView
 * inflates the layout named by the subclass through getLayout and binds the card fields.
 * getPaymentMethodInput then packs their raw text into a Bundle tagged with payment type 1. The
 * show helpers reveal error labels for a missing name and an invalid card.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public abstract class CreditCardBase extends PaymentMethodPageFragment {

    /* View Components */
    public EditText mNameOnCardEditText;
    public EditText mCreditCardNumberEditText;
    public EditText mCreditCardExpEditText;
    public EditText mCreditCardCvvEditText;
    public EditText mCreditCardZipEditText;

    public TextView mInvalidNameOnCardText;
    public View mNameOnCardDivider;
    public TextView mInvalidCreditCardText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The layout returned by getLayout must contain every billing id looked up below.
        // Otherwise findViewById returns null for that field.
        View v = inflater.inflate(getLayout(), container, false);

        mNameOnCardEditText = (EditText) v.findViewById(R.id.billing_name_on_card_edit_text);

        mCreditCardNumberEditText = (EditText) v.findViewById(R.id.billing_credit_card_number_edit_text);

        mCreditCardExpEditText = (EditText) v.findViewById(R.id.billing_credit_card_exp_edit_text);

        mCreditCardCvvEditText = (EditText) v.findViewById(R.id.billing_credit_card_cvv_edit_text);

        mCreditCardZipEditText = (EditText) v.findViewById(R.id.billing_credit_card_zip_edit_text);

        mInvalidNameOnCardText = (TextView) v.findViewById(R.id.billing_invalid_name_on_card_const);

        mNameOnCardDivider = v.findViewById(R.id.billing_name_on_card_divider);

        mInvalidCreditCardText = (TextView) v.findViewById(R.id.billing_invalid_credit_card_text);

        return v;
    }

    @Override
    public int getPaymentMethodTypeEnum() {
        return 1;
    }

    /**
     * Must run after onCreateView has bound the fields. The text is copied exactly as typed, with
     * no trimming or validation, under fixed keys such as "credit_card_number" and "cvv".
     */
    public Bundle getPaymentMethodInput() {
        Bundle bundle = new Bundle();
        bundle.putInt("payment_method_type", getPaymentMethodTypeEnum());
        bundle.putString("name_on_payment_method", mNameOnCardEditText.getText().toString());
        bundle.putString("credit_card_number", mCreditCardNumberEditText.getText().toString());
        bundle.putString("credit_card_exp_date", mCreditCardExpEditText.getText().toString());
        bundle.putString("cvv", mCreditCardCvvEditText.getText().toString());
        bundle.putString("zip", mCreditCardZipEditText.getText().toString());
        return bundle;
    }

    /**
     * Marks a missing name in two ways: it shows the error label and turns the divider under the
     * name field red.
     */
    public void showEmptyNameOnCard() {
        setToVisible(mInvalidNameOnCardText);

        setToRedColor(mNameOnCardDivider);
    }

    public void showInvalidCreditCard() {
        setToVisible(mInvalidCreditCardText);
    }

    public void setNameOnCard(String name) {
        mNameOnCardEditText.setText(name);
    }

    public void setCreditCardNumHint(String hint) {
        mCreditCardNumberEditText.setHint(hint);
    }

    /**
     * Each subclass supplies the layout resource that onCreateView inflates.
     */
    abstract int getLayout();
}
