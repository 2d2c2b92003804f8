/*
 * Shows a panic alarm screen where the user holds a panic button until a progress bar fills over
 * two seconds, and then a countdown screen opens. onCreateView reads the cached panic items and
 * the arming-state list from the arguments, and fills a partition spinner when there is more than
 * one partition. It then prepares the animations and waits for a layout pass that gives the button
 * container a width before building the buttons. A touch down records the item, tints the bar and
 * texts, and starts the animator; a touch up cancels it and restores the prompt. Only an animator
 * run that ends at full progress opens PanicAlarmCountDownFragment for the chosen partition.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.LocalPanicPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.LocalPanicHelper;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.CustomArrangeTableLayout;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;

import java.util.ArrayList;

public class LocalPanicFragment extends AlarmFragment {
    private Spinner mPartitionsSpinner;
    private LinearLayout mPanicButtonContainer;
    private LinearLayout mPressTextContainer;
    private ProgressBar mPanicButtonProgressBar;
    private TextView mInitiatingText;
    private TextView mSelectedPanicText;
    private TextView mMakeSelectionText;
    private CustomArrangeTableLayout mPanicIconsCustomTable;

    private Animation mProgressBarFadeInAnimation;
    private Animation mProgressBarFadeOutAnimation;
    private Animation mMoveUpFadeTextAnimation;
    private Animation mMoveDownFadeTextAnimation;

    /**
     * Starts at 4 and is replaced in onGlobalLayout by the container width divided by 110dp in
     * pixels, using integer division: a 1080 px container at a density of 3 gives 1080 / 330 = 3
     * per row.
     */
    private int mMaxPanicButtonsPerRow = 4;

    /**
     * Taken from the cached PanicItemListResponse; one button is built per item.
     */
    private ArrayList<PanicItem> mPanicItems;
    /**
     * Comes from the fragment arguments; index 0 is used when there is a single partition, so the
     * list must be non-empty.
     */
    private ArrayList<ArmingStateItem> mArmingStateItems;
    private LocalPanicHelper mLocalPanicHelper;
    /**
     * Drives the progress bar from 0 to its max; its end listener decides whether the countdown
     * starts.
     */
    private ValueAnimator mPanicButtonProgressBarAnim;

    /**
     * The existing PanicItem that was long pressed on last.
     * We save this so we know which one to select later.
     */
    private PanicItem mLastTouchedPanicItem;

    public static final String EXTRA_ARMING_STATE_ITEMS = "EXTRA_ARMING_STATE_ITEMS";

    /**
     * The list is stored as a parcelable Bundle argument, so it survives fragment recreation;
     * onCreateView calls size() on it, so it must not be null.
     */
    public static LocalPanicFragment newInstance(ArrayList<ArmingStateItem> armingStateItems) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_ARMING_STATE_ITEMS, armingStateItems);

        LocalPanicFragment fragment = new LocalPanicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new LocalPanicPermissionsChecker();
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);

        // The root of this layout is a ScrollView, so the cast depends on the layout file.
        ScrollView view = (ScrollView) inflater.inflate(R.layout.local_panic_button_fragment, parent, false);

        mPartitionsSpinner = (Spinner) view.findViewById(R.id.panic_button_partitions_spinner);
        mPanicButtonContainer = (LinearLayout) view.findViewById(R.id.panic_button_container);
        mPanicButtonProgressBar = (ProgressBar) view.findViewById(R.id.panic_button_progress_bar);
        mPressTextContainer = (LinearLayout) view.findViewById(R.id.panic_button_press_text_container);
        mInitiatingText = (TextView) view.findViewById(R.id.panic_button_initiating_text);
        mSelectedPanicText = (TextView) view.findViewById(R.id.selected_panic_alarm_text);
        mMakeSelectionText = (TextView) view.findViewById(R.id.make_selection_text);
        mPanicIconsCustomTable = (CustomArrangeTableLayout) view.findViewById(R.id.custom_arrange_table_layout);

        // The response is used without a null check, so this screen expects the panic list to be
        // cached before it is shown.
        PanicItemListResponse panicItemsResponse = getCachedResponse(PanicItemListResponse.class);
        mPanicItems = panicItemsResponse.getPanicItemList();
        mArmingStateItems = getArguments().getParcelableArrayList(EXTRA_ARMING_STATE_ITEMS);

        // With a single partition the spinner gets no adapter, and onAnimationEnd reads index 0
        // instead of the spinner position.
        if (mArmingStateItems.size() > 1) {
            setupPartitionSpinner();
        }

        mLocalPanicHelper = new LocalPanicHelper();

        mProgressBarFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        mProgressBarFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        mMoveUpFadeTextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.move_up_fade_out);
        mMoveDownFadeTextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.move_down_fade_in);

        // Runs from 0 to the bar's max over 2000 ms; DecelerateInterpolator fills the bar quickly
        // at first and slowly near the end.
        mPanicButtonProgressBarAnim = ValueAnimator.ofInt(0, mPanicButtonProgressBar.getMax());
        mPanicButtonProgressBarAnim.setDuration(2000);
        mPanicButtonProgressBarAnim.setInterpolator(new DecelerateInterpolator());
        mPanicButtonProgressBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                mPanicButtonProgressBar.setProgress(val);
            }
        });

        mPanicButtonProgressBarAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // ValueAnimator also calls onAnimationEnd after cancel(), which happens on touch
                // up, so only an uninterrupted run that leaves the bar at max starts the
                // countdown.
                if (mPanicButtonProgressBar.getProgress() == mPanicButtonProgressBar.getMax()) {
                    ArmingStateItem currentArmingStateItem;
                    if (mArmingStateItems.size() > 1) {
                        // Spinner positions map directly to list indexes because
                        // setupPartitionSpinner adds the names in list order.
                        currentArmingStateItem = mArmingStateItems.get(mPartitionsSpinner.getSelectedItemPosition());
                    } else {
                        currentArmingStateItem = mArmingStateItems.get(0);
                    }
                    // mLastTouchedPanicItem was set in onActionDown of the same press; the fourth
                    // argument says whether there are several partitions.
                    startNewFragment(
                            PanicAlarmCountDownFragment.newInstance(
                                    mLastTouchedPanicItem,
                                    currentArmingStateItem.getId(),
                                    currentArmingStateItem.getPartitionName(),
                                    mArmingStateItems.size() > 1,
                                    true
                            ),
                            true
                    );
                }
            }
        });

        mPanicButtonContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // We have to wait for the container to have a width from the layout system (measure + layout)
                        // before figuring out how wide our panic buttons should be.
                        if (mPanicButtonContainer.getWidth() > 0) {
                            // The listener is removed once a width is known, so the buttons are
                            // added to the table only once, even though global layout fires
                            // repeatedly.
                            mPanicButtonContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mMaxPanicButtonsPerRow = mPanicButtonContainer.getWidth()
                                    / ScreenUtils.dpToPixels(110);

                            mPanicIconsCustomTable.addViews(
                                    buildPanicButtonViews(),
                                    mMaxPanicButtonsPerRow
                            );
                        }
                    }
                }
        );

        return view;
    }

    /**
     * Fills the spinner with the partition names in the same order as mArmingStateItems, and then
     * makes it visible.
     */
    private void setupPartitionSpinner() {
        ArrayList<String> partitionNames = new ArrayList<>();
        for (ArmingStateItem armingStateItem : mArmingStateItems) {
            partitionNames.add(armingStateItem.getPartitionName());
        }

        ArrayAdapter<String> partitionSpinnerAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.alarm_spinner_item,
                partitionNames
        );

        partitionSpinnerAdapter.setDropDownViewResource(android.support.design.R.layout.support_simple_spinner_dropdown_item);
        mPartitionsSpinner.setAdapter(partitionSpinnerAdapter);
        mPartitionsSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one listener that is shared by every panic button, and lets LocalPanicHelper create
     * the views along with the write-permission flag for PANIC_BUTTON.
     */
    private ArrayList<View> buildPanicButtonViews() {
        LocalPanicHelper.PanicTouchActionListener panicTouchActionListener = new LocalPanicHelper.PanicTouchActionListener() {
            @Override
            public void onActionDown(PanicItem panicItem) {
                // Remembered so that onAnimationEnd knows which panic to pass on once the hold
                // completes.
                mLastTouchedPanicItem = panicItem;

                int panicColor = ContextCompat.getColor(getContext(), panicItem.getPanicTypeEnum().getColorResourceId());
                // Tints the bar's progress drawable with the color of this panic type; the same
                // color is then used for both status texts.
                mPanicButtonProgressBar.getProgressDrawable().setColorFilter(panicColor, PorterDuff.Mode.ADD);

                mPanicButtonProgressBar.startAnimation(mProgressBarFadeInAnimation);
                mMakeSelectionText.startAnimation(mMoveUpFadeTextAnimation);
                // The prompt is hidden while the button is held and is shown again in onActionUp.
                mPressTextContainer.setVisibility(View.GONE);

                mInitiatingText.setTextColor(panicColor);
                mInitiatingText.setVisibility(View.VISIBLE);

                mSelectedPanicText.setText(String.format(getString(R.string.panic_button_selected_panic), panicItem.getPanicDescription()));
                mSelectedPanicText.setTextColor(panicColor);
                mSelectedPanicText.setVisibility(View.VISIBLE);

                // Each press restarts the animator from 0, so a new hold never continues from a
                // previous partial fill.
                mPanicButtonProgressBarAnim.start();
            }

            @Override
            public void onActionUp() {
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeOutAnimation);
                mMakeSelectionText.startAnimation(mMoveDownFadeTextAnimation);

                // Stops the fill partway; the end listener still runs but finds progress below
                // max, so nothing starts.
                mPanicButtonProgressBarAnim.cancel();
                mInitiatingText.setVisibility(View.GONE);
                mSelectedPanicText.setVisibility(View.GONE);
                mPressTextContainer.setVisibility(View.VISIBLE);
            }
        };

        return mLocalPanicHelper.buildPanicButtonViews(
                getContext(),
                mPanicItems,
                panicTouchActionListener,
                hasWritePermission(PermissionEnum.PANIC_BUTTON)
        );
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.panic_button_panic_alarm;
    }
}
