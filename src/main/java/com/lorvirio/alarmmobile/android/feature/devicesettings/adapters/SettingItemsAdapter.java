/*
 * Shows a list of device setting rows in a RecyclerView and sends the user's clicks and value
 * changes to a PanelSettingsPresenter. setSettingsList stores the list and refreshes it. Each
 * item's view type picks one of four holders in onCreateViewHolder, and onBindViewHolder passes
 * the item to that holder's update. The dropdown and slider holders show either a plain clickable
 * title row or an inline control, depending on the item. All holders are inner classes, so they
 * share the adapter's presenter field.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.PanelSettingsPresenter;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.DropdownSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SliderSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.WebViewPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.dropdownsetting.DropdownSettingSpinner;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter, so holders come back typed as RecyclerView.ViewHolder, and
 * binding casts them to BaseItemViewHolder.
 */
public class SettingItemsAdapter extends RecyclerView.Adapter
{
    /**
     * Receives every row click, dropdown choice and slider value from the inner holders, which
     * reach it through the enclosing adapter instance.
     */
    private PanelSettingsPresenter mPresenter;
    /**
     * Null until setSettingsList is called; getItemCount reports 0 in that state.
     */
    private ArrayList<SettingPresentable> mSettingsList;

    public SettingItemsAdapter(PanelSettingsPresenter presenter)
    {
        mPresenter = presenter;
    }

    public void setSettingsList(ArrayList<SettingPresentable> settingsList)
    {
        // The caller's list reference is kept as is, so later edits to it show only after another
        // notify call.
        mSettingsList = settingsList;
        // Makes RecyclerView re-query the count and view types and rebind every visible row.
        notifyDataSetChanged();
    }

    // Returns the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position)
    {
        // The int returned here comes back as viewType in onCreateViewHolder, so it should equal a
        // SettingViewHolderTypesEnum value; any other value gets the basic row.
        return mSettingsList.get(position).getViewType();
    }

    // Gets the number of items in the settings list.
    @Override
    public int getItemCount()
    {
        return mSettingsList != null ? mSettingsList.size() : 0;
    }

