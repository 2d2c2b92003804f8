/*
 * Builds the sliding navigation menu: a dropdown of customer accounts at the top and a list of
 * feature rows below it. onCreateView inflates the layout, adds one highlighted row per customer
 * session when there is more than one, and then calls doRefresh. doRefresh clears mMenuItems and
 * rebuilds it, either from a fixed solar-only set or from the ordered ids in the menu_items
 * resource array, where addMenuItem drops any feature whose permissions checker fails and dealer
 * items are spliced in after their anchor ids. Each MenuItem owns its inflated row and click
 * listener, and most listeners clear the back stack before starting a feature fragment. The review
 * and logout rows open dialogs whose request codes 1 and 0 come back through onDialogFinished,
 * which queues review requests, opens the store or logs out.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.businessobject.PromptTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlWebViewPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlFragment;
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment;
import com.lorvirio.alarmmobile.android.feature.csintegration.CSIntegrationMainFragment;
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.ViewChangeCentralStationInfoPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragment;
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.feature.zwavescenes.permission.ZWaveScenesPermissionChecker;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.AddEquipmentDealerPortalPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.CCReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DealerBasedReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DigitalLockerPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.EnergyConsumptionPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.HomeDealerPortalPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.IrrigationPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment.HomeViewFragment;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PronetMyAccountPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReferAFriendPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReportPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ReviewThisAppPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.RouterLimitsDealerPortalPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SendFeedbackPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ShopDealerPortalPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ThermostatsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.TwitterPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.UpsellMenuPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.WaterPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.WellnessPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.SlidingDropdownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Overrides AlarmFragment hooks such as doRefresh, onDialogFinished, getPermissionsChecker and
 * isUpdateRelevant, so the base class drives refreshes and dialog results into this menu.
 */
public class MenuFragment extends AlarmFragment {

    /**
     * Set from the fragment arguments in onCreateView and read by doRefresh to pick the short
     * solar-only menu over the resource-driven one. It stays false when no arguments were
     * supplied.
     */
    private boolean mIsSolarOnlyMenu;
    /**
     * Container that receives every row built by doRefresh. It is emptied at the start of each
     * refresh, so rows never pile up across refreshes.
     */
    protected LinearLayout mMenuList;
    private TextView mCustomerAccountName;
    /**
     * Ordered model behind mMenuList, with one MenuItem per visible row including section headers.
     * setSelectedRow falls back to index 0, so the first entry added is the default highlighted
     * row.
     */
    protected ArrayList<MenuItem> mMenuItems;
    private SlidingDropdownAnimationHelper mDropdownAnim;
    /**
     * Rows of the customer dropdown, kept so that a switch of customer can reset the colour of
     * every row before highlighting the one that was tapped.
     */
    private ArrayList<View> mCustomerRows;
    /**
     * Id of the customer session shown as selected. Row clicks compare against it, so tapping the
     * current customer again does not trigger a switch.
     */
    private int mSelectedCustomerId;
    /**
     * Overlay that toggleEnabled shows and makes clickable to block the menu, or hides to allow
     * it.
     */
    private View mDisabledView;

    /**
     * Size of mMenuItems right after the last section header was added. It starts at -1, which a
     * list size can never equal, so the first section header is always added.
     */
    private int lastMenuSectionCounter = -1;

