/*
 * Lifecycle callbacks a presenter for view type V and client type C receives, from creation
 * through view attach, pause, resume and destroy.
 */
package com.lorvirio.alarmmobile.android.presenter;

/**
 * Base interface for presenters.
 */
public interface AlarmPresenter<V extends AlarmView, C extends AlarmClient> {
    void onCreate();

    void onDestroy();

    void attachView(V view);

    void detachView();

    void onPause();

    void onStop();

    void onResume();

    void onDestroyView();

    void onViewCreated();
}
