/*
 * Bank-account entry page with a nickname field and an auto-pay switch, hosted in an
 * AddEditPaymentMethodWithSetAutoPayView parent. When the view is created it fills in the
 * nickname, switch and account type from the billing summary, but only if the saved method is a
 * bank account. The parent decides what a touch on the switch does and can set its state through
 * the public setters. The input Bundle adds the nickname and auto_pay_enabled to the base values.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Entry page for adding auto pay (aka Setup Auto Pay) where you can setup a user bank account.
 */
public class BankAccountWithSetAutoPayPageFragment extends BankAccountBase {

    //ui
    private EditText mNicknameEditText;
    private TextView mInvalidNicknameText;
    private View mNicknameDivider;
    /**
     * Its checked state is read in getPaymentMethodInput and changed by the prefill and by the
     * parent through the setters.
     */
    private Switch mAutoPaySwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mNicknameEditText = (EditText) view.findViewById(R.id.billing_bank_account_nickname_edit_text);
        mInvalidNicknameText = (TextView) view.findViewById(R.id.billing_invalid_bank_account_nickname_text);
        mNicknameDivider = view.findViewById(R.id.billing_bank_account_nickname_divider);

        mAutoPaySwitch = (Switch) view.findViewById(R.id.billing_auto_pay_toggle);

        // Only ACTION_DOWN goes to the parent, along with the switch's current state and this
        // page's payment type. If the parent returns true, that down event is consumed and never
        // reaches the Switch's own handling. Every other action returns false and goes through
        // normally.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean handled = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handled = getParentView().autoPaySwitchTouched(mAutoPaySwitch.isChecked(), getPaymentMethodTypeEnum());
                        break;
                }

                return handled;
            }

        });

        return view;
    }

    @Override
    public int getLayout() { return R.layout.bank_account_w_auto_pay_page_fragment; }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParentView().registerBankAccountChildView(this);

        GetBillingSummaryResponse billingSummary = getParentView().getBillingSummary();
        // Prefill happens only when there is a saved method whose type equals this page's type, 0;
        // otherwise the form keeps its layout defaults.
        if (billingSummary.hasSavedPaymentMethod()) {
            PaymentMethodInfo accountInfo = billingSummary.getPaymentMethodInfo();
            if (accountInfo.getPaymentMethodType() == getPaymentMethodTypeEnum()) {
                setNickname(accountInfo.getNickname());
                getParentView().selectTab(1);

                //fill in auto pay switch
                mAutoPaySwitch.setChecked(billingSummary.isAutoPayEnabled());

                //fill in account type
                int accountType = accountInfo.getAchAccountType();
                // The saved ACH type is used directly as a spinner position, the reverse of
                // getPaymentMethodInput turning the selected position into ach_account_type.
                setAccountTypeInitialValue(accountType);
            }
        }

        // Runs in every case, after any prefill, so the currency resources exist before input is
        // collected.
        setCurrencyCodeResources(billingSummary.getCurrencyCode());
    }

    @Override
    public void onDestroyView() {
        // Unregisters through a direct cast of the parent, which is the same object getParentView
        // returns.
        super.onDestroyView();
        ((AddEditPaymentMethodWithSetAutoPayView) getParentFragment()).unregisterBankAccountChildView();
    }

    @Override
    void setNickname(String nickName) {
        // Needs onCreateView to have run first, because the nickname field is only bound there.
        mNicknameEditText.setText(nickName);
    }

    private AddEditPaymentMethodWithSetAutoPayView getParentView() {
        return (AddEditPaymentMethodWithSetAutoPayView) getParentFragment();
    }

    @Override
    public Bundle getPaymentMethodInput() {
        Bundle bankAccountInput = super.getPaymentMethodInput();
        // Unlike BankAccountPageFragment, the nickname comes from what the user typed, and the
        // switch state is sent as well.
        bankAccountInput.putString("nickname", mNicknameEditText.getText().toString());
        bankAccountInput.putBoolean("auto_pay_enabled", mAutoPaySwitch.isChecked());

        return bankAccountInput;
    }

    /**
     * Same reset as the plain page, plus the nickname label and divider, making six of each.
     */
    public void hideInvalidInputMessages() {
        TextView[] textViews = {
                mInvalidNicknameText,
                mInvalidAccountHolderText,
                mInvalidRoutingNumText,
                mRoutingNumbersDontMatchText,
                mInvalidAccountNumText,
                mAccountNumbersDontMatchText
        };
        View[] dividers = {
                mNicknameDivider,
                mAccountHolderDivider,
                mRoutingNumDivider,
                mConfirmRoutingNumDivider,
                mAccountNumDivider,
                mConfirmAccountNumDivider
        };
        setToGone(textViews);
        setToDefault(dividers);
    }

    public void setAutoPaySwitchChecked(boolean checked){
        mAutoPaySwitch.setChecked(checked);
    }

    /**
     * Lets the parent turn the switch on or off without touching its checked state.
     */
    public void setAutoPaySwitchEnabled(boolean enabled){
        mAutoPaySwitch.setEnabled(enabled);
    }

    /**
     * Unlike the plain page, a missing nickname here shows its own label and turns its divider
     * red.
     */
    public void showEmptyNickname() {
        setToVisible(mInvalidNicknameText);
        setToRedColor(mNicknameDivider);
    }
}
