/*
 * Shows a static dealer card with a logo and text. Tapping it, or launching the card, opens a web
 * view of the dealer portal. The card does not depend on any response data: shouldRefreshCard and
 * cardHasData always return true, and doRefreshCard does nothing.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class CardMyDealer extends AlarmCardFragment implements ReorderableCard
{

    private View mRoot;

    @Override
    protected void init(View content)
    {
        // The logo and text are set once here and never change on refresh.
        mRoot = content;
        ((ImageView)mRoot.findViewById(R.id.logo_my_dealer)).setImageResource(R.drawable.my_dealer_logo);
        ((TextView)mRoot.findViewById(R.id.text_my_dealer)).setText(R.string.my_dealer_card_text);

        // The listener sits on the parent layout, so a tap anywhere in that layout opens the
        // portal.
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startNewFragment(webViewFragment(), true);
            }
        };

        LinearLayout layout = (LinearLayout) mRoot.findViewById(R.id.parent_mydealer_layout);
        layout.setOnClickListener(clickListener);
    }

    /**
     * Returns a fresh fragment on every call, so each tap or launch gets its own instance.
     */
    private WebViewBasicFragment webViewFragment()
    {
        return WebViewBasicFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL, R.string.my_dealer_title);
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // Always true, but the refresh itself is empty, so nothing is redrawn.
        return true;
    }

    @Override
    protected void doRefreshCard()
    {

    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    public int getCardTitleResource()
    {
        return R.string.main_dealer_card_title;
    }

    @Override
    public Class getCardDataClass()
    {
        // BaseResponse is returned here, since this card reads no specific response type.
        return BaseResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        // Reports data for any response, so the card is never hidden for lack of data.
        return true;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_my_dealer;
    }

    @Override
    public int getContainerId()
    {
        return 2113929240;
    }

    @Override
    public int getCardTypeEnum()
    {
        return 20;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152024;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return webViewFragment();
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new MyDealerPortalPermissionsChecker();
    }
}
