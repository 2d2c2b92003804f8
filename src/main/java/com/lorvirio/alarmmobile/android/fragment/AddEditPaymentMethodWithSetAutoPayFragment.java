/*
 * Hosts a two-page ViewPager, with the credit card page at position 0 and the bank account page at
 * position 1, kept in step with a radio group so that either control drives the other. User
 * actions such as save, back, auto-pay switch touches and dialog answers go to the presenter. The
 * presenter calls back through the view methods here, which pass messages on to the child page
 * fragments stored by the register methods. The arguments bundle from newInstance carries the
 * title, billing summary and user action. Dialogs are shown with request codes 1 to 3, and their
 * answers come back through onDialogFinished.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayClient;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * Allows the user to add a new payment method or edit an existing payment method
 * and set that method as their AutoPay payment method.
 */
public class AddEditPaymentMethodWithSetAutoPayFragment extends AlarmMvpFragment<AddEditPaymentMethodWithSetAutoPayClient, AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayPresenter> implements AddEditPaymentMethodWithSetAutoPayView {
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Set by registerBankAccountChildView and cleared by unregisterBankAccountChildView; the bank
     * account calls below use it directly, so they need a registered page.
     */
    private BankAccountWithSetAutoPayPageFragment mBankAccountFragment;
    private CreditCardWithSetAutoPayPageFragment mCreditCardFragment;

    // Set to true before the bank account tab is checked from code, so that the
    // resulting onPageSelected() call is reported to the presenter as programmatic.
    // It is reset after each page selection.
    private boolean mPageWasSelectedProgrammatically;

