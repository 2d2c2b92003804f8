/*
 * Bottom-sheet dialog offering actions for one audio source or one favorite in a zone: play now,
 * play multiple, play all, open the controller's own app, or cancel. A newInstance overload stores
 * the item, zone, controller type, listener tag and request code in the arguments bundle.
 * getCustomView reads them back, inflates the layout and passes flags to update, which wires each
 * row. The play rows write the chosen outcome into the arguments and send result 0, while open-app
 * and cancel send 1. Every path then dismisses the dialog.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourceDetailsDialogOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmBottomSheetDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;

/**
 * AlarmBottomSheetDialogFragment to play a source or favorite, play multiple, play all, or view in native app.
 */

public class AudioOptionsBottomSheetDialogFragment extends AlarmBottomSheetDialogFragment {

    /**
     * Assigned in getCustomView before update runs; update finds every row inside it, so it must
     * not run before inflation.
     */
    private View mView;

    /**
     * Static constructor
     */
    public static AudioOptionsBottomSheetDialogFragment newInstance(
            DialogListener targetFragment,
            int requestCode,
            AudioZoneItem zoneToPlayNow,
            AudioSourceItem source) {

        AudioOptionsBottomSheetDialogFragment bottomSheetDialogFragment = new AudioOptionsBottomSheetDialogFragment();
        // The source overload takes the controller type from the source itself, while the favorite
        // overload needs the caller to pass it.
        Bundle args = initArgs(targetFragment, requestCode, zoneToPlayNow, source.getConnectionType());
        args.putParcelable("AUDIO_SOURCE", source);
        bottomSheetDialogFragment.setArguments(args);
        return bottomSheetDialogFragment;
    }

    public static AudioOptionsBottomSheetDialogFragment newInstance(
            DialogListener targetFragment,
            int requestCode,
            AudioZoneItem zoneToPlayNow,
            AudioFavoriteItem favorite,
            ConnectionTypeEnum controllerType) {

        AudioOptionsBottomSheetDialogFragment bottomSheetDialogFragment = new AudioOptionsBottomSheetDialogFragment();
        Bundle args = initArgs(targetFragment, requestCode, zoneToPlayNow, controllerType);
        args.putParcelable("AUDIO_FAVORITE", favorite);
        bottomSheetDialogFragment.setArguments(args);
        return bottomSheetDialogFragment;
    }

    /**
     * Builds the arguments shared by both varieties.
     */
    private static Bundle initArgs(DialogListener targetFragment, int requestCode, AudioZoneItem zoneToPlayNow, ConnectionTypeEnum controllerType) {
        Bundle args = new Bundle();
        // Only the listener's tag is stored, not the listener object; getTargetFragmentTag reads
        // it back, and getRequestCode reads the request code.
        args.putString("TARGET_FRAGMENT", targetFragment.getListenerTag());
        args.putInt("REQUEST_CODE", requestCode);
        args.putParcelable("AUDIO_ZONE", zoneToPlayNow);
        // The enum travels as its int form and is rebuilt with ConnectionTypeEnum.fromInt in
        // getCustomView.
        args.putInt("AUDIO_CONTROLLER_TYPE", controllerType.toInt());
        return args;
    }

    /**
     * Returns a view with source name, content creator, and an "open in native app" link.
     */
    @Override
    protected View getCustomView() {

        ConnectionTypeEnum controllerType = ConnectionTypeEnum.fromInt(getArguments().getInt("AUDIO_CONTROLLER_TYPE"));
        AudioZoneItem zone = getArguments().getParcelable("AUDIO_ZONE");
        AudioSourceItem source = getArguments().getParcelable("AUDIO_SOURCE");
        // Each overload puts only one of AUDIO_SOURCE and AUDIO_FAVORITE, so the other lookup
        // returns null.
        AudioFavoriteItem favorite = getArguments().getParcelable("AUDIO_FAVORITE");

        mView = LayoutInflater.from(getContext()).inflate(R.layout.audio_options_dialog, null);

        // For a source, play now is disabled only when the source is playing and the zone is
        // playing it. Both multi-zone rows follow supportsPlayMultiple. If neither item is
        // present, the inflated view comes back with no rows wired.
        if (source != null) {
            update(source,
                    source.isPlaying() && AudioUtils.zoneIsPlayingSource(zone, source),
                    source.supportsPlayMultiple(),
                    source.supportsPlayMultiple(),
                    controllerType);

        } else if (favorite != null) {
            // For a favorite, play now stays enabled and play multiple is hidden. Play all appears
            // only when the favorite is not controller-level.
            update(favorite, false, false, !favorite.isControllerLevelFavorite(), controllerType);
        }

        return mView;
    }

