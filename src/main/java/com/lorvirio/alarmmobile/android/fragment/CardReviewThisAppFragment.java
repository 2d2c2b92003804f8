/*
 * Shows a collapsible card that asks the user to rate the app, with a tappable header and two
 * buttons. init builds the header and wires its listeners: a header tap toggles the content
 * through SlideUpDownAnimationHelper and records a footer-open flag on the main activity, and a
 * one-shot layout listener reads that flag back to re-expand the card. Both buttons lead to
 * proceedOrDismissPressed, which clears the cached dashboard prompt, animates the card closed and
 * queues a ReviewAppRequest. The close-animation listener then either hides the card or opens the
 * app's market page. shouldRefreshCard decides visibility from the cached dashboard response.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.businessobject.PromptTypeEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReviewThisAppPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

public class CardReviewThisAppFragment extends AlarmCardFragment
{
    /**
     * Built over the content root in init, then replaced by a helper over the whole container on
     * the dismiss path.
     */
    private SlideUpDownAnimationHelper mAnimationHelper;
    private LinearLayout mRoot;
    private View mCardHeader;
    private TextView mHeaderText;
    private ImageView mArrow;

    /*
    *
    *       Overridden Methods
    *
    */
    @Override
    protected void init(View content)
    {
        // No loading step follows, because doRefreshCard does nothing, so the progress bar is
        // hidden at once.
        mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);

        mRoot = (LinearLayout) content;

        LayoutInflater mInflater = LayoutInflater.from(getAlarmActivity());

        // The default header is cleared before the custom one is added. It is inflated with
        // attachToRoot false so that the explicit addView below is the only attach.
        mMainHeaderLayer.removeAllViews();
        mCardHeader = mInflater.inflate(R.layout.card_review_app_header, mMainHeaderLayer, false);

        ImageView mIcon = (ImageView) mCardHeader.findViewById(R.id.card_review_app_icon);
        mIcon.setImageResource(R.drawable.icn_favorite);
        setGlyphTintColor(mIcon);


        mHeaderText = (TextView) mCardHeader.findViewById(R.id.card_review_app_text);
        mArrow = (ImageView) mCardHeader.findViewById(R.id.card_review_app_arrow);

        mMainHeaderLayer.addView(mCardHeader);
        // Lets the header layer size itself to the inflated header instead of a fixed height.
        mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The header tap and expandReviewThisApp both drive this helper.
        mAnimationHelper = new SlideUpDownAnimationHelper(mRoot, mCardHeader, mArrow);

        mCardHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mAnimationHelper.performAnimation();

                // The flag is stored as the inverse of isExpanded() read just after the animation
                // call. onGlobalLayout below reads the same flag to decide whether to expand.
                if (mAnimationHelper.isExpanded())
                {
                    getMainActivity().setFooterOpen(CardReviewThisAppFragment.class, false);
                }
                else
                {
                    getMainActivity().setFooterOpen(CardReviewThisAppFragment.class, true);
                }
            }
        });

        // Waits for the first layout so the content has its size before any expansion. The
        // listener unregisters itself first, so it runs only once per init.
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                //Remove the listener to make sure we don't get more events fired.
                mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (getMainActivity().getFooterOpen(CardReviewThisAppFragment.class))
                {
                    expandReviewThisApp();
                }
            }
        });

        TextView dismissButton = (TextView)mRoot.findViewById(R.id.card_review_app_dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ADCAnalyticsUtilsActions.feature("Review This App", "Smart Panel", "Dismiss Review This App");
                // 0 selects the dismiss branch in proceedOrDismissPressed.
                proceedOrDismissPressed(0);
            }
        });

        TextView proceedButton = (TextView)mRoot.findViewById(R.id.card_review_app_proceed_button);
        proceedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ADCAnalyticsUtilsActions.feature("Review This App", "Smart Panel", "Review This App");

                // Any value other than 0 takes the proceed branch. The request is sent with 1.
                proceedOrDismissPressed(1);
            }
        });

        // Both buttons get the same dim treatment from the base class.
        setButtonDim(dismissButton);
        setButtonDim(proceedButton);
    }

    public void expandReviewThisApp()
    {
        // Used to restore the saved open state after layout. It calls the helper's float overload
        // with 0.0f instead of the plain toggle used by the header.
        mAnimationHelper.performAnimation(0.0f);
    }

    /**
     * Tries the market URI first. NO_HISTORY keeps the opened activity off the back stack. If
     * nothing handles that URI, the ActivityNotFoundException is caught and a second ACTION_VIEW
     * is sent for the store web URL. That second call has no catch of its own.
     */
    public void goToMarket()
    {
        Uri uri = Uri.parse(AlarmMobileSettings.getMarketURL());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY
        );
        try
        {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getPlaystoreURL())));
        }
    }

    /**
     * Unlike shouldRefreshCard, this method has no null check, so a cached dashboard response must
     * exist when a button is pressed. Setting the prompt to NONE makes the next shouldRefreshCard
     * return false and hide the card.
     */
    public void proceedOrDismissPressed(int proceedOrDismiss)
    {
        // Clear the rate-app prompt flag on the cached dashboard response
        GetDashboardResponse response = getCachedResponse(GetDashboardResponse.class);
        response.setShouldPromptToRateApp(PromptTypeEnum.NONE);

        if (proceedOrDismiss == 0)
        {
            // The new helper covers all of mContainer and is forced to the expanded state, so
            // performAnimation collapses the whole card. Its close listener then calls
            // toggleCard(false).
            mAnimationHelper = new SlideUpDownAnimationHelper (mContainer, mCardHeader, mArrow);
            mAnimationHelper.setExpanded(true);
            mAnimationHelper.setCloseAnimationListener(mDismissListener);
            mAnimationHelper.performAnimation();
        }
        else
        {
            // Reuses the init helper, so this collapses only the content. The header text switches
            // to the thank-you string straight away, before the animation ends.
            mAnimationHelper.setCloseAnimationListener(mProceedListener);
            mAnimationHelper.performAnimation();

            mHeaderText.setText(R.string.card_review_this_app_thank_you_header);
        }

        // The request is queued in both branches and carries the raw choice value and the CARD
        // prompt type.
        ReviewAppRequest request = new ReviewAppRequest(getSelectedCustomerId(), proceedOrDismiss, PromptTypeEnum.CARD);
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    protected Animation.AnimationListener mDismissListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Hides the card only after the slide-out finishes, so the collapse stays visible.
            toggleCard(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };
    protected Animation.AnimationListener mProceedListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Detaching the click listener stops the collapsed card from being reopened. The
            // arrow's animation is cleared before the arrow is hidden, and then the header is
            // undimmed before the market is opened.
            mCardHeader.setOnClickListener(null);
            mArrow.clearAnimation();
            mArrow.setVisibility(View.GONE);
            clearButtonDim(mCardHeader);
            goToMarket();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };

    /*
        Abstract Methods
     */
    @Override
    protected boolean shouldRefreshCard()
    {
        // Also sets card visibility as a side effect. The result is true only when the cached
        // response exists and asks for the CARD prompt. A null response, or any other prompt type,
        // hides the card.
        boolean showCard = false;
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if ((dashboardResponse != null) && (dashboardResponse.shouldPromptToRateApp() == PromptTypeEnum.CARD))
        {
            showCard = true;
            toggleCard(true);
        }
        else
        {
            showCard = false;
            toggleCard(false);
        }

        return showCard;
    }

    @Override
    protected void doRefreshCard()
    {
        //Not used
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    public int getCardTitleResource()
    {
        return R.string.menu_review;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_review_app_content;
    }

    @Override
    public int getContainerId()
    {
        return 2113929228;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152012;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        // A new checker instance is created on every call.
        return new ReviewThisAppPermissionsChecker();
    }
}
