/*
 * Builds the text, icon and colour set for each cancel/verify feature screen type and serves them
 * by type. The constructor fills a SparseArray keyed by each type's getValue with five ResTuple
 * entries. It colours titles and the long message through StringUtils with the false-alarm or
 * confirm-alarm colour. getResTuple looks an entry up, falling back to the entry under key 0.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;
import android.util.SparseArray;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;

/**
 * Resources used in conjunction with Cancel / Verify feature screens types
 *  - See {@link com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum}
 */
public class FeatureScreenViewResources {

    /**
     * Keyed by CancelVerifyFeatureScreenEnum.getValue() and filled only in the constructor.
     */
    final SparseArray<ResTuple> mmResources = new SparseArray<>();

    /**
     * Immutable bundle of what one screen shows; imageGlyph is a drawable resource id, while the
     * colour fields hold resolved colour values rather than resource ids.
     */
    public class ResTuple {
        public final CharSequence firstTitle;
        public final String secondTitle;
        public final CharSequence instructionsText;
        public final int imageGlyph;
        public final int imageColor;
        public final String buttonText;
        public final int buttonColor;

        public ResTuple(CharSequence firstTitle, String secondTitle, CharSequence instructionsText, int imageGlyph, int imageColor, String buttonText, int buttonColor) {
            this.firstTitle = firstTitle;
            this.secondTitle = secondTitle;
            this.instructionsText = instructionsText;
            this.imageGlyph = imageGlyph;
            this.imageColor = imageColor;
            this.buttonText = buttonText;
            this.buttonColor = buttonColor;
        }
    }

    /**
     * buttonColor is used for every button except UNKNOWN's, and isVerify only affects the
     * FAILURE_SIGNAL_ALREADY_SENT highlight. secondTitle is empty in every entry, and only the two
     * failure entries use the close label instead of done.
     */
    public FeatureScreenViewResources(Context context, int buttonColor, final String longMessage, final boolean isVerify) {

        mmResources.put(CancelVerifyFeatureScreenEnum.FALSE_ALARM.getValue(),
                new ResTuple(getTitleSpannableString(context, R.string.cancel_verify_feature_screen_title_false_alarm, getColor(context, R.color.false_alarm)),
                        "",
                        StringUtils.setForegroundTextToPatternMatchingText(longMessage, getColor(context, R.color.false_alarm)),
                        R.drawable.icn_system_disarmed_hd,
                        getColor(context, R.color.false_alarm),
                        getString(context, R.string.done),
                        buttonColor));

        mmResources.put(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM.getValue(),
                new ResTuple(getTitleSpannableString(context, R.string.cancel_verify_feature_screen_title_real_alarm, getColor(context, R.color.confirm_alarm)),
                        "",
                        StringUtils.setForegroundTextToPatternMatchingText(longMessage, getColor(context, R.color.confirm_alarm)),
                        R.drawable.icn_system_armed_away_hd,
                        getColor(context, R.color.confirm_alarm),
                        getString(context, R.string.done),
                        buttonColor));

        // Has no text, and colours its button with false_alarm directly rather than with
        // buttonColor.
        mmResources.put(CancelVerifyFeatureScreenEnum.UNKNOWN.getValue(),
                new ResTuple("",
                        "",
                        "",
                        R.drawable.icn_warning_hd,
                        getColor(context, R.color.false_alarm),
                        getString(context, R.string.done),
                        context.getResources().getColor(R.color.false_alarm)));

        // Its title is a plain string with no colour applied, unlike the two alarm entries.
        mmResources.put(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_NOT_SENT.getValue(),
                new ResTuple(getString(context, R.string.cancel_verify_feature_screen_failure_signal_not_sent_first_title),
                        "",
                        StringUtils.setForegroundTextToPatternMatchingText(longMessage, getColor(context, R.color.confirm_alarm)),
                        R.drawable.icn_warning_hd,
                        getColor(context, R.color.confirm_alarm),
                        getString(context, R.string.close),
                        buttonColor));

        // Highlights the message with the confirm colour when isVerify is true and with the
        // false-alarm colour otherwise; the icon colour is black_20.
        mmResources.put(CancelVerifyFeatureScreenEnum.FAILURE_SIGNAL_ALREADY_SENT.getValue(),
                new ResTuple(getString(context, R.string.cancel_verify_feature_screen_failure_signal_already_sent_first_title),
                        "",
                        StringUtils.setForegroundTextToPatternMatchingText(longMessage, getColor(context, isVerify ? R.color.confirm_alarm : R.color.false_alarm)),
                        R.drawable.icn_warning_hd,
                        getColor(context, R.color.black_20),
                        getString(context, R.string.close),
                        buttonColor));
    }

    private String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    private int getColor(Context context, int resId) {
        return  context.getResources().getColor(resId);
    }

    /**
     * Loads the title and runs it through the same colouring helper used for the long message.
     */
    private CharSequence getTitleSpannableString(Context context, int titleResId, int textColor) {
        CharSequence string = getString(context, titleResId);
        return StringUtils.setForegroundTextToPatternMatchingText(string, textColor);
    }

    /**
     * A type with no entry falls back to the entry stored under key 0.
     */
    public ResTuple getResTuple(CancelVerifyFeatureScreenEnum cancelVerifyFeatureScreenEnum) {
        ResTuple resTuple = mmResources.get(cancelVerifyFeatureScreenEnum.getValue());
        if (resTuple == null) {
            // get default resource
            return mmResources.get(0);
        }
        return resTuple;
    }
}
