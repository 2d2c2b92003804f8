/*
 * Credit card entry page with a nickname field and an auto-pay switch, nested inside a parent
 * implementing AddEditPaymentMethodWithSetAutoPayView. When its view is created it registers with
 * the parent. If the billing summary holds a saved method of the type this page handles, it
 * prefills the nickname, the name and a masked number hint, and mirrors the auto-pay state.
 * Touches on the switch are offered to the parent first, and the parent can also set the switch's
 * checked and enabled state directly. On submit, the typed nickname and the switch state are added
 * to the base form bundle.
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
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class CreditCardWithSetAutoPayPageFragment extends CreditCardBase {

    /**
     * These views are looked up in onCreateView and stay null before it runs, so the setters below
     * must only be called once the view exists.
     */
    private EditText mNicknameEditText;
    private TextView mInvalidNicknameText;
    private View mNicknameDivider;
    private Switch mAutoPaySwitch;

    /**
     * Boiler plate method.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View returnView = super.onCreateView(inflater, container, savedInstanceState);
        mNicknameEditText = (EditText) returnView.findViewById(R.id.billing_credit_card_nickname_edit_text);
        mInvalidNicknameText = (TextView) returnView.findViewById(R.id.billing_invalid_credit_card_nickname_const);
        mNicknameDivider = returnView.findViewById(R.id.billing_credit_card_nickname_divider);
        mAutoPaySwitch = (Switch) returnView.findViewById(R.id.billing_auto_pay_toggle);
        // Only ACTION_DOWN is forwarded. The parent's boolean answer becomes the listener's return
        // value, so true consumes that event. Every other action returns false and reaches the
        // Switch's own handling.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The listener runs before the Switch handles the touch, so isChecked
                        // still reports the state before the tap.
                        result = getParentView().autoPaySwitchTouched(mAutoPaySwitch.isChecked(), getPaymentMethodTypeEnum());
                        break;

                    default:

                }
                return result;
            }
        });

        return returnView;
    }

    /**
     * Gets respective layout.
     *
     * @return int
     */
    @Override
    int getLayout() {
        return R.layout.credit_card_w_auto_pay_page_fragment;
    }

    /**
     * Registers this as child view to parent.
     * Boiler plate method.
     *
     * @param view View
     * @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getParentView().registerCreditCardChildView(this);
        // The parent must already hold a billing summary here, because the response is used
        // without a null check.
        GetBillingSummaryResponse response = this.getParentView().getBillingSummary();
        if (response.hasSavedPaymentMethod()) {
            PaymentMethodInfo paymentMethod = response.getPaymentMethodInfo();
            // Prefill happens only when the saved method's type equals this page's type; a saved
            // method of any other type leaves the form blank.
            if (paymentMethod.getPaymentMethodType() == getPaymentMethodTypeEnum()) {
                setNickname(paymentMethod.getNickname());
                setNameOnCard(paymentMethod.getNameOnPaymentMethod());
                // The saved number goes in only as a masked hint, not as text, so the number field
                // itself stays empty.
                String maskedNum = BillingUtils.maskNumber(paymentMethod.getCreditCardNumber(), true);
                setCreditCardNumHint(maskedNum);
                // Switches the parent to tab index 0 whenever a matching saved method is found.
                getParentView().selectTab(0);
                mAutoPaySwitch.setChecked(response.isAutoPayEnabled());
            }
        }
    }

    /**
     * Unregisters this as child view to parent
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getParentView().unregisterCreditCardView();
    }

    /**
     * The fragment must be a child of a fragment implementing
     * AddEditPaymentMethodWithSetAutoPayView, or this cast fails.
     */
    private AddEditPaymentMethodWithSetAutoPayView getParentView() { return (AddEditPaymentMethodWithSetAutoPayView) getParentFragment(); }

    @Override
    public Bundle getPaymentMethodInput() {
        Bundle inputBundle = super.getPaymentMethodInput();
        // The nickname is taken exactly as typed, so an empty field adds an empty string; nothing
        // here checks it.
        String nickname = mNicknameEditText.getText().toString();
        inputBundle.putString("nickname", nickname);
        inputBundle.putBoolean("auto_pay_enabled", mAutoPaySwitch.isChecked());
        return inputBundle;
    }

    public void hideInvalidInputMessages() {
        // Resets all three invalid-input messages and both highlighted dividers, undoing
        // showEmptyNickname and the base class's markings.
        TextView[] hideables = {mInvalidNicknameText, mInvalidNameOnCardText, mInvalidCreditCardText};
        View[] redDividers = {mNicknameDivider, mNameOnCardDivider};
        setToGone(hideables);
        setToDefault(redDividers);
    }

    @Override
    void setNickname(String nickname) {
        mNicknameEditText.setText(nickname);
    }

    /**
     * Setting the switch from code does not go through the touch listener, so the parent is not
     * asked again.
     */
    public void setAutoPaySwitchChecked(boolean checked) { mAutoPaySwitch.setChecked(checked); }

    public void setAutoPaySwitchEnabled(boolean enabled) { mAutoPaySwitch.setEnabled(enabled); }

    public void showEmptyNickname() {
        // Flags a missing nickname by showing its message and colouring the nickname divider red;
        // hideInvalidInputMessages undoes both.
        setToVisible(mInvalidNicknameText);
        setToRedColor(mNicknameDivider);
    }
}
