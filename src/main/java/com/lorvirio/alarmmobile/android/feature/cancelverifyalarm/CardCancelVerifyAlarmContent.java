/*
 * The view side of the cancel/verify alarm card. It inflates cancel_verify_content, finds its
 * subviews and hands each lifecycle step and touch to the presenter. The presenter then calls back
 * to show one of three layouts: buttons with a timer, polling, or a message. In the buttons
 * layout, pressing a button dims the other one and runs a two-second progress animation, and a run
 * that ends at full progress opens a feature screen. The content view's visibility is copied onto
 * an optional outermost parent view.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen.CancelVerifyAlarmFeatureScreen;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPCardContent;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Date;

public class CardCancelVerifyAlarmContent extends AlarmMVPCardContent<AlarmClient, CardCancelVerifyAlarmContentView, CardCancelVerifyAlarmContentPresenter> implements CardCancelVerifyAlarmContentView {

    /**
     * All view references are assigned in setup and are used by every later callback.
     */
    private LinearLayout mButtonsLayout;
    private ProgressBar mProgressBar;
    private LinearLayout mPollingLayout;
    private LinearLayout mMessageLayout;
    private Button mCancelButton;
    private Button mVerifyButton;
    private TextView mTimerText;
    /**
     * Created only in setUpButtonsLayout, so the touch callbacks that start or cancel it rely on
     * that layout having been set up first.
     */
    private ValueAnimator mProgressBarAnim;
    /**
     * Optional wrapper whose visibility follows mView through showHideView and
     * setOuterMostParentView.
     */
    private View mOuterMostParentView;
    private TextView mEventMessage;
    private ImageView mCloseMessageButton;
    private ImageView mPollingCloseButton;

    public CardCancelVerifyAlarmContent(AlarmApplication application, BaseAlarmFragmentActivity alarmFragmentActivity) {
        super(application, alarmFragmentActivity);
    }

    @Override
    public void setup(final Context context, final LayoutInflater inflater, final ViewGroup container) {
        // mView is read right after this call, so the base setup must run first.
        super.setup(context, inflater, container);

        mButtonsLayout = ((LinearLayout) mView.findViewById(R.id.main_buttons_with_timer_layout));
        mProgressBar = (ProgressBar) mView.findViewById(R.id.card_cancel_verify_alarm_progress_bar);
        // The buttons and the timer text are searched inside mButtonsLayout rather than the whole
        // view.
        mCancelButton = (Button) mButtonsLayout.findViewById(R.id.cancel_verify_alarm_cancel);
        mVerifyButton = (Button) mButtonsLayout.findViewById(R.id.cancel_verify_alarm_verify);
        mTimerText = (TextView) mButtonsLayout.findViewById(R.id.timer_text);

        mMessageLayout = ((LinearLayout) mView.findViewById(R.id.message_layout));
        mCloseMessageButton = (ImageView) mMessageLayout.findViewById(R.id.close_button);
        mEventMessage = ((TextView) mMessageLayout.findViewById(R.id.event_message));

        mPollingLayout = ((LinearLayout) mView.findViewById(R.id.polling_layout));
        mPollingCloseButton = ((ImageView) mPollingLayout.findViewById(R.id.polling_close_button_image));

        // The presenter is told only after every view reference exists, because its callbacks into
        // this view use them.
        getPresenter().setupCalled();
    }

    @Override
    public int getContentLayoutResource() {
        return R.layout.cancel_verify_content;
    }

    @Override
    public void update() {
        super.update();
        // The presenter hears about the update after the base update has finished.
        getPresenter().updateCalled();
    }

    @Override
    public boolean hasOverlay() {
        return false;
    }

    @Override
    public void hideView() {
        showHideView(false);
    }

    @Override
    public void showView() {
        showHideView(true);
    }

    /**
     * GONE frees the layout space. The null checks allow a call before setup or without a parent
     * view.
     */
    private void showHideView(boolean showView) {
        if (mView != null) {
            mView.setVisibility(showView ? View.VISIBLE : View.GONE);
        }
        if (mOuterMostParentView != null) {
            mOuterMostParentView.setVisibility(showView ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUpButtonsLayout() {
        // The buttons layout is made visible before the presenter sets up its timer.
        showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.BUTTONS);

        getPresenter().setupTimer();

        // Animates from 0 to the bar's maximum. For a maximum of 100, the bar fills from 0 to 100
        // over 2000 ms, slowing towards the end.
        mProgressBarAnim = ValueAnimator.ofInt(0, mProgressBar.getMax());
        mProgressBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int progress = (Integer) animator.getAnimatedValue();
                mProgressBar.setProgress(progress);
            }
        });
        mProgressBarAnim.setDuration(2000);
        mProgressBarAnim.setInterpolator(new DecelerateInterpolator());
        // Android also calls onAnimationEnd after a cancel, so the presenter hears of both
        // finished and cancelled runs. onButtonLongPressAnimationEnd tells them apart by checking
        // for full progress.
        mProgressBarAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                getPresenter().onButtonLongPressAnimationEnd();
            }
        });

        // Raw touch events go to the presenter, and its boolean result decides whether the touch
        // is consumed.
        mCancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return getPresenter().onCancelTouch(event);
            }
        });

        mVerifyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return getPresenter().onVerifyTouch(event);
            }
        });

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpMessageLayout(String eventMessage, boolean isVerify, Date cardHideDateUTC) {
        CardCancelVerifyAlarmContent.this.showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.MESSAGE);
        // Text matching the pattern is coloured confirm_alarm for a verify and false_alarm
        // otherwise.
        mEventMessage.setText((StringUtils.setForegroundTextToPatternMatchingText(eventMessage, isVerify ? mContext.getResources().getColor(R.color.confirm_alarm) : mContext.getResources().getColor(R.color.false_alarm))));

        mCloseMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardCancelVerifyAlarmContent.this.getPresenter().registerButtonCloseCardClick();
            }
        });

        // Counts down from now until cardHideDateUTC and then hides the card. The one-second ticks
        // do nothing. For example, a hide date 90 s ahead hides the card after about 90 s.
        new CountDownTimer(AlarmDateUtils.getMilliSecondsFromFutureDate(cardHideDateUTC), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideView();
            }
        }.start();

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTimerText(final String timerText) {
        mTimerText.setText(timerText);
    }

    /**
     * Exactly one of the three layouts is shown. The progress bar is visible for the buttons and
     * polling layouts and hidden for the message layout.
     */
    private void showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum layoutType) {
        if (layoutType == CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.MESSAGE) {
            mMessageLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mMessageLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mPollingLayout.setVisibility(layoutType == CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.POLLING ? View.VISIBLE : View.GONE);
        mButtonsLayout.setVisibility(layoutType == CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.BUTTONS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUpPollLayout(boolean isVerify) {

        this.showHideLayout(CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum.POLLING);

        mPollingCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardCancelVerifyAlarmContent.this.getPresenter().registerButtonCloseCardClick();
            }
        });

        // The bar is filled completely and tinted with the outcome colour, confirm_alarm for a
        // verify and false_alarm otherwise.
        mProgressBar.setProgress(mProgressBar.getMax());
        mProgressBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(isVerify ? R.color.confirm_alarm : R.color.false_alarm), PorterDuff.Mode.ADD);
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public CardCancelVerifyAlarmContentPresenter createPresenter() {
        // A new presenter is built from the application on each call.
        return new CardCancelVerifyAlarmContentPresenterImpl(mAlarmApplication);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // do nothing
    }

    @Override
    public void onButtonLongPressAnimationEnd(CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum) {
        // Opens the screen only for a run that reached the maximum. A release at 1200 ms first
        // sets progress to 0 and then cancels, so the end callback sees 0 and does nothing.
        if (mProgressBar.getProgress() == mProgressBar.getMax()) {
            mProgressBar.setProgress(0);
            // Progress is reset before the screen opens, so a later end callback cannot open it a
            // second time.
            startNewFragment(CancelVerifyAlarmFeatureScreen.newInstance(cancelVerifyFeatureScreenEnum), true, true);
        }
    }

    @Override
    public void onButtonClickActionDownCancel() {
        // Pressing cancel dims the verify button and tints the bar false_alarm. The verify handler
        // below is the mirror case.
        setColorFilterAndAnimate(mVerifyButton, mContext.getResources().getColor(R.color.false_alarm));
    }

    @Override
    public void onButtonClickActionDownVerify() {
        setColorFilterAndAnimate(mCancelButton, mContext.getResources().getColor(R.color.confirm_alarm));
    }

    /**
     * The button passed in is the one to dim, which is the button that was not pressed.
     */
    private void setColorFilterAndAnimate(Button whichFalseAlarmButton, int progressColor) {
        whichFalseAlarmButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.black_20));
        mProgressBar.getProgressDrawable().setColorFilter(progressColor, PorterDuff.Mode.ADD);
        mProgressBarAnim.start();
    }

    @Override
    public void onButtonClickActionUpCancel() {
        // Restores both button colours whatever was pressed. Progress goes to 0 before the cancel,
        // so the end callback that follows does not open the screen.
        mCancelButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.false_alarm));
        mVerifyButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.confirm_alarm));
        mProgressBar.setProgress(0);
        mProgressBarAnim.cancel();
    }

    public void setOuterMostParentView(View view) {
        mOuterMostParentView = view;
        if(mOuterMostParentView != null) {
            // Copies the content view's current visibility, or GONE if the content view does not
            // exist yet.
            mOuterMostParentView.setVisibility(mView != null ? mView.getVisibility() : View.GONE);
        }
    }
}
