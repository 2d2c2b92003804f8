/*
 * Common base for the car screens. It holds the selected car, saves it under "selectedCar" and
 * restores it in onCreate. It also remembers the last requested progress bar state, so a request
 * made before the view exists is applied once onViewCreated finds the bar. The title falls back to
 * a generic string when no car is selected. The fragment counts as active when either it or its
 * AlarmFragment parent is active.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public abstract class BaseCarFragment extends AlarmFragment {

    protected CarBaseListenerInterface mListener;
    protected CarItem mSelectedCarItem;
    protected ProgressBar mProgressBar;

    /**
     * Kept separately from the view so showProgressBar can be called before onViewCreated and
     * still take effect.
     */
    private boolean mShowProgressBar;

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new CarsPermissionChecker();
    }

    public void setSelectedCar(CarItem carItem) {
        mSelectedCarItem = carItem;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // putSerializable requires CarItem to be Serializable, and a null selection is stored as
        // null.
        outState.putSerializable("selectedCar", mSelectedCarItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored only when there is saved state. Otherwise any car already given through
            // setSelectedCar stays as it is.
            mSelectedCarItem = (CarItem) savedInstanceState.getSerializable("selectedCar");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Replays the last requested state onto the newly found bar.
        showProgressBar(mShowProgressBar);
    }

    protected void showProgressBar(boolean show) {
        mShowProgressBar = show;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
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
    public boolean hasTitle() {
        // A title is shown only when the screen has no spinner in its place.
        return !hasSpinner();
    }

    protected String getSelectedCarTitle() {
        return mSelectedCarItem != null ? mSelectedCarItem.getName() : getResources().getString(R.string.cars_title);
    }

    @Override
    public boolean isActiveFragment() {
        // Lets a car screen nested inside another AlarmFragment count as active whenever its
        // parent is.
        return isActiveParentFragment() || super.isActiveFragment();
    }

    private boolean isActiveParentFragment() {
        return getParentFragment() instanceof AlarmFragment && ((AlarmFragment) getParentFragment()).isActiveFragment();
    }
}
