/*
 * Shows the chosen payment method and amount for a final check and forwards each user action to
 * the presenter. The presenter calls back through PaymentVerificationView to show or hide options,
 * dialogs and errors, or to move on to confirmation. newInstance packs the billing summary,
 * selected method and amount into arguments that the getters read back. The presenter refreshes
 * the screen on every onStart. Dialogs opened with request code 1 (terms) and 2 (replace saved
 * method) report back through onDialogFinished, which routes the result to the auto-pay switch or
 * to the presenter.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentVerificationPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Screen to verify payment
 */
public class PaymentVerificationFragment
    extends AlarmMvpFragment<PaymentVerificationClient, PaymentVerificationView, PaymentVerificationPresenter>
    implements PaymentVerificationView {

    /**
     * Its check changes are relayed to the presenter as savePaymentChecked or
     * savePaymentUnchecked.
     */
    private CheckBox mSavePaymentMethodCheckBox;

    private TextView mPayMethodNicknameLabel;

    private EditText mPayMethodNicknameEditText;

    private LinearLayout mAccountNicknameContainer;

    private LinearLayout mAutoPayToggleContainer;

    /**
     * Touches go to the presenter first through the touch listener set in onCreateView.
     */
    private Switch mAutoPaySwitch;

    /**
     * Error label made visible by showPaymentMethodNicknameIsEmpty and hidden by
     * hideAllInvalidInputMessages.
     */
    private TextView mInvalidPayMethodNickname;

    private TextView mPaymentMethodText;

    private TextView mAmountText;

    private ImageView mPaymentMethodImage;

    private Button mConfirmPaymentButton;

    private TextView mPaymentAuthText;

    /**
     * The argument keys must match those read in getBillingSummary, getSelectedPaymentMethodInfo
     * and getAmountToPay.
     */
    public static PaymentVerificationFragment newInstance(GetBillingSummaryResponse billingSummary,
                                                          PaymentMethodInfo selectedPaymentMethodInfo,
                                                          String amountToPay) {
        Bundle args = new Bundle();
        args.putParcelable("billing_summary", billingSummary);
        args.putParcelable("selected_payment_method_info", selectedPaymentMethodInfo);
        args.putString("amount_to_pay", amountToPay);

        PaymentVerificationFragment frag = new PaymentVerificationFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.payment_verification_fragment, container, false);

        mAmountText = (TextView) view.findViewById(R.id.payment_amount_text);

        mPaymentMethodText = (TextView) view.findViewById(R.id.payment_method_text);
        mPaymentMethodImage = (ImageView) view.findViewById(R.id.payment_method_image);

        mSavePaymentMethodCheckBox = (CheckBox) view.findViewById(R.id.save_payment_method_check_box);
        // setChecked calls from code also fire this listener when the state changes, so
        // setSavePaymentMethodCheckBox reaches the presenter too.
        mSavePaymentMethodCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getPresenter().savePaymentChecked();
                } else {
                    getPresenter().savePaymentUnchecked();
                }
            }
        });

        mPayMethodNicknameLabel = (TextView) view.findViewById(R.id.payment_method_nickname_label_text);
        mPayMethodNicknameEditText = (EditText) view.findViewById(R.id.payment_method_nickname_edit_text);
        mInvalidPayMethodNickname = (TextView) view.findViewById(R.id.invalid_payment_method_nickname_const);

        mAccountNicknameContainer = (LinearLayout) view.findViewById(R.id.account_nickname_container_layout);

        mAutoPayToggleContainer = (LinearLayout) view.findViewById(R.id.auto_pay_toggle_container_layout);
        mAutoPaySwitch = (Switch) view.findViewById(R.id.billing_auto_pay_toggle);
        // Only ACTION_DOWN consults the presenter, passing the customer id and the current switch
        // state. A true answer marks that event consumed, so the switch's own handling of it is
        // skipped. Every other action returns false.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean autoPaySwitchTouched = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoPaySwitchTouched = getPresenter().autoPaySwitchTouched(getSelectedCustomerId(),
                                mAutoPaySwitch.isChecked());
                        break;
                }

                return autoPaySwitchTouched;
            }
        });

        mPaymentAuthText = (TextView) view.findViewById(R.id.payment_authorization_text);

        mConfirmPaymentButton = (Button) view.findViewById(R.id.confirm_payment_button);
        mConfirmPaymentButton.setText(R.string.billing_confirm_payment);
        mConfirmPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer id comes from the base fragment at click time and is handed to the
                // presenter with the confirm request.
                getPresenter().confirmPaymentButtonClicked(getSelectedCustomerId());
            }
        });

        return view;
    }

    @Override
    public void setAutoPaySwitchEnabled(boolean enabled) {
        mAutoPaySwitch.setEnabled(enabled);
    }

    @Override
    public void showTermsAndConditionsDialog(String terms) {
        // Request code 1 ties this dialog's result to the terms branch of onDialogFinished.
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(this, 1,
                terms, new Bundle()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the presenter redraw the screen each time the fragment starts.
        getPresenter().updatePaymentVerificationView();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new BillingMakePaymentPermissionsChecker();
    }

    @Override
    public boolean handleBackButton() {
        // The back button and the toolbar arrow both go to the same presenter method, so they
        // behave alike; its boolean reports whether the press was handled.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_title_payment_verify;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    //
    // Interface stuff
    //

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        return getArguments().getParcelable("billing_summary");
    }

    @Override
    public PaymentMethodInfo getSelectedPaymentMethodInfo() {
        return getArguments().getParcelable("selected_payment_method_info");
    }

    @Override
    public String getAmountToPay() {
        return getArguments().getString("amount_to_pay");
    }

    @Override
    public boolean isSavePayMethodForFutureChecked() {
        return mSavePaymentMethodCheckBox.isChecked();
    }

    @Override
    public String getAccountNicknameInput() {
        return mPayMethodNicknameEditText.getText().toString();
    }

    @Override
    public boolean isAutoPaySwitchOn() {
        return mAutoPaySwitch.isChecked();
    }

    @Override
    public void displayAmount(String formattedAmount) {
        mAmountText.setText(formattedAmount);
    }

    @Override
    public void displayCreditCardInfo(String formattedCcInfo) {
        // Sets the icon, label and nickname hint to card wording. displayBankAccountInfo sets the
        // same four views to bank wording, so whichever runs last decides the look.
        mPaymentMethodText.setText(formattedCcInfo);
        mPaymentMethodImage.setImageResource(R.drawable.icn_creditcard);
        mPayMethodNicknameLabel.setText(R.string.billing_label_card_nickname);
        mPayMethodNicknameEditText.setHint(R.string.billing_hint_card_nickname);
    }

    @Override
    public void displayBankAccountInfo(String formattedBankAccInfo) {
        mPaymentMethodText.setText(formattedBankAccInfo);
        mPaymentMethodImage.setImageResource(R.drawable.icn_bank);
        mPayMethodNicknameLabel.setText(R.string.billing_label_account_nickname);
        mPayMethodNicknameEditText.setHint(R.string.billing_hint_account_nickname);
    }

    @Override
    public void setSavePaymentMethodCheckBox(boolean checked) {
        mSavePaymentMethodCheckBox.setChecked(checked);
    }

    @Override
    public void showOptionToSaveNewPayment() {
        mSavePaymentMethodCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOptionToEnrollInAutoPay() {
        mAutoPayToggleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOptionToEnrollInAutoPay() {
        mAutoPayToggleContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentMethodNicknameContainerView() {
        mAccountNicknameContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePaymentMethodNicknameContainerView() {
        mAccountNicknameContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentMethodNicknameIsEmpty() {
        mInvalidPayMethodNickname.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAllInvalidInputMessages() {
        mInvalidPayMethodNickname.setVisibility(View.GONE);
    }

    @Override
    public void displayPaymentAuthorization() {
        // The format arguments of the authorization string are filled with the dealer name from
        // the branding manager.
        String authFormat = getString(R.string.billing_payment_authorization);
        String dealerName = AlarmMobile.getApplicationInstance().getBrandingManager().getDealerName();
        mPaymentAuthText.setText(String.format(authFormat, dealerName));
    }

    @Override
    public void startPaymentConfirmationView(boolean paymentSucceeded, String currencyCode, String amount, String authNum,
                                             PaymentMethodInfo paymentMethodUsed, boolean showErrDialog, String backEndError) {
        super.startNewFragment(PaymentConfirmationFragment.newInstance(paymentSucceeded, currencyCode, amount,
                authNum, paymentMethodUsed, showErrDialog, backEndError), true);
    }

    @Override
    public void showProcessingPaymentDialog() {
        super.showFragmentDialog(DialogFactory.buildProcessingPaymentProgressDialog(this));
    }

    @Override
    public void showErrorFromServer(String errMsg) {
        showToastFromBackground(errMsg);
    }

    @Override
    public void showLocalError() {
        // Shows a generic error, clears the back stack, then opens a fresh billing summary, so
        // going back from there does not return into this payment flow.
        super.showToastFromBackground(R.string.billing_generic_error);
        super.getAlarmActivity().clearBackStack();
        super.startNewFragment(BillingSummaryFragment.newInstance(new Bundle()), true);
    }

    @Override
    public void showProgressDialog() {
        super.showFragmentDialog(DialogFactory.buildEmptyProgressDialog(this));
    }

    @Override
    public void dismissActiveProgressDialog() {
        super.dismissActiveDialog();
    }

    @Override
    public void showReplacePaymentMethodDialog() {
        // Request code 2 routes this dialog's result to the replace-or-cancel branch of
        // onDialogFinished.
        super.showFragmentDialog(DialogFactory.buildReplacePaymentMethodDialog(this, 2, new Bundle()));
    }

    @Override
    public void setConfirmPaymentButtonEnabled(boolean enabled) {
        mConfirmPaymentButton.setEnabled(enabled);
    }

    @Override
    public PaymentVerificationPresenter createPresenter() {
        return new PaymentVerificationPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        // Result code 1 counts as the positive button, and any other code is treated as negative.
        boolean posBtnClicked = false;

        if (resultCode == 1) {
            posBtnClicked = true;
        }

        switch (requestCode) {
            // auto-pay terms and conditions dialog
            case 1:
                // For the terms dialog, accepting turns auto-pay on and declining turns it off,
                // and the switch is re-enabled either way.
                setAutoPaySwitchChecked(posBtnClicked);
                setAutoPaySwitchEnabled(true);
                break;
            // replace saved payment method dialog
            case 2:
                // For the replace dialog, the outcome goes to the presenter; request codes other
                // than 1 and 2 are ignored.
                if (posBtnClicked) {
                    getPresenter().replaceSavePaymentDialogClicked();
                } else {
                    getPresenter().cancelSavePaymentDialogClicked();
                }
                break;
        }
    }

    @Override
    public void setAutoPaySwitchChecked(boolean checked) {
        mAutoPaySwitch.setChecked(checked);
    }
}
