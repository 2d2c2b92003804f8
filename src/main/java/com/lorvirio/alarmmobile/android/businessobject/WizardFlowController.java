/*
 * Tracks a wizard's navigation as a stack: moving forward pushes the next page, moving back pops,
 * and the page shown is the one on top.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import java.util.Stack;

/**
 * The stack of pages a wizard has shown; the top is the page shown now. Subclasses push the first
 * page and choose the next ones.
 */
public class WizardFlowController<T>
{
    protected final Stack<T> mPageStack = new Stack<>();

    public T getCurrentPage()
    {
        // Throws EmptyStackException while nothing has been pushed, so the first page must be
        // pushed before this is called.
        return mPageStack.peek();
    }

    public void pushPage(T page)
    {
        mPageStack.push(page);
    }

    public T popPage()
    {
        return mPageStack.pop();
    }

    /**
     * Returns to the page before the current one; the first page is never left this way.
     */
    public void goBackAPage()
    {
        // With pages A, B, C, a call leaves A, B. With only A, it does nothing, unlike popPage,
        // which would empty the stack.
        if (mPageStack.size() > 1)
        {
            mPageStack.pop();
        }
    }
}
