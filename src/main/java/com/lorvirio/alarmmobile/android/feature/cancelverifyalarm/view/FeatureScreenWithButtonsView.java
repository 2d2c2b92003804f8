/*
 * Vertical LinearLayout that renders an adapter-driven screen: two titles, a tinted image,
 * instruction text and a row of equal-width buttons. Each constructor inflates the same content
 * layout and caches its child views through init, so the view is usable however it is created.
 * Nothing is shown from the adapter until setAdapterAndBuildUI is called. That method stores the
 * adapter and then rebuilds every child from it, and button clicks are forwarded back to the
 * adapter by position.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.BaseFeatureScreenWithButtonsAdapter;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.ArrayList;

public class FeatureScreenWithButtonsView extends LinearLayout {

    private Context                            mContext;
    /**
     * Only set through setAdapterAndBuildUI; click listeners read this field when the click
     * happens, so they always call the adapter set by the latest build.
     */
    private BaseFeatureScreenWithButtonsAdapter mAdapter;
    private TextView                           mFirstTitle;
    private TextView                           mSecondTitle;
    private TextView                           mInstructions;
    private ImageView                          mImageView;
    private LinearLayout                       mButtonsLayout;

    public FeatureScreenWithButtonsView(Context context) {
        super(context);
        init(context);
    }

    public FeatureScreenWithButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeatureScreenWithButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FeatureScreenWithButtonsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The child lookups below assume the inflated layout contains all five ids; the casts fail
        // if an id names a different widget type.
        View view = inflate(context, R.layout.cancel_verify_feature_screen_content, this);

        mFirstTitle = (TextView) view.findViewById(R.id.first_title);
        mSecondTitle = (TextView) view.findViewById(R.id.second_title);
        mImageView = (ImageView) view.findViewById(R.id.image);
        mInstructions = (TextView) view.findViewById(R.id.instructions_text);
        mButtonsLayout = (LinearLayout) view.findViewById(R.id.buttons_layout);

        mContext = context;

        setLayoutParameters();
    }

    /**
     * Does nothing while no adapter is set, so building before an adapter exists leaves the
     * inflated defaults untouched.
     */
    private void build() {
        if (mAdapter != null) {
            mFirstTitle.setText(mAdapter.getFirstTitle());

            // An empty second title hides the view. A non-empty one shows it again, so later
            // builds reflect the current adapter.
            if (StringUtils.isNullOrEmpty(mAdapter.getSecondTitle())) {
                mSecondTitle.setVisibility(GONE);
            } else {
                mSecondTitle.setVisibility(VISIBLE);
                mSecondTitle.setText(mAdapter.getSecondTitle());
                // The second title takes the same colour as the image tint, so the two stay
                // visually matched.
                mSecondTitle.setTextColor(mAdapter.getImageColor());
            }

            mImageView.setImageResource(mAdapter.getImageGlyph());
            BrandingUtils.setHDImageViewTint(mImageView, mAdapter.getImageColor());

            mInstructions.setText(mAdapter.getInstructionsText());

            // Clearing first keeps repeated builds from stacking a new set of buttons on top of
            // the previous ones.
            mButtonsLayout.removeAllViews();

            final ArrayList<BaseFeatureScreenWithButtonsAdapter.Button> buttons = mAdapter.getButtons();

            for (int i = 0; i < buttons.size(); i++) {
                // Copy of the loop index for the click listener, because the listener needs a
                // fixed value while i keeps changing.
                final int position = i;
                BaseFeatureScreenWithButtonsAdapter.Button button = buttons.get(i);

                Button newButton = new Button(mContext);
                newButton.setText(button.getButtonText());
                newButton.setTextColor(mContext.getResources().getColor(R.color.white));
                newButton.setBackgroundColor(button.getButtonColor());

                // We apply the layout parameters to make the buttons equal in size and have some gap between them
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                // With zero width and equal weights the row width is split evenly, for example
                // three buttons each get a third.
                params.weight = 1;

                // Every button except the last gets an 8dp end margin, so three buttons have two
                // gaps; a single button gets no margin because the outer check fails.
                if (buttons.size() > 1) {
                    if (i != buttons.size() - 1) {
                        params.setMargins(0, 0, 0, 0);
                        params.setMarginStart(0);
                        params.setMarginEnd(ScreenUtils.dpToPixels(8));
                    }
                }

                newButton.setLayoutParams(params);

                newButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.buttonAtPositionClicked(position);
                    }
                });

                mButtonsLayout.addView(newButton);
            }
        }
    }

    private void setAdapter(BaseFeatureScreenWithButtonsAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Public entry point: setting the adapter and building are done together so the view never
     * shows a stale adapter's content.
     */
    public void setAdapterAndBuildUI(BaseFeatureScreenWithButtonsAdapter adapter) {
        setAdapter(adapter);
        build();
    }

    /**
     * Gives this view full-size parameters with 8dp margins on every side (start and end replace
     * left and right) and forces vertical stacking.
     */
    private void setLayoutParameters() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        params.setMargins(0, ScreenUtils.dpToPixels(8), 0, ScreenUtils.dpToPixels(8));
        params.setMarginStart(ScreenUtils.dpToPixels(8));
        params.setMarginEnd(ScreenUtils.dpToPixels(8));

        setOrientation(VERTICAL);
        setLayoutParams(params);
    }
}
