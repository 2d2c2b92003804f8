/*
 * Shows the payment method held in a billing summary passed in through the fragment arguments, and
 * lets the user switch auto-pay or open the edit screen. The fragment is a passive MVP view:
 * onStart asks the presenter to refresh, and the presenter calls back the display, switch, dialog
 * and navigation methods. Touches on the auto-pay switch, the edit menu item and both back paths
 * go straight to the presenter. The terms dialog, shown with id 1, reports its result through
 * onDialogFinished, which sends accept or cancel to the presenter.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodClient;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.ViewPaymentMethodPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public class ViewPaymentMethodFragment extends AlarmMvpFragment<ViewPaymentMethodClient,
        ViewPaymentMethodView, ViewPaymentMethodPresenter> implements ViewPaymentMethodView {

    private TextView mNicknameTextView;
    private TextView mAccountNumberTextView;
    private ImageView mBankAccountGlyph;
    private View mCreditCardLayout;
    private TextView mNameOnCreditCardTextView;
    private TextView mCreditCardExpDateTextView;
    private Switch mAutoPaySwitch;

    /**
     * The summary is stored under the "billing_summary" key, which getBillingSummaryResponse reads
     * back, so the two keys must stay the same.
     */
    public static ViewPaymentMethodFragment newInstance(GetBillingSummaryResponse resultData) {
        ViewPaymentMethodFragment frag = new ViewPaymentMethodFragment();
        Bundle args = new Bundle();
        args.putParcelable("billing_summary", resultData);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_payment_method_fragment, container, false);

        mNicknameTextView = (TextView) view.findViewById(R.id.view_payment_method_nickname_text);
        mAccountNumberTextView = (TextView) view.findViewById(R.id.view_payment_method_number_text);
        mBankAccountGlyph = (ImageView) view.findViewById(R.id.view_payment_method_bank_glyph);
        mCreditCardLayout = view.findViewById(R.id.view_payment_method_credit_card_layout);
        mNameOnCreditCardTextView = (TextView) view.findViewById(R.id.view_payment_method_name_on_credit_card_text);
        mCreditCardExpDateTextView = (TextView) view.findViewById(R.id.view_payment_method_credit_card_exp_text);
        mAutoPaySwitch = (Switch) view.findViewById(R.id.billing_auto_pay_toggle);

        // Only ACTION_DOWN is passed on, with the checked state the switch has before any toggle.
        // If the presenter returns true, the press is consumed and the switch's own touch handling
        // does not see it, so the presenter decides the new state through setAutoPaySwitchChecked.
        mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(),
                                mAutoPaySwitch.isChecked());
                    default:
                        return false;
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the view is filled again when the user comes back to this
        // screen.
        getPresenter().updatePaymentMethodView();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new BillingViewChangePaymentMethodPermissionsChecker();
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        // The toolbar arrow and the hardware back button share the same presenter logic.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_view_payment_method_title;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Menu item id 1; addMenuItem returns the item's view, and the click is wired on that
        // view.
        View editButton = super.addMenuItem(menu, 1, R.string.billing_edit, R.drawable.icn_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().editMenuButtonClicked();
            }
        });
    }

    @Override
    public ViewPaymentMethodPresenter createPresenter() {
        return new ViewPaymentMethodPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public GetBillingSummaryResponse getBillingSummaryResponse() {
        // Relies on the arguments set by newInstance; a fragment built another way has no summary
        // here.
        return (GetBillingSummaryResponse) getArguments().getParcelable("billing_summary");
    }

    @Override
    public void displayBankAccountInfo(String nickname, String accountNum) {
        mNicknameTextView.setText(nickname);
        mAccountNumberTextView.setText(accountNum);
        mBankAccountGlyph.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayCreditCardInfo(String nickname, String ccNum, String nameOnCard, String ccExpDate) {
        mNicknameTextView.setText(nickname);
        mAccountNumberTextView.setText(ccNum);
        mCreditCardLayout.setVisibility(View.VISIBLE);
        mNameOnCreditCardTextView.setText(nameOnCard);
        mCreditCardExpDateTextView.setText(ccExpDate);
    }

    @Override
    public void setAutoPaySwitchEnabled(boolean enable) {
        mAutoPaySwitch.setEnabled(enable);
    }

    @Override
    public void setAutoPaySwitchChecked(boolean check) {
        mAutoPaySwitch.setChecked(check);
    }

    @Override
    public void showAutoPayProgressDialog() {
        super.showFragmentDialog(DialogFactory.buildEmptyProgressDialog(this));
    }

    @Override
    public void showTermsAndConditionsDialog(String message) {
        // Dialog id 1 must match the case handled in onDialogFinished; an empty Bundle is sent as
        // the extras.
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(this,
                1, message, new Bundle()));
    }

    @Override
    public void dismissAutoPayProgressDialog() {
        super.dismissActiveDialog();
    }

    @Override
    public void showErrorFromServer(String errorMessage) {
        super.showToastFromBackground(errorMessage);
    }

    @Override
    public void startNextView() {
        // Opens the edit screen with the same summary, so the edit screen starts from the data
        // shown here.
        super.startNewFragment(AddEditPaymentMethodWithSetAutoPayFragment.newInstance(
                R.string.billing_title_edit_payment, getBillingSummaryResponse(),
                        2), true);
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        // Only dialog 1 is handled. Result code 1 counts as accept; any other code, including a
        // dismissal, goes to the cancel path.
        switch (dialogId) {
            case 1:
                if (resultCode == 1) {
                    getPresenter().termsDialogAcceptClicked(getSelectedCustomerId());
                } else {
                    getPresenter().termsDialogCancelClicked();
                }
                break;
            default:
                break;
        }
    }

}
