/*
 * Shows a single-button dialog listing new features. The title fills a format string with a fixed
 * literal, and the body is a ListView fed by WhatsNewAdapter from the list BrandingUtils builds
 * from resources. The OK button uses the branding accent color, and each row's glyph is tinted
 * with the branding color. Both colors are read through the host activity cast to MainActivity, so
 * the dialog must be shown from that activity.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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
import com.lorvirio.alarmmobile.android.util.WhatsNewFeatureItem;

import java.util.List;

public class WhatsNewDialogFragment extends AlarmDialogFragmentNew {

    protected String getTitle() {
        return String.format(getString(R.string.whats_new_in_title), "4.5.7");
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The cast to MainActivity throws ClassCastException if another activity hosts this
        // dialog.
        builder
                .customView(getCustomView(), false)
                .positiveColor(((MainActivity) getActivity()).getApplicationInstance().getBrandingManager().getAccentColor())
                .positiveText(R.string.okay)
                .title(getTitle());
        return builder.build();
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Override to make sure cancel doesn't call the function defined in AlarmDialogFragmentNew
        // Do not call super.onCancel() here
    }

    private View getCustomView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.whats_new_dialog, null);

        final ListView itemlist = (ListView) view.findViewById(R.id.whats_new_dialog_item_list);
        itemlist.setAdapter(new WhatsNewAdapter(BrandingUtils.getWhatsNewItemList(getResources())));
        // A transparent selector and a cache color hint of 0 keep taps from highlighting rows and
        // let the background show through while scrolling.
        itemlist.setSelector(new ColorDrawable(0));
        itemlist.setCacheColorHint(0);

        return view;
    }

    /**
     * Plain adapter over the feature list. Row views are reused through convertView, and every
     * field is set again on each bind.
     */
    private class WhatsNewAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<WhatsNewFeatureItem> whatsNewItemList;

        public WhatsNewAdapter(final List<WhatsNewFeatureItem> whatsNewItemList) {
            inflater = LayoutInflater.from(WhatsNewDialogFragment.this.getActivity());
            this.whatsNewItemList = whatsNewItemList;
        }

        @Override
        public int getCount() {
            return whatsNewItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return whatsNewItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no view to recycle; otherwise the old row is
            // filled with this position's data.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.whats_new_item, null);

            TextView title = (TextView) convertView.findViewById(R.id.whats_new_item_title);
            TextView entry = (TextView) convertView.findViewById(R.id.whats_new_item_entry);
            ImageView glyph = (ImageView) convertView.findViewById(R.id.whats_new_item_glyph);

            // All three views are set on every call, so a recycled row never shows text or an icon
            // from its previous item.
            title.setText(whatsNewItemList.get(position).title);
            entry.setText(whatsNewItemList.get(position).description);
            glyph.setImageResource(whatsNewItemList.get(position).icon);

            // The tint is applied on every bind, reading the branding color through the
            // MainActivity cast.
            BrandingUtils.setImageViewTint(glyph, ((MainActivity) WhatsNewDialogFragment.this.getActivity()).getApplicationInstance().getBrandingManager().getBrandingColor());

            return convertView;
        }
    }
}
