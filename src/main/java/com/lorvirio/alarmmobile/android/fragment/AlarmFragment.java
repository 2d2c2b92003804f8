package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.animation.PulseAnimator;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The base singular feature fragment that all fragments that are shown as the content in
 * our main activity should extend.
 */
public abstract class AlarmFragment extends Fragment implements DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener, DialogListener, PollingIdProvider, ModelDelegate {

    protected PulseAnimator mPulseAnimator;
    protected int mDrawerState;
    protected boolean isFragmentWaitingResponseFromServer;

    public abstract PermissionsChecker getPermissionsChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // This restores the drawer state saved in onSaveInstanceState under the same key. The
            // key strings must match.
            mDrawerState = savedInstanceState.getInt("EXTRA_DRAWER_STATE");
        }

        // The animator must exist before onStart, because onStart calls startAnimations and
        // registerAnimation delegates to it.
        mPulseAnimator = new PulseAnimator(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This registers the fragment with the application so it receives model callbacks. It is
        // paired with removeDelegate in onDestroyView. Without the removal, the application would
        // keep calling into a fragment whose view is gone.
        this.addDelegate(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The history item is visible by default, so only the false case needs handling.
        if (!showHistory()) {
            // remove the history button if we don't want to show it, by default the view is visible
            showHistoryItem(menu, false);
        }

        // Only the active fragment adds its own items. Inactive fragments leave the menu alone.
        if (isActiveFragment()) {
            initOptionsMenu(menu, inflater);
        }
    }

    /**
     * Called when the Options Menu is created.  Override this method to add additional menu items!
     *
     * @param menu
     * @param inflater
     */
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Override me!
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getAlarmActivity().setCanClick(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session starts here and ends in onStop, and only when trackFlurrySession
        // returns true.
        toggleFlurrySessionIfNeeded(true);

        if (shouldUpdateForProperties()) {
            getAlarmActivity().updateForFragmentProperties(this);
        }

        if (!usesLoadingBar()) {
            hideLoadingBar();
        }

        // The listener is attached only when both conditions hold, so a refreshable view on its
        // own does not enable pull-to-refresh.
        if (canRefresh() && getRefreshableView() != null) {
            getRefreshableView().setOnRefreshListener(this);
        }

        startAnimations();
    }

    private void toggleFlurrySessionIfNeeded(boolean isStarting) {
        if (trackFlurrySession()) {
            if (isStarting) {
                ADCAnalyticsUtils.startTrackingSession(getActivity());
            } else {
                ADCAnalyticsUtils.endTrackingSession(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onStop() {
        super.onStop();
        toggleFlurrySessionIfNeeded(false);

        stopAnimations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The delegate is removed before the view teardown below so that late responses stop
        // reaching this fragment.
        this.removeDelegate(this);
        getAlarmActivity().refreshBranding();

        if (getRefreshableView() != null) {
            // The spinner is stopped so a refresh still in progress does not keep animating a view
            // that is being destroyed.
            getRefreshableView().setRefreshing(false);
            getRefreshableView().destroyDrawingCache();
            getRefreshableView().clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must stay identical to the one read in onCreate.
        outState.putInt("EXTRA_DRAWER_STATE", mDrawerState);
    }

    @Override
    public void onRefresh() {
        ADCAnalyticsUtilsActions.startTimeEventFeatureScreenRefresh(this.getTitleString(), this.getActivity());
        // The spinner is set on explicitly, so refreshes triggered in code show it the same way as
        // a pull gesture.
        if (canRefresh() && getRefreshableView() != null) {
            getRefreshableView().setRefreshing(true);
        }
        // doRefresh runs even when canRefresh is false.
        doRefresh();
    }

    /**
     * Called by the main activity framework when a refresh has been initiated.  Default behavior is to do nothing.
     */
    public void doRefresh() {
        // Override me!
    }


    /**
     * This setting should be overridden by all fragments that can refresh.
     *
     * @return Return true if pull-to-refresh is enabled, false otherwise.
     */
    public boolean canRefresh() {
        return false;
    }

    /**
     * This should be overridden if the fragment canRefresh()
     *
     * @return A SwipeRefreshLayout to handle pull-to-refresh functionality
     */
    public SwipeRefreshLayout getRefreshableView() {
        return null;
    }

    public void addDelegate(ModelDelegate delegate) {
        getApplicationInstance().addModelDelegate(delegate);
    }

    public void removeDelegate(ModelDelegate delegate) {
        getApplicationInstance().removeModelDelegate(delegate);
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        // Do nothing
        // Override me!
    }

    @Override
    public void onDrawerOpened(View view) {
        // 1 marks the drawer as open
        mDrawerState = 1;
    }

    @Override
    public void onDrawerClosed(View view) {
        // STATE_IDLE marks the drawer as closed. An open drawer is stored as 1.
        mDrawerState = DrawerLayout.STATE_IDLE;
    }

    @Override
    public void onDrawerStateChanged(int state) {
        // Do nothing
        // Override me!
    }

    public View createDivider() {
        return ViewUtils.createDivider(this.getContext());
    }

    /**
     * A method used to determine if this is the active content fragment, used to verify permissions status.
     *
     * @return true if the current active fragment is this fragment or this is the menu or history fragment
     */
    public boolean isActiveFragment() {
        try {
            // This is true for the active content fragment and also for the menu and history
            // fragments. Any exception, for example a null activity after detach, counts as not
            // active. Most helpers below do nothing when this is false.
            return (isAdded() && (this.equals(getAlarmActivity().getActiveContentFragment())
                    || this.equals(getAlarmActivity().getFragmentById(R.id.fragment_menu))
                    || this.equals(getAlarmActivity().getFragmentById(R.id.fragment_history))));
        } catch (Exception ex) {
            return false;
        }
    }

    public BaseAlarmFragmentActivity getAlarmActivity() {
        return (BaseAlarmFragmentActivity) (getActivity());
    }

    public AlarmMobile getApplicationInstance() {
        return AlarmMobile.getApplicationInstance();
    }

    public AlarmApplication getAlarmApplication() {
        return AlarmMobile.getApplicationInstance();
    }

    /**
     * Returns the customer ID of the selected customer session.
     * If this fragment is not the active fragment, this method will return -1.
     */
    public int getSelectedCustomerId() {
        // A value of -1 means no customer was looked up because the fragment is not active.
        // Callers must handle it before using it as an id.
        int id = -1;
        if (isActiveFragment()) {
            id = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getCustomerId();
        } else {
            AlarmLogger.w("An error occurred while getting customer ID");
        }
        return id;
    }

    /**
     * Returns the unit description of the selected customer session.
     * If this fragment is not the active fragment, this method will return an empty string.
     *
     * @return String The description.
     */

    protected String getSelectedUnitDescription() {
        String selectedDevice = "";
        if (isActiveFragment()) {
            selectedDevice = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getUnitDescription();

        } else {
            AlarmLogger.w("An error occurred while getting Unit Description");
        }
        return selectedDevice;
    }

    public boolean hasReadPermission(PermissionEnum permissionId) {
        // Use the permissions checker to make this call!
        return this.getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager().hasReadPermissions(permissionId);
    }

    public boolean hasWritePermission(PermissionEnum permissionId) {
        // Use the permissions checker to make this call!
        return this.getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager().hasWritePermissions(permissionId);
    }

    public boolean hasSufficientPermissions(PermissionsChecker permissionsChecker) {
        return permissionsChecker.hasSufficientPermissions(this.getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }

    protected void startNewFragment(AlarmFragment fragment, boolean addToBackStack) {
        if (isActiveFragment()) {
            getAlarmActivity().attachFragment(fragment, addToBackStack, true);
        }
    }

    protected void replaceFragment(AlarmFragment fragment) {
        if (isActiveFragment()) {
            getAlarmActivity().replaceFragment(fragment);
        }
    }

    public void showFragmentDialog(DialogFragment dialog) {
        if (isActiveFragment()) {
            getAlarmActivity().showFragmentDialog(dialog);
        }
    }

    protected void dismissActiveDialog() {
        if (isActiveFragment()) {
            getAlarmActivity().dismissActiveDialog();
            getAlarmActivity().setCanClick(true);
        }
    }

    protected void showGenericFragmentDialog(int messageStringId) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(messageStringId);
        }
    }

    protected void showGenericFragmentDialog(String message) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(message);
        }
    }

    protected void showGenericFragmentDialog(int titleStringId, int messageStringId) {
        if (isActiveFragment()) {
            getAlarmActivity().showGenericFragmentDialog(titleStringId, messageStringId);
        }
    }

    public void runOnUiThread(Runnable run) {
        // When the fragment is not active, the runnable is discarded and never runs.
        if (isActiveFragment()) {
            getActivity().runOnUiThread(run);
        }
    }

    public void showToastFromBackground(int messageStringId) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(messageStringId);
        }
    }

    public void showToastFromBackground(String message) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(message);
        }
    }

    protected void showToastFromBackground(int messageStringId, boolean alwaysShow) {
        if (isActiveFragment()) {
            getAlarmActivity().showToastFromBackground(messageStringId, alwaysShow);
        }
    }

    public void showToastFromBackground(String message, boolean alwaysShow) {
        if (isActiveFragment()) {
            // The third argument is passed as 1, which differs from the int overload.
            getAlarmActivity().showToastFromBackground(message, alwaysShow, 1);
        }
    }

    public void showSnackbar(int messageStringId) {
        getAlarmActivity().showSnackbar(messageStringId);
    }

    public void showSnackbar(int messageStringId, int actionMessageStringId, View.OnClickListener onClickListener) {
        getAlarmActivity().showSnackbar(messageStringId, actionMessageStringId, onClickListener);
    }

    public void dismissSnackbar() {
        getAlarmActivity().dismissSnackbar();
    }

    public <T extends BaseResponse> T getCachedResponse(Class<T> cachedResponseClass) {
        // This returns null when the fragment is not active, even if a response is cached.
        return isActiveFragment() ? getApplicationInstance().getCachedResponse(cachedResponseClass) : null;
    }

    public <T extends BaseResponse> void clearCachedResponse(Class<T> cachedResponseClass) {
        if (isActiveFragment()) {
            getApplicationInstance().clearCachedResponse(cachedResponseClass);
        }
    }

    protected <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> cachedResponseClass) {
        // When the fragment is not active, this reports that no refresh is needed.
        return isActiveFragment() ? getApplicationInstance().shouldRefreshCachedResponse(cachedResponseClass) : false;
    }

    @Override
    public Set<Integer> getPollingIds() {
        return new HashSet<>();
    }

    @Override
    public boolean isPolling() {
        // The default getPollingIds returns a new empty set, so a subclass that does not override
        // it never reports polling.
        return getPollingIds().size() > 0;
    }

    @Override
    public boolean isPollingForId(int id) {
        return getPollingIds().contains(id);
    }

    /**
     * Shows the pulsing progress indicator.
     */
    public void showProgressIndicator(boolean showConfirmed) {
        if (isActiveFragment()) {
            getAlarmActivity().showProgressIndicator(showConfirmed);
        }
    }

    /**
     * Hides the pulsing progress indicator.
     */
    protected void hideProgressIndicator() {
        if (isActiveFragment()) {
            getAlarmActivity().hideProgressIndicator();
        }
    }

    /**
     * Shows the linear progress indicator at the top of the view.
     */
    protected void showLoadingBar() {
        if (isActiveFragment()) {
            getAlarmActivity().showLoadingBar();
        }
    }


    /**
     * Hides the linear progress indicator.
     */
    protected void hideLoadingBar() {
        if (isActiveFragment()) {
            getAlarmActivity().hideLoadingBar();
        }
    }

    protected Bundle getFragmentResults() {
        return isActiveFragment() ? getAlarmActivity().getFragmentResults() : null;
    }

    protected void setFragmentResults(Bundle bundle) {
        if (isActiveFragment()) {
            getAlarmActivity().setFragmentResults(bundle);
        }
    }

    protected void clearFragmentResults() {
        if (isActiveFragment()) {
            getAlarmActivity().clearFragmentResults();
        }
    }

    protected void registerAnimation(int id, ProgressPulseAnimation animation) {
        this.registerAnimation(id, animation, true);
    }

    protected void registerAnimation(int id, ProgressPulseAnimation animation, boolean cancel) {
        mPulseAnimator.registerAnimation(id, animation, cancel);
    }

    public void startAnimations() {
        mPulseAnimator.startAnimations();
    }

    public void startAnimation(int id) {
        mPulseAnimator.startAnimation(id);
    }

    public void stopAnimations() {
        stopAnimations(true);
    }

    public void stopAnimations(boolean force) {
        mPulseAnimator.stopAnimations(force);
    }

    public void stopAnimation(int id) {
        stopAnimation(id, true);
    }

    public void stopAnimation(int id, boolean force) {
        mPulseAnimator.stopAnimation(id, force);
    }

    public void clearRefreshing() {
        if (getRefreshableView() != null) {
            // The timing event started in onRefresh is ended only if a refresh is actually
            // showing, so a clear with no refresh does not end a timer that was never started.
            if (getRefreshableView().isRefreshing()) {
                ADCAnalyticsUtilsActions.endTimeEventRefresh();
            }

            getRefreshableView().setRefreshing(false);
            // The progress indicator is hidden only when a refreshable view exists.
            hideProgressIndicator();
        }
    }

    public void finishFragment() {
        try {
            if (isActiveFragment()) {
                getAlarmActivity().finishFragment();
            }
        } catch (IllegalStateException ise) {
            AlarmLogger.w("Attempting to pop back stack after onSaveInstanceState");
        }
    }

    public void finishFragment(int count) {
        try {
            if (isActiveFragment()) {
                getAlarmActivity().finishFragment(count);
            }
        } catch (IllegalStateException ise) {
            AlarmLogger.w("Attempting to pop back stack after onSaveInstanceState");
        }
    }

    protected void setButtonFade(View button) {
        setButtonFade(button, button);
    }

    public void setGlyphTintColor(ImageView drawable, int brandingColor) {
        BrandingUtils.setImageViewTint(drawable, brandingColor);
    }

    public void setGlyphTintColor(ImageView drawable) {
        setGlyphTintColor(drawable, this.getApplicationInstance().getBrandingManager().getBrandingColor());
    }

    protected void setButtonFade(View button, View fadedView) {
        BrandingUtils.setButtonFade(button, new View[]{fadedView}, false, this);

    }


    protected void setButtonDim(View button) {
        setButtonDim(button, Color.TRANSPARENT);
    }

    protected void setButtonDim(View button, final int defaultColor) {
        setButtonDim(button, this.getResources().getColor(R.color.touch_highlight_color), defaultColor);

    }

    protected void setButtonDim(View button, final int dimmedColor, final int defaultColor) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Views that are not clickable never change color.
                if (view.isClickable()) {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            view.setBackgroundColor(dimmedColor);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        // ACTION_UP falls through to the default break. Both UP and CANCEL restore
                        // the default color, so a touch that slides off the view does not leave it
                        // dimmed.
                        case MotionEvent.ACTION_UP:
                            view.setBackgroundColor(defaultColor);
                        default:
                            break;

                    }

                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs after the color change.
                return false;
            }
        });
    }

    protected void clearButtonDim(View button) {
        button.setOnTouchListener(null);
    }

    protected void setMenuItemEnabled(MenuItem menuItem, boolean enabled) {
        // A disabled item is drawn at half opacity, and an enabled one at full opacity.
        setMenuItemEnabled(menuItem, enabled, enabled ? 1F : .5F);
    }

    private void setMenuItemEnabled(MenuItem menuItem, boolean enabled, float alpha) {
        // The menu item must have an action view, or this throws.
        menuItem.getActionView().setEnabled(enabled);
        menuItem.getActionView().setAlpha(alpha);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int id, int title, int contentDescriptionId, int drawableId, int visibility, View.OnClickListener onClickListener) {
        return initializeMenuGlyphButton(menu, id, title, contentDescriptionId, drawableId, true, visibility, onClickListener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int id, int title, int contentDescriptionId, int drawableId, PermissionEnum permissionId, View.OnClickListener onClickListener) {
        MenuItem item = initializeMenuGlyphButton(menu, id, title, contentDescriptionId, drawableId, onClickListener);
        // Read permission controls visibility. Write permission, checked below, controls whether
        // the item is clickable.
        item.setVisible(this.hasReadPermission(permissionId));

        if (!this.hasWritePermission(permissionId)) {
            // The click listener is removed as well as the item being disabled, so a disabled item
            // cannot trigger the action.
            item.getActionView().setOnClickListener(null);
            setMenuItemEnabled(item, false);
        }

        return item;
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int id, int title, int contentDescriptionId, int drawableId, View.OnClickListener onClickListener) {
        return initializeMenuGlyphButton(menu, id, title, contentDescriptionId, drawableId, true, MenuItem.SHOW_AS_ACTION_ALWAYS, onClickListener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int id, int title, int contentDescriptionId, int drawableId, boolean visible, View.OnClickListener onClickListener) {
        return initializeMenuGlyphButton(menu, id, title, contentDescriptionId, drawableId, visible, MenuItem.SHOW_AS_ACTION_ALWAYS, onClickListener);
    }

    protected MenuItem initializeMenuGlyphButton(Menu menu, int id, int title, int contentDescriptionId, int drawableId, boolean visible, int visibility, View.OnClickListener onClickListener) {

        MenuItem item = addGlyphMenuItem(menu, id, title, drawableId);
        item.setVisible(visible);
        item.getActionView().setOnClickListener(onClickListener);

        // contentDescriptionId must be a valid string resource, because getString is called on it
        // directly.
        item.getActionView().setContentDescription(getString(contentDescriptionId));

        item.setShowAsAction(visibility);

        return item;
    }

    /**
     * This setting should be overridden if the fragment cannot open and show the main sliding menu.
     *
     * @return True if showing the sliding menu is allowed, false otherwise.
     */
    public boolean allowsSlidingMenu() {
        return true;
    }

    /**
     * This method should be overridden if your fragment wants to handle pressing the back button instead of the MainActivity
     *
     * @return true if you are handling the back button and the main activity should not process the button
     */
    public boolean handleBackButton() {
        return false;
    }

    /**
     * This method should be overridden to true to show the title in the title bar
     */
    public boolean hasTitle() {
        return false;
    }

    /**
     * This method should be overridden to true to show the subtitle in the title bar
     */
    public boolean hasSubtitle() {
        return false;
    }

    /**
     * If {@link #hasTitle()} is true, then the value returned from this method should be a valid resource Id pointing
     * to a string;
     */
    public int getTitleResource() {
        return 0;
    }

    /**
     * If {@link #hasSubtitle()} is true, then the value returned from this method should be a valid resource Id pointing
     * to a string;
     */
    public int getSubtitleResource() {
        return 0;
    }

    /**
     * @return the id of the string resource of the title to show in the menu
     */
    public int getMenuTitleResource() {
        return getTitleResource();
    }

    /**
     * @return the string of the title of the fragment that should be displayed on the action bar
     */
    public String getTitleString() {
        // This assumes a valid title resource. The default of 0 is not a valid resource id, so
        // fragments without a title must not call this.
        return getResources().getString(getTitleResource());
    }

    /**
     * @return the string of the subtitle of the fragment that should be displayed on the action bar
     */
    public String getSubtitleString() {
        // The same rule applies here: getSubtitleResource must return a real resource id before
        // this is called.
        return getResources().getString(getSubtitleResource());
    }


    /**
     * Determine if this fragment requires fullscreen.
     *
     * @return true if this fragment requires fullscreen
     */
    public boolean isFullscreen() {
        return false;
    }

    /**
     * Determine if this fragment locks the Activity to landscape.
     *
     * @return true if this locks to landscape
     */
    public boolean locksToLandscape() {
        return false;
    }

    /**
     * Determine if this fragment locks the Activity to portrait.
     *
     * @return true if this locks to portrait
     */
    public boolean locksToPortrait() {
        return false;
    }

    /**
     * Determine if this fragment locks the Activity to its current orientation.
     *
     * @return true if this locks to its current orientation
     */
    public boolean locksToCurrentOrientation() {
        return false;
    }

    /**
     * This setting should be overridden if the fragment hides the footer
     *
     * @return True if hiding the footer is allowed, false otherwise.
     */
    public boolean hidesFooter() {
        return false;
    }

    /**
     * if the request has been aborted, eg. no net connection
     */
    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // This checks isAdded instead of isActiveFragment, so no-connection handling still happens
        // for added fragments that are not active.
        if (isAdded()) {
            getAlarmActivity().handleNoConnection(request);
        }
    }

    @Override
    public boolean isUpdateRelevant(String completedRequestClazz) {
        // Override me!
        return false;
    }

    public void doHandlePollingStarted(Bundle communiqueBundle) {
        // Override me!
    }

    public <T extends BaseResponse> void doHandleUpdate(T updateResponse, Bundle communiqueBundle) {
        // Override me!
    }

    public <T extends BaseResponse> void doUberPollingSucceeded(T pollingCompleteResponse, Bundle communiqueBundle) {
        // Override me!
    }

    public <T extends BaseResponse> void doUberPollingTimedOut(T pollingTimeOutResponse, Bundle communiqueBundle) {
        // Override me!
    }

    @Override
    public void doRequestFinished(Bundle communiqueBundle) {
        hideProgressIndicator();
    }

    /**
     * This is final so the hop to the UI thread cannot be skipped. Subclasses override
     * doHandlePollingStarted instead. If the fragment is not active, runOnUiThread drops the
     * callback entirely.
     */
    @Override
    public final void handlePollingStarted(final Bundle communiqueBundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doHandlePollingStarted(communiqueBundle);
            }
        });
    }

    /**
     * This is final for the same reason. Updates that arrive while the fragment is inactive are
     * dropped, not queued.
     */
    @Override
    public final <T extends BaseResponse> void handleUpdate(final T baseResponse, final Bundle communiqueBundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doHandleUpdate(baseResponse, communiqueBundle);
            }
        });
    }

    /**
     * This is final. The work runs in doUberPollingSucceeded on the UI thread, and only while the
     * fragment is active.
     */
    @Override
    public final <T extends BaseResponse> void uberPollingSucceeded(final T baseResponse, final Bundle communiqueBundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doUberPollingSucceeded(baseResponse, communiqueBundle);
            }
        });
    }

    /**
     * This is final. The work runs in doUberPollingTimedOut on the UI thread, and only while the
     * fragment is active.
     */
    @Override
    public final <T extends BaseResponse> void uberPollingTimedOut(final T baseResponse, final Bundle communiqueBundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doUberPollingTimedOut(baseResponse, communiqueBundle);
            }
        });
    }

    @Override
    public void onRetryDialogCanceled(String clazz) {
        // Override me
    }

    @Override
    public void onRetryDialogConfirmed(String clazz) {
        // Override me
    }

    public boolean isAccessibilityEnabled() {
        // This is true only when touch exploration is on, not merely when some accessibility
        // service is enabled.
        return ((AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE)).isTouchExplorationEnabled();
    }

    public void speak(String speech) {
        if (isAccessibilityEnabled()) {
            getAlarmActivity().speak(speech);
        }
    }

    public void speakOpenClose(int deviceState, String openMessage, String closedMessage) {
        // 2 is the closed state, 3 the open state
        switch (deviceState) {
            // Any device state other than 2 or 3 says nothing.
            case 2:
                speak(closedMessage);
                break;
            case 3:
                speak(openMessage);
                break;
        }
    }

    protected void setTextColorForButton(TextView textView) {
        if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
            textView.setTextColor(getApplicationInstance().getBrandingManager().getBrandingColor());
        } else {
            textView.setTextColor(getResources().getColor(R.color.branding_primary));
        }
    }

    public void onKeyboardChanged(boolean keyboardActive) {
        // Override me to address the changes in the keyboard
    }

    protected int getColor(int color) {
        return getResources().getColor(color);
    }

    public boolean handleBackArrow() {
        return false;
    }

    public boolean showBackArrow() {
        return false;
    }

    protected TextView addMenuItem(Menu menu, int id, int title) {
        MenuItem mSearchItem = menu.add(Menu.NONE, id, Menu.NONE, title);
        MenuItemCompat.setShowAsAction(mSearchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        // add a text view so it can be easily addressed
        TextView buttonView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_action_text, null, false);
        buttonView.setText(getResources().getString(title));
        mSearchItem.setActionView(buttonView);

        // Adding any custom item hides the history item.
        showHistoryItem(menu, false);
        return buttonView;
    }

    protected View addMenuItem(Menu menu, int id, int title, int resId) {
        MenuItem menuItem = addGlyphMenuItem(menu, id, title, resId);
        return menuItem.getActionView();
    }

    /**
     * colorIfNoBranding is accepted but never used in this method.
     */
    protected MenuItem addGlyphMenuItem(Menu menu, int id, int title, int resId, int colorIfNoBranding) {
        MenuItem mSearchItem = menu.add(Menu.NONE, id, Menu.NONE, title);
        MenuItemCompat.setShowAsAction(mSearchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        // add an action bar item so it can be easily addressed
        ActionBarItem buttonView = new ActionBarItem(getContext());
        buttonView.setImageResource(resId);
        mSearchItem.setActionView(buttonView);

        showHistoryItem(menu, false);
        return mSearchItem;
    }

    protected MenuItem addGlyphMenuItem(Menu menu, int id, int title, int resId) {
        return addGlyphMenuItem(menu, id, title, resId, getApplicationInstance().getBrandingManager().getToolbarIconColor());
    }

    protected MenuItem addStringMenuItem(Menu menu, int id, int title, int StringColor) {
        MenuItem mSearchItem = menu.add(Menu.NONE, id, Menu.NONE, title);
        MenuItemCompat.setShowAsAction(mSearchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        TextView buttonView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.toolbar_action_text, null, false);
        buttonView.setText(getString(title));
        buttonView.setTextColor(StringColor);
        mSearchItem.setActionView(buttonView);
        // requestLayout is called after the text color changes so the view is measured again with
        // its new text.
        buttonView.requestLayout();

        showHistoryItem(menu, false);
        return mSearchItem;
    }

    protected MenuItem addStringMenuItem(Menu menu, int id, int title) {
        return addStringMenuItem(menu, id, title, getApplicationInstance().getBrandingManager().getToolbarIconColor());
    }


    protected ActionBarItem getToolBarCancelButton() {
        return getAlarmActivity().getToolBarCancelButton();
    }




    protected void showHistoryItem(Menu menu, boolean visible) {
        // 51 is the id of the history menu item
        showMenuItem(menu, 51, visible);
    }

    protected void showMenuItem(Menu menu, int id, boolean visible) {
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(visible);
            }
        }
    }

    public boolean showHistory() {
        return true;
    }

    protected void hideButtonsFromMenu() {
        // Setting this flag and then invalidating the menu makes onCreateOptionsMenu run again,
        // where subclasses can read the flag.
        isFragmentWaitingResponseFromServer = true;
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    protected void showButtonsFromMenu() {
        isFragmentWaitingResponseFromServer = false;
        ActivityCompat.invalidateOptionsMenu(getActivity());
    }

    /**
     * Override this method to do any hide or show actions for the subviews
     */
    protected void updateMenuItems() {
        //override me
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent result) {
        //override me
    }

    @Override
    public String getListenerTag() {
        return this.getClass().getCanonicalName();
    }


    protected boolean shouldUpdateForProperties() {
        return true;
    }

    protected boolean usesLoadingBar() {
        // Override me!
        return false;
    }


    protected void setActionBarText(String text) {
        getAlarmActivity().setActionBarText(text);
    }

    protected void queueBaseModelRequest(BaseTokenRequest request) {
        queueBaseModelRequest(request, new Bundle());
    }

    protected void queueBaseModelRequest(BaseTokenRequest request, Bundle extras) {
        // A null request is ignored and nothing is queued.
        if (request != null) {
            if (request.getListener() != null) {
                // Each request gets exactly one listener. A request that already has one is
                // rejected rather than having its listener overwritten.
                throw new RuntimeException("Listener already set on request");
            }

            // The listener is built around the application instance, not this fragment, so the
            // result reaches fragments through the model delegates registered in onCreateView.
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance(), extras));

            queueRequest(request);
        }
    }

    protected void queueRequest(BaseTokenRequest request) {
        this.getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    /**
     * The action bar can show a shadow, override me if you don't want to use the shadow
     * <p>
     * Note: will only show for non-overlay feature action bars
     *
     * @return show the shadow, default true
     */
    public boolean hasActionBarShadow() {
        return true;
    }

    protected void hideKeyboard() {
        getAlarmActivity().hideKeyboard();
    }

    protected void requestPermissions(int requestCode, String[] permissions) {
        if (isActiveFragment()) {
            getAlarmActivity().requestAndroidPermissions(requestCode, permissions);
        }
    }

    protected void requestPermission(int requestCode, String permissions) {
        requestPermissions(requestCode, new String[]{permissions});
    }

    protected boolean isPermissionGranted(String[] permissions, int[] result, String permission) {
        boolean isPermissionGranted = false;
        int position = 0;
        // The loop keeps scanning after a match, so the position that counts is the last matching
        // index.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permission)) {
                position = i;
            }
        }

        // If the requested permission is not in the array, position stays 0 and the first result
        // decides. When the permission appears more than once, the last match wins. An empty
        // result array always yields false.
        isPermissionGranted = result.length > position && result[position] == PackageManager.PERMISSION_GRANTED;
        return isPermissionGranted;
    }

    public boolean hasSpinner() {
        return false;
    }


    /**
     * This setting should be overridden if A single fragment should use multiple screens.
     *
     * @return the listener for spinner selections, or null if the spinner is not used
     */
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return null;
    }

    protected boolean hasSystemPermission(String permission) {
        return getAlarmActivity().hasSystemPermission(permission);
    }

    protected Locale getLocale() {
        return this.getResources().getConfiguration().locale;
    }

    protected void launchDirectionsActivity(double destLat, double destLong, String destName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Coordinates and name are packed into one daddr value in the form "lat,long(name)". For
        // example, 1.5, 2.5 and "Home" give "1.5,2.5(Home)".
        Uri mapsUri = Uri.parse("http://maps.google.com/maps").buildUpon()
                .appendQueryParameter("daddr", destLat + "," + destLong + "(" + destName + ")")
                .appendQueryParameter("mode", "driving")
                .build();

        intent.setData(mapsUri);

        // okay do the intent!
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
    }



    public void showToolBarCancelButton(boolean show) {
        getAlarmActivity().showToolBarCancelButton(show);
    }

    protected void keepScreenOn(boolean keepOn) {
        // This does nothing when the fragment is detached, which avoids a null activity.
        if (getActivity() != null) {
            if (keepOn) {
                getAlarmActivity().setKeepScreenOn();
            } else {
                getAlarmActivity().clearKeepScreenOn();
            }
        }
    }

    public void onNestedRequestPermissionsResult(int requestCode, String[] strings, int[] result) {
        // Override me!
    }

    /**
     * This method should only be overridden to return true if the fragment belongs to the Activity, and not a different
     * fragment.
     *
     * @return true if attached directly to the activity without a parent Fragment.
     * If false, the active state of the parent Fragment will be determined by the active state of the child
     */
    protected boolean isDirectlyAttachedToActivity() {
        // A fragment nested in another fragment is not considered directly attached.
        return getParentFragment() == null;
    }

    protected boolean trackFlurrySession() {
        return false;
    }
}
