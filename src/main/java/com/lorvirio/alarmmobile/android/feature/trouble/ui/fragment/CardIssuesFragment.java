/*
 * Builds the dashboard issues card from the trouble items in the cached current-status response.
 * shouldRefreshCard decides whether that response changed and stores it, then doRefreshCard
 * rebuilds the card: a single trouble becomes the header, while several produce a count header
 * with an arrow and one row per trouble in mRoot, which a SlideUpDownAnimationHelper slides open
 * and shut. Rows may open a troubleshooting or status fragment. A trouble-beeps row leads either
 * to an acknowledgement dialog, whose result queues an AcknowledgeTroubleBeepRequest, or to the
 * panel's trouble-beeps setting, depending on permissions.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.MobileSettingIdEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.devicesettings.PanelSettingsFragment;
import com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice.AcknowledgeTroubleBeepRequest;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.CameraNotRespondingFragment;
import com.lorvirio.alarmmobile.android.fragment.PowerOutageMapFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.view.RtlImageView;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse;

import java.util.ArrayList;

/**
 * Specialized card fragment for displaying Issues.
 */
public class CardIssuesFragment extends AlarmCardFragment
{
    /**
     * Holds the per-trouble rows; this is the part that collapses and expands under the header.
     */
    private LinearLayout mRoot;
    private LayoutInflater mInflater;
    /**
     * The response the card was last built from; shouldRefreshCard compares against it and
     * replaces it, and doRefreshCard reads only this field.
     */
    private GetCurrentStatusNewResponse mLastResponse;
    /**
     * Null until a multi-issue header has been built, which makes expandIssues do nothing before
     * then.
     */
    private SlideUpDownAnimationHelper mAnimationHelper;
    private LinearLayout mTroubleBeepsSettingsRow;

    @Override
    protected void init(View view)
    {
        mContainer.findViewById(R.id.card_progress_bar).setVisibility(View.GONE);
        mRoot = (LinearLayout) view.findViewById(R.id.card_issues_root);
        mTroubleBeepsSettingsRow = (LinearLayout) view.findViewById(R.id.trouble_beeps_row);
        // Initialize the inflater object and the response
        mInflater = LayoutInflater.from(getAlarmActivity());
        // Clearing it makes the next shouldRefreshCard return true for the first cached response.
        mLastResponse = null;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        // always display the card.
        return new NoPermissionsChecker();
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // No cached response gives false, a first response gives true, and after that the result
        // is true only when the new response differs by equals from the previous one. The latest
        // response is stored each time, so two identical status responses in a row give true and
        // then false.
        boolean refresh = true;

        GetCurrentStatusNewResponse response = getCachedResponse(GetCurrentStatusNewResponse.class);

        if (response == null)
        {
            refresh = false;
        }
        else if (mLastResponse == null)
        {
            // When mLastResponse is null we should always update
            mLastResponse = response;
        }
        else
        {
            if (mLastResponse.equals(response))
            {
                refresh = false;
            }

            mLastResponse = response;
        }

        return refresh;
    }

    @Override
    protected void doRefreshCard()
    {
        // Clear all of the existing views
        mMainHeaderLayer.removeAllViews();
        // Both the header layer and the row container are emptied so a refresh never stacks views
        // on top of the previous build.
        mRoot.removeAllViews();

        boolean shouldShowTroubleBeepsRow = false;
        if (mLastResponse != null)
        {
            ArrayList<TroubleItem> troubles = mLastResponse.getTroubleItems();

            if (troubles.size() > 0)
            {
                // Add a row item for the number of issues, but only if there are multiple
                if (troubles.size() > 1)
                {
                    // For example, three troubles give a header reading "3" followed by the
                    // card_issues_issues string.
                    addIssue(troubles.size() + getString(R.string.card_issues_issues), null, true, true);
                }

                for (int i = 0; i < troubles.size(); i++)
                {
                    // With one trouble it becomes the header itself (header true, multiple false);
                    // with several, each one goes into mRoot as a row.
                    addIssue(null, troubles.get(i), (troubles.size() == 1), (troubles.size() > 1));

                    // One beeper trouble is enough to make the trouble-beeps row eligible.
                    if (troubles.get(i).isBeeperTroubleCondition())
                    {
                        shouldShowTroubleBeepsRow = true;
                    }
                }

                // mLastResponse is non-null here, which canAddTroubleBeepsRow relies on when it
                // reads the response's own flag.
                if (canAddTroubleBeepsRow(shouldShowTroubleBeepsRow))
                {
                    mTroubleBeepsSettingsRow.setVisibility(View.VISIBLE);
                    mTroubleBeepsSettingsRow.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Write access to both silencing and acknowledging opens the
                            // acknowledgement dialog; otherwise users passing canViewTroubleBeeps
                            // get the settings screen, and for any other user the click does
                            // nothing.
                            if (hasWritePermission(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW) && hasWritePermission(PermissionEnum.CAN_ACK_TROUBLE_BEEPS))
                            {
                                // show dialog fragment to ack trouble beeps on button click if authorized
                                showFragmentDialog(createAckTroubleBeepsDialog());
                            }
                            else if (canViewTroubleBeeps(getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()))
                            {
                                startNewFragment(PanelSettingsFragment.newSettingInstance(MobileSettingIdEnum.TROUBLE_BEEPS.getValue(), true), true);
                            }
                        }
                    });
                }
                else
                {
                    mTroubleBeepsSettingsRow.setVisibility(View.GONE);
                }

