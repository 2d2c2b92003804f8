/*
 * Lets the user pick a time frame and a protected-only flag for the saved clip list, shown in a
 * MaterialDialog. newInstance stores the current choices in the arguments as a time-frame index
 * from 0 to 4 and a boolean. onCreateDialog reads them and builds a view with the matching radio
 * button and checkbox set. On the positive button, the checked radio id is mapped back to its
 * index, and both values are written into the arguments' extra_args bundle under the same keys
 * used for the inputs.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

public class VideoFilterDialog extends AlarmDialogFragmentNew {

    /**
     * Its children must be in index order, because the stored index selects a child by position
     * and the checked id is mapped back to that same index.
     */
    private RadioGroup mEventRadioGroup;
    private CheckBox mProtectedBox;

    public static VideoFilterDialog newInstance(
            final int storedFilterPref,
            final boolean storedProtectedClipPref,
            final String tag,
            final int requestCode) {
        final VideoFilterDialog dialog = new VideoFilterDialog();
        final Bundle args = new Bundle();

        args.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        args.putString("tag", tag);
        args.putInt("request_code", requestCode);
        args.putInt("positive_button_resource_id", R.string.filters_apply);
        args.putInt("negative_button_resource_id", R.string.cancel);
        args.putInt("saved_clips_history_time_frame", storedFilterPref);
        args.putBoolean("saved_clips_only_show_protected_clips", storedProtectedClipPref);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        final Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to 0, which selects the first filter.
            int timeFrameType = args.getInt("saved_clips_history_time_frame", 0);
            boolean includeOnlyProtected = args.getBoolean("saved_clips_only_show_protected_clips");
            builder.customView(getCustomView(timeFrameType, includeOnlyProtected), false);
            initButtons(args, builder);
        }

        return builder.build();
    }

    /**
     * Set up the custom dialog view with the stored time frame selected and the protected-only box set.
     */
    private View getCustomView(final int timeFrameType, final boolean onlyProtectedChecked) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.filter_dialog, null);

        // The index is used as a child position. For example, 2 checks the third child, which the
        // switch below maps from today_filter back to 2. Child order must be last 25, last 50,
        // today, yesterday, prior week.
        mEventRadioGroup = (RadioGroup) v.findViewById(R.id.saved_clips_filters_group);
        //Set the right one
        ((RadioButton) mEventRadioGroup.getChildAt(timeFrameType)).setChecked(true);

        mProtectedBox = (CheckBox) v.findViewById(R.id.saved_clips_only_protected);
        mProtectedBox.setChecked(onlyProtectedChecked);

        return v;
    }

    /**
     * Maps the checked id to 0 for last 25, 1 for last 50, 2 for today, 3 for yesterday and 4 for
     * prior week. If no case matches, the time-frame key keeps any value extra_args already held.
     */
    @Override
    protected void positiveButtonClicked() {
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }

        //Store the selected filters in the result arguments

        switch (mEventRadioGroup.getCheckedRadioButtonId()) {
            case R.id.last_25_filter:
                extraArgs.putInt("saved_clips_history_time_frame", 0);
                break;
            case R.id.last_50_filter:
                extraArgs.putInt("saved_clips_history_time_frame", 1);
                break;
            case R.id.today_filter:
                extraArgs.putInt("saved_clips_history_time_frame", 2);
                break;
            case R.id.yesterday_filter:
                extraArgs.putInt("saved_clips_history_time_frame", 3);
                break;
            case R.id.prior_week_filter:
                extraArgs.putInt("saved_clips_history_time_frame", 4);
                break;
        }
        // Written on every apply, even when the checkbox was not changed.
        extraArgs.putBoolean("saved_clips_only_show_protected_clips", mProtectedBox.isChecked());

        // Putting the bundle back stores it when it was newly created above.
        getArguments().putBundle("extra_args", extraArgs);
    }
}
