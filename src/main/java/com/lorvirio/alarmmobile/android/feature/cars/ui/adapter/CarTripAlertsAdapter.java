/*
 * Shows a fixed list of trip alerts, one row each, with a description, detail, formatted time and
 * an icon chosen by alert type. The list passed to the constructor is stored and used as is; no
 * method replaces it, and every row uses the same layout.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

import java.util.ArrayList;
import java.util.List;

public class CarTripAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TripAlertItem> mItems = new ArrayList<>();

    /**
     * The list reference is kept, not copied; getItem and getItemCount read it directly.
     */
    public CarTripAlertsAdapter(Context context, List<TripAlertItem> items) {
        mContext = context;
        mItems = items;
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {
        private TextView mAlertDescription;
        private TextView mAlertDetail;
        private TextView mAlertDate;
        private ImageView mAlertIcon;

        public ViewHolderItem(View view) {
            super(view);
            mAlertDescription = (TextView) view.findViewById(R.id.alert_description);
            mAlertDetail = (TextView) view.findViewById(R.id.alert_detail);
            mAlertDate = (TextView) view.findViewById(R.id.alert_date);
            mAlertIcon = (ImageView) view.findViewById(R.id.alert_icon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one layout exists, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_trip_alert_item, parent, false);

        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TripAlertItem dataItem = getItem(position);

        ((ViewHolderItem) holder).mAlertDescription.setText(dataItem.getAlertDesc());
        ((ViewHolderItem) holder).mAlertDetail.setText(dataItem.getAlertDetails());
        ((ViewHolderItem) holder).mAlertDate
                .setText(CarUtils.getCarTroubleConditionsTimeFormatted(
                        mContext, dataItem.getAlertDate()));
        ((ViewHolderItem) holder).mAlertIcon.setImageDrawable(ContextCompat.getDrawable(
                mContext, CarUtils.getAlertIcon(dataItem.getAlertTypeId())));

        // The tint is set after the new drawable on every bind, since the icon's drawable changes
        // with each alert type.
        BrandingUtils.setImageViewTint(((ViewHolderItem) holder).mAlertIcon,
                ContextCompat.getColor(mContext, R.color.card_text_color));
    }

    /**
     * Positions come from RecyclerView and range from zero to getItemCount minus one.
     */
    private TripAlertItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
