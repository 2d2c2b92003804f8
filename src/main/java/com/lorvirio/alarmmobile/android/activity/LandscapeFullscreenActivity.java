/*
 * Hosts a single fragment full screen. The static factory packs a fragment initializer, its
 * argument bundle and an immersive-mode flag into an intent, and onCreate reads them back, runs
 * the initializer with the bundle and attaches the result. The immersive flag gates both system-UI
 * overrides, and the inherited hooks for footer, back stack, updates and lost connection do
 * nothing. The three nested initializers each build a live-camera, shortcut live-camera or
 * cloud-recording fragment from a bundle.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.ui.fragment.FullscreenCloudRecordingFragment;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.Executable;
import com.lorvirio.alarmmobile.android.util.LazyFragmentInitializer;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

/**
 * An activity that can hold almost any fragment in fullscreen.
 * Can optionally use immersive mode if requested in the launching intent.
 */
public class LandscapeFullscreenActivity extends BaseAlarmFragmentActivity {

    public static Intent getLandscapeFullscreenActivityIntent(Context context, 
                                                              Executable fragmentInitializer, 
                                                              Bundle fragmentArgs,
                                                              boolean useImmersiveMode) {
        Intent intent = new Intent(context, LandscapeFullscreenActivity.class);
        // onCreate reads this back with getSerializableExtra and casts it to
        // LazyFragmentInitializer, so callers must pass an instance of that type.
        intent.putExtra("FRAGMENT_TO_ATTACH", fragmentInitializer);
        intent.putExtra("FRAGMENT_BUNDLE", fragmentArgs);
        intent.putExtra("USE_IMMERSIVE_MODE", useImmersiveMode);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landscape_fullscreen_activity);
        // Runs before the fragment is attached, and does nothing unless the intent asked for
        // immersive mode.
        hideSystemUI();

        LazyFragmentInitializer fragmentInitializer = (LazyFragmentInitializer) getIntent().getSerializableExtra("FRAGMENT_TO_ATTACH");
        Bundle fragmentArgs = getIntent().getBundleExtra("FRAGMENT_BUNDLE");

        // This runs on every creation, including re-creation after a configuration change, so a
        // new fragment is built from the bundle each time.
        super.attachFragment(fragmentInitializer.exec(fragmentArgs), false, false);
    }

    private boolean supportsImmersiveMode() {
        boolean optionalValue = false;
        // Defaults to false when the extra is missing, so intents built without it keep the normal
        // system UI.
        return getIntent().getBooleanExtra("USE_IMMERSIVE_MODE", optionalValue);
    }

    @Override
    protected void hideSystemUI() {
        if (supportsImmersiveMode()) {
            super.hideSystemUI();
        }
    }

    @Override
    protected void showSystemUI() {
        if (supportsImmersiveMode()) {
            super.showSystemUI();
        }
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.landscape_fullscreen_container;
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment alarmFragment) {
        // Do nothing.
    }

    @Override
    public void setFooterVisibility(int visibility) {
        // Do nothing.
    }
    
    @Override
    public void onBackStackChanged() {
        // Do nothing. 
    }

    /**
     * Returns false for every request class.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return false;
    }    
    
    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Do nothing.
    }

    @Override
    protected void onDestroy() {
        // Clears any fixed orientation requested on this activity before it is torn down.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        
        super.onDestroy();
    }

    public static class LiveLazyFragmentInitializer extends LazyFragmentInitializer {
        public LiveLazyFragmentInitializer() {
        }

        public Fragment newFragment(Bundle arg) {
            return FullscreenLiveCameraFragment.newInstance(arg);
        }

    }

    public static class ShortcutsLazyFragmentInitializer extends LazyFragmentInitializer {
        public Fragment newFragment(Bundle arg) {
            return FullscreenLiveCameraFragment.newInstanceFromShortcut(arg);
        }
    }

    public static class CloudLazyFragmentInitializer extends LazyFragmentInitializer {
        public Fragment newFragment(Bundle arg) {
            return FullscreenCloudRecordingFragment.newInstance(arg);
        }
    }
}
