/*
 * Shows a help dialog that lists the sump pump states with a title, description and tinted glyph
 * for each. Three string and resource arrays are matched by index in an adapter, and each row's
 * position selects the tint color. The dialog has a title and one positive button whose color
 * comes from the branding manager's accent color.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.Utils;

/**
 * An AlarmDialogFragmentNew that lists the sump pump states with their titles,
 * descriptions and tinted glyphs.
 */
public class SumpPumpHelpDialogFragment extends AlarmDialogFragmentNew {


    protected String getTitle() {
        return getResources().getString(R.string.water_sump_pump_help);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Casting the activity means this dialog must be hosted by a MainActivity.
        return builder
                .customView(getCustomView(), false)
                .positiveColor(((MainActivity) getActivity()).getApplicationInstance().getBrandingManager().getAccentColor())
                .positiveText(R.string.okay)
                .title(getTitle())
                .build();
    }


    protected View getCustomView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View body = inflater.inflate(R.layout.sump_pump_help_dialog, null);

        ListView lv = (ListView) body.findViewById(R.id.sump_pump_help_dialog_item_list);
        // The three arrays are matched by index, and the row count comes from titles alone, so
        // descriptions and glyphs need at least as many entries.
        lv.setAdapter(new SumpPumpHelpAdapter(getResources().getStringArray(R.array.water_sump_pump_titles),
                                        getResources().getStringArray(R.array.water_sump_pump_descriptions),
                                        Utils.typedArrayToResourceIdArray(R.array.sump_pump_help_glyphs, getResources())));

        return body;
    }


    private class SumpPumpHelpAdapter extends BaseAdapter {

        /**
         * These constants are row positions, so the order of entries in the arrays must match them
         * for each row to get the right color.
         */
        private final int SUMP_PUMP_CRITICAL_MALFUNCTION = 0;
        private final int SUMP_PUMP_CRITICAL_IDLE = 1;
        private final int SUMP_PUMP_POSSIBLE_ISSUE = 2;
        private final int SUMP_PUMP_NORMAL = 3;
        private final int SUMP_PUMP_IDLE = 4;

        private LayoutInflater mmInflater;
        private String[] mmTitles;
        private String[] mmEntries;
        private int[] mmGlyphs;

        public SumpPumpHelpAdapter(String[] titles, String[] entries, int[] glyphs) {
            mmInflater = LayoutInflater.from(getActivity());
            mmTitles = titles;
            mmEntries = entries;
            mmGlyphs = glyphs;
        }

        @Override
        public int getCount() {
            return mmTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return fixed values, because rows are built straight from
            // the arrays in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; only a new row is inflated, from the layout shared with
            // the what's-new list.
            if (convertView == null) {
                convertView = mmInflater.inflate(R.layout.whats_new_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.whats_new_item_title);
            TextView entry = (TextView) convertView.findViewById(R.id.whats_new_item_entry);
            ImageView glyph = (ImageView) convertView.findViewById(R.id.whats_new_item_glyph);

            int colorId;
            // For example, positions 0 and 1 both get the critical color, position 2 the
            // possible-issue color, and any position past 4 falls back to the normal color.
            switch (position) {
                case SUMP_PUMP_CRITICAL_MALFUNCTION:
                case SUMP_PUMP_CRITICAL_IDLE:
                    colorId = R.color.sump_pump_critical;
                    break;
                case SUMP_PUMP_POSSIBLE_ISSUE:
                    colorId = R.color.sump_pump_possible_issue;
                    break;
                case SUMP_PUMP_NORMAL:
                    colorId = R.color.sump_pump_normal;
                    break;

                case SUMP_PUMP_IDLE:
                    colorId = R.color.sump_pump_idle;
                    break;
                default:
                    colorId = R.color.sump_pump_normal;
            }
            title.setText(mmTitles[position]);
            entry.setText(mmEntries[position]);
            glyph.setImageResource(mmGlyphs[position]);
            // The color resource is resolved to an actual color value before it is used as the
            // glyph's tint.
            BrandingUtils.setImageViewTint(glyph, getResources().getColor(colorId));

            return convertView;
        }
    }

}
