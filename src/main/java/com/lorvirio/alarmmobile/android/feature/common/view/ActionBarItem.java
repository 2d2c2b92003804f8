/*
 * A FrameLayout that inflates a toolbar action layout, keeps its ImageView, and shows a drawable
 * in it tinted with the toolbar icon color from the application's branding manager. When inflated
 * from XML, the drawable comes from the first attribute of the ActionBarItem styleable. Each later
 * call to setImageResource reapplies the tint.
 */
package com.lorvirio.alarmmobile.android.feature.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;

public class ActionBarItem extends FrameLayout {

    private ImageView mImageView;

    public ActionBarItem(Context context) {
        super(context);
        init(context, null);
    }

    public ActionBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating into this view must come first so that findViewById can find the image view
        // among the new children.
        inflate(getContext(), R.layout.toolbar_action_new, this);
        mImageView = (ImageView) findViewById(android.support.design.R.id.action_image);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, com.lorvirio.alarmmobile.android.R.styleable.ActionBarItem, 0, 0);
            try {
                // Index 0 is the first attribute of the styleable; when XML leaves it unset, the
                // fallback drawable resource is shown instead.
                int resId = ta.getResourceId(0, R.drawable.color_picker_pointer_gone);
                setImageResource(resId);
            } finally {
                // Recycling in finally returns the TypedArray even if setting the image throws.
                ta.recycle();
            }
        }
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
        // The tint is reapplied after every image change, and the cast means the application
        // object must be an AlarmMobile.
        BrandingUtils.setImageViewTint(mImageView, ((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getToolbarIconColor());
    }
}
