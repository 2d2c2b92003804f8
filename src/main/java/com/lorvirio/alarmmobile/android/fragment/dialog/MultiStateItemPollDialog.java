/*
 * A dialog that shows a checkable list of items whose states change through polling.
 * onCreateDialog registers a polling delegate with the application object and builds a
 * RecyclerView from the "items" argument, restoring any saved selection; onDestroyView removes the
 * delegate again. When a relevant update arrives, the subclass turns the response into a new item
 * list, and setItemAdapter puts it in both the adapter and the "items" argument on the UI thread.
 * While an item's id is being polled, its row shows the desired state with a pulsing animation.
 * When the positive or negative button is clicked, the selected ids are copied into the
 * "extra_args" bundle.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.animation.PulseAnimator;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.util.ResTuple;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A dialog that polls for an updated list of MultiStateItems.
 */
public abstract class MultiStateItemPollDialog extends AlarmDialogFragmentNew {


    /**
     * Created only in initRecyclerView, which runs from onCreateDialog when arguments exist;
     * onSaveInstanceState, bundleSelectedItems and setItemAdapter all read it.
     */
    private MultiStateItemAdapter mItemAdapter;
    /**
     * Held so that the same instance registered in onCreateDialog can be removed in onDestroyView.
     */
    private ModelDelegate mUberPollingDelegate;

    /**
     * Create a new instance of the dialog.
     */
    static MultiStateItemPollDialog newInstance(MultiStateItemPollDialog uberPollDialog, DialogListener dialogListener, ArrayList<? extends Parcelable> itemList, int responseRequestCode,
                                                int brandingResId, int titleResId, int headerResId, int neutralButtonResId, int negativeButtonResId, int positiveButtonResId, boolean cancelable, boolean stack, Bundle extraArgs) {

        // The keys written here are read back by onCreateDialog, initRecyclerView,
        // initHeaderIfNeeded and the inherited initButtons and setTitle; the class is abstract, so
        // the caller passes in a constructed subclass instance to fill.
        Bundle args = new Bundle();
        args.putParcelableArrayList("items", itemList);
        args.putString("tag", dialogListener.getListenerTag());
        args.putInt("request_code", responseRequestCode);
        args.putInt("branding_color", brandingResId);
        args.putInt("title_resource_id", titleResId);
        args.putInt("neutral_button_resource_id", neutralButtonResId);
        args.putInt("negative_button_resource_id", negativeButtonResId);
        args.putInt("positive_button_resource_id", positiveButtonResId);
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("stack", stack);
        args.putInt("header_resource_id", headerResId);
        args.putParcelable("extra_args", extraArgs);

        // Storing the values as fragment arguments lets them survive when the framework re-creates
        // the fragment.
        uberPollDialog.setArguments(args);
        return uberPollDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Each call creates a new delegate, and registering it lets handleUpdate feed fresh item
        // lists into this dialog until onDestroyView removes it.
        mUberPollingDelegate = new UberPollingDelegate();
        AlarmMobile.getApplicationInstance().addModelDelegate(mUberPollingDelegate);

        Bundle args = getArguments();
        if (args != null) {
            // The subclass supplies the collection that maps an item status to its icon, text and
            // color.
            initRecyclerView(builder, savedInstanceState, getItemResources(args));
            initButtons(args, builder);
            setTitle(args, builder);

            setCancelable(args.getBoolean("cancelable"));
            builder.forceStacking(args.getBoolean("stack"));
        }

        return builder.build();
    }

    @Override
    public void onDestroyView() {
        // Removes the delegate registered in onCreateDialog, so later updates no longer reach
        // setItemAdapter for this view.
        AlarmMobile.getApplicationInstance().removeModelDelegate(mUberPollingDelegate);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selection is saved here; the items come back from the arguments, which
        // setItemAdapter keeps up to date.
        outState.putIntArray("selected_item_ids", mItemAdapter.getSelectedItemIds());
        super.onSaveInstanceState(outState);
    }

