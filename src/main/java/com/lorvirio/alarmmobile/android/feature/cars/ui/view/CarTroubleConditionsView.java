/*
 * Shows a tappable header summarising cars' trouble conditions and, when tapped, picks which
 * trouble screen fragment to open and hands it to a listener. The caller builds it once around an
 * existing header view, then calls refreshTroubleConditions whenever the issues change. Each
 * refresh sets the header's visibility and text and replaces the click handler, so a tap acts on
 * the latest list and car.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleConditionsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarTroubleDetailsFragment;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.List;

/**
 * View for displaying car's trouble conditions.
 */
public class CarTroubleConditionsView {

    private Context mContext;

    private LinearLayout mHeaderTroubleContainer;
    private TextView mHeaderTroubleTitle;
    private OnTroubleConditionsViewClickedListener mListener;

    public CarTroubleConditionsView(Context context, View mainContainer, OnTroubleConditionsViewClickedListener listener) {
        mContext = context;

        // The passed container itself must be a LinearLayout; it is also the view that gets
        // hidden, shown and clicked.
        mHeaderTroubleContainer = (LinearLayout) mainContainer;
        mHeaderTroubleTitle = (TextView) mainContainer.findViewById(R.id.trouble_description);
        mListener = listener;
    }

    public void refreshTroubleConditions(final List<CarIssueItem> carIssueItemList, final CarItem selectedCar) {
        // An empty list hides the whole header, so the fallback text below is only seen when there
        // are two or more issues.
        mHeaderTroubleContainer.setVisibility(carIssueItemList.size() > 0 ? View.VISIBLE : View.GONE);
        mHeaderTroubleTitle.setText(getTroubleConditionsText(carIssueItemList));

        initOnClickListener(carIssueItemList, selectedCar);
    }

    private String getTroubleConditionsText(List<CarIssueItem> carIssueItemList) {
        // Exactly one issue shows its own description; any other count shows the generic
        // unresolved string.
        return carIssueItemList.size() == 1
                ? carIssueItemList.get(0).getIssueDesc()
                : mContext.getString(R.string.cars_trouble_conditions_unresolved);
    }

    private void initOnClickListener(final List<CarIssueItem> carIssueItemList, final CarItem selectedCar) {
        mHeaderTroubleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmFragment mTroubleFragment;
                // Details open only for a single issue that has error codes. Otherwise the list
                // screen opens, scoped to the selected car when one is given, or for all cars when
                // it is null.
                if (carIssueItemList.size() == 1 && !carIssueItemList.get(0).isErrorCodeListEmpty()) {
                    mTroubleFragment = CarTroubleDetailsFragment.newInstance(carIssueItemList.get(0));
                } else if (selectedCar != null) {
                    mTroubleFragment = CarTroubleConditionsFragment.newInstance(selectedCar);
                } else {
                    mTroubleFragment = CarTroubleConditionsFragment.newInstance();
                }

                // Without a listener the fragment is built but never delivered.
                if (mListener != null) {
                    mListener.troubleViewClicked(mTroubleFragment);
                }
            }
        });
    }

    public interface OnTroubleConditionsViewClickedListener {
        void troubleViewClicked(AlarmFragment targetFragment);
    }
}
