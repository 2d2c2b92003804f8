/*
 * Shows a dialog that lists an irrigation controller's zones as checkboxes and returns the ids of
 * the checked zones. newInstance packs the zone list, the starting selection and the single- or
 * multi-select flag into the arguments. onCreateDialog reads them, builds the list view and its
 * adapter, then seeds the adapter's id set from the arguments or, after recreation, from the saved
 * state. The adapter's set of zone ids is the one shared selection state: row clicks, the
 * select-all and deselect-all buttons, state saving and the positive button all read or change it.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;

import java.util.ArrayList;
import java.util.HashSet;

public class IrrigationSelectZonesDialog extends AlarmDialogFragmentNew {

    private TextView mSelectAllBtn;
    private TextView mDeselectAllBtn;
    private RecyclerView mRecyclerView;

    private ZoneAdapter mZoneAdapter;

    /**
     * Zone rows shown in the list; read from the arguments in onCreateDialog and handed to the
     * adapter, which keeps the same list.
     */
    private ArrayList<IrrigationZoneItem> mZoneItems;
    /**
     * When false, checking a zone unchecks every other zone, and the select-all and deselect-all
     * buttons are not made visible.
     */
    private boolean mAllowMultiSelect;

    public static IrrigationSelectZonesDialog newInstance(Context context, String tag, int requestCode,
                                                          String controllerName, boolean allowsMultiSelect,
                                                          ArrayList<IrrigationZoneItem> zoneItemList,
                                                          HashSet<Integer> selectedZoneIds) {
        IrrigationSelectZonesDialog dialog = new IrrigationSelectZonesDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putBoolean("EXTRA_ALLOW_MULTI_SELECT", allowsMultiSelect);
        args.putParcelableArrayList("ZONE_ITEMS", zoneItemList);
        // The starting selection travels as a serialized HashSet of zone ids; it seeds the adapter
        // only on a fresh creation, not after recreation.
        args.putSerializable("SELECTED_ZONES", selectedZoneIds);
        // The title resource is used as a format pattern, with the controller name filling its
        // placeholder.
        args.putString("title_string", String.format(context.getString(R.string.irrigation_run_zones_dialog_title), controllerName));
        args.putInt("positive_button_resource_id", R.string.okay);
        args.putInt("negative_button_resource_id", R.string.cancel);
        args.putInt("request_code", requestCode);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            // Both fields must be set before getCustomView runs, because it reads the multi-select
            // flag to decide which buttons to show and hands the zone list to the new adapter.
            mZoneItems = args.getParcelableArrayList("ZONE_ITEMS");
            mAllowMultiSelect = args.getBoolean("EXTRA_ALLOW_MULTI_SELECT");
            dialogBuilder.customView(getCustomView(), false);
            initButtons(args, dialogBuilder);
            setTitle(args, dialogBuilder);
            // mZoneAdapter exists only after getCustomView, so seeding must come after it; the
            // argument selection is used only on first creation so it does not overwrite what the
            // user changed before a recreation.
            if (savedInstanceState == null) {
                mZoneAdapter.setStatus((HashSet<Integer>) args.getSerializable("SELECTED_ZONES"));
            }
        }
        // After recreation, the ids saved under STATUS by onSaveInstanceState restore the user's
        // last selection.
        if (savedInstanceState != null) {
            mZoneAdapter.setStatus((HashSet<Integer>) savedInstanceState.getSerializable("STATUS"));
        }

        return dialogBuilder.build();

    }

    private View getCustomView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.irrigation_select_zones_dialog,null);
        // Only multi-select mode reveals the select-all and deselect-all buttons and the divider
        // between them; in single-select mode they keep the layout's own visibility.
        if (mAllowMultiSelect) {
                mSelectAllBtn = (TextView) view.findViewById(R.id.select_all_button);
                mSelectAllBtn.setVisibility(View.VISIBLE);
                mSelectAllBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter only changes its id set, so notifyDataSetChanged is needed
                        // to rebind every row and redraw the checkboxes from that set.
                        mZoneAdapter.selectAllZones();
                        mZoneAdapter.notifyDataSetChanged();
                    }
                });
                mDeselectAllBtn = (TextView) view.findViewById(R.id.deselect_all_button);
                mDeselectAllBtn.setVisibility(View.VISIBLE);
                mDeselectAllBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rebind as above; deselecting clears every id, including ids of
                        // disabled zones.
                        mZoneAdapter.deselectAllZones();
                        mZoneAdapter.notifyDataSetChanged();
                    }
                });
                View buttonsDivider = view.findViewById(R.id.buttons_divider);
                buttonsDivider.setVisibility(View.VISIBLE);

            }
            mRecyclerView = (RecyclerView) view.findViewById(R.id.zones_list);
            // The adapter starts with an empty selection; onCreateDialog fills it afterwards
            // through setStatus.
            mZoneAdapter = new ZoneAdapter(mZoneItems);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mZoneAdapter);

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's live id set so onCreateDialog can restore it under the same STATUS
        // key.
        outState.putSerializable("STATUS", mZoneAdapter.getStatus());
    }

    @Override
    protected void positiveButtonClicked() {
        // Writes the checked zone ids under selected_multi_choice_items into the extra_args bundle
        // of the arguments, reusing that bundle when it already exists so its other entries are
        // kept.
        if (mZoneAdapter.getStatus() != null) {
            Bundle args = getArguments().getBundle("extra_args");
            if (args == null) {
                args = new Bundle();
            }
            args.putSerializable("selected_multi_choice_items", mZoneAdapter.getStatus());
            getArguments().putBundle("extra_args", args);
        }
    }

    /**
     * Binds each zone to a checkbox row and keeps the checked state in a set of zone ids rather
     * than in the views, so recycled rows show the set's contents when rebound.
     */
    public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ViewHolder> {
        private ArrayList<IrrigationZoneItem> zones;
        /**
         * Ids of checked zones; the only record of the selection, shared with the dialog through
         * getStatus and setStatus.
         */
        private HashSet<Integer> status;

        public ZoneAdapter(ArrayList<IrrigationZoneItem> zones) {
            this.zones = zones;
            status = new HashSet<>();
        }

        @Override
        public ZoneAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.irrigation_select_zones_row, parent, false);
            ZoneAdapter.ViewHolder vh = new ZoneAdapter.ViewHolder(linearLayout);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ZoneAdapter.ViewHolder holder, int position) {
            final IrrigationZoneItem zone = zones.get(position);
            final int zoneId = zone.getZoneId();
            // The checkbox takes the zone id as its view id.
            holder.zoneCheckBox.setId(zoneId);
            holder.zoneCheckBox.setText(zone.getZoneName());
            // Only enabled zones are clickable and reflect the set; disabled zones are always
            // shown unchecked, even when their id is in the set.
            if(zone.isEnabled()) {
                holder.zoneCheckBox.setEnabled(true);
                holder.zoneCheckBox.setChecked(status.contains(zoneId));
                holder.zoneCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before its click listener runs, so isChecked
                        // already holds the new state here.
                        if (holder.zoneCheckBox.isChecked()) {
                            holder.zoneCheckBox.setChecked(true);
                            // Single-select example: with the set {3}, checking zone 5 leaves {5},
                            // and notifyDataSetChanged rebinds zone 3's row so it shows unchecked.
                            if (!mAllowMultiSelect) {
                                status.clear();
                                status.add(zoneId);
                                notifyDataSetChanged();
                            } else {
                                // In multi-select mode only this id is added; no rebind is needed
                                // because no other row changes.
                                status.add(zoneId);
                            }
                        } else {
                            holder.zoneCheckBox.setChecked(false);
                            // Unchecking removes only this zone's id; the other rows are
                            // untouched.
                            status.remove(zoneId);
                        }
                    }
                });
            } else {
                holder.zoneCheckBox.setEnabled(false);
                holder.zoneCheckBox.setOnCheckedChangeListener(null);
                holder.zoneCheckBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            // A null zone list yields an empty list instead of an exception.
            return zones == null ? 0 : zones.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private CheckBox zoneCheckBox;

            public ViewHolder(View v) {
                super(v);
                zoneCheckBox = (CheckBox) v.findViewById(R.id.zones_checkbox_list_item);
            }
        }

        /**
         * Adds the ids of enabled zones only, so disabled zones are never selected this way; the
         * caller must notify the adapter to redraw.
         */
        public void selectAllZones() {
            for (IrrigationZoneItem z : zones) {
                if(z.isEnabled()) {
                    status.add(z.getZoneId());
                }
            }
        }

        public void deselectAllZones() {
            // Clears the whole set; as with selectAllZones, the caller redraws the rows.
            status.clear();
        }

        /**
         * Returns the live set, not a copy, so changes made through it show up in the adapter.
         */
        public HashSet<Integer> getStatus() {
            return status;
        }

        /**
         * Merges the given ids into the current set rather than replacing it; ids already present
         * are ignored by the HashSet.
         */
        public void setStatus(HashSet<Integer> status) {
            for (Integer i : status) {
                this.status.add(i);
            }
        }
    }
}
