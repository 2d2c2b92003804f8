/*
 * Base RecyclerView adapter holding a list of V items and a layout resource id that subclasses
 * use. onCreateViewHolder hands the parent, view type and an inflater from the parent's context to
 * the subclass's createViewHolder. getItemCount reports the list's size.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract  class CameraViewItemAdapter<T extends RecyclerView.ViewHolder, V>  extends RecyclerView.Adapter<T>
{
    protected List<V> mItems = new ArrayList<>();

    protected final int mLayout;

    CameraViewItemAdapter(int layout)
    {
        mLayout = layout;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createViewHolder(parent, viewType, LayoutInflater.from(parent.getContext()));
    }

    public abstract T createViewHolder(final ViewGroup parent, int viewType, final LayoutInflater layoutInflater);

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up in
     * getItemCount.
     */
    void setAdapterItems(List<V> items)
    {
        mItems = items;
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }
}
