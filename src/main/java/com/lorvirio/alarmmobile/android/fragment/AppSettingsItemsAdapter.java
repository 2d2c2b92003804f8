/*
 * Binds a list of SettingItem objects to rows inflated from basic_settings_layout. Each row shows
 * the item's title, shows its subtitle when it has one, and passes a tap to the item's
 * performClick. setSettingsList stores the list by reference and calls no notify method.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;

public class AppSettingsItemsAdapter extends RecyclerView.Adapter<AppSettingsItemsAdapter.ViewHolder> {
    /**
     * Null until setSettingsList is called, and getItemCount reports 0 in that case.
     */
    private ArrayList<SettingItem> mmSettingsList;

    public void setSettingsList(ArrayList<SettingItem> settingsList) {
        mmSettingsList = settingsList;
    }

    @Override
    public AppSettingsItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.basic_settings_layout, parent, false);

        ViewHolder myViewHolder = new ViewHolder(itemLayout);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SettingItem item = mmSettingsList.get(position);
        holder.mmName.setText(item.getTitle());

        // Subtitles are resource ids, and 0 or less means none. Visibility is set in both branches
        // because a recycled holder may have hidden the view for an earlier item.
        if (item.getSubtitle() > 0) {
            holder.mmSubtitle.setVisibility(View.VISIBLE);
            holder.mmSubtitle.setText(item.getSubtitle());
        } else {
            holder.mmSubtitle.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row always clicks the item at its
        // current position.
        holder.mmRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mmSettingsList == null ? 0 : mmSettingsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // Views.
        private TextView mmName;
        private TextView mmSubtitle;
        private LinearLayout mmRow;

        /**
         * The inflated LinearLayout root is itself the clickable row.
         */
        public ViewHolder(LinearLayout view) {
            super(view);

            mmName = (TextView) view.findViewById(R.id.settings_title);
            mmSubtitle = (TextView) view.findViewById(R.id.settings_subtitle);
            mmRow = view;
        }
    }

}
