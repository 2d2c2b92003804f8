/*
 * Scrollable single-choice list built from parallel arrays of display strings and values.
 * Construction inflates a container into mGroup. initWithValues then adds one row per value, each
 * with a text view and a RadioButton, and records the buttons in mRadioButtons in the same order
 * as mValues. Tapping a row calls checkPosition, which checks only that row's button and reports
 * the matching value to the listener. Subclasses can override the margin getters to change row
 * spacing.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRadioButtonLayout extends ScrollView {

    /**
     * Optional; when it is null, selections still update the buttons but no one is notified.
     */
    private OnRadioButtonSelectedListener mOnRadioButtonSelectedListener;
    protected List<RadioButton> mRadioButtons;
    protected Object[] mValues;
    protected LinearLayout mGroup;

    public void setOnRadioButtonSelectedListener(OnRadioButtonSelectedListener onRadioButtonSelectedListener) {
        mOnRadioButtonSelectedListener = onRadioButtonSelectedListener;
    }

    public BaseRadioButtonLayout(Context context) {
        super(context);
        init();
    }

    public BaseRadioButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The margin getters default to radio_button_default_spacing converted to whole pixels, with
     * no right margin. initWithValues applies the left and right values to both the text and the
     * button of each row.
     */
    public int getButtonLeftMargin() {
        return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
    }

    public int getButtonRightMargin() {
        return 0;
    }

    public int getButtonTextLeftMargin() {
        return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
    }

    public int getButtonTextRightMargin() {
        return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
    }

    public void init() {
        // Inflating with this as root attaches the content to the ScrollView, so findViewById on
        // the result finds the row container.
        mGroup = (LinearLayout) inflate(getContext(), R.layout.radio_buttons_scrollable_content, this).findViewById(R.id.radio_buttons_layout);
    }

    public void initWithValues(final String[] displayValues, final Object[] values, int initialSelectedPosition, boolean isHtml) {
        // Runs only once: after mValues is set, later calls are ignored even if they pass
        // different values. displayValues must hold at least values.length entries.
        if (mValues == null) {
            mValues = values;
            mRadioButtons = new ArrayList<>();

            for (int i = 0; i < values.length; i ++) {
                // Copied into a final local so each click listener keeps its own row index.
                final int position = i;
                View mainView = LayoutInflater.from(this.getContext()).inflate(R.layout.basic_single_radio_item, mGroup, false);

                // Set display text
                final TextView textView = (TextView)mainView.findViewById(android.support.design.R.id.text);
                textView.setText(isHtml ? StringUtils.fromHtml(displayValues[i]) : displayValues[i]);

                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                textParams.setMargins(0, 0, 0, 0);
                textParams.setMarginStart(getButtonLeftMargin());
                textParams.setMarginEnd(getButtonRightMargin());
                textView.setLayoutParams(textParams);

                // Style radio button
                final RadioButton rb = (RadioButton)mainView.findViewById(R.id.radio_button);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rb.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                params.setMarginStart(getButtonLeftMargin());
                params.setMarginEnd(getButtonRightMargin());
                rb.setLayoutParams(params);

                rb.setChecked(false);

                // Set click listener on main view
                mainView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPosition(position);
                    }
                });

                mGroup.addView(mainView);

                // Check initially selected position
                final boolean checked = i == initialSelectedPosition;
                rb.setChecked(checked);

                mRadioButtons.add(rb);
            }

            requestLayout();
        }
    }

    /**
     * Relies on initWithValues having run. For position 2 of 4 buttons, buttons 0, 1 and 3 are
     * unchecked and button 2 is checked, then the listener receives mValues[2].
     */
    protected void checkPosition(int position) {
        for (int i = 0; i < mRadioButtons.size(); i++) {
            if (i == position) {
                mRadioButtons.get(i).setChecked(true);
            } else {
                mRadioButtons.get(i).setChecked(false);
            }
        }

        if (mOnRadioButtonSelectedListener != null) {
            mOnRadioButtonSelectedListener.onRadioButtonSelected(mValues[position]);
        }
    }

    public interface OnRadioButtonSelectedListener {
        public void onRadioButtonSelected(Object value);
    }
}
