/*
 * Flattens a list of cars into one RecyclerView sequence: each car whose issue list is non-null
 * gets a header row with its name, followed by one row per issue. Each element reports its layout
 * resource as its view type. onCreateViewHolder inflates that layout directly and picks the
 * matching holder, and each holder's bind casts the element back to its concrete class. Tapping an
 * issue row passes that issue to the listener. setAdapterItems rebuilds the whole flattened list
 * and redraws every row.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

import java.util.ArrayList;
import java.util.List;

public class CarTroubleConditionsAdapter extends RecyclerView.Adapter<CarTroubleConditionsAdapter.BaseViewHolder> {

    /**
     * The initial empty list is always replaced in the constructor by the flattened result of
     * initElements.
     */
    private List<CarIssueElement> mItems = new ArrayList<>();
    private Context mContext;
    private CarTroubleAdapterInterface mListener;

    public CarTroubleConditionsAdapter(Context context, List<CarItem> list,
                                       CarTroubleAdapterInterface listener) {
        mContext = context;
        mItems = initElements(list);
        mListener = listener;
    }

    /**
     * Example: car A with 2 issues, car B with a null issue list and car C with an empty list give
     * [header A, issue, issue, header C]. A car is skipped only when its list is null, so an empty
     * list still gets a header with no rows under it.
     */
    private List<CarIssueElement> initElements(List<CarItem> carItemList) {
        List<CarIssueElement> items = new ArrayList<>();

        for (CarItem car : carItemList) {
            if (car.getIssuesList() != null) {
                items.add(new IssueHeaderElement(car.getName()));
                for (CarIssueItem issueItem : car.getIssuesList()) {
                    items.add(new IssueElement(issueItem));
                }
            }
        }

        return items;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id, so it is inflated as-is. Passing false leaves attaching
        // the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        BaseViewHolder holder;
        switch (viewType) {
            case R.layout.car_issue_header:
                holder = new ViewHolderHeader(view);
                break;
            case R.layout.car_issue_item:
                holder = new ViewHolderItem(view);
                break;
            default:
                // Reached only if some element returns a layout other than the two handled here,
                // for example a new element subclass added without a matching case.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure you're using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder viewHolder, int position) {
        final CarIssueElement item = getItem(position);
        viewHolder.bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the element's layout id, this value is also what
        // onCreateViewHolder inflates and switches on.
        return mItems.get(position).getViewType();
    }

    private CarIssueElement getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    public void setAdapterItems(List<CarItem> items) {
        // The list is swapped wholesale with no diffing, so every row is rebound after
        // notifyDataSetChanged.
        mItems = initElements(items);
        notifyDataSetChanged();
    }

    /**
     * Row model for the flattened list. Its view type doubles as the layout resource that the
     * holder is inflated from.
     */
    private abstract class CarIssueElement {
        public abstract int getViewType();
    }

    private class IssueElement extends CarIssueElement {

        private CarIssueItem mIssueItem;

        public IssueElement(CarIssueItem issueItem) {
            mIssueItem = issueItem;
        }

        public CarIssueItem getIssueItem() {
            return mIssueItem;
        }

        @Override
        public int getViewType() {
            return R.layout.car_issue_item;
        }
    }

    public class ViewHolderItem extends BaseViewHolder {

        private RelativeLayout mRowContainer;
        private TextView mIssueDescription;
        private TextView mIssueDetails;
        private ImageView mArrowErrorCodeDetails;
        private ImageView mIssueIcon;


        public ViewHolderItem(View v) {
            super(v);
            mRowContainer = (RelativeLayout) v.findViewById(R.id.car_issue_item_container);
            mIssueDescription = (TextView) v.findViewById(R.id.car_issue_description);
            mIssueDetails = (TextView) v.findViewById(R.id.car_issue_details);
            mArrowErrorCodeDetails = (ImageView) v.findViewById(R.id.arrow_error_code_details);
            mIssueIcon = (ImageView) v.findViewById(R.id.car_issue_icon);

            // The tint is applied once when the holder is created rather than on each bind, since
            // every issue icon uses the same color.
            BrandingUtils.setImageViewTint(mIssueIcon, ContextCompat.getColor(mContext, R.color.card_text_color));
        }

        @Override
        void bind(final CarIssueElement element) {
            // This cast holds because only IssueElement returns the car_issue_item layout, and
            // only that layout is given to this holder.
            final CarIssueItem issueItem = ((IssueElement) element).getIssueItem();
            mIssueDescription.setText(issueItem.getIssueDesc());
            mIssueDetails.setText(CarUtils.getCarTroubleDetailDateAndTimeFormatted(
                    mContext, issueItem.getIssueDate()));
            mIssueIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                    CarUtils.getTroubleConditionIcon(issueItem.getIssueTypeId())));

            // A new click listener is set on every bind because holders are recycled. This ties
            // the row to its current issue, and the listener field is checked for null only when
            // the click happens.
            mRowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.showIssueDetails(((IssueElement) element).getIssueItem());
                    }
                }
            });
            // Visibility is set on every bind in both directions, so a recycled row does not keep
            // the arrow state of the issue it showed before.
            mArrowErrorCodeDetails.setVisibility(issueItem.isErrorCodeListEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private class IssueHeaderElement extends CarIssueElement {

        private String mName;

        public IssueHeaderElement(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        @Override
        public int getViewType() {
            return R.layout.car_issue_header;
        }
    }

    public class ViewHolderHeader extends BaseViewHolder {

        private TextView mHeaderCarName;

        public ViewHolderHeader(View v) {
            super(v);
            mHeaderCarName = (TextView) v.findViewById(R.id.header_car_name);
        }

        @Override
        void bind(final CarIssueElement element) {
            // Safe only because the car_issue_header view type maps to this holder and comes only
            // from IssueHeaderElement.
            mHeaderCarName.setText(((IssueHeaderElement) element).getName());
        }
    }

    /**
     * Common holder type, so onBindViewHolder can call bind without knowing whether the row is a
     * header or an issue.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(final View itemView) {
            super(itemView);
        }

        abstract void bind(final CarIssueElement element);
    }
}
