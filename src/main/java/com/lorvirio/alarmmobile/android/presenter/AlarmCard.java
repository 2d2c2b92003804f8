/*
 * Builds a dashboard card from up to three optional parts, a header, a content and a footer, each
 * implementing Content. createView inflates the card layout once and places the parts, in that
 * order, into its inner container, while a content overlay goes into the outer card view. Callers
 * then attachView to a parent, call update to refresh the parts, and destroyView to tear the parts
 * down and remove the card. A click on a part's view is routed back to that part's handleClick,
 * and each concrete card supplies the permissions checker for its feature.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public abstract class AlarmCard {

    /**
     * Contract for one part of a card. setup must run before getView or attachClickListener, and
     * tearDown receives the same container that setup was given.
     */
    public interface Content {

        void setup(Context context, LayoutInflater inflater, ViewGroup container);

        void tearDown(ViewGroup container);

        void update();

        View getView();

        void attachClickListener(View.OnClickListener clickListener);

        void handleClick();

        boolean hasOverlay();

        Content getOverlay();
    }

    public interface Header extends Content {

    }

    public interface Footer extends Content {

    }

    /**
     * Root view of the card. It is null until createView and null again after destroyView, which
     * is what lets a later createView rebuild the card.
     */
    protected ViewGroup mView;
    /**
     * Inner group that holds the header, content and footer views. The content overlay is not
     * placed here.
     */
    protected ViewGroup mContainer;
    private Header mHeader;
    private Content mContent;
    private Footer mFooter;

    /**
     * Any part may be null; the has* checks make every method skip a missing part.
     */
    public AlarmCard(Header header, Content content, Footer footer) {
        mHeader = header;
        mContent = content;
        mFooter = footer;
    }

    public void createView(Context context, LayoutInflater inflater) {
        // This guard makes repeated calls harmless; once built, the parts are neither set up again
        // nor added twice.
        if (null == mView) {
            mView = (ViewGroup) inflater.inflate(R.layout.adc_dashboard_card, null, false);
            mContainer = mView.findViewById(R.id.container);

            // addView appends, so setting up header, then content, then footer fixes their child
            // order in the container.
            if (hasHeader()) {
                mHeader.setup(context, inflater, mContainer);
                mHeader.attachClickListener(getHeaderClickListener());
                mContainer.addView(mHeader.getView());
            }
            if (hasContent()) {
                mContent.setup(context, inflater, mContainer);
                mContent.attachClickListener(getContentClickListener());
                mContainer.addView(mContent.getView());

                // The overlay is set up against mView and added to it after the container, so it
                // is a sibling of the container rather than a child; it only exists when content
                // does.
                if (mContent.hasOverlay()) {
                    mContent.getOverlay().setup(context, inflater, mView);
                    mView.addView(mContent.getOverlay().getView());
                }
            }
            if (hasFooter()) {
                mFooter.setup(context, inflater, mContainer);
                mFooter.attachClickListener(getFooterClickListener());
                mContainer.addView(mFooter.getView());
            }
        }
    }

    /**
     * Does nothing before createView. Android's addView throws if mView still has a parent, so
     * call detachView before attaching elsewhere.
     */
    public void attachView(ViewGroup to) {
        if (null != mView) {
            to.addView(mView);
        }
    }

    public void createAndAttachView(Context context, LayoutInflater inflater, ViewGroup to) {
        createView(context, inflater);
        attachView(to);
    }

    /**
     * Only removes the card from its parent; mView and the parts stay built, so attachView can
     * reuse them without rebuilding.
     */
    public void detachView() {
        if (mView != null && mView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
        }
    }

    /**
     * Parts whose view is null, because they were never set up or were torn down, are skipped
     * rather than updated.
     */
    public void update() {
        if (hasHeader() && mHeader.getView() != null) {
            mHeader.update();
        }
        if (hasContent() && mContent.getView() != null) {
            mContent.update();
        }
        if (hasFooter() && mFooter.getView() != null) {
            mFooter.update();
        }
    }

    /**
     * The overlay is torn down with mView, the same container it was set up with, while the other
     * parts use mContainer. Clearing mView at the end makes the next createView build a fresh
     * card.
     */
    public void destroyView() {
        if (hasHeader()) {
            mHeader.tearDown(mContainer);
        }
        if (hasContent()) {
            if (mContent.hasOverlay()) {
                mContent.getOverlay().tearDown(mView);
            }
            mContent.tearDown(mContainer);
        }
        if (hasFooter()) {
            mFooter.tearDown(mContainer);
        }

        detachView();
        mView = null;
    }

    public Content getContent() {
        return mContent;
    }

    public boolean hasFooter() {
        return mFooter != null;
    }

    public boolean hasHeader() {
        return mHeader != null;
    }

    public boolean hasContent() {
        return mContent != null;
    }

    /**
     * Each call returns a new listener that reads mHeader at click time; the footer and content
     * variants below work the same way.
     */
    public View.OnClickListener getHeaderClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader.handleClick();
            }
        };
    }

    public View.OnClickListener getContentClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContent.handleClick();
            }
        };
    }

    public View.OnClickListener getFooterClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFooter.handleClick();
            }
        };
    }

    /**
     * Each concrete card returns the checker for the permissions its feature needs.
     */
    public abstract PermissionsChecker getPermissionsChecker();

}
