/*
 * Plain bank-account entry page hosted in an OtherPaymentTypeView parent fragment. It hides the
 * nickname row and sends a fixed nickname string instead, and it starts the account type at
 * position 0. The Continue button hands control to the parent. The page registers with the parent
 * in onViewCreated and unregisters in onDestroyView.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * Entry page where you can setup a user bank account.
 */
public class BankAccountPageFragment extends BankAccountBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and binds the shared fields first. The nickname views
        // are looked up here only so they can be hidden.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView nickNameConst = (TextView) view.findViewById(R.id.billing_bank_account_nickname_const);
        nickNameConst.setVisibility(View.GONE);
        EditText nickNameEditText = (EditText) view.findViewById(R.id.billing_bank_account_nickname_edit_text);
        nickNameEditText.setVisibility(View.GONE);
        View nickNameDivider = view.findViewById(R.id.billing_bank_account_nickname_divider);
        nickNameDivider.setVisibility(View.GONE);

        Button bankAccountContinueButton = (Button) view.findViewById(R.id.bank_account_continue_button);
        bankAccountContinueButton.setText(R.string.billing_payment_amount_continue);

        bankAccountContinueButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The click does not read any input itself; it only notifies the parent.
                getParentView().continueWithBankAccount();
            }
        });

        return view;
    }

    @Override
    public int getLayout() { return R.layout.bank_account_page_fragment; }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration waits until the view exists, so the parent only gets a page whose widgets
        // are already bound.
        getParentView().registerBankAccountChildView(this);

        //Set checking by default
        setAccountTypeInitialValue(0);
        // Must run after onCreateView has bound the labels and fields; until it does,
        // getPaymentMethodInput and the routing error methods would hit a null currency resource.
        setCurrencyCodeResources(getParentView().getBillingSummary().getCurrencyCode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((OtherPaymentTypeView) getParentFragment()).unregisterBankAccountChildView();
    }

    /**
     * Does nothing because this page has no visible nickname field to fill.
     */
    @Override
    void setNickname(String nickName) {
        //intentionally left blank
    }


    /**
     * Does nothing because no nickname is entered here, so it cannot be empty.
     */
    public void showEmptyNickname() {
        //Intentionally left blank
    }

    /**
     * The cast throws ClassCastException if the page is hosted by any other kind of parent
     * fragment.
     */
    private OtherPaymentTypeView getParentView() {
        return (OtherPaymentTypeView) getParentFragment();
    }

    @Override
    public Bundle getPaymentMethodInput() {
        Bundle bankAccountInput = super.getPaymentMethodInput();
        // With no nickname field, the bank_account string resource is sent as the nickname.
        bankAccountInput.putString("nickname", getString(R.string.billing_bank_account));

        return bankAccountInput;
    }

    /**
     * Undoes everything the show methods can change: all five error labels are set to gone and
     * every divider goes back to its default colour.
     */
    public void hideInvalidInputMessages() {
        TextView[] textViews = {
                mInvalidAccountHolderText,
                mInvalidRoutingNumText,
                mRoutingNumbersDontMatchText,
                mInvalidAccountNumText,
                mAccountNumbersDontMatchText
        };
        View[] dividers = {
                mAccountHolderDivider,
                mRoutingNumDivider,
                mConfirmRoutingNumDivider,
                mAccountNumDivider,
                mConfirmAccountNumDivider
        };
        setToGone(textViews);
        setToDefault(dividers);
    }
}
