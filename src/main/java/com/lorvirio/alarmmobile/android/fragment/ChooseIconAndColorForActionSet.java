/*
 * Lets the user pick an icon and a tint color for the action set being edited, and writes both to
 * that action set only when Done is tapped. The icons sit in a fixed table of 30 entries, shown in
 * a three-column grid. An entry's state of 1 marks the current selection, and its name string is
 * what gets stored on the action set. The color picker and icon taps update mActionSetImageColor,
 * mActionSetImageName and mSelectedImagePosition. The adapter reads these fields on every bind, so
 * it is refreshed after each change. On recreation, the color and name come back from the saved
 * instance state rather than from the action set.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.ActionSetIcon;
import com.lorvirio.alarmmobile.android.manager.ActionSetManager;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EditActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class ChooseIconAndColorForActionSet extends AlarmFragment {

    private String mActionSetImageName;
    private String mActionSetImageColor;

        /**
         * The array order is the grid order, and getSelectedImagePosition returns indexes into it.
         * Each entry starts with state 0, and selectImage switches the chosen entry to 1.
         */
        public ActionSetIcon[] mListOfIcons = {
                new ActionSetIcon(R.drawable.icn_feature_scenes, 0, "adc-scenes-default-icon"),
                new ActionSetIcon(R.drawable.icn_scenes_home, 0, "adc-scenes-home"),
                new ActionSetIcon(R.drawable.icn_scenes_away, 0, "adc-scenes-away"),
                new ActionSetIcon(R.drawable.icn_scenes_sleep, 0, "adc-scenes-sleep"),
                new ActionSetIcon(R.drawable.icn_scenes_wake_up, 0, "adc-scenes-wake-up"),
                new ActionSetIcon(R.drawable.icn_scenes_security, 0, "adc-scenes-security"),

                new ActionSetIcon(R.drawable.icn_scenes_commercial_open, 0, "adc-scenes-commercial-open"),
                new ActionSetIcon(R.drawable.icn_scenes_commercial_closed, 0, "adc-scenes-commercial-closed"),
                new ActionSetIcon(R.drawable.icn_scenes_commercial_occupied, 0, "adc-scenes-commercial-occupied"),

                new ActionSetIcon(R.drawable.icn_lock_locked, 0, "adc-scenes-padlock-closed"),
                new ActionSetIcon(R.drawable.icn_lock_unlocked, 0, "adc-scenes-padlock-open"),
                new ActionSetIcon(R.drawable.icn_garage_closed, 0, "adc-scenes-garage-closed"),
                new ActionSetIcon(R.drawable.icn_garage_open, 0, "adc-scenes-garage-open"),
                new ActionSetIcon(R.drawable.icn_scenes_light, 0, "adc-scenes-light-on"),
                new ActionSetIcon(R.drawable.icn_scenes_light_off, 0, "adc-scenes-light-off"),
                new ActionSetIcon(R.drawable.icn_scenes_savings, 0, "adc-scenes-savings"),
                new ActionSetIcon(R.drawable.icn_scenes_daylight, 0, "adc-scenes-daylight"),
                new ActionSetIcon(R.drawable.icn_scenes_vacation, 0, "adc-scenes-travel"),
                new ActionSetIcon(R.drawable.icn_scenes_movie, 0, "adc-scenes-movie"),
                new ActionSetIcon(R.drawable.icn_thermostat, 0, "adc-scenes-thermostat"),
                new ActionSetIcon(R.drawable.icn_scenes_game, 0, "adc-scenes-game"),
                new ActionSetIcon(R.drawable.icn_scenes_romantic, 0, "adc-scenes-romantic"),
                new ActionSetIcon(R.drawable.icn_scenes_pet, 0, "adc-scenes-pets"),
                new ActionSetIcon(R.drawable.icn_scenes_party, 0, "adc-scenes-party"),
                new ActionSetIcon(R.drawable.icn_scenes_study, 0, "adc-scenes-study"),
                new ActionSetIcon(R.drawable.icn_scenes_dinner, 0, "adc-scenes-dinner"),
                new ActionSetIcon(R.drawable.icn_scenes_car, 0, "adc-scenes-car"),
                new ActionSetIcon(R.drawable.icn_scenes_generic_1, 0, "adc-scenes-generic-1"),
                new ActionSetIcon(R.drawable.icn_scenes_generic_2, 0, "adc-scenes-generic-2"),
                new ActionSetIcon(R.drawable.icn_scenes_generic_3, 0, "adc-scenes-generic-3")
        };

    private LineColorPicker mColorsPalette;

    private RecyclerView mRecyclerView;
    private ScenesIconAdapter mActionSetImageAdapter;

    /**
     * Index of the currently marked icon. It starts at 0 and is the entry selectImage clears
     * before marking a new one.
     */
    private int mSelectedImagePosition;

    private ActionSet mActionSet;

    /**
     * Bundle keys for the values onSaveInstanceState writes.
     */
    private static final String ACTIONS_SET_IMAGE_COLOR = "ACTIONS_SET_IMAGE_COLOR";
    private static final String ACTIONS_SET_IMAGE_NAME = "ACTIONS_SET_IMAGE_NAME";
    private static final String ACTIONS_SET_SELECTED_IMAGE_POSITION = "ACTIONS_SET_SELECTED_IMAGE_POSITION";


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View fragmentRoot = inflater.inflate(R.layout.action_set_choose_icon_main, container, false);

        mRecyclerView = (RecyclerView) fragmentRoot.findViewById(R.id.action_set_icon);
        mColorsPalette = (LineColorPicker) fragmentRoot.findViewById(R.id.palette_color_picker);

        mActionSetImageAdapter = new ScenesIconAdapter();

        mRecyclerView.setLayoutManager(
                new GridLayoutManager(getAlarmActivity(), 3)
        );
        mRecyclerView.setAdapter(mActionSetImageAdapter);

        mColorsPalette.setOnColorChangedListener(new OnColorChangedListener() {

            @Override
            public void onColorChanged(int selectedColor) {
                // strip the alpha and pad with leading zeros so the
                // hex color always has six digits

                int colorAlpha = selectedColor - 0xFF000000;

                String hexColor = Integer.toHexString(colorAlpha);
                while (hexColor.length() < 6) {
                    hexColor = "0" + hexColor;
                }

                mActionSetImageColor = "#" + hexColor;
                // Every cell's circle and icon use this color, so the whole grid is rebound.
                mActionSetImageAdapter.notifyDataSetChanged();
            }
        });

        int position;
        // After recreation, the saved color and icon name take precedence over the values stored
        // on the action set.
        if (savedInstanceState != null) {
            mActionSetImageColor = savedInstanceState.getString(ACTIONS_SET_IMAGE_COLOR);
            mActionSetImageName = savedInstanceState.getString(ACTIONS_SET_IMAGE_NAME);
            position = getSelectedImagePosition(mActionSetImageName);
            if (position != -1) {
                mListOfIcons[mSelectedImagePosition].setState(1);
            }
        } else {
            // On first creation, the color and icon are read from the action set held by
            // ActionSetManager.
            mActionSetImageColor =  ActionSetManager.getInstance().getActionSet().getActionSetImageColor();
            mActionSetImageName = ActionSetManager.getInstance().getActionSet().getActionSetImage();
            position = getSelectedImagePosition(mActionSetImageName);
        }

        // Color.parseColor throws IllegalArgumentException for a string it does not recognise. The
        // stored color must therefore be in a form such as "#rrggbb", which the picker listener
        // also produces.
        mColorsPalette.setSelectedColor(Color.parseColor(mActionSetImageColor));
        // A position of -1, for a name not found in the table, leaves the current selection
        // unchanged.
        selectImage(position);

        // The Done button writes to the action set object returned here.
        mActionSet = ActionSetManager.getInstance().getActionSet();

        return fragmentRoot;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ACTIONS_SET_IMAGE_COLOR, mActionSetImageColor);
        outState.putString(ACTIONS_SET_IMAGE_NAME, mActionSetImageName);
        outState.putInt(ACTIONS_SET_SELECTED_IMAGE_POSITION, mSelectedImagePosition);
    }

    /**
     * Linear search by name that returns the first match or -1. For example, "adc-scenes-movie"
     * gives 18, and a null or unknown name gives -1 because equals never matches.
     */
    private int getSelectedImagePosition(String selectedName) {
        for (int i = 0; i < mListOfIcons.length; i++) {
            if (mListOfIcons[i].getName().equals(selectedName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the state of the previously marked entry before setting the new one, then records the
     * new name and index. An index of -1 is ignored entirely.
     */
    private void selectImage(int selectedPosition){
        if (selectedPosition != -1) {
            mListOfIcons[mSelectedImagePosition].setState(0);
            mListOfIcons[selectedPosition].setState(1);
            mActionSetImageName = mListOfIcons[selectedPosition].getName();
            mSelectedImagePosition = selectedPosition;
        }
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater)
    {
        TextView saveBtn = addMenuItem(menu, Menu.FIRST, R.string.scenes_done);
        setButtonFade(saveBtn);
        if (saveBtn != null) {
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The color is always written back. The icon name is written only when it is
                    // non-empty, so an empty name keeps the action set's existing image.
                    mActionSet.setActionSetImageColor(mActionSetImageColor);

                    if (!mActionSetImageName.equals("")) {
                        mActionSet.setActionSetImage(mActionSetImageName);
                    }

                    finishFragment();
                }
            });
        }
    }


    @Override
    public boolean showBackArrow() {
        return true;
    }


    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new EditActionSetPermissionsChecker();
    }


    @Override
    public int getMenuTitleResource() {
        return R.string.action_set_title;
    }


    private class ScenesIconAdapter extends RecyclerView.Adapter<ScenesIconAdapter.IconViewHolder> {

        public class IconViewHolder extends RecyclerView.ViewHolder {

            ImageView icon;
            View layout;
            View circle;
            View circleBold;

            public IconViewHolder(View itemView) {
                super(itemView);

                icon = (ImageView) itemView.findViewById(com.telerik.widget.chart.R.id.icon);
                circle = itemView.findViewById(R.id.circle);
                circleBold = itemView.findViewById(R.id.circle_bold);
                layout = itemView;
            }
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_icon_action_set, parent, false);
            IconViewHolder vh = new IconViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, final int position) {
            ActionSetIcon actionSetIcon = mListOfIcons[position];

            // A selected entry shows the bold circle and hides the thin one, and an unselected
            // entry does the reverse. Either circle is tinted with the current color.
            if (actionSetIcon.getState() == 1) {
                holder.circleBold.setVisibility(View.VISIBLE);
                holder.circle.setVisibility(View.GONE);
                BrandingUtils.setBackgroundTint(holder.circleBold, Color.parseColor(mActionSetImageColor));
            } else {
                holder.circleBold.setVisibility(View.GONE);
                holder.circle.setVisibility(View.VISIBLE);
                BrandingUtils.setBackgroundTint(holder.circle, Color.parseColor(mActionSetImageColor));
            }

            holder.icon.setImageResource(actionSetIcon.getIcon());
            // SRC_IN replaces the icon's colors with the chosen color wherever the drawable is
            // opaque, so the icon keeps its shape.
            holder.icon.setColorFilter(Color.parseColor(mActionSetImageColor), PorterDuff.Mode.SRC_IN);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The old index is captured before selectImage overwrites it, so both the new
                    // and the old cell can be redrawn. Tapping the already selected cell just
                    // rebinds that one cell twice.
                    int prevSelectedPosition = mSelectedImagePosition;
                    selectImage(position);
                    mActionSetImageAdapter.notifyItemChanged(position);
                    mActionSetImageAdapter.notifyItemChanged(prevSelectedPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mListOfIcons.length;
        }
    }
}
