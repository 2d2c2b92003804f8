/*
 * Shows a contact-us card with the dashboard's contact text and the branding login logo, and opens
 * the support web page when the card body is tapped. Any cached dashboard response triggers a
 * refresh, and doRefreshCard fills the views from it. The last three methods report the card type,
 * data class and data check used for reordering.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.ContactUsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

public class CardContactUsFragment extends AlarmCardFragment implements ReorderableCard {

    private View mRoot;
    private GetDashboardResponse mLastResponse;


    @Override
    protected void init(View content) {

        mLastResponse = null;
        mRoot = content;
    }

    @Override
    protected boolean shouldRefreshCard() {

        boolean shouldRefresh = true;
        // A refresh happens for every non-null dashboard response, even when it is unchanged.
        GetDashboardResponse newResponse = getCachedResponse(GetDashboardResponse.class);

        if (newResponse == null) {

            shouldRefresh = false;
        } else {
            mLastResponse = newResponse;
        }

        return shouldRefresh;
    }

    @Override
    public boolean canRefresh() { return true; }

    @Override
    protected void doRefreshCard() {

        // Without a stored response, the text and logo are left as they were, but the click
        // listener below is still set.
        if (mLastResponse != null) {


            TextView contactUsText =  (TextView) mRoot.findViewById(R.id.card_contact_us_text);
            contactUsText.setText(mLastResponse.getContactUsText());

            byte[] loginLogo = getApplicationInstance().getBrandingManager().getLoginLogo();
            // A null logo leaves the image untouched. If the bytes cannot be decoded,
            // decodeByteArray returns null and the image is cleared.
            if (loginLogo != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(loginLogo, 0, loginLogo.length);
                ImageView loginLogoView = (ImageView) mRoot.findViewById(R.id.logo_contact_us);
                loginLogoView.setImageBitmap(bitmap);
            }
        }

        View.OnClickListener contactSupportListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT, R.string.menu_support), true);
            }
        };

        // The layout is found from the fragment's root view, not mRoot, and its listener is
        // replaced on every refresh.
        LinearLayout contactUsLayout = (LinearLayout) getView().findViewById(R.id.parent_contactus_layout);
        contactUsLayout.setOnClickListener(contactSupportListener);
    }

    @Override
    protected boolean usesCardOverlay() { return false; }

    @Override
    public int getCardTitleResource() { return R.string.menu_contact_us; }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_contact_us;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // Same destination as the body click listener.
        return WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT, R.string.menu_support);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {

        return new ContactUsPermissionsChecker();
    }

    @Override
    public int getContainerId() {
        return R.id.card_contact_us_container;
    }

    @Override
    public int getContainerParentId() {
        return 2097152016;
    }

    @Override
    public int getCardTypeEnum() {

        return 11;
    }

    @Override
    public Class getCardDataClass() {

        return GetDashboardResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {

        // Any GetDashboardResponse, including a subclass, counts as data; its contents are not
        // checked.
        return (response instanceof GetDashboardResponse);
    }
}
