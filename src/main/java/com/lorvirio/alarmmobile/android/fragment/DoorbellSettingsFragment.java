/*
 * Builds and runs a doorbell camera's settings screen as the view half of a presenter pair. The
 * presenter is created here and started with the device id and MAC taken from the fragment
 * arguments. It then calls the init*, show* and launch* methods to fill the screen and switch
 * between pages. Rows are inflated and appended to one list, each followed by a divider. The LED
 * page and the recording schedules page are separate containers, shown in place of that list. User
 * edits from text, toggles, sliders and the level dialog are forwarded to the presenter, and the
 * save menu item asks the presenter to save. Most rows are wired only when the user has write
 * access to camera settings; otherwise they are disabled and dimmed to half opacity.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewChangeVideoSettingsPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.RecordingScheduleHelper;
import com.lorvirio.alarmmobile.android.view.GradientView;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorbellSettingsFragment extends AlarmMvpFragment<DoorbellSettingsClient, DoorbellSettingsView, DoorbellSettingsPresenter> implements DoorbellSettingsView {

    /**
     * Main settings list that the init* row methods append to; it is hidden while the LED page or
     * the schedules page is shown.
     */
    private LinearLayout layout;
    private LinearLayout colorLayout;
    private int deviceId;
    private String mac;
    /**
     * Loading indicator; each show*Layout method hides it, and nothing in this class shows it
     * again.
     */
    private RelativeLayout mSpinner;
    private FrameLayout recordingSchedulesFrameLayout;

    /**
     * Stores deviceId and mac in the argument bundle under the same keys onCreateView reads, so
     * both values survive when the framework recreates the fragment.
     */
    public static DoorbellSettingsFragment getInstance(int deviceId, String mac) {
        final DoorbellSettingsFragment frag = new DoorbellSettingsFragment();
        final Bundle args = new Bundle();
        args.putInt("DEVICE_ID", deviceId);
        args.putString("MAC_ADDRESS", mac);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.doorbell_settings_fragment, container, false);
        layout = (LinearLayout) v.findViewById(R.id.settings_linear_layout);
        colorLayout = (LinearLayout) v.findViewById(R.id.doorbell_led_page);
        mSpinner = (RelativeLayout) v.findViewById(R.id.progress_bar);
        recordingSchedulesFrameLayout = (FrameLayout) v.findViewById(R.id.recording_schedules_frame_layout);
        // Read here because onCreateView runs before onStart, so the fields are set by the time
        // the presenter is started.
        deviceId = getArguments().getInt("DEVICE_ID");
        mac = getArguments().getString("MAC_ADDRESS");
        return v;
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Only a positive result for request 32 is handled; any other dialog result is ignored. If
        // the extra is absent, the level falls back to 2.
        if (requestCode == 32 && resultCode == 1) {
            int level = data.getIntExtra("selected_single_choice_item", 2);
            getPresenter().setOutdoorChimeLevel(level);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the presenter receives the device id and MAC each time the
        // fragment becomes visible again, not just the first time.
        getPresenter().onStart(deviceId, mac);
    }

    @Override
    public DoorbellSettingsPresenter createPresenter() {
        return new DoorbellSettingsPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public boolean hasStartInstallationPermission() {
        // Install permission is checked against the currently selected permissions manager,
        // separately from the camera-settings write permission used by the other rows.
        return new StartSkybellInstallationPermissionsChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ViewChangeVideoSettingsPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.settings;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackButton() {
        // The hardware back button and the toolbar arrow both go to the same presenter method, so
        // they behave alike; its boolean is returned unchanged.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        return getPresenter().handleBackButton();
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Save is offered only with write access; without it no menu item is added, so there is no
        // way to trigger saveButtonClicked.
        if (hasWriteOnViewChangeCameraSettings()) {
            View view = addMenuItem(menu, R.id.menu_item_check, R.string.save, R.drawable.icn_check);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().saveButtonClicked();
                }
            });
        }
    }

    /**
     * Inflates a slider row, appends it and a divider to the main list, and returns the SeekBar so
     * the caller can attach a listener. Rows appear in call order. On a disabled row the title and
     * icon are drawn at half opacity.
     */
    private SeekBar addSeekBarLayout(int title, int imageIcon, int maxVal, int startVal, boolean isEnabled) {
        LinearLayout sliderLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.seekbar_settings_layout, layout, false);
        initSeekBarTitle(sliderLayout, title, isEnabled);
        initSeekBarImage(sliderLayout, imageIcon, isEnabled);
        SeekBar seekBar = initSeekBar(sliderLayout, maxVal, startVal, isEnabled);
        layout.addView(sliderLayout);
        layout.addView(createDivider());
        return seekBar;
    }

    /**
     * Passes color_picker_pointer_gone as a marker that initSeekBarImage reads as "no icon".
     */
    private SeekBar addSeekBarLayout(int title, int maxVal, int startVal, boolean isEnabled) {
        return addSeekBarLayout(title, R.drawable.color_picker_pointer_gone, maxVal, startVal, isEnabled);
    }

    private SeekBar initSeekBar(LinearLayout sliderLayout, int maxVal, int startVal, boolean isEnabled) {
        SeekBar seekBar = (SeekBar) sliderLayout.findViewById(R.id.settings_seekbar);
        seekBar.setMax(maxVal);
        seekBar.setProgress(startVal);
        seekBar.setEnabled(isEnabled);
        return seekBar;
    }

    private void initSeekBarTitle(LinearLayout sliderLayout, int title, boolean isEnabled) {
        TextView textView = (TextView) sliderLayout.findViewById(R.id.settings_title);
        textView.setText(title);
        textView.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    private void initSeekBarImage(LinearLayout sliderLayout, int imageIcon, boolean isEnabled) {
        ImageView imageView = (ImageView) sliderLayout.findViewById(R.id.settings_image_view);

        // The marker drawable is never displayed: the icon view is hidden, and tinting and alpha
        // are skipped for it.
        imageView.setVisibility(imageIcon != R.drawable.color_picker_pointer_gone ? View.VISIBLE : View.GONE);
        if (imageIcon != R.drawable.color_picker_pointer_gone) {
            imageView.setImageResource(imageIcon);
            BrandingUtils.setImageViewTint(imageView, getColor(R.color.menu_icon_color));
            imageView.setAlpha(isEnabled ? 1.0f : 0.5f);
        }
    }

    /**
     * Each supported level gets a slot 25 progress units wide. Example: levels [4,1,9,2] filter to
     * [4,1,2] and sort to [1,2,4], giving the map 0→1, 1→2, 2→4. Max is 2, so the bar runs 0..50,
     * and a current level of 2 sits at key 1, which is progress 25.
     */
    @Override
    public void initMotionThresholdLevel(int currentLevel, List<Integer> thresholdLevelList) {
        final SparseIntArray seekbarMap = initMotionThresholdMap(getThresholdLevelList(thresholdLevelList));

        int currentLevelKey = findCurrentLevelKeyInMotionThresholdMap(seekbarMap, currentLevel);

        int max = 0;
        // An empty map leaves max at 0. A non-empty map always has at least three entries, so max
        // is then at least 2.
        if (seekbarMap.size() > 0) max = seekbarMap.size() - 1;

        // When max is 0 no row is added at all, so fewer than three valid levels means no motion
        // sensitivity control.
        if (max != 0) {
            SeekBar seekBar = addSeekBarLayout(R.string.motion_sensitity_threshold, max * 25, currentLevelKey * 25, hasWriteOnViewChangeCameraSettings());
            if (hasWriteOnViewChangeCameraSettings()) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (fromUser) {
                            // Snap to the nearest step; if already on a step, report the level here,
                            // otherwise the resulting non-user change reports it
                            int progress = (i + 13) / 25;
                            // Adding 13 before dividing by 25 rounds to the nearest step. For
                            // i=37, 50/25=2 gives 50, which differs from 37, so setProgress(50)
                            // fires the non-user branch with key 2. For i=11, 24/25 is 0; for
                            // i=12, 25/25 is 1.
                            progress = progress * 25;
                            if (progress == i) {
                                // i/25 turns progress back into a slot key, and the map turns that
                                // key into the real threshold level, so the presenter never
                                // receives raw progress.
                                getPresenter().setMotionThresholdLevel(seekbarMap.get(i / 25));
                            } else {
                                seekBar.setProgress(progress);
                            }
                        } else {
                            getPresenter().setMotionThresholdLevel(seekbarMap.get(i / 25));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        }
    }

    /**
     * Returns the index of the first entry equal to currentLevel, so duplicates resolve to the
     * lowest slot. A level not in the map falls back to slot 0.
     */
    private int findCurrentLevelKeyInMotionThresholdMap(SparseIntArray sliderMap, int currentLevel) {
        for (int i = 0; i < sliderMap.size(); i++) {
            if (sliderMap.valueAt(i) == currentLevel) {
                return i;
            }
        }

        return 0;
    }

    private SparseIntArray initMotionThresholdMap(List<Integer> thresholdLevelList) {
        SparseIntArray thresholdLevelMap = new SparseIntArray();

        // Null or fewer than three levels returns an empty map, which suppresses the slider
        // upstream. Sorting makes slot 0 the smallest level, so the bar increases to the right.
        // The list sorted is the filtered copy, so the presenter's list keeps its order.
        if (thresholdLevelList != null && thresholdLevelList.size() >= 3) {
            Collections.sort(thresholdLevelList);
            int i = 0;
            for (Integer value : thresholdLevelList) {
                thresholdLevelMap.put(i, value);
                i++;
            }
        }

        return thresholdLevelMap;
    }

    /**
     * Chime level maps to progress directly, as level n at n*25, with no lookup table. For
     * example, maxLevel 3 gives a bar of 0..75 with steps at 0, 25, 50 and 75. Unlike the motion
     * slider, this row is added even when maxLevel is 0.
     */
    @Override
    public void initOutdoorChimeLevel(int currentLevel, int maxLevel) {
        SeekBar seekbar = addSeekBarLayout(R.string.outdoor_chime_level, R.drawable.icn_sound, maxLevel * 25, currentLevel * 25, hasWriteOnViewChangeCameraSettings());

        if (hasWriteOnViewChangeCameraSettings()) {
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    if (fromUser) {
                        // Snap to the nearest step; if already on a step, report the level here,
                        // otherwise the resulting non-user change reports it
                        int progress = (i + 13) / 25;
                        // Same rounding as the motion slider: i=60 gives 73/25=2, so the bar jumps
                        // to 50 and the non-user callback reports level 2.
                        progress = progress * 25;
                        if (progress == i) {
                            getPresenter().setOutdoorChimeLevel(i / 25);
                        } else {
                            seekBar.setProgress(progress);
                        }
                    } else {
                        getPresenter().setOutdoorChimeLevel(i / 25);
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Keeps only values 0 through 4, in their original order and with duplicates kept, in a new
     * list. The input must be non-null because size() is called on it.
     */
    private ArrayList<Integer> getThresholdLevelList(List<Integer> thresholdLevelList) {
        ArrayList<Integer> itemsList = new ArrayList<>();

        for (int i = 0; i < thresholdLevelList.size(); i++) {
            switch (thresholdLevelList.get(i)) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    itemsList.add(thresholdLevelList.get(i));
                    break;
            }
        }
        return itemsList;
    }

    @Override
    public void initDeviceName(String name) {

        // An empty focusable view placed ahead of the name field can take the initial focus
        // instead of the EditText.
        View view = new View(getAlarmActivity());
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        layout.addView(view);

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.settings_edittext, layout, false);
        TextInputLayout editTextLayout = (TextInputLayout) linearLayout.findViewById(R.id.settings_text_input_layout);
        editTextLayout.setHint(getString(R.string.device_name));
        EditText editText = (EditText) linearLayout.findViewById(R.id.settings_edit_text);
        // The name is set before the watcher is attached, so filling in the current name is not
        // reported to the presenter as an edit.
        editText.setText(name);

        if (hasWriteOnViewChangeCameraSettings()) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Fires on every change and passes the whole current text, not just the
                    // changed part.
                    getPresenter().setDeviceName(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            editText.setEnabled(false);
        }

        layout.addView(linearLayout);
        layout.addView(createDivider());
    }

    @Override
    public void finish() {
        // The keyboard, which may still be open from the name field, is hidden before the fragment
        // is removed.
        hideKeyboard();
        finishFragment();
    }

    @Override
    public void launchNotificationsFragment() {
        startNewFragment(new WebViewDoorbellNotificationsFragment(), true);
    }

    @Override
    public void launchInstallFragment() {
        replaceFragment(CoapInstallFragment.newInstance());
    }

    @Override
    public void removeAllViews() {
        // Clears only the main list; the LED and schedules pages are untouched. The init* methods
        // only append, so a rebuild that skips this call would repeat rows.
        layout.removeAllViews();
    }

    @Override
    public void initInstallLayout() {
        LinearLayout linearLayout = addBasicLayout(R.string.add_camera, R.string.install_another_camera);

        // This row uses the install permission rather than camera-settings write access.
        if (hasStartInstallationPermission()) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().installLayoutClicked();
                }
            });
        } else {
            linearLayout.setEnabled(false);
            linearLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initNotificationLayout() {
        LinearLayout linearLayout = addBasicLayout(R.string.push_notifications, R.string.setup_doorbell_notifications);

        if (hasWriteOnViewChangeCameraSettings()) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().notificationLayoutClicked();
                }
            });
        } else {
            linearLayout.setEnabled(false);
            linearLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initRecordingSchedulesLayout() {
        LinearLayout linearLayout = addBasicLayout(R.string.recording_schedules, R.string.pause_resume_recording_schedules);

        if (hasWriteOnViewChangeCameraSettings()) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().recordingSchedulesLayoutClicked();
                }
            });
        } else {
            linearLayout.setEnabled(false);
            linearLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initLedLayout() {
        LinearLayout linearLayout = addBasicLayout(R.string.led, R.string.brightness_and_color);

        if (hasWriteOnViewChangeCameraSettings()) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().ledLayoutClicked();
                }
            });
        } else {
            linearLayout.setEnabled(false);
            linearLayout.setAlpha(0.5f);
        }
    }

    /**
     * Shared builder for tappable rows: sets the title and subtitle, appends the row with a
     * divider, and returns it so the caller can attach a click handler or disable it.
     */
    private LinearLayout addBasicLayout(int title, int description) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.basic_settings_layout, layout, false);
        TextView titleView = (TextView) linearLayout.findViewById(R.id.settings_title);
        TextView descView = (TextView) linearLayout.findViewById(R.id.settings_subtitle);
        titleView.setText(title);
        updateSubtitleText(descView, description);

        layout.addView(linearLayout);
        layout.addView(createDivider());
        return linearLayout;
    }

    @Override
    public void showLedOptionsLayout(boolean isOn) {
        colorLayout.findViewById(R.id.led_options_layout).setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initDoorbellChime(boolean isIndoorChimeOn, boolean isDigitialDoorChimeOn) {
        // The two rows differ only in their texts and in the chime type, 0 or 2, that is later
        // passed to setChime.
        addChimeToggleLayout(isIndoorChimeOn, R.string.indoor_chime, R.string.indoor_chime_on, R.string.indoor_chime_off, 0);
        addChimeToggleLayout(isDigitialDoorChimeOn, R.string.digital_door_chime, R.string.digital_door_chime_on, R.string.digital_door_chime_off, 2);
    }

    private void updateSubtitleText(TextView textView, int description) {
        // -1 means no subtitle: the view is hidden instead of being given text.
        if (description != -1) {
            textView.setText(description);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initColorLayout(boolean isOn, String color, int brightness, int maxBrightness) {
        LinearLayout optionslayout = (LinearLayout) colorLayout.findViewById(R.id.led_options_layout);

        if (isOn) {
            optionslayout.setVisibility(View.VISIBLE);
        } else {
            optionslayout.setVisibility(View.GONE);
        }

        LinearLayout linearLayout = (LinearLayout) colorLayout.findViewById(R.id.led_toggle_layout);
        TextView ledView = (TextView) linearLayout.findViewById(R.id.settings_title);
        Switch toggle = (Switch) linearLayout.findViewById(R.id.settings_switch);
        ledView.setText(R.string.led);

        // Turning off saved state stops the framework from restoring an old checked value over
        // isOn. setChecked runs before the listener is attached, so the initial state is not
        // reported.
        toggle.setSaveEnabled(false);
        toggle.setChecked(isOn);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                getPresenter().setLedOn(isChecked);
            }
        });

        LinearLayout sliderLayout = (LinearLayout) colorLayout.findViewById(R.id.led_intensity_layout);
        TextView brightnessView = (TextView) sliderLayout.findViewById(R.id.settings_title);
        brightnessView.setText(R.string.brightness);

        ImageView imageView = (ImageView) sliderLayout.findViewById(R.id.settings_image_view);
        imageView.setImageResource(R.drawable.icn_brightness_max);
        BrandingUtils.setImageViewTint(imageView, getColor(R.color.menu_icon_color));

        SeekBar seekBar = (SeekBar) sliderLayout.findViewById(R.id.settings_seekbar);
        // Max is set before progress because SeekBar clamps progress to the current max. The
        // listener comes last, so the initial value is not reported.
        seekBar.setMax(maxBrightness);
        seekBar.setProgress(brightness);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reports every change, including each step while dragging, with no snapping,
                // unlike the stepped sliders.
                getPresenter().setCurrentLedIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        GradientView colorBar = (GradientView) colorLayout.findViewById(R.id.color_picker);
        AlarmLogger.i("Color: " + color);
        // The color string must be in a form Color.parseColor accepts. The listener is attached
        // afterwards, so setting the starting color is not reported.
        colorBar.setColor(Color.parseColor(color));
        colorBar.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
            @Override
            public void onColorChanged(GradientView colorSlider, int newColor) {
                getPresenter().setCurrentColor(newColor);
            }
        });
    }

    @Override
    public void showColorLayout() {
        // Each of the three show*Layout methods makes exactly one of the main list, the LED page
        // and the schedules page visible, and hides the spinner.
        mSpinner.setVisibility(View.GONE);
        colorLayout.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRecordingSchedulesLayout() {
        mSpinner.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalSettingsLayout() {
        mSpinner.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void initRecordingSchedulesView(ArrayList<RecordingsListItem> recordingsListItems) {
        // Swaps the schedules progress bar for the content. The container is then cleared, so
        // repeated calls rebuild the list instead of stacking entries.
        recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_progress_bar).setVisibility(View.GONE);
        recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_linear_layout).setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_layout);
        linearLayout.removeAllViews();
        RecordingScheduleHelper.getRecordingScheduleView(getAlarmActivity(), linearLayout, recordingsListItems);
    }

    private void addChimeToggleLayout(boolean checked, int text, final int subtextOn, final int subtextOff, final int chimeType) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.toggle_settings_layout, layout, false);
        TextView textView = (TextView) linearLayout.findViewById(R.id.settings_title);
        final TextView subtextView = (TextView) linearLayout.findViewById(R.id.settings_subtitle);
        Switch toggle = (Switch) linearLayout.findViewById(R.id.settings_switch);
        textView.setText(text);
        // The subtitle reflects the current state and is swapped by the listener on each change.
        subtextView.setText(checked ? subtextOn : subtextOff);

        toggle.setSaveEnabled(false);
        toggle.setChecked(checked);

        if (hasWriteOnViewChangeCameraSettings()) {
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // chimeType is captured from this row's call, so each toggle reports only its
                    // own chime.
                    getPresenter().setChime(chimeType, isChecked);
                    subtextView.setText(isChecked ? subtextOn : subtextOff);
                }
            });
        } else {
            toggle.setEnabled(false);
            textView.setAlpha(0.5f);
            subtextView.setAlpha(0.5f);
        }

        layout.addView(linearLayout);
        layout.addView(createDivider());
    }

    /**
     * Write access to camera settings; this check gates most of the rows, the save item and every
     * slider and chime listener.
     */
    private boolean hasWriteOnViewChangeCameraSettings() {
        return hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
    }
}
