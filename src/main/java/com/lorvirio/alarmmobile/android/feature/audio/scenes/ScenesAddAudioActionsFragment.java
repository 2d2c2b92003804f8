/*
 * Lists the audio actions that can be added to a scene, and each row opens
 * ScenesEditAudioDeviceFragment with its action type id. The play row is set up only when the
 * cached controllers response holds a controller that can show in edit scenes and has sources, or
 * any controller with favorites. The turn-off and mute rows are set up every time.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

public class ScenesAddAudioActionsFragment extends AlarmFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.scenes_add_audio_actions_fragment, container, false);

        // When no response is cached, the play row is never set up.
        GetAudioControllersResponse getAudioControllersResponse = getCachedResponse(GetAudioControllersResponse.class);
        if (getAudioControllersResponse != null) {
            for (AudioControllerItem controller : getAudioControllersResponse.getAudioControllersList()) {
                // The break stops after the first qualifying controller, so the play row is set up
                // at most once.
                if ((controller.canShowInEditScenes() && !controller.getSources().isEmpty()) || !controller.getFavorites().isEmpty()) {
                    initRow(rootView.findViewById(R.id.scenes_audio_turn_on_zones), 3, R.drawable.icn_sound,
                            R.string.audio_play_zones);
                    break;
                }
            }
        }

        // The action type ids are passed on as they stand to the edit fragment.
        initRow(rootView.findViewById(R.id.scenes_audio_turn_off_zones), 2, R.drawable.icn_sound_off,
                R.string.audio_turn_off_zones);

        initRow(rootView.findViewById(R.id.scenes_audio_mute_zones), 30, R.drawable.icn_sound_mute,
                R.string.audio_mute_zones);

        return rootView;
    }

    /**
     * Sets the row's icon, tinted black, and its label, wires a click that opens the edit fragment
     * with the given id and false, and then makes the row visible.
     */
    private void initRow(View row, final int actionTypeId, int glyphResId, int textResId) {
        ImageView glyph = (ImageView) row.findViewById(R.id.glyph);
        TextView text = (TextView) row.findViewById(R.id.text);

        glyph.setImageResource(glyphResId);
        BrandingUtils.setImageViewTint(glyph, getResources().getColor(R.color.black));
        text.setText(textResId);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(ScenesEditAudioDeviceFragment.newInstance(actionTypeId, false), true);
            }
        });
        row.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.audio_add_action;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new AudioPermissionChecker is built on every call.
        return new AudioPermissionChecker();
    }
}
