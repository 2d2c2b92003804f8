/*
 * Runs a wizard screen that shows one of two flows, chosen by an int wizard type in its launch
 * intent: app setting migration for MIGRATE_READY, or new user setup for ONBOARDING.
 * getLaunchIntent writes that intent and onCreate reads it back, so the extra keys in both must
 * match. The activity brands a shared toolbar whose title and up arrow are changed through
 * setToolbarInfo. Back presses, permission results and request code 20 are passed to the fragment
 * in the container. While the activity is started it is registered as an AlarmDelegate, which
 * turns session, permission and server errors into a login screen or a toast.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.fragment.AppSettingMigrationFragmentMVP;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment.NewUserSetupFragmentMVP;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.util.ArrayList;

/**
 * Hosts the user engagement wizard fragments.
 */
public class UserEngagementWizardActivity extends BaseAlarmFragmentActivity implements AlarmDelegate {

    /**
     * Set in onCreate, so setToolbarInfo works only after onCreate has run.
     */
    private Toolbar mToolBar;
    /**
     * Left padding in pixels, used by setToolbarInfo when no up arrow is shown. The float
     * dimension is truncated to int, so 16.5 becomes 16.
     */
    private int mToolbarLeftPadding;

    /**
     * The device list is added only for MIGRATE_READY, the only branch of onCreate that reads it.
     * The setup data and the wizard type are always added. The type is stored as its int value and
     * turned back into the enum with fromInt.
     */
    public static Intent getLaunchIntent(Context context,
                                         UserEngagementStateEnum wizardType,
                                         ArrayList<PushGeoDevice> pushGeoDeviceList,
                                         NewUserSetupData data) {
        Intent intent = new Intent(context, UserEngagementWizardActivity.class);
        if (wizardType == UserEngagementStateEnum.MIGRATE_READY) {
            intent.putParcelableArrayListExtra("EXTRA_PUSH_GEO_DEVICE", pushGeoDeviceList);
        }
        intent.putExtra("EXTRA_NEW_USER_SETUP_DATA", data);
        intent.putExtra("EXTRA_WIZARD_TYPE", wizardType.getValue());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_engagement_wizard_activity);

        mToolbarLeftPadding = (int) getResources().getDimension(R.dimen.user_engagement_toolbar_left_padding);

        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar first, so that getSupportActionBar
        // returns it for brandWindow.
        setSupportActionBar(mToolBar);

        ActionBar actionBar = getSupportActionBar();
        BrandingUtils.brandWindow(this, getWindow(), actionBar, getResources(), getApplicationInstance().getBrandingManager().getNotificationBarColor(), getApplicationInstance().getBrandingManager().getToolbarColor(), getApplicationInstance().getBrandingManager().getToolbarColor());

        if (getSupportActionBar() != null) {
            TextView titleText = (TextView) mToolBar.findViewById(R.id.branding_text_view);
            titleText.setTextColor(getResources().getColor(R.color.action_bar_icon_color));
        }

