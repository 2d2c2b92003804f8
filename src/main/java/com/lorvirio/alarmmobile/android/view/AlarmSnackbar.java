/*
 * A bottom bar styled like a snackbar but built from a custom layout with a message TextView and
 * an action Button. make inflates that layout and hands both child views to a ContentViewCallback,
 * which fades them in and out. It then sets the text and duration. The fluent setters find the
 * same children by id on the bar's view and return this for chaining. The action button fades only
 * while it is visible, which setAction ensures.
 */
package com.lorvirio.alarmmobile.android.view;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;

public class AlarmSnackbar extends BaseTransientBottomBar<AlarmSnackbar> {


    /**
     * Constructor for the transient bottom bar.
     *
     * @param parent          The parent for this transient bottom bar.
     * @param content         The content view for this transient bottom bar.
     * @param contentViewCallback The content view callback for this transient bottom bar.
     */
    public AlarmSnackbar(ViewGroup parent, View content, BaseTransientBottomBar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        // Every instance gets the light gray background here, including instances not built
        // through make.
        getView().setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.light_gray));
    }

    public static AlarmSnackbar make(@NonNull CoordinatorLayout parent, @NonNull CharSequence text,
                              @Duration int duration) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false, so the parent supplies layout params only; the base class
        // constructor takes the content view.
        View content = inflater.inflate(R.layout.alarm_snackbar, parent, false);

        TextView tv = (TextView) content.findViewById(R.id.snackbar_text);
        Button btn = (Button) content.findViewById(R.id.snackbar_action);
        // The callback keeps direct references to these two views, so the fades act on the same
        // instances that setText and setAction later find by id.
        ContentViewCallback cvc = new ContentViewCallback(tv, btn);

        AlarmSnackbar snackbar = new AlarmSnackbar(parent, content, cvc);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    public static AlarmSnackbar make(@NonNull CoordinatorLayout parent, @StringRes int resId,
                                     @Duration int duration) {
        // Resolves the string resource and delegates, so both overloads build the bar the same
        // way.
        return make(parent, parent.getResources().getText(resId), duration);
    }

    public AlarmSnackbar setText(@NonNull CharSequence message) {
        final TextView tv = (TextView) getView().findViewById(R.id.snackbar_text);
        tv.setText(message);
        return this;
    }

    public AlarmSnackbar setAction(@NonNull CharSequence text, final View.OnClickListener listener) {
        final Button btn = (Button) getView().findViewById(R.id.snackbar_action);

        btn.setText(text);
        btn.setVisibility(View.VISIBLE);

        // The caller's listener is wrapped so that each click runs it first and then dismisses the
        // bar. The listener must be non-null, since it is invoked unguarded.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                // Now dismiss the Snackbar
                dismiss();
            }
        });
        return this;
    }

    /**
     * Sets the action to be displayed.
     *
     * @param resId    String resource to display for the action
     * @param listener callback to be invoked when the action is clicked
     */
    public AlarmSnackbar setAction(@StringRes int resId, View.OnClickListener listener) {
        // Resolves the text through the bar's context and delegates, so visibility and
        // dismiss-on-click behave the same as in the CharSequence overload.
        return setAction(getContext().getText(resId), listener);
    }

    /**
     * Sets the text color of the action specified in
     * {@link #setAction(CharSequence, android.view.View.OnClickListener)}.
     */
    public AlarmSnackbar setActionTextColor(@ColorInt int color) {
        final Button btn = (Button) getView().findViewById(R.id.snackbar_action);
        btn.setTextColor(color);
        return this;
    }

    /**
     * The base class calls these methods with a delay and a duration when showing and hiding the
     * bar. Each one first resets alpha, so the fade starts from a known value even if an earlier
     * animation was cut short.
     */
    public static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {

        private TextView mmMessageView;
        private Button mmActionView;

        public ContentViewCallback(TextView tv, Button btn) {
            mmMessageView = tv;
            mmActionView = btn;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            ViewCompat.setAlpha(mmMessageView, 0f);
            ViewCompat.animate(mmMessageView).alpha(1f).setDuration(duration)
                    .setStartDelay(delay).start();

            // A hidden action button is left untouched, so it stays invisible and no animation
            // runs on it.
            if (mmActionView.getVisibility() == View.VISIBLE) {
                ViewCompat.setAlpha(mmActionView, 0f);
                ViewCompat.animate(mmActionView).alpha(1f).setDuration(duration)
                        .setStartDelay(delay).start();
            }
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            ViewCompat.setAlpha(mmMessageView, 1f);
            ViewCompat.animate(mmMessageView).alpha(0f).setDuration(duration)
                    .setStartDelay(delay).start();

            if (mmActionView.getVisibility() == View.VISIBLE) {
                ViewCompat.setAlpha(mmActionView, 1f);
                ViewCompat.animate(mmActionView).alpha(0f).setDuration(duration)
                        .setStartDelay(delay).start();
            }
        }

    }
}
