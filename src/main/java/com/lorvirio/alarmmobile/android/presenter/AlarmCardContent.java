/*
 * Base card part that inflates one layout and keeps the context, view and host activity for
 * subclasses. update, handleClick and the overlay methods do nothing, so a subclass overrides only
 * the hooks it needs, and getContentLayoutResource chooses the layout. startNewFragment lets a
 * part open a fragment through the host activity.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;

public class AlarmCardContent implements AlarmCard.Content {

    protected Context mContext;
    protected BaseAlarmFragmentActivity mActivity;
    protected View mView;

    @Override
    public void setup(Context context, LayoutInflater inflater, ViewGroup container) {
        // An existing view is reused. The container supplies layout parameters but attachToRoot is
        // false, since AlarmCard adds the view to the container itself.
        if (null == mView) {
            mView = inflater.inflate(getContentLayoutResource(), container, false);
        }
        setup(context, mView);
    }

    /**
     * Lets a caller hand in a view built elsewhere; the inflating setup also ends here.
     */
    public void setup(Context context, View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void tearDown(ViewGroup container) {
        if (null != container) {
            container.removeView(mView);
        }
        mView = null;
    }

    @Override
    public void update() {

    }

    /**
     * Default layout; subclasses override this to inflate their own content.
     */
    public int getContentLayoutResource() {
        return R.layout.dashboard_card_content;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void attachClickListener(View.OnClickListener clickListener) {
        // Requires setup first; with mView null this throws NullPointerException.
        mView.setOnClickListener(clickListener);
    }

    @Override
    public void handleClick() {

    }

    @Override
    public boolean hasOverlay() {
        return false;
    }

    @Override
    public AlarmCard.Content getOverlay() {
        return null;
    }

    public void startNewFragment(AlarmFragment fragment, boolean addToBackStack, boolean replace) {
        // Silently does nothing when no activity was set or the host is not a MainActivity.
        if (mActivity != null && mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).attachFragment(fragment, addToBackStack, replace);
        }
    }

    public void setActivity(BaseAlarmFragmentActivity activity) {
        mActivity = activity;
    }
}
