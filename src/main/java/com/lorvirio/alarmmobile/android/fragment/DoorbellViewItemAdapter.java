/*
 * Recycler adapter that inflates the layout id given at construction for each doorbell page and
 * binds each row's camera item through showCameraPreviewDefault. Every view holder receives the
 * same listener.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

public class DoorbellViewItemAdapter extends CameraViewItemAdapter<DoorbellPageViewHolder, CameraListItem>
{

    private final DoorbellPageViewHolder.DoorbellListener mDoorbellListener;

    DoorbellViewItemAdapter(DoorbellPageViewHolder.DoorbellListener doorbellListener, int layout)
    {
        super(layout);
        mDoorbellListener = doorbellListener;
    }

    @Override
    public DoorbellPageViewHolder createViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater)
    {
        // Inflates with attachToRoot false because the RecyclerView attaches the item view itself.
        return new DoorbellPageViewHolder(layoutInflater.inflate(mLayout, parent, false), mDoorbellListener);
    }

    @Override
    public void onBindViewHolder(DoorbellPageViewHolder holder, int position)
    {
        holder.showCameraPreviewDefault(mItems.get(position));
    }
}