    /**
     * The three keys "title", "billing_summary" and "user_action" are read back by
     * getTitleResource, getBillingSummary and getUserAction.
     */
    public static AddEditPaymentMethodWithSetAutoPayFragment newInstance(final int resTitle, final GetBillingSummaryResponse summary, final int userAction) {
        Bundle args = new Bundle();
        args.putInt("title", resTitle);
        args.putParcelable("billing_summary", summary);
        args.putInt("user_action", userAction);

        AddEditPaymentMethodWithSetAutoPayFragment frag = new AddEditPaymentMethodWithSetAutoPayFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * The adapter that will return a PaymentMethodPageFragment
     * for each of the pages in the ViewPager.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(final int position) {

            PaymentMethodPageFragment fragment;

            // Position 1 is the bank account page and every other position is the credit card
            // page; this order must match the radio group's child order, because onPageSelected
            // and selectTab use a position as a child index.
            switch (position) {
                case 1:
                    fragment = new BankAccountWithSetAutoPayPageFragment();
                    break;
                default:
                    fragment = new CreditCardWithSetAutoPayPageFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The pager always has exactly two pages: credit card at 0 and bank account at 1.
            return 2;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.add_edit_pay_method_with_set_auto_pay_fragment, container, false);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.payment_type_radio_group);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // Uses the child fragment manager, so the pages are nested inside this fragment.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        // Radio to pager: the bank account button moves to page 1 and the credit card button to
        // page 0; any other id is ignored.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup radioGroup, final int radioButtonId) {
                if (radioButtonId == R.id.bank_acc_radio_button) {
                    mViewPager.setCurrentItem(1);
                } else if (radioButtonId == R.id.credit_card_radio_button) {
                    mViewPager.setCurrentItem(0);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Pager to radio: a swipe checks the radio child at the same index, and the
                // isChecked guard skips checking a button that is already checked.
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(position);
                if (!rb.isChecked()) {
                    rb.setChecked(true);
                }

                // Passes the flag that selectTab may have set, then clears it, so only the first
                // selection after selectTab(1) is reported as programmatic.
                getPresenter().pageSelected(position, mPageWasSelectedProgrammatically);

                mPageWasSelectedProgrammatically = false;
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        return view;
    }


    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return getArguments().getInt("title");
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
    public boolean handleBackArrow() {
        // Both the toolbar arrow and the hardware back button defer to the presenter, and its
        // result tells the caller whether the press was consumed.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackButton() {
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean hasActionBarShadow() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the save item with id 1; tapping it passes the selected customer id to the
        // presenter.
        View addBankAccBtn = addMenuItem(menu, 1, R.string.billing_save, R.drawable.icn_check);

        addBankAccBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().saveMenuButtonClicked(getSelectedCustomerId());
            }
        });
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new BillingViewChangePaymentMethodPermissionsChecker();
    }

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        return (GetBillingSummaryResponse) getArguments().getParcelable("billing_summary");
    }

    @Override
    public Bundle getNewPaymentMethod() {
        int selectedFragment = mViewPager.getCurrentItem();
        // getItem builds a new, unattached page only to read its type; the registered page of that
        // type then supplies the input. Type 0 maps to the bank account page and 1 to the credit
        // card page, which is the reverse of the pager positions. Any other type yields an empty
        // Bundle.
        PaymentMethodPageFragment currPage = (PaymentMethodPageFragment)mFragmentAdapter.getItem(selectedFragment);
        int paymentMethodTypeEnum = currPage.getPaymentMethodTypeEnum();

        return paymentMethodTypeEnum == 0 ? getBankAccountPageFragment().getPaymentMethodInput()
                : paymentMethodTypeEnum == 1 ? getCreditCardPageFragment().getPaymentMethodInput()
                : new Bundle();
    }

    @Override
    public void showBankAccountNicknameIsEmpty() {
        getBankAccountPageFragment().showEmptyNickname();
    }

    @Override
    public void showBankAccountAccountHolderIsEmpty() {
        getBankAccountPageFragment().showEmptyAccountHolder();
    }

    @Override
    public void showBankAccountRoutingNumberIsEmpty() {
        getBankAccountPageFragment().showEmptyRoutingNumber();
    }

    @Override
    public void showBankAccountAccountNumberIsEmpty() {
        getBankAccountPageFragment().showEmptyAccountNumber();
    }

    @Override
    public void showBankAccountRoutingNumberIsInvalid() {
        getBankAccountPageFragment().showInvalidRoutingNumber();
    }

    @Override
    public void showBankAccountRoutingNumbersDontMatch() {
        getBankAccountPageFragment().showRoutingNumbersDontMatch();
    }

    @Override
    public void showBankAccountAccountNumbersDontMatch() {
        getBankAccountPageFragment().showAccountNumbersDontMatch();
    }

    @Override
    public void showCreditCardNicknameIsEmpty() {
        getCreditCardPageFragment().showEmptyNickname();
    }

    @Override
    public void showEmptyCreditCardNameOnCardIsEmpty() {
        getCreditCardPageFragment().showEmptyNameOnCard();
    }

    @Override
    public void showCreditCardIsInvalid() {
        getCreditCardPageFragment().showInvalidCreditCard();
    }

    @Override
    public void hideAllInvalidInputMessages() {
        // Clears the messages on both pages, so both must be registered.
        getBankAccountPageFragment().hideInvalidInputMessages();
        getCreditCardPageFragment().hideInvalidInputMessages();
    }

    @Override
    public void displayAddEditPaymentMethodAndSetAutoPaySucceeded() {
        // Marks the billing summary fragment for a refresh before this screen closes.
        notifyBillingSummaryDataChanged();
        goToViewPaymentFragment();
    }

    @Override
    public void displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(final String autoPayErr) {
        // Marks the summary, closes this screen, and then shows the auto-pay error. The payment
        // method was saved, so the screen still closes.
        notifyBillingSummaryDataChanged();
        super.finishFragment();
        super.showGenericFragmentDialog(autoPayErr);
    }

    @Override
    public void displayAddEditPaymentMethodAndSetAutoPayFailed(final String errMsg) {
        // On failure only a dialog is shown, and the screen stays open so the input can be
        // corrected.
        super.showGenericFragmentDialog(errMsg);
    }

    @Override
    public void displayAddEditPaymentMethodFailed(final String errMsg) {
        super.showGenericFragmentDialog(errMsg);
    }

    @Override
    public void displayAddEditPaymentMethodSucceeded() {
        notifyBillingSummaryDataChanged();
        goToViewPaymentFragment();
    }

    @Override
    public boolean autoPaySwitchTouched(final boolean isChecked, final int paymentMethodTypeEnum) {
        Bundle extras = new Bundle();
        // The extras record which page's switch was touched. They come back through
        // handleErrorFromServer or the terms dialog result. For example, a credit card touch
        // stores 1, so a later server error re-enables the credit card switch.
        extras.putInt("payment_method_type", paymentMethodTypeEnum);

        return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(), isChecked, paymentMethodTypeEnum, extras);
    }

    @Override
    public void setAutoPaySwitchEnabled(final boolean enable, final int paymentMethodTypeEnum) {
        // Uses the type numbering 0 for bank account and 1 for credit card; other values change
        // nothing.
        if(paymentMethodTypeEnum == 0) {
            getBankAccountPageFragment().setAutoPaySwitchEnabled(enable);
        } else if(paymentMethodTypeEnum == 1) {
            getCreditCardPageFragment().setAutoPaySwitchEnabled(enable);
        }
    }

    @Override
    public void showTermsAndConditionsDialog(final String terms, final Bundle extras) {
        // Request code 1 is answered in case 1 of onDialogFinished, and the extras return under
        // "extra_args".
        super.showFragmentDialog(DialogFactory.buildTermsAndConditionsDialog(this,
                1,
                terms,
                extras));
    }

    @Override
    public void handleErrorFromServer(final String errMsg, final Bundle extras) {
        super.showToastFromBackground(errMsg);

        // After the toast, the switch of the page named in the extras is enabled again. A missing
        // key reads as 0, which is the bank account page.
        int paymentMethodTypeEnum = extras.getInt("payment_method_type");

        if(paymentMethodTypeEnum == 0) {
            getBankAccountPageFragment().setAutoPaySwitchEnabled(true);
        } else if(paymentMethodTypeEnum == 1) {
            getCreditCardPageFragment().setAutoPaySwitchEnabled(true);
        }
    }

    @Override
    public void showReplacePaymentMethodDialog(final Bundle paymentMethodInput) {
        // Request code 2; the input bundle comes back through "extra_args" in case 2 of
        // onDialogFinished.
        super.showFragmentDialog(DialogFactory.buildReplacePaymentMethodDialog(this,
                2,
                paymentMethodInput));
    }

    @Override
    public void showOnePaymentMethodOnlyDialog() {
        super.showFragmentDialog(DialogFactory.buildOnePaymentMethodOnlyDialog(this));
    }

    @Override
    public void showUnSavedChangesDialog() {
        // Request code 3 is answered in case 3 of onDialogFinished.
        super.showFragmentDialog(DialogFactory.buildUnsavedChangesDialog(this,
                3));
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
    public void onDialogFinished(final int requestCode, final int resultCode, final Intent intent) {
        // A result code of 1 means the positive button was pressed.
        boolean posBtnClicked = resultCode == 1;

        switch(requestCode) {
            // terms and conditions
            case 1:
                // The switch's checked state follows the answer, and the switch is enabled again
                // either way. For example, declining the terms on the bank account page (type 0)
                // leaves that switch unchecked and enabled.
                int paymentType = intent.getExtras().getBundle("extra_args").getInt("payment_method_type");

                if(paymentType == 0) {
                    getBankAccountPageFragment().setAutoPaySwitchChecked(posBtnClicked);
                    getBankAccountPageFragment().setAutoPaySwitchEnabled(true);
                } else if(paymentType == 1) {
                    getCreditCardPageFragment().setAutoPaySwitchChecked(posBtnClicked);
                    getCreditCardPageFragment().setAutoPaySwitchEnabled(true);
                }
                break;

            // replace payment method
            case 2:
                if(posBtnClicked) {
                    Bundle newPayMethod = intent.getExtras().getBundle("extra_args");
                    // Sends the pending payment input back to the presenter, but only when the
                    // replacement is confirmed.
                    getPresenter().replacePaymentMethodButtonClicked(getSelectedCustomerId(), newPayMethod);
                }
                break;

            // unsaved changes
            case 3:
                if(posBtnClicked) {
                    // Confirming that unsaved changes may be discarded repeats the back press on
                    // the activity.
                    getAlarmActivity().onBackPressed();
                }
                break;
        }
    }

    @Override
    public int getUserAction() {
        return getArguments().getInt("user_action");
    }

    @Override
    public void selectTab(int tabId) {
        // tabId is a radio child index, which is the same as the page position. Only the bank
        // account tab (1) marks the next page selection as programmatic. If that tab is already
        // checked, no selection event follows, and the flag stays set until the next page
        // selection.
        if(tabId == 1) {
            mPageWasSelectedProgrammatically = true;
        }

        ((RadioButton) mRadioGroup.getChildAt(tabId)).setChecked(true);
    }

    @Override
    public void registerBankAccountChildView(final BankAccountWithSetAutoPayPageFragment child) {
        this.mBankAccountFragment = child;
    }

    @Override
    public void registerCreditCardChildView(final CreditCardWithSetAutoPayPageFragment child) {
        this.mCreditCardFragment = child;
    }

    @Override
    public void unregisterBankAccountChildView() {
        this.mBankAccountFragment = null;
    }

    @Override
    public void unregisterCreditCardView() {
        this.mCreditCardFragment = null;
    }

    private void goToViewPaymentFragment() {
        finishFragment();
    }

    private void notifyBillingSummaryDataChanged() {
        // Finds the billing summary fragment by its class-name tag. The instanceof check also
        // covers a null result. The flag is written into that fragment's arguments.
        AlarmFragment frag = getAlarmActivity().getFragmentByTag(BillingSummaryFragment.class.getCanonicalName());

        if(frag instanceof BillingSummaryFragment) {
            frag.getArguments().putBoolean("returning_from_back_stack", true);
        }
    }

    @Override
    public AddEditPaymentMethodWithSetAutoPayPresenter createPresenter() {
        // Builds the presenter with the application instance.
        return new AddEditPaymentMethodWithSetAutoPayPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    private BankAccountWithSetAutoPayPageFragment getBankAccountPageFragment() {
        return mBankAccountFragment;
    }

    private CreditCardWithSetAutoPayPageFragment getCreditCardPageFragment() {
        return mCreditCardFragment;
    }

}
