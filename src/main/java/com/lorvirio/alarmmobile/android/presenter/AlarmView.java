/*
 * Contract a screen implements so its presenter can reach its context and locale, be told of lost
 * connectivity, and be created and cached under the key the view supplies.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.Locale;

public interface AlarmView<P extends AlarmPresenter > {

    Context getViewContext();

    Locale getViewLocale();

    <T extends BaseTokenRequest> void onNoConnection(T baseTokenRequest);

    P createPresenter();

    String getPresenterKey();
}
