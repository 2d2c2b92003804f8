/*
 * Shows open/close devices as a vertical RecyclerView of rows, each with a name, status text,
 * tinted status glyph and checkbox. setDeviceAdapter must come before build(), which installs the
 * layout manager, divider and inner adapter and reads the device list from the feature adapter.
 * update() must follow build(), since the inner adapter only exists afterwards; it refetches the
 * list and redraws every row. Row taps toggle the checkbox and report the position, new checked
 * state and item id back to the feature adapter.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.OpenCloseFeatureViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.MultiStateDeviceItemWrapper;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;

import java.util.ArrayList;

public class OpenCloseMultiFeatureView extends BaseFeatureView
{
    private RecyclerView mRecyclerView;
    private CheckBoxItemsAdapter mAdapter;
    private OpenCloseFeatureViewAdapter mDeviceAdapter;

    public OpenCloseMultiFeatureView(Context context)
    {
        super(context);
        init(context);
    }

    public OpenCloseMultiFeatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public OpenCloseMultiFeatureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    public OpenCloseMultiFeatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context)
    {
        // The layout is inflated directly into this view, so the recycler view becomes one of its
        // children.
        View root = inflate(context, R.layout.recycler_view_layout, this);
        mRecyclerView = (RecyclerView)root.findViewById(R.id.recycler_view_placeholder);

        setLayoutParameters();
    }

    @Override
    public void build()
    {
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // A divider decoration is added on every call to build.
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        // specify an adapter
        mAdapter = new CheckBoxItemsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Until this runs, the inner adapter holds no list and reports zero items.
        mAdapter.setDevicesList(mDeviceAdapter.getDevices());
    }

    @Override
    public void update()
    {
        mAdapter.setDevicesList(mDeviceAdapter.getDevices());
        // Redraws every row rather than specific positions, so each visible row is rebound and its
        // polling pulse is restarted or cleared.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDeviceAdapter(OpenCloseFeatureViewAdapter adapter)
    {
        mDeviceAdapter = adapter;
    }

    private void setLayoutParameters()
    {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
    }

    public class CheckBoxItemsAdapter extends RecyclerView.Adapter<CheckBoxItemsAdapter.ViewHolder>
    {
        /**
         * Holds the list getDevices returned, as given; getItemCount treats null as empty.
         */
        private ArrayList<MultiStateDeviceItemWrapper> mmMultiStateDeviceItemWrappers;

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private LinearLayout mmRow;
            private TextView mmDeviceName;
            private TextView mmDeviceStatus;
            private ImageView mmDeviceStatusGlyph;
            private CheckBox mmDeviceCheckBox;
            /**
             * The pulse running on this row's glyph and status text, or null when the row is not
             * polling.
             */
            private ProgressPulseAnimation mmAnimation;

            public ViewHolder(LinearLayout view)
            {
                super(view);
                this.mmRow = view;
                mmDeviceCheckBox = (CheckBox) mmRow.findViewById(R.id.check_box);
                mmDeviceName = (TextView) mmRow.findViewById(R.id.device_name);
                mmDeviceStatus = (TextView) mmRow.findViewById(R.id.device_status_text);
                mmDeviceStatusGlyph = (ImageView) mmRow.findViewById(R.id.device_status_icon);
            }

            /**
             * Each call stops the previous animation before starting a new one, so a rebind while
             * polling leaves only one running.
             */
            public void startPolling()
            {
                clearPolling();
                mmAnimation = new ProgressPulseAnimation(mmDeviceStatusGlyph, mmDeviceStatus);
                mmAnimation.start();
            }

            /**
             * Does nothing when no pulse is running, so every non-polling bind can call it.
             */
            public void clearPolling()
            {
                if (mmAnimation != null)
                {
                    mmAnimation.stop(true);
                    mmAnimation = null;
                }
            }
        }

        public void setDevicesList(ArrayList<MultiStateDeviceItemWrapper> multiStateDeviceItemWrappers)
        {
            this.mmMultiStateDeviceItemWrappers = multiStateDeviceItemWrappers;
        }

        @Override
        public CheckBoxItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // create a new view
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.device_checkbox_row, parent, false);

            return new ViewHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(final CheckBoxItemsAdapter.ViewHolder holder, int position)
        {
            // Holders are recycled, so each bind sets every field below, including the polling
            // state; otherwise a row would keep the look of a previous device.
            final MultiStateDeviceItemWrapper item = mmMultiStateDeviceItemWrappers.get(position);
            holder.mmDeviceName.setText(item.getDeviceName());

            holder.mmDeviceStatus.setText(item.getDeviceStatusText());
            holder.mmDeviceStatus.setTextColor(item.getDeviceStatusColor());
            // Rows pass false to getDeviceStatusGlyph and use the plain tint, whereas the
            // single-device view passes true and uses the HD tint.
            holder.mmDeviceStatusGlyph.setImageResource(item.getDeviceStatusGlyph(false));
            BrandingUtils.setImageViewTint(holder.mmDeviceStatusGlyph, item.getDeviceStatusColor());

            // The previous bind's listener, which captured another item, is removed before the
            // checkbox state is restored from this item.
            holder.mmRow.setOnClickListener(null);
            holder.mmDeviceCheckBox.setChecked(item.isChecked());
            holder.mmRow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A disabled checkbox makes the whole row ignore taps.
                    if (holder.mmDeviceCheckBox.isEnabled())
                    {
                        holder.mmDeviceCheckBox.toggle();
                        // The position is read at click time with getAdapterPosition rather than
                        // taken from the bind-time argument.
                        mDeviceAdapter.checkBoxAtPositionChecked(holder.getAdapterPosition(), holder.mmDeviceCheckBox.isChecked(), item.getId());
                    }
                }
            });

            // For example, a recycled holder that pulsed for a polling device stops its pulse when
            // rebound to a device that is not polling.
            if (item.isPollingForDevice())
            {
                holder.startPolling();
            }
            else
            {
                holder.clearPolling();
            }
        }

        @Override
        public int getItemCount()
        {
            return mmMultiStateDeviceItemWrappers == null ? 0 : mmMultiStateDeviceItemWrappers.size();
        }
    }
}
