/*
 * TabLayout colored from the branding manager at construction: the background uses the toolbar
 * color, and the unselected tab text, the selected tab text and the selection indicator all use
 * the toolbar icon color. Because both text colors are the same, the indicator is the only visual
 * difference for the selected tab.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.lorvirio.alarmmobile.android.AlarmMobile;

public class BrandedTabLayout extends TabLayout {
    public BrandedTabLayout(Context context) {
        super(context);
        init();
    }

    public BrandedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setBackgroundColor(AlarmMobile.getApplicationInstance().getBrandingManager()
                .getToolbarColor());
        this.setTabTextColors(AlarmMobile.getApplicationInstance().getBrandingManager()
                .getToolbarIconColor(), AlarmMobile.getApplicationInstance()
                .getBrandingManager().getToolbarIconColor());
        this.setSelectedTabIndicatorColor(AlarmMobile.getApplicationInstance().getBrandingManager()
                .getToolbarIconColor());
    }
}
