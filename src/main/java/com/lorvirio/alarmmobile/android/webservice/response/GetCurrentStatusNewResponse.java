/*
 * Holds the current alarm, trouble, arming-state and active-sensor lists plus two display flags.
 * It is built either empty, for setting field by field, or from a dashboard response, taking over
 * whatever lists that response's getters return. equals and hashCode cover the same six fields, so
 * equal objects get equal hashes.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;

import java.util.ArrayList;

public class GetCurrentStatusNewResponse extends BaseResponse
{
	private ArrayList<AlarmItem> mAlarmItems;
	private ArrayList<TroubleItem> mTroubleItems;
	private ArrayList<ArmingStateItem> mArmingStateItems;
	private ArrayList<ActiveSensor> mActiveSensors;
	private boolean mShouldShowTroubleBeepsRow;
	/**
	 * No setter or getter in this class touches this flag, so here it is only read by equals and
	 * hashCode.
	 */
	private boolean mHasSearchRadius;

	public GetCurrentStatusNewResponse(){}

	/**
	 * Copies the token status, the four lists and the trouble-beeps flag; mHasSearchRadius is not
	 * set here, keeps its default false, and still counts in equals.
	 */
	public GetCurrentStatusNewResponse(final GetDashboardResponse dashboardResponse)
	{
		setTokenStatus(dashboardResponse.getTokenStatus());
		setAlarmItems(dashboardResponse.getAlarmItems());
		setTroubleItems(dashboardResponse.getTroubleItems());
		setArmingStateItems(dashboardResponse.getArmingStateItems());
		setSensorStatusItems(dashboardResponse.getActiveSensors());
		setShouldShowTroubleBeepsRow(dashboardResponse.getShouldShowTroubleBeepsRow());
	}

	public boolean getShouldShowTroubleBeepsRow() {
		return mShouldShowTroubleBeepsRow;
	}

	public void setShouldShowTroubleBeepsRow(boolean shouldShowTroubleBeepsRow) {
		this.mShouldShowTroubleBeepsRow = shouldShowTroubleBeepsRow;
	}

	public ArrayList<AlarmItem> getAlarmItems() {
		return mAlarmItems;
	}

	public ArrayList<TroubleItem> getTroubleItems() {
		return mTroubleItems;
	}

	public ArrayList<ActiveSensor> getSensorStatusItems() {
		return mActiveSensors;
	}

	public void setAlarmItems(ArrayList<AlarmItem> alarmItems)
	{
		this.mAlarmItems = alarmItems;
	}

	public void setTroubleItems(ArrayList<TroubleItem> troubleItems)
	{
		this.mTroubleItems = troubleItems;
	}

	public void setArmingStateItems(ArrayList<ArmingStateItem> armingStateItems)
	{
		this.mArmingStateItems = armingStateItems;
	}

	public void setSensorStatusItems(ArrayList<ActiveSensor> activeSensorses)
	{
		this.mActiveSensors = activeSensorses;
	}

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Using getClass rather than instanceof means an instance of a subclass never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        GetCurrentStatusNewResponse that = (GetCurrentStatusNewResponse) o;

        // Lists are compared with ArrayList.equals, so both order and element equality matter, and
        // a null list equals only another null list; the negated ternaries and the plain ones
        // express the same null-safe test.
        return mHasSearchRadius == that.mHasSearchRadius
                && mShouldShowTroubleBeepsRow == that.mShouldShowTroubleBeepsRow
                && !(mAlarmItems != null ? !mAlarmItems.equals(that.mAlarmItems)
                : that.mAlarmItems != null)
                && !(mTroubleItems != null ? !mTroubleItems.equals(that.mTroubleItems)
                : that.mTroubleItems != null)
                && (mArmingStateItems != null ? mArmingStateItems.equals(that.mArmingStateItems)
                : that.mArmingStateItems == null)
                && (mActiveSensors != null ? mActiveSensors.equals(that.mActiveSensors)
                : that.mActiveSensors == null);

    }

    @Override
    public int hashCode()
    {
        // Folds each field with multiplier 31 in the same field order as equals; for example, with
        // all lists null and both flags true the result stays 0 through the lists, then becomes
        // 31*0+1=1, then 31*1+1=32.
        int result = mAlarmItems != null ? mAlarmItems.hashCode() : 0;
        result = 31 * result + (mTroubleItems != null ? mTroubleItems.hashCode() : 0);
        result = 31 * result + (mArmingStateItems != null ? mArmingStateItems.hashCode() : 0);
        result = 31 * result + (mActiveSensors != null ? mActiveSensors.hashCode() : 0);
        result = 31 * result + (mHasSearchRadius ? 1 : 0);
        result = 31 * result + (mShouldShowTroubleBeepsRow? 1:0);
        return result;
    }
}
