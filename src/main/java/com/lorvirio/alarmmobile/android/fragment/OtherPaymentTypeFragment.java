/*
 * Collects a new payment method, either a bank account or a credit card, on two pages of a
 * ViewPager that stays in sync with a radio group. Each child page registers itself through the
 * register and unregister methods, so the presenter's validation calls and input reads are routed
 * to the live page objects. The billing summary and amount to pay come from the arguments set in
 * newInstance. When the presenter accepts the input, startNextView opens
 * PaymentVerificationFragment. Page 0 is the credit card page and page 1 is the bank account page;
 * the radio group's child order must follow the same order.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Acts as the OtherPaymentTypeView for its presenter, forwarding each view call to whichever child
 * page it concerns.
 */
public class OtherPaymentTypeFragment extends AlarmMvpFragment<AlarmNoClient, OtherPaymentTypeView, OtherPaymentTypePresenter>
        implements OtherPaymentTypeView {

    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private RadioGroup mRadioGroup;

    /**
     * Set only through registerBankAccountChildView and cleared by unregister; it stays null until
     * the page registers itself.
     */
    private BankAccountPageFragment mBankAccountFragment;
    private CreditCardPageFragment mCreditCardFragment;

    private static final String BILLING_SUMMARY_KEY = "billing_summary";
    private static final String AMOUNT_TO_PAY_KEY = "amount_to_pay";

    /**
     * Android recreates fragments through the public no-argument constructor, which is why all
     * inputs travel in the arguments Bundle from newInstance.
     */
    public OtherPaymentTypeFragment() {
        // Constructor for fragment. Do not delete
    }

    public static OtherPaymentTypeFragment newInstance(GetBillingSummaryResponse billingSummary, String amountToPay) {
        OtherPaymentTypeFragment frag = new OtherPaymentTypeFragment();
        Bundle args = new Bundle();
        args.putParcelable(BILLING_SUMMARY_KEY, billingSummary);
        args.putString(AMOUNT_TO_PAY_KEY, amountToPay);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.other_payment_type_fragment, container, false);

        mRadioGroup = (RadioGroup) view.findViewById(R.id.payment_type_radio_group);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio ids map to the same page indexes that FragmentAdapter.getItem uses:
                // bank account is 1 and credit card is 0.
                if (checkedId == R.id.bank_acc_radio_button) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.credit_card_radio_button) {
                    mViewPager.setCurrentItem(0);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //if user swipes between the views change the radio button
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(position);
                // The page position is used as the radio group child index; checking a button
                // fires onCheckedChanged, which only reselects the page that is already current.
                if (!rb.isChecked()) {
                    rb.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the view still exists, before the base class tears the view
        // down.
        super.hideKeyboard();
        super.onDestroyView();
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

    @Override
    public GetBillingSummaryResponse getBillingSummary() {
        return getArguments().getParcelable(BILLING_SUMMARY_KEY);
    }

    @Override
    public Bundle getNewPaymentMethod() {
        // FragmentAdapter.getItem builds a new page object, so currPage is not the page on screen;
        // it is only asked for its type. The input is then read from the registered child. Type 0
        // reads the bank page and type 1 reads the card page; any other type returns an empty
        // Bundle.
        int selectedFragment = mViewPager.getCurrentItem();
        PaymentMethodPageFragment currPage = (PaymentMethodPageFragment) mFragmentAdapter.getItem(selectedFragment);
        int paymentMethodTypeEnum = currPage.getPaymentMethodTypeEnum();
        if (paymentMethodTypeEnum == 0) {
            return getBankAccountPageFragment().getPaymentMethodInput();
        } else if (paymentMethodTypeEnum == 1) {
            return getCreditCardPageFragment().getPaymentMethodInput();
        } else {
            return new Bundle();
        }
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

    /**
     * Calls both registered children, so both pages must be registered when the presenter invokes
     * this.
     */
    @Override
    public void hideAllInvalidInputMessages() {
        getBankAccountPageFragment().hideInvalidInputMessages();
        getCreditCardPageFragment().hideInvalidInputMessages();
    }

    @Override
    public void startNextView(GetBillingSummaryResponse billingSummary, PaymentMethodInfo selectedPaymentMethod, String selectedAmount) {
        startNewFragment(PaymentVerificationFragment.newInstance(billingSummary, selectedPaymentMethod, selectedAmount), true);
    }

    @Override
    public void registerBankAccountChildView(BankAccountPageFragment child) {
        mBankAccountFragment = child;
    }

    @Override
    public void registerCreditCardChildView(CreditCardPageFragment child) {
        mCreditCardFragment = child;
    }

    @Override
    public void unregisterBankAccountChildView() {
        mBankAccountFragment = null;
    }

    @Override
    public void unregisterCreditCardView() {
        mCreditCardFragment = null;
    }

    /**
     * Both continue paths go to the same presenter call, which reads the chosen method through
     * getNewPaymentMethod.
     */
    @Override
    public void continueWithBankAccount() {
        getPresenter().continueButtonClicked();
    }

    @Override
    public void continueWithCreditCard() {
        getPresenter().continueButtonClicked();
    }

    @Override
    public String getAmountToPay() {
        return getArguments().getString(AMOUNT_TO_PAY_KEY);
    }

    @Override
    public OtherPaymentTypePresenter createPresenter() {
        return new OtherPaymentTypePresenterImpl(AlarmMobile.getApplicationInstance());
    }

    /** Use registerBankAccountChildView for initialization **/
    private BankAccountPageFragment getBankAccountPageFragment() {
        return mBankAccountFragment;
    }

    /** Use registerCreditCardChildView for initialization **/
    private CreditCardPageFragment getCreditCardPageFragment() {
        return mCreditCardFragment;
    }

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for a position; the pages
     * then hand themselves to this fragment through the register methods.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            PaymentMethodPageFragment fragment;
            switch (position) {
                case 1:
                    fragment = new BankAccountPageFragment();
                    break;
                case 0:
                // Any position other than 1, including out-of-range values, yields the credit card
                // page.
                default:
                    fragment = new CreditCardPageFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two radio buttons that onPageSelected indexes by
            // position.
            return 2;
        }
    }
}