        // Fragments are attached only on a fresh start. After recreation the fragment manager
        // restores the earlier fragment, and attaching again would add a second one.
        if (savedInstanceState == null) {
            // A missing extra is read as -1 and goes through fromInt like any other value. Only
            // MIGRATE_READY and ONBOARDING attach a fragment.
            UserEngagementStateEnum state = UserEngagementStateEnum.fromInt(getIntent().getIntExtra("EXTRA_WIZARD_TYPE", -1));
            if (state == UserEngagementStateEnum.MIGRATE_READY) {
                ArrayList<PushGeoDevice> pushGeoDeviceList = getIntent().getParcelableArrayListExtra("EXTRA_PUSH_GEO_DEVICE");
                NewUserSetupData data = getIntent().getParcelableExtra("EXTRA_NEW_USER_SETUP_DATA");
                attachFragment(AppSettingMigrationFragmentMVP.newInstance(pushGeoDeviceList, data));
            } else if (state == UserEngagementStateEnum.ONBOARDING) {
                NewUserSetupData data = getIntent().getParcelableExtra("EXTRA_NEW_USER_SETUP_DATA");
                attachFragment(NewUserSetupFragmentMVP.newInstance(data, false));
            } else {
                // Any other state logs the value and closes the activity through onFinish, with
                // RESULT_OK.
                AlarmLogger.e("UserEngagementWizardActivity launched but UserEngagementStateEnum found was: " + state);
                onFinish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Adding the delegate here and removing it in onStop keeps the two calls paired, so
        // delegate callbacks reach this activity only between onStart and onStop.
        getApplicationInstance().addAlarmDelegate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getApplicationInstance().removeAlarmDelegate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 20, the active fragment gets only the result code, and only when it
        // implements NewUserSetupView. Every other case goes to the base class.
        AlarmFragment frag = getActiveContentFragment();

        if (requestCode == 20
                && frag != null
                && frag instanceof NewUserSetupView) {
            ((NewUserSetupView) frag).notifyLocationSettingResult(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Attaches frag to the fragment container and uses its class's canonical name as the tag.
     */
    public void attachFragment(Fragment frag) {
        attachFragment(
                getFragmentContainerId(),
                frag,
                false,
                true,
                frag.getClass().getCanonicalName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the active fragment, and its return value decides whether the
        // event was consumed. There must always be an active fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return getActiveContentFragment().handleBackButton();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // Permission results go straight to whichever fragment is in the container, and the base
        // class method is not called.
        Fragment frag = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows label in the branding text view and switches the up arrow on or off.
     */
    public void setToolbarInfo(String label, boolean enableBackButton) {
        // empty label hides the title
        if (StringUtils.isNullOrEmpty(label)) {
            mToolBar.findViewById(R.id.branding_text_view).setVisibility(View.GONE);
        } else {
            ((AlarmTextView) mToolBar.findViewById(R.id.branding_text_view)).setText(label);
            mToolBar.findViewById(R.id.branding_text_view).setVisibility(View.VISIBLE);
        }
        // The toolbar is registered again to get the ActionBar to set up. Its built-in title is
        // turned off because the branding text view carries the label.
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(enableBackButton);
        actionBar.setDisplayHomeAsUpEnabled(enableBackButton);
        // With the up arrow shown the left padding is 0; without it, mToolbarLeftPadding is
        // applied.
        mToolBar.setPadding(enableBackButton ? 0 : mToolbarLeftPadding, 0, 0, 0);
    }

    /**
     * Ends the wizard with RESULT_OK, both on normal completion and when onCreate finds an unknown
     * wizard type.
     */
    public void onFinish() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment alarmFragment) {
        // The orientation from getOrientationForFragment is applied to the whole activity each
        // time a fragment's properties are reported.
        setRequestedOrientation(getOrientationForFragment(alarmFragment));
    }

    @Override
    public int getFragmentContainerId() {
        // The container that attachFragment fills and that onRequestPermissionsResult reads from.
        return R.id.fragment_container;
    }

    @Override
    public void notifyInsufficientPermissions() {
        // Both login redirects pass a fixed action code to the login intent: 102 here, and 100 for
        // an expired session.
        Intent intent = IntentUtils.createLoginIntentWithAction(this, 102);
        startActivity(intent);
    }

    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
        // The fixed suffix (Error code: 6) sets this toast apart from the server error toast,
        // which ends with (Error code: 10).
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 6)");
    }

    @Override
    public void notifyServerError() {
        showToastFromBackground(getString(R.string.generic_dialog_token_error) + " (Error code: 10)");
    }

    @Override
    public void notifySessionExpired() {
        Intent intent = IntentUtils.createLoginIntentWithAction(this, 100);
        startActivity(intent);
    }


    // Delegate callbacks this activity does not use
    @Override
    public void setFooterVisibility(int visibility) {
    }

    @Override
    public void notifyVersionTooOld(String updateUrl) {
    }

    @Override
    public void clearRefreshing() {
    }

    @Override
    public void doRequestFinished() {
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String challengeCode) {
    }

    @Override
    public void notifyTfaError(String errorCode) {
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse response, String token, int forcePwChangeLevel) {
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean gotoFirstOption) {
    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse response) {
    }

    @Override
    public boolean isUpdateRelevant(String requestTag) {
        // Returns false for every request tag, whatever it is.
        return false;
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
    }

    @Override
    public void onBackStackChanged() {

    }
}
