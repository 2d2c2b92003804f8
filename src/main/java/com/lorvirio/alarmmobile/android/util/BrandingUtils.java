/*
 * Static helpers that tint images and backgrounds, colour the status bar, action bar and
 * recents-screen task entry, build the what's-new list and fade views on touch. brandWindow
 * applies the three window colours in turn, and its Lollipop checks turn the status bar and task
 * steps into no-ops on older platforms. getWhatsNewItemList filters a fixed code-base list by each
 * item's availability and falls back to a single bug-fix entry. No method keeps state between
 * calls.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.net.R;

import java.util.ArrayList;
import java.util.List;

public class BrandingUtils
{
    /**
     * SRC_IN replaces every visible pixel with the colour while the drawable's alpha keeps the
     * shape. mutate() keeps the filter off other users of the same drawable state. A view without
     * a drawable is left unchanged.
     */
    public static void setImageViewTint(ImageView imageView, int color)
    {
        Drawable icon = imageView.getDrawable();
        if (icon != null)
        {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * MULTIPLY keeps the image's shading and darkens it by the colour, so detail in a multi-tone
     * image survives. Null drawables are skipped, as with setImageViewTint.
     */
    public static void setHDImageViewTint(ImageView imageView, int color)
    {
        Drawable icon = imageView.getDrawable();
        if (icon != null)
        {
            icon.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * There is no null check here, so the view must have a background.
     */
    public static void setBackgroundTint(View view, int color)
    {
        view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Skipped before Lollipop, where Window.setStatusBarColor does not exist.
     */
    public static void setStatusBarColor(Window window, int containerColor)
    {
        if (VersionUtils.isVersionAtLeastLollipop())
        {
            window.setStatusBarColor(containerColor);
        }
    }

    /**
     * Builds the recents entry from the app_name string, the application_icon bitmap and the given
     * colour. Skipped before Lollipop.
     */
    public static void setTaskDescriptionBranding(Activity mainActivity, Resources resources, int containerColor)
    {
        if (VersionUtils.isVersionAtLeastLollipop())
        {
            final ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(resources.getString(R.string.app_name),
                    BitmapFactory.decodeResource(resources, R.mipmap.application_icon), containerColor);
            mainActivity.setTaskDescription(taskDesc);
        }
    }

    /**
     * A null action bar, as in an activity without one, is ignored.
     */
    public static void setToolbarColor(ActionBar toolbar, int containerColor)
    {
        if (toolbar != null)
        {
            toolbar.setBackgroundDrawable(new ColorDrawable(containerColor));
        }
    }

    /**
     * Each colour goes to its own target, so callers may pass different values. Each step guards
     * itself, so a null action bar or an older platform skips only that step.
     */
    public static void brandWindow(Activity mainActivity, Window window, ActionBar actionBar, Resources resources,
                                   int statusBarColor, int toolbarColor, int taskDescriptionColor)
    {
        // set color for the status bar
        setStatusBarColor(window, statusBarColor);
        setToolbarColor(actionBar, toolbarColor);
        setTaskDescriptionBranding(mainActivity, resources, taskDescriptionColor);
    }

    /**
     * Keeps, in their original order, the code-base items whose isAvailable returns true, and
     * never returns an empty list.
     */
    public static List<WhatsNewFeatureItem> getWhatsNewItemList(Resources resources)
    {
        List<WhatsNewFeatureItem> codeBaseWhatsNewFeatureItemList = getCodeBaseWhatsNewFeatureItems(resources);
        List<WhatsNewFeatureItem> brandedWhatsNewFeatureItems = new ArrayList<>();
        for (WhatsNewFeatureItem item : codeBaseWhatsNewFeatureItemList)
        {
            if (item.isAvailable(resources))
            {
                brandedWhatsNewFeatureItems.add(item);
            }
        }

        // if the branding does not include any items, put in a message that generically explains bug fixes and improvements
        if (brandedWhatsNewFeatureItems.isEmpty())
        {
            brandedWhatsNewFeatureItems.add(new WhatsNewFeatureItem(
                    WhatsNewFeature.BUG_FIXES,
                    resources.getString(R.string.whats_new_dialog_entry_title_bug_fixes),
                    resources.getString(R.string.whats_new_dialog_entry_text_bug_fixes),
                    R.drawable.icn_schedule_custom));
        }
        return brandedWhatsNewFeatureItems;
    }

    /**
     * Holds a single video-camera entry, which getWhatsNewItemList then filters.
     */
    private static List<WhatsNewFeatureItem> getCodeBaseWhatsNewFeatureItems(Resources resources)
    {
        List<WhatsNewFeatureItem> whatsNewFeatureItemList = new ArrayList<>();

        whatsNewFeatureItemList.add(new WhatsNewFeatureItem(
                WhatsNewFeature.VIDEO_CAMERAS,
                resources.getString(R.string.whats_new_dialog_entry_title_1),
                resources.getString(R.string.whats_new_dialog_entry_text_1),
                R.drawable.icn_feature_video));

        return whatsNewFeatureItemList;
    }

    /**
     * Keeps the top bit of each color channel and halves the remaining bits,
     * then sets the alpha to fully opaque.
     *
     * @param mColor
     * @return mAveragedColor
     */
    public static int darkenHexColor(int mColor)
    {

        // Worked example for 0xFF8040: the mask 0x808080 keeps 0x808000, and 0x7e7e7e keeps
        // 0x7E0040, which shifts to 0x3F0020. ORing these gives 0xBF8020, so the result is
        // 0xFFBF8020. Bit 0 of each channel is masked off before the shift, so no bit moves into
        // the channel below, and any input alpha is dropped by both masks.
        int mFirstColor = mColor & 0x808080;
        int mSecondColor = mColor & 0x7e7e7e;
        int mAveragedColor = (mFirstColor | (mSecondColor >> 1));
        mAveragedColor = mAveragedColor | 0xff000000;

        return mAveragedColor;
    };

    /**
     * Fades only the button itself, and does so even while polling.
     */
    public static void setButtonFade(final View button, final PollingIdProvider pollingIdProvider)
    {
        BrandingUtils.setButtonFade(button, new View[]{button}, false, pollingIdProvider);
    }

    /**
     * Each press halves the alpha of every view in toFade, and a release or cancel doubles it
     * again, e.g. 1.0 to 0.5 and back to 1.0. Nothing fades if the touched view is not clickable,
     * or if disableWhilePolling is set and the provider reports polling.
     */
    public static void setButtonFade(final View button, final View[] toFade, final boolean disableWhilePolling, final PollingIdProvider pollingIdProvider)
    {
        button.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v.isClickable() && (!disableWhilePolling || !pollingIdProvider.isPolling()))
                {
                    for (View toFadeButton : toFade)
                    {
                        float startingAlpha = toFadeButton.getAlpha();

                        switch (event.getActionMasked())
                        {
                            case MotionEvent.ACTION_DOWN:
                                toFadeButton.setAlpha(startingAlpha / 2);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                toFadeButton.setAlpha(startingAlpha * 2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs.
                return false;
            }
        });
    }
}
