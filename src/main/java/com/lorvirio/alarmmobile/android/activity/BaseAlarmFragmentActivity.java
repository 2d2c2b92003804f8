/*
 * Hosts one content fragment at a time and handles fragment swaps, immersive full-screen mode,
 * per-fragment screen orientation, dialogs and the shared callbacks of the web-service request
 * layer. Subclasses supply the container view id, and each fragment lookup, replacement and
 * permission forward goes through that container, which must hold only AlarmFragment instances.
 * Request outcomes arrive through the delegate callbacks and become toasts, retry dialogs, a
 * relaunch of the login activity or a logout. Two-factor sign-in runs as a loop: a challenge opens
 * the confirmation dialog, its result queues a submit request, and the response status decides
 * whether to finish, ask again, show the lockout dialog or log out.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.ShortcutDetails;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmTfaDialogFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.DialogListener;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.SubmitTwoFactorChallengeCodeRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.util.List;

public abstract class BaseAlarmFragmentActivity extends BaseActivity
		implements FragmentManager.OnBackStackChangedListener, DialogListener, AlarmDelegate, ModelDelegate {
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once at creation, so whenever the system bars reappear while a full-screen
        // fragment is shown, they are hidden again. onWindowFocusChanged covers the case of focus
        // returning to the window.
        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        //If the status bar became visible and the active fragment is supposed to be maximised, rehide the UI
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            AlarmFragment activeFragment = getActiveContentFragment();
                            if (activeFragment != null && activeFragment.isFullscreen()) {
                                hideSystemUI();
                            }
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //Maximise the UI when the activity has focus and the displayed fragment is flagged as such
        AlarmFragment activeFragment = getActiveContentFragment();
        // Focus also returns after dialogs or app switches, which can bring the bars back, so the
        // full-screen state is applied again here. Fragments that are not full screen are left as
        // they are.
        if (activeFragment != null && activeFragment.isFullscreen()){
            hideSystemUI();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void hideSystemUI() {
        // Sticky immersive mode exists from KitKat on. There the bars stay hidden and only
        // reappear for a moment after a swipe.
        if (VersionUtils.isVersionAtLeastKitKat()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            // Older releases cannot keep the navigation bar hidden, so the window is made full
            // screen and the decor view is only dimmed to low profile.
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findViewById(android.R.id.content).setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

    }
    //Un-hides the UI
    protected void showSystemUI(){
        // Replaces the whole flag set with just LAYOUT_STABLE, which clears the hide and
        // fullscreen flags while keeping the content layout from jumping as the bars return.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }


   /**
    * Attaches a fragment to the activity using the layout defined by {@link #getFragmentContainerId()}.
    * @param frag
    */
    public void attachFragment(Fragment frag, boolean addToBackStack, boolean replace) {
    	// The cast requires an AlarmFragment, because its listener tag becomes the fragment tag.
    	// Any other Fragment throws ClassCastException here.
    	super.attachFragment(getFragmentContainerId(), frag, addToBackStack, replace, ((AlarmFragment)frag).getListenerTag());
    }

    /**
     * Convenience method with extra arguments excluded.  Adds to the backstack and does not commit immediately.
     * @param frag The fragment to be replaced into the activity.
     */
    public void replaceFragment(AlarmFragment frag) {
    	replaceFragment(frag, true, false);
    	
    }

    /**
     * Convenience method that uses the fragment container from {@link #getFragmentContainerId()}.
     * @param frag The fragment to be replaced into the activity.
     * @param addToBackStack Whether or not to add this fragment to the backstack.
     */
    public void replaceFragment(AlarmFragment frag, boolean addToBackStack, boolean immediate) {
    	// Uses the subclass container, so the new fragment takes the place of the one
    	// getActiveContentFragment returns.
    	replaceFragment(frag, getFragmentContainerId(), addToBackStack, immediate);
    }

    /**
     * @param frag The fragment to be replaced into the activity.
     * @param addToBackStack Whether or not to add this fragment to the back stack.
     * @param immediate Whether or not to commit this transaction immediately.
     */
    public void replaceFragment(AlarmFragment frag, int fragmentContainerId, boolean addToBackStack, boolean immediate) {
	        // Replace current contents with new fragment
	        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	        // Replace whatever is in the fragment_container view with this fragment
	        ft.replace(fragmentContainerId, frag, frag.getListenerTag());
	        // The fragment is tagged with its listener tag in the replace call above, so
	        // getFragmentByTag can find it later by that tag.
	        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	         if (addToBackStack) {
	             // The back stack entry is named after the fragment's class, so entries for two
	             // instances of the same class share one name.
	             ft.addToBackStack(frag.getClass().getName());
	         }
	     	// The parent class decides, through commitFragmentTransaction, whether the transaction
	     	// runs at once or is only scheduled.
	     	this.commitFragmentTransaction(ft, immediate);
    }
    
    /**
     * Returns the fragment that exists in the current FrameLayout.
     * @return
     */
    public AlarmFragment getActiveContentFragment() {
    	// Returns null when the container is empty. Every caller in this class checks for null
    	// before using the result.
    	return getFragmentById(getFragmentContainerId());
    }

    public AlarmFragment getFragmentById(int id) {
    	try {
    		// A null result passes the cast and is returned as null. Only a fragment of another
    		// type fails the cast, and that failure is rethrown as a RuntimeException with a fixed
    		// message.
    		return (AlarmFragment)getSupportFragmentManager().findFragmentById(id);
    	} catch (Exception e) {
    		throw new RuntimeException("BaseAlarmFragmentActivity contained a non-AlarmFragment fragment");
    	}

    }
    
    public AlarmFragment getFragmentByTag(String tag) {
        try{
        	// A tag with no fragment yields null, not an exception. Only a fragment under that tag
        	// that is not an AlarmFragment fails the cast and throws.
        	return (AlarmFragment) getSupportFragmentManager().findFragmentByTag(tag);
        } catch (Exception e) {
        	throw new RuntimeException(String.format("AlarmFragment was not found with the given tag: %1$s", tag));
        }
    }

    public int getOrientationForFragment(AlarmFragment activeFragment) {
    	// The checks run in a fixed order, so a fragment that reports both a landscape and a
    	// portrait lock gets landscape. A fragment with no lock keeps SCREEN_ORIENTATION_USER and
    	// follows the user's rotation setting.
    	int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
    	if (activeFragment.locksToLandscape()) {
    		screenOrientation = getActivityInfoForOrientation(Configuration.ORIENTATION_LANDSCAPE);
    	} else if (activeFragment.locksToCurrentOrientation()) {
    		// Pins whatever the device shows now. If the configuration currently reports portrait,
    		// this becomes the portrait value from getActivityInfoForOrientation, and the screen
    		// stops rotating while this fragment is active.
    		screenOrientation = getActivityInfoForOrientation(getResources().getConfiguration().orientation);
    	} else if (activeFragment.locksToPortrait()) {
    		screenOrientation = getActivityInfoForOrientation(Configuration.ORIENTATION_PORTRAIT);
    	}
    	
    	return screenOrientation;
    }
    

	/**
	 * Converts configuration orientation to activity info event.
	 */
	@SuppressLint("InlinedApi")
	public int getActivityInfoForOrientation(int orientation) {
		
		// Any orientation other than portrait or landscape, such as ORIENTATION_UNDEFINED, matches
		// no case, so SCREEN_ORIENTATION_USER is returned and rotation stays free.
		int returnVal = ActivityInfo.SCREEN_ORIENTATION_USER;
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			// From Jelly Bean MR2 on, the USER_ variant keeps to portrait while honouring the
			// user's rotation preference. Older releases get the plain fixed constant.
			returnVal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			returnVal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		}
		
		return returnVal;
	}

    /**
     * Id of the view that holds the content fragment. Every lookup and every default replacement
     * in this class uses it.
     */
    public abstract int getFragmentContainerId();

    public abstract void setFooterVisibility(int visibility);

    public abstract void updateForFragmentProperties(AlarmFragment activeFragment);

    /**
     * Dialog type -1 matches no case in onDialogFinished, so closing these dialogs starts no
     * follow-up action.
     */
    public void showGenericFragmentDialog(int stringResId) {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, -1)
                .message(stringResId)
                .positiveButton(R.string.generic_dialog_dismiss);
        showFragmentDialog(builder.build());
    }

    public void showGenericFragmentDialog(String message) {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, -1)
                .message(message)
                .positiveButton(R.string.generic_dialog_dismiss);
        showFragmentDialog(builder.build());
    }

    public void showGenericFragmentDialog(int titleResId, int stringResId) {
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, -1)
                .title(titleResId)
                .message(stringResId)
                .positiveButton(R.string.generic_dialog_dismiss);
        showFragmentDialog(builder.build());

    }

    public void createNoConnectionDialog(final int confirmationStringResourceId, final boolean animating, final BaseTokenRequestListener requestListener) {
        final BaseAlarmFragmentActivity activity = this;
        // Builds and shows the dialog on the UI thread, so this method can be called from request
        // callbacks running on other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaterialDialog noConnectionDialog = new MaterialDialog.Builder(activity).positiveText(R.string.launch_retry_seamless_login_button_positive)
                        .positiveColor(AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor())
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The confirmation is reported before the request is resent. The
                                // progress indicator is shown only when the caller was animating,
                                // and it is up before the retry starts.
                                notifyOnRetryDialogConfirmed(requestListener.getRequestClassName());
                                if (animating) {
                                    showProgressIndicator(true);
                                }
                                requestListener.retryRequest();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                // Dismissing does not resend the request. It only reports the
                                // cancel, using the listener's request class name as the id.
                                notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
                            }
                        })
                        .negativeText(R.string.generic_dialog_dismiss)
                        .negativeColor(AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor())
                        .content(confirmationStringResourceId).build();
                noConnectionDialog.show();
            }
        });
    }


	public AlarmDialogFragmentNew createTfaConfirmationDialog(int customerId, String messageText) {
        // Type 2 is the number onDialogFinished switches on to handle the passcode entered in this
        // dialog. The first argument is the activity's canonical class name, the same value
        // getListenerTag returns.
        return AlarmTfaDialogFragment.newInstance(getClass().getCanonicalName(),
                2, customerId, messageText);
    }

    /**
     * @param lockOutMessage Message indicating that the user is locked out.  Typically includes a phone number.
     * @return dialog informing user that they are locked out with a call button.
     */
    public AlarmDialogFragmentNew createLockedOutDialog(String lockOutMessage, String phoneNumber) {

        Bundle phoneNumberBundle = new Bundle();
        // The phone number travels in the dialog's extra arguments under ARG_PHONE_NUMBER.
        // onDialogFinished reads it back from the extra_args bundle to dial it.
        phoneNumberBundle.putString("ARG_PHONE_NUMBER", phoneNumber);

        // Type 3 sends the result to the lockout case of onDialogFinished. The dialog is built as
        // not cancelable, so the user has to answer with one of its two buttons.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, 3)
                .title(R.string.tfa_lockout_dialog_title)
                .message(lockOutMessage)
                .positiveButton(R.string.tfa_lockout_dialog_dial)
                .negativeButton(R.string.tfa_lockout_dialog_close)
                .extraArgs(phoneNumberBundle)
                .cancelable(false);
        return builder.build();

    }

    public void removeInvalidShortcutAndShowDialog(ShortcutDetails shortcut) {
        // A null shortcut does nothing and shows no dialog. Otherwise the shortcut is removed for
        // every customer id in the current session before the user is told it was invalid.
        if (shortcut != null) {
            getApplicationInstance().getShortcutPreferencesAdapter().
                    removeShortcut(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().
                                    getAllCustomerIdsForCurrentSession(),
                            shortcut.getId());
            showGenericFragmentDialog(R.string.shortcuts_invalid_message);
        }
    }
	
    @Override
    public void dismissActiveDialog() {
        // While the activity is finishing, no transaction is started. Otherwise the transaction is
        // committed even when no dialog was found, and in that case it is empty.
        if (!this.isFinishing()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Dialog fragments are looked up under the fixed tag FRAGMENT_DIALOG, and one found
            // there is removed.
            Fragment prevFrag = getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
            if (prevFrag != null) {
                fragmentTransaction.remove(prevFrag);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onDialogFinished(int dialogType, int resultCode, Intent data) {
        // dialogType is the number given when the dialog was built: 2 for the TFA confirmation and
        // 3 for the lockout dialog. Every other type, including the -1 of the generic dialogs, is
        // ignored.
        switch (dialogType) {
            //TFA confirmation dialog
            case 2:
                // Result 1 brings the entered passcode, customer id and message text back in the
                // extra_args bundle. Result 0 gives up on two-factor and logs out, and any other
                // result code does nothing.
                if (resultCode == 1) {
                    Bundle args = data.getBundleExtra("extra_args");
                    String tfaPasscode = args.getString("PASSCODE");
                    int customerId = args.getInt("CUSTOMER_ID");
                    String messageText = args.getString("MESSAGE_TEXT");

                    // The request is queued on the application's shared request processor rather
                    // than sent directly. Its listener is built with the message text and customer
                    // id for handling the response.
                    SubmitTwoFactorChallengeCodeRequest request = new SubmitTwoFactorChallengeCodeRequest(customerId, tfaPasscode, true, VersionUtils.getModel());
                    request.setListener(new SubmitTwoFactorChallengeCodeRequestListener(getApplicationInstance(), request, messageText, customerId));
                    getApplicationInstance().getRequestProcessor().queueRequest(request);
                } else if (resultCode == 0) {
                    logout();
                }
                break;

            //Locked out of TFA dialog
            case 3:
                if (resultCode == 1) {

                    // Logging out comes first, so the session ends whether or not the dialer can
                    // be opened.
                    logout();

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    String phoneNumber = data.getBundleExtra("extra_args").getString("ARG_PHONE_NUMBER");
                    // ACTION_DIAL opens the dialer with the number filled in from the tel URI. It
                    // does not place the call.
                    intent.setData(Uri.parse("tel:" + phoneNumber));

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this, -1)
                                .message(R.string.tfa_no_phone_dialog)
                                .positiveButton(R.string.generic_dialog_dismiss)
                                .cancelable(false);

                        showFragmentDialog(builder.build());
                    }
                } else if (resultCode == 0) {
                    logout();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public String getListenerTag() {
        // Uses the canonical class name, so all instances of one activity class share the same
        // tag.
        return getClass().getCanonicalName();
    }
    public void showToolBarCancelButton(boolean show) {
        //This method should be overridden by an activity if it is
        //using an action bar and wants to control the cancel button.
    }

    public ActionBarItem getToolBarCancelButton(){
        //This method should be overridden by an activity if it is
        //using an action bar and wants to control the cancel button.
        return null;
    }
    public void setActionBarText(String actionBarText){
        //This method should be overridden by an activity if it is
        //using an action bar and wants to control the text.
    }

    public <T> void updateSpinner(List<T> spinnerList, int selectedItem) {
        //This method should be overridden by an activity if it is
        //using an action bar and wants to control the spinner.
    }

    public <T> void reInitAdapterAndUpdateSpinner(List<T> spinnerList, int initSelectedItem) {
        //This method should be overridden by an activity if it is
        //using an action bar and wants to control the spinner.
    }

    public void setSpinnerAdapter(ArrayAdapter adapter) {
        //This method should be overridden by an activity if it is
        //using an action bar and wants to control the spinner.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyInsufficientPermissions() {
        // Sends the user back to the login activity with code 102. The code differs per failure:
        // 100 comes from notifySessionExpired, 103 from notifyVersionTooOld, and 107 from the
        // account-setup paths.
        launchLoginActivity(this, 102);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
        // With no network, or when the request itself flagged a lost connection, every queued
        // request is dropped and the application's no-connection handling takes over.
        if (!Connectivity.isConnected(this) || request.hasNoConnection()) {
            getApplicationInstance().getRequestProcessor().clearQueue();
            getApplicationInstance().notifyNoConnection(request);
        } else {
            // Otherwise the failure is only reported: a toast with error code 6 is shown, refresh
            // animations stop, and retry listeners are told the request was cancelled. The cast
            // below requires every request that reaches this point to carry a
            // BaseTokenRequestListener.
            showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");

            clearRefreshing();
            BaseTokenRequestListener requestListener = (BaseTokenRequestListener)request.getListener();
            notifyOnRetryDialogCanceled(requestListener.getRequestClassName());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyServerError() {
        showToastFromBackground(getString(R.string.generic_dialog_token_error) + " (Error code: 10)");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifySessionExpired() {
        // Any pending toast is cancelled first, so it does not stay on screen over the login
        // activity.
        cancelLastToast();
        launchLoginActivity(this, 100);
    }

    @Override
    public void notifyVersionTooOld(String downloadUrl) {
        // The download URL is passed on to the login activity along with code 103.
        launchLoginActivity(this, 103, downloadUrl);
    }

    /**
     * Disables any refresh animations on the active fragment
     */
    public void clearRefreshing() {
        // Posted to the UI thread so this method can be called from request callbacks running off
        // it. The fragment is looked up only when the Runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlarmFragment activeFragment = getActiveContentFragment();
                if (activeFragment != null) {
                    activeFragment.clearRefreshing();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doRequestFinished() {
        // Always hides the progress indicator. The Bundle overload further down can keep it
        // running instead.
        hideProgressIndicator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyChallengeCodeRequired(int customerId, String messageText) {
        // Each challenge opens a new confirmation dialog, and its result comes back in case 2 of
        // onDialogFinished.
        showFragmentDialog(createTfaConfirmationDialog(customerId, messageText));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyTfaError(String messageText) {
        showToastFromBackground(messageText);
        logout();
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse tfaResponse, String messageText, int customerId) {
        // Statuses 0 through 4 are handled. Unknown statuses are logged and then fall through into
        // the status 3 branch, so they also end in a toast and a logout.
        switch (tfaResponse.getTwoFactorStatus()) {
            case 0:
                // Status 0 only finishes a deferred account setup. notifyAccountSetupRequired
                // stores this response and skips the login launch while TFA is in progress, so the
                // launch happens here once the code is accepted. Without a setup URL, nothing more
                // is done.
                LoginNewResponse loginNewResponse = this.getApplicationInstance().getLoginNewResponse();
                if (loginNewResponse != null && !StringUtils.isNullOrEmpty(loginNewResponse.getAccountSetupUrl())) {
                    //Make sure we go through the proper account setup flow.
                    launchLoginActivity(this, 107);
                }
                break;
            case 1:
            // Statuses 1 and 4 show the server's message and ask for the code again with the same
            // customer id and text.
            case 4:
                showToastFromBackground(tfaResponse.getMessage());
                showFragmentDialog(createTfaConfirmationDialog(customerId, messageText));
                break;
            case 2:
                // The lockout dialog gets the server's message and phone number, and its result is
                // handled in case 3 of onDialogFinished.
                showFragmentDialog(createLockedOutDialog(tfaResponse.getMessage(), tfaResponse.getPhoneNumber()));
                break;
            default:
                // There is no break here, so after logging the status, control continues into case
                // 3.
                AlarmLogger.e("Unexpected TFA status in SubmitTwoFactorChallengeCodeRequestListener, status=" + tfaResponse.getTwoFactorStatus());
            case 3:
                showToastFromBackground(tfaResponse.getMessage());
                logout();
                break;

        }
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse tfaCodeResponse, boolean seamless) {
        // Uses the same status numbers as notifyTwoFactorResponseStatus, with two differences:
        // status 0 does nothing, and status 1 only shows the message without reopening the code
        // dialog.
        switch (tfaCodeResponse.getTwoFactorStatus()) {
            case 0:
                break;
            case 1:
                showToastFromBackground(tfaCodeResponse.getMessage());
                break;
            case 2:
                showFragmentDialog(createLockedOutDialog(tfaCodeResponse.getMessage(), tfaCodeResponse.getPhoneNumber()));
                break;
            default:
                // There is no break here either, so unknown statuses end in a toast and a logout
                // through case 3.
                AlarmLogger.e("Unexpected TFA status in SendTwoFactorCodeRequestListener, status=" + tfaCodeResponse.getTwoFactorStatus());
            case 3:
                showToastFromBackground(tfaCodeResponse.getMessage());
                logout();
                break;

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse seamlessLoginResponse) {
        // Copies the seamless-login result into a regular login response, so code that reads
        // getLoginNewResponse, such as status 0 of notifyTwoFactorResponseStatus, sees the same
        // shape either way.
        LoginNewResponse loginNewResponse = new LoginNewResponse();
        loginNewResponse.setClientVersionStatus(seamlessLoginResponse.getClientVersionStatus());
        loginNewResponse.setAccountSetupUrl(seamlessLoginResponse.getAccountSetupUrl());
        loginNewResponse.setLegalAgreementsMessage(seamlessLoginResponse.getLegalAgreementsMessage());
        loginNewResponse.setLoginResult(seamlessLoginResponse.getLoginResult());
        loginNewResponse.setNewVersionDownloadUrl(seamlessLoginResponse.getNewVersionDownloadUrl());
        loginNewResponse.setSessionToken(seamlessLoginResponse.getSessionToken());
        // The seamless login token is taken from the stored session info, not from the response.
        loginNewResponse.setSeamlessLoginToken(getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken());
        loginNewResponse.setUserEngagementStateEnum(seamlessLoginResponse.getUserEngagementStateEnum());
        loginNewResponse.setPushGeoDevices(seamlessLoginResponse.getPushGeoDevices());
        loginNewResponse.setNewUserSetupData(seamlessLoginResponse.getNewUserSetupData());

        getApplicationInstance().setLoginNewResponse(loginNewResponse);

        // While two-factor is in progress, the launch is held back. notifyTwoFactorResponseStatus
        // performs it after status 0 if the stored setup URL is not empty.
        if (!getApplicationInstance().isTfaInProgress()) {
            launchLoginActivity(this, 107);
        }
    }

    /**
     * These polling callbacks do nothing here, and subclasses that poll override them.
     */
    @Override
    public void handlePollingStarted(Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extras) {

    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extras) {

    }

    @Override
    public void doRequestFinished(Bundle extraData) {
        // extraData must not be null. A request that sets CONTINUE_ANIMATION to true keeps the
        // progress indicator running, and the key defaults to false.
        if (!extraData.getBoolean("CONTINUE_ANIMATION", false)) {
            hideProgressIndicator();
        }
    }

    @Override
    public void onRetryDialogCanceled(String requestId) {
    //Does nothing on its own.  Should be overriden where necessary.
    }

    @Override
    public void onRetryDialogConfirmed(String requestId) {
    //Does nothing on its own.  Should be overriden where necessary.
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Permission results go only to the fragment in the content container. When the container
        // is empty, the result is dropped.
        AlarmFragment frag = getActiveContentFragment();
        if (frag != null) {
            frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The progress hooks do nothing here. createNoConnectionDialog and both doRequestFinished
     * overloads call them, so a subclass must override them for any indicator to appear or
     * disappear.
     */
    public void showProgressIndicator(boolean disableControls) {

    }

    public void hideProgressIndicator() {

    }

    public void showLoadingBar() { }

    public void hideLoadingBar() { }

    public void refreshBranding(){}


}
