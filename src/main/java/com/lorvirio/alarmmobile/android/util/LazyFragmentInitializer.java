/*
 * Adapts an Executable that maps a Bundle to a Fragment: each exec call goes through an inner
 * Executable to the subclass's newFragment, passing the same Bundle and returning its fragment.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class LazyFragmentInitializer extends Executable<Bundle, Fragment>
{
    private Executable<Bundle, Fragment> mFragmentInitializer = new Executable<Bundle, Fragment>()
    {
        @Override
        public Fragment exec(Bundle arg)
        {
            return newFragment(arg);
        }
    };

    @Override
    public Fragment exec(Bundle arg)
    {
        return mFragmentInitializer.exec(arg);
    }

    public abstract Fragment newFragment(Bundle args);
}
