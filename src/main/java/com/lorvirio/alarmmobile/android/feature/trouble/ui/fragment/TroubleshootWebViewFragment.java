/*
 * Shows a troubleshooting web page for one device's trouble condition inside the shared web-view
 * fragment. newInstance stores the device id and condition type in the arguments, and onCreateView
 * copies them into fields. doRefresh queues a GetTroubleUrlRequest built from those fields until a
 * URL has loaded, and the matching response is handed to the inherited URL handler.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.request.GetTroubleUrlRequest;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class TroubleshootWebViewFragment extends EmberWebViewFragment
{

    private int mDeviceID;
    private int mTroubleConditionType;

    /**
     * The values go into the arguments bundle rather than constructor fields because Android keeps
     * a fragment's arguments when it recreates the fragment.
     */
    public static TroubleshootWebViewFragment newInstance(int deviceID, int troubleConditionType)
    {
        final Bundle b = new Bundle();
        b.putInt("DEVICE_ID", deviceID);
        b.putInt("TROUBLE_CONDITION_TYPE", troubleConditionType);

        TroubleshootWebViewFragment fragment = new TroubleshootWebViewFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Without arguments, both fields keep their default of 0 and are sent in the request as 0.
        Bundle args = getArguments();
        if (args != null)
        {
            mDeviceID = args.getInt("DEVICE_ID");
            mTroubleConditionType = args.getInt("TROUBLE_CONDITION_TYPE");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new NoPermissionsChecker();
    }

    @Override
    public void doRefresh()
    {
        // mUrlLoadedOnce comes from the superclass; once a URL has loaded, further refreshes queue
        // nothing.
        if (!mUrlLoadedOnce)
        {
            GetTroubleUrlRequest request = new GetTroubleUrlRequest(getSelectedCustomerId(), mDeviceID, mTroubleConditionType);
            request.setListener(new BaseModelRequestListener<GetTroubleUrlResponse>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public boolean hasTitle()
    {
        return false;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        // Guard against loading the URL more than once
        if (response instanceof GetTroubleUrlResponse && !mUrlLoadedOnce)
        {
            // The response is passed to the inherited handler typed as a GetWebViewUrlResponse.
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        // Only results of GetTroubleUrlRequest reach doHandleUpdate, matched by canonical class
        // name.
        return requestClass.equals(GetTroubleUrlRequest.class.getCanonicalName());
    }

    @Override
    public boolean onlyLoadUrlOnce()
    {
        // Tells the superclass to load the URL once, in line with the mUrlLoadedOnce checks in
        // doRefresh and doHandleUpdate.
        return true;
    }

    @Override
    public boolean locksToCurrentOrientation()
    {
        return true;
    }

    @Override
    public boolean handleBackButton()
    {
        // Back closes this fragment, and returning true marks the press as handled.
        finishFragment();
        return true;
    }
}
