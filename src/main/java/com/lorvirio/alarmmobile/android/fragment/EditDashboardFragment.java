/*
 * Lets the user choose which home-screen cards are shown and reorder them in a draggable list,
 * then saves the result. Rows come from the cached dashboard settings response. Only cards that
 * are user-editable, have a registered card fragment, pass that fragment's permission check and
 * have data are offered. On save, the edited list is merged back into a full list: cards the user
 * could not see are appended as selected, and non-editable cards are reinserted at their original
 * indexes. A settings request is queued only if the result differs from the cache. Get and set
 * responses come back through doHandleUpdate, which either rebuilds the rows or closes the screen.
 * Edits survive view re-creation through the CARDS_LIST bundle entry.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetDashboardCardSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetDashboardCardSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class EditDashboardFragment extends AlarmFragment
{
    /**
     * Created on the first initRows after a view is built, and nulled in onDestroyView so the next
     * view gets a fresh adapter bound to its new recycler view.
     */
    private DashboardCardItemAdapter mAdapter;

    /** List of cards shown for editing **/
    ArrayList<DashboardCardListItem> mNewCardsList;

    private AlarmRecyclerView mRecyclerView;

    /** List of cards used for restore when view re-created after being destroyed **/
    private ArrayList<DashboardCardListItem> mSavedList;

    /**
     * Size of the full cached card list, including cards hidden from the editor. The save handler
     * uses it as the range of card types to check.
     */
    private int mNumberOfCards = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.edit_dashboard_fragment, container, false);

        mRecyclerView = (AlarmRecyclerView) rootView.findViewById(R.id.recycler_view_id);

        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        // Restore from saved state if necessary
        if (savedInstanceState != null)
        {
            // Only read here; initRows consumes it once, in place of rebuilding from the cache, so
            // unsaved edits come back after re-creation.
            mSavedList = (ArrayList<DashboardCardListItem>)savedInstanceState.get("CARDS_LIST");
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (mAdapter != null)
        {
            // Stores the current on-screen order and checkbox states. Nothing is saved if the
            // adapter was never built, for example when no cached response existed.
            outState.putSerializable("CARDS_LIST", mAdapter.getAdapterItems());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Rows are built here only when this check passes; otherwise they are built when a
        // settings update reaches doHandleUpdate.
        if (shouldRefreshCachedResponse(GetDashboardCardSettingsResponse.class))
        {
            initRows();
        }
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.settings_edit_home_screen;
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_app_settings;
    }

    // Only show cards that are user editable and that the user has permission to see
    public void initRows()
    {
        GetDashboardCardSettingsResponse dashboardSetting = getCachedResponse(GetDashboardCardSettingsResponse.class);
        // With no cached settings nothing is built, and the list stays empty until an update
        // arrives.
        if (dashboardSetting != null)
        {
            ArrayList<DashboardCardListItem> cardsList = dashboardSetting.getDashboardCardSettingsList();
            mNumberOfCards = cardsList.size();

            if (mSavedList == null)
            {
                mNewCardsList = new ArrayList<>();

                for (DashboardCardListItem card : cardsList)
                {
                    if (!card.isUserEditable())
                    {
                        continue;
                    }

                    // Card types without a registered card fragment are left out of the editor.
                    ReorderableCard reorderableCard = getAlarmApplication().getDashboardCardFragment(card.getCardType());

                    if (reorderableCard != null)
                    {
                        boolean hasPermission =
                            reorderableCard.getPermissionsChecker().hasSufficientPermissions(getAlarmApplication()
                                .getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager());
                        // Short-circuits, so the card's data is not fetched from the cache when
                        // permission is missing.
                        boolean cardHasData = hasPermission
                                && reorderableCard.cardHasData(getCachedResponse(reorderableCard.getCardDataClass()));

                        if (hasPermission && cardHasData)
                        {
                            // The copy means later checkbox toggles change this item rather than
                            // the cached response, which stays intact for the comparison on save.
                            DashboardCardListItem newCard = new DashboardCardListItem();
                            newCard.setCardType(card.getCardType());
                            newCard.setSelected(card.isSelected());
                            newCard.setIsUserEditable(card.isUserEditable());
                            mNewCardsList.add(newCard);
                        }
                    }
                }
            }
            else
            {
                mNewCardsList = mSavedList;
                // Cleared so that a later initRows, for example after a settings update, rebuilds
                // from the cache instead of reusing the restored list.
                mSavedList = null;
            }

            if (mAdapter == null)
            {
                mAdapter = new DashboardCardItemAdapter(mNewCardsList);
                mAdapter.setShowHideDragHandle(true);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setDraggable(true);
                mRecyclerView.setItemAnimator(new RefactoredDefaultItemAnimator());
            }
            else
            {
                // Reuses the existing adapter and recycler view and only swaps in the new items
                // and redraws.
                mAdapter.setAdapterItems(mNewCardsList);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.refreshData();
            }
        }
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public void onPause()
    {
        if (mRecyclerView != null)
        {
            // Null-checked because onDestroyView may already have released the recycler view.
            mRecyclerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        if (mRecyclerView != null)
        {
            mRecyclerView.onDestroyView();
            mRecyclerView = null;
        }

        if (mAdapter != null)
        {
            mAdapter = null;
        }

        super.onDestroyView();
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new NoPermissionsChecker();
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the save action to the menu; the changes are only persisted when it is tapped.
        View saveOverlay = addMenuItem(menu, 1, R.string.save, R.drawable.icn_check);
        saveOverlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ADCAnalyticsUtilsActions.feature("Home", "Edit Dashboard String", "Done");
                ArrayList<DashboardCardListItem> newList = mAdapter.getAdapterItems();
                // Used as a set of card types already accounted for: key and value are both the
                // card type, and a lookup default of -1 means absent.
                SparseIntArray newPositions = new SparseIntArray();
                for (DashboardCardListItem card : newList)
                {
                    newPositions.put(card.getCardType(), card.getCardType());
                }

                GetDashboardCardSettingsResponse cachedSetting =
                        getCachedResponse(GetDashboardCardSettingsResponse.class);
                if (cachedSetting != null)
                {
                    // Non-editable cards are inserted at their original location below, not appended.
                    for (DashboardCardListItem card : cachedSetting.getDashboardCardSettingsList())
                    {
                        if (!card.isUserEditable())
                        {
                            // Marked present here so the loop below does not append them; the
                            // insertion loop further down places them instead.
                            newPositions.put(card.getCardType(), card.getCardType());
                        }
                    }
                }

                // Store items that don't have permission to edit locally at bottom of list
                for (int i = 0; i < mNumberOfCards; i++)
                {
                    // Treats card types as the numbers 0 to mNumberOfCards - 1. For example, with
                    // 5 cached cards and type 1 hidden for lack of permission, only 1 returns -1
                    // and is appended as selected.
                    int newCardPosition = newPositions.get(i, -1);
                    if (newCardPosition == -1)
                    {
                        DashboardCardListItem newCard = new DashboardCardListItem();
                        newCard.setCardType(i);
                        newCard.setSelected(true);
                        newList.add(newCard);
                    }
                }

                // Insert items that are not user editable back into list at original location
                GetDashboardCardSettingsResponse dashboardSetting =
                        getCachedResponse(GetDashboardCardSettingsResponse.class);
                if (dashboardSetting != null)
                {
                    ArrayList<DashboardCardListItem> cardsList = dashboardSetting.getDashboardCardSettingsList();

                    // i counts every cached card, editable or not, so each non-editable card is
                    // inserted at its original index. For example, a non-editable card that was
                    // second in the cache goes to index 1.
                    int i = 0;
                    for (DashboardCardListItem card : cardsList)
                    {
                        if (!card.isUserEditable())
                        {
                            DashboardCardListItem newCard = new DashboardCardListItem();
                            newCard.setCardType(card.getCardType());
                            newCard.setSelected(card.isSelected());
                            newCard.setIsUserEditable(card.isUserEditable());
                            newList.add(i, newCard);
                        }
                        i++;
                    }
                }

                GetDashboardCardSettingsResponse newResponse = new GetDashboardCardSettingsResponse();
                newResponse.setDashboardCardSettingsList(newList);

                // When the merged list equals the cached settings, nothing is sent and the screen
                // stays open.
                if (!newResponse.equals(dashboardSetting))
                {
                    SetDashboardCardSettingsRequest request = new SetDashboardCardSettingsRequest(getSelectedCustomerId(),
                            newList);
                    request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
                    getAlarmApplication().getRequestProcessor().queueRequest(request);
                    // Menu buttons stay hidden while the request is pending; doHandleUpdate shows
                    // them again.
                    hideButtonsFromMenu();
                }
            }
        });
    }

    @Override
    public boolean isUpdateRelevant(String updateCall)
    {
        // Reacts only to the get and set dashboard settings requests, matched by canonical class
        // name.
        return GetDashboardCardSettingsRequest.class.getCanonicalName().equals(updateCall)
                || SetDashboardCardSettingsRequest.class.getCanonicalName().equals(updateCall);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData)
    {
        // Runs for every relevant update, so buttons hidden during a save come back even if the
        // response is neither type below.
        showButtonsFromMenu();
        if (response instanceof GetDashboardCardSettingsResponse)
        {
            initRows();
        }
        else if (response instanceof SetDashboardCardSettingsResponse)
        {
            // A completed save closes the editor.
            finishFragment();
        }
    }


    private class DashboardCardItemAdapter
        extends AlarmDraggableItemAdapter<DashboardCardViewHolder, DashboardCardListItem>
    {
        public DashboardCardItemAdapter(List<DashboardCardListItem> itemList)
        {
            super(itemList);
        }

        @Override
        public DashboardCardViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater)
        {
            return new DashboardCardViewHolder(layoutInflater.inflate(R.layout.edit_dashboard_row, parent, false));
        }

        @Override
        public void onBindViewHolder(DashboardCardViewHolder holder, int position)
        {
            super.onBindViewHolder(holder, position);
            final DashboardCardListItem item = mProvider.getDataItem(position);

            // The row label comes from the registered card fragment's title resource for this card
            // type.
            holder.textView.setText(getAlarmApplication().getDashboardCardFragment(item.getCardType()).getCardTitleResource());
            holder.checkBox.setChecked(item.isSelected());
            // The checkbox ignores taps, so the row click below is the only way to toggle it. The
            // item is updated first and the checkbox then mirrors it.
            holder.checkBox.setClickable(false);

            final CheckBox finalCheckBox = holder.checkBox;

            holder.layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    item.setSelected(!item.isSelected());
                    finalCheckBox.setChecked(item.isSelected());
                }
            });
        }
    }


    private class DashboardCardViewHolder extends AlarmBaseDraggableItemViewHolder
    {
        public CheckBox checkBox;
        public TextView textView;
        public LinearLayout layout;

        public DashboardCardViewHolder(View itemView)
        {
            super(itemView);

            // The checkbox and text views use ids from the support design library's resources, not
            // this app's.
            checkBox = (CheckBox)itemView.findViewById(android.support.design.R.id.checkbox);
            textView = (TextView)itemView.findViewById(android.support.design.R.id.text);
            layout = (LinearLayout)itemView.findViewById(R.id.edit_dashboard_linear_layout);
        }

        @Override
        protected int getContainerResourceId()
        {
            // Gives the base draggable holder the id of the row's container view.
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId()
        {
            // Gives the base draggable holder the id of the view used to drag the row.
            return R.id.drag_handle;
        }
    }
}
