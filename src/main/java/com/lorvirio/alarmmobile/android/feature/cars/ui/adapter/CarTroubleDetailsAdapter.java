/*
 * Lists the error codes behind a car issue, one row layout for every item. Each row shows the code
 * inserted into a string resource, its detail text and a formatted date. Tapping a row's "learn
 * more" text passes that row's error code to the listener's searchInBrowser. The adapter keeps the
 * caller's list object itself rather than a copy.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;
import java.util.List;

public class CarTroubleDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty initializer is overwritten by the constructor argument, so a null list passed in
     * would fail in getItemCount.
     */
    private List<CarErrorCodeItem> mItems = new ArrayList<>();
    private Context mContext;
    private CarErrorAdapterInterface mListener;

    public CarTroubleDetailsAdapter(Context context, List<CarErrorCodeItem> list, CarErrorAdapterInterface listener) {
        mContext = context;
        mItems = list;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored: every position uses the same layout and holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_trouble_detail_item, parent, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The texts are filled here, and bind is called last only to attach the click handler for
        // this position's item.
        CarErrorCodeItem dataItem = getItem(position);
        ((ViewHolderItem) holder).mErrorDescription.setText(mContext.getString(R.string.cars_error_code, dataItem.getErrorCode()));
        ((ViewHolderItem) holder).mErrorDetail.setText(dataItem.getErrorDetails());
        ((ViewHolderItem) holder).mErrorDate.setText(CarUtils.getCarTroubleDetailDateAndTimeFormatted(mContext, dataItem.getErrorDateUtc()));
        ((ViewHolderItem) holder).bind(dataItem);
    }

    private CarErrorCodeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolderItem extends RecyclerView.ViewHolder {

        private TextView mErrorDescription;
        private TextView mErrorDetail;
        private TextView mErrorDate;
        private TextView mLearnMore;

        public ViewHolderItem(View v) {
            super(v);
            mErrorDescription = (TextView) v.findViewById(R.id.error_description);
            mErrorDetail = (TextView) v.findViewById(R.id.error_detail);
            mErrorDate = (TextView)  v.findViewById(R.id.error_date);
            mLearnMore = (TextView) v.findViewById(R.id.error_learn_more);
        }

        public void bind(final CarErrorCodeItem dataItem) {
            // The handler is replaced on each bind, so a recycled row searches for its current
            // error code rather than an earlier one.
            mLearnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.searchInBrowser(dataItem.getErrorCode());
                }
            });
        }
    }
}
