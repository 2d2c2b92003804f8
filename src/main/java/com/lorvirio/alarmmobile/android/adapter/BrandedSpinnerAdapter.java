package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.List;

/**
 * Spinner adapter whose dropdown shows the spinner's selected entry in bold, in the brand accent
 * color.
 */
public class BrandedSpinnerAdapter extends ArrayAdapter<String>
{
    private Spinner mSpinner;
    private int mAccentColor;
    private int mDropdownResourceId;

    public BrandedSpinnerAdapter(AlarmMobile appInstance, Spinner spinner, int resourcedId, int dropDownResourceId, List<String> itemList)
    {
        // The closed spinner view uses resourcedId; dropdown rows use the separate
        // dropDownResourceId.
        super(spinner.getContext(), resourcedId, itemList);

        mDropdownResourceId = dropDownResourceId;
        mAccentColor = appInstance.getBrandingManager().getAccentColor();
        mSpinner = spinner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = buildConvertView(parent);
        }

        // Every view passed to this method comes from buildConvertView, so its tag is always a
        // ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        final String item = getItem(position);

        holder.update(item, position);

        return convertView;
    }



    private View buildConvertView(ViewGroup parent)
    {

        // inflate the list entry's layout
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View convertView = inflater.inflate( mDropdownResourceId, parent, false );

        // construct a new ViewHolder for view lookup cache
        ViewHolder viewHolder = new ViewHolder( convertView );

        // cache the ViewHolder object inside the fresh view
        convertView.setTag( viewHolder );

        return convertView;
    }

    private class ViewHolder
    {
        TextView mmTextView;

        /**
         * @param view During construction, ViewHolder caches reference to text field.
         */
        public ViewHolder(View view)
        {
            mmTextView = (TextView) view.findViewById(R.id.text1);
        }

        /**
         * Update this ViewHolder's text field using this as a cache
         * of text field references
         *
         * @param item     Data object used to set current text view
         * @param position position of the view in adapter
         *
         */
        public void update(String item, int position) {
            // The selection is read from the spinner on each bind, so the highlight follows the
            // current selection.
            if (mSpinner.getSelectedItemPosition() == position) {
                // The item is put into HTML without escaping, so any markup in the item text will
                // also be rendered.
                String boldItem = String.format("<b>%s</b>", item);
                mmTextView.setText(Html.fromHtml(boldItem));
                mmTextView.setTextColor(mAccentColor);
            } else {
                mmTextView.setText(item);
                // Non-selected rows must reset the color, because a recycled row may still have
                // the accent color.
                mmTextView.setTextColor(getContext().getResources().getColor(R.color.card_text_color));
            }

        }

    }
}
