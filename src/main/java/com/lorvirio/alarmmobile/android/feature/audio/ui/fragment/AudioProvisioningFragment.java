/*
 * Shows the audio setup screen and keeps it in step with its presenter. The presenter calls the
 * state methods to show start, searching, failure, success and troubleshooting layouts, then calls
 * the launch methods to move on. Each state method sets every shared widget's visibility itself,
 * so it does not matter which state came before. A single button is reused across states, swapping
 * its label and one of three listeners built in onCreateView. The spinner, button and
 * pull-to-refresh send user actions back to the presenter. The settings-mode flag comes from the
 * arguments and controls both the back arrow and the presenter's start call.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenter;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioZoneViewItem;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

import java.util.List;

public class AudioProvisioningFragment extends AlarmMvpFragment<AudioProvisioningClient, AudioProvisioningView, AudioProvisioningPresenter> implements AudioProvisioningView {
    private static final String EXTRA_AUDIO_SETTINGS_MODE = "EXTRA_AUDIO_SETTINGS_MODE";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mMainProgressBar;
    private ImageView mProvisioningImage;
    private TextView mProvisioningPromptText;
    private ProgressBar mProvisioningProgressBar;
    private Button mProvisioningButton;
    private Spinner mProvisioningDropdownSpinner;
    private View mProvisioningSpinnerContainer;
    private LinearLayout mAudioZonesContainer;
    private View.OnClickListener mTryAgainClickListener;
    private View.OnClickListener mOpenOtherAppClickListener;
    private View.OnClickListener mContinueToFeatureScreenClickListener;

    /**
     * Use this factory instead of the constructor so the settings-mode flag is in the arguments;
     * isSettingsMode falls back to false when no arguments were set.
     */
    public static AudioProvisioningFragment newInstance(boolean fromSettings) {
        Bundle extras = new Bundle();
        extras.putBoolean(EXTRA_AUDIO_SETTINGS_MODE, fromSettings);
        AudioProvisioningFragment frag = new AudioProvisioningFragment();
        frag.setArguments(extras);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.audio_provisioning_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.audio_swipe_refresh_layout);
        mMainProgressBar = (ProgressBar) view.findViewById(R.id.audio_provisioning_main_progress_bar);
        mProvisioningImage = (ImageView) view.findViewById(R.id.audio_provisioning_image);
        mProvisioningPromptText = (TextView) view.findViewById(R.id.audio_provisioning_prompt_text);
        mProvisioningProgressBar = (ProgressBar) view.findViewById(R.id.audio_provisioning_progress_bar);
        mProvisioningButton = (Button) view.findViewById(R.id.audio_provisioning_button);
        mProvisioningDropdownSpinner = (Spinner) view.findViewById(R.id.audio_provisioning_dropdown_spinner);
        mProvisioningSpinnerContainer = view.findViewById(R.id.audio_provisioning_spinner_container);
        mAudioZonesContainer = (LinearLayout) view.findViewById(R.id.audio_provisioning_zones_list);

        // Both the initial start button and the retry button use this listener, so starting and
        // retrying reach the same presenter call.
        mTryAgainClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().tryAgainButtonClicked();
            }
        };

        mOpenOtherAppClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openAppButtonClicked();
            }
        };

        mContinueToFeatureScreenClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().continueButtonClicked();
            }
        };

        // Android may call onItemSelected after setAdapter or setSelection as well as on a user
        // tap, so the presenter can get the position that showStartProvisioningView has just set.
        mProvisioningDropdownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getPresenter().onControllerTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Pull-to-refresh starts disabled; only the no-zones and troubleshooting states, and
        // showRefreshProgressBar, turn it on.
        mSwipeRefreshLayout.setEnabled(false);
        return view;
    }

    /**
     * The presenter is started after the base fragment starts and stopped before it stops, so its
     * calls into the view fall inside the started period.
     */
    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStartCalled(isSettingsMode());
    }

    @Override
    public void onStop() {
        getPresenter().onStopCalled();
        super.onStop();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new AudioPermissionChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_audio;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Opened from settings, the screen shows a back arrow; opened directly, it does not.
     */
    @Override
    public boolean showBackArrow() {
        return isSettingsMode();
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void doRefresh() {
        getPresenter().doRefreshCalled();
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    private boolean isSettingsMode() {
        return (getArguments() != null) ? getArguments().getBoolean(EXTRA_AUDIO_SETTINGS_MODE) : false;
    }

    /**
     * selectedPosition must be a valid index into supportedTypes. The spinner labels come from
     * each enum's toString through ArrayAdapter. With one supported type the spinner is disabled,
     * so the choice stays fixed; with two or more the user can change it. The image, prompt and
     * button are made visible again through the helpers, which undoes showMainProgressBar.
     */
    @Override
    public void showStartProvisioningView(List<ConnectionTypeEnum> supportedTypes, int selectedPosition) {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.VISIBLE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning);
        setPromptText(R.string.audio_provisioning_prompt, true);
        setProvisioningButton(R.string.audio_provisioning_button_start, mTryAgainClickListener);

        ArrayAdapter<ConnectionTypeEnum> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.audio_spinner_item, supportedTypes);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProvisioningDropdownSpinner.setAdapter(spinnerAdapter);
        mProvisioningDropdownSpinner.setSelection(selectedPosition);
        mProvisioningDropdownSpinner.setEnabled(supportedTypes.size() > 1 ? true : false);
    }

    /**
     * Hides the button and the spinner and shows the inline progress bar; the image and prompt
     * stay visible with the searching text.
     */
    @Override
    public void showFindingDevicesView() {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.VISIBLE);
        mProvisioningButton.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning);
        setPromptText(R.string.audio_provisioning_finding_devices_prompt, true);
    }

    @Override
    public void showNoDevicesFoundView(ConnectionTypeEnum connectionType) {
        // The switch throws NullPointerException if connectionType is null. LEGRAND gets a
        // network-specific message and every other type gets the default one.
        switch (connectionType) {
            case LEGRAND:
                showNoDevices(R.string.audio_provisioning_fail_no_device_found_on_network);
                break;
            default:
                showNoDevices(R.string.audio_provisioning_fail_no_device_found_default);
                break;
        }
    }

    /**
     * Shows one fixed message through the same failure layout as showNoDevicesFoundView.
     */
    @Override
    public void showNoAvailableDevicesFoundView(String dealerName, String dealerTelephone) {
        showNoDevices(R.string.audio_provisioning_fail_no_available_devices_temp);
    }

    /**
     * Shared failure layout: failure image, centered message and a retry button that goes back to
     * the presenter through mTryAgainClickListener.
     */
    private void showNoDevices(int message) {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning_fail);
        setPromptText(message, true);
        setProvisioningButton(R.string.audio_provisioning_button_try_again, mTryAgainClickListener);
    }

    /**
     * Pull-to-refresh is enabled here so the user can check again. The connection type's toString
     * fills the format slot of both the prompt and the button text, and the button opens the other
     * app through the presenter.
     */
    @Override
    public void showNoAudioZonesConfiguredView(ConnectionTypeEnum connectionType) {
        mSwipeRefreshLayout.setEnabled(true);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningImage(R.drawable.audio_provisioning_success);
        setPromptText(String.format(getString(R.string.audio_provisioning_success_without_zones), connectionType.toString()), true);
        setProvisioningButton(String.format(getString(R.string.audio_open_app_link), connectionType.toString()), mOpenOtherAppClickListener);
    }

    @Override
    public void showAudioZonesFoundView() {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
        setProvisioningButton(R.string.audio_provisioning_button_continue, mContinueToFeatureScreenClickListener);
        setProvisioningImage(R.drawable.audio_provisioning_success);
        setPromptText(R.string.audio_provisioning_success_with_zones, true);
    }

    /**
     * The prompt is aligned to the start rather than centered because a list of zones follows it.
     * removeAllViews runs before the loop so repeated calls do not pile up rows. An empty list
     * leaves the container visible but empty.
     */
    @Override
    public void showAudioZonesTroubleshootingView(List<AudioZoneItem> audioZones) {
        mSwipeRefreshLayout.setEnabled(true);
        mMainProgressBar.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningButton.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.VISIBLE);
        setProvisioningImage(R.drawable.audio_provisioning);
        setPromptText(R.string.audio_provisioning_success_troubleshooting, false);

        mAudioZonesContainer.removeAllViews();
        for (AudioZoneItem zone : audioZones) {
            mAudioZonesContainer.addView(new AudioZoneViewItem(getContext(), zone));
        }
    }

    /**
     * Hides every widget except the main progress bar; the next state method has to make the ones
     * it needs visible again.
     */
    @Override
    public void showMainProgressBar() {
        mSwipeRefreshLayout.setEnabled(false);
        mMainProgressBar.setVisibility(View.VISIBLE);
        mProvisioningImage.setVisibility(View.GONE);
        mProvisioningPromptText.setVisibility(View.GONE);
        mProvisioningProgressBar.setVisibility(View.GONE);
        mProvisioningButton.setVisibility(View.GONE);
        mProvisioningSpinnerContainer.setVisibility(View.GONE);
        mAudioZonesContainer.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgressBar() {
        clearRefreshing();
    }

    /**
     * The layout is enabled before setRefreshing, because most state methods leave it disabled.
     */
    @Override
    public void showRefreshProgressBar() {
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(true);
    }


    /**
     * Resolves the string resource and delegates to the String overload, which sets visibility,
     * text and gravity together.
     */
    private void setPromptText(int promptTextId, boolean setCenterGravity) {
        setPromptText(getString(promptTextId), setCenterGravity);
    }

    private void setPromptText(String promptText, boolean setCenterGravity) {
        mProvisioningPromptText.setVisibility(View.VISIBLE);
        mProvisioningPromptText.setText(promptText);
        mProvisioningPromptText.setGravity(setCenterGravity ? Gravity.CENTER : Gravity.START);
    }

    private void setProvisioningImage(int imageId) {
        mProvisioningImage.setVisibility(View.VISIBLE);
        mProvisioningImage.setImageResource(imageId);
    }

    /**
     * Every state that uses the button goes through this pair, so visibility, label and listener
     * always change together.
     */
    private void setProvisioningButton(int buttonTextId, View.OnClickListener listener) {
        setProvisioningButton(getString(buttonTextId), listener);
    }

    private void setProvisioningButton(String buttonText, View.OnClickListener listener) {
        mProvisioningButton.setVisibility(View.VISIBLE);
        mProvisioningButton.setText(buttonText);
        mProvisioningButton.setOnClickListener(listener);
    }

    /**
     * The host activity must be MainActivity or the cast throws ClassCastException. The back stack
     * is cleared before the playback fragment replaces this one.
     */
    @Override
    public void launchAudioPlaybackFragment() {
        ((MainActivity) getActivity()).clearBackStack(false);
        replaceFragment(new AudioPlaybackFragment());
    }

    @Override
    public void launchSecondaryApp(ConnectionTypeEnum connectionType) {
        AudioUtils.launchSecondaryApp(getContext(), connectionType);
    }

    /**
     * The presenter is built on the application instance.
     */
    @Override
    public AudioProvisioningPresenter createPresenter() {
        return new AudioProvisioningPresenterImpl(AlarmMobile.getApplicationInstance());
    }
}
