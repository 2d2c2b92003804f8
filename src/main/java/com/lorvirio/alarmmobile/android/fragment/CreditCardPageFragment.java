/*
 * Credit card entry page nested inside a parent fragment that implements OtherPaymentTypeView. It
 * reuses the base credit card form, hides the nickname field and its divider, and hands the
 * continue button to the parent. It registers itself with the parent once its view exists and
 * unregisters when the view is destroyed, so the parent can reach it only between those two
 * callbacks. No nickname is typed here, so the submitted bundle uses the localized credit card
 * label as the nickname.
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

public class CreditCardPageFragment extends CreditCardBase {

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

        // The layout returned by getLayout must contain the nickname and continue views, because
        // the results of these lookups are used without null checks.
        EditText nickname = (EditText) returnView.findViewById(R.id.billing_credit_card_nickname_edit_text);
        nickname.setVisibility(View.GONE);
        View nicknameDivider = returnView.findViewById(R.id.billing_credit_card_nickname_divider);
        nicknameDivider.setVisibility(View.GONE);

        Button creditCardContinueButton = (Button) returnView.findViewById(R.id.credit_card_continue_button);
        creditCardContinueButton.setText(R.string.billing_payment_amount_continue);
        creditCardContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent decides what continuing with a card means; this page only forwards
                // the click.
                getParentView().continueWithCreditCard();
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
        return R.layout.credit_card_page_fragment;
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
        // Registration comes after super so the parent is handed a fragment whose view has already
        // been created.
        getParentView().registerCreditCardChildView(this);
    }

    /**
     * Unregisters this as child view to parent
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onViewCreated, so the parent does not keep a fragment whose
        // view is gone.
        getParentView().unregisterCreditCardView();
    }

    /**
     * The fragment must be a child of a fragment implementing OtherPaymentTypeView, or this cast
     * fails on first use.
     */
    private OtherPaymentTypeView getParentView() { return (OtherPaymentTypeView) getParentFragment(); }

    @Override
    public Bundle getPaymentMethodInput() {
        Bundle inputBundle = super.getPaymentMethodInput();
        // Replaces any nickname the base bundle holds with the fixed credit card label, because
        // the nickname field is hidden on this page.
        inputBundle.putString("nickname", getString(R.string.billing_credit_card));
        return inputBundle;
    }

    @Override
    void setNickname(String nickname) {
        // hidden in this case;
    }

    public void showEmptyNickname() {
        // suppresses validation error message
    }

    public void hideInvalidInputMessages() {
        // Only the name-on-card and card-number messages and the name divider are reset, because
        // this page shows no nickname message.
        TextView[] hideables = {mInvalidNameOnCardText, mInvalidCreditCardText};
        View[] redDividers = {mNameOnCardDivider};
        setToGone(hideables);
        setToDefault(redDividers);
    }
}
