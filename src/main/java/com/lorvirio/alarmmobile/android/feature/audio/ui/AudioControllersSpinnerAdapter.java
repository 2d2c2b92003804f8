/*
 * Renders the closed spinner view for a list of audio controller names. Each row shows one string
 * from the list next to a dropdown arrow, and views are reused through a holder kept in the view's
 * tag.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.List;

public class AudioControllersSpinnerAdapter extends BrandedSpinnerAdapter {

    public AudioControllersSpinnerAdapter(AlarmMobile applicationInstance, Spinner spinner, List<String> strings) {
        super(applicationInstance, spinner, R.layout.audio_selector, R.layout.camera_spinner_item, strings);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a freshly inflated view gets a holder. A recycled convertView already carries one
        // in its tag, which the cast below relies on.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.audio_selector, parent, false);

            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        String item = getItem(position);
        vh.update(item);
        return convertView;
    }

    private class ViewHolder {

        TextView mmText;

        public ViewHolder(View parentView) {
            this.mmText = (TextView) parentView.findViewById(R.id.audio_item_text);
            ImageView arrow = (ImageView) parentView.findViewById(R.id.audio_item_arrow);
            // The arrow image is set once, when the holder is built, so recycled views keep it and
            // update only changes the text.
            arrow.setImageResource(R.drawable.icn_dropdown_arrow);
        }

        public void update(String item) {
            mmText.setText(item);
        }
    }
}
