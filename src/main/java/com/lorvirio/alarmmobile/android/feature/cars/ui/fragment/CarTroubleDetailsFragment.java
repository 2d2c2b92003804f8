/*
 * Shows the error codes of one car issue in a list and lets the user run a web search for a code.
 * The issue arrives in the arguments under "carIssueItem" and is read in onCreate. Because
 * onCreate runs before onViewCreated, the issue is already set when initViews hands its error code
 * list to the adapter. The adapter calls back into searchInBrowser when a code is chosen, and the
 * issue description doubles as the screen title.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarErrorAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleDetailsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CarTroubleDetailsFragment extends AlarmFragment implements
        CarErrorAdapterInterface {
    private CarIssueItem mIssueItem;

    /**
     * The conditions screen calls this only for issues whose error code list is not empty.
     */
    public static CarTroubleDetailsFragment newInstance(CarIssueItem item) {

        CarTroubleDetailsFragment fragment = new CarTroubleDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("carIssueItem", item);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_trouble_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        // The RecyclerView and adapter are locals because they are built once per view and never
        // touched again, so no field needs clearing on view destruction.
        RecyclerView mErrorCodesRecyclerView = (RecyclerView) view.findViewById(R.id.error_recycler_view);
        CarTroubleDetailsAdapter carErrorDetailsAdapter = new CarTroubleDetailsAdapter(getActivity(),
                mIssueItem.getErrorCodeList(), this);

        mErrorCodesRecyclerView.setAdapter(carErrorDetailsAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity());
        mErrorCodesRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mIssueItem = (CarIssueItem) bundle.getSerializable("carIssueItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("carIssueItem", mIssueItem);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CarsPermissionChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();

        return true;
    }

    @Override
    public String getTitleString() {
        // Falls back to the generic trouble conditions title when no issue was supplied.
        return mIssueItem != null ? mIssueItem.getIssueDesc() : getString(R.string.cars_trouble_conditions);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public void searchInBrowser(String errorCode) {
        // ACTION_WEB_SEARCH with SearchManager.QUERY asks an installed search handler to run the
        // query. The query text comes from a string resource formatted with the error code.
        Intent browserIntent = new Intent(Intent.ACTION_WEB_SEARCH);
        browserIntent.putExtra(SearchManager.QUERY,  getString(R.string.car_error_code_search, errorCode));

        // Without this check, startActivity would throw ActivityNotFoundException on a device with
        // no web search handler; in that case the tap simply does nothing.
        if (browserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(browserIntent);
        }
    }
}
