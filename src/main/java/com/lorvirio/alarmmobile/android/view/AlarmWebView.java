/*
 * Reports from onScrollChanged whether the page is at its top, to an AlarmWebViewFragment set
 * through the setter.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;

/**
 * Web view that tells its fragment, on every scroll, whether the page is at the top, so pulling
 * down refreshes only from there.
 */
public class AlarmWebView extends WebView {

    /**
     * Null until setAlarmWebViewFragment is called; scrolls before that are not reported.
     */
    private AlarmWebViewFragment mAlarmWebViewFragment;

    public AlarmWebView(Context context) {
        super(context);
    }

    public AlarmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAlarmWebViewFragment(AlarmWebViewFragment alarmWebViewFragment) {
        mAlarmWebViewFragment = alarmWebViewFragment;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mAlarmWebViewFragment != null) {
            // t is the new vertical scroll offset, so 0 means the top edge; the flag is sent on
            // every scroll, including when it has not changed.
            mAlarmWebViewFragment.setScrolledToTop(t == 0);
        }
    }
}