    /**
     * Initializes views with a source, click listeners, and visibility.
     */
    private void update(AudioSourceFavoriteItem item,
                        boolean disablePlayNow,
                        boolean showPlayMultiple,
                        boolean showPlayAll,
                        final ConnectionTypeEnum controllerType) {

        AudioUtils.updateSourceFavoriteView(
                this,
                item,
                (TextView) mView.findViewById(R.id.audio_dialog_primary_text),
                (TextView) mView.findViewById(R.id.audio_dialog_secondary_text),
                (ImageView) mView.findViewById(R.id.audio_dialog_glyph)
        );

        TextView playNowRow = (TextView) mView.findViewById(R.id.audio_dialog_play_now);
        // A disabled play-now row stays visible but grayed and gets no listener. The multi-zone
        // rows below are instead removed with GONE when not offered.
        if (disablePlayNow) {
            disableRow(playNowRow);
        } else {
            playNowRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(SourceDetailsDialogOutcomeEnum.PLAY_NOW);
                }
            });
        }

        TextView playMultipleRow = (TextView) mView.findViewById(R.id.audio_dialog_play_multiple);
        if (showPlayMultiple) {
            playMultipleRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(SourceDetailsDialogOutcomeEnum.PLAY_MULTIPLE);
                }
            });
        } else {
            playMultipleRow.setVisibility(View.GONE);
        }

        TextView playAllRow = (TextView) mView.findViewById(R.id.audio_dialog_play_all);
        if (showPlayAll) {
            playAllRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(SourceDetailsDialogOutcomeEnum.PLAY_ALL);
                }
            });
        } else {
            playAllRow.setVisibility(View.GONE);
        }

        // Open in app
        TextView openAppText = (TextView) mView.findViewById(R.id.audio_dialog_open_app_text);
        // The controller type's toString fills the placeholder in the link string.
        openAppText.setText(String.format(getString(R.string.audio_open_app_link), controllerType.toString()));
        ImageView openAppLogo = (ImageView) mView.findViewById(R.id.audio_dialog_app_glyph);
        // Only LEGRAND and SONOS get a logo; any other type hides the image but keeps the open-app
        // link and its click handler.
        switch (controllerType) {
            case LEGRAND:
                openAppLogo.setImageResource(R.drawable.legrand);
                break;
            case SONOS:
                openAppLogo.setImageResource(R.drawable.sonos);
                break;
            default:
                openAppLogo.setVisibility(View.GONE);
                break;
        }
        mView.findViewById(R.id.audio_dialog_open_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtils.launchSecondaryApp(getContext(), controllerType);
                // Opening the native app reports the same code 1 as cancel and writes no
                // SELECTED_ROW.
                sendResult(1);
                dismiss();
            }
        });

        // Cancel row
        mView.findViewById(R.id.audio_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(1);
                dismiss();
            }
        });
    }

    @Override
    protected String getTargetFragmentTag() {
        // Read from the arguments that initArgs filled, so it is set only on instances made
        // through newInstance.
        return getArguments().getString("TARGET_FRAGMENT");
    }

    @Override
    protected int getRequestCode() {
        return getArguments().getInt("REQUEST_CODE");
    }

    /**
     * On clicking any of the source rows, set the result and dismiss the dialog.
     */
    private void finish(SourceDetailsDialogOutcomeEnum outcome) {
        // sendResult carries only the code 0, so the chosen outcome is stored under SELECTED_ROW
        // in this fragment's own arguments first.
        getArguments().putInt("SELECTED_ROW", outcome.getValue());
        sendResult(0);
        dismiss();
    }

    /**
     * @param view - some row to disable and gray text
     */
    private void disableRow(TextView view) {
        view.setEnabled(false);
        view.setTextColor(getResources().getColor(R.color.black_40));
    }
}