    /**
     * Stores the solar-only flag under "EXTRA_IS_SOLAR_ONLY_MENU", the same key onCreateView reads
     * back, so the flag survives fragment recreation along with the arguments bundle.
     */
    public static MenuFragment newInstance(boolean isSolarOnly) {
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_IS_SOLAR_ONLY_MENU", isSolarOnly);
        MenuFragment frag = new MenuFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; callers
     * set arguments through newInstance.
     */
    public MenuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu contributes no items to the host activity's options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.sliding_menu_fragment, container, false);

        final LinearLayout mCustomerButton = (LinearLayout) view.findViewById(R.id.menu_customer_button);
        // The account button takes the toolbar colour from the branding manager, so it matches the
        // app bar rather than a fixed resource colour.
        mCustomerButton.setBackgroundColor(AlarmMobile.getApplicationInstance().getBrandingManager().getToolbarColor());
        mCustomerAccountName = (TextView) view.findViewById(R.id.menu_customer_account_name);
        ImageView mCustomerButtonGlyph = (ImageView) view.findViewById(R.id.menu_customer_glyph);
        ScrollView mCustomerListLayout = (ScrollView) view.findViewById(R.id.menu_customer_list_layout);
        LinearLayout mCustomerList = (LinearLayout) view.findViewById(R.id.menu_customer_list);
        mMenuList = (LinearLayout) view.findViewById(R.id.menu_item_list);
        View mShadowOverlay = view.findViewById(R.id.menu_shadow_overlay);
        mDisabledView = view.findViewById(R.id.menu_disabled_view);

        // Both lists must exist before doRefresh at the end of this method, because doRefresh
        // calls clear on mMenuItems and MenuItem rows are collected into it.
        mCustomerRows = new ArrayList<>();
        mMenuItems = new ArrayList<>();

        // The helper animates the customer list and the shadow overlay together. It is keyed to
        // the account button and its glyph, and toggleCustomerList and hideCustomerList go through
        // it.
        mDropdownAnim = new SlidingDropdownAnimationHelper(
                mCustomerListLayout, mShadowOverlay,
                mCustomerButton, mCustomerButtonGlyph);

        // All customer sessions known to the permissions preferences adapter. One dropdown row is
        // built per entry, but only when there are at least two.
        CustomerSessionInfo[] sessions = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getCustomerSessions();

        final CustomerSessionInfo initialSelection = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo();
        // Seeds the selection from the adapter's currently selected session, so the highlighted
        // dropdown row and the account name shown match what the rest of the app uses.
        mSelectedCustomerId = initialSelection.getCustomerId();

        mCustomerAccountName.setText(initialSelection.getUnitDescription());

        // Read before doRefresh runs below, since doRefresh branches on mIsSolarOnlyMenu.
        if (this.getArguments() != null) {
            mIsSolarOnlyMenu = this.getArguments().getBoolean("EXTRA_IS_SOLAR_ONLY_MENU");
        }

        // Sort the customer sessions
        Arrays.sort(sessions);

        // With two or more sessions, each sorted session gets a clickable row and the account
        // button toggles the dropdown. With exactly one, the else branch only hides the dropdown
        // glyph and the button gets no click listener.
        if (sessions.length > 1) {
            for (final CustomerSessionInfo rowSess : sessions) {
                // Inflated against mCustomerList so that the row's layout parameters resolve
                // against that list, but it is not attached until addView further down.
                final View row = inflater.inflate(R.layout.sliding_menu_item, mCustomerList, false);
                ImageView glyph = (ImageView) row.findViewById(R.id.sliding_menu_item_glyph);
                TextView title = (TextView) row.findViewById(R.id.sliding_menu_item_title);

                // Every customer row uses the home feature icon, and its visibility is forced on
                // in case the item layout hides the glyph by default.
                glyph.setImageResource(R.drawable.icn_feature_home);
                glyph.setVisibility(View.VISIBLE);
                ((TextView) row.findViewById(R.id.sliding_menu_item_title)).setText(rowSess.getUnitDescription());

                // Highlight the current customer in sliding menu
                if (rowSess.getCustomerId() == initialSelection.getCustomerId()) {
                    // If the branding color is present, use that
                    if  (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
                        // The row of the initially selected customer takes the custom branding
                        // colour on both text and glyph. Otherwise it uses the branding_primary
                        // resource with the single-argument setGlyphTintColor overload.
                        int brandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();
                        title.setTextColor(brandingColor);
                        setGlyphTintColor(glyph, brandingColor);
                    } else {
                        // Otherwise, use the default branding color
                        title.setTextColor(getResources().getColor(R.color.branding_primary));
                        setGlyphTintColor(glyph);
                    }
                } else {
                    // Rows of customers that are not selected use the normal menu text and icon
                    // colours, the same pair that the click handler and MenuItem.deselect use to
                    // reset rows.
                    title.setTextColor(getResources().getColor(R.color.menu_item_text_color));
                    setGlyphTintColor(glyph, getResources().getColor(R.color.menu_icon_color));
                }

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Analytics are recorded on every tap, including a tap on the customer who
                        // is already selected, because the event comes before the equality check
                        // below.
                        ADCAnalyticsUtilsActions.feature("Home", "Menu", "Switch Systems");

                        // Acts only when another customer is tapped. For example, with
                        // mSelectedCustomerId 12, tapping the row of customer 12 changes nothing,
                        // while tapping customer 34 runs the switch below.
                        if (mSelectedCustomerId != rowSess.getCustomerId()) {
                            // We have switched units
                            AlarmLogger.i("Switching units");

                            // In tablet landscape mode the dropdown is collapsed right away, since
                            // the menu stays on screen there.
                            if (getMainActivity().isTabletLandscapeMode()) {
                                toggleCustomerList();
                            }

                            // The stored id and the account label are updated before the activity
                            // is told to switch, so a later tap on this same row is treated as a
                            // re-tap.
                            mSelectedCustomerId = rowSess.getCustomerId();
                            mCustomerAccountName.setText(rowSess.getUnitDescription());

                            // Reset all rows
                            for (View r : mCustomerRows) {
                                // Each row is first reset to the normal colours, and then the
                                // clicked view v is recoloured. This leaves exactly one
                                // highlighted row whatever was highlighted before.
                                ImageView rowGlyph = (ImageView) r.findViewById(R.id.sliding_menu_item_glyph);
                                TextView rowTitle = (TextView) r.findViewById(R.id.sliding_menu_item_title);
                                rowTitle.setTextColor(getResources().getColor(R.color.menu_item_text_color));
                                setGlyphTintColor(rowGlyph, getResources().getColor(R.color.menu_icon_color));
                            }
                            // If the branding color is present, use that
                            if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
                                // The highlight colour follows the same rule as the initial pass:
                                // the custom branding colour when present, otherwise
                                // branding_primary and the default glyph tint.
                                int brandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();
                                ((TextView) v.findViewById(R.id.sliding_menu_item_title)).setTextColor(brandingColor);
                                setGlyphTintColor(((ImageView) v.findViewById(R.id.sliding_menu_item_glyph)), brandingColor);
                            } else {
                                ((TextView) v.findViewById(R.id.sliding_menu_item_title)).setTextColor(getResources().getColor(R.color.branding_primary));
                                setGlyphTintColor(((ImageView) v.findViewById(R.id.sliding_menu_item_glyph)));
                            }

                            // The actual customer switch is delegated to MainActivity last, after
                            // the local state and the row colours have been updated.
                            getMainActivity().changeSelectedCustomer(rowSess.getCustomerId());
                        }
                    }

                });

                // The row is added to the visible list and also remembered in mCustomerRows for
                // the reset loop in later clicks.
                mCustomerList.addView(row);
                mCustomerRows.add(row);
            }

            // The account button only opens or closes the dropdown. It is wired up only when there
            // is more than one session to choose from.
            mCustomerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCustomerList();
                }
            });
        } else {
            // Only one customer session, thus hide the dropdown glyph
            mCustomerButtonGlyph.setVisibility(View.GONE);
        }

        // Builds the initial feature list now that the solar flag, both lists and the branding are
        // set up.
        doRefresh();

        return view;
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request codes match the dialog builders in this class: createLogoutDialog uses 0 and
        // createReviewDialog uses 1. Any other code is ignored.
        switch (requestCode) {
            // Logout confirmation dialog
            case 0:
                // Only a result code of 1 logs out. Every other result leaves the session as it
                // is.
                if (resultCode == 1) {
                    getMainActivity().logout();
                }
                break;
            // Review dialog
            case 1:
                // A result of 1 sends a positive review and opens the store page. A result of 2
                // sends a negative review and opens the feedback screen. A result of 0 only
                // records the dismissal in analytics.
                if (resultCode == 1) {
                    reviewPositiveButton();
                } else if (resultCode == 2) {
                    reviewNegativeButton();
                } else if (resultCode == 0) {
                    // Dialog cancelled. Review This App not selected.
                    ADCAnalyticsUtilsActions.feature("Review This App", "Menu", "Dismiss Review This App");
                }
                break;
            // Language selection dialog
            case 2:
                if (resultCode == 1) {
                    // Index of the chosen entry in the locales array below. It defaults to 0
                    // (en-US) when the intent carries no selection extra.
                    int selection = data.getIntExtra("selected_single_choice_item", 0);
                    // Each tag is a language and a country joined by a hyphen. For example,
                    // selection 3 picks "fr-CA", and the split gives "fr" and "CA" for setLocale.
                    // The index must stay within the 14 entries, or the array access throws.
                    String[] locales = new String[]{"en-US", "es-US", "es-ES", "fr-CA", "fr-FR", "pt-BR", "pt-PT",
                            "tr-TR", "nl-NL", "nb-NO", "sv-SE", "is-IS", "he-IL", "iw-IL"};
                    // split based hyphen for the data
                    String[] splitString = locales[selection].split("-");

                    // splitString[0] = language code
                    // splitString[1] = country code
                    getApplicationInstance().setLocale(splitString[0], splitString[1]);

                    // Finally, restart the app
                    getMainActivity().restart();
                }
                break;
        }
    }

    /**
     * Records a positive rating for the selected customer with the MENU prompt type, then opens
     * the market listing, falling back to the app-store URL when no activity can handle it.
     */
    private void reviewPositiveButton() {
        try {
            // New reviewAppRequest with 1 representing a positive press
            ReviewAppRequest request = new ReviewAppRequest(getSelectedCustomerId(), 1,
                    PromptTypeEnum.MENU);

            request.setListener(new BaseModelRequestListener<>(request,
                    getApplicationInstance()));

            // The request is queued before the store is launched, so the rating is recorded even
            // when the first startActivity throws and the fallback is used.
            getApplicationInstance().getRequestProcessor().queueRequest(request);

            // Opens the market URL from AlarmMobileSettings with ACTION_VIEW. If no installed
            // activity can handle it, startActivity throws ActivityNotFoundException and the catch
            // below takes over.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getMarketURL())));
        } catch (ActivityNotFoundException anfe) {
            AlarmLogger.i("Google Play Store app not installed. Launching in the browser.");
            // The fallback opens the app-store URL, again with ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getAppStoreURL())));
        }
    }

    /**
     * Records a negative rating (value 0) for the selected customer and then opens
     * SendFeedbackFragment, so the user can explain the rating instead of being sent to the store.
     */
    private void reviewNegativeButton() {
        // New reviewAppRequest with 0 representing a negative press,
        // then show the send feedback screen
        ReviewAppRequest request = new ReviewAppRequest(getSelectedCustomerId(), 0,
                PromptTypeEnum.MENU);

        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));

        getApplicationInstance().getRequestProcessor().queueRequest(request);

        // The feedback screen is started with the same true flag that every other menu destination
        // passes to startNewFragment.
        startNewFragment(new SendFeedbackFragment(), true);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // The menu itself is not gated by any feature permission. Gating happens row by row in
        // addMenuItem, each row with its own checker.
        return new NoPermissionsChecker();
    }

    @Override
    public void doRefresh() {
        // Both the views and the model are cleared first, so repeated refreshes, for example after
        // a customer switch, rebuild the menu from scratch instead of appending to it.
        mMenuList.removeAllViews();
        mMenuItems.clear();

        // The solar-only flag picks a fixed five-row menu. Otherwise the order and content come
        // from resource arrays, filtered by the selected customer's permissions.
        if (mIsSolarOnlyMenu) {
            doRefreshSolarOnlyMenu();
        } else {
            generateMenu();
        }

        // Add all the valid menu items to the menu
        for (MenuItem item : mMenuItems)  {
            // Rows are attached in list order, so the order of mMenuItems is exactly the on-screen
            // order.
            mMenuList.addView(item.getRow());
        }
    }

    /* Basic menu for users with solar-only plans */
    private void doRefreshSolarOnlyMenu() {

        // The solar-only Home row clears the back stack with the true flag and closes the menu, so
        // the user returns to the root screen.
        MenuItem home = new MenuItem(
                R.string.menu_home,
                R.drawable.icn_feature_home,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMainActivity().clearBackStack(true);
                        getMainActivity().toggleMenu();
                    }
                });
        // Support, Review and About follow the same pattern as the full menu, but without
        // permission checks or analytics events.
        mMenuItems.add(home);

        // Support
        mMenuItems.add(new MenuItem(
                R.string.menu_support,
                R.drawable.icn_feature_contact,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMainActivity().clearBackStack();
                        startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT,
                                R.string.menu_support), true);
                    }
                }));

        // Review this App
        mMenuItems.add(new MenuItem(
                R.string.menu_review,
                R.drawable.icn_feature_feedback,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragmentDialog(createReviewDialog());
                    }
                }));

        // About
        mMenuItems.add(new MenuItem(
                R.string.menu_about,
                R.drawable.icn_feature_about,
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMainActivity().clearBackStack();
                        startNewFragment(new WebViewAboutFragment(), true);
                    }
                }));

        // Logout
        MenuItem logout = new MenuItem(
                R.string.menu_logout,
                R.drawable.icn_logout,
                R.color.sliding_menu_customer_button,
                false,
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragmentDialog(createLogoutDialog());
                    }
                });
        // Logout is the only row built with the six-argument constructor. The non-zero background
        // colour makes it non-deselectable, and the true hideDivider flag removes its divider
        // line.
        mMenuItems.add(logout);
    }

    /** Add all the valid menu items */
    private void generateMenu() {
        // Dealer rows are interleaved only when both dealer arrays are non-empty and of equal
        // length. This flag turns that off otherwise.
        boolean hasDealerMenuItems = true;

        // Permissions of the currently selected customer. Most checkers in addMenuItem test
        // against this object.
        PermissionsManager perms = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();

        // Ordered ids of the base menu. An empty array leaves the menu with no rows, and only a
        // warning is logged.
        int[] menuArray = getResources().getIntArray(R.array.menu_items);
        if (menuArray.length < 1) {
            AlarmLogger.w("Could not find menu_items integer array. This should not ever occur.");
        } else {
            // Parallel arrays: index k of menu_items_before_dealer_items is the id after which
            // dealerMenuItems[k] is placed.
            ArrayList<Integer> dealerMenuItems = Utils.intArrayToIntegerArrayList(getResources().getIntArray(R.array.dealer_menu_items));
            ArrayList<Integer> menuItemsBeforeDealerMenuItems = Utils.intArrayToIntegerArrayList(getResources().getIntArray(R.array.menu_items_before_dealer_items));

            // If one of these is 0, or they aren't the same list size there won't be dealer menu items.
            if (dealerMenuItems.size() <= 0 || menuItemsBeforeDealerMenuItems.size() <= 0 || dealerMenuItems.size() != menuItemsBeforeDealerMenuItems.size()) {
                hasDealerMenuItems = false;
            }

            // The id just processed, which can be a base id or a dealer id. It starts at -1 so
            // nothing is spliced in before the first entry.
            int previousMenuItem = -1;
            // Worked example: menu_items [H, A, B], before-list [A, D1], dealer list [D1, D2].
            // This yields H, A, D1, D2, B, because D1 is itself an anchor and chains to D2. The
            // mapping must not loop back on itself, or the while never ends. No chain is followed
            // while mMenuItems is still empty.
            for (int i = 0; i < menuArray.length; i++) {
                // Display any Dealer Menu Items that follow the previous menu item.
                while (mMenuItems.size() > 0 && previousMenuItem >= 0 && hasDealerMenuItems &&
                        menuItemsBeforeDealerMenuItems.contains(previousMenuItem)) {
                    // Follows the chain: the dealer id mapped to the current anchor becomes the
                    // new anchor. It is passed through addMenuItem, which can still skip it for
                    // missing permissions.
                    previousMenuItem = dealerMenuItems.get(menuItemsBeforeDealerMenuItems.indexOf(previousMenuItem));
                    addMenuItem(previousMenuItem, perms);
                }
                // Each base id also goes through addMenuItem, so permissions alone decide whether
                // its row appears.
                addMenuItem(menuArray[i], perms);
                previousMenuItem = menuArray[i];
            }
        }
    }

    /**
     * Compares menuId against each menu_* integer resource in turn, and the first match adds at
     * most one row. An id that matches no branch, or whose checker fails, adds nothing.
     */
    private void addMenuItem(int menuId, PermissionsManager perms) {
        // Add the Menu Item to the menu if the user has correct permissions.
        if (menuId == (getResources().getInteger(R.integer.menu_home))) {
            // Home is a standard menu item (not part of a feature) and is always visible
            mMenuItems.add(new MenuItem(
                    R.string.menu_home,
                    R.drawable.icn_feature_home,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ADCAnalyticsUtilsActions.feature("Home");
                            getMainActivity().clearBackStack(true);
                            getMainActivity().toggleMenu();
                        }
                    }));
        } else if (menuId == (getResources().getInteger(R.integer.menu_section))) {
            // A header is added only if rows were added since the last header. For example, with a
            // header at size 4 and no feature rows passing their checks since, size is still 4 and
            // the second header is skipped.
            if (lastMenuSectionCounter != mMenuItems.size()) {
                // Skip the section header if the last menu item is already
                // a section header, since no actual menu items were added since.
                mMenuItems.add(new MenuItem(null, true));
                // The size is recorded after adding, so it counts the header itself. Only later
                // additions make the size differ again.
                lastMenuSectionCounter = mMenuItems.size();
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_scenes))) {
            // From here on, each feature branch asks its own PermissionsChecker about perms and
            // adds the row only when the check passes.
            if (new ExecuteActionSetPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.action_set_title,
                        R.drawable.icn_feature_scenes,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new ActionSetsFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_security))) {
            if (new ArmingPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_security,
                        R.drawable.icn_feature_system,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(
                                        new SecurityFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_home_view))) {
            // The home view row is guarded by NoPermissionsChecker, the same checker type this
            // fragment returns from getPermissionsChecker.
            if (new NoPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_home_view,
                        R.drawable.icn_feature_home,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new HomeViewFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_images))) {
            if (new ImageSensorPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_images,
                        R.drawable.icn_feature_images,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new ImageSensorFragmentMvp(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_access_control))) {
            if (new AccessControlPermissionChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_access_control,
                        R.drawable.icn_user_control_closed,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new AccessControlFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_locks))) {
            if (new LocksPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_locks,
                        R.drawable.icn_feature_locks,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new LocksFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_garage))) {
            if (new GarageDoorsPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_garage,
                        R.drawable.icn_feature_garage,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new GarageDoorsFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_doorbell))) {
            if (new DoorbellPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.doorbell,
                        R.drawable.icn_feature_doorbell,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new DoorbellTabsFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_video))) {
            if (new VideoPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_video,
                        R.drawable.icn_feature_video,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new VideoFragmentMvp(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_lights))) {
            if (new LightsPermissionsChecker().hasSufficientPermissions(perms)) {
                int lightsMenuString = R.string.menu_lights;

                // The same lights destination gets a different label when the user has write
                // permission for LUTRON_INTEGRATION.
                if (hasWritePermission(PermissionEnum.LUTRON_INTEGRATION)) {
                    lightsMenuString = R.string.menu_lights_lutron;
                }
                mMenuItems.add(new MenuItem(
                        lightsMenuString,
                        R.drawable.icn_feature_lights,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                // The lights row launches whatever fragment
                                // CardLightsFragment.getFragmentToLaunch returns, not the
                                // CardLightsFragment instance itself.
                                startNewFragment(new CardLightsFragment().getFragmentToLaunch(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_thermostats))) {
            if (new ThermostatsPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_thermostats,
                        R.drawable.icn_feature_thermostat,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new ThermostatsFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_irrigation))) {
            if (new IrrigationPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_irrigation,
                        R.drawable.icn_feature_irrigation,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new IrrigationFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_energy))) {
            if (new EnergyConsumptionPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_energy,
                        R.drawable.icn_feature_energy,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new EnergyUsageFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_water))) {
            if (new WaterPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_water,
                        R.drawable.icn_feature_water,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new WaterFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_wellness))) {
            if (new WellnessPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_wellness,
                        R.drawable.icn_feature_wellness,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new WellnessBehaviorFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_audio))) {
            if (new AudioPermissionChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_audio,
                        R.drawable.icn_sound,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                // The audio destination is chosen at click time by
                                // AudioUtils.getAudioFragmentToLaunch, not fixed when the menu is
                                // built.
                                startNewFragment(AudioUtils.getAudioFragmentToLaunch(getApplicationInstance()), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_digital_locker))) {
            if (new DigitalLockerPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.digital_locker,
                        R.drawable.icn_feature_digital_locker,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new DigitalLockerFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_push))) {
            // This branch, and the geo services, remotes and central station branches, read the
            // selected permissions manager again from the adapter instead of using perms. Both
            // come from the same getter.
            if (new FCMPermissionsChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager())) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_push,
                        R.drawable.icn_feature_notifications,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new PushSettingsFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_access_control_web))) {
            if (new AccessControlWebViewPermissionChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_access_control_web,
                        R.drawable.icn_badge,
                        false,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                getMainActivity().clearBackStack();
                                startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.ACCESS_CONTROL_PLANS,
                                        R.string.menu_access_control_web), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_geo_services))) {
            if (new MobileLocationPermissionsChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager())) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_geo_services,
                        R.drawable.icn_feature_geo_services,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new LocationFragmentMvp(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_remotes))) {
            if (new ZWaveScenesPermissionChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager())) {

                mMenuItems.add(new MenuItem(
                        R.string.menu_remotes,
                        R.drawable.icn_feature_scenes_button,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.ZWAVE_SCENE,
                                        R.string.menu_remotes), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_billing))) {
            if (new BillingViewBillingHistoryPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.billing_title,
                        R.drawable.icn_feature_billing,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(BillingSummaryFragment.newInstance(new Bundle()), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_central_station))) {
            if (new ViewChangeCentralStationInfoPermissionsChecker().hasSufficientPermissions(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager())) {
                mMenuItems.add(new MenuItem(
                        R.string.cs_settings,
                        R.drawable.icn_feature_centralstation,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ADCAnalyticsUtilsActions.feature("Home", "Menu", "Open Central Station Settings");
                                getMainActivity().clearBackStack();
                                startNewFragment(new CSIntegrationMainFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_settings))) {
            // App Settings
            mMenuItems.add(new MenuItem(
                    R.string.menu_app_settings,
                    R.drawable.icn_feature_settings,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ADCAnalyticsUtilsActions.feature("Home", "Menu", "Open Settings");
                            getMainActivity().clearBackStack();
                            startNewFragment(new AppSettingsFragment(), true);
                        }
                    }));
        } else if (menuId == (getResources().getInteger(R.integer.menu_pronet_my_account_dealer_portal))) {
            if (new PronetMyAccountPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.my_account,
                        R.drawable.icn_feature_pronet,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(DealerPageWebViewFragment.newInstance(WebViewItemEnum.PRONET_MY_ACCOUNT,
                                        R.string.my_account), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_feature_suggestion))) {
            if (new UpsellMenuPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_upsell,
                        R.drawable.icn_feature_upsell,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.UPSELL_OFFERS_DASHBOARD,
                                        R.string.menu_upsell), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_whats_new))) {
            mMenuItems.add(new MenuItem(
                    R.string.menu_whats_new,
                    R.drawable.icn_feature_whatsnew,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ADCAnalyticsUtilsActions.feature("What's New");
                            // What's New opens as a dialog from MainActivity and does not clear
                            // the back stack, unlike most rows.
                            getMainActivity().showWhatsNewFragmentDialog();
                        }
                    }));
        } else if (menuId == (getResources().getInteger(R.integer.menu_app_tour))) {
            // App Tour
            if (StringUtils.isValidTourCulture()) {
                // The tour row appears only when StringUtils.isValidTourCulture accepts the
                // current culture. It needs no permissions.
                mMenuItems.add(new MenuItem(
                        R.string.menu_app_tour,
                        R.drawable.icn_feature_tour,
                        false,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ADCAnalyticsUtilsActions.feature("App Tour");

                                Bundle extras = new Bundle();
                                // The extra is set to false before launching the separate
                                // TourActivity.
                                extras.putBoolean(TourActivity.EXTRA_SHOW_LAST_PAGE, false);

                                getMainActivity().launchActivity(TourActivity.class, extras);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_cc_refer_a_friend))) {
            // Refer-a-friend shows when either the CC checker or the dealer-based checker passes.
            // Both variants open the same CC_REFER_A_FRIEND web page.
            if (new CCReferAFriendPermissionsChecker().hasSufficientPermissions(perms) || new DealerBasedReferAFriendPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_cc_refer_a_friend,
                        R.drawable.icn_group,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CC_REFER_A_FRIEND,
                                        R.string.menu_cc_refer_a_friend), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_contact_support))) {
            // Support
            mMenuItems.add(new MenuItem(
                    R.string.menu_support,
                    R.drawable.icn_feature_contact,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ADCAnalyticsUtilsActions.feature("Contact Support");
                            getMainActivity().clearBackStack();
                            startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT,
                                    R.string.menu_support), true);
                        }
                    }));
        } else if (menuId == (getResources().getInteger(R.integer.menu_review_this_app))) {
            // Review this App
            if (new ReviewThisAppPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_review,
                        R.drawable.icn_feature_feedback,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ADCAnalyticsUtilsActions.feature("Review This App");
                                // Review opens a confirmation dialog instead of navigating, and
                                // its result returns through onDialogFinished under request code
                                // 1.
                                showFragmentDialog(createReviewDialog());
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_refer_a_friend))) {
            if (new ReferAFriendPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_refer_a_friend,
                        R.drawable.icn_feature_refer,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(new ReferAFriendFragment(), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_about))) {
            // About
            mMenuItems.add(new MenuItem(
                    R.string.menu_about,
                    R.drawable.icn_feature_about,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ADCAnalyticsUtilsActions.feature("Privacy & Terms");
                            // About View
                            getMainActivity().clearBackStack();
                            startNewFragment(new WebViewAboutFragment(), true);
                        }
                    }));
        } else if (menuId == getResources().getInteger(R.integer.menu_dealer_news)) {
            if (new TwitterPermissionsChecker().hasSufficientPermissions(perms)) { // Dealer News Twitter Feed
                mMenuItems.add(new MenuItem(
                        R.string.menu_twitter,
                        R.drawable.icn_feature_dealernews,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ADCAnalyticsUtilsActions.feature("Dealer News");
                                getMainActivity().clearBackStack();
                                startNewFragment(new WebViewTwitterFragment(), true);
                            }
                        }));
            }
        } else if (menuId == getResources().getInteger(R.integer.menu_set_language)) {
            // No menu item is added for the language setting
        } else if (menuId == getResources().getInteger(R.integer.menu_log_out)) {
            // Logout
            mMenuItems.add(new MenuItem(
                    R.string.menu_logout,
                    R.drawable.icn_logout,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ADCAnalyticsUtilsActions.feature("Authentication", "Menu", "Logout");
                            // Logout also goes through a confirmation dialog, and only a positive
                            // result (request code 0, result 1) calls MainActivity.logout.
                            showFragmentDialog(createLogoutDialog());
                        }
                    }));
        } else if (menuId == (getResources().getInteger(R.integer.menu_cars))) {
            // Cars
            if (new CarsPermissionChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_cars,
                        R.drawable.icn_feature_car,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other rows, the cars row clears the back stack
                                // through getAlarmActivity rather than getMainActivity.
                                getAlarmActivity().clearBackStack();
                                startNewFragment(new CarsFragment(), true);
                            }

                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_my_dealer_portal))) {
            if (new MyDealerPortalPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.my_dealer_title,
                        R.drawable.icn_feature_dealerportal_my,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL,
                                        R.string.my_dealer_title), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_home_dealer_portal))){
            if (new HomeDealerPortalPermissionsChecker().hasSufficientPermissions(perms)) {
                // Shares the my_dealer_title label with the My Dealer Portal row, so
                // setSelectedRow would highlight both rows if both are shown.
                mMenuItems.add(new MenuItem(
                        R.string.my_dealer_title,
                        R.drawable.icn_feature_dealerportal_home,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(DealerPageWebViewFragment.newInstance(
                                        WebViewItemEnum.MY_DEALER_PORTAL, R.string.my_dealer_title), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_access_dealer_portal))) {
            if (new AddEquipmentDealerPortalPermissionChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.add_equipment,
                        R.drawable.icn_feature_dealerportal_addequipment,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(DealerPageWebViewFragment.newInstance(
                                        WebViewItemEnum.ADD_EQUIPMENT_DEALER_PORTAL, R.string.add_equipment), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_shop_dealer_portal))) {
            if (new ShopDealerPortalPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.shop,
                        R.drawable.icn_feature_dealerportal_shop,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(DealerPageWebViewFragment.newInstance(
                                        WebViewItemEnum.SHOP_DEALER_PORTAL, R.string.shop), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_router_limits_dealer_portal))) {
            if (new RouterLimitsDealerPortalPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.internet,
                        R.drawable.icn_feature_fluent_internet,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(DealerPageWebViewFragment.newInstance(
                                        WebViewItemEnum.ROUTER_LIMITS, R.string.internet), true);
                            }
                        }));
            }
        } else if (menuId == (getResources().getInteger(R.integer.menu_commercial_report))) {
            if (new ReportPermissionsChecker().hasSufficientPermissions(perms)) {
                mMenuItems.add(new MenuItem(
                        R.string.menu_commercial_reports,
                        R.drawable.icn_feature_reports,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getMainActivity().clearBackStack();
                                startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.REPORT,
                                        R.string.menu_commercial_reports), true);
                            }
                        }));
            }
        }
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only completed ReviewAppRequest updates are relevant to this fragment, matched by
        // canonical class name. A null request class gives false.
        return ReviewAppRequest.class.getCanonicalName().equals(requestClass);
    }

    public void hideCustomerList(boolean animate) {
        // Does nothing when the dropdown is already closed. Otherwise it either plays the same
        // toggle animation as toggleCustomerList or hides the list at once without animating.
        if (mDropdownAnim.isDropdownShowing()) {
            if (animate) {
                mDropdownAnim.performAnimation();
            } else {
                mDropdownAnim.hide();
            }
        }
    }

    public MainActivity getMainActivity() {
        // The cast assumes the host activity is a MainActivity. Before attach or after detach
        // getActivity returns null, and so does this method.
        return (MainActivity) getActivity();
    }

    private void toggleCustomerList() {
        // performAnimation flips the dropdown between open and closed. The helper, not this
        // fragment, tracks which state it is in.
        mDropdownAnim.performAnimation();
    }

    public void setSelectedRow(int titleResourceId) {
        // Becomes true once any row matches titleResourceId. A value of 0 or less skips the
        // matching loop, so only the fallback below runs.
        boolean selected = false;

        // Un-highlight all the rows and highlight the selected row.
        // If no row is set to be highlighted, highlight the first row
        if (titleResourceId > 0) {
            // Every item whose title resource matches is selected and all others are deselected.
            // Headers and coloured rows ignore deselect because they are not deselectable.
            for (MenuItem item : mMenuItems) {
                if (item.getTitleResource() == titleResourceId) {
                    item.select();
                    selected = true;
                } else {
                    item.deselect();
                }
            }
        }

        if (!selected) {
            // Fallback highlight for the first row, which needs at least one menu item. For
            // example, setSelectedRow(0) selects item 0 without deselecting any row selected
            // earlier.
            mMenuItems.get(0).select();
        }
    }

    public void toggleEnabled(boolean enabled) {
        // Shown and clickable when disabled, so the overlay consumes the touches it receives.
        // Hidden and non-clickable when enabled.
        mDisabledView.setVisibility(enabled ? View.GONE : View.VISIBLE);
        mDisabledView.setClickable(!enabled);
    }

    AlarmDialogFragmentNew createReviewDialog() {
        // Request code 1 ties this dialog to the review case of onDialogFinished. The title reuses
        // the label of the Review menu row.
        AlarmDialogFragmentNew.Builder builder = new AlarmDialogFragmentNew.Builder(this,
                1)
                .message(R.string.settings_review_dialog_text)
                .positiveButton(R.string.settings_dialog_proceed)
                .negativeButton(R.string.settings_dialog_cancel)
                .title(R.string.menu_review);

        // The leave-feedback button is added only when the selected customer's permissions allow
        // sending feedback.
        if (new SendFeedbackPermissionsChecker().hasSufficientPermissions(
                getApplicationInstance().getCustomerPermissionsPreferencesAdapter()
                        .getSelectedPermissionsManager())) {
            builder.neutralButton(R.string.leave_feedback);
        }

        return builder.build();
    }

    AlarmDialogFragmentNew createLogoutDialog() {
        // Use the passcode-specific message when a passcode is set.
        boolean passcodeEnabled;
        try {
            // Any non-empty passcode selects the passcode-specific message.
            if (getApplicationInstance().getSessionInfoAdapter().getPasscode().length() != 0) {
                passcodeEnabled = true;
            } else {
                passcodeEnabled = false;
            }
        } catch (AlarmException e) {
            // If reading the passcode throws AlarmException, the plain logout message is used
            // instead of failing.
            passcodeEnabled = false;
        }
        // Resource id of the confirmation message, chosen by whether a passcode is set.
        int i = passcodeEnabled ? R.string.logout_confirmation_passcode_message :
                R.string.logout_confirmation_message;

        // Request code 0 routes the result to the logout case of onDialogFinished. No title is
        // set, unlike the review dialog.
        AlarmDialogFragmentNew.Builder builder =
                new AlarmDialogFragmentNew.Builder(this, 0)
                        .message(i)
                        .positiveButton(R.string.logout_confirmation_button_positive)
                        .negativeButton(R.string.logout_confirmation_button_negative);

        return builder.build();
    }

    /**
     * The Data for each menu item
     */
    class MenuItem {
        /**
         * String resource that setSelectedRow matches against. It stays 0 for rows built from a
         * plain String, so those never match a positive id.
         */
        private int titleResource;
        /**
         * Whether deselect may clear the highlight. False for headers and for rows with a custom
         * background colour.
         */
        private boolean deselectable;
        /**
         * Inflated row view owned by this item. doRefresh adds it to mMenuList.
         */
        private View row;

        /**
         * Shorthand for an ordinary row: no background colour (0) and the divider kept.
         */
        public MenuItem(int titleResource, int glyph, boolean isHeader, View.OnClickListener listener) {
            this(titleResource, glyph, 0, isHeader, false, listener);
        }

        public MenuItem(int titleResource, int glyph, int backgroundColorResId, boolean isHeader,
                boolean hideDivider, View.OnClickListener listener) {
            this.titleResource = titleResource;
            // Headers start out non-deselectable. A non-zero background below can also clear this
            // flag for normal rows.
            this.deselectable = !isHeader;

            // Inflated with a null parent from the MainActivity context, so the row stays detached
            // until doRefresh calls addView on mMenuList.
            row = LayoutInflater.from(getMainActivity()).inflate(
                    isHeader ? R.layout.sliding_menu_header : R.layout.sliding_menu_item, null, false);
            TextView title = (TextView) row.findViewById(R.id.sliding_menu_item_title);
            ImageView image = (ImageView) row.findViewById(R.id.sliding_menu_item_glyph);
            title.setText(titleResource);

            // Any glyph other than color_picker_pointer_gone is shown and tinted with the menu
            // icon colour. For that one drawable, the layout's own glyph visibility is left as it
            // is.
            if (glyph != R.drawable.color_picker_pointer_gone) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(glyph);
                BrandingUtils.setImageViewTint(image, getColor(R.color.menu_icon_color));
            }

            // A custom background, such as the solar logout row, makes the row keep its look
            // through deselect calls.
            if (backgroundColorResId != 0) {
                deselectable = false;
                setBackgroundColor(getResources().getColor(backgroundColorResId));
            }

            // Hides the row's divider view when the caller asks for it.
            if (hideDivider){
                row.findViewById(R.id.sliding_menu_item_divider).setVisibility(View.GONE);
            }
            // Rows built without a listener, such as headers, do not respond to clicks.
            if (listener != null) {
                row.setOnClickListener(listener);
            }
        }

        /**
         * Used for section headers, which are passed a null title. Only the title text is set:
         * there is no glyph, background or listener.
         */
        public MenuItem(String title, boolean isHeader) {
            this.deselectable = !isHeader;
            row = LayoutInflater.from(getMainActivity()).inflate(
                    isHeader ? R.layout.sliding_menu_header : R.layout.sliding_menu_item, null, false);
            TextView titleView = (TextView) row.findViewById(R.id.sliding_menu_item_title);
            titleView.setText(title);
        }

        /**
         * Shows the highlight view and recolours text and glyph with the custom branding colour,
         * or with branding_primary and the default glyph tint when there is none. This mirrors the
         * customer-row highlight.
         */
        public void select() {
            row.findViewById(R.id.sliding_menu_item_highlight).setVisibility(View.VISIBLE);
            TextView title = (TextView) row.findViewById(R.id.sliding_menu_item_title);
            ImageView glyph = (ImageView) row.findViewById(R.id.sliding_menu_item_glyph);
            if (getApplicationInstance().getBrandingManager().hasCustomBrandingColor()) {
                int brandingColor = getApplicationInstance().getBrandingManager().getBrandingColor();
                title.setTextColor(brandingColor);
                setGlyphTintColor(glyph, brandingColor);
            } else {
                title.setTextColor(getResources().getColor(R.color.branding_primary));
                setGlyphTintColor(glyph);
            }
        }

        public void deselect() {
            // Rows that are not deselectable keep their current appearance. The others hide the
            // highlight and go back to the normal text and icon colours.
            if (deselectable) {
                row.findViewById(R.id.sliding_menu_item_highlight).setVisibility(View.GONE);
                TextView title = (TextView) row.findViewById(R.id.sliding_menu_item_title);
                ImageView glyph = (ImageView) row.findViewById(R.id.sliding_menu_item_glyph);
                title.setTextColor(getResources().getColor(R.color.menu_item_text_color));
                setGlyphTintColor(glyph, getResources().getColor(R.color.menu_icon_color));
            }
        }

        public void setBackgroundColor(int color) {
            row.setBackgroundColor(color);
        }

        public int getTitleResource() {
            return titleResource;
        }

        public View getRow() {
            return row;
        }
    }
}
