/*
 * Lets the user pick which customer a home-screen widget is for, during widget configuration.
 * onCreateView reads the stored customer sessions twice, sorted each time. One copy becomes the
 * rows shown. The other is filtered down to sessions that pass ExecuteActionSetPermissionsChecker.
 * A tap on a row looks for that customer in the filtered list. If it is there, the host replaces
 * this screen with a WidgetSceneFragment for that customer and the host's widget id. Otherwise a
 * no-scenes-permission dialog is shown. Every host call casts getActivity() to
 * WidgetConfigureActivity, so the fragment must be attached to that activity.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.SceneDraggableViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment to display all available customers to user. Choosing a customer with scene
 * permissions opens the scene selection for the widget; otherwise an error dialog is shown.
 */
public class WidgetCustomerFragment extends Fragment {

    /**
     * Sessions that passed the permission filter. Clicks test membership with List.contains, which
     * uses equals. The items it is compared against come from mCustomerRows, which is built by a
     * separate getSortedSessions call.
     */
    private ArrayList<CustomerSessionInfo> mCustomersWithScenePermissions;
    /**
     * Every session, in sorted order. This list backs the adapter, so its order is the on-screen
     * order.
     */
    private ArrayList<CustomerSessionInfo> mCustomerRows;
    private AlarmRecyclerView mRecyclerView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.action_sets_scrollable_content, container, false);
        
        SwipeRefreshLayout swipeRefreshLayout =
                (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is turned off. Both lists are built only once, in onCreateView.
        swipeRefreshLayout.setEnabled(false);
        mRecyclerView = (AlarmRecyclerView)view.findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));
        
        mCustomerRows = new ArrayList<>();
        mCustomerRows.addAll(getSortedSessions());
        mCustomersWithScenePermissions = new ArrayList<>(getSessionsWithScenePermissions());
    
        setCustomerAdapter();
        
        return view;
    }
    
    private List<CustomerSessionInfo> getSortedSessions() {
        CustomerSessionInfo[] sessions =
                AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getCustomerSessions();
        // Sorts the returned array in place by its natural ordering. CustomerSessionInfo must be
        // Comparable, or Arrays.sort throws ClassCastException.
        Arrays.sort(sessions);
        
        List<CustomerSessionInfo> sessionsList = new ArrayList<>();
        // The sessions are copied into an ArrayList because the list from Arrays.asList cannot
        // have elements removed, and getSessionsWithScenePermissions removes from it.
        sessionsList.addAll(Arrays.asList(sessions));
        return sessionsList;
    }
    
    private List<CustomerSessionInfo> getSessionsWithScenePermissions() {
        List<CustomerSessionInfo> sessionsList = getSortedSessions();
        
        // An explicit Iterator is used so that iterator.remove can drop elements during the loop
        // without a ConcurrentModificationException.
        for (Iterator<CustomerSessionInfo> iterator = sessionsList.iterator(); iterator.hasNext();) {
            CustomerSessionInfo customer = iterator.next();
            PermissionsManager perms =
                    AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getPermissionsManager(customer);
            // Drops each session whose permissions manager fails the checker. For sorted sessions
            // A, B, C where only B fails, the result is [A, C].
            if (!new ExecuteActionSetPermissionsChecker().hasSufficientPermissions(perms)) {
                iterator.remove();
            }
            
        }
        
        return sessionsList;
    }

    private void setCustomerAdapter()
    {
        CustomersDraggableAdapter mAdapter = new CustomersDraggableAdapter(mCustomerRows);
        mRecyclerView.setAdapter(mAdapter);
    }
    
    /**
     * Shows the scene selection for a customer session.
     * 
     * @param item
     *            the chosen customer session in the list
     */
    private void showWidgetSceneFragment(CustomerSessionInfo item) {
        // The widget id comes from the host activity rather than from this fragment's arguments.
        int appWidgetId = getWidgetConfigureActivity().getAppWidgetId();
        int selectedCustomerId = item.getCustomerId();
        String selectedUnitDescription = item.getUnitDescription();
        
        Fragment frag = WidgetSceneFragment.newInstance(selectedCustomerId, selectedUnitDescription, appWidgetId);
        // Swaps in the scene picker with slide animations. The second pair of animation resources
        // mirrors the first.
        getWidgetConfigureActivity().replaceFragment(frag, R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
    }
    
    private WidgetConfigureActivity getWidgetConfigureActivity() {
        // Unchecked cast. It throws ClassCastException under any other activity, and it yields
        // null while the fragment is detached.
        return (WidgetConfigureActivity)getActivity();
    }

    /**
     * A helper method to show a DialogFragment.
     * 
     * @param dialogFragment
     *            A DialogFragment, already instantiated and ready to be shown.
     */
    private void showFragmentDialog(final DialogFragment dialogFragment)
    {
        getWidgetConfigureActivity().showFragmentDialog(dialogFragment);
    }

    /**
     * Create an error dialog for a customer with no valid permissions.
     * 
     * @param customerName
     *            The name of the customer
     * @return Dialog
     */
    private AlarmDialogFragmentNew createNoPermissionsDialog(String customerName)
    {
        AlarmDialogFragmentNew.Builder builder;

        builder = new AlarmDialogFragmentNew.Builder(getWidgetConfigureActivity(), -1);
        // The customer name fills the placeholder in the no_scenes_permission format string.
        builder.message(String.format(getString(R.string.no_scenes_permission), customerName));
        builder.positiveButton(R.string.generic_dialog_dismiss);
        return builder.build();
    }
    
    /**
     * Binds customer sessions to the same row layout and view holder used for scene rows, and
     * attaches the click handling that chooses the next step.
     */
    public class CustomersDraggableAdapter extends
        AlarmDraggableItemAdapter<SceneDraggableViewHolder, CustomerSessionInfo> {

        public CustomersDraggableAdapter(List<CustomerSessionInfo> items) {
            super(items);
        }
        
        @Override
        public SceneDraggableViewHolder createViewHolder(ViewGroup parent, int viewType,
                LayoutInflater layoutInflater) {
            SceneDraggableViewHolder vh =
                    new SceneDraggableViewHolder(layoutInflater.inflate(R.layout.action_sets_action_item,
                            parent,
                            false));
            return vh;
        }

        @Override
        public void onBindViewHolder(final SceneDraggableViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // mProvider comes from the base adapter and supplies the session at this position.
            final CustomerSessionInfo item = mProvider.getDataItem(position);
            holder.mSceneName.setText(item.getUnitDescription());
            // Every customer row gets the same home icon, tinted with the app's branding colour.
            holder.mSceneIcon.setImageResource(R.drawable.icn_home);
            BrandingUtils.setImageViewTint(holder.mSceneIcon, AlarmMobile.getApplicationInstance().getBrandingManager().getBrandingColor());
            // A new listener is set on each bind and captures this row's session, so a recycled
            // holder always acts on its current item.
            holder.mContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only customers found in the filtered list go on to scene selection. All
                    // others get the error dialog named with their unit description.
                    if (mCustomersWithScenePermissions.contains(item)) {
                        showWidgetSceneFragment(item);
                    } else {
                        showFragmentDialog(createNoPermissionsDialog(item.getUnitDescription()));
                    }
                }
            });
        }
    }
}
