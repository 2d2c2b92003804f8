/*
 * ArrayAdapter that shows irrigation controllers in a spinner. The closed view shows only the
 * capitalised controller name, and drop-down rows add a watering icon and a tick on the selected
 * controller. Both views are inflated from irrigation_controller_list_item by buildConvertView. It
 * stores the three child views in a ViewHolder set as the view's tag, so recycled views skip the
 * lookups. The selected position comes from the MainActivity that owns the adapter.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;

import java.util.List;

public class IrrigationControllerListAdapter extends ArrayAdapter<IrrigationControllerItem>
{
    private MainActivity    mContext;
    private boolean         mIsInToolbar;

    public IrrigationControllerListAdapter(MainActivity context, int textViewResourceId, List<IrrigationControllerItem> controllerList)
    {
        // The resource id goes only to ArrayAdapter; the overridden view methods here inflate
        // their own fixed layout instead.
        super(context, textViewResourceId, controllerList);
        mContext = context;
        mIsInToolbar = false;
    }

    public IrrigationControllerListAdapter(MainActivity context, int textViewResourceId, List<IrrigationControllerItem> controllerList, boolean isInToolbar)
    {
        super(context, textViewResourceId, controllerList);
        mContext = context;
        mIsInToolbar = isInToolbar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if ( convertView == null )
        {
            convertView = buildConvertView(parent);
        }

        ViewHolder              holder = (ViewHolder) convertView.getTag();
        IrrigationControllerItem item  = getItem( position );

        // The closed view hides both icons, which the shared layout contains, so only the name is
        // shown.
        holder.doneIcon.setVisibility(View.GONE);
        holder.textView.setText(StringUtils.capitalize(item.getControllerName()));
        if (mIsInToolbar)
        {
            // Outside a toolbar the layout's own text color is kept.
            holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.action_bar_icon_color));
        }
        holder.wateringIcon.setVisibility(View.GONE);

        return convertView;
    }


    @Override
    public View getDropDownView( int position, View convertView, ViewGroup parent ) {

        if ( convertView == null ) {
            convertView = buildConvertView(parent);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        final IrrigationControllerItem item = getItem( position );
        holder.textView.setText(StringUtils.capitalize(item.getControllerName()));

        if (item.isChildZoneWatering())
        {
            // The icon stays visible in every row; when no child zone is watering it is dimmed to
            // 0.3 alpha rather than hidden.
            holder.wateringIcon.setAlpha(1f);
        }
        else
        {
            holder.wateringIcon.setAlpha(.3f);
        }


        //if this is the currently selected position, then make the done image visible so we know it's selected
        if (position == mContext.getSelectedIndex(IrrigationControllerItem.class))
        {
            holder.doneIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            // Setting GONE here matters because a recycled row may still show the tick from the
            // position it held before.
            holder.doneIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View buildConvertView(ViewGroup parent)
    {

        // inflate the list entry's layout
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View convertView = inflater.inflate( R.layout.irrigation_controller_list_item, parent, false );

        // construct a new ViewHolder for view lookup cache
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.wateringIcon = (ImageView) convertView.findViewById(R.id.watering_icon_image_view);
        viewHolder.textView     = (TextView) convertView.findViewById( R.id.controller_name_text );
        viewHolder.doneIcon     = (ImageView) convertView.findViewById( R.id.done_icon_image_view);

        // cache the ViewHolder object inside the fresh view
        convertView.setTag( viewHolder );

        return convertView;
    }

    private class ViewHolder
    {
        TextView        textView;
        ImageView       doneIcon;
        ImageView       wateringIcon;
    }
}
