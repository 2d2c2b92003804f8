package com.lorvirio.alarmmobile.android.view;

import android.view.View;

/**
 * Classes implementing this interface can be put into a {@link CardFooterLayout}.
 * Provides methods to configure the footer header and content.
 */
public interface CardFooter {

    /**
     * When false, the header is shown but does not respond to taps.
     */
    boolean canOpen();

    void activateHeader();

    void deactivateHeader();

    void onOpen();

    View getHeader();

    View getContent();

}
