/*
 * Dialog fragment that lists the given sources and favorites as radio-button rows and lets the
 * user pick one. newInstance packs the current unique id and the item list into the arguments that
 * onCreateDialog reads, so the dialog should be created through it. The chosen row is kept in
 * mSelectedViewItem, which row clicks and radio listeners update. On the positive button, the
 * chosen item, or null, is stored under "SELECTED_SOURCE_OR_FAVORITE" in the "extra_args" bundle
 * of the fragment's own arguments.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;

public class SelectAudioSourceDialog extends AlarmDialogFragmentNew {
    /**
     * The currently selected row, or null until a row is preselected or tapped.
     */
    private AudioSourceFavoriteViewItem mSelectedViewItem;

    /**
     * The key "SELECTED_SOURCE_OR_FAVORITE" holds a unique id string in these arguments.
     * positiveButtonClicked reuses the same key in the nested "extra_args" bundle for the chosen
     * item itself.
     */
    public static SelectAudioSourceDialog newInstance(String selectedSourceOrFavoriteUniqueId, ArrayList<AudioSourceFavoriteItem> sources, String tag, int requestCode) {
        SelectAudioSourceDialog dialog = new SelectAudioSourceDialog();
        Bundle args = new Bundle();
        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putInt("positive_button_resource_id", R.string.okay);
        args.putInt("negative_button_resource_id", R.string.cancel);
        args.putString("SELECTED_SOURCE_OR_FAVORITE", selectedSourceOrFavoriteUniqueId);
        args.putParcelableArrayList("AUDIO_SOURCES_AND_FAVORITES", sources);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();
        // Without arguments the dialog is built with neither rows nor buttons.
        if (args != null) {
            String selectedSourceFavoriteUniqueId = args.getString("SELECTED_SOURCE_OR_FAVORITE");
            ArrayList<AudioSourceFavoriteItem> sourceFavoriteItems = args.getParcelableArrayList("AUDIO_SOURCES_AND_FAVORITES");

            builder.customView(getCustomView(selectedSourceFavoriteUniqueId, sourceFavoriteItems), false);
            initButtons(args, builder);
        }
        return builder.build();
    }

    private View getCustomView(String selectedSourceFavoriteUniqueId, ArrayList<AudioSourceFavoriteItem> sourceFavoriteItems) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.audio_scenes_select_source_dialog, null);
        LinearLayout sourcesAndFavoritesContainer = (LinearLayout) v.findViewById(R.id.audio_sources_container);

        for (AudioSourceFavoriteItem sourceFavorite : sourceFavoriteItems) {
            AudioSourceFavoriteViewItem item = new AudioSourceFavoriteViewItem(inflater, sourcesAndFavoritesContainer, sourceFavorite);
            // Only the first row whose id matches is preselected; a null id preselects none.
            if (mSelectedViewItem == null && selectedSourceFavoriteUniqueId != null && selectedSourceFavoriteUniqueId.equals(sourceFavorite.getUniqueId())) {
                mSelectedViewItem = item;
                mSelectedViewItem.setSelected(true);
            }
            sourcesAndFavoritesContainer.addView(item.getRow());
        }

        return v;
    }

    @Override
    protected void positiveButtonClicked() {
        // An existing "extra_args" bundle is reused so that extras already in it are kept
        // alongside the result.
        Bundle extras = getArguments().getBundle("extra_args");
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putParcelable("SELECTED_SOURCE_OR_FAVORITE", mSelectedViewItem == null ? null : mSelectedViewItem.mmItem);
        getArguments().putBundle("extra_args", extras);
    }

    /**
     * Wraps one inflated row with its radio button, name, glyph and the item it stands for.
     */
    private class AudioSourceFavoriteViewItem {
        private View mmRow;
        private RadioButton mmRadioButton;
        private TextView mmName;
        private ImageView mmGlyph;
        private AudioSourceFavoriteItem mmItem;

        public AudioSourceFavoriteViewItem(LayoutInflater inflater, ViewGroup container, AudioSourceFavoriteItem sourceFavorite) {
            mmRow = inflater.inflate(R.layout.audio_scenes_source_dialog_item, container, false);
            mmRadioButton = (RadioButton) mmRow.findViewById(R.id.audio_source_radio_button);
            mmName = (TextView) mmRow.findViewById(R.id.audio_source_name);
            mmGlyph = (ImageView) mmRow.findViewById(R.id.audio_source_glyph);
            mmItem = sourceFavorite;

            update();
        }

        public View getRow() {
            return mmRow;
        }

        public void setSelected(boolean isSelected) {
            mmRadioButton.setChecked(isSelected);
        }

        public void update() {
            // Name and glyph are filled from the item by AudioUtils.
            AudioUtils.updateSourceFavoriteView(SelectAudioSourceDialog.this, mmItem, mmName, null, mmGlyph);
            // The radio button ignores direct taps, so every selection goes through the row click
            // listener, which keeps a single row checked.
            mmRadioButton.setClickable(false);

            final AudioSourceFavoriteViewItem viewItem = this;

            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous row is unchecked first, and its radio listener then points
                    // mSelectedViewItem at that row. Assigning this row afterwards is what leaves
                    // the new row selected.
                    if (mSelectedViewItem != null) {
                        mSelectedViewItem.setSelected(false);
                    }
                    mSelectedViewItem = viewItem;
                    mSelectedViewItem.setSelected(true);
                }
            });

            mmRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This runs on every checked change, including unchecking, so the last radio
                    // button to change becomes the selection.
                    mSelectedViewItem = viewItem;
                }
            });
        }
    }
}
