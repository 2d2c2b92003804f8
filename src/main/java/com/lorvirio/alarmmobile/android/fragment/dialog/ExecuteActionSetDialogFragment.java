/*
 * Shows the actions of an action set and asks the user to confirm it, or only informs them when
 * the set has no actions. newInstance parcels the set into the arguments, adds its id and type to
 * the "extra_args" bundle, and picks the buttons from the action count. onCreateDialog reads the
 * set back and turns its glyph name into a tinted 32 dp icon through resize. It then calls
 * getCustomView, which fills in the actions along with the no-actions text and the malfunction
 * row.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction;

public class ExecuteActionSetDialogFragment extends AlarmDialogFragmentNew {

    public static ExecuteActionSetDialogFragment newInstance(DialogListener listener, int request, ActionSet actionSet) {
        //Extra args
        Bundle args = new Bundle();
        // The id and type are stored in the extra args under keys of their own, as well as inside
        // the parcelled set.
        args.putLong("SCENE_ID", actionSet.getActionSetId());
        args.putInt("ACTION_SET_TYPE", actionSet.getActionSetType());

        //Arguments
        Bundle arguments = new Bundle();
        arguments.putParcelable("ACTION_SET", actionSet);
        arguments.putBundle("extra_args", args);
        arguments.putString("tag", listener.getListenerTag());
        arguments.putInt("request_code", request);
        arguments.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

        int totalActionCount = actionSet.getBaseActions().size();

        // If there are zero actions, we dont need a positive button
        if (totalActionCount > 0) {
            arguments.putInt("positive_button_resource_id", R.string.text_confirm);
        }

        // With no actions the dialog has only an okay button; with, say, three actions it shows
        // confirm and cancel.
        arguments.putInt("negative_button_resource_id",  totalActionCount == 0 ? R.string.okay : R.string.cancel);

        ExecuteActionSetDialogFragment dialogFragment = new ExecuteActionSetDialogFragment();
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceBundle) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle instanceBundle = getArguments();
        if (instanceBundle != null) {
            // The set is read back from the key newInstance used; nothing is built when the
            // arguments are missing.
            final ActionSet actionSet = (ActionSet) instanceBundle.get("ACTION_SET");

            // The set's image name is mapped to a drawable resource id, which resize turns into a
            // square bitmap icon.
            int drawbaleSource = GlyphConstantsConverter.GlyphConstantFromName(actionSet.getActionSetImage());
            Drawable drawableIcon = resize(drawbaleSource);
            // SRC_IN keeps the icon's shape and replaces its colors with the set's color, which
            // Color.parseColor reads from its string form.
            drawableIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(actionSet.getActionSetImageColor()), PorterDuff.Mode.SRC_IN));

            if (actionSet != null) {

                builder.customView(getCustomView(actionSet), true)
                       .icon(drawableIcon)
                       .title(actionSet.getActionSetName());
                initButtons(instanceBundle, builder);
            }
        }

        return builder.build();
    }

    private Drawable resize(int drawbaleSource) {
        // Width and height are both the pixel size ScreenUtils returns for 32 dp, so either branch
        // yields a square icon.
        final int heightWidth = ScreenUtils.dpToPixels(32);
        Drawable drawableIcon;
        BitmapDrawable bitmapDrawable;

        try { //This will try to resize it if it is a png
            Bitmap b = BitmapFactory.decodeResource(getResources(), drawbaleSource);
            // For a vector resource decodeResource returns null, and scaling null throws, which
            // sends control to the catch branch.
            Bitmap bMapScaled = Bitmap.createScaledBitmap(b, heightWidth, heightWidth, true);

            bitmapDrawable = new BitmapDrawable(getResources(), bMapScaled);
        } catch (Exception e) { //If it is a vector drawable it will catch and resize
            drawableIcon = getResources().getDrawable(drawbaleSource);

            // The bounds fix the drawing area, so drawing onto a bitmap of the same size
            // rasterizes the vector at exactly the icon size, with ARGB_8888 keeping transparency.
            drawableIcon.setBounds(0,0, heightWidth, heightWidth);

            Bitmap bm = Bitmap.createBitmap(heightWidth, heightWidth, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            drawableIcon.draw(canvas);

            bitmapDrawable = new BitmapDrawable(getResources(), bm);
        }

        // Both branches produce a BitmapDrawable, so the icon is bitmap-backed either way.
        return bitmapDrawable;
    }

    protected View getCustomView(ActionSet actionSet) {
        LinearLayout scrollViewContent = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.action_set_item_placeholder, null);
        LinearLayout malfunctionLayout = (LinearLayout) scrollViewContent.findViewById(R.id.device_malfunction_row);
        LinearLayout deviceInvalidStateRow = (LinearLayout) scrollViewContent.findViewById(R.id.device_invalid_state_row);
        malfunctionLayout.setPaddingRelative(0,0,0,0);
        deviceInvalidStateRow.setPaddingRelative(0, 0, 0, 0);

        boolean showMalfunctionRow = false;

        // The loop stops at the first malfunctioning action, since one is enough to show the
        // malfunction row.
        for (BaseAction baseAction : actionSet.getBaseActions()) {
            if (baseAction.isInMalfunction()) {
                showMalfunctionRow = true;
                break;
            }
        }
        // With zero actions the no-device text is shown, matching the okay-only button set in
        // newInstance.
        initNoActionsText(actionSet, scrollViewContent);
        ActionsUtils.initActions(actionSet, scrollViewContent, deviceInvalidStateRow, true, getActivity());
        if (showMalfunctionRow) {
            malfunctionLayout.setVisibility(View.VISIBLE);
        }
        return scrollViewContent;
    }

    private void initNoActionsText(ActionSet actionSet, LinearLayout scrollViewContent) {
        if (actionSet.getBaseActions().size() == 0) {
            View v = scrollViewContent.findViewById(R.id.no_device_text);
            v.setPaddingRelative(0,0,0,0);
            v.setVisibility(View.VISIBLE);
        }
    }
}
