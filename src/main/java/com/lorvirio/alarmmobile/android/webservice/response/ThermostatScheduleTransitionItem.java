/*
 * Serializable thermostat schedule transition holding a day of week, an end time, a setpoint value
 * and type, a combo logic code and remote temperature sensor ids. The sensor ids are kept in two
 * forms, semicolon text and a list of integers. Each setter rebuilds the other form so the two
 * stay in step. Equality and hash use the text form, not the list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThermostatScheduleTransitionItem implements Serializable {

    private int mDayOfWeek;
    private int mEndTime;
    private double mSetpointConvertedDecimal;
    private int mSetpointType;
    private int mComboLogic;


    private String mRemoteTemperatureSensorIds;
    private List<Integer> mRemoteTempSensorsIdList;

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public void setDayOfWeek(int day) {
        this.mDayOfWeek = day;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void setEndTime(int endTime) {
        this.mEndTime = endTime;
    }
    
    public double getSetpointConvertedDecimal() {
        return mSetpointConvertedDecimal;
    }

    public void setSetpointConvertedDecimal(double setpoint) {
        this.mSetpointConvertedDecimal = setpoint;
    }
    
    public int getSetpointType() {
        return mSetpointType;
    }

    public void setSetpointType(int setpointType) {
        this.mSetpointType = setpointType;
    }
    
    public String getRemoteTemperatureSensorIds() {
        return mRemoteTemperatureSensorIds;
    }
    
    public List<Integer> getRemoteTemperatureSensorIdsList() {
        return mRemoteTempSensorsIdList;
    }

    /**
     * Builds a fresh list from the text, so "4;12" gives [4, 12]. Null or empty text gives an
     * empty list, and a non-numeric piece makes parseInt throw NumberFormatException.
     */
    private void parseRtsIds() {
        List<Integer> tempSensorIdsList = new ArrayList<>();

        if(mRemoteTemperatureSensorIds != null && !mRemoteTemperatureSensorIds.equals("")) {
            String[] tempSensorIds = getRemoteTemperatureSensorIds().split(";");
            for (String mTempSensorId : tempSensorIds) {
                tempSensorIdsList.add(Integer.parseInt(mTempSensorId));
            }
        }
        mRemoteTempSensorsIdList = tempSensorIdsList;
    }

    /**
     * The list is rebuilt on every call, so the list getter always matches the text.
     */
    public void setRemoteTemperatureSensorIds(String sensorIds) {
        this.mRemoteTemperatureSensorIds = sensorIds;
        parseRtsIds();
    }

    public int getComboLogic() {
        return mComboLogic;
    }

    public void setComboLogic(int comboLogic) {
        this.mComboLogic = comboLogic;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mComboLogic;
        result = prime * result + mDayOfWeek;
        result = prime * result + mEndTime;
        result = prime * result +
                (mRemoteTemperatureSensorIds == null ? 0 : mRemoteTemperatureSensorIds.hashCode());
        // The setpoint is cast to int, so 70.2 and 70.8 both add 70. Items that are equal under
        // the exact double comparison in equals therefore still hash alike.
        result = prime * result + (int) mSetpointConvertedDecimal;
        result = prime * result + mSetpointType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ThermostatScheduleTransitionItem other = (ThermostatScheduleTransitionItem) obj;
        if (mComboLogic != other.mComboLogic) {
            return false;
        }
        if (mDayOfWeek != other.mDayOfWeek) {
            return false;
        }
        if (mEndTime != other.mEndTime) {
            return false;
        }
        // Compares the sensor id text, treating two nulls as equal.
        if (mRemoteTemperatureSensorIds == null) {
            if (other.mRemoteTemperatureSensorIds != null) {
                return false;
            }
        } else if (!mRemoteTemperatureSensorIds.equals(other.mRemoteTemperatureSensorIds)) {
            return false;
        }
        // Exact double comparison, so 70.0 and 70.00001 count as different.
        if (mSetpointConvertedDecimal != other.mSetpointConvertedDecimal) {
            return false;
        }
        if (mSetpointType != other.mSetpointType) {
            return false;
        }
        return true;
    }

    /**
     * Stores the given list itself and rebuilds the text; [4, 12] gives "4;12" and an empty list
     * gives an empty string. A null list or a null element throws.
     */
    public void setRemoteTemperatureSensorIdsList(List<Integer> tempSensorIdsList) {
        mRemoteTempSensorsIdList = tempSensorIdsList;
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < tempSensorIdsList.size(); i++) {
            sb.append(String.valueOf(tempSensorIdsList.get(i).intValue()));
            if(i != tempSensorIdsList.size() -1) {
                sb.append(";");
            }
        }

        mRemoteTemperatureSensorIds = sb.toString();
    }
}
