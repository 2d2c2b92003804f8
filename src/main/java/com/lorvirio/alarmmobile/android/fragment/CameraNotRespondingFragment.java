/*
 * Shows the screen for a camera that is not responding, which offers two ways out. One tap opens
 * the live video fragment. The other opens the contact-support web view titled with the support
 * menu string. Both are pushed with startNewFragment and true, and access to the screen is checked
 * by the live-video permission checker.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

public class CameraNotRespondingFragment extends AlarmFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.camera_not_responding_fragment, container, false);
        view.findViewById(R.id.camera_not_responding_live_video).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlarmFragment frag = createVideoFragment();
                startNewFragment(frag, true);
            }
        });
        view.findViewById(R.id.camera_not_responding_contact_support).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT, R.string.menu_support), true);
            }
        });
        return view;
    }

    /**
     * A new video fragment is built on every tap, so each visit starts fresh.
     */
    private AlarmFragment createVideoFragment()
    {
        return new VideoFragmentMvp();
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new LiveVideoPermissionsChecker();
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.camera_not_responding_tab_text;
    }
}