    private void initRecyclerView(MaterialDialog.Builder builder, Bundle savedInstanceState, BaseResourcesCollection itemResources) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.dialog_recycler_view_with_header, null);
        initHeaderIfNeeded(root);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        // This may be a list stored by setItemAdapter from a poll update rather than the list
        // passed to newInstance.
        ArrayList<? extends MultiStateItem> itemList = getArguments().getParcelableArrayList("items");
        mItemAdapter = new MultiStateItemAdapter(R.layout.dialog_multi_choice_row_item, itemList, itemResources);

        // A restored selection replaces the whole set, including the constructor's pre-selection,
        // so a single item the user unchecked stays unchecked after re-creation.
        if (savedInstanceState != null) {
            int[] selectedItemIds = savedInstanceState.getIntArray("selected_item_ids");
            if (selectedItemIds != null) {
                mItemAdapter.setSelectedItemIds(selectedItemIds);
            }
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mItemAdapter);
        // Passing false leaves the view unwrapped, because the RecyclerView scrolls on its own.
        builder.customView(root, false);
    }

    /**
     * Set up a header for the dialog if one is provided.
     * @param root view containing the header to be shown.
     */
    private void initHeaderIfNeeded(View root) {
        // A value of 0, the default, means no header was given; valid resource ids are positive,
        // which is why the test is >= 1.
        int headerStrResId = getArguments().getInt("header_resource_id", 0);
        if (headerStrResId >= 1) {
            String headerMsg = getString(headerStrResId);
            TextView header = (TextView) root.findViewById(R.id.dialog_header_text);
            header.setText(headerMsg);
            header.setVisibility(View.VISIBLE);
        }
    }


    /**
     * This is overridden to store the list of selected item IDs.
     *
     * @see #bundleSelectedItems()
     */
    @Override
    protected void positiveButtonClicked() {
        // Both the positive and the negative button store the selection, but the neutral button
        // does not.
        bundleSelectedItems();
    }

    /**
     * Bundle the array of IDs of selected items and store the bundle in the
     * extra arguments so it can be unpacked after the button click action is performed.
     */
    private void bundleSelectedItems() {
        // Any caller-supplied extras are reused so their values are kept; the bundle is put back
        // because it may have been newly created.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }
        extraArgs.putIntArray("selected_item_ids", mItemAdapter.getSelectedItemIds());
        getArguments().putBundle("extra_args", extraArgs);
    }

    @Override
    protected void negativeButtonClicked() {
        bundleSelectedItems();
    }

    /**
     * handleUpdate can call this off the UI thread, so the work is posted to the UI thread; if the
     * fragment is not added, the update is dropped.
     */
    protected void setItemAdapter(final ArrayList<? extends MultiStateItem> itemList) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getArguments() != null) {
                        // Updating the argument means a re-created dialog shows the latest list
                        // instead of the original one.
                        getArguments().putParcelableArrayList("items", (ArrayList<? extends Parcelable>) itemList);
                    }
                    mItemAdapter.setItemList(itemList);
                    // A full rebind checks the polling state of every row again, starting or
                    // stopping its animation; selections are kept because they are stored by item
                    // id.
                    mItemAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /* *********************
        Abstracts
       ********************* */


    abstract BaseResourcesCollection getItemResources(Bundle args);

    /**
     * Decides which request classes the polling delegate reacts to.
     */
    abstract boolean isUpdateRelevant(String requestClass);

    /**
     * Turns a polling response and its bundle into the replacement item list.
     */
    abstract <T extends BaseResponse> ArrayList<? extends MultiStateItem> getMultiStateItemList(T response, Bundle extraData);

    /**
     * Queried again on each row bind through the adapter's PollingIdProvider methods.
     */
    abstract Set<Integer> getPollingIds();

    /**
     * Gives the state whose resources are shown for an item while its id is being polled.
     */
    abstract int getDesiredState(int id);


    /* *********************
        Adapter and ItemHolder
       ********************* */

    /**
     * RecyclerView ViewHolder for this instance's list of items.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        View mmRow;
        ImageView mmIcon;
        TextView mmTextView;
        CheckBox mmCheckBox;

        private ItemViewHolder(final View itemView) {
            super(itemView);

            mmRow = itemView;
            mmIcon = (ImageView) itemView.findViewById(R.id.row_image);
            mmTextView = (TextView) itemView.findViewById(R.id.row_text);
            mmCheckBox = (CheckBox) itemView.findViewById(R.id.row_checkbox);
            mmCheckBox.setVisibility(View.VISIBLE);
            // Tapping anywhere on the row toggles the checkbox, which fires the change listener
            // set in onBindViewHolder.
            mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mmCheckBox.setChecked(!mmCheckBox.isChecked());
                }
            });
        }

    }

    /**
     * RecyclerView Adapter for this instance's list of items.
     */
    private class MultiStateItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements PollingIdProvider {

        private int mmRowLayout;
        private ArrayList<? extends MultiStateItem> mmItemList;
        /**
         * Holds item ids rather than positions, so the selection still holds after setItemList
         * swaps in a new list.
         */
        private Set<Integer> mmSelectedItemIds;
        private BaseResourcesCollection mmItemResources;
        private PulseAnimator mmPulseAnimator;

        private MultiStateItemAdapter(int rowLayoutResId, ArrayList<? extends MultiStateItem> itemList, BaseResourcesCollection itemResources) {
            mmRowLayout = rowLayoutResId;
            mmItemList = itemList;
            mmItemResources = itemResources;
            mmSelectedItemIds = new HashSet<>();
            // If we are only offering one item, pre-select it
            if (mmItemList.size() == 1) {
                MultiStateItem item = mmItemList.get(0);
                mmSelectedItemIds.add(item.getItemId());
            }

            // The animator is given this adapter as its PollingIdProvider.
            mmPulseAnimator = new PulseAnimator(this);
        }

        /**
         * This does not notify the RecyclerView; setItemAdapter calls notifyDataSetChanged
         * afterwards.
         */
        public void setItemList(ArrayList<? extends MultiStateItem> itemList) {
            mmItemList = itemList;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(mmRowLayout, parent, false);

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            final MultiStateItem item = mmItemList.get(position);

            // The listener is replaced before bindViewWithDataHelper calls setChecked; otherwise a
            // recycled holder's old listener would fire and change the previous item's selection.
            holder.mmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (compoundButton.isChecked()) {
                        mmSelectedItemIds.add(item.getItemId());
                    } else {
                        mmSelectedItemIds.remove(item.getItemId());
                    }
                }
            });
            bindViewWithData(holder, item);

        }


        private void bindViewWithData(final ItemViewHolder holder, MultiStateItem item) {
            // Any running animation for this id is stopped first, so rebinding a row does not
            // stack animations, and one is started again below only if the id is still being
            // polled.
            mmPulseAnimator.stopAnimation(item.getItemId(), true);

            ResTuple resTuple = mmItemResources.getResTuple(item.getItemStatus());

            // While polling, the desired state replaces the current one; for example, an item with
            // status 0 and desired state 1 is shown with state 1's icon, text and color, pulsing.
            if (isPollingForId(item.getItemId())) {
                int desiredState = getDesiredState(item.getItemId());

                resTuple = mmItemResources.getResTuple(desiredState);
                ProgressPulseAnimation anim = new ProgressPulseAnimation(holder.mmIcon, holder.mmTextView);
                mmPulseAnimator.registerAnimation(item.getItemId(), anim, true);
                anim.start();

            }

            bindViewWithDataHelper(holder, item.getItemName(), item.getItemId(), resTuple);

        }


        private void bindViewWithDataHelper(final ItemViewHolder holder, String doorName, int doorId, ResTuple resTuple) {
            // For the name "Front" and status text "Locked", the text is "Front\nLocked" and both
            // spans cover positions 5 to 12, which shrinks and colors only the newline and the
            // status line.
            SpannableString wordtoSpan = new SpannableString(doorName + "\n" + resTuple.str);
            wordtoSpan.setSpan(new RelativeSizeSpan(0.85f), doorName.length(), wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new ForegroundColorSpan(resTuple.color), doorName.length(), wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mmIcon.setImageResource(resTuple.icon);
            BrandingUtils.setImageViewTint(holder.mmIcon, resTuple.color);
            holder.mmTextView.setText(wordtoSpan);

            // This also fires the listener set in onBindViewHolder, which just re-applies the same
            // membership for this id.
            holder.mmCheckBox.setChecked(mmSelectedItemIds.contains(doorId));
        }


        private int getDesiredState(int id) {
            return MultiStateItemPollDialog.this.getDesiredState(id);
        }

        @Override
        public int getItemCount() {
            return mmItemList.size();
        }

        private int[] getSelectedItemIds() {
            return Utils.collectionToIntArray(mmSelectedItemIds);

        }

        /**
         * Replaces the set rather than merging, so only the restored ids stay selected.
         */
        private void setSelectedItemIds(int[] selectedItemIds) {
            mmSelectedItemIds = new HashSet<Integer>();
            for (int id : selectedItemIds) {
                mmSelectedItemIds.add(id);
            }
        }

        @Override
        public Set<Integer> getPollingIds() {
            return MultiStateItemPollDialog.this.getPollingIds();
        }

        @Override
        public boolean isPolling() {
            // Each call asks the outer dialog afresh, so the result reflects the current polling
            // ids.
            return !getPollingIds().isEmpty();
        }

        @Override
        public boolean isPollingForId(int id) {
            return getPollingIds().contains(id);
        }

    }

    /**
     * Only isUpdateRelevant and handleUpdate do any work; the other callbacks are left empty.
     */
    private class UberPollingDelegate implements ModelDelegate {


        @Override
        public boolean isUpdateRelevant(String requestClass) {
            return MultiStateItemPollDialog.this.isUpdateRelevant(requestClass);
        }

        @Override
        public void handlePollingStarted(Bundle bundle) {

        }

        @Override
        public <T extends BaseResponse> void handleUpdate(T response, Bundle bundle) {
            // The new list is handed to setItemAdapter, which applies it on the UI thread.
            setItemAdapter(getMultiStateItemList(response, bundle));
        }

        @Override
        public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle bundle) {

        }

        @Override
        public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle bundle) {

        }

        @Override
        public void doRequestFinished(Bundle bundle) {

        }

        @Override
        public <T extends BaseTokenRequest> void handleNoConnection(T request) {

        }

        @Override
        public void onRetryDialogCanceled(String tag) {

        }

        @Override
        public void onRetryDialogConfirmed(String tag) {

        }
    }
}
