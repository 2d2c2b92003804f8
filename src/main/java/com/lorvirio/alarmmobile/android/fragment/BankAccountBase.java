/*
 * Builds the bank-account form shared by the entry pages. onCreateView inflates the subclass's
 * layout, looks up every input, error label and divider, and fills the account-type spinner.
 * Subclasses must then call setCurrencyCodeResources, which caches the currency-specific resources
 * that getPaymentMethodInput and the routing-number error methods read. getPaymentMethodInput
 * gathers the entered values into a Bundle under string keys. The show methods reveal an error
 * label and turn the related dividers red through helpers inherited from
 * PaymentMethodPageFragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.CurrencyCodeResources;

/**
 * Methods common to bank account entry and editing.
 */
public abstract class BankAccountBase extends PaymentMethodPageFragment {

    //ui
    protected EditText mNameOnAccountEditText;
    protected EditText mRoutingNumEditText;
    protected EditText mConfirmRoutingNumEditText;
    protected EditText mAccountNumEditText;
    protected EditText mConfirmAccountNumEditText;
    protected Spinner mAccountTypeSpinner;

    /**
     * Error labels stay out of sight until one of the show methods below makes them visible.
     */
    protected TextView mInvalidAccountHolderText;
    protected TextView mInvalidRoutingNumText;
    protected TextView mRoutingNumbersDontMatchText;
    protected TextView mInvalidAccountNumText;
    protected TextView mAccountNumbersDontMatchText;

    /**
     * Label texts that setCurrencyCodeResources replaces with the wording for the billing
     * currency.
     */
    protected TextView mRoutingNumberConst;
    protected TextView mConfirmRoutingNumberConst;

    /**
     * Dividers under each input that the show methods turn red alongside the matching error label.
     */
    protected View mAccountHolderDivider;
    protected View mRoutingNumDivider;
    protected View mConfirmRoutingNumDivider;
    protected View mAccountNumDivider;
    protected View mConfirmAccountNumDivider;

    protected ImageView mBillingCheckConstImage;

    /**
     * Null until setCurrencyCodeResources runs, and getPaymentMethodInput and the routing-number
     * show methods dereference it, so they must not be called before that.
     */
    protected CurrencyCodeResources mCurrencyCodeResources;

    /**
     * Layout inflated by onCreateView; it must contain every id looked up there, because the
     * results are cast and used without null checks, and the spinner gets an adapter at once.
     */
    public abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the superclass is discarded; the fragment uses only the one inflated
        // from getLayout() below.
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(getLayout(), container, false);


        mBillingCheckConstImage = (ImageView) view.findViewById(R.id.billing_check_const_image);

        mRoutingNumberConst = (TextView) view.findViewById(R.id.billing_routing_number_const);
        mConfirmRoutingNumberConst = (TextView) view.findViewById(R.id.billing_confirm_routing_number_const);

        mNameOnAccountEditText = (EditText) view.findViewById(R.id.billing_bank_account_holder_edit_text);
        mRoutingNumEditText = (EditText) view.findViewById(R.id.billing_routing_number_edit_text);
        mConfirmRoutingNumEditText = (EditText) view.findViewById(R.id.billing_confirm_routing_number_edit_text);
        mAccountNumEditText = (EditText) view.findViewById(R.id.billing_account_number_edit_text);
        mConfirmAccountNumEditText = (EditText) view.findViewById(R.id.billing_confirm_account_number_edit_text);
        mAccountTypeSpinner = (Spinner) view.findViewById(R.id.billing_bank_account_account_type_spinner);

        mInvalidAccountHolderText = (TextView) view.findViewById(R.id.billing_invalid_bank_account_holder_text);
        mAccountHolderDivider = view.findViewById(R.id.billing_bank_account_holder_divider);

        mInvalidRoutingNumText = (TextView) view.findViewById(R.id.billing_invalid_routing_number_text);
        mRoutingNumDivider = view.findViewById(R.id.billing_routing_number_divider);

        mRoutingNumbersDontMatchText = (TextView) view.findViewById(R.id.billing_routing_numbers_dont_match_text);
        mConfirmRoutingNumDivider = view.findViewById(R.id.billing_confirm_routing_number_divider);

        mInvalidAccountNumText = (TextView) view.findViewById(R.id.billing_invalid_account_number_text);
        mAccountNumDivider = view.findViewById(R.id.billing_account_number_divider);

        mAccountNumbersDontMatchText = (TextView) view.findViewById(R.id.billing_account_numbers_dont_match_text);
        mConfirmAccountNumDivider = view.findViewById(R.id.billing_confirm_account_number_divider);

        // Must come after the spinner lookup above, since it sets an adapter on that field.
        initializeAccountTypeSpinner();


