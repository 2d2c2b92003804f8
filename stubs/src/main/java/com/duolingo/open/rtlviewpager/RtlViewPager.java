// Stand-in for RtlViewPager (com.duolingo.open.rtlviewpager, not served by any reachable registry): a support ViewPager meant to show its pages in right-to-left order in an RTL layout. This
// stand-in is a plain ViewPager: the page order is not reversed.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Positions pass through unmirrored, so item 0 stays leftmost in an RTL layout.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
