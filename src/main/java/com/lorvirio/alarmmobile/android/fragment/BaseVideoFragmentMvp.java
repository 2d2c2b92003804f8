/*
 * Base class for video fragments in the MVP setup. It supplies the video permission checker, the
 * menu title and fixed flags for shadow, title and history. It tracks whether the user can see the
 * fragment, and only a visible fragment pushes its title and camera list to the activity. A nested
 * fragment with no title of its own shows its parent's title.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.HandlerWrapper;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.List;

public abstract class BaseVideoFragmentMvp<C extends AlarmClient,
                                V extends AlarmView<P>,
                                P extends AlarmPresenter<V,C>>
                                extends AlarmMvpFragment<C, V, P> {

    protected MVPHandler mUiThreadHandler;

    protected String mTitle;
    protected boolean mIsVisibleToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A Handler built with no arguments uses the current thread's Looper; onCreate runs on the
        // main thread, so posts go to the UI thread. It is set before super.onCreate so it is
        // ready for anything that call triggers.
        mUiThreadHandler = new HandlerWrapper(new Handler());
        super.onCreate(savedInstanceState);
        // The title stays empty until setCameraItems finds exactly one camera.
        mTitle = "";
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker is created on every call.
        return new VideoPermissionsChecker();
    }

    @Override
    public boolean hasActionBarShadow(){
        return false;
    }

    @Override
    public boolean isActiveFragment(){
        // Null when the fragment sits directly in the activity; otherwise the cast assumes the
        // parent is an AlarmFragment.
        AlarmFragment frag = (AlarmFragment)getParentFragment();
        if(frag == null){
            return super.isActiveFragment();
        }
        else{
            // A nested fragment counts as active if either it or its parent is active.
            return super.isActiveFragment() || frag.isActiveFragment();
        }
    }

    @Override
    public String getTitleString() {
        // Attached directly, it returns mTitle even when empty. Nested with an empty mTitle, it
        // returns the parent's title. Nested with mTitle "Porch", it returns "Porch".
        return super.isDirectlyAttachedToActivity() ? mTitle : StringUtils.isNullOrEmpty(mTitle) ?
                ((AlarmFragment) getParentFragment()).getTitleString() : mTitle;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory(){
        return false;
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    /**
     * Ignored while the fragment is not visible. With exactly one camera, that name becomes the
     * title. Any other count, including zero, leaves the title alone and rebuilds the activity's
     * spinner with the list and the last selected position.
     */
    protected void setCameraItems(List<String> allCameras, int lastPositionSelected){
        if (mIsVisibleToUser){
            if(allCameras.size() == 1){
                mTitle = allCameras.get(0);
                getAlarmActivity().updateForFragmentProperties(this);
            }
            else{
                getAlarmActivity().updateForFragmentProperties(this);
                getAlarmActivity().reInitAdapterAndUpdateSpinner(allCameras, lastPositionSelected);
            }
        }
    }


    @Override
    public int getMenuTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored on every call, but subclasses hear about the change only once a
        // presenter exists, so changes before that are recorded without a callback.
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;

        P presenter = getPresenter();

        if (presenter != null) {
            onFragmentVisibilityChanged(isVisibleToUser);
        }
    }

    //noinspection EmptyMethod
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser){
        // implemented by those needing to receive visibility updates from
        // the fragment itself
    }

    /**
     * Marks the fragment visible without the framework callback and without calling
     * onFragmentVisibilityChanged, so setCameraItems will then update the activity.
     */
    public void setFirstVisibleFragment() {
        mIsVisibleToUser = true;
    }
}
