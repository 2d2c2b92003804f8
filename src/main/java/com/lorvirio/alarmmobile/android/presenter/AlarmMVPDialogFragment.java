/*
 * Dialog fragment that acts as an MVP view and relays its lifecycle to an AlarmPresenterManager.
 * The manager is created in onCreate, attached once the dialog exists, kept informed of pause,
 * stop and resume, and detached in onDestroyView. In onDestroy it is destroyed only if state was
 * not saved since the last resume, so a system-driven destroy keeps the presenter. Loss of
 * connection is handed to the host activity.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

public abstract class AlarmMVPDialogFragment<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends AlarmDialogFragmentNew
        implements AlarmView<P> {

    private AlarmPresenterManager<C, V, P> mPresenterManager;

    /**
     * Set in onSaveInstanceState and cleared in onResume. For example, after a save with no later
     * resume it is true, and onDestroy skips destroying the presenter.
     */
    private boolean mIsDestroyedBySystem;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast requires subclasses to implement V; the null checks in later
        // callbacks cover any call made before this runs.
        mPresenterManager = new AlarmPresenterManager<>((V) this);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get our dialog back from the parent class.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Attached only after the parent has built the dialog.
        if (mPresenterManager != null) {
            mPresenterManager.attachToView();
        }


        return dialog;
    }

    public void onPause() {
        super.onPause();
        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
        }
    }

    public void onStop() {
        super.onStop();
        if (mPresenterManager != null) {
            mPresenterManager.onViewStopped();
        }
    }

    public void onResume() {
        super.onResume();
        if (mPresenterManager != null) {
            mPresenterManager.onViewResumed();
        }
        // A resume after a save means a later destroy is final. For example, after a save and then
        // a resume the flag is false, so onDestroy destroys the presenter.
        mIsDestroyedBySystem = false;
    }

    public void onDestroyView() {
        // Detaches before super.onDestroyView, while the view is still present.
        if (mPresenterManager != null) {
            mPresenterManager.detachFromView();
        }
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
        if (!mIsDestroyedBySystem && mPresenterManager != null) {
            mPresenterManager.destroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsDestroyedBySystem = true;
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // isAdded keeps getActivity from being null; the cast requires a BaseAlarmFragmentActivity
        // host.
        if (isAdded()) {
            ((BaseAlarmFragmentActivity) getActivity()).handleNoConnection(request);
        }
    }

    /**
     * Throws NullPointerException before onCreate has created the manager.
     */
    public P getPresenter() {
        return mPresenterManager.getPresenter();
    }

    @Override
    public String getPresenterKey() {
        return getClass().getSimpleName();
    }

    @Override
    public Locale getViewLocale() {
        return getResources().getConfiguration().locale;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }
}
