/*
 * Card content that also acts as an MVP view for a presenter of type P. Each setup creates a new
 * AlarmPresenterManager for this view and attaches it, and tearDown detaches and destroys it. The
 * presenter is reached through getPresenter, while the locale and context it uses come from the
 * context stored in setup.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.Locale;

public abstract class AlarmMVPCardContent<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends AlarmCardContent
        implements AlarmView<P> {

    protected AlarmApplication mAlarmApplication;

    private AlarmPresenterManager<C, V, P> mPresenterManager;

    /**
     * The activity is stored up front so startNewFragment works once the card is built.
     */
    public AlarmMVPCardContent(AlarmApplication alarmApplication, BaseAlarmFragmentActivity activity) {
        mAlarmApplication = alarmApplication;
        setActivity(activity);
    }

    public void setup(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super.setup(context, layoutInflater, viewGroup);
        setupPresenterManager();
    }

    public void setup(Context context, View view) {
        super.setup(context, view);
        setupPresenterManager();
    }

    /**
     * The cast to V is unchecked; a subclass must itself implement V. Any earlier manager is
     * replaced and attached at once.
     */
    protected void setupPresenterManager() {
        mPresenterManager = new AlarmPresenterManager<>((V) this);
        mPresenterManager.attachToView();
    }


    @Override
    public void tearDown(ViewGroup viewGroup) {
        super.tearDown(viewGroup);
        if (mPresenterManager != null) {
            mPresenterManager.detachFromView();
            mPresenterManager.destroy();
        }
        mView = null;
    }

    /**
     * Throws NullPointerException before the first setup.
     */
    public P getPresenter() {
        return mPresenterManager.getPresenter();
    }

    /**
     * The key is the simple class name, so every instance of one class reports the same key.
     */
    @Override
    public String getPresenterKey() {
        return getClass().getSimpleName();
    }

    @Override
    public Locale getViewLocale() {
        // Depends on mContext, which is only set by setup.
        return mContext.getResources().getConfiguration().locale;
    }

    @Override
    public Context getViewContext() {
        return mContext;
    }

}
