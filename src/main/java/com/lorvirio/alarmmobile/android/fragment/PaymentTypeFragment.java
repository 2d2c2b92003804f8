/*
 * Lets the user choose between the payment method already on record and some other method, then
 * hands that choice to the presenter. Each of the two radio buttons sits in a tappable row whose
 * tag holds the button, so a tap anywhere on the row checks it. onCheckedChanged then unchecks the
 * other button, which keeps a single selection. newInstance stores the billing summary and amount
 * in the fragment arguments, and the PaymentTypeView getters read them back. onStop or the
 * saved-state bundle records the checked position, and onStart re-applies it after the presenter
 * has refreshed the view.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.PaymentTypePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Payment type selection screen.
 */
public class PaymentTypeFragment
    extends AlarmMvpFragment<AlarmNoClient, PaymentTypeView, PaymentTypePresenter>
    implements View.OnClickListener,
               CompoundButton.OnCheckedChangeListener, PaymentTypeView {
    
    /**
     * Row wrapping the on-record radio button; its tag holds that button so onClick can check it.
     */
    private RelativeLayout mPayMethOnRecordLayoutButton;

    private RadioButton mPayMethOnRecordRadioButton;
    
    /**
     * Row wrapping the other-method radio button; its tag holds that button in the same way.
     */
    private RelativeLayout mOtherPayMethLayoutButton;

    private RadioButton mOtherPayMethRadioButton;

    /**
     * Fixed order: index 0 is the on-record button and index 1 the other-method button, and these
     * indexes are the positions saved and restored. onCreateView fills both entries, so they are
     * null before the view exists.
     */
    private RadioButton[] mRadioButtons = new RadioButton[2];

    /**
     * Position of the checked radio button recorded at stop or restored from saved state, or -1
     * when nothing was checked or saved; onStart re-checks it.
     */
    private int mRadioButtonPos = -1;

    private Button mContinueButton;

    private TextView mPayMethOnRecordText;

    private TextView mPayMethNumberText;

    /**
     * Starts in whatever visibility the layout gives it; showPaymentMethodOnRecord sets it
     * visible.
     */
    private View mPaymentOptionsContainer;

    /**
     * The keys billing_summary and amount_to_pay must match those read in getBillingSummary and
     * getAmountToPay, or the getters return null.
     */
    public static PaymentTypeFragment newInstance(GetBillingSummaryResponse billingSummary, String amountToPay) {
        PaymentTypeFragment frag = new PaymentTypeFragment();

        Bundle args = new Bundle();
        args.putParcelable("billing_summary", billingSummary);
        args.putString("amount_to_pay", amountToPay);

        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.payment_type_fragment, container, false);

        mPayMethOnRecordLayoutButton = ((RelativeLayout) view.findViewById(R.id.payment_method_on_record_layout_button));
        mPayMethOnRecordRadioButton = ((RadioButton) view.findViewById(R.id.payment_method_on_record_radio_button));
        mRadioButtons[0] = mPayMethOnRecordRadioButton;
        
        mOtherPayMethLayoutButton = (RelativeLayout) view.findViewById(R.id.other_payment_method_layout_button);
        mOtherPayMethRadioButton = ((RadioButton) view.findViewById(R.id.other_payment_method_radio_button));
        mRadioButtons[1] = mOtherPayMethRadioButton;

        // Tags link each row to its button; onClick reads the tag back, so tapping either row
        // checks the button inside it.
        mPayMethOnRecordLayoutButton.setTag(mPayMethOnRecordRadioButton);
        mOtherPayMethLayoutButton.setTag(mOtherPayMethRadioButton);

        mContinueButton = ((Button) view.findViewById(R.id.continue_button));
        mContinueButton.setText(R.string.billing_payment_amount_continue);

        mPayMethOnRecordText = (TextView) view.findViewById(R.id.payment_method_on_record_text);
        mPayMethNumberText = (TextView) view.findViewById(R.id.payment_method_number_text);
        mPaymentOptionsContainer = view.findViewById(R.id.payment_options_container);

        // Both buttons report to the same listener so onCheckedChanged can uncheck whichever one
        // was not chosen.
        mPayMethOnRecordRadioButton.setOnCheckedChangeListener(this);
        mOtherPayMethRadioButton.setOnCheckedChangeListener(this);
        
        mPayMethOnRecordLayoutButton.setOnClickListener(this);
        mOtherPayMethLayoutButton.setOnClickListener(this);

        mContinueButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter refreshes first, and re-checking afterwards makes the recorded choice win
        // over anything the refresh checked, such as the on-record button that
        // showPaymentMethodOnRecord checks. For example, position 1 re-checks the other-method
        // button, and onCheckedChanged then unchecks position 0.
        getPresenter().updatePaymentTypeView();
        if(mRadioButtonPos > -1){
            mRadioButtons[mRadioButtonPos].setChecked(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Record the current choice so onStart can re-check it after the presenter runs.
        mRadioButtonPos = -1;
        // Null entries are skipped in case the view was never created; the first checked index
        // wins and stays -1 if none is checked.
        for(int i = 0; i < mRadioButtons.length; i++){
            if(mRadioButtons[i] != null && mRadioButtons[i].isChecked()){
                mRadioButtonPos = i;
                break;
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no saved state the position keeps what onStop recorded.
        if(savedInstanceState != null){
            // A saved bundle without the key gives -1, which replaces any position onStop had
            // recorded.
            mRadioButtonPos = savedInstanceState.getInt("save_instance_checked_radio_button_pos", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when some button is checked, so with nothing checked
        // onViewStateRestored falls back to -1.
        if(mRadioButtons != null){
            //find the radio button that is checked and save its position to bundle
            for(int i = 0; i < mRadioButtons.length; i++){
                if(mRadioButtons[i] != null){
                    if(mRadioButtons[i].isChecked()){
                        outState.putInt("save_instance_checked_radio_button_pos", i);
                        break;
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Continue goes to the presenter; a row tap checks the radio button stored as that row's
        // tag, which in turn reaches onCheckedChanged.
        switch (v.getId()) {
            case R.id.continue_button:
                getPresenter().continueButtonClicked();
                break;

            case R.id.payment_method_on_record_layout_button:
                RadioButton onRecordRadioButton = (RadioButton) v.getTag();
                onRecordRadioButton.setChecked(true);
                break;

            case R.id.other_payment_method_layout_button:
                RadioButton otherPayMethRadioButton = (RadioButton) v.getTag();
                otherPayMethRadioButton.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button turning on acts here; the unchecks it triggers call back with isChecked
        // false and do nothing more, so the calls do not loop.
        if (isChecked) {
            RadioButton rbChecked = (RadioButton) buttonView;
            uncheckPreviousRadioButtons(rbChecked);
        }
    }
    
    /**
     * Compares by reference and unchecks every other entry; with the two-button array this leaves
     * only the given button checked.
     */
    private void uncheckPreviousRadioButtons(RadioButton checkedButton) {
        for (RadioButton rb : mRadioButtons) {
            if (rb != checkedButton) {
                setRadioButtonChecked(rb, false);
            }
        }
    }

    private void setRadioButtonChecked(RadioButton rb, boolean checked) {
        rb.setChecked(checked);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_title_payment_type;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new BillingMakePaymentPermissionsChecker();
    }

    //
    // View Implementation
    //

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        return getArguments().getParcelable("billing_summary");
    }

    @Override
    public void showPaymentMethodOnRecord(String nickname, String accountNumber) {
        mPayMethOnRecordText.setText(nickname);
        mPayMethNumberText.setText(accountNumber);
        mPayMethOnRecordRadioButton.setChecked(true);
        mPaymentOptionsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isPaymentMethodOnRecordChecked() {
        return mPayMethOnRecordRadioButton.isChecked();
    }

    @Override
    public boolean isOtherPaymentMethodChecked() {
        return mOtherPayMethRadioButton.isChecked();
    }

    @Override
    public void startPaymentVerificationView(GetBillingSummaryResponse billingSummary,
                                             PaymentMethodInfo selectedPaymentMethod, String selectedAmount) {
        // The summary, chosen method and amount are forwarded into the verification screen's own
        // arguments.
        super.startNewFragment(PaymentVerificationFragment.newInstance(billingSummary, selectedPaymentMethod, selectedAmount), true);
    }

    @Override
    public void startOtherPaymentTypeView(GetBillingSummaryResponse billingSummary, String selectedAmount) {
        super.startNewFragment(OtherPaymentTypeFragment.newInstance(billingSummary, selectedAmount), true);
    }

    @Override
    public String getAmountToPay() {
        return getArguments().getString("amount_to_pay");
    }

    @Override
    public PaymentTypePresenter createPresenter() {
        return new PaymentTypePresenterImpl(AlarmMobile.getApplicationInstance());
    }
}