                // Waits for the layout pass of the new rows, then hides mRoot so the card starts
                // collapsed, and reopens it only if the main activity remembers the issues footer
                // as open. The listener removes itself, so it runs once per refresh.
                mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRoot.setVisibility(View.GONE);

                        // expand the issues if it was opened before
                        if (getMainActivity().getFooterOpen(CardIssuesFragment.class))
                        {
                            expandIssues();
                        }
                    }
                });

                // Shows the card; returning here keeps the fall-through below from hiding it
                // again.
                toggleCard(true);

                return;
            }
        }

        // Reached when there is no response or no issues to show
        toggleCard(false);
    }

    private boolean canViewTroubleBeeps(PermissionsManager permissions)
    {
        // True for read access to silencing and to panel settings but not to acknowledging; a user
        // who can read all three gets false.
        return permissions.hasReadPermissions(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW) &&
                !permissions.hasReadPermissions(PermissionEnum.CAN_ACK_TROUBLE_BEEPS) &&
                permissions.hasReadPermissions(PermissionEnum.CAN_MODIFY_PANEL_SETTINGS_USING_APP);
    }

    public void expandIssues()
    {
        if (mAnimationHelper != null)
        {
            // Called from the post-layout listener and as a public method; the analytics event is
            // logged only when the helper exists and the animation runs.
            mAnimationHelper.performAnimation(0.0f);
            ADCAnalyticsUtilsActions.feature("Home", "Dashboard", "Expand Issues");
        }
    }

    private boolean canAddTroubleBeepsRow(boolean shouldShowTroubleBeepsRow)
    {
        // All three must hold: read permission to silence beeps, at least one beeper trouble in
        // this build, and the response's own flag.
        return hasReadPermission(PermissionEnum.CAN_SILENCE_TROUBLE_BEEPS_NEW) &&
                shouldShowTroubleBeepsRow &&
                mLastResponse.getShouldShowTroubleBeepsRow();
    }

    /**
     * Add an actual issue to the card.
     *
     * @param headerText   Sets the issue text to a string value, use when there isn't a trouble
     * @param troubleItem     Sets trouble item name and ties extra stuff, use when there is a trouble
     * @param header       True if issue is to be the header/main title
     * @param multiple     True if multiple is applicable and should be visible
     */
    private void addIssue(String headerText, TroubleItem troubleItem, boolean header, boolean multiple)
    {
        View issue = null;

        // Select layout
        if (header)
        {
            // Header issues use the item layout and go into mMainHeaderLayer, while rows use the
            // row layout and go into mRoot; inflating with attachToRoot false leaves the adding to
            // the end of this method.
            issue = mInflater.inflate(R.layout.card_issue_item, mRoot, false);
        }
        else
        {
            issue = mInflater.inflate(R.layout.card_issue_row, mRoot, false);
        }

        // Initiate objects
        LinearLayout wholeIssueItem = (LinearLayout) issue.findViewById(R.id.card_issue_item_all);
        TextView description = (TextView) issue.findViewById(R.id.card_text);
        RtlImageView dropdown = (RtlImageView) issue.findViewById(R.id.card_arrow);

        // Based on view type, add necessary data
        if (troubleItem != null)
        {
            description.setText(troubleItem.getTroubleDescription());
            setIssueClickListener(troubleItem, wholeIssueItem, dropdown);
        }
        else if (headerText != null)
        {
            description.setText(headerText);
        }

        // Apply layout
        if (header)
        {
            mMainHeaderLayer.addView(issue);

            description.setTextColor(getColor(R.color.header_text_color));
            // A wrap-content height lets the header layer grow to fit the inflated header.
            mMainHeaderLayer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Only a multi-issue header gets the down arrow and the animation helper; a
            // single-issue header keeps the click behaviour set by setIssueClickListener.
            if (multiple)
            {
                setHeaderDropdown(dropdown, wholeIssueItem);
            }
        }
        else
        {
            mRoot.addView(issue);
        }
    }

    private void setHeaderDropdown(ImageView dropdown, LinearLayout wholeIssueItem)
    {
        dropdown.setImageResource(R.drawable.icn_chevron_down);
        BrandingUtils.setImageViewTint(dropdown, getColor(R.color.card_arrow_color));

        // Replaces any helper from an earlier refresh; it animates mRoot against the header item
        // and its arrow.
        mAnimationHelper = new SlideUpDownAnimationHelper(mRoot, wholeIssueItem, dropdown);
        wholeIssueItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mAnimationHelper.performAnimation();
                // The remembered footer flag is set to the negation of isExpanded() as read right
                // after performAnimation, and the global-layout listener reads this flag to
                // restore the state after the next refresh.
                if (mAnimationHelper.isExpanded())
                {
                    getMainActivity().setFooterOpen(CardIssuesFragment.class, false);
                }
                else
                {
                    getMainActivity().setFooterOpen(CardIssuesFragment.class, true);
                }
            }
        });
    }

    private void setIssueClickListener(TroubleItem troubleItem, LinearLayout wholeIssueItem, ImageView dropdown)
    {
        AlarmFragment fragmentToLaunch = null;
        // The checks run in order and the first match wins, so a troubleType 2 item on a device
        // where deviceDoesNotSupportsEmberSites returns true opens CameraNotRespondingFragment
        // even if it is also actionable.
        if (VersionUtils.deviceDoesNotSupportsEmberSites() && troubleItem.getTroubleType() == 2)
        {
            fragmentToLaunch = new CameraNotRespondingFragment();
        }
        else if (troubleItem.isActionable())
        {
            fragmentToLaunch = TroubleshootWebViewFragment.newInstance(troubleItem.getDeviceId(), troubleItem.getTroubleConditionType());
        }
        else if (troubleItem.getTroubleConditionType() == 14)
        {
            fragmentToLaunch = new PowerOutageMapFragment();
        }

        // Troubles matching no case get no click listener and keep the layout's default arrow.
        if (fragmentToLaunch != null)
        {
            dropdown.setImageResource(R.drawable.icn_chevron_right);
            BrandingUtils.setImageViewTint(dropdown, getColor(R.color.card_arrow_color));

            // The fragment is created once, when the row is built, and stored as the view tag,
            // which the listener reads back on click.
            wholeIssueItem.setTag(fragmentToLaunch);
            wholeIssueItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The activity's click flag is cleared before the fragment starts, so a second
                    // tap is ignored while it stays false.
                    if (getAlarmActivity().getCanClick())
                    {
                        getAlarmActivity().setCanClick(false);
                        startNewFragment((AlarmFragment) view.getTag(), true);
                    }
                }
            });
        }
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    //region Overrides of the base card so issues is the card
    @Override
    public int getCardTitleResource()
    {
        return R.string.issues_card_title;
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_issues_fragment;
    }

    @Override
    public int getContainerId()
    {
        return 2113929223;
    }

    @Override
    public int getContainerParentId()
    {
        return 2097152007;
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        // The card has no single launch target; navigation happens per issue row through
        // setIssueClickListener.
        return null;
    }
    //endregion

    AlarmDialogFragmentNew createAckTroubleBeepsDialog()
    {

        // Request code 0 here is the one onDialogFinished matches.
        AlarmDialogFragmentNew.Builder troubleBeepsDialogBuilder = new AlarmDialogFragmentNew.Builder(this, 0)
                .title(R.string.card_issues_trouble_beeps_row)
                .message(R.string.card_issues_trouble_beeps_dialog_description)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel);

        return troubleBeepsDialogBuilder.build();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data)
    {
        // Only request code 0 from the acknowledgement dialog is handled, and only a result code
        // of 1 queues the request for the selected customer; any other result does nothing.
        switch (requestCode)
        {
            case 0:
                // Acknowledge the trouble beeps when the dialog was confirmed
                if (resultCode == 1)
                {
                    AcknowledgeTroubleBeepRequest request = new AcknowledgeTroubleBeepRequest(getSelectedCustomerId());
                    queueBaseModelRequest(request);
                }
                break;
            default:
                break;
        }
    }
}
