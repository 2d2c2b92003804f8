/*
 * Ties a presenter's life to a fragment's. The AlarmPresenterManager is built in onCreate and
 * attached in onViewCreated. It is told of pause, stop and resume, detached in onDestroyView and
 * destroyed in onDestroy. onSaveInstanceState sets mIsDestroyedBySystem and onResume clears it, so
 * a destroy that follows a state save keeps the presenter for the recreated fragment. The
 * presenter is looked up by getPresenterKey, and a mailbox can reach it through the fragment's
 * arguments bundle.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

/**
 * Fragment whose presenter outlives system recreation and is destroyed only on a real finish.
 */
public abstract class AlarmMvpFragment<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>>
        extends AlarmFragment
        implements AlarmView<P> {

    /**
     * Bundle key shared by initMailboxDelegateBundle and getMailboxDelegate.
     */
    private static final String EXTRA_MAILBOX_DELEGATE = "EXTRA_MAILBOX_DELEGATE";

    private AlarmPresenterManager<C, V, P> mPresenterManager;

    /**
     * True from onSaveInstanceState until the next onResume; read only by onDestroy.
     */
    private boolean mIsDestroyedBySystem;

    /**
     * Arguments that hand a mailbox to the presenter of the fragment they are given to.
     */
    public static Bundle initMailboxDelegateBundle(PresenterMailboxDelegate mailboxDelegate) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MAILBOX_DELEGATE, mailboxDelegate);
        return bundle;
    }

    /**
     * The arguments must not be null; a bundle without the key gives null.
     */
    protected PresenterMailboxDelegate getMailboxDelegate(Bundle arguments) {
        return (PresenterMailboxDelegate) arguments.getSerializable(EXTRA_MAILBOX_DELEGATE);
    }

    /**
     * Drops a presenter cached under this fragment's key, so the next one is built anew.
     */
    public void removePresenterFromCacheIfPresent() {
        // The key is the simple class name, so this also drops a presenter cached by another
        // instance of the same fragment class.
        PresenterCache.getInstance().remove(getPresenterKey());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created in onCreate but attached only once the view exists.
        mPresenterManager = new AlarmPresenterManager<>((V) this);
    }

    /**
     * The presenter is attached once the subclass has built its views in onCreateView, so its
     * onViewCreated can use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager is null only before onCreate has run, so these checks skip the call then.
        if (mPresenterManager != null) {
            mPresenterManager.attachToView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenterManager != null) {
            mPresenterManager.onViewPaused();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenterManager != null) {
            mPresenterManager.onViewStopped();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenterManager != null) {
            mPresenterManager.onViewResumed();
        }
        // A resume means any earlier saved state no longer implies a system destroy.
        mIsDestroyedBySystem = false;
    }

    @Override
    public void onDestroyView() {
        if (mPresenterManager != null) {
            // Detach before the parent destroys the view, so the presenter never holds a dead
            // view.
            mPresenterManager.detachFromView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onSaveInstanceState the system is recreating the fragment, so the presenter is
        // kept rather than destroyed.
        if (!mIsDestroyedBySystem && mPresenterManager != null) {
            mPresenterManager.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsDestroyedBySystem = true;
    }

    /**
     * The host activity must be a BaseAlarmFragmentActivity, or the cast throws.
     */
    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // getActivity is null when not added, so the notice is dropped then.
        if (isAdded()) {
            ((BaseAlarmFragmentActivity) getActivity()).handleNoConnection(request);
        }
    }

    /**
     * Null until onCreate has built the presenter.
     */
    public P getPresenter() {
        return mPresenterManager != null ? mPresenterManager.getPresenter() : null;
    }

    @Override
    public String getPresenterKey() {
        // Instances of the same class share this key, and with it one cached presenter.
        return getClass().getSimpleName();
    }

    @Override
    public Locale getViewLocale() {
        // Configuration.locale is the primary locale of the fragment's resources.
        return getResources().getConfiguration().locale;
    }

    @Override
    public Context getViewContext() {
        // Null while the fragment is not attached to a host.
        return getContext();
    }
}
