/*
 * A dialog that lists items, each with an icon and text. Tapping a row records that item's value,
 * copies it into the "extra_args" bundle under "selected_single_choice_item", sends result 1 and
 * dismisses the dialog. No buttons are set up here and no selection is saved across re-creation,
 * because a selection only exists at the moment of the tap that closes the dialog.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.SingleChoiceItem;

import java.util.ArrayList;

/**
 * This class is an {@link AlarmDialogFragmentNew} that displays a list of single-choice
 * items and may have a title and header.
 */
public class SingleChoiceItemDialog extends AlarmDialogFragmentNew {
    /**
     * Set in initRecyclerView when arguments exist; bundleSelectedItemValue reads the selected
     * value from it.
     */
    private SingleChoiceItemAdapter mItemAdapter;

    /**
     * Create a new instance of the dialog.
     */
    public static SingleChoiceItemDialog newInstance(DialogListener dialogListener, ArrayList<? extends Parcelable> itemList, int responseRequestCode,
                                                     int titleResId, int headerResId, boolean cancelable, Bundle extraArgs) {

        // Unlike the multi-state dialog, no branding, button or stacking arguments are stored.
        SingleChoiceItemDialog dialog = new SingleChoiceItemDialog();

        Bundle args = new Bundle();
        args.putParcelableArrayList("items", itemList);
        args.putString("tag", dialogListener.getListenerTag());
        args.putInt("request_code", responseRequestCode);
        args.putInt("title_resource_id", titleResId);
        args.putBoolean("cancelable", cancelable);
        args.putInt("header_resource_id", headerResId);
        args.putParcelable("extra_args", extraArgs);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            initRecyclerView(builder, args);
            setTitle(args, builder);

            // When cancelable is false, tapping a row becomes the only way this class closes the
            // dialog.
            setCancelable(args.getBoolean("cancelable"));
        }

        return builder.build();
    }

    private void initRecyclerView(MaterialDialog.Builder builder, Bundle args) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.dialog_recycler_view_with_header, null);
        initHeaderIfNeeded(root);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        ArrayList<SingleChoiceItem> itemList = args.getParcelableArrayList("items");
        // The multi-choice row layout is reused, but this adapter's holder never touches its
        // checkbox.
        mItemAdapter = new SingleChoiceItemAdapter(R.layout.dialog_multi_choice_row_item, itemList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mItemAdapter);
        builder.customView(root, false);
    }

    /**
     * Set up a header for the dialog if one is provided.
     * @param root view containing the header to be shown.
     */
    private void initHeaderIfNeeded(View root) {
        // A value of 0, the default, leaves the header hidden; any positive resource id shows its
        // string.
        int headerStrResId = getArguments().getInt("header_resource_id", 0);
        if (headerStrResId >= 1) {
            String headerMsg = getString(headerStrResId);
            TextView header = (TextView) root.findViewById(R.id.dialog_header_text);
            header.setText(headerMsg);
            header.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Existing caller extras are reused so their values are kept, and the bundle is put back in
     * case it was newly created.
     */
    private void bundleSelectedItemValue() {
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }
        extraArgs.putParcelable("selected_single_choice_item", mItemAdapter.getSelectedItemValue());
        getArguments().putBundle("extra_args", extraArgs);
    }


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

        private ItemViewHolder(final View itemView) {
            super(itemView);

            mmRow = itemView;
            mmIcon = (ImageView) itemView.findViewById(R.id.row_image);
            mmTextView = (TextView) itemView.findViewById(R.id.row_text);
        }

    }

    /**
     * RecyclerView Adapter for this instance's list of items.
     */
    private class SingleChoiceItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private int mmRowLayout;
        private ArrayList<? extends SingleChoiceItem> mmItemList;
        /**
         * Stays null until a row is tapped.
         */
        private Parcelable mmSelectedItemValue;


        private SingleChoiceItemAdapter(int rowLayoutResId, ArrayList<? extends SingleChoiceItem> itemList) {
            mmRowLayout = rowLayoutResId;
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
            final SingleChoiceItem item = mmItemList.get(position);

            holder.mmRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is stored and bundled before sendResult, so whatever handles the
                    // result can read it from the extras.
                    setSelectedItemValue(item.getValue());

                    bundleSelectedItemValue();
                    // Result code 1 goes through the inherited sendResult, and dismiss closes the
                    // dialog right afterwards.
                    sendResult(1);
                    dismiss();
                }
            });
            bindViewWithData(holder, item);

        }


        private void bindViewWithData(final ItemViewHolder holder, SingleChoiceItem item) {
            // Item text and icon are set directly, with no tinting or selection state.
            holder.mmIcon.setImageResource(item.getIcon());
            holder.mmTextView.setText(item.getString());
        }


        @Override
        public int getItemCount() {
            return mmItemList.size();
        }


        private Parcelable getSelectedItemValue() {
            return mmSelectedItemValue;
        }

        private void setSelectedItemValue(Parcelable selectedItemValue) {
            mmSelectedItemValue = selectedItemValue;
        }

    }


}
