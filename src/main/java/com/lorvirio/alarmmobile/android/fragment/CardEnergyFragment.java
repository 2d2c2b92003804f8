/*
 * Shows a fixed dashboard card for energy usage with no data of its own. The card's glyph is
 * tinted when branding supplies a custom color. Tapping the card logs an analytics event and opens
 * EnergyUsageFragment. Refresh is always allowed and does nothing, and cardHasData accepts every
 * response.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.EnergyConsumptionPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

public class CardEnergyFragment extends AlarmCardFragment implements ReorderableCard {
    @Override
    protected void init(View content) {
        ImageView energyGlyph = (ImageView) content.findViewById(R.id.card_energy_glyph);

        // Tints the glyph only when the branding defines a custom color; otherwise the layout's
        // own glyph color stays.
        if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
            setGlyphTintColor(energyGlyph);
        }

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before navigation, on every tap of the card.
                ADCAnalyticsUtilsActions.feature("Energy",
                        "Dashboard", "View Energy Usage Data");
                startNewFragment(getFragmentToLaunch(), true);
            }
        });
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new EnergyConsumptionPermissionsChecker();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    /**
     * Left empty because the card's content is static and nothing needs to be updated on refresh.
     */
    @Override
    protected void doRefreshCard() {

    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    public int getCardTitleResource() {
        return R.string.energy_card_title;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_energy_fragment;
    }

    @Override
    public int getContainerId() {
        return 2113929224;
    }

    @Override
    public int getContainerParentId() {
        return 2097152008;
    }

    @Override
    public int getCardTypeEnum() {
        return 6;
    }

    @Override
    public Class getCardDataClass() {
        return GetDashboardResponse.class;
    }

    @Override
    public <T extends BaseResponse> boolean cardHasData(T response) {
        // Returns true for any response, including null, so this card never reports missing data.
        return true;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new EnergyUsageFragment();
    }
}
