/*
 * Builds the panic-button footer of a card. It has a header tab and a content area with one button
 * per panic item. Pressing and holding a button fills a progress bar over two seconds, and
 * releasing it early cancels the fill. The constructor inflates both views and loads the
 * animations. updateUi must run with a non-empty item list before any button exists, because it
 * creates the progress animator that the buttons' touch callbacks start and cancel. A registered
 * PanicProgressBarAnimEndListener learns which item was held only when the bar reaches its
 * maximum, and the header's tint follows activateHeader and deactivateHeader.
 */
package com.lorvirio.alarmmobile.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.LocalPanicHelper;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItemListResponse;

import java.util.ArrayList;

public class LocalPanicCardFooter implements CardFooter
{
    private CustomArrangeTableLayout mPanicIconsCustomTable;

    private ImageView mPanicIcon;
    private TextView mPanicFooterTabTitleText;

    private LinearLayout mPanicButtonTabbedFooterTab;
    private LinearLayout mPanicButtonTabbedFooterContent;
    private ProgressBar mPanicButtonProgressBar;

    private TextView mPressToInitiateText;

    /**
     * Holds the list from the latest response that had items; the constructor starts it as an
     * empty list.
     */
    private ArrayList<PanicItem> mPanicItems;

    private LocalPanicHelper mLocalPanicHelper;

    private PanicProgressBarAnimEndListener mPanicProgressBarAnimEndListener;

    private Animation mProgressBarFadeInAnimation;
    private Animation mProgressBarFadeOutAnimation;
    private Animation mMoveUpTextAnimation;
    private Animation mMoveDownTextAnimation;

    /**
     * Recreated by every updateUi call that has items; the touch callbacks start and cancel
     * whichever instance is current.
     */
    private ValueAnimator panicButtonProgressBarAnim;

    /**
     * Set on each press, so the end listener reports the item whose hold filled the bar.
     */
    private PanicItem mLastTouchedPanicItem;

    private Context mContext;

    public LocalPanicCardFooter(final Context context, ViewGroup footerHeaderLayout)
    {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);


        // The tab takes its layout parameters from footerHeaderLayout without being attached to
        // it, while the content is inflated with no parent, so layout attributes on the content's
        // root are not applied here.
        mPanicButtonTabbedFooterTab = (LinearLayout) inflater.inflate(R.layout.card_security_footer_panic_button_tab_layout, footerHeaderLayout, false);
        mPanicButtonTabbedFooterContent = (LinearLayout) inflater.inflate(R.layout.card_security_footer_panic_button_content_layout, null);

        mPanicButtonProgressBar = (ProgressBar) mPanicButtonTabbedFooterContent.findViewById(R.id.card_security_panic_button_progress_bar);
        mPanicIconsCustomTable = (CustomArrangeTableLayout) mPanicButtonTabbedFooterContent.findViewById(R.id.custom_arrange_table_layout);

        mPressToInitiateText = (TextView) mPanicButtonTabbedFooterContent.findViewById(R.id.card_security_press_hold_text);

        mPanicIcon = (ImageView) mPanicButtonTabbedFooterTab.findViewById(R.id.panic_icon);
        mPanicFooterTabTitleText = (TextView) mPanicButtonTabbedFooterTab.findViewById(R.id.panic_button_footer_tab_title_text);

        mProgressBarFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mProgressBarFadeOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        mMoveUpTextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_up);
        mMoveDownTextAnimation = AnimationUtils.loadAnimation(mContext, R.anim.move_down);

        mLocalPanicHelper = new LocalPanicHelper();
        mPanicItems  = new ArrayList<>();
    }

    public void updateUi(PanicItemListResponse panicItemsResponse, int maxPanicButtonsPerRow)
    {
        // A null response, or a response whose list is null or empty, hides both tab and content;
        // any buttons already in the table stay there but are not shown.
        if (null == panicItemsResponse)
        {
            hidePanicButtonFooter();
        }
        else
        {
            mPanicItems =  panicItemsResponse.getPanicItemList();

            if (mPanicItems == null || mPanicItems.isEmpty())
            {
                hidePanicButtonFooter();
            }
            else
            {
                // Set View Visibility
                mPanicButtonTabbedFooterTab.setVisibility(View.VISIBLE);
                mPanicButtonTabbedFooterContent.setVisibility(View.VISIBLE);

                // Listeners are removed before cancelling because cancel also fires the end
                // callback, and the old animator's end callback must not report a panic for the
                // previous set of items.
                if (panicButtonProgressBarAnim != null)
                {
                    panicButtonProgressBarAnim.removeAllListeners();
                    panicButtonProgressBarAnim.cancel();
                }
                // Counts from 0 to the bar's maximum. With a maximum of 100, the bar runs 0..100
                // over 2000 ms, filling fast at first and slowing near the end because of the
                // decelerate interpolator.
                panicButtonProgressBarAnim = ValueAnimator.ofInt(0, mPanicButtonProgressBar.getMax());

                panicButtonProgressBarAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator)
                    {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        mPanicButtonProgressBar.setProgress(val);
                    }
                });

                panicButtonProgressBarAnim.setDuration(2000L);
                panicButtonProgressBarAnim.setInterpolator(new DecelerateInterpolator());

                panicButtonProgressBarAnim.addListener(new AnimatorListenerAdapter()
                {
                    // A full run and a cancel on release both end here; only a full bar tells a
                    // hold of the whole 2000 ms apart from an early release, and with no listener
                    // set nothing is reported.
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // If we got an animation end and progress bar is "at max",
                        // we can safely call the panic progress bar anim end listener.
                        if (mPanicButtonProgressBar.getProgress() == mPanicButtonProgressBar.getMax()
                                && mPanicProgressBarAnimEndListener != null)
                        {
                            mPanicProgressBarAnimEndListener.onPanicProgressBarAnimFinished(
                                    mLastTouchedPanicItem);
                        }
                    }
                });

                // Set up Panic Button Footer
                mPanicIconsCustomTable.removeAllViews();
                // The table is cleared and then refilled with buttons built from the new item
                // list, with maxPanicButtonsPerRow passed through to it.
                mPanicIconsCustomTable.addViews(buildPanicButtonViews(), maxPanicButtonsPerRow);
            }
        }
    }

    /**
     * Add a button to the view for each panic item in the panic item list response.
     *
     * @return the list of panic buttons to add to the view
     */
    private ArrayList<View> buildPanicButtonViews()
    {
        // One listener serves every button; the pressed item arrives as the argument.
        LocalPanicHelper.PanicTouchActionListener panicTouchActionListener = new LocalPanicHelper.PanicTouchActionListener()
        {
            @Override
            public void onActionDown(PanicItem panicItem)
            {
                // Start animations
                mLastTouchedPanicItem = panicItem;
                // Looks up the colour resource tied to the pressed item's panic type.
                int panicColor = ContextCompat.getColor(mContext, panicItem.getPanicTypeEnum().getColorResourceId());

                // The bar's drawable is tinted with that colour using PorterDuff ADD before the
                // fill starts.
                mPanicButtonProgressBar.getProgressDrawable().setColorFilter(panicColor, PorterDuff.Mode.ADD);
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeInAnimation);
                // Starts the animator most recently created by updateUi, which exists whenever
                // buttons have been built, since both happen in the same branch.
                panicButtonProgressBarAnim.start();

                mPressToInitiateText.startAnimation(mMoveUpTextAnimation);
            }

            @Override
            public void onActionUp()
            {
                mPanicButtonProgressBar.startAnimation(mProgressBarFadeOutAnimation);
                mPressToInitiateText.startAnimation(mMoveDownTextAnimation);
                // Cancelling ends the run early; if the bar has not reached its maximum, the end
                // callback reports nothing.
                panicButtonProgressBarAnim.cancel();
            }
        };

        // The fourth argument tells the helper whether the selected customer permissions grant
        // write access to the panic button.
        return mLocalPanicHelper.buildPanicButtonViews(
                mContext,
                mPanicItems,
                panicTouchActionListener,
                hasWritePermissions(PermissionEnum.PANIC_BUTTON));
    }

    private void hidePanicButtonFooter()
    {
        mPanicButtonTabbedFooterTab.setVisibility(View.GONE);
        mPanicButtonTabbedFooterContent.setVisibility(View.GONE);
    }

    private boolean hasWritePermissions(PermissionEnum permissionId)
    {
        // Reads the permission from the application-wide selected permissions manager on each
        // call, so every rebuild reflects the current selection.
        return AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager().hasWritePermissions(permissionId);
    }

    @Override
    public View getHeader()
    {
        return mPanicButtonTabbedFooterTab;
    }

    @Override
    public View getContent()
    {
        return mPanicButtonTabbedFooterContent;
    }

    @Override
    public void activateHeader()
    {
        // An active tab tints both icon and title with the branding colour; deactivateHeader
        // returns both to gray.
        BrandingUtils.setImageViewTint(mPanicIcon, AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor());
        mPanicFooterTabTitleText.setTextColor(AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor());
    }

    @Override
    public void deactivateHeader()
    {
        BrandingUtils.setImageViewTint(mPanicIcon,ContextCompat.getColor(mContext, R.color.gray));
        mPanicFooterTabTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
    }

    /**
     * The footer can always be opened, and opening it triggers nothing here.
     */
    @Override
    public boolean canOpen()
    {
        return true;
    }

    @Override
    public void onOpen()
    {

    }

    /**
     * Callback for a completed two-second hold; it receives the item whose press started the fill.
     */
    public interface PanicProgressBarAnimEndListener
    {
        void onPanicProgressBarAnimFinished(PanicItem panicItem);
    }

    /**
     * Replaces any earlier listener; passing null stops reports, because the end callback checks
     * for null.
     */
    public void setPanicProgressBarAnimEndListener(PanicProgressBarAnimEndListener panicProgressBarAnimEndListener)
    {
        mPanicProgressBarAnimEndListener = panicProgressBarAnimEndListener;
    }
}
