/*
 * Shows an invitation card to add dashboard cards, and hides it when another selectable card
 * already has something to show. shouldRefreshCard keeps the latest cached
 * GetDashboardCardSettingsResponse in mLastResponse and reports a refresh when it changes.
 * doRefreshCard rebuilds the header with a brand-tinted icon and the title. It then scans the card
 * settings list, asking each card fragment the application returns for its permissions and its
 * cached data.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.util.ArrayList;

/**
 * Add Cards Card.
 * Shown when no other selected card has data to display; tapping it launches the
 * {@link com.lorvirio.alarmmobile.android.fragment.EditDashboardFragment}.
 */
public class CardAddCardsFragment extends AlarmCardFragment {

    /**
     * Content layout, emptied on every refresh; this class adds nothing to it.
     */
    private LinearLayout mRoot;
    private LayoutInflater mInflater;
    private GetDashboardCardSettingsResponse mLastResponse;

    @Override
    protected void init(View content) {
        // The progress bar is hidden once at init and never shown again by this class.
        mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);
        mRoot = (LinearLayout) content.findViewById(R.id.card_add_cards_root);
        mInflater = LayoutInflater.from(getAlarmActivity());
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard() {
        GetDashboardCardSettingsResponse newResponse = getCachedResponse(GetDashboardCardSettingsResponse.class);

        boolean shouldRefresh = true;

        // Same rule as the other cards: no cached response means no refresh, the first response
        // always refreshes, and later ones refresh only when equals reports a change.
        if (newResponse == null) {
            shouldRefresh = false;
        } else if (mLastResponse == null) {
            mLastResponse = newResponse;
        } else {
            if (mLastResponse.equals(newResponse)) {
                shouldRefresh = false;
            }
            mLastResponse = newResponse;
        }

        return shouldRefresh;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected void doRefreshCard() {
        // Both layers are cleared first, so repeated refreshes do not stack header views.
        mMainHeaderLayer.removeAllViews();
        mRoot.removeAllViews();

        View addCardsLayout = mInflater.inflate(R.layout.card_add_cards_item, mMainHeaderLayer, false);
        ImageView cardIcon = (ImageView) addCardsLayout.findViewById(R.id.card_icon);
        BrandingUtils.setImageViewTint(cardIcon, getAlarmApplication().getBrandingManager().getBrandingColor());

        mMainHeaderLayer.addView(addCardsLayout);
        // The header height is switched to wrap content so that it fits the inflated item.
        mMainHeaderLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView addCardsTextView = (TextView) addCardsLayout.findViewById(R.id.card_text);

        addCardsTextView.setText(getResources().getString(R.string.add_cards_title));
        addCardsTextView.setTextColor(getColor(R.color.header_text_color));

        boolean showCard = true;

        // Show the Add Cards card if and only if there are not available cards to show for the selected customer,
        // that we have permissions for.
        ArrayList<DashboardCardListItem> cardsList = mLastResponse.getDashboardCardSettingsList();

        for (DashboardCardListItem item : cardsList) {
            ReorderableCard card = getAlarmApplication().getDashboardCardFragment(item.getCardType());
            // A card hides this one only when all of these hold: it is user-editable, it is
            // selected, its fragment is available, its permissions are enough for the selected
            // customer, and it reports data in its cached response. For example, a selected
            // action-sets card with one set that has actions hides this card, and the first such
            // match ends the scan.
            if (item.isUserEditable() &&
                    item.isSelected() && // get the card selection state, do NOT show card if it's hidden (user toggled switch off)
                    card != null && // implies its fragment was unable to be initialized so no need to check anything else
                        card.getPermissionsChecker().hasSufficientPermissions(
                                getAlarmApplication().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()) &&
                                card.cardHasData(getCachedResponse(card.getCardDataClass()))) {
                showCard = false;
                break;
            }
        }

        toggleCard(showCard);
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.add_cards_title;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_add_cards_fragment;
    }

    @Override
    public int getContainerId() {
        return R.id.dashboard_card_add_cards_layout;
    }

    @Override
    public int getContainerParentId() {
        return 2097152011;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new EditDashboardFragment();
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // No permissions are required, so this card is never blocked by customer permissions.
        return new NoPermissionsChecker();
    }
}
