/*
 * Shows one billing transaction: description, balance label, amount, and optionally an
 * authorization number and a payment method. newInstance packs all values into the fragment
 * arguments under fixed string keys, and onCreateView reads them back through two small helpers,
 * so the keys in both places must match. Each optional row is hidden together with its divider
 * when its hide flag is set. The screen title also comes from the arguments, and access is checked
 * with a billing-history permissions checker.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class TransactionDetailsFragment extends AlarmFragment {
	
	/**
	 * Each hide flag takes priority over its value: when hideAuth or hideMethod is true, auth or
	 * method is stored but never shown.
	 */
	public static TransactionDetailsFragment newInstance(String title, String description, String label, String amount, boolean hideAuth, String auth, boolean hideMethod, String method) {
		TransactionDetailsFragment frag = new TransactionDetailsFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("description", description);
		args.putString("label", label);
		args.putString("amount", amount);
        args.putBoolean("hide_auth_num", hideAuth);
        args.putString("auth_num", auth);
		args.putBoolean("hide_payment_method", hideMethod);
        args.putString("method", method);
		
		frag.setArguments(args);
		return frag;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.transaction_details_fragment, container, false);
        TextView descriptionView = (TextView) view.findViewById(R.id.billing_transaction_details_description_text);
        TextView balanceLabel = (TextView) view.findViewById(R.id.billing_transaction_details_balance_label);
        TextView amountView = (TextView) view.findViewById(R.id.billing_transaction_details_amount_text);
        TextView authorizationView = (TextView) view.findViewById(R.id.billing_transaction_details_authorization_text);
        TextView payMethodView = (TextView) view.findViewById(R.id.billing_transaction_details_pay_method_text);
        View authLayout = view.findViewById(R.id.billing_transaction_details_auth_layout);
        View authDivider = view.findViewById(R.id.billing_transaction_details_auth_divider);
        View payMethodLayout = view.findViewById(R.id.billing_transaction_details_pay_method_layout);
        View payMethodDivider = view.findViewById(R.id.billing_transaction_details_pay_method_divider);

        descriptionView.setText(getArgumentStr("description"));
        balanceLabel.setText(getArgumentStr("label"));
        amountView.setText(getArgumentStr("amount"));

        // A missing flag reads as false, so the row is shown; the row's layout and its divider are
        // hidden together so that no stray separator remains.
        if (getArgumentBool("hide_auth_num")) {
            authLayout.setVisibility(View.GONE);
            authDivider.setVisibility(View.GONE);
        } else {
            authorizationView.setText(getArgumentStr("auth_num"));
        }

        if (getArgumentBool("hide_payment_method")) {
            payMethodLayout.setVisibility(View.GONE);
            payMethodDivider.setVisibility(View.GONE);
        } else {
            payMethodView.setText(getArgumentStr("method"));
        }

		return view;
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
	public String getTitleString() {
		// The title is read from the arguments each time it is requested rather than being kept in
		// a field.
		return getArgumentStr("title");
	}

	@Override
	public boolean showHistory() {
		return false;
	}

	@Override
	public boolean showBackArrow() {
		return true;
	}

    /**
     * Reads a string argument by key; Bundle.getString returns null for a key that was never put.
     */
    private String getArgumentStr(String key) {
        return getArguments().getString(key);
    }

    /**
     * Reads a boolean argument by key; Bundle.getBoolean returns false for a key that was never
     * put.
     */
    private boolean getArgumentBool(String key) {
        return getArguments().getBoolean(key);
    }
}
