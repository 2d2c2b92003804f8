/*
 * Shows a full-screen countdown before a panic alarm is sent, then moves the same screen through
 * sending, sent and failed states as the presenter calls the PanicAlarmCountDownView methods.
 * newInstance packs the panic item, partition and origin flag into the arguments, and onCreateView
 * reads them back to build texts, colors and button listeners. The buttons pass clicks to the
 * presenter, and cancel and disarm also close the fragment. Two Handlers drive a one-second
 * delayed sent message and a repeating dots animation. onPause cancels both, and onStop restores
 * the status bar color that onCreateView set.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.ColorUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownClient;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenter;
import com.lorvirio.alarmmobile.android.presenter.panicbutton.PanicAlarmCountDownPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;

public class PanicAlarmCountDownFragment
        extends AlarmMvpFragment<PanicAlarmCountDownClient, PanicAlarmCountDownView, PanicAlarmCountDownPresenter>
        implements PanicAlarmCountDownView {
    /**
     * Set once in onCreateView from the arguments, then reused by the sent-message runnable for
     * its description.
     */
    private PanicItem mPanicItem;
    private TextView mPanicSendingInText;
    private TextView mCountDownText;
    private TextView mCancelButton;
    private TextView mSendNowButton;
    private TextView mDisarmButton;
    private TextView mHeaderTitle;
    private ImageView mHeaderImage;
    private TextView mPanicSentText;
    private TextView mPanicStillWorkingText;
    private Handler mSentDelayHandler;
    private Handler mDotsDelayHandler;
    /**
     * Guards startStillWorkingAnimation so a repeated call does not post a second dots loop.
     * stopStillWorkingAnimation clears it.
     */
    private boolean mIsStillWorkingAnimationRunning;
    /**
     * Number of dots after the still-working text, cycling 0 to 3. Reset to 0 on stop so the next
     * run starts without dots.
     */
    private int mNumOfDots;
    private boolean mHasMultiplePartitions;
    private String mPartitionName;
    /**
     * Decides which finishFragment overload the disarm button calls.
     */
    private boolean isComingFromFeatureScreen;
    private LinearLayout mDisarmButtonBackground;
    private LinearLayout mHeader;
    private LinearLayout mContainer;
    private LinearLayout mCancelButtonBackground;
    private LinearLayout mSendNowButtonBackground;

    /**
     * Color of the panic type, reused when the sending view recolors the cancel button text.
     */
    private int mPanicColor;
    /**
     * White, used for the disarm background and for the cancel background once sending starts.
     */
    private int mWhiteColor;

    /**
     * Stores all input in the arguments Bundle so onCreateView, getPanicItem and getPartitionId
     * can read it back. Each key must match its read exactly, including the trailing space in the
     * coming-from key.
     */
    public static PanicAlarmCountDownFragment newInstance(PanicItem panicItem,
                                                          int partitionId,
                                                          String parititionName,
                                                          boolean hasMultiplePartitions,
                                                          boolean isComingFromFeatureScreen) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_PANIC_ITEM", panicItem);
        args.putInt("EXTRA_PARTITION_ID", partitionId);
        args.putString("EXTRA_PARTITION_NAME", parititionName);
        args.putBoolean("EXTRA_HAS_MULTIPLE_PARTITIONS", hasMultiplePartitions);
        args.putBoolean("EXTRA_COMING_FROM ", isComingFromFeatureScreen);
        PanicAlarmCountDownFragment fragment = new PanicAlarmCountDownFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getPanicItem reads the arguments on every call, while this field keeps one value for the
        // listeners and the delayed runnable.
        mPanicItem = getPanicItem();

        RelativeLayout mainView = (RelativeLayout) inflater.inflate(R.layout.panic_alarm_count_down_fragment, container, false);

        mHeader = (LinearLayout) mainView.findViewById(R.id.panic_count_down_header);
        mHeaderImage = (ImageView) mainView.findViewById(R.id.panic_count_down_header_image);
        mHeaderTitle = (TextView) mainView.findViewById(R.id.panic_count_down_header_text);

        mContainer = (LinearLayout) mainView.findViewById(R.id.countdown_content_container);
        mCountDownText = (TextView) mainView.findViewById(R.id.countdown_text);
        mPanicSendingInText = (TextView) mainView.findViewById(R.id.panic_sending_in);
        mPanicSentText = (TextView) mainView.findViewById(R.id.panic_button_panic_sent);
        mPanicStillWorkingText = (TextView) mainView.findViewById(R.id.panic_button_still_working_text);
        mCancelButton = (TextView) mainView.findViewById(R.id.panic_button_cancel_button);
        mSendNowButton = (TextView) mainView.findViewById(R.id.panic_button_send_now_button);
        mDisarmButton = (TextView) mainView.findViewById(R.id.panic_button_disarm_button);

        mCancelButtonBackground = (LinearLayout) mainView.findViewById(R.id.cancel_button_background);
        mSendNowButtonBackground = (LinearLayout) mainView.findViewById(R.id.send_now_button_background);
        mDisarmButtonBackground = (LinearLayout) mainView.findViewById(R.id.disarm_button_background);

        // These must be set before the sending text below is formatted, because the format depends
        // on them.
        mHasMultiplePartitions = getArguments().getBoolean("EXTRA_HAS_MULTIPLE_PARTITIONS");
        mPartitionName = getArguments().getString("EXTRA_PARTITION_NAME");
        isComingFromFeatureScreen = getArguments().getBoolean("EXTRA_COMING_FROM ");

        // Runs after the view lookups above, since it writes into the header views.
        setupHeader(mPanicItem);

        mWhiteColor = getColor(R.color.white);
        BrandingUtils.setBackgroundTint(mDisarmButtonBackground, mWhiteColor);

        // The panic type enum supplies the color resource. The resolved color tints the header,
        // texts and buttons, and a darker shade of it becomes the status bar color.
        mPanicColor = getColor(mPanicItem.getPanicTypeEnum().getColorResourceId());
        setupViewsWithPanicColor(mPanicColor);

        // With several partitions the format takes three arguments: description, unit description
        // and partition name. Otherwise it takes only the first two.
        if (mHasMultiplePartitions) {
            mPanicSendingInText.setText(String.format(getString(R.string.panic_button_sending_for_system_partition_in), mPanicItem.getPanicDescription(), getSelectedUnitDescription(), mPartitionName));
        } else {
            mPanicSendingInText.setText(String.format(getString(R.string.panic_button_sending_for_system_in), mPanicItem.getPanicDescription(), getSelectedUnitDescription()));
        }

        mSendNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().sendNowButtonClicked();
            }
        });

        // This listener stays attached after showPanicSendingView relabels the button as close, so
        // close also cancels the countdown and finishes.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().cancelCountDown();
                finishFragment();
            }
        });

        mDisarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().sendDisarmCommand();

                // Finishes with the argument 2 when opened from the feature screen, otherwise with
                // the no-argument overload.
                if (isComingFromFeatureScreen) {
                    finishFragment(2);
                } else {
                    finishFragment();
                }
            }
        });

        // Stays in effect while the fragment is shown. onStop replaces it with the branding color.
        BrandingUtils.setStatusBarColor(getAlarmActivity().getWindow(), BrandingUtils.darkenHexColor(mPanicColor));

        return mainView;
    }

    private void setupHeader(PanicItem panicItem) {
        mHeaderImage.setImageResource(panicItem.getPanicTypeEnum().getIconResourceId());
        mHeaderTitle.setText(String.format(getString(R.string.panic_button_specific_panic_alarm), panicItem.getPanicDescription()));
    }

    /**
     * Tints every color-dependent view from one color. The content container gets the same hue at
     * alpha 96 of 255, about 38 percent opacity, so it shows as a pale wash behind the countdown.
     */
    private void setupViewsWithPanicColor(int panicColor) {
        mHeader.setBackgroundColor(panicColor);
        mPanicSendingInText.setTextColor(panicColor);
        mPanicSentText.setTextColor(panicColor);
        mPanicStillWorkingText.setTextColor(panicColor);
        mCountDownText.setTextColor(panicColor);
        mDisarmButton.setTextColor(panicColor);
        BrandingUtils.setBackgroundTint(mCancelButtonBackground, panicColor);
        BrandingUtils.setBackgroundTint(mSendNowButtonBackground, panicColor);
        BrandingUtils.setBackgroundTint(mContainer, ColorUtils.setAlphaComponent(panicColor, 96));
    }

    @Override
    public void onStart() {
        super.onStart();

        getPresenter().onStart();

        // Created anew on each onStart. startStillWorkingAnimation posts to it without a check, so
        // it relies on onStart having run. A message's arg1 is taken as a string resource ID for
        // the sent line.
        mDotsDelayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setPanicSendingText(msg.arg1);
            }
        };
    }

    @Override
    public PanicItem getPanicItem() {
        return getArguments().getParcelable("EXTRA_PANIC_ITEM");
    }

    public int getPartitionId() {
        return getArguments().getInt("EXTRA_PARTITION_ID");
    }

    public void setCountDownText(String countDownText) {
        mCountDownText.setText(countDownText);
    }

    /**
     * message is a string resource ID, not text; setText(int) looks up the string.
     */
    private void setPanicSendingText(int message) {
        mPanicSentText.setText(message);
    }

    /**
     * Swaps the sent line for the still-working line, so only one of the two status lines is
     * visible.
     */
    public void setStillWorkingText(String stillWorkingText) {
        mPanicSentText.setVisibility(View.GONE);
        mPanicStillWorkingText.setVisibility(View.VISIBLE);
        mPanicStillWorkingText.setText(stillWorkingText);
    }

    @Override
    public void showPanicSendingView() {
        mCountDownText.setVisibility(View.GONE);
        mPanicSendingInText.setVisibility(View.GONE);
        mPanicSentText.setText(getString(R.string.panic_button_panic_sending));
        mPanicSentText.setVisibility(View.VISIBLE);
        mPanicStillWorkingText.setVisibility(View.GONE);
        mCancelButton.setText(getString(R.string.panic_button_close));
        BrandingUtils.setBackgroundTint(mCancelButtonBackground, mWhiteColor);
        mCancelButton.setTextColor(mPanicColor);
        mSendNowButtonBackground.setVisibility(View.GONE);
        mDisarmButton.setAlpha(.4f);
        mDisarmButtonBackground.setVisibility(View.VISIBLE);
        mDisarmButton.setEnabled(false);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new ArmingPermissionsChecker();
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public void showPanicSentView() {
        mSentDelayHandler = new Handler();
        mSentDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHasMultiplePartitions) {
                    mPanicSentText.setText(String.format(getString(R.string.panic_button_panic_sent_for_system_partition), mPanicItem.getPanicDescription(), getSelectedUnitDescription(), mPartitionName));
                } else {
                    mPanicSentText.setText(String.format(getString(R.string.panic_button_panic_sent_for_system), mPanicItem.getPanicDescription(), getSelectedUnitDescription()));
                }
                mPanicSentText.setVisibility(View.VISIBLE);
                mPanicStillWorkingText.setVisibility(View.GONE);
                mDisarmButton.setEnabled(true);
                mDisarmButton.setAlpha(1f);
            }
        }, 1000);
    }

    @Override
    public void showPanicFailedView() {
        mPanicSentText.setText(getString(R.string.panic_button_signal_failed));
        mPanicSentText.setVisibility(View.VISIBLE);
        mPanicStillWorkingText.setVisibility(View.GONE);
        mDisarmButtonBackground.setVisibility(View.GONE);
        mSendNowButtonBackground.setVisibility(View.VISIBLE);
        mSendNowButton.setText(R.string.panic_button_retry);
    }

    @Override
    public void startStillWorkingAnimation() {
        if (!mIsStillWorkingAnimationRunning) {
            mIsStillWorkingAnimationRunning = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mNumOfDots < 4) {
                        StringBuilder dots = new StringBuilder();
                        for (int i = 0; i < mNumOfDots; i++) {
                            dots.append(".");
                        }
                        setStillWorkingText(getString(R.string.panic_button_still_working) + dots);
                        mNumOfDots++;
                    } else {
                        mNumOfDots = 0;
                    }
                    mDotsDelayHandler.postDelayed(this, 1000);
                }
            };
            // The first tick runs at once rather than after a second.
            mDotsDelayHandler.post(runnable);
        }
    }

    @Override
    public void stopStillWorkingAnimation() {
        // Clearing the flag lets a later start post a new loop. removeCallbacksAndMessages(null)
        // drops every pending runnable and message on the handler, which ends the self-posting
        // loop.
        mIsStillWorkingAnimationRunning = false;
        // The handler is null until onStart has run.
        if (mDotsDelayHandler != null) {
            mNumOfDots = 0;
            mDotsDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending dot ticks and the delayed sent update so neither writes to the views
        // while paused.
        stopStillWorkingAnimation();
        if (mSentDelayHandler != null) {
            mSentDelayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onStop();
        // Undoes the panic status bar color set in onCreateView.
        BrandingUtils.setStatusBarColor(getAlarmActivity().getWindow(), getApplicationInstance().getBrandingManager().getNotificationBarColor());
    }

    @Override
    public PanicAlarmCountDownPresenter createPresenter() {
        return new PanicAlarmCountDownPresenterImpl(AlarmMobile.getApplicationInstance());
    }
}