    // Creates ViewHolders, which hold the Views for each row.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // fromInt maps unknown ints to NOT_SET, and NOT_SET and GROUP both fall to the default
        // case. For example, viewType 7 becomes NOT_SET and gets a BaseItemViewHolder. Each
        // layout's root must be a LinearLayout for these casts to succeed.
        switch (SettingViewHolderTypesEnum.fromInt(viewType))
        {
            case DROPDOWN:
                // Passing parent with false uses the parent's layout params without attaching the
                // view; RecyclerView attaches it itself.
                return new DropdownSettingViewHolder((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_setting_spinner_layout, parent, false));
            case SLIDER:
                return new SliderSettingViewHolder((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_setting_layout, parent, false));
            case WEBVIEW:
                // Uses the same layout as the default case; only the click handling in
                // WebViewViewHolder differs.
                return new WebViewViewHolder((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_settings_layout, parent, false));
            default:
                return new BaseItemViewHolder((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_settings_layout, parent, false));
        }
    }

    // Binds specific ViewHolder information based on its position.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((BaseItemViewHolder) holder).update(mSettingsList.get(position));
    }

    /**
     * Represents a setting row.
     */
    public class BaseItemViewHolder<T extends SettingPresentable> extends RecyclerView.ViewHolder
    {
        public TextView mTitle;
        public TextView mSubTitle;
        /**
         * The row's root view; each bind replaces or clears its click listener.
         */
        public LinearLayout mRow;


        /**
         * Every subclass runs these lookups on its own layout, so a layout without these ids
         * leaves the fields null, and super.update would then fail on mTitle.
         */
        public BaseItemViewHolder(LinearLayout view)
        {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.settings_title);
            mSubTitle = (TextView) view.findViewById(R.id.settings_subtitle);
            mRow = view;
        }


        /**
         * Sets the title from getName and always hides the subtitle; the click goes through
         * rowClicked, so subclasses change only what a click does.
         */
        public void update(final T setting)
        {
            mTitle.setText(setting.getName());
            // The click listener is set for clickable rows and cleared otherwise, so a recycled
            // row does not keep the previous setting's listener.
            if (setting.shouldDisplayAsClickableRow())
            {
                mRow.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        rowClicked(setting);
                    }
                });
            }
            else
            {
                mRow.setOnClickListener(null);
            }
            mSubTitle.setVisibility(View.GONE);
        }

        /**
         * Default behaviour for plain rows: sends the setting's id to groupClicked.
         */
        protected void rowClicked(SettingPresentable settingPresentable)
        {
            mPresenter.groupClicked(settingPresentable.getId());
        }
    }

    /**
     * Represents a clickable setting row that opens a web view.
     */
    public class WebViewViewHolder extends BaseItemViewHolder<WebViewPresentable>
    {
        public WebViewViewHolder(LinearLayout view)
        {
            super(view);
        }

        @Override
        protected void rowClicked(SettingPresentable settingPresentable)
        {
            // The row still gets a click listener from the base update, but clicks on settings
            // without permission do nothing here.
            if (settingPresentable.hasPermissionToClick())
            {
                // The current value is parsed as an int to choose the WebViewItemEnum, so a
                // non-numeric value throws NumberFormatException on click.
                mPresenter.webViewClicked(WebViewItemEnum.fromInt(Integer.parseInt(settingPresentable.getCurrentValue())), settingPresentable.getTitle());
            }
        }
    }

    /**
     * Represents a setting chosen from a dropdown, or shown as a clickable row.
     */
    public class DropdownSettingViewHolder extends BaseItemViewHolder<DropdownSettingPresentable>
    {
        private LinearLayout mGroupLikeLinearLayout;
        private FrameLayout mDropdownMainLayout;
        private DropdownSettingSpinner mSpinner;
        private TextView mDropdownTitleText;
        private TextView mCurrentSelection;
        private LinearLayout mDropdownLinearLayout;
        /**
         * Spinner index of the bound setting's current value, or -1 when none is known; the
         * selection listener compares against it.
         */
        private int mPosition;

        public DropdownSettingViewHolder(LinearLayout view)
        {
            super(view);

            mDropdownLinearLayout = (LinearLayout) view.findViewById(R.id.dropdown_linear_layout);
            mGroupLikeLinearLayout = (LinearLayout) view.findViewById(R.id.title_layout);
            mDropdownMainLayout = (FrameLayout) view.findViewById(R.id.dropdown_layout);
            mSpinner = (DropdownSettingSpinner) view.findViewById(R.id.dropdown);
            mDropdownTitleText = (TextView) view.findViewById(R.id.dropdown_title);
            mCurrentSelection = (TextView) view.findViewById(R.id.dropdown_current_value);
        }

        @Override
        protected void rowClicked(SettingPresentable settingPresentable)
        {
            // Clickable dropdown rows report to standAloneSettingClicked rather than groupClicked.
            mPresenter.standAloneSettingClicked(settingPresentable.getId());
        }

        @Override
        public void update(final DropdownSettingPresentable setting)
        {
            if (setting.shouldDisplayAsClickableRow())
            {
                // Shows the title layout and hides the dropdown layout before the base update
                // fills the title and sets the click listener.
                showGroupLayoutIfYouShould(true);
                super.update(setting);
            }
            else
            {
                // In spinner mode the row itself has no click action, so a listener left from an
                // earlier bind is removed.
                mRow.setOnClickListener(null);
                // A new adapter is built from the setting's items on every bind, so the spinner
                // always lists the bound setting's options.
                ArrayAdapter<DropdownSettingItemRow> dataAdapter = new ArrayAdapter<>(itemView.getContext(), android.R.layout.simple_spinner_item, setting.getDropdownSettingItems());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinner.setAdapter(dataAdapter);

                // Removes the listener from a previous bind before setSelection, so a listener
                // tied to another setting cannot react to this bind's selection.
                mSpinner.setOnItemSelectedListener(null);

                // Finds the index whose key equals the current value. There is no break, so with
                // duplicate keys the last match wins. Example: keys "a","b","c" and current "b"
                // select index 1 and set mPosition to 1. With no match, mPosition stays -1.
                mPosition = -1;
                for (int i = 0; i < setting.getDropdownSettingItems().size(); i++)
                {
                    if (setting.getDropdownSettingItems().get(i).getKey().equals(setting.getCurrentValue()))
                    {
                        mSpinner.setSelection(i, false);
                        mPosition = i;
                    }
                }

                if (setting.hasPermissionToClick())
                {
                    mSpinner.setEnabled(true);
                    // Tapping anywhere in the dropdown area opens the spinner's popup.
                    mDropdownLinearLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mSpinner.performClick();
                        }
                    });
                    mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            // The spinner is repopulated on every bind and auto-selects an item then,
                            // so a selection with no known position is not treated as a user choice.
                            if (mPosition == -1)
                            {
                                mPosition = position;
                            }
                            else if (position != mPosition)
                            {
                                // Only reached after mPosition holds a known index, so only
                                // selections that differ from it are forwarded, together with
                                // the id of the setting bound here.
                                DropdownSettingItemRow dsir = setting.getDropdownSettingItems().get(position);
                                // Passes the chosen row and the setting id; updating mPosition
                                // afterwards keeps a repeat of the same index from being sent
                                // again.
                                mPresenter.onDropdownItemSelected(dsir, setting.getId());
                                mPosition = position;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                }
                else
                {
                    // No listener is attached in this branch, and the one cleared earlier stays
                    // cleared, so a disabled spinner reports nothing.
                    mSpinner.setEnabled(false);
                }

                mSpinner.setBackground(null);
                mDropdownTitleText.setText(setting.getName());
                // Must run after the spinner setup, since it reads the same items and current
                // value to fill the text shown beside the title.
                updateCurrentSelectionOnUI(setting);
                showGroupLayoutIfYouShould(false);
            }
        }

        /**
         * Keeps the display text of the last row whose key matches the current value. If no key
         * matches, or the matching text is null or empty, the setting_select_an_option string is
         * shown instead, e.g. current "x" with keys "a","b".
         */
        private void updateCurrentSelectionOnUI(DropdownSettingPresentable item)
        {
            String currentValue = "";
            for (DropdownSettingItemRow row : item.getDropdownSettingItems())
            {
                if (row.getKey().equals(item.getCurrentValue()))
                {
                    currentValue = row.getDescriptionToShowWhenRowSelected();
                }
            }

            mCurrentSelection.setText(StringUtils.isNullOrEmpty(currentValue) ? itemView.getContext().getResources().getString(R.string.setting_select_an_option) : currentValue);
        }

        /**
         * Exactly one of the two layouts is visible after each call: the title layout for
         * clickable rows, the dropdown layout otherwise.
         */
        private void showGroupLayoutIfYouShould(boolean showGroupLayout)
        {
            mDropdownMainLayout.setVisibility(showGroupLayout ? View.GONE : View.VISIBLE);
            mGroupLikeLinearLayout.setVisibility(showGroupLayout ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Represents a setting that has a slider with images on its left and right.
     */
    public class SliderSettingViewHolder extends BaseItemViewHolder<SliderSettingPresentable>
    {
        private LinearLayout mGroupLikeLinearLayout;
        private LinearLayout mSliderLayout;

        private SeekBar mSlider;
        private TextView mTextView;
        private ImageView mLeftMinImageView;
        private ImageView mRightMaxImageView;

        public SliderSettingViewHolder(LinearLayout view)
        {
            super(view);

            mGroupLikeLinearLayout = (LinearLayout) view.findViewById(R.id.title_layout);
            mSliderLayout = (LinearLayout) view.findViewById(R.id.slider_layout);
            mSlider = (SeekBar) view.findViewById(R.id.seek_bar);
            mTextView = (TextView) view.findViewById(R.id.sider_setting_title);
            mLeftMinImageView = (ImageView) view.findViewById(R.id.left_image);
            mRightMaxImageView = (ImageView) view.findViewById(R.id.right_image);
        }

        @Override
        protected void rowClicked(SettingPresentable settingPresentable)
        {
            // As with dropdowns, a clickable slider row reports to standAloneSettingClicked.
            mPresenter.standAloneSettingClicked(settingPresentable.getId());
        }

        @Override
        public void update(final SliderSettingPresentable setting)
        {
            if (setting.shouldDisplayAsClickableRow())
            {
                showGroupLayoutIfYouShould(true);
                super.update(setting);
            }
            else
            {
                mRow.setOnClickListener(null);
                // The left and right images are set from the setting's min and max image enums
                // through GlyphConstantsConverter.
                mLeftMinImageView.setImageResource(GlyphConstantsConverter.FromSliderSettingImagesEnum(setting.getMinLeftImage()));
                mRightMaxImageView.setImageResource(GlyphConstantsConverter.FromSliderSettingImagesEnum(setting.getMaxRightImage()));

                // Cleared first so a disabled slider keeps no listener from a setting bound
                // earlier.
                mSlider.setOnSeekBarChangeListener(null);

                final int min = setting.getMinValue();
                int max = setting.getMaxValue();
                final int step = setting.getStep();
                // An empty or null current value starts the slider at min; a non-numeric value
                // throws NumberFormatException.
                int currentValue = StringUtils.isNullOrEmpty(setting.getCurrentValue()) ? min : Integer.parseInt(setting.getCurrentValue());

                // The SeekBar counts steps, not raw values. Example: min 10, max 50, step 5 gives
                // max 8, and current 25 gives progress 3. Integer division truncates, so current
                // 27 also shows as 3, and a step of 0 throws ArithmeticException.
                mSlider.setMax((max - min) / step);
                mSlider.setProgress((currentValue - min) / step);

                if (setting.hasPermissionToClick())
                {
                    mSlider.setEnabled(true);
                    mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                    {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {}

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar)
                        {
                            // Converts steps back to a value: progress 3 with min 10 and step 5
                            // sends "25". It is sent only when the touch is released, not on each
                            // progress change.
                            final int value = min + (seekBar.getProgress() * step);
                            mPresenter.settingValueChanged(setting.getId(), String.valueOf(value));
                        }
                    });
                }
                else
                {
                    mSlider.setEnabled(false);
                }

                mTextView.setText(setting.getName());
                showGroupLayoutIfYouShould(false);
            }
        }

        /**
         * Switches between the title layout and the slider layout, so only one of them is visible.
         */
        private void showGroupLayoutIfYouShould(boolean showGroupLayout)
        {
            mSliderLayout.setVisibility(showGroupLayout ? View.GONE : View.VISIBLE);
            mGroupLikeLinearLayout.setVisibility(showGroupLayout ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A collection of the types that we support in our RecyclerView
     */
    public enum SettingViewHolderTypesEnum
    {
        /**
         * These ints must match what the presentables return from getViewType, because
         * onCreateViewHolder decodes view types with fromInt.
         */
        NOT_SET(0),
        GROUP(1),
        DROPDOWN(2),
        SLIDER(3),
        WEBVIEW(4);

        private final int value;

        SettingViewHolderTypesEnum(int value)
        {
            this.value = value;
        }

        /**
         * Linear search over the constants; any int without a match gives NOT_SET, which
         * onCreateViewHolder shows as a basic row.
         */
        public static SettingViewHolderTypesEnum fromInt(int value)
        {
            for (SettingViewHolderTypesEnum svhte : SettingViewHolderTypesEnum.values())
            {
                if (svhte.getValue() == value)
                {
                    return svhte;
                }
            }

            return NOT_SET;
        }

        public int getValue()
        {
            return value;
        }
    }
}
