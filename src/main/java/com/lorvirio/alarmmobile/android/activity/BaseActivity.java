/*
 * Supplies the shared base for the app's screens: its lifecycle hooks report each resume and pause
 * to the application object, mark the app sleeping when the screen is off, and clear the passcode
 * flag so that shouldLaunchPasscodeActivity can demand the passcode again. Passcode results come
 * back through onActivityResult and lead to success, logout or the login screen. Subclasses also
 * get dialog, toast and keep-screen-on helpers that can be called from any thread, and snackbar
 * helpers. They get fragment transaction and back stack tools, with a results Bundle kept across
 * recreation, and permission checks that always report through onRequestPermissionsResult.
 * Text-to-speech is created in onStart only while accessibility is enabled, and it is released in
 * onStop.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileLifeCycleHandler;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.view.AlarmSnackbar;
import com.lorvirio.alarmmobile.android.view.TouchEventObserver;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity
{
    /**
     * Bundle key under which mFragmentResults is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String SAVE_FRAGMENT_RESULTS_KEY = "FRAGMENT_RESULTS";

    /**
     * Most recent toast, assigned on the UI thread. isToastStillRunning and cancelLastToast use
     * it, so only that last toast can be tested or cancelled.
     */
    private Toast mLastToast = null;

    /**
     * Flag kept only for subclasses through setCanClick and getCanClick. Nothing in this class
     * reads it.
     */
    private boolean mCanClick = true;

    /**
     * Becomes true after a passcode success or when no passcode is set. It is reset in onPause
     * when the screen is off, and while it is true shouldLaunchPasscodeActivity always returns
     * false.
     */
    protected boolean mPasscodeEntered;

    /**
     * Results Bundle that fragments can pass to one another. It is saved with the instance state,
     * so it outlives recreation of the activity. It stays null until set or restored.
     */
    private Bundle mFragmentResults;

    /**
     * Last snackbar shown; dismissSnackbar acts only on this one.
     */
    private AlarmSnackbar mSnackbar;
    /**
     * Exists only between an onStart with accessibility enabled and the next onStop, and null
     * otherwise; speak checks it before use.
     */
    private TextToSpeech mTextToSpeech;
    /**
     * At most one observer. When it is set, every touch on the activity is reported to it before
     * normal dispatch.
     */
    private TouchEventObserver mTouchEventObserver;

    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";

    public AlarmMobile getApplicationInstance()
    {
        return (AlarmMobile) getApplication();
    }

    public AlarmApplication getAlarmApplication()
    {
        return (AlarmApplication) getApplication();
    }

    public void restart()
    {
        // Relaunches the same screen by finishing it and starting its own launch Intent again. Any
        // extras in that Intent go to the new instance unchanged.
        this.finish();
        Intent intent = this.getIntent();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only a recreated activity has saved state. On a first launch mFragmentResults keeps its
        // null default.
        if (savedInstanceState != null)
        {
            mFragmentResults = savedInstanceState.getBundle(SAVE_FRAGMENT_RESULTS_KEY);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AlarmLogger.v("onStart=" + getLocalClassName());

        if (isAccessibilityEnabled())
        {
            // Created only when accessibility is on at start. If accessibility is turned on later,
            // nothing is created until the next onStart.
            initializeTextToSpeech();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AlarmLogger.v("onResume=" + getLocalClassName());
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        AlarmLogger.v("onPostResume=" + getLocalClassName());

        // Resuming means the app is awake again. The addActivity call pairs with removeActivity in
        // onPause, so the application object sees each visible screen come and go.
        this.getApplicationInstance().setSleeping(false);
        this.getApplicationInstance().addActivity();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AlarmLogger.v("onPause=" + getLocalClassName());

        // Pairs with addActivity in onPostResume.
        this.getApplicationInstance().removeActivity();
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A pause with the screen off counts as sleep. The flag and the reset of mPasscodeEntered
        // together make shouldLaunchPasscodeActivity ask for the passcode on the next check.
        if (!pm.isScreenOn())
        {
            this.getApplicationInstance().setSleeping(true);
            mPasscodeEntered = false;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (mTextToSpeech != null)
        {
            // stop then shutdown releases the engine. Nulling the field makes the next onStart
            // build a new one and tells a late onInit callback that the instance is gone.
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }

        AlarmLogger.v("onStop=" + getLocalClassName());
        // Camera choices made through the setters below are written out each time the screen
        // stops.
        getApplicationInstance().getLocalCameraSettingsManager().saveCameraSettings();
    }

    @Override
    protected void onDestroy()
    {
        AlarmLogger.v("onDestroy=" + getLocalClassName());
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Writes a fixed key/value pair before anything else, so outState always holds at least
        // this entry.
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);

        // Stores null when no results are held, and onCreate then restores null.
        outState.putBundle(SAVE_FRAGMENT_RESULTS_KEY, mFragmentResults);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        AlarmLogger.v("Got activity resultCode=" + resultCode);
        // result from passcode entry
        if (requestCode == 10)
        {
            switch (resultCode)
            {
                case 10:
                    handlePasscodeResultSuccess();
                    break;
                case 11:
                    handlePasscodeResultFailure();
                    break;
                case 12:
                    handlePasscodeResultCancelled();
                    break;
                default:
                    break;
            }
        }
        else
        {
            // Every other request goes to the superclass, which routes results to fragments.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void handlePasscodeResultSuccess()
    {
        this.mPasscodeEntered = true;
    }

    protected void handlePasscodeResultFailure()
    {
        // The toast helper posts to the UI thread, so the message can still appear while logout
        // moves to the login screen.
        this.showToastFromBackground(R.string.passcode_toast_too_many_failures);
        this.logout();
    }

    protected void handlePasscodeResultCancelled()
    {
        // Action code 104 goes to the login screen, and this activity finishes.
        this.launchLoginActivity(this, 104);
    }

    public void showFragmentDialog(final DialogFragment aDialogFrag)
    {
        // Request listeners call this from their own thread: the fragment manager is the UI
        // thread's, which may be running a transaction meanwhile.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showFragmentDialog(aDialogFrag);
                }
            });
            return;
        }
        // Skipped for a null dialog, a finishing activity, or an app that is neither visible nor
        // in the foreground. In those cases the dialog is silently dropped.
        if (aDialogFrag != null && !this.isFinishing() && AlarmMobileLifeCycleHandler.isApplicationVisibleOrInForeground())
        {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // All dialogs share the tag "FRAGMENT_DIALOG". Removing the previous one in the same
            // transaction keeps at most one on screen.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
            if (prev != null)
            {
                ft.remove(prev);
            }
            aDialogFrag.show(ft, "FRAGMENT_DIALOG");
        }
    }

    public void dismissActiveDialog()
    {
        // Hops to the UI thread the same way showFragmentDialog does.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissActiveDialog();
                }
            });
            return;
        }
        if (!this.isFinishing())
        {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
            if (prev != null)
            {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(prev);
                // commitAllowingStateLoss lets the dismissal go through even after the state has
                // been saved, where a plain commit would throw.
                ft.commitAllowingStateLoss();
            }
        }
    }

    public void notifyOnRetryDialogCanceled(final String aRequestClassName)
    {
        this.getApplicationInstance().notifyOnRetryDialogCanceled(aRequestClassName);
    }

    public void notifyOnRetryDialogConfirmed(final String aRequestClassName)
    {
        this.getApplicationInstance().notifyOnRetryDialogConfirmed(aRequestClassName);
    }

    public void setKeepScreenOn()
    {
        // Window flags must be changed on the UI thread, so the change is posted and may run after
        // this method returns.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlarmLogger.v("Setting keep screen on flag");
                BaseActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void clearKeepScreenOn()
    {
        // Posted to the UI thread like setKeepScreenOn, so callers on any thread can use it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlarmLogger.v("Clearing keep screen on flag");
                BaseActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void hideKeyboard()
    {
        // Does nothing when no view has focus. Any exception is logged and swallowed, so callers
        // never see a failure.
        try
        {
            View view = this.getCurrentFocus();
            if (view != null)
            {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch (Exception e)
        {
            AlarmLogger.w(e, "Error hiding keyboard");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (mTouchEventObserver != null)
        {
            // Builds the watched view's on-screen rectangle and tests the touch point against it.
            // For example, a view at (100, 200) of size 50x40 gives the rectangle 100..150 by
            // 200..240, and a touch at (120, 210) is inside. Rect.contains excludes the right and
            // bottom edges.
            int[] location = new int[2];
            View v = mTouchEventObserver.getView();
            v.getLocationOnScreen(location);
            Rect viewBounds = new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());

            mTouchEventObserver.onTouchEvent(ev, viewBounds.contains((int) ev.getX(), (int) ev.getY()));
        }

        // The observer only watches. The event always continues through normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchEventObserver(TouchEventObserver aObserver)
    {
        mTouchEventObserver = aObserver;
    }

    public void setCanClick(boolean val)
    {
        mCanClick = val;
    }

    public boolean getCanClick()
    {
        return mCanClick;
    }

    public boolean hasPermission(String permission)
    {
        // 0 is the value of PackageManager.PERMISSION_GRANTED.
        return ActivityCompat.checkSelfPermission(this, permission) == 0;
    }

    public static boolean didGrantPermission(String permissions[], int[] grantResults, String targetPermission)
    {
        boolean grantedPermission = false;

        int grantedPermissionIndex = 0;
        // Keeps the last index whose name matches the target. For example, permissions {A, B} with
        // results {granted, denied} and target B give index 1, which is denied, so the result is
        // false.
        for (int permissionIndex = 0; permissionIndex < permissions.length; permissionIndex++)
        {
            if (permissions[permissionIndex].equals(targetPermission))
            {
                grantedPermissionIndex = permissionIndex;
            }
        }

        // The length check keeps a results array shorter than the chosen index from throwing; in
        // that case the result is false.
        if (grantResults.length > grantedPermissionIndex && grantResults[grantedPermissionIndex] == PackageManager.PERMISSION_GRANTED)
        {
            grantedPermission = true;
        }

        return grantedPermission;
    }

    /**
     * Builds a fake result array with every entry granted. It is used when the system dialog is
     * skipped.
     */
    private int[] buildGrantResults(String[] permissions)
    {
        int[] grantResults = new int[permissions.length];

        for (int resultIndex = 0; resultIndex < permissions.length; resultIndex++)
        {
            grantResults[resultIndex] = PackageManager.PERMISSION_GRANTED;
        }

        return grantResults;
    }

    public void requestAndroidPermissions(int requestCode, String[] permissions)
    {
        // Runtime requests exist only from API 23. Below that, and when everything is already
        // granted, onRequestPermissionsResult is called directly and synchronously with all
        // granted. Subclasses therefore handle both paths in that one callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (hasSystemPermissions(permissions))
            {
                onRequestPermissionsResult(requestCode, permissions, buildGrantResults(permissions));
            }
            else
            {
                requestPermissions(permissions, requestCode);
            }
        }
        else
        {
            onRequestPermissionsResult(requestCode, permissions, buildGrantResults(permissions));
        }
    }

    public boolean hasSystemPermission(String permission)
    {
        return hasSystemPermissions(new String[]{permission});
    }

    public boolean hasSystemPermissions(String[] permissions)
    {
        // Starts true, so it returns true below API 23 or for an empty array. Once one permission
        // is found missing, the ternary keeps the result false.
        boolean haveAllPermissons = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (int i = 0; i < permissions.length; i++)
            {
                haveAllPermissons = checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED ? haveAllPermissons : false;
            }
        }

        return haveAllPermissons;
    }

    protected boolean shouldLaunchPasscodeActivity()
    {
        // While the passcode counts as entered, no prompt is needed.
        if (!mPasscodeEntered)
        {
            try
            {
                // An empty stored passcode means none is set. The flag is then set so later calls
                // return false right away.
                if (this.getApplicationInstance().getSessionInfoAdapter().getPasscode().length() == 0)
                {
                    //no passcode set so this is good
                    this.mPasscodeEntered = true;
                    return false;
                }
            }
            catch (AlarmException e)
            {
                // the passcode could not be read, so log the user out
                this.showToastFromBackground(R.string.passcode_toast_unexpected_error);
                this.logout();
            }

            //if the app has been in the background or device in sleep mode, show the passcode activity
            return this.getApplicationInstance().isSleeping() ||
                    this.getApplicationInstance().isTaskInBackground();
        }

        return false;
    }

    //Show a long toast notification from any thread
    public void showToastFromBackground(int aStringResId)
    {
        showToastFromBackground(getString(aStringResId), true, Toast.LENGTH_LONG);
    }

    public void showToastFromBackground(String aMessage)
    {
        showToastFromBackground(aMessage, true, Toast.LENGTH_LONG);
    }

    public void showToastShortFromBackground(String aMessage)
    {
        showToastFromBackground(aMessage, true, Toast.LENGTH_SHORT);
    }

    public void showToastFromBackground(int aStringResId, boolean showToastAfterRunningToast)
    {
        showToastFromBackground(getString(aStringResId), showToastAfterRunningToast, Toast.LENGTH_LONG);
    }

    public void showToastFromBackground(final String aMessage, final boolean aShowToastAfterRunningToast, final int aLength)
    {
        // When aShowToastAfterRunningToast is true, the toast always shows. When it is false, the
        // toast shows only if the last toast's view is not visible, so an unfinished toast is not
        // stacked with a new one.
        if (aShowToastAfterRunningToast || !isToastStillRunning())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mLastToast = Toast.makeText(BaseActivity.this, aMessage, aLength);
                    mLastToast.show();
                }
            });
        }
    }

    public void cancelLastToast()
    {
        if (mLastToast != null)
        {
            mLastToast.cancel();
        }
    }

    private boolean isToastStillRunning()
    {
        // A toast counts as running while its view's window is VISIBLE. If no toast has been
        // shown, the answer is false.
        return (mLastToast != null && mLastToast.getView().getWindowVisibility() == View.VISIBLE);
    }

    /**
     * Derived classes should override this method to return a valid CoordinatorLayout.
     */
    public CoordinatorLayout getSnackbarContainer()
    {
        return null;
    }

    public void showSnackbar(int aMessageResId)
    {
        // With the default null container both snackbar methods do nothing, so subclasses must
        // override getSnackbarContainer to get snackbars.
        CoordinatorLayout container = getSnackbarContainer();
        if (container != null)
        {
            // The action text is tinted with the branding manager's accent color. The snackbar is
            // kept in mSnackbar for dismissSnackbar.
            mSnackbar = AlarmSnackbar.make(getSnackbarContainer(), aMessageResId, 0).setActionTextColor(this.getApplicationInstance().getBrandingManager().getAccentColor());
            mSnackbar.show();
        }
    }

    public void showSnackbar(int aMessageResId, int aActionTextResId, View.OnClickListener aListener)
    {
        CoordinatorLayout container = getSnackbarContainer();
        if (container != null)
        {
            mSnackbar = AlarmSnackbar.make(container, aMessageResId, 0).setActionTextColor(this.getApplicationInstance().getBrandingManager().getAccentColor()).setAction(aActionTextResId, aListener);
            mSnackbar.show();
        }
    }

    public void dismissSnackbar()
    {
        if (mSnackbar != null && mSnackbar.isShown())
        {
            mSnackbar.dismiss();
        }
    }

    //TODO: this isn't a great solution. It assumes that the keyboard takes at least 25% of the screen
    protected boolean isKeyboardShown(View rootView)
    {
        /* 'rootView' is the root layout, and already resized by keyboard show/hide event */

        float diff = ((float) rootView.getHeight() * 1.0f / (float) rootView.getRootView().getHeight());
        // The root view's height divided by the window root's height. For example, 1200 / 1920 =
        // 0.625 is below 0.75, so the keyboard counts as shown, while 1700 / 1920 ≈ 0.885 counts
        // as hidden.
        return diff < 0.75;
    }

    public void attachFragment(int aFragmentHolderResId, Fragment aFragment, boolean aShouldAddToBackStack, boolean aShouldReplace, String aFragmentTag)
    {
        AlarmLogger.v("Attaching new fragment: " + aFragmentTag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (aShouldReplace)
        {
            // replace removes the fragments in the holder first; add stacks the new one on top of
            // them.
            ft.replace(aFragmentHolderResId, aFragment, aFragmentTag);
        }
        else
        {
            ft.add(aFragmentHolderResId, aFragment, aFragmentTag);
        }

        if (aShouldAddToBackStack)
        {
            // A null back stack name, so clearBackStack and finishFragment pop it like any other
            // entry.
            ft.addToBackStack(null);
        }

        // Committed asynchronously, so a findFragmentByTag right after this call may not find the
        // new fragment yet.
        commitFragmentTransaction(ft, false);
    }

    protected void commitFragmentTransaction(FragmentTransaction aFragmentTransaction, boolean aWaitForExecution)
    {
        if (aWaitForExecution)
        {
            // commitNow runs the transaction before returning. The support library rejects
            // commitNow for a transaction added to the back stack, which is why attachFragment
            // passes false.
            aFragmentTransaction.commitNow();
        }
        else
        {
            aFragmentTransaction.commit();
        }
    }

    public Bundle getFragmentResults()
    {
        return mFragmentResults;
    }

    public void setFragmentResults(Bundle mFragmentResults)
    {
        this.mFragmentResults = mFragmentResults;
    }

    public void clearFragmentResults()
    {
        this.mFragmentResults = null;
    }

    public void finishFragment()
    {
        // Pops asynchronously; the pop runs later on the UI thread.
        getSupportFragmentManager().popBackStack();
    }

    public void finishFragment(int count)
    {
        int bsEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Limits the pops to the entries that exist. For example, count 5 with 2 entries gives 2
        // pops, and a count of zero or less gives none.
        count = Math.min(count, bsEntryCount);

        for (int i = 0; i < count; i++)
        {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void clearBackStack()
    {
        // clear back stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void launchLoginActivity(Context context, int actionCode)
    {
        // Starting the login screen and then finishing removes this screen, so Back cannot return
        // to it.
        Intent intent = IntentUtils.createLoginIntentWithAction(context, actionCode);
        startActivity(intent);
        this.finish();
    }

    public void launchLoginActivity(Context context, int actionCode, String extra)
    {
        Intent intent = IntentUtils.createLoginIntentWithAction(context, actionCode);
        // The string is stored under the key "ACTION_CODE_EXTRAS" beside the action code.
        intent.putExtra("ACTION_CODE_EXTRAS", extra);
        startActivity(intent);
        this.finish();
    }

    public void launchActivity(Class<?> cls, Bundle aExtras)
    {
        Intent i = new Intent(this, cls);
        if (aExtras != null)
        {
            i.putExtras(aExtras);
        }
        this.startActivity(i);
    }

    public void logout()
    {
        // Clears the saved thermostat, dashboard position, history filters, session and presenter
        // cache. It then opens the login screen with action code 105, and this activity finishes.
        AlarmLogger.i("Logging out customer: " + this.getApplicationInstance().getSelectedCustomerId());
        this.clearSelectedThermostat();
        this.clearDashboardPosition();
        this.clearHistoryFilters();
        this.getApplicationInstance().clearSession();
        this.getApplicationInstance().clearPresenterCache();
        launchLoginActivity(this, 105);
    }

    public void clearSelectedThermostat()
    {
        this.getApplicationInstance().getSessionInfoAdapter().clearSelectedThermostat();
    }

    public void clearDashboardPosition()
    {
        this.getApplicationInstance().getSessionInfoAdapter().clearDashboardPosition();
    }

    @SuppressWarnings("deprecation")
    public void clearHistoryFilters()
    {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.remove("event_history_time_frame");
        editor.remove("event_history_event_types");
        // commit writes the removal synchronously before logout moves on.
        editor.commit();
    }

    private boolean isAccessibilityEnabled()
    {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager.isEnabled();
    }

    private void initializeTextToSpeech()
    {
        if (mTextToSpeech == null)
        {
            // Built with the application object as context. onInit runs later, so a nulled field
            // there means onStop has already shut the engine down.
            mTextToSpeech = new TextToSpeech(getApplicationInstance(), new TextToSpeech.OnInitListener()
            {
                @Override
                public void onInit(int status)
                {
                    if (status == TextToSpeech.SUCCESS)
                    {
                        // The speaking language follows the current configuration locale. An
                        // unsupported locale is only logged, and the engine stays in use.
                        Locale locale = getResources().getConfiguration().locale;

                        if (mTextToSpeech != null)
                        {
                            try
                            {
                                int result = mTextToSpeech.setLanguage(locale);

                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                                {
                                    AlarmLogger.v("Cannot speak this language. Language not supported.");
                                }
                            }
                            catch (Exception e)
                            {
                                AlarmLogger.e(e, "Error in TTS");
                            }
                        }
                        else
                        {
                            AlarmLogger.v("TextToSpeech not enabled.");
                        }
                    }
                    else
                    {
                        AlarmLogger.v("TextToSpeech did not initialize. TextToSpeech FAILURE");
                    }
                }
            });
        }
    }

    public void speak(String aPhrase)
    {
        if (mTextToSpeech != null)
        {
            // QUEUE_FLUSH drops any phrase still queued or speaking. Without an engine the call
            // does nothing.
            mTextToSpeech.speak(aPhrase, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    public void setSelectedLiveCameraMac(int customerId, String mac)
    {
        // Each camera helper delegates to the local camera settings manager, keyed by customer id.
        // Those values are persisted in onStop.
        this.getApplicationInstance().getLocalCameraSettingsManager().setLastLiveCameraSelectedMac(customerId, mac);
    }

    public String getSelectedCloudCameraMac(int customerId, String deviceId)
    {
        return this.getApplicationInstance().getLocalCameraSettingsManager().getLastCloudCameraSelectedMac(customerId, deviceId);
    }

    public void setSelectedCloudCameraMac(int customerId, String mac)
    {
        this.getApplicationInstance().getLocalCameraSettingsManager().setLastCloudCameraSelectedMac(customerId, mac);
    }

    public float getUpstreamCameraSpeakerVolume(int customerId, CameraListItem item)
    {
        return this.getApplicationInstance().getLocalCameraSettingsManager().getUpstreamCameraSpeakerVolume(customerId, item);
    }
}
