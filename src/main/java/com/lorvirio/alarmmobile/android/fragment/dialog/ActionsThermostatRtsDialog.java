/*
 * A dialog that lets the user choose which remote temperature sensors feed the heat and cool sides
 * of one thermostat. newInstance packs the thermostat, mode, setpoint type, preselected heat and
 * cool ids and already-used ids into the fragment arguments. onCreateDialog fills the three id
 * sets through initRtsIds, then builds one checkbox row per sensor, and each checkbox listener
 * adds its id to or removes it from heatRtsIds or coolRtsIds. onSaveInstanceState keeps the two
 * selection sets across recreation. positiveButtonClicked copies them, with mode and thermostat
 * id, into the "extra_args" bundle inside the arguments.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ActionsThermostatRtsDialog extends AlarmDialogFragmentNew {
    private ThermostatItem thermostatItem;
    /**
     * Current selections, edited live by the row checkboxes; sets keep each sensor id at most
     * once.
     */
    private Set<Integer> heatRtsIds;
    private Set<Integer> coolRtsIds;
    /**
     * Ids of sensors assigned elsewhere, read only from the arguments; addRow hides these unless
     * this dialog already selects them.
     */
    private Set<Integer> usedRtsIds;
    /**
     * 1 hides the cool column, 2 hides the heat column, and any other value shows both.
     */
    private int mode;
    private int setpointType;

    /**
     * The listener supplies only its tag. Passing null for both heat and cool lists means no
     * preselection, and initRtsIds then defaults to the thermostat's own id.
     */
    public static ActionsThermostatRtsDialog newInstance(final DialogListener listener, int requestCode,
                                                         int thermostatSetpointType, int mode, ThermostatItem item,
                                                         ArrayList<Integer> heatRtsIds, ArrayList<Integer> coolRtsIds,
                                                         ArrayList<Integer> usedRtsIds) {
        ActionsThermostatRtsDialog frag = new ActionsThermostatRtsDialog();

        Bundle args = new Bundle();
        args.putParcelable("THERMOSTAT_ITEM", item);
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putInt("MODE", mode);
        args.putInt("positive_button_resource_id", R.string.select);
        args.putInt("negative_button_resource_id", R.string.cancel);
        args.putInt("SETPOINT_TYPE", thermostatSetpointType);
        args.putString("tag", listener.getListenerTag());
        args.putInt("request_code", requestCode);
        args.putInt("title_resource_id", R.string.scenes_rts_dialog_title);
        args.putIntegerArrayList("HEAT_RTS_IDS", heatRtsIds);
        args.putIntegerArrayList("COOL_RTS_IDS", coolRtsIds);
        args.putIntegerArrayList("USED_RTS", usedRtsIds);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(getActivity());

        // New empty sets on each creation, so a missing arguments bundle leaves them empty rather
        // than null for onSaveInstanceState and positiveButtonClicked.
        heatRtsIds = new HashSet<>();
        coolRtsIds = new HashSet<>();
        usedRtsIds = new HashSet<>();
        Bundle args = getArguments();
        if (args != null) {
            thermostatItem = args.getParcelable("THERMOSTAT_ITEM");
            mode = args.getInt("MODE");
            setpointType = args.getInt("SETPOINT_TYPE");

            initRtsIds(args, savedInstanceState);

            // Must run after initRtsIds, because addRow reads the filled sets to decide which rows
            // appear and which boxes start checked.
            materialBuilder.customView((getCustomView()), true);
            initButtons(args, materialBuilder);
            setTitle(args, materialBuilder);
        }

        return materialBuilder.build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Bundle stores integer lists, not sets, so each set is copied; the list order is the
        // HashSet's iteration order.
        ArrayList<Integer> heatIds = new ArrayList<>();
        for (Integer i : heatRtsIds) {
            heatIds.add(i);
        }
        ArrayList<Integer> coolIds = new ArrayList<>();
        for (Integer i : coolRtsIds) {
            coolIds.add(i);
        }
        outState.putIntegerArrayList("HEAT_RTS_IDS", heatIds);
        outState.putIntegerArrayList("COOL_RTS_IDS", coolIds);
        super.onSaveInstanceState(outState);
    }

    private void initRtsIds(Bundle args, Bundle savedInstanceState) {
        // On first creation the preselection comes from the arguments; on recreation the saved
        // sets win, so toggles made before a rotation are not lost.
        if (savedInstanceState == null) {
            ArrayList<Integer> heatIds = args.getIntegerArrayList("HEAT_RTS_IDS");
            if (heatIds != null) {
                for (Integer i : heatIds) {
                    heatRtsIds.add(i);
                }
            }
            ArrayList<Integer> coolIds = args.getIntegerArrayList("COOL_RTS_IDS");
            if (coolIds != null) {
                for (Integer i : coolIds) {
                    coolRtsIds.add(i);
                }
            }
            // With no preselection, the thermostat's own sensor is used for both heat and cool
            if (heatIds == null && coolIds == null) {
                // Only when both lists are absent. With heat [5] and cool absent, the result is
                // heat {5} and cool {}, with no default added.
                heatRtsIds.add(thermostatItem.getId());
                coolRtsIds.add(thermostatItem.getId());
            }
        }
        else {
            ArrayList<Integer> heatIds = savedInstanceState.getIntegerArrayList("HEAT_RTS_IDS");
            if (heatIds != null) {
                for (Integer i : heatIds) {
                    heatRtsIds.add(i);
                }
            }
            ArrayList<Integer> coolIds = savedInstanceState.getIntegerArrayList("COOL_RTS_IDS");
            if (coolIds != null) {
                for (Integer i : coolIds) {
                    coolRtsIds.add(i);
                }
            }
        }
        // Taken from the arguments in both branches, since the dialog never changes which sensors
        // are used elsewhere.
        ArrayList<Integer> usedIds = args.getIntegerArrayList("USED_RTS");
        if (usedIds != null) {
            for (Integer i : usedIds) {
                usedRtsIds.add(i);
            }
        }
    }

    /**
     * The thermostat's own row comes first, then each eligible sensor found in the cached
     * thermostat list response. With no cached response only the thermostat row appears, and
     * eligible ids missing from the map are skipped.
     */
    public View getCustomView() {
        View selectionView = LayoutInflater.from(getActivity()).inflate(R.layout.thermostat_actions_rts_dialog,
                null);
        GetThermostatsListResponse response = AlarmMobile.getApplicationInstance()
                .getCachedResponse(GetThermostatsListResponse.class);
        // Hides the column headers to match the per-row hiding done in addRow.
        if (mode == 1) {
            selectionView.findViewById(R.id.cool_layout).setVisibility(View.GONE);
        }
        else if (mode == 2) {
            selectionView.findViewById(R.id.heat_layout).setVisibility(View.GONE);
        }
        LinearLayout rtsRowLayout = (LinearLayout) selectionView.findViewById(R.id.rts_row_layout);
        addRow(rtsRowLayout, thermostatItem.getThermostatName(), thermostatItem.getId());
        if (response != null) {
            for (Integer i : thermostatItem.getEligibleRemoteTemperatureSensorIdsList()) {
                RemoteTemperatureSensorItem item = response.getRemoteTemperatureSensorsMap().get(i);
                if (item != null) {
                    addRow(rtsRowLayout, item.getDescription(), item.getDeviceId());
                }
            }
        }
        // Any non-zero setpoint type shows the warning text.
        if (setpointType != 0) {
            selectionView.findViewById(R.id.scenes_rts_warning).setVisibility(View.VISIBLE);
        }
        return selectionView;
    }

    /**
     * Example: id 7 in usedRtsIds and in neither selection set gets no row; if 7 is also in
     * heatRtsIds it gets a row with heat checked.
     */
    private void addRow(ViewGroup parent, String name, final int id) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Sensors already used elsewhere are hidden unless selected in this dialog
        if (!usedRtsIds.contains(id) || heatRtsIds.contains(id) || coolRtsIds.contains(id)) {
            LinearLayout rtsRowLayout = (LinearLayout) inflater
                    .inflate(R.layout.thermostat_actions_rts_row, parent, false);
            TextView label = (TextView) rtsRowLayout.findViewById(R.id.rts_name);
            label.setText(name);
            CheckBox checkBoxOne = (CheckBox) rtsRowLayout.findViewById(R.id.heat_checkbox);
            CheckBox checkBoxTwo = (CheckBox) rtsRowLayout.findViewById(R.id.cool_checkbox);
            // Every row reuses the same checkbox ids, so automatic per-id state restoring could
            // not tell rows apart; the checked state is rebuilt from the sets instead.
            checkBoxOne.setSaveEnabled(false);
            checkBoxTwo.setSaveEnabled(false);
            // Checked before the listeners are attached, so this initial state does not pass
            // through them.
            if (heatRtsIds.contains(id)) {
                checkBoxOne.setChecked(true);
            }
            if (coolRtsIds.contains(id)) {
                checkBoxTwo.setChecked(true);
            }
            checkBoxOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        heatRtsIds.add(id);
                    }
                    else {
                        // Set.remove takes an Object, so the int is boxed and the value itself is
                        // removed, not an index.
                        heatRtsIds.remove(id);
                    }
                }
            });
            checkBoxTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        coolRtsIds.add(id);
                    }
                    else {
                        coolRtsIds.remove(id);
                    }
                }
            });
            // Hidden columns keep their checkboxes, so ids preselected for the hidden side stay in
            // their set.
            if (mode == 1) {
                rtsRowLayout.findViewById(R.id.cool_layout).setVisibility(View.GONE);
            }
            else if (mode == 2) {
                rtsRowLayout.findViewById(R.id.heat_layout).setVisibility(View.GONE);
            }
            parent.addView(rtsRowLayout);
        }
    }

    /**
     * Reuses any existing extra_args bundle so other keys in it survive; the hidden side's set is
     * written too, e.g. in mode 1 coolRtsIds is still sent.
     */
    @Override
    protected void positiveButtonClicked() {
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }
        extraArgs.putInt("CURRENT_MODE", mode);
        extraArgs.putInt("EXTRA_THERMOSTAT_ID", thermostatItem.getId());
        extraArgs.putIntegerArrayList("HEAT_RTS_IDS", setToIntegerArray(heatRtsIds));
        extraArgs.putIntegerArrayList("COOL_RTS_IDS", setToIntegerArray(coolRtsIds));
        // Written back into the arguments so the stored bundle holds the new values even when a
        // fresh one was created above.
        getArguments().putBundle("extra_args", extraArgs);
    }

    /**
     * Same copy as in onSaveInstanceState; element order follows the HashSet, not the order of
     * selection.
     */
    private ArrayList<Integer> setToIntegerArray(Set<Integer> set) {
        ArrayList<Integer> list = new ArrayList<>();
        for (Integer i : set) {
            list.add(i);
        }
        return list;
    }
}
