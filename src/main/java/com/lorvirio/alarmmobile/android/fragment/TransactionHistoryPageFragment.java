/*
 * Shows one tab of the transaction history as a scrolling list and loads older items on demand.
 * Each page is created for a transaction group id stored under the argument key "id" and talks to
 * its parent fragment through TransactionHistoryView. When its view is built, it seeds the list
 * from the parent's cache, then registers so the parent can push results into displayTransactions.
 * On start it requests history ending now if the cache for its group is empty, and it unregisters
 * when destroyed. Scrolling near the end asks for the next batch ending just before the oldest
 * shown item, and tapping a row opens either a statement PDF or a details screen, depending on the
 * transaction type.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.listener.EndlessRecyclerOnScrollListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryPageFragment extends Fragment {

    private RecyclerView mTransactionItemsRecyclerView;
    /**
     * Created in onCreate, so it is kept when the view is recreated; onCreateView seeds it again
     * from the parent's cache.
     */
    private TransactionItemAdapter mTransactionItemAdapter;

    /**
     * These keys are read by the parent's pager adapter; this fragment stores its own group under
     * "id".
     */
    public static final String CHILD_FRAGMENT_TITLE = "child_fragment_title";
    public static final String CHILD_FRAGMENT_GROUP_ID = "child_fragment_group_id";

    public static TransactionHistoryPageFragment newInstance(final int transactionGroup) {
        final TransactionHistoryPageFragment fragment = new TransactionHistoryPageFragment();
        final Bundle args = new Bundle();
        // Stored under "id", the key every getTransactionGroup call in this class uses.
        args.putInt("id",transactionGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter's colour fields call getResources, which needs the fragment attached, as it
        // is by onCreate.
        mTransactionItemAdapter = new TransactionItemAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.transaction_history_page_fragment, container, false);

        mTransactionItemsRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mTransactionItemsRecyclerView.setLayoutManager(layoutManager);

        final int ITEMS_PER_UPDATE = 40;
        mTransactionItemsRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, ITEMS_PER_UPDATE) {
            @Override
            public void onLoadMore(int current_page) {
                // A null date means the last item's date could not be parsed, so an error is shown
                // instead of sending a request.
                final String nextEndDateUtc = getNextEndDateUtc();
                if (nextEndDateUtc == null) {
                    getParentView().showLocalError();
                } else{
                    AlarmLogger.i("Loading more transactions");
                    getTransactions(getNextEndDateUtc());
                }
            }
        });

        final int transactionGroupId = getTransactionGroup("id");
        // The parent's cached list is shown at once, so a recreated page keeps what was already
        // loaded without a new request.
        mTransactionItemAdapter.setTransactionItemList(getParentView().getCachedTransactions(transactionGroupId));

        mTransactionItemsRecyclerView.setAdapter(mTransactionItemAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int transactionGroupId = getTransactionGroup("id");
        // Registering here, after the view and adapter exist, lets the parent route results for
        // this group to displayTransactions.
        getParentView().registerChildFragment(this, transactionGroupId);
    }

    @Override
    public void onStart() {
        super.onStart();

        final int transactionGroupId = getTransactionGroup("id");
        // Only an empty cache triggers the first request, which ends at the current time.
        if (getParentView().getCachedTransactions(transactionGroupId).isEmpty()) {
            getTransactions(StringUtils.getCurrentDateUtc());
        }
    }

    @Override
    public void onDestroy() {
        final int transactionGroupId = getTransactionGroup("id");
        // Clears the parent's reference so it stops forwarding results to a destroyed page.
        getParentView().unregisterChildFragment(this, transactionGroupId);

        super.onDestroy();
    }

    public TransactionHistoryView getParentView() {
        // The cast holds because the parent adds pages through its child fragment manager and
        // implements TransactionHistoryView.
        return (TransactionHistoryView) getParentFragment();
    }

    public void displayTransactions(List<TransactionItem> transactionItemList) {
        // The list reference is stored as given and the whole list is redrawn, so the caller's
        // list becomes the adapter's data.
        mTransactionItemAdapter.setTransactionItemList(transactionItemList);
        mTransactionItemAdapter.notifyDataSetChanged();
    }

    private int getTransactionGroup(final String key) {
        return getArguments().getInt(key);
    }

    /**
     * If the last item is dated at time T, the next request ends at T minus one millisecond so
     * that item is not fetched again; with no items the request ends at the current time.
     */
    private String getNextEndDateUtc() {
        TransactionItem transactionItem = mTransactionItemAdapter.getLastTransactionItem();
        String nextEndDateUtc;

        if(transactionItem == null) { //no transactions shown yet, fetch latest
            nextEndDateUtc = StringUtils.getCurrentDateUtc();
        } else {
            nextEndDateUtc = null;
            final String lastTransactionDateUtc = transactionItem.getTransactionDateUtc();
            try {
                nextEndDateUtc = BillingUtils.subtractOneMilliSec(lastTransactionDateUtc);
            } catch (Exception ex) {
                // On a parse failure null is returned, which onLoadMore reports as an error.
                AlarmLogger.e(ex, "Unable to parse date: " + lastTransactionDateUtc);
            }
        }
        return nextEndDateUtc;
    }

    private void getTransactions(final String endDateUtc) {
        final int transactionGroupId = getTransactionGroup("id");
        // An empty start date is passed, so only the end date bounds the request.
        getParentView().getTransactionHistory(endDateUtc, "", transactionGroupId);
    }

    //Transaction list RecyclerView Adapter
    class TransactionItemAdapter extends RecyclerView.Adapter<TransactionItemAdapter.ViewHolder> {

        /**
         * Resolved when the adapter is built, which needs the fragment attached to its resources.
         */
        private final int RED = getResources().getColor(R.color.balance_past_due_color);     // "Past due" red
        private final int DEFAULT = getResources().getColor(R.color.card_text_color);

        /**
         * Starts empty so getItemCount and getLastTransactionItem work before any data is set.
         */
        private List<TransactionItem> mmTransactionItemList = new ArrayList<>();

        public TransactionItemAdapter() {}

        public void setTransactionItemList(List<TransactionItem> transactionItemList) {
            mmTransactionItemList = transactionItemList;
        }

        /**
         * Used by getNextEndDateUtc to find where the next page should end; returns null when
         * nothing is shown.
         */
        public TransactionItem getLastTransactionItem() {
            if(mmTransactionItemList.isEmpty()) {
                return null;
            }

            return mmTransactionItemList.get(mmTransactionItemList.size() - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View itemView = inflater.inflate(R.layout.payment_history_item, parent, false);
            return new ViewHolder(itemView);
        }

        //This is where we define what parts of the list item are displayed (date, description, etc.)
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final TransactionItem transactionDetails = mmTransactionItemList.get(position);
            // Formatted once per bind and captured by the click listener, so the details screen
            // shows the same text as the row.
            final String transactionAmountFormatted = getAmountFormatted(transactionDetails.getCurrencyCode(), transactionDetails.getTransactionAmount());

            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(transactionDetails, transactionAmountFormatted);
                }
            });

            // Sets the header, description and arrow for the item this holder now shows.
            handleTransactionItemDifferences(holder, transactionDetails);

            holder.date.setText(StringUtils.getDateFormat(getActivity(), transactionDetails.getParsedTransactionDate().getTime()));
            holder.amount.setText(transactionAmountFormatted);
        }

        /**
         * Any formatting failure yields an empty amount instead of a crash.
         */
        private String getAmountFormatted(String currencyCode, String amount) {
            String formatted = "";
            try {
                formatted = BillingUtils.formatCurrency(getParentView().getViewLocale(), currencyCode, amount);
            } catch (Exception e) {/*ignore*/}
            return formatted;
        }

        private void handleTransactionItemDifferences(final ViewHolder holder, final TransactionItem transactionItem) {
            //Add text
            final String header = getTransactionHeader(transactionItem);
            holder.header.setText(header);
            // Type 2 headers are red; every other type is reset to the default colour, because
            // recycled holders may still carry red.
            holder.header.setTextColor(transactionItem.getTransactionType() == 2 ? RED : DEFAULT);

            // Each branch sets both description and arrow visibility for the same recycling
            // reason.
            if(transactionItem.getTransactionType() == 0) {
                holder.description.setVisibility(View.GONE);

                if (transactionItem.isPdfAvailable()) {
                    holder.arrow.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the arrow's space, so rows without a PDF stay aligned with
                    // rows that have one.
                    holder.arrow.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(transactionItem.getTransactionDescription());
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {return mmTransactionItemList.size();}

        /**
         * Types 0 to 4 each map to a header, with type 0 using the item's own description; any
         * other type gets an empty header.
         */
        private String getTransactionHeader(final TransactionItem transactionItem) {
            String header;
            switch(transactionItem.getTransactionType()) {
                case 0:
                    header = transactionItem.getTransactionDescription();
                    break;

                case 1:
                    header = getString(R.string.billing_history_payment_succ);
                    break;

                case 2:
                    header = getString(R.string.billing_history_payment_fail);
                    break;

                case 3:
                    header = getString(R.string.billing_history_credit);
                    break;

                case 4:
                    header = getString(R.string.billing_history_charge);
                    break;

                default:
                    header = "";
            }

            return header;
        }

        /**
         * Returns the nickname plus masked digits, or an empty string when there is no payment
         * method; a method type other than 0 or 1 passes empty digits to formatPaymentMethod.
         */
        private String getFormattedPaymentMethod(final TransactionItem transactionItem) {
            final String formattedPaymentMethod;

            if (!transactionItem.hasPaymentMethod()) {
                formattedPaymentMethod = "";
            } else {
                final String nickname = transactionItem.getPaymentMethod().getNickname();
                String lastFourDigits = "";
                switch (transactionItem.getPaymentMethod().getPaymentMethodType()) {
                    case 0:
                        // Type 0 masks the ACH account number and type 1 the credit card number.
                        lastFourDigits = BillingUtils.maskNumber(transactionItem.getPaymentMethod().getAchAccountNumber(), false);
                        break;
                    case 1:
                        lastFourDigits = BillingUtils.maskNumber(transactionItem.getPaymentMethod().getCreditCardNumber(), false);
                        break;
                }

                formattedPaymentMethod = BillingUtils.formatPaymentMethod(nickname, lastFourDigits);
            }
            return formattedPaymentMethod;
        }

        private void performClick(final TransactionItem transactionItem, final String transactionAmountFormatted){
            final String title = getTransactionHeader(transactionItem);
            final String description = transactionItem.getTransactionDescription();
            final String paymentMethod = getFormattedPaymentMethod(transactionItem);
            // An empty result hides the payment method line on the details screen.
            final boolean hidePaymentMethod = StringUtils.isNullOrEmpty(paymentMethod);

            // Types 3 and 4 and unknown types do nothing when tapped.
            switch(transactionItem.getTransactionType()) {
                case 0:

                    // A type 0 row opens a PDF only when one is available, matching the arrow
                    // shown on that row.
                    if(transactionItem.isPdfAvailable()) {

                        final int transactionType = transactionItem.getTransactionType();
                        getParentView().getTransactionPdf(transactionType, transactionItem.getTransactionId());
                    }
                    break;

                case 1:
                    // Type 1 shows the transaction id as the authorization number, with the paid
                    // label.
                    getParentView().showPaymentDetails(
                            title,
                            description,
                            getString(R.string.billing_transaction_details_balance_paid_label),
                            transactionAmountFormatted,
                            false,
                            transactionItem.getTransactionId(),
                            hidePaymentMethod,
                            paymentMethod
                            );
                    break;

                case 2:
                    // Type 2 hides the authorization number, passing an empty one, and uses the
                    // charged label.
                    getParentView().showPaymentDetails(
                            title,
                            description,
                            getString(R.string.billing_transaction_details_balance_charged_label),
                            transactionAmountFormatted,
                            true,
                            "",
                            hidePaymentMethod,
                            paymentMethod
                    );
                    break;
            }
        }

        // define references to the correct views
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View row;
            public TextView header;
            public TextView description;
            public TextView date;
            public TextView amount;
            public ImageView arrow;

            /**
             * Looks up each row view once, so binding does not search the layout again.
             */
            public ViewHolder(final View itemView) {
                super(itemView);
                row = itemView;
                header = (TextView) itemView.findViewById(R.id.header_text);
                description = (TextView) itemView.findViewById(R.id.description_text);
                date = (TextView) itemView.findViewById(R.id.date_text);
                amount = (TextView) itemView.findViewById(R.id.amount_text);
                arrow = (ImageView) itemView.findViewById(R.id.item_arrow);
            }
        }
    }
}
