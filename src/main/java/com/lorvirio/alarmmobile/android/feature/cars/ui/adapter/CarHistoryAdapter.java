/*
 * Turns a list of CarDayTrips into one flat RecyclerView list in which each day is either a single
 * collapsed row or an expanded run made of a header, one row per trip and a footer.
 * mExpandedDataset records which days are expanded. initElements reads it to build mDataset, and
 * clicks on a header or collapsed row call toggleExpandedSection, which edits mDataset in place
 * and sends matching insert, remove and change notifications. Each element's view type is a layout
 * resource ID, which onCreateViewHolder inflates and maps to a holder whose bind fills the row.
 * Trip taps go out through the CarHistoryAdapterInterface listener, if one is set.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarCollapsedDayElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarDayFooterElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarDayHeaderElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarHistoryElement;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTripElement;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

import java.util.ArrayList;
import java.util.List;

public class CarHistoryAdapter extends RecyclerView.Adapter<CarHistoryAdapter.BaseViewHolder> {
    /**
     * Receives trip taps; it may stay null, and then taps on trip rows do nothing.
     */
    private CarHistoryAdapterInterface mListener;
    private Context mContext;
    /**
     * Captured on attach so isAnimationRunning can query the item animator; it is null until then.
     */
    private RecyclerView mRecyclerView;
    /**
     * Flat row list behind every position-based callback; toggleExpandedSection edits it directly,
     * so it must stay in step with the notifications sent.
     */
    private List<CarHistoryElement> mDataset = new ArrayList<>();
    /**
     * Days currently shown expanded; it is shared by reference with whoever sets or reads it
     * through the accessors.
     */
    private List<CarDayTrips> mExpandedDataset = new ArrayList<>();

    public CarHistoryAdapter(Context context) {
        mContext = context;
    }

    public void setListener(CarHistoryAdapterInterface carHistoryAdapterInterface) {
        this.mListener = carHistoryAdapterInterface;
    }

    /**
     * Row for one trip of an expanded day.
     */
    public class ViewHolderItem extends BaseViewHolder {
        private TextView mHistoryDate;
        private TextView mHistoryTimeDuration;
        private TextView mHistoryDistance;
        private LinearLayout mRowContainer;
        private ImageView mAlertIcon;

        public ViewHolderItem(View view) {
            super(view);
            mHistoryDate = (TextView) view.findViewById(R.id.history_date);
            mHistoryTimeDuration = (TextView) view.findViewById(R.id.history_time_duration);
            mHistoryDistance = (TextView) view.findViewById(R.id.history_distance);
            mRowContainer = (LinearLayout) view.findViewById(R.id.item);
            mAlertIcon = (ImageView) view.findViewById(R.id.alert_icon);
            // Tints are applied once per holder here rather than on every bind.
            BrandingUtils.setImageViewTint(mAlertIcon,
                    ContextCompat.getColor(mContext, R.color.car_alerts_red));
            ImageView arrowRightIcon = (ImageView) view.findViewById(R.id.arrow_trip_details);
            BrandingUtils.setImageViewTint(arrowRightIcon,
                    ContextCompat.getColor(mContext, R.color.car_arrow_gray));
        }

        @Override
        void bind(CarHistoryElement element) {

            CarTripElement tripItemElement = (CarTripElement) element;

            mHistoryDate.setText(CarUtils.getCarTripTimeFormatted(mContext,
                    tripItemElement.getTripItem().getStartTimeUTC()));

            mHistoryTimeDuration.setText(AlarmDateUtils.getHoursAndMinutes(mContext,
                    tripItemElement.getTripItem().getDuration()));

            // INVISIBLE rather than GONE keeps the icon's layout space whether or not the trip has
            // alerts.
            mAlertIcon.setVisibility((
                    ((CarTripElement) element).getTripItem().getTripAlertsList().size() > 0)
                    ? View.VISIBLE : View.INVISIBLE);

            mHistoryDistance.setText(
                    CarUtils.getCarTripDistance(mContext,
                            ((CarTripElement) element).getTripItem().getDistance(),
                            ((CarTripElement) element).getTripItem().getDistanceUnits()));

            // Set again on every bind so a recycled row reports the trip it now shows; the index
            // is 1-based and the count is the day's total trips, e.g. the second of three trips
            // sends 2 and 3.
            mRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.showTripDetails(
                                ((CarTripElement) element).getTripItem(),
                                ((CarTripElement) element).getIndex(),
                                element.getCarDayTrips().getTripList().size());
                    }
                }
            });
        }
    }

    /**
     * Summary row closing an expanded day, showing fuel used and efficiency.
     */
    public class ViewHolderFooter extends BaseViewHolder {
        private RelativeLayout mFooterContainer;
        private TextView mFooterFuelUsed;
        private TextView mFooterEfficiency;

        public ViewHolderFooter(View view) {
            super(view);
            mFooterContainer = (RelativeLayout) view.findViewById(R.id.footer);

            ImageView footerImgFuelUsed = (ImageView) view.findViewById(R.id.footer_img_fuel_used);
            BrandingUtils.setImageViewTint(footerImgFuelUsed,
                    ContextCompat.getColor(mContext, R.color.car_fuel_yellow));

            mFooterFuelUsed = (TextView) view.findViewById(R.id.footer_history_fuel_used);
            mFooterEfficiency = (TextView) view.findViewById(R.id.footer_history_efficiency);

            ImageView footerImgEfficiency = (ImageView) view.findViewById(R.id.footer_img_efficiency);
            BrandingUtils.setImageViewTint(footerImgEfficiency,
                    ContextCompat.getColor(mContext, R.color.car_efficiency_green));
        }

        @Override
        void bind(CarHistoryElement element) {
            double fuelConsumed = element.getCarDayTrips().getFuelConsumed();
            double efficiency = element.getCarDayTrips().getEfficiency();
            mFooterFuelUsed.setText(CarUtils.getCarFuelUsed(mContext, fuelConsumed,
                    element.getCarDayTrips().getDistanceUnit()));
            mFooterEfficiency.setText(CarUtils.getCarEfficiency(mContext, efficiency,
                    element.getCarDayTrips().getDistanceUnit()));

            // Hidden with GONE when CarUtils treats either value as unknown, so the footer shows
            // both values or neither.
            mFooterContainer.setVisibility(CarUtils.isUnknownInfo(fuelConsumed)
                    || CarUtils.isUnknownInfo(efficiency) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Header of an expanded day; ViewHolderCollapsed reuses this constructor and bind, which is
     * why the optional views are null-checked and skipped when a layout lacks them.
     */
    public class ViewHolderHeader extends BaseViewHolder {
        private LinearLayout mHeaderContainer;
        private TextView mHeaderDate;
        private TextView mHeaderTotalDistance;
        private TextView mHeaderTotalTime;

        public ViewHolderHeader(View view) {
            super(view);

            ImageView mArrowCollapse = (ImageView) view.findViewById(R.id.arrow_collapse);
            if (mArrowCollapse != null) {
                BrandingUtils.setImageViewTint(mArrowCollapse,
                        ContextCompat.getColor(mContext, R.color.car_arrow_blue));
            }

            mHeaderContainer = (LinearLayout) view.findViewById(R.id.header);
            mHeaderDate = (TextView) view.findViewById(R.id.header_date);
            mHeaderTotalDistance = (TextView) view.findViewById(R.id.header_total_distance);
            mHeaderTotalTime = (TextView) view.findViewById(R.id.header_total_time);

            ImageView mHeaderHistoryDateIcon =
                    (ImageView) view.findViewById(R.id.header_date_icon);
            ImageView mHeaderHistoryDurationIcon =
                    (ImageView) view.findViewById(R.id.header_duration_icon);
            ImageView mHeaderHistoryDistanceIcon =
                    (ImageView) view.findViewById(R.id.header_distance_icon);

            if (mHeaderHistoryDateIcon != null) {
                BrandingUtils.setImageViewTint(mHeaderHistoryDateIcon,
                        ContextCompat.getColor(mContext, R.color.card_text_color));
            }
            if (mHeaderHistoryDurationIcon != null) {
                BrandingUtils.setImageViewTint(mHeaderHistoryDurationIcon,
                        ContextCompat.getColor(mContext, R.color.card_text_color));
            }

            if (mHeaderHistoryDistanceIcon != null) {
                BrandingUtils.setImageViewTint(mHeaderHistoryDistanceIcon,
                        ContextCompat.getColor(mContext, R.color.card_text_color));
            }
        }

        @Override
        void bind(CarHistoryElement element) {
            String dayStartDate = CarUtils.getCarTripDateFormattedForTripsList(mContext,
                    element.getCarDayTrips().getDate().getTime());
            // Distance unit 0 selects the miles string and any other value kilometres; the day's
            // distance fills the string's format argument.
            String dayTotalDistance = mContext.getString(
                    element.getCarDayTrips().getDistanceUnit() == 0
                            ? R.string.car_distance_in_miles
                            : R.string.car_distance_in_kilometres,
                    element.getCarDayTrips().getDistance());
            String dayTotalTime = AlarmDateUtils.getHoursAndMinutes(mContext,
                    element.getCarDayTrips().getDuration());

            if (mHeaderContainer != null) {
                mHeaderContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is looked up at click time, not taken from binding, because
                        // toggling days above shifts rows; indexOf returns -1, equal to
                        // NO_POSITION, once this element has been replaced.
                        int headerPosition = mDataset.indexOf(element);
                        if (headerPosition != RecyclerView.NO_POSITION) {
                            toggleExpandedSection(headerPosition,
                                    element.getCarDayTrips());
                        }
                    }
                });
            }

            mHeaderDate.setText(dayStartDate);
            mHeaderTotalTime.setText(dayTotalTime);
            mHeaderTotalDistance.setText(dayTotalDistance);
        }
    }

    /**
     * Single row for a collapsed day; it inherits the header's date, time and distance binding and
     * adds an alert marker.
     */
    public class ViewHolderCollapsed extends ViewHolderHeader {
        /**
         * Separate from the parent's field: this one holds the header_collapsed container, while
         * the parent wires its click only when its own header container exists.
         */
        private LinearLayout mHeaderContainer;
        private ImageView mAlertIcon;

        public ViewHolderCollapsed(View view) {
            super(view);
            ImageView mArrowExpand = (ImageView) view.findViewById(R.id.arrow_expand);
            mHeaderContainer = (LinearLayout) view.findViewById(R.id.header_collapsed);
            BrandingUtils.setImageViewTint(mArrowExpand,
                    ContextCompat.getColor(mContext, R.color.car_arrow_blue));
            mAlertIcon = (ImageView) view.findViewById(R.id.alert_icon);
            BrandingUtils.setImageViewTint(mAlertIcon,
                    ContextCompat.getColor(mContext, R.color.car_alerts_red));
        }

        @Override
        public void bind(CarHistoryElement element) {
            super.bind(element);

            mHeaderContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int headerPosition = mDataset.indexOf(element);
                    if (headerPosition != RecyclerView.NO_POSITION) {
                        toggleExpandedSection(headerPosition,
                                element.getCarDayTrips());
                    }
                }
            });

            // Shown when the day reports any alerts; INVISIBLE keeps the layout space.
            mAlertIcon.setVisibility((element.getCarDayTrips().getAlerts() > 0)
                    ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Common holder type, so onBindViewHolder can call bind without knowing the row kind; each
     * subclass casts or reads the element as its row needs.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(CarHistoryElement element);
    }

    /**
     * Builds the flat list from scratch: a day absent from mExpandedDataset becomes one collapsed
     * element, and an expanded day becomes a header, its trips with 1-based indexes and a footer,
     * e.g. an expanded day with three trips adds five elements. Membership uses List.contains, so
     * it depends on CarDayTrips equality.
     */
    private List<CarHistoryElement> initElements(List<CarDayTrips> carDayTrips) {
        List<CarHistoryElement> newElements = new ArrayList<>();

        for (CarDayTrips carDayTrip : carDayTrips) {
            if (!mExpandedDataset.contains(carDayTrip)) {
                newElements.add(new CarCollapsedDayElement(carDayTrip));
            } else {
                newElements.add(new CarDayHeaderElement(carDayTrip));
                int index = 0;
                for (TripItem tripItem : carDayTrip.getTripList()) {
                    index++;
                    newElements.add(new CarTripElement(tripItem, carDayTrip, index));
                }
                newElements.add(new CarDayFooterElement(carDayTrip));
            }
        }
        return newElements;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself a layout resource ID, so it is inflated directly; the switch
        // then picks the holder for that layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        BaseViewHolder holder;

        switch (viewType) {
            case R.layout.car_history_item:
                holder = new ViewHolderItem(view);
                break;
            case R.layout.car_history_header:
                holder = new ViewHolderHeader(view);
                break;
            case R.layout.car_history_footer:
                holder = new ViewHolderFooter(view);
                break;
            case R.layout.car_history_collapsed:
                holder = new ViewHolderCollapsed(view);
                break;

            // An element reporting any view type other than these four layouts fails here at
            // creation.
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure you're using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        CarHistoryElement element = getItem(position);
        viewHolder.bind(element);
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getViewType();
    }

    private CarHistoryElement getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Replaces all rows, keeps the days listed in mExpandedDataset expanded, and refreshes the
     * whole list.
     */
    public void setAdapterItems(List<CarDayTrips> items) {
        mDataset = initElements(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes affect later rebuilds.
     */
    public List<CarDayTrips> getExpandedDataset() {
        return mExpandedDataset;
    }

    /**
     * Stores the list itself, which later toggles edit; mDataset is not rebuilt until
     * setAdapterItems runs.
     */
    public void setExpandedDataset(List<CarDayTrips> expandedDataset) {
        mExpandedDataset = expandedDataset;
    }

    /**
     * Ignored while an item animation runs. Collapsing assumes the day's trip count is unchanged
     * since expansion: with the header at 4 and two trips, the trips at 5 and 6 and then the
     * footer each slide to 5 and are removed there, then the header at 4 becomes a collapsed
     * element. Expanding the same day puts the header at 4, the trips at 5 and 6 and the footer at
     * 7. Each list edit is followed by its matching notification before the next edit.
     */
    private void toggleExpandedSection(int position, CarDayTrips carDayTrip) {
        if (!isAnimationRunning()) {
            if (mExpandedDataset.contains(carDayTrip)) {
                mExpandedDataset.remove(carDayTrip);
                for (int i = 0; i < carDayTrip.getTripList().size(); i++) {
                    mDataset.remove(position + 1);
                    notifyItemRemoved(position + 1);
                }
                //Remove footer element
                mDataset.remove(position + 1);
                notifyItemRemoved(position + 1);
                //Change header type
                mDataset.set(position, new CarCollapsedDayElement(carDayTrip));
                notifyItemChanged(position);
            } else {
                //Change header type
                mDataset.set(position, new CarDayHeaderElement(carDayTrip));
                notifyItemChanged(position);

                int index = 0;
                for (TripItem tripItem : carDayTrip.getTripList()) {
                    index++;
                    mDataset.add(position + index, new CarTripElement(tripItem, carDayTrip, index));
                    notifyItemInserted(position + index);
                }
                mDataset.add(position + index + 1, new CarDayFooterElement(carDayTrip));
                notifyItemInserted(position + index + 1);
                // Recorded so that the next setAdapterItems rebuild keeps this day expanded.
                mExpandedDataset.add(carDayTrip);
            }
        }
    }

    /**
     * Reads mRecyclerView, which is set only in onAttachedToRecyclerView, so this expects the
     * adapter to be attached first; a missing animator counts as not running.
     */
    private boolean isAnimationRunning() {
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        return itemAnimator != null && itemAnimator.isRunning();
    }
}
