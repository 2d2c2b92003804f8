/*
 * Titled list of single-choice rows that slides in and out from the bottom, used as a picker.
 * initWithValues builds one row per value on its first call. A row click goes to checkPosition,
 * which comes from BaseRadioButtonLayout. toggle, close and setSelectedRadioButton change
 * visibility and the checked row. mVisible tracks whether the picker is meant to be open rather
 * than the view's actual visibility.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

import java.util.ArrayList;

public class SVRRadioButtonLayout extends BaseRadioButtonLayout {

    private TextView mTitle;
    /**
     * Changes as soon as an animation starts, not when it ends. It starts false, so the first
     * toggle always opens the picker.
     */
    private boolean mVisible;

    public SVRRadioButtonLayout(Context context) {
        super(context);
    }

    public SVRRadioButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        // Rows are added to the mGroup container, and the header text goes into the title view.
        View rootView = inflate(getContext(), R.layout.svr_radio_buttons_layout, this);
        mGroup = (LinearLayout) rootView.findViewById(R.id.radio_buttons_layout);
        mTitle = (TextView) findViewById(android.support.design.R.id.title);
    }

    public void initWithValues(String title, String[] labels, Object[] values, int defaultSelection) {
        // Guarded by mValues, so later calls with a new title, labels or values have no effect.
        // labels needs at least as many entries as values.
        if (mValues == null) {
            mValues = values;
            mTitle.setText(title);
            int accentColor = ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getAccentColor();
            mTitle.setTextColor(accentColor);

            mRadioButtons = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                // Copied into a final local so each row's click listener keeps its own index.
                final int position = i;
                View rowLayout = LayoutInflater.from(getContext()).inflate(R.layout.basic_single_radio_item, mGroup, false);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                rowLayout.setLayoutParams(layoutParams);

                TextView text = (TextView) rowLayout.findViewById(android.support.design.R.id.text);
                text.setText(labels[i]);

                final RadioButton rb = (RadioButton) rowLayout.findViewById(R.id.radio_button);

                rowLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPosition(position);
                    }
                });

                mGroup.addView(rowLayout);
                // A defaultSelection outside 0 to values.length-1 leaves every row unchecked.
                if (i == defaultSelection) {
                    rb.setChecked(true);
                }

                mRadioButtons.add(rb);
            }
            requestLayout();
        }
    }

    /**
     * Returns the new open state: true after starting the slide-in, false after starting the
     * slide-out.
     */
    public boolean toggle() {
        if (mVisible) {
            hide();
        } else {
            setVisibility(VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
            mVisible = true;
        }
        return mVisible;
    }

    private void hide() {
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_bottom);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(out);

        // Cleared before the slide-out finishes, so a toggle during that animation slides the
        // picker back in.
        mVisible = false;
    }

    public void close() {
        if (mVisible) {
            hide();
        }
    }

    /**
     * Checks only the row at position and unchecks all others. An out-of-range position unchecks
     * every row, and the call does nothing before initWithValues.
     */
    public void setSelectedRadioButton(int position) {
        if (mValues != null && mRadioButtons != null) {
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton rb = mRadioButtons.get(i);
                if (i == position) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
            }
        }
    }
}
