/*
 * Shows a dashboard card for one offer, whose id comes from the cached dashboard response. Each
 * refresh reads that id: when it is not -1, the card is shown and a details request is queued, and
 * otherwise the card is hidden. The details response fills the title, body and image. Dismissing
 * opens a two-choice dialog whose result queues a dismiss request. A successful dismiss hides the
 * card and sets the id to -1 both here and in the cached dashboard response, so later refreshes
 * keep the card hidden.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.UpsellPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.DismissUpsellOfferRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetUpsellOfferDetailsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;

public class CardUpsellFragment extends AlarmCardFragment implements ReorderableCard
{
    /**
     * An offer id of -1 means no offer; the refresh, the card click and the dismiss request all
     * read this value.
     */
    private int mOfferId;

    private TextView mTitleText;
    private TextView mBodyText;
    private ImageView mOfferImage;

    @Override
    protected void init(View content)
    {
        mTitleText = (TextView)content.findViewById(R.id.card_upsell_title);
        mBodyText = (TextView)content.findViewById(R.id.card_upsell_body);
        mOfferImage = (ImageView)content.findViewById(R.id.card_upsell_image);

        content.findViewById(R.id.card_upsell_dismiss).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Title and body are joined by a newline, and the span covers everything after the
                // first newline, so the body renders at 60% size; e.g. "Hide?\nWhy" has its
                // newline at index 5, so the span runs from 6 to 9.
                String title = getString(R.string.upsell_dismiss_dialog_title) + "\n" + getString(R.string.upsell_dismiss_dialog_body);
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new RelativeSizeSpan(0.6f), title.indexOf("\n") + 1, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Request code 1 is the value onDialogFinished checks; the first choice is
                // preselected, so index 0 is sent unless the user picks otherwise.
                AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew.Builder(CardUpsellFragment.this, 1)
                        .title(spannableString)
                        .singleChoiceItems(new String[] { getString(R.string.upsell_dismiss_dialog_not_relevant), getString(R.string.upsell_dismiss_dialog_not_interested) })
                        .setSelectedSingleChoiceItem(0)
                        .positiveButton(R.string.tfa_dialog_submit)
                        .negativeButton(R.string.generic_dialog_cancel_button_negative)
                        .build();
                showFragmentDialog(dialog);
            }
        });

        content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping anywhere on the card opens the offer detail web view, with the current
                // offer id passed as a string.
                WebViewBasicFragment webViewBasicFragment = WebViewBasicFragment.newInstance(WebViewItemEnum.UPSELL_OFFER_DETAIL,
                                                                                             Integer.toString(mOfferId), R.string.menu_upsell);
                startNewFragment(webViewBasicFragment, true);
            }
        });
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // Because this is always true, every refresh re-reads the offer id and may queue a new
        // details request.
        return true; // Refresh whenever it's available
    }

    @Override
    protected void doRefreshCard()
    {
        // A missing dashboard response is treated the same as no offer.
        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if (dashboardResponse != null)
        {
            mOfferId = dashboardResponse.getUpsellOfferId();
        }
        else
        {
            mOfferId = -1;
        }

        if (mOfferId != -1)
        {
            toggleCard(true);
            GetUpsellOfferDetailsRequest upsellOfferDetailsRequest = new GetUpsellOfferDetailsRequest(getSelectedCustomerId(), mOfferId);
            upsellOfferDetailsRequest.setListener(new BaseModelRequestListener<>(upsellOfferDetailsRequest, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(upsellOfferDetailsRequest);
        }
        else
        {
            toggleCard(false);
        }
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    @Override
    public int getCardTitleResource()
    {
        return 0;
    }

    @Override
    public Class getCardDataClass()
    {
        return GetUpsellOfferDetailsResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response)
    {
        // Any response counts as data; the card shows and hides itself through toggleCard instead.
        return true;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_upsell_fragment;
    }

    @Override
    public int getContainerId()
    {
        return 2113929239;
    }

    @Override
    public int getCardTypeEnum()
    {
        // !!!WARNING!!!
        // THIS ID CAN NEVER CHANGE.
        // If it needs to be unique, create a new ID.
        return 22;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152023;
    }


    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        // No fragment is returned; taps are handled by the content click listener set in init.
        return null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new UpsellPermissionsChecker();
    }

    @Override
    protected boolean shouldShowCardTitle()
    {
        return false;
    }

    @Override
    public boolean isUpdateRelevant(String canonicalName)
    {
        return GetUpsellOfferDetailsRequest.class.getCanonicalName().equals(canonicalName) ||
               DismissUpsellOfferRequest.class.getCanonicalName().equals(canonicalName);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle data)
    {
        if (response instanceof GetUpsellOfferDetailsResponse)
        {
            GetUpsellOfferDetailsResponse getUpsellOfferDetailsResponse = (GetUpsellOfferDetailsResponse) response;

            mTitleText.setText(getUpsellOfferDetailsResponse.getUpsellOfferItem().getUpsellOfferHeaderText());
            mBodyText.setText(getUpsellOfferDetailsResponse.getUpsellOfferItem().getUpsellOfferBodyText());

            byte[] bytes = getUpsellOfferDetailsResponse.getUpsellOfferItem().getUpsellOfferImage();
            // decodeByteArray returns null for bytes it cannot decode, which leads to the branch
            // that hides the card.
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            if (bitmapImage != null)
            {
                // The bitmap set here earlier is recycled before the new one replaces it; on the
                // first load there is no drawable and nothing is recycled.
                BitmapDrawable drawable = (BitmapDrawable)mOfferImage.getDrawable();
                if (drawable != null)
                {
                    Bitmap oldBitmap = drawable.getBitmap();
                    oldBitmap.recycle();
                }

                mOfferImage.setImageBitmap(bitmapImage);
            }
            else
            {
                AlarmLogger.w("Upsell bitmap was invalid, hiding upsell card");

                // Bitmap won't convert, just hide it
                toggleCard(false);
                invalidateOffer();
            }
        }
        else if (response instanceof DismissUpsellOfferResponse)
        {
            // A failed dismiss leaves the card visible and the offer id unchanged, and only shows
            // a toast.
            if (((DismissUpsellOfferResponse)response).isSuccess())
            {
                toggleCard(false);
                invalidateOffer();
            }
            else
            {
                showToastFromBackground(R.string.upsell_dismiss_error_toast);
            }
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Only acts for request code 1 (the dismiss dialog) when it finishes with result code 1.
        if (requestCode == 1 && resultCode == 1)
        {
            // The result defaults to -1 when no choice extra is present, which skips the request.
            int selectedChoice = data.getIntExtra("selected_single_choice_item", -1);

            if (selectedChoice > -1)
            {
                // The flag is false for the first choice (index 0) and true for the second (index
                // 1).
                DismissUpsellOfferRequest dismissUpsellOfferRequest = new DismissUpsellOfferRequest(getSelectedCustomerId(),
                                                                                                    mOfferId,
                                                                                                    selectedChoice > 0);
                dismissUpsellOfferRequest.setListener(new BaseModelRequestListener<>(dismissUpsellOfferRequest, getApplicationInstance()));
                getApplicationInstance().getRequestProcessor().queueRequest(dismissUpsellOfferRequest);
            }
        }
    }

    /**
     * Sets the offer id to -1 in both places, so a refresh from the cached dashboard response
     * hides the card until a response with a new id replaces it.
     */
    private void invalidateOffer()
    {
        mOfferId = -1;

        GetDashboardResponse getDashboardResponse = getCachedResponse(GetDashboardResponse.class);
        if (getDashboardResponse != null)
        {
            getDashboardResponse.setUpsellOfferId(-1); // wipe it out until next refresh, so no cached data left around
        }
    }
}
