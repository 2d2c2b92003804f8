/*
 * Receives a dialog's result for a request code and supplies the tag that dialogs store.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.content.Intent;

public interface DialogListener {
    void onDialogFinished(int requestCode, int success, Intent data);
    String getListenerTag();
}
