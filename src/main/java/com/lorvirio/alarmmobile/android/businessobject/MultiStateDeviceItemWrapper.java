/*
 * Base for list entries that pair a multi-state device item with a checked flag, a context and a
 * polling manager that subclasses can use. Name and id are read straight from the wrapped item,
 * while the status color, text, code, glyph and polling state are left to each subclass.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.content.Context;

import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;

public abstract class MultiStateDeviceItemWrapper {
	protected MultiStateItem mMultiStateItem;
	protected boolean mChecked;
	protected Context mContext;
	protected UberPollingManager mUberPollingManager;

	public MultiStateDeviceItemWrapper(MultiStateItem pMultiStateItem, boolean pChecked, UberPollingManager pUberPollingManager, Context pContext){
		mMultiStateItem = pMultiStateItem;
		mChecked = pChecked;
		mContext = pContext;
		mUberPollingManager = pUberPollingManager;
	}
	
	public boolean isChecked(){
		return mChecked;
	}
	
	/**
	 * The wrapped item is not null-checked, so a null pMultiStateItem fails here and in getId.
	 */
	public String getDeviceName(){
		return mMultiStateItem.getItemName();
	}
	
	public int getId(){
		return mMultiStateItem.getItemId();
	}
	
	public void setChecked(boolean pChecked){
		mChecked = pChecked;
	}
	
	public abstract int getDeviceStatusColor();
	public abstract String getDeviceStatusText();
	public abstract int getDeviceStatus();
	public abstract int getDeviceStatusGlyph(boolean pLargeGlyph);
	public abstract boolean isPollingForDevice();
}
