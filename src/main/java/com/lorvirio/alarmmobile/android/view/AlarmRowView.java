/*
 * A reusable row that inflates a text label, an optional glyph, a trailing arrow and top and
 * bottom dividers into itself. Any XML attributes are then applied through the same public setters
 * that callers use later. Each constructor routes to init, which must finish before any setter
 * runs, because the setters use the child views that init looks up.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

public class AlarmRowView extends LinearLayout {

    private TextView mText;
    private ImageView mGlyph;
    private RtlImageView mArrow;
    private View mTopDivider;
    private View mBottomDivider;

    public AlarmRowView(Context context) {
        super(context);
        init(context, null);
    }

    public AlarmRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AlarmRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AlarmRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the row layout's children directly to this
        // LinearLayout, so root is this view and findViewById searches its new children.
        View root = inflate(context, R.layout.alarm_text_row, this);

        mText = (TextView) root.findViewById(R.id.row_text);
        mGlyph = (ImageView) root.findViewById(R.id.row_glyph);
        mArrow = (RtlImageView) root.findViewById(R.id.row_arrow);
        mTopDivider = root.findViewById(R.id.row_divider_top);
        mBottomDivider = root.findViewById(R.id.row_divider_bottom);

        // Rows created in code pass null attrs and keep the inflated layout's own defaults.
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, com.lorvirio.alarmmobile.android.R.styleable.AlarmRowView);

            // Iterating getIndexCount visits only attributes actually present in the XML; unset
            // ones leave the inflated child views unchanged.
            int count = attributes.getIndexCount();
            for (int i = 0; i < count; i++) {
                int index = attributes.getIndex(i);
                // Indices into the AlarmRowView styleable
                switch(index) {
                    // The case numbers rely on the order of entries in the AlarmRowView styleable:
                    // 0 text, 1 arrow, 2 top divider, 3 bottom divider, 4 glyph, 5 glyph tint.
                    // Reordering the declared attributes would send values to the wrong setter.
                    case 0:
                        setText(attributes.getString(index));
                        break;
                    case 1:
                        showArrow(attributes.getBoolean(index, true));
                        break;
                    case 2:
                        showTopDivider(attributes.getBoolean(index, false));
                        break;
                    case 3:
                        showBottomDivider(attributes.getBoolean(index, true));
                        break;
                    case 4:
                        setGlyph(attributes.getDrawable(index));
                        break;
                    case 5:
                        // If the colour cannot be read, the tint falls back to the card arrow
                        // colour resource.
                        setGlyphTint(attributes.getColor(index, getResources().getColor(R.color.card_arrow_color)));
                        break;
                    default:
                        break;
                }
            }

            // recycle returns the TypedArray to the framework, so it must not be read after this.
            attributes.recycle();
        }
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void showArrow(boolean show) {
        mArrow.setVisibility(show? VISIBLE : GONE);
    }

    public void showTopDivider(boolean show) {
        mTopDivider.setVisibility(show? VISIBLE : GONE);
    }

    public void showBottomDivider(boolean show) {
        mBottomDivider.setVisibility(show? VISIBLE : GONE);
    }

    public void setGlyph(Drawable glyph) {
        // Supplying a glyph also makes the image visible, even if it was hidden before.
        mGlyph.setVisibility(View.VISIBLE);
        mGlyph.setImageDrawable(glyph);
    }

    public void setGlyphTint(int tint) {
        BrandingUtils.setImageViewTint(mGlyph, tint);
    }
}
