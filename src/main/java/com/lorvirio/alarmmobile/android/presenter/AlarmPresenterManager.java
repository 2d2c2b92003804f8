/*
 * Binds one view to a presenter kept in the singleton PresenterCache under the view's presenter
 * key, so the presenter can outlive a recreated view. The constructor calls create, which reuses a
 * cached presenter or builds a new one. Later calls forward view lifecycle events, and destroy
 * removes the cache entry. If no presenter could be obtained, every forwarding method does
 * nothing.
 */
package com.lorvirio.alarmmobile.android.presenter;

import com.lorvirio.alarmmobile.android.util.PresenterCache;

public class AlarmPresenterManager<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>> {

    private PresenterCache mPresenterCache;
    private P mPresenter;
    private V mView;

    public AlarmPresenterManager(V view) {
        mView = view;
        create();
    }

    /**
     * A presenter already held here is put back into the cache under the current key. Otherwise
     * the cached one is reused without calling onCreate, so onCreate runs only for a freshly
     * created presenter.
     */
    public void create() {
        mPresenterCache = PresenterCache.getInstance();

        if (mPresenter != null) {
            mPresenterCache.cache(mView.getPresenterKey(), mPresenter);
        } else {
            mPresenter = mPresenterCache.get(mView.getPresenterKey());

            if (mPresenter == null) {
                mPresenter = mView.createPresenter();
                // createPresenter may return null, in which case nothing is cached.
                if (mPresenter != null) {
                    mPresenter.onCreate();
                    mPresenterCache.cache(mView.getPresenterKey(), mPresenter);
                }
            }
        }
    }

    public void attachToView() {
        if (mPresenter != null) {
            mPresenter.attachView(mView);
            mPresenter.onViewCreated();
        }
    }

    public void onViewPaused() {
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    public void onViewStopped() {
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    public void onViewResumed() {
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    /**
     * onDestroyView runs before detachView, so the presenter can still reach its view during that
     * hook.
     */
    public void detachFromView() {
        if (mPresenter != null) {
            mPresenter.onDestroyView();
            mPresenter.detachView();
        }
    }

    /**
     * The presenter's onDestroy runs before its cache entry is removed, and the view reference is
     * then released.
     */
    public void destroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        if (mPresenterCache != null && mView != null) {
            mPresenterCache.remove(mView.getPresenterKey());
        }

        mView = null; // release view reference
    }

    public P getPresenter() {
        return mPresenter;
    }
}
