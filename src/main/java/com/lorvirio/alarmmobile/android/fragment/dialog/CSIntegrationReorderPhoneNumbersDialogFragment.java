/*
 * Lets the user reorder a contact's phone numbers by dragging them in a list, and saves the new
 * order when the positive button is clicked. newInstance stores the contact and the dialog
 * settings in the fragment arguments. onCreateDialog reads the contact back and builds the
 * draggable list view, whose adapter is kept in a field so positiveButtonClicked can read the
 * items back from it. The result goes into the arguments' "extra_args" bundle under
 * "CS_PHONE_NUMBERS". The list view is paused and released through the fragment's pause and
 * destroy-view callbacks.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.view.AlarmRecyclerView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CSIntegrationReorderPhoneNumbersDialogFragment  extends AlarmDialogFragmentNew {
    /**
     * Shared by getCustomView, which creates or refills it, and positiveButtonClicked, which reads
     * its items.
     */
    private CSContactPhoneNumberAdapter mAdapter;
    /**
     * Cleared in onDestroyView, so the lifecycle callbacks check it for null before use.
     */
    private AlarmRecyclerView mRecyclerView;

    public static CSIntegrationReorderPhoneNumbersDialogFragment newInstance(DialogListener dialogListener,
                                                                             int request,
                                                                             CSContact csContact) {
        Bundle arguments = new Bundle();
        // Only the listener's tag and the request code are stored, not the listener object, so
        // dialogListener must be non-null here.
        arguments.putParcelable("CS_CONTACT", csContact);

        arguments.putString("tag", dialogListener.getListenerTag());
        arguments.putInt("request_code", request);
        arguments.putInt("branding_color", AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        // The positive button shows the dismiss string, yet its click is what saves the reordered
        // numbers.
        arguments.putInt("positive_button_resource_id", R.string.generic_dialog_dismiss);
        arguments.putInt("negative_button_resource_id", R.string.cancel);
        arguments.putInt("title_resource_id", R.string.cs_select_calling_order);

        CSIntegrationReorderPhoneNumbersDialogFragment dialogFragment = new CSIntegrationReorderPhoneNumbersDialogFragment();
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceBundle) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Bundle arguments = getArguments();

        if (arguments != null){
            // The contact comes back from the key newInstance wrote; without arguments or a
            // contact the dialog is built bare, with no list, buttons or title.
            final CSContact csContact = (CSContact) arguments.get("CS_CONTACT");

            if (csContact != null){
                // Both button colors are read through a cast to MainActivity, so the dialog must
                // be hosted by that activity or the cast fails.
                builder.customView(getCustomView(csContact), true)
                        .positiveColor(((MainActivity)getActivity()).getApplicationInstance().getBrandingManager().getBrandingColor())
                        .negativeColor(((MainActivity)getActivity()).getApplicationInstance().getBrandingManager().getBrandingColor());

                initButtons(arguments, builder);
                setTitle(arguments, builder);
            }

        }

        return builder.build();
    }

    /**
     * Reuses the existing adapter on a second call, so a recreated dialog keeps the same adapter,
     * swaps its items and attaches it to the newly inflated list.
     */
    protected View getCustomView(CSContact csContact) {
        LinearLayout scrollViewContent = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cs_integration_reorder_placeholder, null);
        mRecyclerView = (AlarmRecyclerView) scrollViewContent.findViewById(R.id.phone_number_recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        // A fresh adapter is attached with dragging enabled; on reuse the adapter is given the new
        // items, attached to the newly inflated list with dragging enabled, and refreshed.
        if (mAdapter == null) {
            mAdapter = new CSContactPhoneNumberAdapter(csContact.getPhoneNumbers());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setDraggable(true);
        } else {
            mAdapter.setAdapterItems(csContact.getPhoneNumbers());
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setDraggable(true);
            mRecyclerView.refreshData();
        }

        return scrollViewContent;
    }

    @Override
    public void onPause() {
        if (mRecyclerView != null){
            mRecyclerView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerView != null){
            mRecyclerView.onDestroyView();
            mRecyclerView = null;
        }

        super.onDestroyView();
    }

    @Override
    protected void positiveButtonClicked() {
        // Takes the items back from the same adapter the list displayed.
        ArrayList<CSContactPhoneNumber> list = mAdapter.getAdapterItems();
        if (list != null) {
            // Extra args that already exist are kept and the numbers are added to them; a new
            // bundle is made only when none exists.
            Bundle savedBundle = getArguments().getBundle("extra_args");

            if (savedBundle == null) {
                savedBundle = new Bundle();
            }

            savedBundle.putParcelableArrayList("CS_PHONE_NUMBERS", list);
            // Putting the bundle back matters when it was newly created, since otherwise the
            // result would not reach the arguments.
            getArguments().putBundle("extra_args", savedBundle);
        }
    }

    /**
     * Adapter for the draggable list: each item is one CSContactPhoneNumber, drawn in the contact
     * row layout with its position number.
     */
    public class CSContactPhoneNumberAdapter extends AlarmDraggableItemAdapter<CSContactPhoneNumberViewHolder, CSContactPhoneNumber> {

        public CSContactPhoneNumberAdapter(List<CSContactPhoneNumber> adapterItems) {
            super(adapterItems);
            setShowHideDragHandle(true);
        }

        @Override
        public CSContactPhoneNumberViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new CSContactPhoneNumberViewHolder(inflater.inflate(R.layout.cs_integration_contact_row_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CSContactPhoneNumberViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            CSContactPhoneNumber item = mProvider.getDataItem(position);

            // Positions are zero-based but the shown order starts at 1, so the first row reads "1"
            // and the third "3"; the number is recomputed on every bind.
            holder.mOrder.setText(Integer.toString(position + 1));
            holder.mPhoneNumber.setText(item.getPhoneNumber());
            // The row layout includes a chevron, which this list hides on every row.
            holder.mChevronRight.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the order number, chevron and phone number views of one row, and names the container
     * and drag handle ids for the draggable base holder.
     */
    public class CSContactPhoneNumberViewHolder extends AlarmBaseDraggableItemViewHolder{
        public TextView mOrder;
        public ImageView mChevronRight;
        public TextView mPhoneNumber;

        public CSContactPhoneNumberViewHolder(View view) {
            super(view);

            mOrder = (TextView) view.findViewById(R.id.order_number);
            mChevronRight = (ImageView) view.findViewById(R.id.chevron_right);
            mPhoneNumber = (TextView) view.findViewById(R.id.text_to_show);
        }

        @Override
        protected int getContainerResourceId(){
            return R.id.container;
        }

        @Override
        protected int getDragHandleResourceId() {
            return R.id.drag_handle;
        }
    }
}
