/*
 * Holds one footer listener, replaced on each set, which subclasses can notify when a footer
 * opens.
 */
package com.lorvirio.alarmmobile.android.view;

public class BaseCardFooter  {

    protected CardFooterListener mCardFooterListener;

    public void setCardFooterListener(CardFooterListener listener) {
        this.mCardFooterListener = listener;
    }

    public interface CardFooterListener {
        void onFooterOpen();
    }

}