        return view;
    }

    /**
     * Fills the spinner from the billing_bank_account_types string array, so an entry's position
     * in that array is the number later sent as ach_account_type. The listener does nothing
     * because getPaymentMethodInput reads the selection when it is needed.
     */
    protected void initializeAccountTypeSpinner() {
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> bankAccountTypeAdapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.alarm_spinner_item,
                getResources().getStringArray(R.array.billing_bank_account_types)
        );

        // Specify the layout to use when the list of choices appears
        bankAccountTypeAdapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);

        mAccountTypeSpinner.setAdapter(bankAccountTypeAdapter);

        mAccountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //nothing to do here, the selected item can be retrieved when input is requested
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //nothing to do here
            }
        });
    }

    /**
     * The argument is a position in the account-type array, the same number getPaymentMethodInput
     * sends back. The null check covers calls made before onCreateView has found the spinner.
     */
    protected void setAccountTypeInitialValue(int currentPaymentMethodSubType){
        if (mAccountTypeSpinner != null){
            mAccountTypeSpinner.setSelection(currentPaymentMethodSubType);
        }
    }

    /**
     * Looks up the resources for the currency code and applies them to the check image, both
     * routing-number labels and the routing fields' maximum length. For example, a routing length
     * of 9 caps both the routing and confirm fields at 9 characters.
     */
    protected void setCurrencyCodeResources(String currencyCode) {
        mCurrencyCodeResources = BillingUtils.getCurrencyCodeResources(getActivity(), currencyCode);

        mBillingCheckConstImage.setImageResource(mCurrencyCodeResources.getBillingCheckResId());

        mRoutingNumberConst.setText(mCurrencyCodeResources.getRoutingNumberTextOrEquivalent());
        mConfirmRoutingNumberConst.setText(mCurrencyCodeResources.getConfirmRoutingNumberTextOrEquivalent());

        int maxlength = mCurrencyCodeResources.getRoutingNumberLengthOrEquivalent();

        // setFilters replaces the field's whole filter array, so any filter set earlier on these
        // fields is dropped.
        mRoutingNumEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxlength) });
        mConfirmRoutingNumEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxlength) });
    }

    @Override
    public int getPaymentMethodTypeEnum() {
        // Fixed at 0 and not overridden by the pages here. It is stored under payment_method_type
        // and compared with a saved method's type in the auto-pay page.
        return 0;
    }

    /**
     * Reads the current form state straight from the widgets, so it needs both the view and the
     * currency resources to be set up.
     */
    public Bundle getPaymentMethodInput() {
        Bundle bankAccountInput = new Bundle();

        bankAccountInput.putInt("payment_method_type", getPaymentMethodTypeEnum());

        // getSelectedItemPosition gives -1 when nothing is selected; that falls back to position
        // 0, which the log line calls checking.
        int achAccountType = mAccountTypeSpinner.getSelectedItemPosition();
        if (achAccountType < 0) {
            AlarmLogger.w("Invalid ACH account type detected, using AchAccountTypeEnum.CHECKING");
            achAccountType = 0;
        }
        bankAccountInput.putInt("ach_account_type", achAccountType);

        // Values are sent exactly as typed, with no trimming or validation here. The entry and
        // confirmation fields go in separately and are not compared in this method.
        bankAccountInput.putString("name_on_payment_method", mNameOnAccountEditText.getText().toString());
        bankAccountInput.putString("routing_number", mRoutingNumEditText.getText().toString());
        bankAccountInput.putString("confirm_routing_number", mConfirmRoutingNumEditText.getText().toString());
        bankAccountInput.putString("account_number", mAccountNumEditText.getText().toString());
        bankAccountInput.putString("confirm_account_number", mConfirmAccountNumEditText.getText().toString());

        // Sends the same limit that setCurrencyCodeResources applied to the routing fields.
        bankAccountInput.putInt("routing_number_length",
                mCurrencyCodeResources.getRoutingNumberLengthOrEquivalent());

        return bankAccountInput;
    }

    /**
     * None of the show methods hides an earlier error, so several labels can be visible together
     * until a subclass's hideInvalidInputMessages resets them.
     */
    public void showEmptyAccountHolder() {
        setToVisible(mInvalidAccountHolderText);
        setToRedColor(mAccountHolderDivider);
    }

    /**
     * Empty, invalid and mismatch routing errors all take their text from the currency resources.
     * Both routing dividers turn red because the entry and confirmation belong together.
     */
    public void showEmptyRoutingNumber() {
        mInvalidRoutingNumText.setText(mCurrencyCodeResources.getEmptyRoutingNumberTextOrEquivalent());
        setToVisible(mInvalidRoutingNumText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    public void showEmptyAccountNumber() {
        setToVisible(mInvalidAccountNumText);
        setToRedColor(mAccountNumDivider, mConfirmAccountNumDivider);
    }

    /**
     * Shares its label with showEmptyRoutingNumber and only changes the text, so whichever of the
     * two runs last decides the message.
     */
    public void showInvalidRoutingNumber() {
        mInvalidRoutingNumText.setText(mCurrencyCodeResources.getInvalidRoutingNumberTextOrEquivalent());
        setToVisible(mInvalidRoutingNumText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    public void showRoutingNumbersDontMatch() {
        mRoutingNumbersDontMatchText.setText(mCurrencyCodeResources.getRoutingNumbersDoNotMatchTextOrEquivalent());
        setToVisible(mRoutingNumbersDontMatchText);
        setToRedColor(mRoutingNumDivider, mConfirmRoutingNumDivider);
    }

    /**
     * Unlike the routing messages, this label keeps the text from the layout.
     */
    public void showAccountNumbersDontMatch() {
        setToVisible(mAccountNumbersDontMatchText);
        setToRedColor(mAccountNumDivider, mConfirmAccountNumDivider);
    }

}
