/*
 * Callback that receives a result intent together with the request code that started it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;

public interface PictureHandler {
    void sendResult(int requestCode, Intent data);
}
