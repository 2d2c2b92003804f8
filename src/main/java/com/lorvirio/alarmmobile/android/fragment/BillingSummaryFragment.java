/*
 * Shows a customer's billing summary in three cards: the balance due or past due, the stored
 * payment method, and the auto-pay state. It also has buttons that open the payment, payment
 * method, add-payment and transaction history screens. The view is inflated with its card
 * container hidden, and onStart asks the presenter for the selected customer's summary. The
 * BillingSummaryView methods fill each card, reveal the container, or report an error. Click
 * handlers check permissions at tap time and pass along the presenter's cached response, and
 * pull-to-refresh always forces a new fetch.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryClient;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * This fragment is its own view type for the MVP base, so the presenter built in createPresenter
 * works through the BillingSummaryView methods implemented below.
 */
public class BillingSummaryFragment extends AlarmMvpFragment<BillingSummaryClient,
                                                             BillingSummaryView,
                                                             BillingSummaryPresenter>
implements BillingSummaryView
{
    private SwipeRefreshLayout         mSwipeRefreshLayout;
    /**
     * Kept hidden from inflation until showCardViews, so cards are not shown before any data is
     * filled in.
     */
    private View                       mContainerView;
    private View                       mProgressBar;
    /**
     * Only one of these two payment cards is visible at a time; showPaymentSettingsCard and
     * showNoPaymentMethodCard each show one and hide the other.
     */
    private View                       mPaymentSettingsButton;
    private View                       mNoPaymentMethodButton;

    /**
     * Shared by the due and past-due states, so whichever display call comes last decides what the
     * card shows.
     */
    private ImageView                  mBalanceDueGlyph;
    private TextView                   mBalanceDueTitle;
    private TextView                   mBalanceDueAmount;
    private TextView                   mBalanceDueDate;

    private ImageView                  mPaymentMethodImage;
    private TextView                   mPaymentMethodName;
    private TextView                   mPaymentMethodNumber;

    private ImageView                  mAutoPaymentToggleImage;
    private TextView                   mAutoPaymentToggleText;
    private TextView                   mAutoPaymentNextDate;

    /**
     * The Bundle must be non-null, because billingSummaryChanged calls getBoolean on
     * getArguments() without a null check.
     */
    public static BillingSummaryFragment newInstance(Bundle args)
    {
        BillingSummaryFragment frag = new BillingSummaryFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.billing_summary_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mProgressBar = view.findViewById(R.id.billing_summary_progress_bar);

        mContainerView = view.findViewById(R.id.billing_summary_container_view);

        mBalanceDueGlyph = (ImageView) view.findViewById(R.id.billing_summary_balance_due_glyph);
        mBalanceDueTitle = (TextView) view.findViewById(R.id.billing_summary_balance_due_title);
        mBalanceDueAmount = (TextView) view.findViewById(R.id.billing_summary_balance_due_amount_text);
        mBalanceDueDate = (TextView) view.findViewById(R.id.billing_summary_balance_due_date_text);

        mPaymentMethodImage = (ImageView) view.findViewById(R.id.billing_summary_payment_method_glyph);
        mPaymentMethodName = (TextView) view.findViewById(R.id.billing_summary_payment_method_text);
        mPaymentMethodNumber = (TextView) view.findViewById(R.id.billing_summary_payment_method_number_text);

        mAutoPaymentToggleImage = (ImageView) view.findViewById(R.id.billing_summary_auto_payment_glyph);
        mAutoPaymentToggleText = (TextView) view.findViewById(R.id.billing_summary_auto_payment_toggle_text);
        mAutoPaymentNextDate = (TextView) view.findViewById(R.id.billing_summary_auto_payment_date_text);

        View paymentButton = view.findViewById(R.id.billing_summary_pay_button);
        mPaymentSettingsButton = view.findViewById(R.id.billing_summary_payment_method_button);
        mNoPaymentMethodButton = view.findViewById(R.id.billing_summary_no_payment_method_button);
        View transactionHistoryButton = view.findViewById(R.id.billing_summary_transaction_history_button);

        // Stays GONE until showCardViews, and handleError never calls that, so a failed load never
        // reveals the cards.
        mContainerView.setVisibility(View.GONE);

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are read from the currently selected permissions manager on each
                // tap, so a change in selection applies without rebuilding the view. Without the
                // permission, the tap does nothing.
                PermissionsManager permissionsManager = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
                final boolean hasMakePaymentPermission = new BillingMakePaymentPermissionsChecker().hasSufficientPermissions(permissionsManager);

                if (hasMakePaymentPermission) {
                    GetBillingSummaryResponse response = getPresenter().getCachedResponse();
                    startNewFragment(PaymentAmountFragment.newInstance(response), true);
                }
            }
        });
        mPaymentSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsManager permissionsManager = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
                final boolean hasViewChangePaymentPermission = new BillingViewChangePaymentMethodPermissionsChecker().hasSufficientPermissions(permissionsManager);

                // This also requires a cached response, so a tap while nothing is cached is
                // ignored.
                if (hasViewChangePaymentPermission && getPresenter().hasCachedResponse()) {
                    GetBillingSummaryResponse response = getPresenter().getCachedResponse();
                    startNewFragment(ViewPaymentMethodFragment.newInstance(response), true);
                }
            }
        });
        mNoPaymentMethodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionsManager permissionsManager = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
                final boolean hasViewChangePaymentPermission = new BillingViewChangePaymentMethodPermissionsChecker().hasSufficientPermissions(permissionsManager);

                if (hasViewChangePaymentPermission) {
                    // Opens the add-payment screen, titled with billing_title_add_payment and
                    // seeded with the cached summary response.
                    startNewFragment(AddEditPaymentMethodWithSetAutoPayFragment.newInstance(
                            R.string.billing_title_add_payment,
                            getPresenter().getCachedResponse(),
                            1), true);
                }
            }
        });
        // Unlike the other three buttons, this one makes no per-tap permission check.
        transactionHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(new TransactionHistoryFragment(), true);
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // For example, arguments holding returning_from_back_stack=true lead to
        // getBillingSummary(id, true); with the key absent, the force flag is false.
        boolean forceRefresh = billingSummaryChanged();
        getPresenter().getBillingSummary(getSelectedCustomerId(), forceRefresh);
    }

    private boolean billingSummaryChanged() {
        Bundle args = getArguments();
        // This defaults to false when the key was never put in the arguments.
        return args.getBoolean("returning_from_back_stack", false);
    }

    @Override
    public BillingSummaryPresenter createPresenter() {
        // The presenter receives the application singleton rather than this fragment's context.
        return new BillingSummaryPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new BillingViewBillingHistoryPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_title;
    }

    @Override
    public boolean showHistory() { return false; }

    @Override
    public void doRefresh() {
        getPresenter().getBillingSummary(getSelectedCustomerId(), true);
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void showCardViews() {
        // Progress indicators are cleared before the container is revealed, so the spinner and the
        // cards are never shown together.
        dismissProgressIndicator();
        mContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayBalanceDue(String formattedNextPaymentAmount, String nextPaymentDueDate) {
        // The due state hides the warning glyph and uses the normal card text color;
        // displayBalancePastDue shows the glyph and switches the amount to the past-due color.
        mBalanceDueGlyph.setVisibility(View.GONE);
        mBalanceDueTitle.setText(R.string.billing_balance_due);
        mBalanceDueAmount.setText(formattedNextPaymentAmount);
        mBalanceDueAmount.setTextColor(getResources().getColor(R.color.card_text_color));
        mBalanceDueDate.setText(nextPaymentDueDate);
    }

    @Override
    public void displayBalancePastDue(String formattedAmountPastDue, String pastDueDate) {
        mBalanceDueGlyph.setVisibility(View.VISIBLE);
        mBalanceDueTitle.setText(R.string.billing_balance_past_due);
        mBalanceDueAmount.setText(formattedAmountPastDue);
        mBalanceDueAmount.setTextColor(getResources().getColor(R.color.balance_past_due_color));
        mBalanceDueDate.setText(pastDueDate);
    }

    @Override
    public void displayCreditCardInfo(String nickname, String maskedCcNumber) {
        // Credit card and bank account differ only in the icon; both put the nickname and the
        // already masked number into the same two text views.
        mPaymentMethodImage.setImageResource(R.drawable.icn_creditcard);
        mPaymentMethodName.setText(nickname);
        mPaymentMethodNumber.setText(maskedCcNumber);
    }

    @Override
    public void displayBankAccountInfo(String nickname, String maskedBankAccNumber) {
        mPaymentMethodImage.setImageResource(R.drawable.icn_bank);
        mPaymentMethodName.setText(nickname);
        mPaymentMethodNumber.setText(maskedBankAccNumber);
    }

    @Override
    public void showPaymentSettingsCard() {
        mPaymentSettingsButton.setVisibility(View.VISIBLE);
        mNoPaymentMethodButton.setVisibility(View.GONE);
    }

    @Override
    public void showNoPaymentMethodCard() {
        mPaymentSettingsButton.setVisibility(View.GONE);
        mNoPaymentMethodButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayAutoPayOn(String autoPayDate) {
        // Auto-pay on and off each set their own icon, tint, label and text color, and both write
        // the given date into the same date view.
        mAutoPaymentToggleImage.setImageResource(R.drawable.icn_check);
        setGlyphTintColor(mAutoPaymentToggleImage, getColor(R.color.glyph_auto_pay_on));
        mAutoPaymentToggleText.setText(R.string.billing_auto_payment_on);
        mAutoPaymentToggleText.setTextColor(getResources().getColor(R.color.pay_text));
        mAutoPaymentNextDate.setText(autoPayDate);
    }

    @Override
    public void displayAutoPayOff(String autoPayDate) {
        mAutoPaymentToggleImage.setImageResource(R.drawable.icn_access_none);
        setGlyphTintColor(mAutoPaymentToggleImage, getColor(R.color.open_sensor_glyph));
        mAutoPaymentToggleText.setText(R.string.billing_auto_payment_off);
        mAutoPaymentToggleText.setTextColor(getResources().getColor(R.color.card_text_color));
        mAutoPaymentNextDate.setText(autoPayDate);
    }

    @Override
    public void showErrorFromServer(String errMsg) {
        // The server's message is shown unchanged, whereas showLocalError substitutes the generic
        // billing error string.
        handleError(errMsg);
    }

    @Override
    public void showLocalError() {
        handleError(getString(R.string.billing_generic_error));
    }

    @Override
    public void dismissProgressIndicator() {
        // Both indicators are stopped: the swipe-refresh spinner through the base class and the
        // initial progress bar.
        super.clearRefreshing();

        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The order is: stop the progress indicators, finish this fragment, then show the message in
     * the base class's generic dialog. The cards are never revealed on error.
     */
    private void handleError(final String errMsg) {
        dismissProgressIndicator();
        super.finishFragment();
        super.showGenericFragmentDialog(errMsg);
    }
}
