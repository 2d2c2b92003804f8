/*
 * Builds one inflated button view per panic item, with its icon and label tinted by the item's
 * panic type color. When write permission and a listener are both present, a touch-down on a
 * button notifies the listener, animates that button into a pressed look, grays out and fades
 * every other button, and a release or cancel reverses all of it. The returned view list is
 * captured by every touch listener and indexed by position, so it must stay in the same order as
 * panicItems. The single AnimationHelper runs all the color fades for this helper.
 */
package com.lorvirio.alarmmobile.android.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.animation.AnimationHelper;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;

import java.util.ArrayList;

public class LocalPanicHelper
{
    private AnimationHelper mAnimationHelper = new AnimationHelper();

    /**
     * onActionDown receives the pressed item. onActionUp fires on both release and cancel.
     */
    public interface PanicTouchActionListener
    {
        void onActionDown(final PanicItem panicItem);
        void onActionUp();
    }

    public ArrayList<View> buildPanicButtonViews(final Context context, final ArrayList<PanicItem> panicItems,
                                                 final PanicTouchActionListener touchActionListener, boolean hasPanicWritePermissions)
    {
        // Each touch listener captures this list while the loop is still filling it. Touches
        // arrive only after the method returns, so by then it holds every button.
        final ArrayList<View> panicButtonItemViews = new ArrayList<>();

        final int grayColor = ContextCompat.getColor(context, R.color.gray);
        final int whiteColor = ContextCompat.getColor(context, R.color.white);

        // Each Animation instance is loaded once and shared by every button it is started on.
        final Animation partialFadeInAnim = AnimationUtils.loadAnimation(context, R.anim.partial_fade_in);
        final Animation partialFadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.partial_fade_out);

        for (int i = 0; i < panicItems.size(); i++)
        {
            final PanicItem panicItem = panicItems.get(i);
            // With a null parent, the layout parameters of the XML root are not applied until the
            // caller adds the view to a container.
            final LinearLayout panicItemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.panic_icon_button, null);
            final FrameLayout iconContainer = (FrameLayout) panicItemLayout.findViewById(R.id.icon_container);
            final ImageView panicIcon = (ImageView) panicItemLayout.findViewById(R.id.panic_button_icon);
            final TextView panicIconLabel = (TextView) panicItemLayout.findViewById(R.id.panic_button_label_text);

            final Drawable iconBackground = iconContainer.getBackground();

            panicIcon.setImageResource(panicItem.getPanicTypeEnum().getIconResourceId());

            final int panicColor = ContextCompat.getColor(context, panicItem.getPanicTypeEnum().getColorResourceId());
            BrandingUtils.setImageViewTint(panicIcon, panicColor);
            panicIconLabel.setText(panicItem.getPanicDescription());

            // Copies the loop index into a final variable so the anonymous listener can capture it
            // and skip this button when restyling the others.
            final int currentIndex = i;

            // Without permission or a listener the button is only displayed and reacts to no
            // touches.
            if (hasPanicWritePermissions && touchActionListener != null)
            {
                iconContainer.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent ev)
                    {
                        final int action = ev.getAction();
                        // Masking strips the pointer-index bits, so multi-touch variants of the
                        // actions still match.
                        switch (action & MotionEvent.ACTION_MASK)
                        {
                            case MotionEvent.ACTION_DOWN:
                                // Stops parent views from taking over the gesture while the button
                                // is held, so the matching up or cancel event still reaches this
                                // listener.
                                panicItemLayout.requestDisallowInterceptTouchEvent(true);
                                touchActionListener.onActionDown(panicItem);

                                changePanicButtonToPressedState(panicIcon, iconBackground, panicColor, whiteColor);
                                activateDeactivateOtherPanicButtons(context, false, panicButtonItemViews, panicItems, currentIndex, grayColor, partialFadeOutAnim);
                                break;

                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                panicItemLayout.requestDisallowInterceptTouchEvent(false);
                                touchActionListener.onActionUp();

                                changePanicButtonToUnPressedState(panicIcon, iconBackground, panicColor, whiteColor);
                                activateDeactivateOtherPanicButtons(context, true, panicButtonItemViews, panicItems, currentIndex, grayColor, partialFadeInAnim);
                                break;
                        }
                        // Consuming every event, including ACTION_DOWN, keeps the rest of the
                        // gesture coming to this listener.
                        return true;
                    }
                });
            }

            panicButtonItemViews.add(panicItemLayout);
        }

        return panicButtonItemViews;
    }

    private void activateDeactivateOtherPanicButtons(Context context, boolean activate, ArrayList<View> panicButtonItemViews,
                                                     ArrayList<PanicItem> panicItems, int selectedPanicIndex, int grayColor, Animation fadeAnim)
    {
        // Every button except the selected one gets an icon tint fade, from gray to its type color
        // when activating and the reverse when deactivating, plus the shared fade animation on its
        // whole view.
        for (int j = 0; j < panicButtonItemViews.size(); j++)
        {
            if (selectedPanicIndex != j)
            {
                final ImageView icon = (ImageView) panicButtonItemViews.get(j).findViewById(R.id.panic_button_icon);
                // Reads panicItems at the same index as the view, which relies on both lists
                // having the same size and order.
                final int panicColor = ContextCompat.getColor(context, panicItems.get(j).getPanicTypeEnum().getColorResourceId());

                ValueAnimator animation;

                if (activate)
                {
                    animation = mAnimationHelper.fadeImageColorChange(grayColor, panicColor, icon);
                }
                else
                {
                    animation = mAnimationHelper.fadeImageColorChange(panicColor, grayColor, icon);
                }

                animation.start();

                panicButtonItemViews.get(j).startAnimation(fadeAnim);
            }
        }
    }

    private void changePanicButtonToPressedState(final ImageView panicIcon, final Drawable background, int panicColor, int whiteColor)
    {
        // Pressed state swaps the colors: the icon fades from the type color to white while the
        // background fades from white to the type color, both with a duration argument of 200.
        mAnimationHelper.fadeImageColorChange(panicColor, whiteColor, panicIcon, 200).start();
        mAnimationHelper.fadeDrawableColorChange(whiteColor, panicColor, background, 200).start();
    }

    private void changePanicButtonToUnPressedState(final ImageView panicIcon, final Drawable background, int panicColor, int whiteColor)
    {
        // Runs the same two fades in reverse to restore the colored icon on a white background.
        mAnimationHelper.fadeImageColorChange(whiteColor, panicColor, panicIcon, 200).start();
        mAnimationHelper.fadeDrawableColorChange(panicColor, whiteColor, background, 200).start();
    }
}
