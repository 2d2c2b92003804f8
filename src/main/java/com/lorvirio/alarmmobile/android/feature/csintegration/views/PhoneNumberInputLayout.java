/*
 * Builds a phone number field from a layout resource, keeps references to its inner EditText and
 * TextInputLayout, and lets callers read trimmed text, set text and show error messages; a
 * read-only flag given at construction turns off focus and clicks on both views.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.views;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * A container for a phone number EditText wrapped in a TextInputLayout.
 */
public class PhoneNumberInputLayout extends LinearLayout {

    /**
     * Both references are set once in init from the inflated layout, and every accessor below
     * assumes they are non-null.
     */
    private EditText mPhoneNumberEdit;
    private TextInputLayout mPhoneNumberLayout;

    public PhoneNumberInputLayout(Context context, boolean isReadOnly) {
        super(context);
        init(context, isReadOnly);

    }

    private void init(Context context, boolean isReadOnly) {
        // Inflating with this as the root attaches the layout's views under this LinearLayout and
        // returns this, so the findViewById calls search this container's own children.
        View view = inflate(context, R.layout.phone_number_text_input_layout, this);
        mPhoneNumberEdit = (EditText) view.findViewById(R.id.phone_number_edit_text);
        mPhoneNumberLayout = (TextInputLayout) view.findViewById(R.id.phone_number_text_input_layout);

        //Read-only layouts are neither focusable nor clickable
        if (isReadOnly) {
            // Turning off focus on both the wrapper and the edit text keeps the field from taking
            // input, since focus could otherwise reach the EditText directly.
            mPhoneNumberLayout.setFocusable(false);
            mPhoneNumberLayout.setClickable(false);
            mPhoneNumberEdit.setFocusable(false);
            mPhoneNumberEdit.setClickable(false);
        }
    }

    public String getText() {
        // Surrounding whitespace is removed, so a field holding " 555 0100 " returns "555 0100";
        // an empty field returns an empty string.
        return mPhoneNumberEdit.getText().toString().trim();
    }

    public void setText(String text) {
        mPhoneNumberEdit.setText(text);
    }

    public void setErrorEnabled(boolean enabled) {
        //Errors stay disabled regardless of the argument
        mPhoneNumberLayout.setErrorEnabled(false);
    }

    public void setError(String msg) {
        // The message goes straight to the TextInputLayout, which is the view that shows error
        // text under the field.
        mPhoneNumberLayout.setError(msg);
    }

}
