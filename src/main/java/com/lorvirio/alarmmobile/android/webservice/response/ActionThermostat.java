/*
 * Represents a thermostat action as a list of value items plus a map of the same items keyed by
 * type. setValueItemList is the only place either collection is assigned, so the map is rebuilt
 * whenever the list changes, including after unparcelling. serialize wraps each item's own
 * serialization in atdi and vil elements. isValueSet reports whether any item is enabled.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionThermostat extends BaseAction
{
	private HashMap<Integer, ThermostatActionValueItem> mValueItemMap;
	private ArrayList<ThermostatActionValueItem> mValueItemList;

	public HashMap<Integer, ThermostatActionValueItem> getValueItemMap()
	{
		return mValueItemMap;
	}

	public void setValueItemList(ArrayList<ThermostatActionValueItem> valueItemList)
	{
		mValueItemList = valueItemList;
		// Keys are getType() values. With duplicate types, the later item replaces the earlier one
		// in the map, while the list keeps both. Example: types 1, 2, 1 give a list of three and a
		// map of two, with the third item under key 1. A null list throws on size().
		mValueItemMap = new HashMap<>();
		for (int i = 0; i < valueItemList.size(); i++)
		{
			mValueItemMap.put(valueItemList.get(i).getType(), valueItemList.get(i));
		}
	}

	/**
	 * Explicit default constructor
	 */
	public ActionThermostat()
	{
	}

	/**
	 * Constructor
	 */
	public ActionThermostat(int deviceID, String deviceName, ArrayList<ThermostatActionValueItem> valueItemList)
	{
		super(deviceID, deviceName, DeviceTypeEnumForActions.THERMOSTATS);
		setValueItemList(valueItemList);
	}

	@Override
	public String serialize()
	{
		StringBuilder sb = new StringBuilder();

		String baseTagAttributes = super.serialize();

		sb.append(String.format("<atdi %1$s >", baseTagAttributes));

		// value item list
		sb.append("<vil>");
		// Output follows HashMap key order, not list order, and at most one item per type appears.
		for (Integer keyInt : mValueItemMap.keySet())
		{
			sb.append(mValueItemMap.get(keyInt).serialize());
		}
		sb.append("</vil>");
		sb.append("</atdi>");
		return sb.toString();
	}

	@Override
	public boolean isValueSet()
	{
		boolean result = false;
		// Stops at the first enabled item; an empty map returns false. Both this method and
		// serialize need setValueItemList to have run first, because the default constructor
		// leaves the map null.
		for (Integer keyInt : mValueItemMap.keySet())
		{
			if (mValueItemMap.get(keyInt).isEnabled())
			{
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		// The list, not the map, is parcelled; the Parcel constructor reads it back and rebuilds
		// the map from it.
		dest.writeTypedList(mValueItemList);
	}

    public static final Parcelable.Creator<ActionThermostat> CREATOR = new Parcelable.Creator<ActionThermostat>()
    {
        @Override
        public ActionThermostat createFromParcel(Parcel source)
        {
            return new ActionThermostat(source);
        }

        @Override
        public ActionThermostat[] newArray(int size)
        {
            return new ActionThermostat[size];
        }
    };

	protected ActionThermostat(Parcel in)
	{
		super(in);
		ArrayList<ThermostatActionValueItem> valueItemList = new ArrayList<>();
		in.readTypedList(valueItemList, ThermostatActionValueItem.CREATOR);
		setValueItemList(valueItemList);
	}
}
